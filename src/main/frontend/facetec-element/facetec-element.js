// Stand-in for the FaceTec device SDK element (the SDK is proprietary). Once SampleApp.initializeFaceTec()
// shows it, the user picks a face photo and the ID's front and back images; they go back through
// onIdProcesado as a session result (status 0, sessionId, auditTrail[0] = face) and an ID-scan result
// (status 0, frontImages[0], backImages[0]), all plain base64.
import { html, LitElement } from 'lit';

const leer = (file) => new Promise((resolve) => {
  const reader = new FileReader();
  reader.onload = () => resolve(reader.result.split(',')[1]);
  reader.readAsDataURL(file);
});

class FaceTecElement extends LitElement {
  static properties = { name: { type: String }, listo: { type: Boolean } };

  firstUpdated() {
    this.$server.onClientComponentReady();
  }

  render() {
    const archivo = (id, texto) => html`<label style="display:block">${texto} <input id=${id} type="file" accept="image/*"></label>`;
    return html`<div ?hidden=${!this.listo}>
      ${archivo('rostro', 'Foto del rostro')}${archivo('frente', 'DNI frente')}${archivo('dorso', 'DNI dorso')}
      <button @click=${this.procesar}>Procesar identificación</button></div>`;
  }

  async procesar() {
    const files = ['rostro', 'frente', 'dorso'].map((id) => this.renderRoot.getElementById(id).files[0]);
    if (files.includes(undefined)) return;
    const [rostro, frente, dorso] = await Promise.all(files.map(leer));
    this.$server.onIdProcesado(JSON.stringify({ status: 0, sessionId: 'sesion-' + Date.now(), auditTrail: [rostro] }),
      JSON.stringify({ status: 0, frontImages: [frente], backImages: [dorso] }));
  }
}
customElements.define('facetec-element', FaceTecElement);
