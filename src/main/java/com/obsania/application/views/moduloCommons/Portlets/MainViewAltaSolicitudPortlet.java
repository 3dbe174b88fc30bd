/*
 * A portlet card that takes a CUIT, checks it through a Binder bound to the shared SolicitudBean,
 * and then starts a request ("solicitud") for the type it was built with. The constructor
 * configures the widgets and listeners, binds them to the bean and assembles them into one
 * vertical column, in that order. The button stays disabled until a blur validation passes. A
 * click calls the client proxy service asynchronously and handles the result on the UI thread
 * through ui.access. That handler initialises the bean and opens a modal dialog whose Continuar
 * button navigates to a route chosen by client state and request type.
 */
package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.componentes.SotaIconDialog;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.EstadoCliente;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.data.service.proxi.cliente.ClienteProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.Position;
import com.obsania.application.views.moduloCommons.Dialogs.MainViewAltaSolicitudDialog;
import com.obsania.application.views.moduloCommons.Utils.ValidatorUtils;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.theme.lumo.LumoUtility.FontWeight;
import com.vaadin.flow.theme.lumo.LumoUtility.TextColor;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * A card-style Layout for one TipoSolicitud. The widget fields are created once per instance, and
 * the listeners registered in createFieldVariables read and change them and the shared bean
 * throughout the card's life.
 */
public class MainViewAltaSolicitudPortlet extends Layout {

    private static final Logger logger = LoggerFactory.getLogger(MainViewAltaSolicitudPortlet.class);
    private Layout column;
    private Component heading;
    private FontSize valueFontSize;
    private final ClienteProxiServiceImpl clienteProxiService;
    /**
     * Used only when the client already has a pending request, to load that request by id into the
     * bean before navigating.
     */
    private final SolicitudDBServiceImpl solicitudDBService;
    /**
     * Injected and shared: the binder writes the tax id into it, the focus listener clears it, and
     * the async callback fills it with the looked-up client.
     */
    private final SolicitudBean solicitudBean;
    private Binder<SolicitudBean> solicitudBinder;

    /**
     * Bound to taxIdType but never added to the column, so it stays hidden. Its value, loaded from
     * the bean by the binder, is what processAltaDeSolicitud sends to the service.
     */
    private final ComboBox<TipoDeDocumento> tipoIdentificadorFiscal = new ComboBox("Tipo de Documento");
    private final TextField identificadorFiscal = new TextField();
    private final ProgressBar progressBarAltaSolicitud = new ProgressBar();
    private final Button altaSolicitudButton = new Button("Alta de Solicitud");
    /**
     * Replaced on every showClienteDialog call; the Cancelar and Continuar lambdas close whichever
     * instance is stored here when they run.
     */
    private MainViewAltaSolicitudDialog mainViewAltaSolicitudDialog;

    /**
     * Its codigo gives the component id, is mapped to TpSolicitud for the dialog and routing, and
     * is compared with enum names for pending requests.
     */
    private TipoSolicitud tipoDeSolicitud;

    // Sufijo de la ruta de alta según el tipo de solicitud
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    /**
     * Stored into the bean as the view caller once the client lookup succeeds.
     */
    private Class returnClass;


    /**
     * Builds the card: fields and listeners first, then the binder, then the column. The column is
     * null until configurePortlet runs, so the styling and add(column) calls must come after it.
     */
    public MainViewAltaSolicitudPortlet(ClienteProxiServiceImpl clienteProxiService,
                                        SolicitudDBServiceImpl solicitudDBService,
                                        SolicitudBean solicitudBean,
                                        TipoSolicitud tipoDeSolicitud, Class returnClass) {
        super();
        this.clienteProxiService = clienteProxiService;
        this.solicitudBean=solicitudBean;
        this.solicitudDBService = solicitudDBService;
        this.tipoDeSolicitud = tipoDeSolicitud;
        this.returnClass = returnClass;
        addClassNames("bg-base", "border", "rounded-l", "shadow-m", "gap-l", "px-m", "py-s");
        // For example, a codigo of "SGR" gives the component id "SGRMenu", so each portlet type on
        // a page gets its own id.
        setId( this.tipoDeSolicitud.getCodigo()+"Menu" );
        setAlignItems(Alignment.CENTER);
        setGap(Gap.MEDIUM);
        setPosition(Position.RELATIVE);

        // The heading must exist before configurePortlet, which passes it into the column.
        heading = new H3("Alta de Solicitud");
        heading.addClassNames("text-l", FontWeight.BLACK,TextColor.SECONDARY);
        createFieldVariables();
        configureBinder();
        configurePortlet();
        column.addClassNames("py-m","gap-m");
        column.setAlignItems(Alignment.CENTER);
        column.setFlexDirection( FlexLayout.FlexDirection.COLUMN );
        column.setFlexGrow(1, column);
        add(column);

    }

    /**
     * Places the heading, tax id field, progress bar and button in that top-to-bottom order in a
     * vertical layout that grows to fill the card.
     */
    private void configurePortlet() {
        column = new Layout(heading, identificadorFiscal, progressBarAltaSolicitud, altaSolicitudButton);
        column.addClassNames("py-m","gap-m");
        column.setAlignItems(Alignment.CENTER);
        column.setFlexDirection( FlexLayout.FlexDirection.COLUMN );
        column.setFlexGrow(1, column);

    }

    /**
     * Binds through nested property paths into the bean's solicitud.cliente. Because setBean is
     * used, valid field values are written straight into solicitudBean instead of being buffered.
     */
    private void configureBinder() {

        solicitudBinder = new Binder<>(SolicitudBean.class);
        solicitudBinder.forField(tipoIdentificadorFiscal)
                .bind("solicitud.cliente.taxIdType");
        // The validator runs on the typed String before the converter turns it into the model
        // type. A failed check-digit test marks the field invalid with the CUIT message, and the
        // bean is left unchanged.
        solicitudBinder.forField(identificadorFiscal).withValidator((SerializablePredicate<String>) value ->
                        ValidatorUtils.verificarDigitoVerificador(value), "Ingrese un CUIT válido")
                        .withConverter(ConverterUtil.createConverterTaxId())
                .bind("solicitud.cliente.taxIdNumber");

        solicitudBinder.setBean(solicitudBean);
    }

    /**
     * Runs on button click, after setDisableOnClick has already disabled the button, so every exit
     * path must hide the progress bar and re-enable the button. It sends the raw text field value
     * rather than the converted bean value.
     */
    private void processAltaDeSolicitud(ClickEvent<Button> event) {
        progressBarAltaSolicitud.setVisible(true);

        logger.info("Validando cliente en el Backend");
        // Captured here because UI.getCurrent() is bound to the request thread and would be null
        // inside the async callbacks.
        UI ui = UI.getCurrent();
        try {
            clienteProxiService.obtenerClienteySolicitudesByTaxIdAsync(
                            solicitudBean.getUser(),
                            solicitudBean.getSessionInformation(),
                            tipoIdentificadorFiscal.getValue(),
                            identificadorFiscal.getValue(),
                            tipoDeSolicitud)
                    .thenAccept(cliente -> ui.access(() -> {
                        progressBarAltaSolicitud.setVisible(false);// Hide progress bar
                        altaSolicitudButton.setEnabled(true);
                        // The client state is derived once and used both to initialise the bean
                        // and to choose the dialog texts and navigation.
                        EstadoCliente estadoDelCliente = SolicitudBean.defineEstado(cliente);
                        solicitudBean.iniciarSolicitud(tipoDeSolicitud, cliente, estadoDelCliente);
                        solicitudBean.setViewCaller(returnClass);
                        Optional<TpSolicitud> tpSolicitudOpt =TpSolicitud.fromString(tipoDeSolicitud.getCodigo());
                        // An unknown codigo becomes NUL rather than null, so the enum switches in
                        // showClienteDialog never get a null value. NUL has no entry in
                        // destinoMap, so its route suffix is empty.
                        TpSolicitud tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);
                        showClienteDialog(cliente, estadoDelCliente, tpSolicitud);
                    }))
                    .exceptionally(ex -> {
                        // Any failure of the async lookup ends here. Returning null completes the
                        // derived future normally after the UI has been restored.
                        logger.error("Error al validar el cliente", ex);
                        ui.access(() ->{
                          showErrorNotification("No se pudo encontrar el cliente");

                          progressBarAltaSolicitud.setVisible(false);
                          altaSolicitudButton.setEnabled(true);
                        });  // Mostrar notificación de error y ocultar progress bar
                        return null;
                    });
        } catch (ServiceException e) {
            logger.error("Error en la validación del cliente", e);
            showErrorNotification(e.getMessage());
            progressBarAltaSolicitud.setVisible(false); // Asegura que la barra de progreso se oculte en caso de error
            altaSolicitudButton.setEnabled(true);
        }
    }

    /**
     * Opens the notification immediately with the default duration, then gives it the Lumo error
     * style and moves it to the top centre.
     */
    private void showErrorNotification(String message) {
        Notification notification = Notification.show(message);
        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
        notification.setPosition(Notification.Position.TOP_CENTER);
    }

    /**
     * Configures the widgets and wires the listeners that drive validation, cleanup and the click
     * flow.
     */
    private void createFieldVariables() {
        tipoIdentificadorFiscal.setItems(TipoDeDocumento.values());
        tipoIdentificadorFiscal.setVisible(false);
        identificadorFiscal.setTabIndex(-1);
        identificadorFiscal.setLabel("");
        identificadorFiscal.setId("identificado_fiscal");
        identificadorFiscal.setPlaceholder("Ingrese el número de CUIT");
        identificadorFiscal.setReadOnly(false);
        identificadorFiscal.setClearButtonVisible(true);
        identificadorFiscal.setWidth("70%");
        // Only digits and dashes can be typed, so the check-digit validator only ever sees those
        // characters.
        identificadorFiscal.setAllowedCharPattern("[0-9-]");
        identificadorFiscal.addClassNames("font-medium");
        // Gaining focus while valid means a new entry is starting. The bean is cleared and the
        // button disabled so that a fresh blur validation is needed before another request. When
        // the field is already invalid, the bean and button state are kept.
        identificadorFiscal.addFocusListener(e -> {
            if (!identificadorFiscal.isInvalid()) {
                solicitudBean.clean();
                identificadorFiscal.setInvalid(false);
                altaSolicitudButton.setEnabled(false);
            }
        });
        // Losing focus is the only place where validation runs and the button can become enabled.
        identificadorFiscal.addBlurListener(e -> processFieldsIdentificadorFiscalChanged(e));

        altaSolicitudButton.setTabIndex(-1);
        altaSolicitudButton.setId("alta_solicitud");
        altaSolicitudButton.addThemeVariants(ButtonVariant.LUMO_CONTRAST);
        // Removes the default class names before adding the rounded and text styles. The contrast
        // variant is a theme attribute, not a class, so it survives the clear.
        altaSolicitudButton.getClassNames().clear();
        altaSolicitudButton.addClassNames("rounded-l");
        altaSolicitudButton.addClassNames("text-m");
        altaSolicitudButton.addClassNames("font-medium");
        // Disabled on the client at once to prevent double submission; the async handlers
        // re-enable it.
        altaSolicitudButton.setDisableOnClick(true);
        altaSolicitudButton.addClickListener(e -> processAltaDeSolicitud(e));
        // Starts disabled until the first valid blur.
        altaSolicitudButton.setEnabled(false);

        progressBarAltaSolicitud.setWidth("15em");
        // Indeterminate because the async lookup gives no progress information.
        progressBarAltaSolicitud.setIndeterminate(true);
        progressBarAltaSolicitud.setVisible(false);

    }

    /**
     * validate() checks every binding and updates the field's invalid flag, which then drives the
     * button state and where focus goes. Returning focus to an invalid field fires the focus
     * listener, which leaves the bean alone because the field is invalid.
     */
    private void processFieldsIdentificadorFiscalChanged(BlurNotifier.BlurEvent<TextField> tBlurEvent) {
        solicitudBinder.validate();
        altaSolicitudButton.setEnabled(!identificadorFiscal.isInvalid());
        if (!identificadorFiscal.isInvalid()) {
            altaSolicitudButton.focus();
        }else{
            identificadorFiscal.focus();
        }
    }


    /**
     * Creates the two buttons, picks the three dialog texts from the client state and request
     * type, and opens a modal dialog that can only be left through those buttons.
     */
    private void showClienteDialog(Cliente cliente, EstadoCliente estadoDelCliente, TpSolicitud tpSolicitud) {

        String titulo = "";
        String mensajeCentral = "";
        String mensajeAlPie = "";

        Button cancelarButton = new Button("Cancelar", e -> {
            mainViewAltaSolicitudDialog.close();
        });
        cancelarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);


        // Closes the dialog, then navigates. For example, HIP maps to "-hip", giving
        // "solicitud-alta-hip". The navigation cases follow the same state and type split as the
        // texts below.
        Button continuarButton = new Button("Continuar", e -> {
            mainViewAltaSolicitudDialog.close();
            String destino = destinoMap.getOrDefault(tpSolicitud, "");
            switch (estadoDelCliente){
                // An active client goes to the type's request route. For HIP this happens only for
                // a FIS client; otherwise the dialog just closes.
                case CLIENTE_ACTIVO ->{
                    switch (tpSolicitud) {
                        case SGR -> {
                            UI.getCurrent().navigate( "solicitud-alta" +  destino);
                        }
                        case HIP -> {
                            if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                                UI.getCurrent().navigate( "solicitud-alta" +  destino);
                            }
                        }
                        case PRE -> {
                            UI.getCurrent().navigate( "solicitud-alta" +  destino);
                        }
                        case PER -> {
                            UI.getCurrent().navigate( "solicitud-alta" +  destino);
                        }
                    }

                }
                // Both pending states reload the first request in the client's list by id and then
                // navigate to the request route. The client's request list must not be empty here,
                // because get(0) is called on it.
                case CLIENTE_ACTIVO_SOLITIDUD_PENDIENTE, NO_CLIENTE_SOLITIDUD_PENDIENTE -> {
                    solicitudBean.setSolicitud(solicitudDBService.getById(cliente.getSolicitudes().get(0).getId()));
                    if (tipoDeSolicitud.getCodigo().equals(TpSolicitud.SGR.name())) {
                        UI.getCurrent().navigate( "solicitud-alta" +  destino);
                    }
                    if (tipoDeSolicitud.getCodigo().equals(TpSolicitud.HIP.name())) {
                        UI.getCurrent().navigate( "solicitud-alta" +  destino);
                    }
                    if (tipoDeSolicitud.getCodigo().equals(TpSolicitud.PRE.name())) {
                        UI.getCurrent().navigate( "solicitud-alta" +  destino);
                    }
                    if (tipoDeSolicitud.getCodigo().equals(TpSolicitud.PER.name())) {
                        UI.getCurrent().navigate( "solicitud-alta" +  destino);
                    }
                }
                // A new client goes to "seleccion-categoria" for SGR and PRE. For HIP and PER it
                // goes straight to the request route only when the client is FIS; otherwise the
                // dialog just closes.
                case NO_CLIENTE ->{
                    switch (tpSolicitud) {
                        case SGR -> {
                            UI.getCurrent().navigate( "seleccion-categoria");
                        }
                        case HIP -> {
                            if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                                UI.getCurrent().navigate( "solicitud-alta" +  destino);
                            }
                        }
                        case PRE -> {
                            UI.getCurrent().navigate( "seleccion-categoria");
                        }
                        case PER -> {
                            if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                                UI.getCurrent().navigate( "solicitud-alta" +  destino);
                            }
                        }
                    }

                }
                // An inactive client is only closed out, with no navigation.
                case CLIENTE_INACTIVO ->{

                }
                // Any other EstadoCliente value is rejected rather than ignored.
                default -> throw new IllegalStateException("Unexpected value: " + estadoDelCliente);
            }

        });
        continuarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        // Picks the texts for the same state and type combinations that the Continuar handler
        // navigates on. Non-FIS cases get a "volver" footer because Continuar only closes the
        // dialog for them.
        switch (estadoDelCliente){
            case CLIENTE_ACTIVO ->{
                switch (tpSolicitud) {
                    case SGR -> {
                        titulo = "Es cliente";
                        mensajeCentral = "El solicitante dispone de acceso a nuestro servicio de préstamo.";
                        mensajeAlPie = "Presione continuar para seguir con la solicitud.";
                    }
                    case HIP -> {
                        if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                            titulo = "Es cliente";
                            mensajeCentral = "El solicitante dispone de acceso a nuestro servicio de préstamo.";
                            mensajeAlPie = "Presione continuar para seguir con la solicitud.";
                        } else{
                            titulo = "Es cliente tipo Jurídico";
                            mensajeCentral = "Prestamos Hipotecarios no está activo para personas jurídicas.";
                            mensajeAlPie = "Presione continuar para volver.";
                        }
                    }
                    case PRE -> {
                        titulo = "Es cliente";
                        mensajeCentral = "El solicitante dispone de acceso a nuestro servicio de préstamo.";
                        mensajeAlPie = "Presione continuar para seguir con la solicitud.";
                    }
                    case PER -> {
                        if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                            titulo = "Es cliente";
                            mensajeCentral = "El solicitante dispone de acceso a nuestro servicio de préstamo.";
                            mensajeAlPie = "Presione continuar para seguir con la solicitud.";
                        } else{
                            titulo = "Es cliente tipo Jurídico";
                            mensajeCentral = "Prestamos Personales no está activo para personas jurídicas.";
                            mensajeAlPie = "Presione continuar para volver.";
                        }
                    }
                }
            }
            // Both pending states share one message whatever the request type.
            case CLIENTE_ACTIVO_SOLITIDUD_PENDIENTE, NO_CLIENTE_SOLITIDUD_PENDIENTE ->{
                titulo = "Solicitud Pendiente";
                mensajeCentral = "El solicitante tiene una solicitud pendiente.";
                mensajeAlPie = "Presione continuar para seguir con la solicitud.";
            }
            case NO_CLIENTE ->{
                switch (tpSolicitud) {
                    case SGR -> {
                        titulo = "No es cliente";
                        mensajeCentral = "El solicitante deberá completar el formulario si desea acceder a nuestros prestamos.";
                        mensajeAlPie = "¿Desea ir al formulario?'";
                    }
                    case HIP -> {
                        if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                            titulo = "No es cliente";
                            mensajeCentral = "El solicitante deberá completar el formulario si desea acceder a nuestros prestamos.";
                            mensajeAlPie = "¿Desea ir al formulario?'";
                        } else{
                            titulo = "Es cliente tipo Jurídico";
                            mensajeCentral = "Prestamos Hipotecarios no está activo para personas jurídicas.";
                            mensajeAlPie = "Presione continuar para volver.";
                        }
                    }
                    case PRE -> {
                        titulo = "No es cliente";
                        mensajeCentral = "El solicitante deberá completar el formulario si desea acceder a nuestros prestamos.";
                        mensajeAlPie = "¿Desea ir al formulario?'";
                    }
                    case PER -> {
                        if (cliente.getCategoriaCliente() == CategoriaCliente.FIS) {
                            titulo = "No es cliente";
                            mensajeCentral = "El solicitante deberá completar el formulario si desea acceder a nuestros prestamos.";
                            mensajeAlPie = "¿Desea ir al formulario?'";
                        } else{
                            titulo = "Es cliente tipo Jurídico";
                            mensajeCentral = "Prestamos Personales no está activo para personas jurídicas.";
                            mensajeAlPie = "Presione continuar para volver.";
                        }
                    }
                }
            }
            case CLIENTE_INACTIVO ->{
                titulo = "Es cliente inactivo";
                mensajeCentral = "El solitante es cliente del banco. Debe comunicarse con la entidad bancaria para acceder a nuestros préstamos..";
                mensajeAlPie = "Presione continuar para volver.";
            }
            // Matches the Continuar handler, so an unknown state fails before any dialog opens.
            default -> throw new IllegalStateException("Unexpected value: " + estadoDelCliente);
        }

        // Stored in the field so that the button lambdas created above can close this instance.
        mainViewAltaSolicitudDialog = new MainViewAltaSolicitudDialog( LineAwesomeIcon.PERSON_BOOTH_SOLID,
                titulo,mensajeCentral, mensajeAlPie,cancelarButton, continuarButton);

        // Only an active client gets the primary icon theme; pending, new and inactive clients all
        // get the error theme.
        mainViewAltaSolicitudDialog.setIconTheme(estadoDelCliente.equals(EstadoCliente.CLIENTE_ACTIVO) ?
                SotaIconDialog.Theme.PRIMARY : SotaIconDialog.Theme.ERROR );
        mainViewAltaSolicitudDialog.setWidth(490, Unit.PIXELS);
        mainViewAltaSolicitudDialog.setModal(true);
        // With outside click and Escape disabled, the dialog can only be closed by Cancelar or
        // Continuar, which keeps the navigation logic in one place.
        mainViewAltaSolicitudDialog.setCloseOnOutsideClick(false);
        mainViewAltaSolicitudDialog.setCloseOnEsc(false);
        mainViewAltaSolicitudDialog.open();

    }

    /**
     * Returns the same progress bar instance that already sits in the column; in Vaadin, adding it
     * to another parent moves it out of this card.
     */
    public Component getProgressBar() {
       return this.progressBarAltaSolicitud;
    }

}
