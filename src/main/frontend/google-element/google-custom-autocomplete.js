// Stand-in for a Google Places autocomplete field (Places needs Google's service and a key; apiKey
// is ignored). The typed address, confirmed with Enter or on leaving the field, is sent as the
// selected place, its parts read from "Calle 123, Localidad, [Ciudad,] Provincia, CP" and its
// position a fixed point in Buenos Aires.
import { html, LitElement } from 'lit';
import '@vaadin/text-field';

class GoogleCustomAutocomplete extends LitElement {
  static properties = {
    apiKey: { type: String }, label: { type: String }, placeholder: { type: String }, value: { type: String },
    clearButtonVisible: { type: Boolean }, readOnly: { type: Boolean }, required: { type: Boolean }
  };

  render() {
    return html`<vaadin-text-field style="width:100%" .label=${this.label} .placeholder=${this.placeholder}
      .value=${this.value || ''} ?clear-button-visible=${this.clearButtonVisible} ?readonly=${this.readOnly} ?required=${this.required}
      @keydown=${(e) => e.key === 'Enter' && this.confirmar(e.target.value)}
      @change=${(e) => !e.target.value && this.lanzar('clear-button-clicked')}
      @blur=${(e) => e.target.value ? this.confirmar(e.target.value) : this.lanzar('field-blurred')}></vaadin-text-field>`;
  }

  // Without a detail the address is cleared, so typing it again sends it again.
  lanzar(nombre, detail) {
    if (!detail) this.confirmado = '';
    this.dispatchEvent(new CustomEvent(nombre, { detail }));
  }

  confirmar(texto) {
    texto = texto.trim();
    if (!texto || texto === this.confirmado) return;
    this.confirmado = texto;
    const partes = texto.split(',').map((p) => p.trim()).filter((p) => p);
    const [, calle = partes[0], numero = ''] = /^(.*?)\s+(\d+\w*)$/.exec(partes[0]) || [];
    const cp = partes.length > 2 && /\d/.test(partes.at(-1)) ? partes.pop() : '';
    const tipos = {
      route: calle, street_number: numero, locality: partes[1], administrative_area_level_2: partes[partes.length > 3 ? 2 : 1],
      administrative_area_level_1: partes.length > 2 ? partes.at(-1) : '', postal_code: cp
    };
    const addressComponents = Object.entries(tipos).filter(([, v]) => v).map(([t, v]) => ({ long_name: v, short_name: v, types: [t] }));
    this.lanzar('place-selected', { addressFormatted: texto, addressComponents, lat: -34.6037, lng: -58.3816 });
  }
}
customElements.define('google-custom-autocomplete', GoogleCustomAutocomplete);
