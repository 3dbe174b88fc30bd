/*
 * The constructor builds the whole page from the route-scoped SolicitudBean, unless the solicitud
 * type is unknown. On each entry, beforeEnter binds the form to that bean, so field edits write
 * straight into the solicitud. The GeoRef, verification and save calls return futures whose
 * callbacks come back into the page through the captured UI's access. Finishing runs
 * processFinalizar: binder validation, the biometric check, then the terms dialog. Its Aceptar
 * finalizes the bean and calls guardarSolicitud with no leave event, while the base stepper's save
 * hook calls the same method with the pending leave event.
 */
package com.obsania.application.views.moduloCommons.Forms.s04Resumen;

import com.obsania.application.components.Layout;
import com.obsania.application.constants.ConstantsRoutes;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.cliente.Contacto;
import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.model.DatosBiometricos;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.TipoDatoBiometrico;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TipoVerificacion;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.providers.CuentaBancariaDataProvider;
import com.obsania.application.data.service.providers.ExcencionDeSellosDataProvider;
import com.obsania.application.data.service.proxi.georef.GeoRefProxiServiceImpl;
import com.obsania.application.data.service.proxi.simulacion.SimuladorProxiServiceImpl;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.data.service.proxi.verificacion.VerificacionProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.PhoneNumberField;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Components.VerificationCodeDialog;
import com.obsania.application.views.moduloCommons.Dialogs.S00TerminosYCondicionesDialog;
import com.obsania.application.views.moduloCommons.Forms.s03Simulacion.S03Simulacion;
import com.obsania.application.views.moduloCommons.Forms.s05SolicitudGenerada.S05SolicitudGeneradaRequestView;
import com.obsania.application.views.moduloCommons.Portlets.DetalleCuotasPortlet;
import com.obsania.application.views.moduloCommons.Portlets.DetalleProductoPortlet;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S08SeleccionInmueble;
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S09SeleccionSeguro;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloPrendario.S08SeleccionBien.S08SeleccionBien;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.validator.EmailValidator;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Summary step of the four credit flows. It shows the simulated product and installments, takes the
 * contact data, the bank account and the stamp-tax exemption, verifies e-mail and phone, sends the
 * applicant and codeudores to the biometric identification, and once the terms are accepted
 * finalizes and saves the solicitud before showing "show_solicitud-*".
 */
@PageTitle(ConstantsRoutes.PAGE_TITLE_RESUMEN)
@PreserveOnRefresh
@Route(value = "resumen-sgr", layout = MainLayout.class)
@RouteAlias(value = "resumen-hip", layout = MainLayout.class)
@RouteAlias(value = "resumen-pre", layout = MainLayout.class)
@RouteAlias(value = "resumen-per", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER"})
@Uses(Icon.class)
public class S04Resumen extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    // Instance logger used by every failure callback below; each one logs the exception message
    // together with its stack trace.
    Logger logger = LoggerFactory.getLogger(S04Resumen.class);

    // Provider recorded on the contact once a code sent through the verification service is confirmed.
    private static final String PROVEEDOR_VERIFICACION = "SOTA";

    // The simulator service is only handed to the installments portlet. The other three are called
    // from this class, and every call passes the bean's user and session information.
    private final SimuladorProxiServiceImpl simuladorProxiService;
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private final GeoRefProxiServiceImpl geoRefProxiService;
    private final VerificacionProxiServiceImpl verificacionProxiService;

    // Contact and operation inputs, bound to the solicitud through solicitudBinder in
    // createBinders.
    private final TextField nombreCompleto = new TextField("Nombre y Apellido");
    private final TextField email = new TextField("Correo electrónico");
    private final PhoneNumberField telefono = new PhoneNumberField();
    private final TextField calle = new TextField("Calle");
    private final TextField numero = new TextField("Número");
    private final TextField piso = new TextField("Piso");
    private final TextField departamento = new TextField("Departamento");
    // Province and locality lists start empty and are filled from GeoRef; the locality list
    // follows the chosen province.
    private final ComboBox<String> provincia = new ComboBox<>("Provincia");
    private final ComboBox<String> localidad = new ComboBox<>("Localidad");
    private final TextField ciudad = new TextField("Ciudad");
    private final TextField codigoPostal = new TextField("Código Postal");
    private final ComboBox<CuentaBancaria> cuentaBancaria = new ComboBox<>("Cuenta bancaria");
    private final ComboBox<ExcencionDeSellos> excencionSellos = new ComboBox<>("Exención de sellos");
    // The two Validar buttons sit inside the e-mail and phone fields. Their text and enabled state
    // mirror the contact's validated flags through actualizarVerificaciones.
    private final Button validarEmailButton = new Button("Validar");
    private final Button validarTelefonoButton = new Button("Validar");
    private final Button finalizarButton = new Button("Finalizar Solicitud");

    // Created only for a known type. For NUL it stays null, and beforeEnter reroutes before it is
    // touched.
    private Binder<SolicitudBean> solicitudBinder;
    // Set once in the constructor from the solicitud's type code; NUL when the code matches no
    // type.
    private TpSolicitud tpSolicitud;

    // Route suffix for the generated-solicitud view, e.g. a HIP solicitud goes to
    // ROUTE_VIEW_SOLICITUD_GENERADA followed by "-hip". A type missing from the map, such as NUL,
    // gets no suffix.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    // Views returned by getPantallasDeSalidaPermitidaSinAviso whatever the target. They include
    // the earlier steps, the biometric identifier, the generated-solicitud view and the server
    // error view.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S03Simulacion.class,
            S08SeleccionInmueble.class,
            S08SeleccionBien.class,
            S09SeleccionSeguro.class,
            S04IdentificadorPersonaFisica.class,
            S05SolicitudGeneradaRequestView.class,
            InternalServerError.class
    ));

    public S04Resumen(AuthenticatedUser authenticatedUser, SimuladorProxiServiceImpl simuladorProxiService,
                      SolicitudProxiServiceImpl solicitudProxiService, GeoRefProxiServiceImpl geoRefProxiService,
                      VerificacionProxiServiceImpl verificacionProxiService,
                      @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        // The base stepper keeps the bean as solicitudBean. It is scoped to MainLayout's route, so
        // the steps under that layout share one SolicitudBean.
        super(authenticatedUser, solicitudBean);
        this.simuladorProxiService = simuladorProxiService;
        this.solicitudProxiService = solicitudProxiService;
        this.geoRefProxiService = geoRefProxiService;
        this.verificacionProxiService = verificacionProxiService;
        // fromString gives an Optional, so an unknown code becomes NUL instead of throwing.
        this.tpSolicitud = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo()).orElse(TpSolicitud.NUL);
        // With an unknown type nothing is built; beforeEnter reroutes to the main menu.
        if (this.tpSolicitud == TpSolicitud.NUL) {
            return;
        }
        createFieldVariables();
        createBinders();

        // HIP and PRE go back to the insurance step only when their own insurance flag is on.
        Intermediario intermediario = solicitudBean.getSolicitud().getIntermediario();
        // Example: a PRE solicitud whose intermediary has prendario insurance on gives true, and a
        // HIP one reads the hipotecario flag. SGR and PER always give false.
        boolean seguros = tpSolicitud == TpSolicitud.HIP ? intermediario.isHipotecarioActivarSeguros()
                : tpSolicitud == TpSolicitud.PRE && intermediario.isPrendarioActivarSeguros();
        // With no solicitud number yet, the title shows only the client category; otherwise it
        // starts with the number, as in "Solicitud Nro. 123 - " followed by the category
        // description.
        String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()
                ? String.format("Resumen de Solicitud - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());
        addPreview(CommonFormUtil.createTituloFormConVolverNew(title, getClass(), FontSize.XLARGE, tpSolicitud, seguros));

        // default covers PER, since NUL never gets here because of the early return above.
        Component stepper = switch (tpSolicitud) {
            case SGR -> SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.RESUMEN);
            case HIP -> HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.RESUMEN, seguros);
            case PRE -> PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.RESUMEN, seguros);
            default -> PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.RESUMEN);
        };
        add(stepper, crearFormularioPrincipal(), crearFooter());
    }

    private Component crearFormularioPrincipal() {
        DetalleCuotasPortlet detalleCuotasPortlet = new DetalleCuotasPortlet(simuladorProxiService, solicitudBean, DetalleCuotasPortlet.TipoDetalle.RESUMEN);
        // The installments are loaded once, while the form is being built.
        detalleCuotasPortlet.updateCuotas();
        Layout detalle = new Layout(new DetalleProductoPortlet(solicitudBean, DetalleProductoPortlet.TipoDetalle.RESUMEN), detalleCuotasPortlet);
        detalle.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // The portlets stack in a column on small screens; from the large breakpoint they sit side
        // by side in a two-column grid.
        detalle.setDisplay(Breakpoint.LARGE, Display.GRID);
        detalle.setGridColumns(GridColumns.COLUMNS_2);

        Layout datosDeContacto = crearSeccion("Datos de contacto", nombreCompleto, email, telefono, calle, numero, piso, departamento, provincia, localidad, ciudad, codigoPostal);
        // The phone field takes two of the section's four grid columns, and the other fields take
        // one each.
        datosDeContacto.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, telefono);
        // The intermediary decides whether applicants are identified biometrically; the section shows
        // only when there is someone to identify (a person applicant or a codeudor).
        Component[] identificaciones = crearIdentificaciones();
        Layout identificacion = crearSeccion("Identificación biométrica", identificaciones);
        identificacion.setVisible(solicitudBean.getSolicitud().getIntermediario().isValidarDatosBiometricos()
                && identificaciones.length > 0);
        // progressBar comes from the base stepper. It sits at the end of the form and is shown
        // only while guardarSolicitud is saving.
        Layout layout = new Layout(detalle, datosDeContacto, crearSeccion("Datos de la operación", cuentaBancaria, excencionSellos),
                identificacion, progressBar);
        layout.setId("FormularioPrincipal");
        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    // Each section is a heading followed by the given fields. From the large breakpoint it becomes
    // a four-column grid whose heading spans the full row.
    private Layout crearSeccion(String titulo, Component... componentes) {
        H2 title = new H2(titulo);
        title.addClassNames("text-xl", "mb-s", "mt-m");
        Layout layout = new Layout(title);
        layout.add(componentes);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_4);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        return layout;
    }

    // One row for a person applicant and one per codeudor; each sends its data to "identificador-pf".
    private Component[] crearIdentificaciones() {
        List<Component> filas = new ArrayList<>();
        var solicitud = solicitudBean.getSolicitud();
        Contacto contacto = solicitud.getContacto();
        // Only a FIS client gets a row of its own, taken from the client's tax data; every other
        // row comes from a codeudor.
        if (solicitud.getCliente().getCategoriaCliente() == CategoriaCliente.FIS) {
            filas.add(crearIdentificacion(TipoDatoBiometrico.CONTACTO, solicitud.getCliente().getTaxIdType(), solicitud.getCliente().getTaxIdNumber(),
                    solicitud.getCliente().getNombre(), contacto.getBiometricSessionId(), contacto.getInformacionBiometrica() != null));
        }
        solicitud.getCodeudores().forEach(codeudor -> filas.add(crearIdentificacion(TipoDatoBiometrico.CODEUDOR, codeudor.getCodTaxIdType(),
                codeudor.getCodTaxIdNumber(), codeudor.getCodNombreCompleto(), codeudor.getBiometricSessionId(), codeudor.getInformacionBiometrica() != null)));
        // The array is empty when the client is not FIS and there are no codeudores, which hides
        // the identification section.
        return filas.toArray(new Component[0]);
    }

    private Component crearIdentificacion(TipoDatoBiometrico tipo, TipoDeDocumento taxIdType, String taxIdNumber, String nombre, String sessionId, boolean identificado) {
        // A DNI number is shown as stored, and any other tax id type goes through
        // ConverterUtil.formatTaxId.
        Span persona = new Span(String.format("%s - %s", nombre, taxIdType == TipoDeDocumento.DNI ? taxIdNumber : ConverterUtil.formatTaxId(taxIdNumber)));
        // A person counts as identified once biometric information is stored for them; the badge
        // turns from contrast to success.
        Span estado = new Span(identificado ? "Identificado" : "Pendiente");
        estado.getElement().setAttribute("theme", identificado ? "badge success pill" : "badge contrast pill");
        Button identificar = new Button(identificado ? "Volver a identificar" : "Identificar", event -> {
            // The person is stored in the session bean before navigating, so that data reaches the
            // identifier route with the shared route-scoped bean.
            solicitudBean.setDatosBiometricos(new DatosBiometricos(tipo, taxIdType, taxIdNumber, nombre, sessionId));
            UI.getCurrent().navigate(ConstantsRoutes.ROUTE_IDENTIFICADOR_PF);
        });
        Layout fila = new Layout(persona, estado, identificar);
        fila.setAlignItems(FlexComponent.Alignment.CENTER);
        fila.setColumnGap(Gap.MEDIUM);
        return fila;
    }

    private Component crearFooter() {
        Layout footer = new Layout(finalizarButton);
        footer.addClassNames("mb-s", "mt-xl", "items-center");
        footer.setColumnGap(Gap.MEDIUM);
        footer.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footer.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return footer;
    }

    private void createFieldVariables() {
        email.setSuffixComponent(validarEmailButton);
        telefono.setSuffixComponentInside(validarTelefonoButton);
        validarEmailButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        validarTelefonoButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        // Both buttons share verificar; only the channel differs.
        validarEmailButton.addClickListener(event -> verificar(TipoVerificacion.EMAIL));
        validarTelefonoButton.addClickListener(event -> verificar(TipoVerificacion.PHONE));
        // A changed address or number is no longer the verified one.
        email.addValueChangeListener(event -> {
            // isFromClient ignores writes made by the binder, such as setBean filling the stored
            // e-mail, so loading the page does not clear a flag that was verified earlier.
            if (event.isFromClient()) {
                solicitudBean.getSolicitud().getContacto().setEmailValidado(false);
                actualizarVerificaciones();
            }
        });
        telefono.addValueChangeListener(event -> {
            if (event.isFromClient()) {
                solicitudBean.getSolicitud().getContacto().setTelefonoValidado(false);
                actualizarVerificaciones();
            }
        });

        // Empty until GeoRef answers; a combo with no items refuses the stored value.
        provincia.setItems(new ArrayList<>());
        localidad.setItems(new ArrayList<>());
        provincia.addValueChangeListener(event -> {
            // Only a non-empty province name triggers a locality load; clearing the province keeps
            // the previous locality list.
            if (event.getValue() != null && !event.getValue().isEmpty()) {
                cargarMunicipios(event.getValue());
            }
        });
        // Only the client's own accounts are offered, each labelled with its type and number
        // joined by a space.
        cuentaBancaria.setItems(new CuentaBancariaDataProvider(solicitudBean.getSolicitud().getCliente().getCuentaBancarias()));
        cuentaBancaria.setItemLabelGenerator(cuenta -> cuenta.getTipoCta() + " " + cuenta.getNumeroCta());
        // The exemption options come from the bean's own list.
        excencionSellos.setItems(new ExcencionDeSellosDataProvider(solicitudBean.getOpcionesSellosList()));
        excencionSellos.setItemLabelGenerator(ExcencionDeSellos::getDescripcion);

        finalizarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        finalizarButton.addClickListener(event -> processFinalizar());
        // The bar stays hidden and indeterminate until guardarSolicitud shows it.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
    }

    private void createBinders() {
        solicitudBinder = new Binder<>(SolicitudBean.class);
        solicitudBinder.forField(nombreCompleto).asRequired("Se requiere informar el nombre.").bind(SolicitudBean.REF_CONTACTO_NOMBRE_COMPLETO);
        solicitudBinder.forField(email).asRequired("Se requiere informar el correo electrónico.")
                .withValidator(new EmailValidator("Correo electrónico inválido")).bind(SolicitudBean.REF_CONTACTO_EMAIL);
        // The phone is checked by hand instead of with asRequired: the value must be present and
        // its number part non-empty.
        solicitudBinder.forField(telefono).withValidator(phone -> phone != null && !phone.getNumero().isEmpty(), "Se requiere informar el teléfono.")
                .bind(SolicitudBean.REF_CONTACTO_NRO_TELEFONO);
        // The address fields and the two operation combos have no validator, so they may stay
        // empty and still pass validate().
        solicitudBinder.forField(calle).bind(SolicitudBean.REF_CONTACTO_DIRECCION_CALLE);
        solicitudBinder.forField(numero).bind(SolicitudBean.REF_CONTACTO_DIRECCION_NUMERO);
        solicitudBinder.forField(piso).bind(SolicitudBean.REF_CONTACTO_DIRECCION_PISO);
        solicitudBinder.forField(departamento).bind(SolicitudBean.REF_CONTACTO_DIRECCION_DEPARTAMENTO);
        solicitudBinder.forField(provincia).bind(SolicitudBean.REF_CONTACTO_PROVINCIA);
        solicitudBinder.forField(localidad).bind(SolicitudBean.REF_CONTACTO_LOCALIDAD);
        solicitudBinder.forField(ciudad).bind(SolicitudBean.REF_CONTACTO_CIUDAD);
        solicitudBinder.forField(codigoPostal).bind(SolicitudBean.REF_CONTACTO_CODIGO_POSTAL);
        solicitudBinder.forField(cuentaBancaria).bind(SolicitudBean.REF_CUENTA_BANCARIA);
        solicitudBinder.forField(excencionSellos).bind(SolicitudBean.REF_EXCENCION_SELLOS);
    }

    // A verified channel reads "Validado" and is disabled, so no new code can be sent until the
    // user edits that field, which resets its flag.
    private void actualizarVerificaciones() {
        Contacto contacto = solicitudBean.getSolicitud().getContacto();
        validarEmailButton.setText(contacto.isEmailValidado() ? "Validado" : "Validar");
        validarEmailButton.setEnabled(!contacto.isEmailValidado());
        validarTelefonoButton.setText(contacto.isTelefonoValidado() ? "Validado" : "Validar");
        validarTelefonoButton.setEnabled(!contacto.isTelefonoValidado());
    }

    // Sends a code to the e-mail or phone and asks for it back; a matching code marks the contact verified.
    private void verificar(TipoVerificacion tipoVerificacion) {
        Contacto contacto = solicitudBean.getSolicitud().getContacto();
        // International phone form, e.g. country 54, area 11 and number 12345678 give
        // "+541112345678". It is built even for e-mail, because the code dialog takes both values.
        String celular = "+" + contacto.getCodigoPaisTelefono() + contacto.getCodigoAreaTelefono() + contacto.getNumeroTelefono();
        boolean esEmail = tipoVerificacion == TipoVerificacion.EMAIL;
        // For e-mail, the field must be valid and filled. For the phone, the field must be valid
        // and the contact's stored number non-empty.
        if (esEmail ? email.isInvalid() || email.isEmpty() : telefono.isInvalid() || contacto.getNumeroTelefono().isEmpty()) {
            notificar("Ingrese un dato válido para validar", NotificationVariant.LUMO_ERROR);
            return;
        }
        // The UI is captured here, on the request thread, because the callbacks may run on another
        // thread and must go through ui.access.
        UI ui = UI.getCurrent();
        // The future's value is the code that was sent, and it is handed to the dialog.
        verificacionProxiService.sendVerification(solicitudBean.getUser(), solicitudBean.getSessionInformation(), tipoVerificacion,
                        contacto.getNombreCompleto(), PROVEEDOR_VERIFICACION, esEmail ? contacto.getEmail() : celular, "Su código de verificación es: ")
                .thenAccept(codigo -> ui.access(() -> {
                    VerificationCodeDialog dialog = new VerificationCodeDialog(celular, contacto.getEmail(),
                            esEmail ? VerificationCodeDialog.ValidacionTipo.EMAIL : VerificationCodeDialog.ValidacionTipo.TELEFONO, codigo);
                    // Only a close with isValidated() true sets the flag and records the provider;
                    // closing in any other way leaves the contact unverified.
                    dialog.addOpenedChangeListener(event -> {
                        if (!event.isOpened() && dialog.isValidated()) {
                            if (esEmail) {
                                contacto.setEmailValidado(true);
                                contacto.setEmailValidationProvider(PROVEEDOR_VERIFICACION);
                            } else {
                                contacto.setTelefonoValidado(true);
                                contacto.setTelefonoValidationProvider(PROVEEDOR_VERIFICACION);
                            }
                            actualizarVerificaciones();
                        }
                    });
                    dialog.open();
                }))
                .exceptionally(ex -> {
                    logger.error(ex.getMessage(), ex);
                    ui.access(() -> notificar("No se pudo enviar el código de verificación", NotificationVariant.LUMO_ERROR));
                    return null;
                });
    }

    // Called on every entry, so the province list is fetched again each time the view is shown.
    private void cargarProvincias() {
        UI ui = UI.getCurrent();
        geoRefProxiService.getProvinciasAsync(solicitudBean.getUser(), solicitudBean.getSessionInformation())
                .thenAccept(provincias -> ui.access(() -> setItemsConservandoValor(provincia, provincias.getProvincias())))
                .exceptionally(ex -> {
                    logger.error(ex.getMessage(), ex);
                    return null;
                });
    }

    // GeoRef only hands back province names, so the name is what goes as the province id.
    private void cargarMunicipios(String nombreProvincia) {
        UI ui = UI.getCurrent();
        geoRefProxiService.getMunicipalidadesAsync(solicitudBean.getUser(), solicitudBean.getSessionInformation(), nombreProvincia)
                .thenAccept(municipios -> ui.access(() -> setItemsConservandoValor(localidad, municipios.getMunicipalidades())))
                .exceptionally(ex -> {
                    logger.error(ex.getMessage(), ex);
                    return null;
                });
    }

    // The current value is read before setItems and set again afterwards, so a stored province or
    // locality outlasts a reload of its list. Items are sorted alphabetically.
    private void setItemsConservandoValor(ComboBox<String> comboBox, List<String> items) {
        String valor = comboBox.getValue();
        comboBox.setItems(items.stream().sorted().toList());
        comboBox.setValue(valor);
    }

    private void processFinalizar() {
        // validate() also marks the failing fields, e.g. an empty name, a malformed e-mail or a
        // phone with no number.
        if (!solicitudBinder.validate().isOk()) {
            notificar("Error en la Validacion de los datos ingresados", NotificationVariant.LUMO_ERROR);
            return;
        }
        var solicitud = solicitudBean.getSolicitud();
        // When the intermediary requires biometrics, finishing is blocked while the FIS client's
        // contact or any codeudor has no biometric information. This is the same test that sets
        // each row's Pendiente badge.
        if (solicitud.getIntermediario().isValidarDatosBiometricos()
                && ((solicitud.getCliente().getCategoriaCliente() == CategoriaCliente.FIS && solicitud.getContacto().getInformacionBiometrica() == null)
                || solicitud.getCodeudores().stream().anyMatch(codeudor -> codeudor.getInformacionBiometrica() == null))) {
            notificar("Falta la identificación biométrica del solicitante o de un codeudor", NotificationVariant.LUMO_ERROR);
            return;
        }
        Pair<String, String> terminos = solicitudBean.getTerminosYCondiciones();
        // A non-empty disclaimer replaces the right side of the terms pair as the dialog's second
        // text.
        String disclamer = solicitudBean.getDisclamer();
        Button rechazar = new Button("Rechazar");
        Button aceptar = new Button("Aceptar");
        aceptar.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        S00TerminosYCondicionesDialog dialog = new S00TerminosYCondicionesDialog(ConstantsRoutes.DIALOG_TITLE_TERMINOS_Y_CONDICIONES,
                terminos.getLeft(), disclamer.isEmpty() ? terminos.getRight() : disclamer, rechazar, aceptar);
        // Rejecting only closes the dialog; nothing is finalized or saved.
        rechazar.addClickListener(event -> dialog.close());
        // Accepting closes the dialog, finalizes the bean, then saves with no leave event, so a
        // successful save leads to the generated-solicitud view.
        aceptar.addClickListener(event -> {
            dialog.close();
            solicitudBean.finalizarSolicitud();
            guardarSolicitud(null);
        });
        dialog.open();
    }

    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {
        guardarSolicitud(beforeLeaveEvent);
    }

    // Saves the solicitud; with a postponed leave it resumes that navigation, otherwise (finalized) it
    // shows the generated solicitud.
    private void guardarSolicitud(BeforeLeaveEvent beforeLeaveEvent) {
        // Finalizar stays disabled while the save is running, so a second click cannot start
        // another save; both success and failure turn it back on and hide the bar.
        progressBar.setVisible(true);
        finalizarButton.setEnabled(false);
        UI ui = UI.getCurrent();
        solicitudProxiService.guardarSolicitudAsync(solicitudBean.getUser(), solicitudBean.getSessionInformation(), solicitudBean.getSolicitud())
                .thenAccept(solicitud -> ui.access(() -> {
                    progressBar.setVisible(false);
                    finalizarButton.setEnabled(true);
                    notificar(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()), NotificationVariant.LUMO_SUCCESS);
                    if (beforeLeaveEvent != null) {
                        // The postponed navigation the user started goes ahead only after the save
                        // succeeds.
                        beforeLeaveEvent.getContinueNavigationAction().proceed();
                    } else {
                        // Only the Finalizar path gets here, because it passes a null event.
                        ui.navigate(ConstantsRoutes.ROUTE_VIEW_SOLICITUD_GENERADA + destinoMap.getOrDefault(tpSolicitud, ""));
                    }
                }))
                .exceptionally(ex -> {
                    logger.error(ex.getMessage(), ex);
                    ui.access(() -> {
                        progressBar.setVisible(false);
                        finalizarButton.setEnabled(true);
                        notificar("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.", NotificationVariant.LUMO_ERROR);
                        if (beforeLeaveEvent != null) {
                            // On failure a postponed leave is cancelled, so the user stays on this
                            // step with the form and bean unchanged.
                            beforeLeaveEvent.getContinueNavigationAction().cancel();
                        }
                    });
                    return null;
                });
    }

    private void notificar(String mensaje, NotificationVariant variant) {
        // Every message appears at the top center, with its variant marking it as an error or a
        // success.
        Notification notification = Notification.show(mensaje);
        notification.addThemeVariants(variant);
        notification.setPosition(Notification.Position.TOP_CENTER);
    }

    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        // The same list is returned for every target.
        return pantallasDeSalidaPermitidaSinAviso;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The base class runs first. A NUL type or an empty client tax id means the bean holds no
        // solicitud in progress, so the page sends the user to the main menu.
        super.beforeEnter(beforeEnterEvent);
        if (this.tpSolicitud == TpSolicitud.NUL || this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
            return;
        }
        // Edits write straight through to the session bean, so they survive the trip to "identificador-pf".
        solicitudBinder.setBean(solicitudBean);
        // The Validar buttons are set from the stored flags before the user can edit anything.
        actualizarVerificaciones();
        // Provinces are fetched again on every entry, and setItemsConservandoValor keeps the
        // stored province.
        cargarProvincias();
    }
}
