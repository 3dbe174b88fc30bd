/*
 * A Vaadin route view for the identification step of a credit application. It embeds a biometric
 * capture component for the person held in the shared SolicitudBean. When that component fires its
 * processed event and both results check out, the decoded face and ID images go onto the matching
 * contact or co-debtor, and the view navigates to the summary route for the application type. The
 * constructor must resolve the type and build the components before the layout methods place them;
 * an unknown type leaves the view empty, and beforeEnter reroutes it. Saving runs asynchronously
 * and resumes a pending navigation only after the save succeeds.
 */
package com.obsania.application.views.moduloCommons.Forms.s04Resumen;

import com.obsania.application.componentes.FaceTecComponent;
import com.obsania.application.componentes.FaceTecProcesadoEvent;
import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.cliente.InformacionBiometrica;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TipoDatoBiometrico;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloCommons.Utils.FaceTecResultUtils;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.Notification.Position;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Only the two listed roles can open route "identificador-pf". The class overrides two
 * StepperComponent hooks: getPantallasDeSalidaPermitidaSinAviso and
 * processGuardarSolicitudYSeguir; progressBar is inherited from that parent.
 */
@PageTitle("Alta de Solicitud")
@Route(value = "identificador-pf", layout = MainLayout.class)
@RolesAllowed({ "ROLE_INT_OPER", "ROLE_INT_MANAGER" })
@Uses(Icon.class)
public class S04IdentificadorPersonaFisica extends StepperComponent  implements BeforeEnterObserver {

    Logger logger = LoggerFactory.getLogger(S04IdentificadorPersonaFisica.class);

    // The latest session and ID-scan results are always read with this status in procesarFaceId,
    // while the emulator buttons pass SCAN_OK or SCAN_INVALID to emular instead.
    private static final FaceTecComponent.ScanStatus SCAN_STATUS = FaceTecComponent.ScanStatus.PRODUCCION;

    private final SolicitudProxiServiceImpl solicitudProxiService;
    private Button validateButton;
    // This is the same route-scoped bean passed to the parent constructor, so changes made here
    // are seen by the other steps under MainLayout.
    private SolicitudBean solicitudBean;


    // SOLO PARA TEST
    private Button emuladorOK;
	private Button emuladorError;
	private FaceTecComponent faceTecComponent;


    // Reassigned on every save call and never awaited in this class; it only keeps a reference to
    // the latest success/exception chain.
    CompletableFuture<Void> saveSolicitudCompletableFuture;
    // Resolved once in the constructor; NUL means the bean's type code matched no known value, and
    // both the constructor and beforeEnter check for it.
    private TpSolicitud tpSolicitud;

    // Route suffix per application type, used by confirmarYAvanzarProximoPaso: HIP gives
    // "resumen-hip", and a type absent from the map (such as NUL) falls back to "" and so to plain
    // "resumen".
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
        );

    // A mutable list with two view classes, returned unchanged by
    // getPantallasDeSalidaPermitidaSinAviso whatever the target.
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(
        Arrays.asList(
            S04Resumen.class,
            InternalServerError.class)
        );

    // The RouteScopeOwner qualifier ties the injected SolicitudBean to MainLayout's route scope,
    // so it carries the application built in earlier steps.
    public S04IdentificadorPersonaFisica(AuthenticatedUser authenticatedUser,
    SolicitudProxiServiceImpl solicitudProxiService, @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean ) {
        super(authenticatedUser, solicitudBean);
        this.solicitudProxiService = solicitudProxiService;
        this.solicitudBean = solicitudBean;

        // Each link of the chain solicitud, tipoSolicitud, codigo must be non-null here; a code
        // that fromString cannot map yields an empty Optional and therefore NUL.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        // The early return skips script loading and component creation, so faceTecComponent, the
        // buttons and the layout all stay absent; beforeEnter then reroutes to "mainMenu".
        if (tpSolicitud == TpSolicitud.NUL)
            return;


        //FaceTec Configuration
        String timestamp = String.valueOf(System.currentTimeMillis());
        UI.getCurrent().getPage().addJsModule("/frontend/facetec-element/config-loader.js");
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/custom-loader.js");
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/core-sdk/FaceTecSDK.js/FaceTecSDK.js");
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/processor/PhotoIDMatchProcessor.js");
        //Sample App resources
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/SampleAppUIFunctions.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/SampleAppUtilities.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/ThemeHelpers.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/AdditionalScreens.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/SoundFileUtilities.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/FaceTecStatusEnumFriendlyTextES.js");
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/utilities/DeveloperStatusMessages.js?v=" + timestamp);
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/sampleAppController.js");
        UI.getCurrent().getPage().addJavaScript("frontend/facetec-element/contants.js");
        // This must run before createFormPrincipal and crearFooter below, because those pass
        // faceTecComponent, validateButton and the emulator buttons straight into layouts.
        createFieldVariables();
        
        addClassNames("p-xl");

        // An empty request number gives the fixed "Alta de Solicitud" title; a number such as
        // "1234" gives "Solicitud Nro. 1234". The number is assumed non-null.
        String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty() 
        ? "Alta de Solicitud" : String.format("Solicitud Nro. %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud());

        // The back-link header is given the intermediary's mortgage insurance flag for every
        // application type, not just HIP.
        addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE, tpSolicitud,this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()));

        // pasos del stepper segun tpSolicitud
        switch (tpSolicitud) {
            case SGR:
                add(SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.RESUMEN),createFormPrincipal(), crearFooter());
                break;
            case HIP:
                add(HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.RESUMEN, this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),createFormPrincipal(), crearFooter());
                break;
            case PRE:
                add(PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.RESUMEN, this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()),createFormPrincipal(), crearFooter());
                break;
            case PER:
                add(PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.RESUMEN),createFormPrincipal(), crearFooter());
                break;
            default:
                logger.error("Tipo de Solicitud Invalida");
                break;
        }



    }

    /**************************************************************************************************** */
    /********************************************* Principal Layouts ************************************** */
    /******************************************************************************************************* */

    private Component createFormPrincipal() {
        // Wraps the identification form in a padded, shadowed column container.
        Layout layoutWrapper = new Layout(
                crearDatosSolicitanteForm()
        );
        layoutWrapper.addClassNames(
                "p-l",
                "shadow-l",
                "pt-xl"
        );
        layoutWrapper.setBoxSizing(BoxSizing.BORDER);
        layoutWrapper.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layoutWrapper;
    }

    private Component crearDatosSolicitanteForm() {

        // The heading names the person being identified, using the name and formatted tax ID from
        // the bean's biometric data rather than from the application's client.
        H2 title = new H2("Proceso de Identificación de " + solicitudBean.getDatosBiometricos().getNombre() + " - " + solicitudBean.getDatosBiometricos().getTaxIdNumberFormated());
        title.addClassNames(
                "text-xl",
                "mb-s",
                "mt-m");

        // The title and the capture component stack in one column, which becomes a one-column grid
        // at the large breakpoint.
        Layout layoutWrapperForm = new Layout(title, faceTecComponent);
        layoutWrapperForm.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layoutWrapperForm.setDisplay(Breakpoint.LARGE, Display.GRID);
        layoutWrapperForm.setColumnGap(Gap.MEDIUM);
        layoutWrapperForm.setGridColumns(GridColumns.COLUMNS_1);

        return layoutWrapperForm;
    }

    /**************************************************************************************************** */
    /******************************************* Subsections Layouts ************************************ */
    /******************************************************************************************************* */

    private Component crearFooter() {

        // The Finalizar button is always shown; the two emulator buttons are added only when the
        // bean's emulation flag is set.
        Layout layoutWrapperFooter = new Layout(validateButton);

        if (solicitudBean.isEmularFaceId()) 
            layoutWrapperFooter.add(emuladorOK, emuladorError);

        layoutWrapperFooter.addClassNames(
                "mb-s",
                "mt-xl",
                "items-center"
        );
        layoutWrapperFooter.setColumnGap(Gap.MEDIUM);
        layoutWrapperFooter.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layoutWrapperFooter.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layoutWrapperFooter;
    }


        // The target is ignored: every destination gets the same list.
        @Override
        protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
            return pantallasDeSalidaPermitidaSinAviso;
        }



        private void udpateContain() {

        }

    // Shows the progress bar and starts the asynchronous save, then returns at once. The UI is
    // updated later inside ui.access because the callbacks run outside the request thread and need
    // the session lock. The intersection cast to Command & Serializable makes each lambda
    // serializable together with the session.
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {
        progressBar.setVisible(true);

        try {
            logger.info("Procesando Guardado de Solicitud...");

            //  GUARDAR SOLICITUD
            saveSolicitudCompletableFuture = solicitudProxiService
                    .guardarSolicitudAsync(
                            solicitudBean.getUser(),
                            solicitudBean.getSessionInformation(),
                            solicitudBean.getSolicitud()

                    )
                    .thenAccept(
                            solicitud -> getUI().ifPresent(
                                    ui -> ui.access(
                                            (Command & Serializable) () -> {
                                                
                                                progressBar.setVisible(false);

                                                logger.info("Solicitud {} almacenada", solicitud.getNumeroDeSolicitud());

                                                Notification notification = Notification.show(
                                                      String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                                                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                                                notification.setPosition(Position.MIDDLE);

                                                // A null event means the save was requested without
                                                // a pending navigation, so there is nothing to
                                                // resume.
                                                if (beforeLeaveEvent != null) {
                                                    beforeLeaveEvent.getContinueNavigationAction().proceed();
                                                }

                                            })
                            )
                    )
                    .exceptionally(ex -> {

                        getUI().ifPresent(
                                ui -> ui.access(
                                        (Command & Serializable) () -> {
                                            logger.error(ex.getMessage(), ex);
                                            Notification notification = Notification.show(
                                                    String.format("No se pudo calificar correctamente el CUIT:  %s", solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                            notification.setPosition(Position.TOP_CENTER);

                                            progressBar.setVisible(false);
                                        })
                                );

                        // Returning null completes the recovered stage as a Void result, so the
                        // chain does not rethrow the failure.
                        return null;
                    });
        } catch (ServiceException serviceException) { 
            logger.error(serviceException.getMessage(), serviceException);
            progressBar.setVisible(false);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Position.TOP_CENTER);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            progressBar.setVisible(false);
            logger.error("Error en la Validacion de los datos ingresados: " + e.getMessage(), e);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Position.TOP_CENTER);
        }
    }

    // Returns true only when both latest results exist, the component reports them processed, and
    // both status codes equal 0; only then are the images copied into the bean. If an exception is
    // thrown, the error is shown and the flag is returned as it stood at that moment.
    private boolean procesarFaceId() {

        boolean faceIdProcesadoCorrectamente = false;


        try {


            // Either result may be null, for example before any capture; the method then skips
            // everything and returns false without logging.
            Object sessionResult = faceTecComponent.getLatestSessionResultObject(SCAN_STATUS);
            Object idScanResult = faceTecComponent.getLatestIDScanResultObject(SCAN_STATUS);

            if (sessionResult != null && idScanResult != null) {
                if (faceTecComponent.isProcesado()) {

                    // Both the face session and the ID scan have to report status 0; a status of 0
                    // for the session and 1 for the scan, for instance, counts as a failure.
                    int statusSession = FaceTecResultUtils.getStatus(sessionResult);
                    int statusScan = FaceTecResultUtils.getStatus(idScanResult);

                    faceIdProcesadoCorrectamente = statusSession == 0 && statusScan == 0;

                    logger.info("FaceId Status Session {} y Status Scan {} ", statusSession, statusScan);

                    if (faceIdProcesadoCorrectamente) {

                        // Recuperar Información
                        String foto = FaceTecResultUtils.getFotoFacial(sessionResult);
                        String biometricSessionId = FaceTecResultUtils.getSessionId(sessionResult);

                        String dniFrente = FaceTecResultUtils.getDniFrente(idScanResult);
                        String dniReverso = FaceTecResultUtils.getDniReverso(idScanResult);

                        // Cliente y Biometricos
                        if (solicitudBean.getDatosBiometricos().getTipoDatoBiometrico() == TipoDatoBiometrico.CONTACTO) {
                            // Initializing the lazy association first makes the null check below
                            // see the persisted state rather than an unloaded proxy.
                            Hibernate.initialize(solicitudBean.getSolicitud().getContacto().getInformacionBiometrica());
                            InformacionBiometrica informacionBiometrica = null;

                            // An existing record is reused and overwritten, so repeating the
                            // identification replaces the images instead of adding a second
                            // record.
                            if (solicitudBean.getSolicitud().getContacto().getInformacionBiometrica() != null) {
                                informacionBiometrica = solicitudBean.getSolicitud().getContacto().getInformacionBiometrica();
                            } else {
                                informacionBiometrica = new InformacionBiometrica();
                            }

                            // The results carry images as Base64 text; decoding malformed input
                            // throws IllegalArgumentException, which the outer catch handles after
                            // the flag was already set to true.
                            informacionBiometrica.setFotoFacial(Base64.getDecoder().decode(foto));
                            informacionBiometrica.setFotoDniFrente(Base64.getDecoder().decode(dniFrente));
                            informacionBiometrica.setFotoDniReverso(Base64.getDecoder().decode(dniReverso));
                            // The link is set on both sides, the record pointing to the contact
                            // and the contact to the record, together with the session ID.
                            informacionBiometrica.setContacto(solicitudBean.getSolicitud().getContacto());
                            solicitudBean.getSolicitud().getContacto().setBiometricSessionId(biometricSessionId);
                            solicitudBean.getSolicitud().getContacto().setInformacionBiometrica(informacionBiometrica);

                        } else {

                            // Codeudor: el sessionId se toma directamente del LinkedHashMap del resultado de sesión
                            String valorSessionId = (String) ((LinkedHashMap) faceTecComponent.getLatestSessionResultObject(FaceTecComponent.ScanStatus.PRODUCCION)).get("sessionId");

                            // Only the first co-debtor whose tax ID equals the biometric tax ID is
                            // updated; if none matches, nothing is stored and the method still
                            // returns true.
                            solicitudBean.getSolicitud().getCodeudores().stream()
                                    .filter(codeudor -> solicitudBean.getDatosBiometricos().getTaxIdNumber().equals(codeudor.getCodTaxIdNumber()))
                                    .findFirst()
                                    .ifPresent(codeudor -> {
                                        Hibernate.initialize(codeudor.getInformacionBiometrica());
                                        InformacionBiometrica informacionBiometrica = null;

                                        if (codeudor.getInformacionBiometrica() != null) {
                                            informacionBiometrica = codeudor.getInformacionBiometrica();
                                        } else {
                                            informacionBiometrica = new InformacionBiometrica();
                                        }

                                        informacionBiometrica.setFotoFacial(Base64.getDecoder().decode(foto));
                                        informacionBiometrica.setFotoDniFrente(Base64.getDecoder().decode(dniFrente));
                                        informacionBiometrica.setFotoDniReverso(Base64.getDecoder().decode(dniReverso));
                                        informacionBiometrica.setCodeudor(codeudor);
                                        codeudor.setBiometricSessionId(valorSessionId);
                                        codeudor.setInformacionBiometrica(informacionBiometrica);
                                    });
                        }

                    } else {
                        logger.info("FaceId no finalizado correctamente {}", sessionResult.toString());
                    }
                } else {
                    logger.info("FaceId no procesado {}", sessionResult.toString());
                }

            }

        } catch (Exception e) {
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + e.getMessage(), e);

            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Position.TOP_CENTER);
        }

        return faceIdProcesadoCorrectamente;

    }

    // Used both by the Finalizar button and after a successful identification, so the button
    // navigates whether or not identification has taken place. The route is "resumen" plus the
    // type suffix, e.g. SGR gives "resumen-sgr".
    private void confirmarYAvanzarProximoPaso() {

        try {
            logger.info("Retornando a Resumen");

            String destino = destinoMap.getOrDefault(tpSolicitud,"");
            UI.getCurrent().navigate("resumen" + destino);
        } catch (Exception e) {
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + e.getMessage(), e);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Position.TOP_CENTER);
        }

    }

    // Builds the capture component, its processed listener, the buttons and the progress bar
    // state; it runs only when the application type is known.
    private void createFieldVariables() {
        this.faceTecComponent = new FaceTecComponent("World");
        // The component's save-result setting follows the same bean flag that shows the emulator
        // buttons.
        this.faceTecComponent.setSaveResult(solicitudBean.isEmularFaceId());
		
		
		// On each processed event the results are evaluated; success shows a notice and navigates
		// to the summary, while failure leaves the user on this view to retry.
		this.faceTecComponent.addFaceTecProcesadoListener((ComponentEventListener<FaceTecProcesadoEvent> & Serializable) event -> {

            if (procesarFaceId()) {
                // Notificaiones y Finalización de Pantalla
                Notification notification = Notification.show("Identificación realizada");
                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                notification.setPosition(Position.TOP_CENTER);

                confirmarYAvanzarProximoPaso();
            } else {
                Notification notification = Notification.show("No se pudo llevar a cabo la identificación");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Position.TOP_CENTER);
            }

		});
        this.validateButton = new Button("Finalizar");
        this.validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // The cast makes the click listener serializable along with the session, the same as the
        // other listeners in this class.
        this.validateButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e ->confirmarYAvanzarProximoPaso());
        this.validateButton.setEnabled(true);

        //Emulador OK 
        this.emuladorOK = new Button("Emulador Finalizar OK");
        this.emuladorOK.addThemeVariants(ButtonVariant.LUMO_WARNING);    
        this.emuladorOK.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
            try {
				this.faceTecComponent.emular(FaceTecComponent.ScanStatus.SCAN_OK);
			} catch (IOException e1) {
                Notification notification = Notification.show("No se pudo llevar a cabo la identificación");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Position.TOP_CENTER);
			}
        });

        //Emulador ERROR
        this.emuladorError = new Button("Emulador Finalizar ERROR");
        this.emuladorError.addThemeVariants(ButtonVariant.LUMO_ERROR);    
        this.emuladorError.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
            try {
				this.faceTecComponent.emular(FaceTecComponent.ScanStatus.SCAN_INVALID);
			} catch (IOException e1) {
                Notification notification = Notification.show("No se pudo llevar a cabo la identificación");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Position.TOP_CENTER);
			}
        });
        // Progress Bar
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisible(false);

    }

    /**************************************************************************************************** */
    /********************************************* UI Listeners ******************************************* */
    /******************************************************************************************************* */

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // The parent's beforeEnter runs first, and only after that is the NUL type rerouted to
        // "mainMenu". That is needed because a NUL view was built without any content.
        super.beforeEnter(event);

        if (tpSolicitud == TpSolicitud.NUL) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            event.rerouteTo("mainMenu");
            return;
        }

        udpateContain();

    }
}
