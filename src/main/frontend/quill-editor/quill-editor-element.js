// Element behind QuillEditorComponent: a Quill 1.3.6 editor (snow theme). Quill is the global
// loaded from frontend/quilljs/1.3.6/ by the host view, or loaded here when the view did not.
import { html, LitElement } from 'lit';

const QUILL = 'frontend/quilljs/1.3.6/quill';
const cargarQuill = () => window.Quill ? Promise.resolve() : new Promise((resolve) => {
  const css = document.createElement('link');
  css.rel = 'stylesheet';
  css.href = QUILL + '.snow.css';
  const script = document.createElement('script');
  script.src = QUILL + '.js';
  script.onload = resolve;
  document.head.append(css, script);
});

class QuillEditorElement extends LitElement {
  static properties = { readOnly: { type: Boolean }, showToolbar: { type: Boolean }, label: { type: String } };

  // Light DOM, so Quill's selection handling and the page's quill.snow.css apply.
  createRenderRoot() {
    return this;
  }

  render() {
    return html`${this.label ? html`<label style="font-size:var(--lumo-font-size-s);color:var(--lumo-secondary-text-color)">${this.label}</label>` : ''}
      <div class="editor" style="min-height:150px"></div>`;
  }

  async firstUpdated() {
    await cargarQuill();
    this.quill = new Quill(this.querySelector('.editor'), { theme: 'snow', readOnly: this.readOnly, modules: { toolbar: this.showToolbar !== false } });
    this.setContent(this.pendiente);
    this.quill.on('text-change', () => this.dispatchEvent(new CustomEvent('content-changed', { detail: { content: this.contenido() } })));
  }

  updated() {
    this.quill?.enable(!this.readOnly);
  }

  contenido() {
    return this.quill.getLength() > 1 ? this.quill.root.innerHTML : '';
  }

  setContent(content) {
    if (this.quill) {
      this.quill.setContents(this.quill.clipboard.convert(content || ''), 'silent');
    } else {
      this.pendiente = content;
    }
  }

  getContentFromClient() {
    this.$server.receiveContent(this.quill ? this.contenido() : (this.pendiente || ''));
  }

  setReadOnly(readOnly) {
    this.readOnly = readOnly;
  }
}
customElements.define('quill-editor-element', QuillEditorElement);
