/*
 * A card that takes either a request code or a CUIT in one text field, checks and normalizes the
 * entry on blur, and on button click opens a matching view. An empty field goes straight to the
 * request list, a code is looked up as a single request, and a CUIT is looked up as a client with
 * its requests. The lookups run asynchronously through the two proxy services. Their callbacks
 * re-enter the UI through ui.access, hide the progress bar, store the result on the shared
 * SolicitudBean and navigate to a route whose suffix comes from destinoMap.
 */
package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.cliente.ClienteProxiServiceImpl;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.Position;
import com.obsania.application.views.moduloCommons.Utils.ValidatorUtils;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainViewConsultaSolicitudPortlet extends Layout {

    private static final Logger logger = LoggerFactory.getLogger(MainViewConsultaSolicitudPortlet.class);

    /**
     * Built by configurePortlet and null until then, so the constructor must call configurePortlet
     * before it styles or adds this layout.
     */
    private Layout column;

    private Component heading;

    private FontSize valueFontSize;

    private final ClienteProxiServiceImpl clienteProxiService;

    private final SolicitudProxiServiceImpl solicitudProxiService;

    /**
     * Shared state for the lookup: it is cleaned when the field gains focus while valid, and it
     * receives the caller class, filters and found request or client before each navigation.
     */
    private final SolicitudBean solicitudBean;

    private Binder<SolicitudBean> solicitudBinder;

    private final TextField datoDeSolicitud = new TextField();

    private final ProgressBar progressBarConsultaSolicitud = new ProgressBar();

    private final Button consultaSolicitudes = new Button("Consulta de Solicitud");

    /**
     * Its code sets this card's component id and, through TpSolicitud.fromString, chooses the
     * route suffix from destinoMap.
     */
    private TipoSolicitud tipoDeSolicitud;

    // Route suffix appended to the navigation target for each request type
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    /**
     * Stored on the bean as the view caller at the start of every query click.
     */
    private Class returnClass;

    public MainViewConsultaSolicitudPortlet(
            ClienteProxiServiceImpl clienteProxiService,
            SolicitudProxiServiceImpl solicitudProxiService,
            SolicitudBean solicitudBean,
            TipoSolicitud tipoDeSolicitud,
            Class returnClass) {

        super();
        this.clienteProxiService = clienteProxiService;
        this.solicitudProxiService = solicitudProxiService;
        this.solicitudBean = solicitudBean;
        this.tipoDeSolicitud = tipoDeSolicitud;
        this.returnClass = returnClass;

        addClassNames("bg-base", "border", "rounded-l", "shadow-m", "gap-l", "px-m", "py-s");
        // The id is the type code followed by "Menu", so a null tipoDeSolicitud fails here with a
        // NullPointerException.
        setId(this.tipoDeSolicitud.getCodigo() + "Menu");
        setAlignItems(FlexComponent.Alignment.CENTER);
        setGap(Gap.MEDIUM);
        setPosition(Position.RELATIVE);

        heading = new H3("Consulta de Solicitud");
        heading.addClassNames("text-l", "font-black", "text-secondary");

        // The field and button get their listeners and settings first, then configurePortlet
        // places them in the column.
        createFieldVariables();
        configurePortlet();

        column.addClassNames("py-m", "gap-m");
        column.setAlignItems(FlexComponent.Alignment.CENTER);
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        column.setFlexGrow(1d, column);

        add(column);
    }

    private void configurePortlet() {
        // Child order sets the vertical order in the column: heading, input, progress bar, then
        // button.
        column = new Layout(heading, datoDeSolicitud, progressBarConsultaSolicitud, consultaSolicitudes);
        column.addClassNames("py-m", "gap-m");
        column.setAlignItems(FlexComponent.Alignment.CENTER);
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        column.setFlexGrow(1d, column);
    }

    /**
     * Runs on blur and accepts two formats: an entry starting with a letter is treated as a
     * request code, anything else as a CUIT. An empty value skips every check, so the button state
     * depends only on the field's current invalid flag.
     */
    private void processFieldsDatoSolicitudChanged(BlurNotifier.BlurEvent<TextField> event) {
        if (!event.getSource().getValue().isEmpty()) {
            if (event.getSource().getValue().matches("^[a-zA-Z].*")) {
                // The length limit is checked on the untrimmed value, and the trimmed value must
                // be exactly three letters followed by digits. For example, "abc123" becomes
                // "ABC123", while "AB12" or a 16-character entry is marked invalid.
                if (event.getSource().getValue().length() <= 15 && event.getSource().getValue().trim().matches("^[a-zA-Z]{3}[0-9]*$")) {
                    datoDeSolicitud.setValue(event.getSource().getValue().toUpperCase().trim());
                } else {
                    datoDeSolicitud.setErrorMessage("Ingrese un número de CUIT o Solicitud válido");
                    datoDeSolicitud.setInvalid(true);
                }
            } else {
                // Dashes are removed before the length check, so "20-12345678-9" counts as 11
                // characters and passes on to the check-digit test.
                String cuitNew = event.getSource().getValue().replaceAll("-", "");
                if (cuitNew.length() == 11) {
                    // The formatted value is written back even when the check digit fails, so the
                    // user sees the formatted number next to the error.
                    datoDeSolicitud.setValue(ConverterUtil.formatTaxId(cuitNew));
                    if (!ValidatorUtils.verificarDigitoVerificador(cuitNew)) {
                        datoDeSolicitud.setErrorMessage("Ingrese un CUIT válido");
                        datoDeSolicitud.setInvalid(true);
                    }
                } else {
                    datoDeSolicitud.setErrorMessage("Ingrese un CUIT válido");
                    datoDeSolicitud.setInvalid(true);
                }
            }
        }
        // After validation, the button is enabled only for a valid field, and focus moves to the
        // button, or back to the field so it can be corrected.
        consultaSolicitudes.setEnabled(!datoDeSolicitud.isInvalid());
        if (!datoDeSolicitud.isInvalid()) {
            consultaSolicitudes.focus();
        } else {
            datoDeSolicitud.focus();
        }
    }

    /**
     * Chooses one of three paths from the field value, which was normalized on blur. In every
     * path, the caller class and request type are recorded in the bean first.
     */
    private void processConsultaDeSolicitud(ClickEvent<Button> event) {
        logger.info("Procesando consulta de cliente...");
        solicitudBean.setViewCaller(returnClass);

        solicitudBean.getSolicitudFilters().setTipoSolicitud(tipoDeSolicitud);
        // With no input there is no lookup; for example, a type whose code maps to SGR navigates
        // to "solicitudes-sgr".
        if (datoDeSolicitud.getValue().isEmpty()) {
            event.getSource().getUI().ifPresent(ui -> {
                // An unrecognized code falls back to NUL, which has no map entry, so the suffix is
                // "" and the route is the bare "solicitudes".
                String destino = destinoMap.getOrDefault(TpSolicitud.fromString(tipoDeSolicitud.getCodigo()).orElse(TpSolicitud.NUL), "");
                ui.navigate("solicitudes" + destino);
            });
        } else {
            // Uses the same letter-first test as the blur handler to tell a request code from a
            // CUIT.
            if (datoDeSolicitud.getValue().matches("^[a-zA-Z].*")) {
                // Shown before the asynchronous call; the success path, the failure path and the
                // synchronous catch each hide it again.
                progressBarConsultaSolicitud.setVisible(true);
                logger.info("Buscando solicitud por Nro de Solicitud {}", datoDeSolicitud.getValue());

                try {
                    // The UI is captured here on the request thread, because the future's
                    // callbacks may run on another thread. There, UI.getCurrent() cannot be relied
                    // on, and ui.access must be used to change components.
                    UI ui = UI.getCurrent();
                    solicitudProxiService.getSolicitudByCode(
                                    solicitudBean.getUser(), solicitudBean.getSessionInformation(), datoDeSolicitud.getValue(), tipoDeSolicitud)
                            .thenAccept(solicitud -> {
                                ui.access((Command & Serializable) () -> {
                                    logger.info("Solicitud recuperada {} con estado {}", solicitud.getNumeroDeSolicitud(), solicitud.getEstadoSolicitud().getDescripcion());
                                    progressBarConsultaSolicitud.setVisible(false);
                                    solicitudBean.setSolicitud(solicitud);
                                    // A request in the pending-information state opens the
                                    // creation route ("solicitud-alta" plus the suffix); any other
                                    // state opens "solicitud" plus the suffix.
                                    if (solicitudBean.getSolicitud().getEstadoSolicitud() == EstadoSolicitud.INT_01_CUR_PEND_INF) {
                                        String destino = destinoMap.getOrDefault(TpSolicitud.fromString(tipoDeSolicitud.getCodigo()).orElse(TpSolicitud.NUL), "");
                                        ui.navigate("solicitud-alta" + destino);
                                    } else {
                                        String destino = destinoMap.getOrDefault(TpSolicitud.fromString(tipoDeSolicitud.getCodigo()).orElse(TpSolicitud.NUL), "");
                                        ui.navigate("solicitud" + destino);
                                    }
                                });
                            })
                            .exceptionally(ex -> {
                                // Failures of the future are logged and then shown in the UI as an
                                // invalid field and an error notification. Returning null
                                // completes the chain, so the failure is not rethrown.
                                logger.error("Error en la consulta de la solicitud", ex);
                                ui.access((Command & Serializable) () -> {
                                    datoDeSolicitud.setErrorMessage("No se pudo encontrar el cliente");
                                    datoDeSolicitud.setInvalid(true);
                                    Notification notification = Notification.show(String.format(
                                            "No se pudo encontrar el cliente con el CUIT %s",
                                            solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                    notification.setPosition(Notification.Position.TOP_CENTER);
                                    progressBarConsultaSolicitud.setVisible(false);
                                });
                                return null;
                            });

                } catch (ServiceException serviceException) {
                    // Handles a ServiceException raised while starting the call, which happens on
                    // the current request thread, so the field is updated directly without
                    // ui.access.
                    logger.error(serviceException.getMessage(), serviceException);
                    String errorMessage = serviceException.getMessage();
                    datoDeSolicitud.setErrorMessage(errorMessage);
                    datoDeSolicitud.setInvalid(true);
                    progressBarConsultaSolicitud.setVisible(false);
                }
            } else {
                progressBarConsultaSolicitud.setVisible(true);
                logger.info("Buscando clientes por CUIT {}", datoDeSolicitud.getValue());

                try {
                    UI ui = UI.getCurrent();
                    // The lookup uses the field value as reformatted on blur, together with the
                    // CUIT document type.
                    clienteProxiService.obtenerClienteySolicitudesByTaxIdAsync(
                                    solicitudBean.getUser(), solicitudBean.getSessionInformation(), TipoDeDocumento.CUIT, datoDeSolicitud.getValue(), tipoDeSolicitud)
                            .thenAccept(cliente -> {
                                ui.access((Command & Serializable) () -> {
                                    progressBarConsultaSolicitud.setVisible(false);
                                    // The found client becomes a filter on the bean, so the list
                                    // route opens for that client rather than unfiltered.
                                    solicitudBean.getSolicitudFilters().setCliente(cliente);
                                    String destino = destinoMap.getOrDefault(TpSolicitud.fromString(tipoDeSolicitud.getCodigo()).orElse(TpSolicitud.NUL), "");
                                    ui.navigate("solicitudes" + destino);
                                });
                            })
                            .exceptionally(ex -> {
                                logger.error("Error en la consulta de CUIT", ex);
                                ui.access((Command & Serializable) () -> {
                                    datoDeSolicitud.setErrorMessage("No se pudo encontrar el cliente");
                                    datoDeSolicitud.setInvalid(true);
                                    Notification notification = Notification.show(String.format(
                                            "No se pudo encontrar el cliente con el CUIT %s",
                                            solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                    notification.setPosition(Notification.Position.TOP_CENTER);
                                    progressBarConsultaSolicitud.setVisible(false);
                                });
                                return null;
                            });

                } catch (ServiceException serviceException) {
                    logger.error(serviceException.getMessage(), serviceException);
                    String errorMessage = serviceException.getMessage();
                    datoDeSolicitud.setErrorMessage(errorMessage);
                    datoDeSolicitud.setInvalid(true);
                    progressBarConsultaSolicitud.setVisible(false);
                }
            }
        }
    }

    private void showErrorNotification(String message) {
        Notification notification = Notification.show(message);
        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
        notification.setPosition(Notification.Position.TOP_CENTER);
    }

    private void createFieldVariables() {
        // A tab index of -1 takes the field out of tab order but leaves it focusable by code,
        // which the blur handler relies on.
        datoDeSolicitud.setTabIndex(-1);
        datoDeSolicitud.setLabel("");
        datoDeSolicitud.setId("dato_solicitud");
        datoDeSolicitud.setPlaceholder("Ingrese CUIT o Nro. Solicitud");
        datoDeSolicitud.setReadOnly(false);
        datoDeSolicitud.setClearButtonVisible(true);
        datoDeSolicitud.setWidth("70%");
        // Typed characters are limited to ASCII letters and digits.
        datoDeSolicitud.setAllowedCharPattern("[a-zA-Z0-9]");
        // When the field is not invalid, gaining focus clears the bean and disables the button
        // until the next blur validates the entry again.
        datoDeSolicitud.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> {
            if (!datoDeSolicitud.isInvalid()) {
                solicitudBean.clean();
                datoDeSolicitud.setInvalid(false);
                consultaSolicitudes.setEnabled(false);
            }
        });
        datoDeSolicitud.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> processFieldsDatoSolicitudChanged(event));

        consultaSolicitudes.setTabIndex(-1);
        consultaSolicitudes.setId("consulta_solicitud");
        consultaSolicitudes.addThemeVariants(ButtonVariant.LUMO_CONTRAST);
        // All class names are removed before the two rounded and text classes are added; the
        // contrast variant is set through the theme attribute, so it stays.
        consultaSolicitudes.getClassNames().clear();
        consultaSolicitudes.addClassNames("rounded-l");
        consultaSolicitudes.addClassNames("text-m");
        consultaSolicitudes.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> processConsultaDeSolicitud(event));
        // Enabled from the start so a click with an empty field can open the request list.
        consultaSolicitudes.setEnabled(true);

        progressBarConsultaSolicitud.setWidth("15em");
        // Indeterminate because the lookups report no progress; it stays hidden until a lookup
        // starts.
        progressBarConsultaSolicitud.setIndeterminate(true);
        progressBarConsultaSolicitud.setVisible(false);
    }

    /**
     * Returns the same progress bar instance that this card shows and hides during lookups.
     */
    public Component getProgressBar() {
        return progressBarConsultaSolicitud;
    }
}
