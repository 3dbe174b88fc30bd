/*
 * A CRUD view that runs the base CRUD setup and then adds two extra buttons, "Descargar Valores"
 * followed by "Subir Valores", to the toolbar of the crud component.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.security.user.AuthenticatedUser;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;

import java.io.Serializable;

public abstract class ToolbarCrudView<T> extends BaseCrudView<T> {

    public ToolbarCrudView(AuthenticatedUser authenticatedUser) {
        super(authenticatedUser);
    }

    @Override
    protected void createCRUD() {

        // The base setup runs first; only then are the buttons appended to crud's toolbar, in this
        // order, so upload sits to the right of download.
        super.createCRUD();

        // Agregar el botón de descarga de valores en la toolbar
        crud.getCrudLayout().addToolbarComponent(createDownloadButton());

        //Agregar el botón de subida de valores al costado del botón de descarga
        crud.getCrudLayout().addToolbarComponent(createUploadButton());

    }

    /**
     * Protected, so a subclass can override it to return a button with its own click behaviour;
     * the same holds for createUploadButton.
     */
    protected Button createDownloadButton() {

        Button downloadButton = new Button("Descargar Valores");

        downloadButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
        });
        return downloadButton;
    }

    protected Button createUploadButton(){

        Button uploadButton = new Button("Subir Valores");

        uploadButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {

        });
        return uploadButton;
    }
}
