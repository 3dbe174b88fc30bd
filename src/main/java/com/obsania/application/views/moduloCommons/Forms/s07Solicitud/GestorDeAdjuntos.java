/*
 * Builds and runs the per-document attachment widgets and the request-level action dialogs for one
 * Solicitud, updating both its documents and its overall state. createComponentes makes one
 * AdjuntoComponent per attached document, keyed by document code, and every action button carries
 * an id of the form "TIPO,codigo" that processButtonClickedOfDocumento splits to pick the action
 * and the component. Each action is two steps: the first button opens a dialog whose Aceptar
 * button carries the matching *_CONFIRMAR id and routes back to the same handler, which then calls
 * the asynchronous service. The service futures report to the update* methods, which apply the
 * outcome inside ui.access. Dialogs are kept in shared fields, so the dialog that was opened last
 * is the one a callback closes.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.components.Header;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.exceptions.ProcessException;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent.TipoBotones;
import com.obsania.application.views.moduloCommons.Components.UploadDocsI18N;
import com.obsania.application.views.moduloCommons.Forms.s07Solicitud.S07SolicitudRequestView.AccionSobreSolitud;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.StartedEvent;
import com.vaadin.flow.component.upload.SucceededEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.shared.Registration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.concurrent.ListenableFuture;
import org.vaadin.lineawesome.LineAwesomeIcon;

public class GestorDeAdjuntos {

    /**
     * Used to record upload read failures and the failure messages that come back from the
     * asynchronous service calls.
     */
    Logger logger = LoggerFactory.getLogger(GestorDeAdjuntos.class);

    private final Solicitud solicitud;
    private final User user;
    private final SolicitudDBServiceImpl solicitudDBService;
    /**
     * Keyed by the document code, which is also each Upload's id and the second part of each
     * action button id, so any event can find its component from an id. Filled once in
     * createComponentes and returned live by the getter.
     */
    private HashMap<String, AdjuntoComponent> adjuntoComponentHashMap;
    /**
     * Holds whichever per-document dialog was opened last. The success and error callbacks close
     * this field, so it must have been set by a show* method before any confirm action runs.
     */
    private Dialog dialogActionDocument;
    /**
     * This dialog and the request-level widgets below are rebuilt on every call to
     * showObservarSolicitudDialog. They stay null until that dialog has been shown once, and
     * processButtonActionOnSolicitud and its callbacks read them.
     */
    private Dialog dialogActionSolicitud;
    private ProgressBar dialogActionSolicitudProgressBar;
    private final Header header;
    private final Span estadoSpan;
    private final Button enviarSolicitud;
    private final Button cancelarSolicitud;
    private final Button devolverSolicitud;
    private final Button rechazarSolicitud;
    private final Button aprobarSolicitud;
    private final Button liquidarSolicitud;
    private NativeLabel dialogActionSolicitudBarLabel;
    private Span dialogActionSolicitudProgressBarSubLabel;
    private Span dialogActionSolicitudErrorField;
    private TextArea dialogActionSolicitudObservacion;



    /**
     * Keeps references to view components owned by the caller (header, state badge, six request
     * buttons) so that callbacks can update them later. It then builds every document component at
     * once from the request's current list of documents.
     */
    public GestorDeAdjuntos(final Solicitud solicitud,
                            final User user,
                            final SolicitudDBServiceImpl solicitudDBService,
                            final Header header,
                            final Span estadoSpan,
                            final Button enviarSolicitud,
                            final Button cancelarSolicitud,
                            final Button devolverSolicitud,
                            final Button rechazarSolicitud,
                            final Button aprobarSolicitud,
                            final Button liquidarSolicitud) {
        this.solicitud = solicitud;
        this.user = user;
        this.header = header;
        this.estadoSpan = estadoSpan;
        this.solicitudDBService = solicitudDBService;
        this.enviarSolicitud = enviarSolicitud;
        this.cancelarSolicitud = cancelarSolicitud;
        this.devolverSolicitud = devolverSolicitud;
        this.rechazarSolicitud = rechazarSolicitud;
        this.aprobarSolicitud = aprobarSolicitud;
        this.liquidarSolicitud = liquidarSolicitud;
        createComponentes();
    }

    /**
     * For each DocumentacionAdjunta of the request, assembles the Upload, progress widgets, error
     * text, five action buttons, observation area and, where a file exists, the download link,
     * then stores them under the document code. If two documents share a code, the later put
     * replaces the earlier component. An empty document list leaves an empty map.
     */
    private void createComponentes() {
        adjuntoComponentHashMap = new HashMap<>();
        for (DocumentacionAdjunta documentacionAdjunta : solicitud.getDocumentacionesAdjunta() ){
            // This code must not contain a comma, because button ids are built as "TIPO,codigo"
            // and the click handler splits on commas and takes the second piece as the map key.
            final String codigoDeDocumento = documentacionAdjunta.getDocumentacionRequerida().getCodigo();
            AdjuntoComponent documentoComponent = new AdjuntoComponent(codigoDeDocumento, documentacionAdjunta);
            documentoComponent.setDocumentacionAdjunta(documentacionAdjunta);
            // Each Upload has its own in-memory buffer holding the last received file until
            // processSucceededUploadDocument reads it into the entity.
            documentoComponent.setMemoryBuffer(new MemoryBuffer());
            Upload singleFileUpload = new Upload(documentoComponent.getMemoryBuffer());
            singleFileUpload.setDropAllowed(true);
            // Accepted MIME types come from the required documentation. A file that doesn't match
            // is refused on the client side and reaches the rejected listener below, not the
            // succeeded listener.
            singleFileUpload.setAcceptedFileTypes(documentacionAdjunta.getDocumentacionRequerida().obtenerMimeTypes());
            singleFileUpload.setDropLabel(new Span(documentacionAdjunta.getDocumentacionRequerida().getDescripcion()));
            // The id is what processStartUploadDocument and processSucceededUploadDocument read
            // from the event to find this entry in the map, so it has to equal the map key.
            singleFileUpload.setId(codigoDeDocumento);
            singleFileUpload.setSizeFull();
            singleFileUpload.setVisible(true);
            final UploadDocsI18N i18N = new UploadDocsI18N();
            i18N.getAddFiles().setOne("Subir " + documentacionAdjunta.getDocumentacionRequerida().getDescripcionCorta());
            i18N.getDropFiles().setOne("Descargar " + documentacionAdjunta.getDocumentacionRequerida().getDescripcionCorta() + " aquí.");
            // The error text shown for a wrong file type lists the accepted codes that the
            // required documentation reports.
            i18N.getError().setIncorrectFileType("Proveer el archivo en los siguientes formatos: (" + documentacionAdjunta.getDocumentacionRequerida().obtenerCodes() + "]).");
            singleFileUpload.setI18n(i18N);
            // These two listeners stay registered for the life of the Upload. showFileUloadDialog
            // adds further listeners that last only while its dialog is open.
            singleFileUpload.addSucceededListener(this::processSucceededUploadDocument);
            singleFileUpload.addStartedListener(this::processStartUploadDocument);
            // A rejected file only produces a five-second error notification in the middle of the
            // screen. Neither the component nor the entity is changed.
            singleFileUpload.addFileRejectedListener(event -> {
                String errorMessage = event.getErrorMessage();
                Notification notification = Notification.show(errorMessage, 5000, Notification.Position.MIDDLE);
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            });
            documentoComponent.setUpload(singleFileUpload);
            // The progress label, bar and sub-label start hidden and are shown by the confirm
            // branches while a save is in flight. The same instances are placed into whichever
            // dialog is opened for this document.
            NativeLabel progressBarLabel = new NativeLabel("Guardando documento en la base...");
            progressBarLabel.setId("pblbl");
            progressBarLabel.addClassName("text-secondary");
            progressBarLabel.setVisible(false);
            ProgressBar progressBar = new ProgressBar();
            progressBar.setWidth("15em");
            progressBar.setIndeterminate(true);
            progressBar.setVisible(false);
            Span progressBarSubLabel = new Span("El proceso puede tomar algunos segundos");
            progressBarSubLabel.setId("sublbl");
            progressBarSubLabel.addClassNames("text-secondary", "text-xs");
            progressBarSubLabel.setVisible(false);
            documentoComponent.setProgressBarLabel(progressBarLabel);
            documentoComponent.setProgressBar(progressBar);
            documentoComponent.setProgressBarSubLabel(progressBarSubLabel);
            // This default text is replaced by the failure message when a save fails, and it is
            // cleared and hidden again when a new upload starts.
            Span errorField = new Span("Se ha producido un error guardando el documento en la base. Intente nuevamente.");
            errorField.setVisible(false);
            errorField.getStyle().set("color", "red");
            documentoComponent.setErrorField(errorField);
            // Each of the five buttons gets an id "TIPO,codigo". For example, "REMOVER,X1" splits
            // into the action name "REMOVER" and the key "X1". All five share one click handler,
            // and all start visible here.
            Button observar = new Button(LineAwesomeIcon.STICKY_NOTE_SOLID.create());
            observar.setId(TipoBotones.OBSERVAR.name()+","+ codigoDeDocumento);
            observar.addClassNames("ms-xs");
            observar.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            observar.setAriaLabel("Observar");
            observar.setTooltipText("Observar");
            observar.addClickListener(this::processButtonClickedOfDocumento);
            observar.setVisible(true);
            Button adjuntar = new Button(LineAwesomeIcon.FOLDER_PLUS_SOLID.create());
            adjuntar.setId(TipoBotones.ADJUNTAR.name()+","+ codigoDeDocumento);
            adjuntar.addClassNames("ms-xs");
            adjuntar.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            adjuntar.setAriaLabel("Adjuntar");
            adjuntar.setTooltipText("Adjuntar");
            adjuntar.addClickListener(this::processButtonClickedOfDocumento);
            adjuntar.setVisible(true);
            Button descargar = new Button(LineAwesomeIcon.DOWNLOAD_SOLID.create());
            descargar.setId(TipoBotones.DESCARGAR.name()+","+ codigoDeDocumento);
            descargar.addClassNames("ms-xs");
            descargar.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            descargar.setAriaLabel("Descargar");
            descargar.setTooltipText("Descargar");
            descargar.addClickListener(this::processButtonClickedOfDocumento);
            descargar.setVisible(true);
            Button aprobar = new Button(LineAwesomeIcon.PEN_NIB_SOLID.create());
            aprobar.setId(TipoBotones.APROBAR.name()+","+ codigoDeDocumento);
            aprobar.addClassNames("ms-xs");
            aprobar.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            aprobar.setAriaLabel("Aprobar");
            aprobar.setTooltipText("Aprobar");
            aprobar.addClickListener(this::processButtonClickedOfDocumento);
            aprobar.setVisible(true);
            Button remover = new Button(LineAwesomeIcon.TRASH_SOLID.create());
            remover.setId(TipoBotones.REMOVER.name()+","+ codigoDeDocumento);
            remover.addClassNames("ms-xs");
            remover.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            remover.setAriaLabel("Remover");
            remover.setTooltipText("Remover");
            remover.addClickListener(this::processButtonClickedOfDocumento);
            remover.setVisible(true);
            documentoComponent.setActions(observar,adjuntar,descargar, aprobar, remover);
            // The observation area is shared by the observe, approve and remove dialogs. The click
            // handler sets or clears its value before each of those dialogs opens.
            TextArea observacion = new TextArea(documentacionAdjunta.getComentario());
            observacion.setLabel("Ingrese información que crea relevante para el proceso de aprobación");
            observacion.setWidthFull();
            documentoComponent.setObservacion(observacion);
            // Only documents already in ADJUNTADO or OBSERVADO get a download link when the
            // components are built. Other documents get one only after a successful attach, in
            // updateDocumentoUploadedOK.
            if (documentoComponent.getDocumentacionAdjunta().getStatus().equals(DocumentacionAdjuntaEstado.ADJUNTADO)
                    || documentoComponent.getDocumentacionAdjunta().getStatus().equals(DocumentacionAdjuntaEstado.OBSERVADO)) {
                // The supplier calls getDocumentacionAdjunta each time a download happens, so it
                // serves the bytes of whatever entity the component holds at that moment. The size
                // shown is whole kilobytes by integer division: 2500 bytes show as 2 KB, and
                // anything under 1024 bytes shows as 0 KB.
                StreamResource streamResource = new StreamResource(documentoComponent.getDocumentacionAdjunta().getFileName(),
                        () -> new ByteArrayInputStream(documentoComponent.getDocumentacionAdjunta().getDocumento()));
                Anchor link = new Anchor(streamResource, String.format("%s (%d KB)", documentoComponent.getDocumentacionAdjunta().getFileName(),
                        documentoComponent.getDocumentacionAdjunta().getDocumento().length / 1024));
                link.setHref(streamResource);
                link.setRouterIgnore(true);
                link.setTarget(AnchorTarget.BLANK);
                link.setText(String.format("%s (%d KB)", documentoComponent.getDocumentacionAdjunta().getFileName(),
                        documentoComponent.getDocumentacionAdjunta().getDocumento().length / 1024));
                documentoComponent.setLink(link);

            }
            // These two flags drive the completeness checks in the confirm branches, which count
            // only documents that are required and are not liquidation documents.
            documentoComponent.setRequerida(documentoComponent.getDocumentacionAdjunta().isRequerida());
            documentoComponent.setLiquidacion(documentoComponent.getDocumentacionAdjunta().isLiquidacion());
            adjuntoComponentHashMap.put(codigoDeDocumento, documentoComponent);
        }
    }

    /**
     * Clears any error left by an earlier failed attempt, so a retry starts with the error field
     * hidden.
     */
    private void processStartUploadDocument(StartedEvent event) {
        Optional<String> idComponent = event.getUpload().getId();
        final AdjuntoComponent documentoComponent = adjuntoComponentHashMap.get(idComponent.get());
        documentoComponent.getErrorField().setText("");
        documentoComponent.getErrorField().setVisible(false);

    }
    /**
     * Copies the received file into the entity in memory only, setting the file name and the
     * bytes. Nothing is saved until the user presses Aceptar, which arrives as ADJUNTAR_CONFIRMAR.
     * The entity is looked up again from the request by code, and the component is rebound to it
     * before being filled.
     */
    private void processSucceededUploadDocument(SucceededEvent event) {
        Optional<String> idComponent = event.getUpload().getId();
        final MemoryBuffer memoryBufferAssigned = adjuntoComponentHashMap.get(idComponent.get()).getMemoryBuffer();
        final String fileName = event.getFileName();
        final InputStream inputStream = memoryBufferAssigned.getInputStream();
        final DocumentacionAdjunta documentacionAdjunta = solicitud.obtenerDocumentacionAdjuntaPorCodigo(idComponent.get());
        adjuntoComponentHashMap.get(idComponent.get()).setDocumentacionAdjunta(documentacionAdjunta);
        documentacionAdjunta.setFileName(fileName);
        try {
            // Reads the whole buffer into a byte array, so the full file is held in memory.
            documentacionAdjunta.setDocumento(IOUtils.toByteArray(inputStream));
        } catch (IOException e) {
            // If the read fails, the error is logged, an error dialog opens, and the file list is
            // cleared so the user has to pick the file again.
            final String errorMessage = e.getMessage();
            logger.error("Error cargando documento: [" + errorMessage + "] Detalle: " + documentacionAdjunta.toString());
            showErrorDialog( "El archivo está corrupto. Verifique y pruebe nuevamente.");
            event.getUpload().clearFileList();
        }
    }

    /**
     * Dispatches every document action. The button id gives the action and the document code. The
     * if blocks are independent, but only the one matching botonPresionado runs. Because the
     * Upload id equals the map key, each adjuntoComponentHashMap.get(idComponent.get()) below
     * returns the same component as adjuntoComponent.
     */
    private void processButtonClickedOfDocumento(ClickEvent<Button> event) {
        // get() throws if the button has no id. Every button routed here receives an id when it is
        // created.
        final String[] codigos = event.getSource().getId().get().split(",");
        final TipoBotones botonPresionado = TipoBotones.obtenerTipoBoton(codigos[0]);
        final AdjuntoComponent adjuntoComponent = adjuntoComponentHashMap.get(codigos[1]);
        // Opens the upload dialog only. Persisting happens later, through its Aceptar button.
        if (botonPresionado.equals(TipoBotones.ADJUNTAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            showFileUloadDialog(adjuntoComponentHashMap.get(idComponent.get()));
        }
        // Confirms an upload: shows progress, marks the entity ADJUNTADO with a fixed comment, and
        // then works out whether the request's documentation is complete.
        if (botonPresionado.equals(TipoBotones.ADJUNTAR_CONFIRMAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarLabel().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBar().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarSubLabel().setVisible(true);
            // Persistence runs only while the clicked button is still attached to a UI, because
            // the callbacks need that UI to push their updates.
            if (event.getSource().getUI().isPresent()) {
                adjuntoComponent.getDocumentacionAdjunta().setComentario("Documento Adjuntado");
                adjuntoComponent.getDocumentacionAdjunta().setStatus(DocumentacionAdjuntaEstado.ADJUNTADO);
                // This document's status is set before the check, so it counts here. For example,
                // with required documents A in APROBADO, B just set to ADJUNTADO and C in
                // SIN_ADJUNTAR, the result is false. If C were ADJUNTADO, it would be true. With
                // no required non-liquidation documents, allMatch on the empty stream returns
                // true.
                final boolean cambiarEstado = adjuntoComponentHashMap.values()
                        .stream()
                        .filter(documento -> !documento.isLiquidacion() && documento.isRequerida())
                        .allMatch(documento -> (documento.getDocumentacionAdjunta().getStatus() == DocumentacionAdjuntaEstado.ADJUNTADO
                    || documento.getDocumentacionAdjunta().getStatus() == DocumentacionAdjuntaEstado.APROBADO        ));

                // Complete documentation moves a request in BNC_04_LIQ_PEND to BNC_05_LIQ_OK and
                // any other request to INT_03_DOC_PEND_ENV. Incomplete documentation keeps the
                // current state.
                EstadoSolicitud estadoSolicitudNuevo;
                if (cambiarEstado) {
                    if (solicitud.getEstadoSolicitud() == EstadoSolicitud.BNC_04_LIQ_PEND) {
                        estadoSolicitudNuevo = EstadoSolicitud.BNC_05_LIQ_OK;
                    } else {
                        estadoSolicitudNuevo = EstadoSolicitud.INT_03_DOC_PEND_ENV;
                    }
                } else {
                    estadoSolicitudNuevo = solicitud.getEstadoSolicitud();
                }
                //  En caso de liquidaciones aplico directamente el cambio de estado del padre
                ListenableFuture<String> status = solicitudDBService.actualizarDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta(), solicitud.getEstadoSolicitud(), estadoSolicitudNuevo);
                status.addCallback(
                        callbackResult -> {
                            // callbackResult is the text the service returns, and it is placed in
                            // the success message.
                            updateDocumentoUploadedOK(event.getSource().getUI().get(),
                                    String.format("El documento %s ha sido guardado correctamente.", callbackResult), idComponent, event,
                                    estadoSolicitudNuevo,
                                    DocumentacionAdjuntaEstado.ADJUNTADO);
                                },
                        failureException -> {
                            updateDocumentoUploadedError(event.getSource().getUI().get(),
                                    "El documento no se ha podido almacenar. Pruebe nuevamente.", failureException.getMessage(), idComponent, event);
                        });
            }
        }
        // Opens the download dialog, which shows the component's link.
        if (botonPresionado.equals(TipoBotones.DESCARGAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            showFileDownloadDialog(adjuntoComponentHashMap.get(idComponent.get()));
        }
        // Confirming a download only closes the dialog, because the download itself goes through
        // the link.
        if (botonPresionado.equals(TipoBotones.DESCARGAR_CONFIRMAR)){
            dialogActionDocument.close();
        }
        // Empties the observation area first, so the removal reason starts blank.
        if (botonPresionado.equals(TipoBotones.REMOVER)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getObservacion().setValue("");
            showRemoverDocumentoDialog(adjuntoComponentHashMap.get(idComponent.get()));
        }
        // Confirms a removal. The reason is read from the observation area before that area is
        // cleared further down.
        if (botonPresionado.equals(TipoBotones.REMOVER_CONFIRMAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarLabel().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBar().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarSubLabel().setVisible(true);
            if (event.getSource().getUI().isPresent()) {
                final String observacion = adjuntoComponentHashMap.get(idComponent.get()).getObservacion().getValue();
                adjuntoComponent.getDocumentacionAdjunta().setComentario(observacion);
                // The entity is reset to an empty file name, a zero-length byte array and
                // SIN_ADJUNTAR. The Upload list and the text area are emptied so the next attach
                // starts fresh.
                adjuntoComponent.getDocumentacionAdjunta().setFileName("");
                adjuntoComponent.getDocumentacionAdjunta().setDocumento(new byte[0]);
                adjuntoComponent.getDocumentacionAdjunta().setStatus(DocumentacionAdjuntaEstado.SIN_ADJUNTAR);
                adjuntoComponent.getUpload().clearFileList();
                adjuntoComponent.getObservacion().clear();
                adjuntoComponent.getDocumentacionAdjunta().setStatus(DocumentacionAdjuntaEstado.SIN_ADJUNTAR);
                //  Si la solicitud pasa a estar sin algún documento esta debe pasar a estado Doc. Pend. Adjuntar
                final boolean cambiarEstado = adjuntoComponentHashMap.values()
                        .stream()
                        .filter(documento -> !documento.isLiquidacion() && documento.isRequerida())
                        .allMatch(documento -> (documento.getDocumentacionAdjunta().getStatus() == DocumentacionAdjuntaEstado.ADJUNTADO
                                || documento.getDocumentacionAdjunta().getStatus() == DocumentacionAdjuntaEstado.APROBADO        ));

                // Unlike the attach branch, this choice ignores the current state. If the removed
                // document is required and not a liquidation document, the check is false and the
                // request goes to INT_02_CUR_PEND_DOC. It reaches INT_03_DOC_PEND_ENV only when
                // the removed document isn't counted and all counted ones are ADJUNTADO or
                // APROBADO.
                EstadoSolicitud estadoSolicitudNuevo;
                if (cambiarEstado) {
                    estadoSolicitudNuevo = EstadoSolicitud.INT_03_DOC_PEND_ENV;
                } else {
                    estadoSolicitudNuevo = EstadoSolicitud.INT_02_CUR_PEND_DOC;
                }
                ListenableFuture<String> status = solicitudDBService.actualizarDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta(), solicitud.getEstadoSolicitud(), estadoSolicitudNuevo);
                status.addCallback(
                        callbackResult -> {
                            // solicitud.getEstadoSolicitud() is read when the callback runs,
                            // before updateAdjuntoOK changes it, so it arrives as the previous
                            // state.
                            updateAdjuntoOK(event.getSource().getUI().get(),
                                    String.format("El documento %s ha sido removido correctamente.", callbackResult), idComponent, event,
                                    solicitud.getEstadoSolicitud(), estadoSolicitudNuevo,
                                    DocumentacionAdjuntaEstado.SIN_ADJUNTAR);
                        },
                        failureException -> {
                            updateAdjuntoError(event.getSource().getUI().get(),
                                    "El documento no se ha podido remover. Pruebe nuevamente.", failureException.getMessage(), idComponent, event);
                        });
            }
        }
        // OBSERVAR behaves by role. Users with INT_OPER see the stored comment in a read-only
        // dialog, while everyone else gets an empty, editable area to write a new observation.
        if (botonPresionado.equals(TipoBotones.OBSERVAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            if (user.getRoles().contains(Role.INT_OPER)) {
                adjuntoComponentHashMap.get(idComponent.get()).getObservacion().setValue(adjuntoComponentHashMap.get(idComponent.get()).getDocumentacionAdjunta().getComentario());
                showObservarAdjuntoReadOnlyDialog(adjuntoComponentHashMap.get(idComponent.get()));
            } else {
                adjuntoComponentHashMap.get(idComponent.get()).getObservacion().setValue("");
                showObservarAdjuntoDialog(adjuntoComponentHashMap.get(idComponent.get()));
            }
        }
        // Saves the observation as the comment and sets OBSERVADO. Both state arguments are the
        // current request state, so updateAdjuntoOK skips the badge refresh.
        if (botonPresionado.equals(TipoBotones.OBSERVAR_CONFIRMAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarLabel().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBar().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarSubLabel().setVisible(true);
            if (event.getSource().getUI().isPresent()) {
                final String observacion = adjuntoComponentHashMap.get(idComponent.get()).getObservacion().getValue();
                adjuntoComponent.getDocumentacionAdjunta().setComentario(observacion);
                adjuntoComponent.getDocumentacionAdjunta().setStatus(DocumentacionAdjuntaEstado.OBSERVADO);
                ListenableFuture<String> status = solicitudDBService.actualizarDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta(), solicitud.getEstadoSolicitud(), solicitud.getEstadoSolicitud());
                status.addCallback(
                        callbackResult -> {
                            updateAdjuntoOK(event.getSource().getUI().get(),
                                    String.format("El documento %s ha sido observado correctamente.", callbackResult), idComponent, event,
                                    solicitud.getEstadoSolicitud(), solicitud.getEstadoSolicitud(), DocumentacionAdjuntaEstado.OBSERVADO);
                        },
                        failureException -> {
                            updateAdjuntoError(event.getSource().getUI().get(),
                                    "El documento no se ha podido observar. Pruebe nuevamente.", failureException.getMessage(), idComponent, event);
                        });
            }
        }
        // Opens the approval dialog with an empty comment area.
        if (botonPresionado.equals(TipoBotones.APROBAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getObservacion().setValue("");
            showAprobarAdjuntoDialog(adjuntoComponentHashMap.get(idComponent.get()));
        }
        // Saves the approval comment and sets APROBADO without changing the request state, in the
        // same way as the observe confirmation.
        if (botonPresionado.equals(TipoBotones.APROBAR_CONFIRMAR)){
            Optional<String> idComponent = adjuntoComponent.getUpload().getId();
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarLabel().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBar().setVisible(true);
            adjuntoComponentHashMap.get(idComponent.get()).getProgressBarSubLabel().setVisible(true);
            if (event.getSource().getUI().isPresent()) {
                final String observacion = adjuntoComponentHashMap.get(idComponent.get()).getObservacion().getValue();
                adjuntoComponent.getDocumentacionAdjunta().setComentario(observacion);
                adjuntoComponent.getDocumentacionAdjunta().setStatus(DocumentacionAdjuntaEstado.APROBADO);
                ListenableFuture<String> status = solicitudDBService.actualizarDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta(), solicitud.getEstadoSolicitud(), solicitud.getEstadoSolicitud());
                status.addCallback(
                        callbackResult -> {
                            updateAdjuntoOK(event.getSource().getUI().get(),
                                    String.format("El documento %s ha sido aprobado correctamente.", callbackResult), idComponent, event,
                                    solicitud.getEstadoSolicitud(), solicitud.getEstadoSolicitud(), DocumentacionAdjuntaEstado.APROBADO);
                        },
                        failureException -> {
                            updateAdjuntoError(event.getSource().getUI().get(),
                                    "El documento no se ha podido aprobar. Pruebe nuevamente.", failureException.getMessage(), idComponent, event);
                        });
            }
        }
    }

    /**
     * Applies a successful document save on the UI thread. It reloads the entity by id and rebinds
     * the component, stores the new request state, and refreshes the header badge only when the
     * state changed. It then reapplies the document's display for the status passed in and the
     * request buttons, hides progress, closes the current document dialog and shows a success
     * notification at the top centre.
     */
    private void updateAdjuntoOK(UI ui,
                                   String result,
                                   Optional<String> idComponent,
                                   ComponentEvent event,
                                   EstadoSolicitud anterioEstadoSolicitud,
                                   EstadoSolicitud nuevoEstadoSolicitud,
                                   DocumentacionAdjuntaEstado  documentacionAdjuntaEstado) {

        // ui.access takes the session lock, so changes made from the service's callback reach the
        // browser.
        ui.access((Command) () -> {
            AdjuntoComponent adjuntoComponent = adjuntoComponentHashMap.get(idComponent.get());
            Optional<DocumentacionAdjunta> documentacionActualizada = solicitudDBService.obtenerDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta().getId());
            // get() throws if the reloaded record is absent, and then none of the later steps in
            // this block run.
            adjuntoComponent.setDocumentacionAdjunta(documentacionActualizada.get());
            solicitud.setEstadoSolicitud(nuevoEstadoSolicitud);
            if (anterioEstadoSolicitud != nuevoEstadoSolicitud) {
                estadoSpan.setText(nuevoEstadoSolicitud.getDescripcion());
                estadoSpan.getElement().setAttribute("theme", nuevoEstadoSolicitud.getTema());
                estadoSpan.getStyle().set("font-size", "20px");
                header.setActions(estadoSpan);
            }
            // The display is driven by the status passed in by the caller, not by the status of
            // the reloaded entity.
            GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado(adjuntoComponent, nuevoEstadoSolicitud, documentacionAdjuntaEstado, user.getRoles(), user.getUserType());
            GestorEstadoSolicitudService.setButtonsAccionForStates(adjuntoComponentHashMap, solicitud.getEstadoSolicitud(), user.getRoles(), user.getUserType(), cancelarSolicitud, enviarSolicitud, aprobarSolicitud, devolverSolicitud, rechazarSolicitud, liquidarSolicitud);
            adjuntoComponent.getProgressBarLabel().setVisible(false);
            adjuntoComponent.getProgressBar().setVisible(false);
            adjuntoComponent.getProgressBarSubLabel().setVisible(false);
            dialogActionDocument.close();
            Notification notification = Notification.show(result);
            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
            notification.setPosition(Notification.Position.TOP_CENTER);
        });

    }

    /**
     * Reports a failed save: logs the service message, shows the given text in the component's
     * error field and hides progress. The dialog stays open, so the user can retry from it.
     */
    private void updateAdjuntoError(UI ui,
                                      String result,
                                      String failureException,
                                      Optional<String> idComponent,
                                      ComponentEvent event) {
        ui.access((Command) () -> {
            AdjuntoComponent documentoComponent = adjuntoComponentHashMap.get(idComponent.get());
            logger.error(failureException);

            documentoComponent.getErrorField().setText(result);
            documentoComponent.getErrorField().setVisible(true);
            documentoComponent.getProgressBarLabel().setVisible(false);
            documentoComponent.getProgressBar().setVisible(false);
            documentoComponent.getProgressBarSubLabel().setVisible(false);
        });
    }

    /**
     * Applies a successful attach. It differs from updateAdjuntoOK in that it rebuilds the
     * download link, takes the stored request state from the reloaded entity, and always refreshes
     * the badge.
     */
    private void updateDocumentoUploadedOK(UI ui,
                                           String result,
                                           Optional<String> idComponent,
                                           ComponentEvent event,
                                           EstadoSolicitud nuevoEstadoSolicitud,
                                           DocumentacionAdjuntaEstado  documentacionAdjuntaEstado) {

        ui.access((Command) () -> {
            AdjuntoComponent adjuntoComponent = adjuntoComponentHashMap.get(idComponent.get());
            Optional<DocumentacionAdjunta> documentacionActualizada = solicitudDBService.obtenerDocumentacionAdjunta(adjuntoComponent.getDocumentacionAdjunta().getId());
            adjuntoComponent.setDocumentacionAdjunta(documentacionActualizada.get());

            // The attach callback passes ADJUNTADO, so on that path the link is always rebuilt,
            // and it points at the freshly reloaded entity.
            if (documentacionAdjuntaEstado.equals(DocumentacionAdjuntaEstado.ADJUNTADO)
                    || documentacionAdjuntaEstado.equals(DocumentacionAdjuntaEstado.OBSERVADO)) {
                StreamResource streamResource = new StreamResource(adjuntoComponent.getDocumentacionAdjunta().getFileName(),
                        () -> new ByteArrayInputStream(adjuntoComponent.getDocumentacionAdjunta().getDocumento()));
                // The size is shown in whole kilobytes by integer division, as when the components
                // are first built.
                Anchor link = new Anchor(streamResource, String.format("%s (%d KB)", adjuntoComponent.getDocumentacionAdjunta().getFileName(),
                        adjuntoComponent.getDocumentacionAdjunta().getDocumento().length / 1024));
                link.setHref(streamResource);
                link.setRouterIgnore(true);
                link.setTarget(AnchorTarget.BLANK);
                link.setText(String.format("%s (%d KB)", adjuntoComponent.getDocumentacionAdjunta().getFileName(),
                        adjuntoComponent.getDocumentacionAdjunta().getDocumento().length / 1024));
                adjuntoComponent.setLink(link);
            }
            GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado(adjuntoComponent, nuevoEstadoSolicitud, documentacionAdjuntaEstado, user.getRoles(), user.getUserType());
            // The local request state follows the parent of the reloaded entity, while the badge
            // below shows nuevoEstadoSolicitud. The two differ only if the stored state is not the
            // one that was requested.
            solicitud.setEstadoSolicitud(documentacionActualizada.get().getSolicitud().getEstadoSolicitud());
            estadoSpan.setText(nuevoEstadoSolicitud.getDescripcion());
            estadoSpan.getElement().setAttribute("theme", nuevoEstadoSolicitud.getTema());
            estadoSpan.getStyle().set("font-size", "20px");
            header.setActions(estadoSpan);
            // Button states are computed from the state just copied from the database, not from
            // nuevoEstadoSolicitud.
            GestorEstadoSolicitudService.setButtonsAccionForStates(adjuntoComponentHashMap, solicitud.getEstadoSolicitud(), user.getRoles(), user.getUserType(), cancelarSolicitud, enviarSolicitud, aprobarSolicitud, devolverSolicitud, rechazarSolicitud, liquidarSolicitud);
            Notification notification = Notification.show(result);
            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
            notification.setPosition(Notification.Position.TOP_CENTER);
            adjuntoComponent.getProgressBarLabel().setVisible(false);
            adjuntoComponent.getProgressBar().setVisible(false);
            adjuntoComponent.getProgressBarSubLabel().setVisible(false);
            dialogActionDocument.close();
        });

    }

    /**
     * Handles request-level actions in two phases. A plain action such as ENVIAR opens the reason
     * dialog, whose Aceptar calls back with the *_CONFIRMAR value as the first argument and null
     * as the second. A confirm value computes and saves the new request state. Any other value
     * does nothing.
     */
    private void processButtonActionOnSolicitud(final ClickEvent<Button> event,
                                                final AccionSobreSolitud accionSobreSolitud,
                                                final AccionSobreSolitud accionSobreSolitudConfirmar) {

        if (accionSobreSolitud == AccionSobreSolitud.CANCELAR || accionSobreSolitud == AccionSobreSolitud.ENVIAR ||
                accionSobreSolitud == AccionSobreSolitud.DEVOLVER || accionSobreSolitud == AccionSobreSolitud.RECHAZAR ||
                accionSobreSolitud == AccionSobreSolitud.APROBAR || accionSobreSolitud == AccionSobreSolitud.LIQUIDAR)
            showObservarSolicitudDialog(accionSobreSolitud,accionSobreSolitudConfirmar);

        // The save phase needs both a confirm action and a button still attached to a UI, because
        // the callbacks push their results through that UI.
        if ((accionSobreSolitud == AccionSobreSolitud.CANCELAR_CONFIRMAR ||
                accionSobreSolitud == AccionSobreSolitud.ENVIAR_CONFIRMAR ||
                accionSobreSolitud == AccionSobreSolitud.DEVOLVER_CONFIRMAR ||
                accionSobreSolitud == AccionSobreSolitud.RECHAZAR_CONFIRMAR ||
                accionSobreSolitud == AccionSobreSolitud.APROBAR_CONFIRMAR ||
                accionSobreSolitud == AccionSobreSolitud.LIQUIDAR_CONFIRMAR
                )
                && (event.getSource().getUI().isPresent()))
         {
            //  Logica para actualizar el estado de la solicitud en la base
            try {
                dialogActionSolicitudProgressBar.setVisible(true);
                dialogActionSolicitudBarLabel.setVisible(true);
                dialogActionSolicitudProgressBarSubLabel.setVisible(true);
                // The current state is captured before the call, so the success callback can pass
                // it on as the previous state.
                final EstadoSolicitud estadoSolicitudActual = solicitud.getEstadoSolicitud();
                // The target state depends on the action, the user type, the current state and
                // whether the provider and the intermediary each require approval. A null result
                // means the transition is not allowed and ends in the error path.
                final EstadoSolicitud estadoSolicitudNuevo = GestorEstadoSolicitudService.determinarEstadoDeSolicitud(
                        accionSobreSolitud, user.getUserType(), estadoSolicitudActual,
                        solicitud.getPrestador().getRequiereAprobacion(),
                        solicitud.getIntermediario().getRequiereAprobacion(), solicitud);
                if (estadoSolicitudNuevo != null ) {
                    ListenableFuture<Boolean> status = null;
                    // Moving to BNC_01_ENV_PEND_REV or INT_06_DEV_OBS_BNC sends every APROBADO
                    // document back to ADJUNTADO. For example, with documents in APROBADO,
                    // APROBADO and OBSERVADO, the two approved ones change and are saved together
                    // with the state and reason in one call.
                    if (estadoSolicitudNuevo == EstadoSolicitud.BNC_01_ENV_PEND_REV || estadoSolicitudNuevo == EstadoSolicitud.INT_06_DEV_OBS_BNC) {
                        // peek changes the status on the same entity objects the components hold,
                        // before the save is sent.
                        final List<DocumentacionAdjunta> documentosAprobadosModificados = adjuntoComponentHashMap.values()
                                .stream()
                                .map(AdjuntoComponent::getDocumentacionAdjunta)
                                .filter(documentacionAdjunta -> documentacionAdjunta.getStatus() == DocumentacionAdjuntaEstado.APROBADO)
                                .peek(documentacionAdjunta -> documentacionAdjunta.setStatus(DocumentacionAdjuntaEstado.ADJUNTADO) )
                                .collect(Collectors.toList());
                        status = solicitudDBService.actualizarDocumentacionesAdjuntaYEstado(documentosAprobadosModificados,
                                solicitud.getId(),
                                dialogActionSolicitudObservacion.getValue(),
                                estadoSolicitudNuevo);
                    } else {
                        // For every other target state, only the request state and the reason text
                        // are saved.
                        status = solicitudDBService.actualizarEstadoSolicitud(solicitud.getId(), estadoSolicitudNuevo, dialogActionSolicitudObservacion.getValue());
                    }
                    status.addCallback(
                            callbackResult -> {
                                updateSolicitudActionOK(event.getSource().getUI().get(),
                                        String.format("La solicitud %s ha sido enviada correctamente.", solicitud.getNumeroDeSolicitud()), event, estadoSolicitudActual,
                                        estadoSolicitudNuevo);
                            },
                            failureException -> {
                                updateSolicitudActionError(event.getSource().getUI().get(),
                                        failureException.getMessage(), event);
                            });
                } else {
                    updateSolicitudActionError(event.getSource().getUI().get(),
                            String.format("La operación sobre la solicitud %s no ha podido ser procesada.", solicitud.getNumeroDeSolicitud()),
                            event);
                }
            } catch (ProcessException processException) {
                    updateSolicitudActionError(event.getSource().getUI().get(),
                            String.format("La operación sobre la solicitud %s no ha podido ser procesada.", solicitud.getNumeroDeSolicitud()),
                            event);
            }

        }
    }

    /**
     * Logs the text it receives, shows a fixed message in the request dialog's error span and
     * hides progress. The dialog stays open for a retry.
     */
    private void updateSolicitudActionError(UI ui,
                                               String failureException,
                                               ComponentEvent event) {
        ui.access((Command) () -> {
            logger.error(failureException);
            dialogActionSolicitudErrorField.setText("El documento no se ha podido almacenar. Pruebe nuevamente.");
            dialogActionSolicitudErrorField.setVisible(true);
            dialogActionSolicitudProgressBar.setVisible(false);
            dialogActionSolicitudBarLabel.setVisible(false);
            dialogActionSolicitudProgressBarSubLabel.setVisible(false);
        });
    }

    /**
     * Reports a failed attach with both an error notification and the component's error field, and
     * then closes the dialog. The error field stays visible until the next upload start clears it.
     */
    private void updateDocumentoUploadedError(UI ui,
                                               String result,
                                               String failureException,
                                               Optional<String> idComponent,
                                               ComponentEvent event) {
        ui.access((Command) () -> {
            AdjuntoComponent documentoComponent = adjuntoComponentHashMap.get(idComponent.get());
            logger.error(failureException);
            Notification notification = Notification.show(result);
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
            documentoComponent.getErrorField().setText(result);
            documentoComponent.getErrorField().setVisible(true);
            documentoComponent.getProgressBarLabel().setVisible(false);
            documentoComponent.getProgressBar().setVisible(false);
            documentoComponent.getProgressBarSubLabel().setVisible(false);
            dialogActionDocument.close();
        });
    }

    /**
     * Applies a successful request action: stores and displays the new state, recomputes the
     * request buttons, then reapplies every document's display, because each document's display
     * takes the request state as an input.
     */
    private void updateSolicitudActionOK(UI ui,
                                         String result,
                                         ComponentEvent event,
                                         EstadoSolicitud anterioEstadoSolicitud,
                                         EstadoSolicitud nuevoEstadoSolicitud) {

        ui.access((Command) () -> {
            solicitud.setEstadoSolicitud(nuevoEstadoSolicitud);
            estadoSpan.setText(nuevoEstadoSolicitud.getDescripcion());
            estadoSpan.getElement().setAttribute("theme", nuevoEstadoSolicitud.getTema());
            estadoSpan.getStyle().set("font-size", "20px");
            header.setActions(estadoSpan);
            GestorEstadoSolicitudService.setButtonsAccionForStates(adjuntoComponentHashMap, solicitud.getEstadoSolicitud(), user.getRoles(), user.getUserType(), cancelarSolicitud, enviarSolicitud, aprobarSolicitud, devolverSolicitud, rechazarSolicitud, liquidarSolicitud);
            setButtonsAccionDocumentForStates();
            dialogActionSolicitudProgressBar.setVisible(false);
            dialogActionSolicitudBarLabel.setVisible(false);
            dialogActionSolicitudProgressBarSubLabel.setVisible(false);
            dialogActionSolicitud.close();
            Notification notification = Notification.show(result);
            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
            notification.setPosition(Notification.Position.TOP_CENTER);
        });
    }

    /**
     * Recomputes each document component's display from the current request state and that
     * document's own status.
     */
    private void setButtonsAccionDocumentForStates() {
        adjuntoComponentHashMap
                .values()
                .stream()
                .forEach(adjuntoComponent ->
                            GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado(adjuntoComponent,
                                                                                               solicitud.getEstadoSolicitud(),
                                                                                               adjuntoComponent.getDocumentacionAdjunta().getStatus(),
                                                                                               user.getRoles(),
                                                                                               user.getUserType()));
    }

    /**
     * Opens the attach dialog, built anew each time and stored in dialogActionDocument. The body
     * reuses the component's own Upload and progress widgets, so adding them here moves them into
     * this dialog.
     */
    private void showFileUloadDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Ingrese el documento para " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);

        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getUpload(),
                adjuntoComponent.getProgressBar(),
                adjuntoComponent.getProgressBarLabel(),
                adjuntoComponent.getProgressBarSubLabel(),
                adjuntoComponent.getErrorField()
        );
        dialogActionDocument.add(body);

        // Aceptar carries the ADJUNTAR_CONFIRMAR id, which routes the confirmation back to
        // processButtonClickedOfDocumento.
        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        noButton.setId(TipoBotones.ADJUNTAR_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());
        // Aceptar stays disabled until an upload succeeds, and it is disabled again if the file is
        // removed from the list.
        noButton.setEnabled(false);
        final Registration succeededRegistration = adjuntoComponent.getUpload().addSucceededListener(event -> noButton.setEnabled(true));
        final Registration fileRemovedRegistration = adjuntoComponent.getUpload().addFileRemovedListener(event -> noButton.setEnabled(false));
        // Both temporary listeners are removed when the dialog closes, so reopening the dialog
        // doesn't stack listeners on the shared Upload.
        dialogActionDocument.addOpenedChangeListener(event -> {
            if (!event.isOpened()) {
                succeededRegistration.remove();
                fileRemovedRegistration.remove();
            }
        });
        // Cancel clears the component before closing, whereas the header close button only closes.
        Button cancelButton = new Button("Cancelar", (e) -> {
            adjuntoComponent.clear();
            dialogActionDocument.close();
        });

        dialogActionDocument.getFooter().add(cancelButton, noButton);
        dialogActionDocument.getFooter().add(noButton);

        dialogActionDocument.open();
    }

    /**
     * Opens the approval dialog with the observation area made editable and progress hidden, so
     * nothing left over from an earlier save is shown.
     */
    private void showAprobarAdjuntoDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Ingrese algun comentario sobre la aprobación de " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);
        adjuntoComponent.getObservacion().setReadOnly(false);
        adjuntoComponent.getProgressBar().setVisible(false);
        adjuntoComponent.getProgressBarLabel().setVisible(false);
        adjuntoComponent.getProgressBarSubLabel().setVisible(false);
        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getObservacion(),
                adjuntoComponent.getProgressBar(),
                adjuntoComponent.getProgressBarLabel(),
                adjuntoComponent.getProgressBarSubLabel(),
                adjuntoComponent.getErrorField()
        );
        dialogActionDocument.add(body);

        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        Button cancelButton = new Button("Cancelar", (e) -> dialogActionDocument.close());

        dialogActionDocument.getFooter().add(cancelButton, noButton);
        // The APROBAR_CONFIRMAR id routes Aceptar back to the approval-confirm branch for this
        // document.
        noButton.setId(TipoBotones.APROBAR_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());

        dialogActionDocument.open();
    }

    /**
     * Builds a fresh reason dialog and replaces every request-level widget field, so the confirm
     * phase always reads from the dialog opened last.
     */
    private void showObservarSolicitudDialog(final AccionSobreSolitud accionSobreSolitud, final AccionSobreSolitud accionSobreSolitudARealizar) {
        dialogActionSolicitud = new Dialog();
        dialogActionSolicitud.setWidth(50, Unit.EM);
        dialogActionSolicitud.setHeaderTitle("Ingrese el motivo");
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionSolicitud.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionSolicitud.getHeader().add(closeButton);
        dialogActionSolicitudBarLabel = new NativeLabel("Actualizando solicitud...");
        dialogActionSolicitudBarLabel.setId("pblbl");
        dialogActionSolicitudBarLabel.addClassName("text-secondary");
        dialogActionSolicitudBarLabel.setVisible(false);
        dialogActionSolicitudProgressBar = new ProgressBar();
        dialogActionSolicitudProgressBar.setWidth("15em");
        dialogActionSolicitudProgressBar.setIndeterminate(true);
        dialogActionSolicitudProgressBar.setVisible(false);
        dialogActionSolicitudProgressBarSubLabel = new Span("El proceso puede tomar algunos segundos");
        dialogActionSolicitudProgressBarSubLabel.setId("sublbl");
        dialogActionSolicitudProgressBarSubLabel.addClassNames("text-secondary", "text-xs");
        dialogActionSolicitudProgressBarSubLabel.setVisible(false);
        dialogActionSolicitudErrorField = new Span("Se ha producido un error actualizando la solicitud en nuestros registros. Intente nuevamente.");
        dialogActionSolicitudErrorField.setVisible(false);
        dialogActionSolicitudErrorField.getStyle().set("color", "red");
        // Its value is sent as the reason with the state change.
        dialogActionSolicitudObservacion = new TextArea();
        dialogActionSolicitudObservacion.setLabel("Ingrese la observacion que cree relevante informar");
        dialogActionSolicitudObservacion.setWidthFull();
        VerticalLayout body = new VerticalLayout(
                dialogActionSolicitudObservacion,
                dialogActionSolicitudProgressBar,
                dialogActionSolicitudBarLabel,
                dialogActionSolicitudProgressBarSubLabel,
                dialogActionSolicitudErrorField
        );
        dialogActionSolicitud.add(body);

        // The second argument is passed on as the action, so callers must supply a *_CONFIRMAR
        // value here for the save phase to run.
        Button noButton = new Button("Aceptar", e -> processButtonActionOnSolicitud(e, accionSobreSolitudARealizar, null));
        Button cancelButton = new Button("Cancelar", (e) -> dialogActionSolicitud.close());

        dialogActionSolicitud.getFooter().add(cancelButton, noButton);

        dialogActionSolicitud.open();

    }

    /**
     * Opens a dialog holding the component's download link. Both Aceptar and the close button only
     * close it, while Cancel also clears the component.
     */
    private void showFileDownloadDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Descargue el documento " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);

        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getLink()
        );
        dialogActionDocument.add(body);

        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        noButton.setId(TipoBotones.DESCARGAR_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());

        Button cancelButton = new Button("Cancelar", (e) -> {
            adjuntoComponent.clear();
            dialogActionDocument.close();
        });

        dialogActionDocument.getFooter().add(cancelButton, noButton);

        dialogActionDocument.open();
    }

    /**
     * This dialog is local and is not stored in a field, so showing it never replaces
     * dialogActionDocument.
     */
    private void showErrorDialog(String errorMessage) {
        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");

        dialog.add(new Span(errorMessage));

        Button continueButton = new Button("Continue",
                (e) -> dialog.close());

        dialog.getFooter().add(continueButton);

        dialog.open();
    }

    /**
     * Shows the stored observation read-only. Aceptar is hidden even though it carries the
     * OBSERVAR_CONFIRMAR id, so the user can only close or cancel.
     */
    private void showObservarAdjuntoReadOnlyDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Ingrese la observación sobre " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);
        adjuntoComponent.getProgressBar().setVisible(false);
        adjuntoComponent.getProgressBarLabel().setVisible(false);
        adjuntoComponent.getProgressBarSubLabel().setVisible(false);
        adjuntoComponent.getObservacion().setReadOnly(true);
        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getObservacion(),
                adjuntoComponent.getProgressBar(),
                adjuntoComponent.getProgressBarLabel(),
                adjuntoComponent.getProgressBarSubLabel(),
                adjuntoComponent.getErrorField()
        );
        dialogActionDocument.add(body);

        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        noButton.setVisible(false);
        Button cancelButton = new Button("Cancelar", (e) -> dialogActionDocument.close());

        dialogActionDocument.getFooter().add(cancelButton, noButton);
        noButton.setId(TipoBotones.OBSERVAR_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());

        dialogActionDocument.open();
    }

    /**
     * Opens the editable observation dialog. Aceptar routes to the observe-confirm branch, which
     * stores the text and sets OBSERVADO.
     */
    private void showObservarAdjuntoDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Ingrese la observación sobre " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);
        adjuntoComponent.getProgressBar().setVisible(false);
        adjuntoComponent.getProgressBarLabel().setVisible(false);
        adjuntoComponent.getProgressBarSubLabel().setVisible(false);
        // The read-only dialog may have locked this shared text area, so it is made editable again
        // here.
        adjuntoComponent.getObservacion().setReadOnly(false);
        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getObservacion(),
                adjuntoComponent.getProgressBar(),
                adjuntoComponent.getProgressBarLabel(),
                adjuntoComponent.getProgressBarSubLabel(),
                adjuntoComponent.getErrorField()
        );
        dialogActionDocument.add(body);

        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        Button cancelButton = new Button("Cancelar", (e) -> dialogActionDocument.close());

        dialogActionDocument.getFooter().add(cancelButton, noButton);
        noButton.setId(TipoBotones.OBSERVAR_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());

        dialogActionDocument.open();
    }

    /**
     * Opens the removal dialog for entering a reason. Aceptar routes to REMOVER_CONFIRMAR, which
     * empties the document and recomputes the request state.
     */
    private void showRemoverDocumentoDialog(AdjuntoComponent adjuntoComponent) {
        dialogActionDocument = new Dialog();
        dialogActionDocument.setWidth(50, Unit.EM);
        dialogActionDocument.setHeaderTitle("Ingrese motivo por el cual se está removiendo " + adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getDescripcionCorta());
        // Close button
        Button closeButton = new Button(new Icon("lumo", "cross"),
                (e) -> dialogActionDocument.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionDocument.getHeader().add(closeButton);
        adjuntoComponent.getObservacion().setReadOnly(false);
        adjuntoComponent.getProgressBar().setVisible(false);
        adjuntoComponent.getProgressBarLabel().setVisible(false);
        adjuntoComponent.getProgressBarSubLabel().setVisible(false);
        VerticalLayout body = new VerticalLayout(
                adjuntoComponent.getObservacion(),
                adjuntoComponent.getProgressBar(),
                adjuntoComponent.getProgressBarLabel(),
                adjuntoComponent.getProgressBarSubLabel(),
                adjuntoComponent.getErrorField()
        );
        dialogActionDocument.add(body);

        Button noButton = new Button("Aceptar", e -> processButtonClickedOfDocumento(e));
        Button cancelButton = new Button("Cancelar", (e) -> dialogActionDocument.close());

        dialogActionDocument.getFooter().add(cancelButton, noButton);
        noButton.setId(TipoBotones.REMOVER_CONFIRMAR.name()+","+
                adjuntoComponent.getDocumentacionAdjunta().getDocumentacionRequerida().getCodigo());

        dialogActionDocument.open();
    }

    /**
     * Returns the map itself, so changes made by the caller affect the lookups done by every
     * handler here.
     */
    public HashMap<String, AdjuntoComponent> getAdjuntoComponentHashMap() {
        return adjuntoComponentHashMap;
    }
}
