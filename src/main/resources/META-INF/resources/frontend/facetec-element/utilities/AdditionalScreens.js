// Stand-in for a script of the FaceTec device SDK (proprietary); the stand-in lives in sampleAppController.js and facetec-element.js.
