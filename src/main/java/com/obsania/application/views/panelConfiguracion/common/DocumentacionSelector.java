/*
 * Carries two lists of DocumentacionRequerida, one for required documents and one for optional
 * ones, as a plain holder with a getter and setter for each.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;

import java.util.List;

public class DocumentacionSelector {
    private List<DocumentacionRequerida> documentacionesRequeridas;
    private List<DocumentacionRequerida> documentacionesOpcional;

    /**
     * Both lists are kept as the very references passed in, with no copying or null checks, so
     * later changes made through either reference are seen by both sides.
     */
    public DocumentacionSelector(List<DocumentacionRequerida> documentacionesRequeridas,List<DocumentacionRequerida> documentacionesOpcional){
        this.documentacionesRequeridas=documentacionesRequeridas;
        this.documentacionesOpcional=documentacionesOpcional;
    }

    public List<DocumentacionRequerida> getDocumentacionesRequeridas() {
        return documentacionesRequeridas;
    }

    public void setDocumentacionesRequeridas(List<DocumentacionRequerida> documentacionesRequeridas) {
        this.documentacionesRequeridas = documentacionesRequeridas;
    }

    public List<DocumentacionRequerida> getDocumentacionesOpcional() {
        return documentacionesOpcional;
    }

    public void setDocumentacionesOpcional(List<DocumentacionRequerida> documentacionesOpcional) {
        this.documentacionesOpcional = documentacionesOpcional;
    }
}
