// Stand-in for the FaceTec SDK sample app controller (the SDK is proprietary): shows the
// image pickers of every <facetec-element> on the page.
window.SampleApp = {
  initializeFaceTec() {
    document.querySelectorAll('facetec-element').forEach((el) => { el.listo = true; });
  }
};
