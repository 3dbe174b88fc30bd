/*
 * Runs the first step of a credit request in Vaadin. The operator picks the client's actividad
 * fiscal and fills in the fields for a JUR or a FIS client, and HIP requests also keep a list of
 * codeudores. The constructor reads the request type and client category from the shared
 * SolicitudBean, then builds the fields, binders and layout in a set order. beforeEnter binds the
 * bean and redraws the codeudor buttons. Client-side edits call processChanges, which gates
 * Validar. Validar writes the form into the bean and navigates to the calificacion route. The save
 * hook writes the bean and stores it asynchronously before a pending navigation proceeds.
 */
package com.obsania.application.views.moduloCommons.Forms.S01Solicitud;

import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.cliente.Codeudor;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.EstadoCivil;
import com.obsania.application.data.model.enums.Genero;
import com.obsania.application.data.model.enums.Nacionalidad;
import com.obsania.application.data.model.enums.Parentesco;
import com.obsania.application.data.model.enums.SituacionTributaria;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Forms.S02Calificacion.S02Calificacion;
import com.obsania.application.views.moduloCommons.Forms.s06ConsultaSolicitudes.S06ConsultaSolictudesRequestView;
import com.obsania.application.views.moduloCommons.Sections.Sidebar;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloCommons.Utils.ValidatorUtils;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.binder.ValidationException;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.theme.lumo.LumoIcon;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * The main route and its three aliases all open this view. The request type comes from the bean,
 * not from the URL, so each alias gets its layout from tpSolicitud.
 */
@PageTitle("Alta de Solicitud")
@PreserveOnRefresh
@Route(value = "solicitud-alta-sgr", layout = MainLayout.class)
@RouteAlias.Container(value = {
        @RouteAlias(value = "solicitud-alta-hip", layout = MainLayout.class),
        @RouteAlias(value = "solicitud-alta-pre", layout = MainLayout.class),
        @RouteAlias(value = "solicitud-alta-per", layout = MainLayout.class)
}
)
@RolesAllowed(value = {"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@CssImport(value = "./styles/hip-alta-solicitud-layout.css")
@Uses(Icon.class)
public class S01AltaSolicitud extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    // An instance logger rather than a static one. It is used for the error logs in the catch
    // blocks and for the info logs on save and on actividad changes.
    Logger logger = LoggerFactory.getLogger(S01AltaSolicitud.class);
    // Used only by the save hook, which calls its asynchronous save and reacts to the returned
    // future.
    private final SolicitudProxiServiceImpl solicitudProxiService;

    // Common Fields
    private ComboBox<EstadoCivil> fisEstadoCivilComboBox= new ComboBox<>();
    // The fis* fields are configured, bound and placed only for FIS clients. The jur* fields are
    // handled the same way only for JUR clients. Both sets exist as instances either way, so
    // processChanges can read whichever set is active.
    private final DatePicker fisFechaNacimientoDatePicker = new DatePicker();
    private ComboBox<Genero> fisGeneroComboBox= new ComboBox<>();
    private final TextField fisIngresoPromedioMensualTextField = new TextField();
    private ComboBox<Nacionalidad> fisNacionalidadComboBox = new ComboBox<>();
    private ComboBox<SituacionTributaria> fisSituacionTributariaComboBox= new ComboBox<>();

    // Lists the client's own activities. Selecting one copies its codigo into the read-only field
    // below it.
    private ComboBox<ActividadFiscal> actividadFiscalComboBox = new ComboBox();
    private TextField actividadFiscalCodigo= new TextField();

    // JUR balance date. Filling it counts toward enabling Validar, but the binder binds it with no
    // validator.
    private final DatePicker jurFechaCierreBalanceDatePicker = new DatePicker();
    private final TextField jurPatrimonioNetoTextField = new TextField();
    private final TextField jurResultaDespuesImpuestosTextField = new TextField();

    private final TextField jurVentasTextField = new TextField();


    //Inicio - Formulario Codeudores
    private final TextField codNombreCompletoTextField = new TextField("Nombre completo");
    // The cod* fields belong to the sidebar form and are bound to a Codeudor, not to the request
    // bean. They are configured and bound only for HIP requests.
    private final ComboBox<TipoDeDocumento> codTipoDeDocumentoComboBox = new ComboBox<>("Tipo de Documento");
    private final TextField codDocumentoTextField = new TextField("DNI/CUIT/CUIL");
    private final DatePicker codFechaNacimientoDatePicker = new DatePicker("Fecha de nacimiento");
    private final ComboBox<EstadoCivil> codEstadoCivilComboBox = new ComboBox<>("Estado civil");
    private final ComboBox<Nacionalidad> codNacionalidadComboBox = new ComboBox<>("Nacionalidad");
    private final ComboBox<Genero> codGeneroCodeudorComboBox = new ComboBox<>("Género");
    private final TextField codIngresoPromedioMensualTextField = new TextField("Ingresos mensuales promedio");
    private final ComboBox<SituacionTributaria> codSituacionTributariaComboBox = new ComboBox<>("Situación tributaria");
    private final ComboBox<Parentesco> codParentescoComboBox = new ComboBox<>("Parentesco");
    private final Checkbox codPEPCheckBox = new Checkbox("Persona Expuesta Políticamente");
    // A hidden field bound to the codeudor's identificador. It carries the id through readBean and
    // writeBean, so currentCodeudor keeps its id after editing, and a new one keeps zero.
    private final BigDecimalField codIndentificador=new BigDecimalField();
    //Fin   - Formulario Codeudores

    private Button validateButton;

    // Holds one button per codeudor. Each button's component id is the codeudor's identificador as
    // text, which is how edits and deletions find it. It is created only when the HIP codeudor
    // section is built.
    private HorizontalLayout horizontalLayoutCodeudores;
    // Created only for HIP requests. Its save, cancel and delete handlers are the confirmar,
    // cancelar and eliminar methods, and other code enables, shows, opens and closes its buttons.
    private Sidebar formularioCodeudorSidebar;

    // The route-scoped bean owned by MainLayout, shared with the superclass and with later steps.
    // It holds the request, the client, the intermediario limits and the codeudores list.
    private SolicitudBean solicitudBean;

    private Binder<SolicitudBean> solicitudBinder;
    private Binder<Codeudor> codeudorBinder;

    // The activity selected when the view was entered. Validar compares the bean's selection
    // against it to decide whether the product must be invalidated. It stays null if no activity
    // with a non-empty codigo was selected.
    private ActividadFiscal actividadFiscalActual;

    // The codeudor the sidebar is editing. A new one has identificador zero, while an existing one
    // is the same object held in the request's list. Cancel and delete set it back to null.
    private Codeudor currentCodeudor;
    // The highest identificador in use. A new codeudor gets this plus one. For example, if the
    // loaded ids are 3 and 7, this becomes 7 and the next new codeudor gets 8.
    private BigDecimal lastIdCodeudor=new BigDecimal(0);
    // NUL when the bean's type code is not recognised. In that case the constructor builds nothing
    // and beforeEnter reroutes away.
    private TpSolicitud tpSolicitud;
    // Suffix appended to "calificacion" when Validar navigates. For example, HIP navigates to
    // "calificacion-hip". An unmapped type such as NUL gets an empty suffix.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );
    // Targets the superclass may leave to without a warning. It is returned as-is for every
    // target.
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S02Calificacion.class,
            InternalServerError.class
    ));

    // Keeps the last save future. The callbacks chained onto it handle the result.
    CompletableFuture<Void> saveSolicitudCompletableFuture;

    // The bean is injected with MainLayout as its route-scope owner. It therefore lives as long as
    // MainLayout stays in the navigation chain, which lets the steps share the same request.
    public S01AltaSolicitud(AuthenticatedUser authenticatedUser,
                            SolicitudProxiServiceImpl solicitudProxiService,
                            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser,solicitudBean);
        this.solicitudProxiService = solicitudProxiService;
        this.solicitudBean=solicitudBean;

        //Verificamos Tipo de Solicitud en bean
        Optional<TpSolicitud> tpSolicitudOpt=TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        // An unknown or unparsable type code falls back to NUL instead of failing construction.
        tpSolicitud=tpSolicitudOpt.orElse(TpSolicitud.NUL);
        // Only a known type builds the view. Order matters here: createFieldsCommons creates
        // validateButton, which crearFooter places, and the HIP codeudor fields and binder are
        // created before the layout that shows them.
        if(tpSolicitud!=TpSolicitud.NUL){
            logger.error("DEV ---- No es Nulo");
            //Creamos Componentes
            createFieldsCommons(this.solicitudBean.getSolicitud().getCliente().getCategoriaCliente());
            //Creamos Datos del Codeudor
            if(tpSolicitud==TpSolicitud.HIP){createFieldsCodeudor();}
            //Creamos Binder
            createBindersCommons(this.solicitudBean.getSolicitud().getCliente().getCategoriaCliente());
            //Creamos Binder Codeduores
            if(tpSolicitud==TpSolicitud.HIP)createCodeudorBinders();
            //Creamos Layout Basado en Bean Solicitud de Credito
            this.addClassNames("p-xl");
            // An empty request number means a new request. For example, a FIS client gives "Alta
            // de Solicitud - <category description>", while request 123 gives "Solicitud Nro. 123
            // - <category description>".
            String title =  this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()?
                    String.format("Alta de Solicitud - %s",solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion()):
                    String.format("Solicitud Nro. %s - %s",this.solicitudBean.getSolicitud().getNumeroDeSolicitud(),solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());
            // When the view was opened from the request consultation view, the back link returns
            // there. Otherwise a generic back link is built from this class and the request type.
            if(solicitudBean.getViewCaller()==S06ConsultaSolictudesRequestView.class)
                this.addPreview(CommonFormUtil.createTituloFormConVolver(title,solicitudBean.getViewCaller(),FontSize.XLARGE));
            else
                this.addPreview(CommonFormUtil.createTituloFormConVolverNew(title,this.getClass(),FontSize.XLARGE,tpSolicitud,false));

            // Each type adds its own stepper, marked at the SOLICITUD step, then the main form and
            // the footer. HIP and PRE pass the intermediario's insurance flag to their stepper.
            // Only HIP adds the codeudor section and the sidebar.
            switch (tpSolicitud){
                case SGR:
                        this.add(
                                SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.SOLICITUD),
                                this.createFormPrincipal(),
                                crearFooter());
                    break;
                case HIP:
                        // The sidebar is added last, after the footer. Its position in the layout
                        // does not affect when it opens, because it is opened explicitly from the
                        // codeudor buttons.
                        this.add(
                                HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.SOLICITUD,this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                                createFormPrincipal(),
                                createFormCodeudores(),
                                crearFooter(),
                                crearFormularioCodeudor());
                    break;
                case PRE:
                        this.add(
                                PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.SOLICITUD,this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()),
                                this.createFormPrincipal(),
                                crearFooter());

                    break;
                case PER:
                        this.add(
                              PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.SOLICITUD),
                                this.createFormPrincipal(),
                                crearFooter());
                    break;
                default:
                    // Any enum value outside the four handled types only logs, leaving the view
                    // with just its title.
                    logger.error("Tipo de Solicitud Invalida");
            }
        }else
            logger.error("DEV ---- Es Nulo");
    }

    //--------------------------Sectores de la Pantalla-----------------------------------
    private Component createFormPrincipal() {
        // Wraps the applicant panel in a padded, shadowed column container.
        Layout formLayout = new Layout(crearDatosSolicitanteForm());

        formLayout.addClassNames( "p-l", "shadow-l", "pt-xl");
        formLayout.setBoxSizing(BoxSizing.BORDER);
        formLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return formLayout;
    }

    private Component createFormCodeudores() {
        // Same card as the main form, with a top margin so it sits apart from the applicant card.
        Layout formLayout = new Layout(crearCodeudoresForm());

        formLayout.addClassNames("mt-l", "p-l", "shadow-l", "pt-xl");
        formLayout.setBoxSizing(BoxSizing.BORDER);
        formLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return formLayout;
    }

    //--------------------------Layout----------------------------------------------------
    private Component crearDatosSolicitanteForm() {

        // Shared title for both client categories. It spans the full grid width in each layout.
        H2 title = new H2("Datos del Solicitante");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // Stays empty if the client is neither JUR nor FIS, so the card renders with no content.
        Layout titularDatosTabPanel = new Layout();
        if (solicitudBean.getSolicitud().getCliente().getCategoriaCliente().equals(CategoriaCliente.JUR))
        {
            // A read-only label and value pair. The label uses the client's tax id type and the
            // value is the formatted tax id number.
            Layout cuitValue = createColumnInformation(String.format("Número de %s",this.solicitudBean.getSolicitud().getCliente().getTaxIdType()),ConverterUtil.formatTaxId(solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
            Layout razonSocialValue = createColumnInformation("Razón social", solicitudBean.getSolicitud().getCliente().getRazonSocial());
            Layout naturalizaJuridicaValue =createColumnInformation("Naturaleza Jurídica",solicitudBean.getSolicitud().getCliente().getNaturalezaJuridica());

            // The JUR panel holds read-only client data, the actividad pair, the four balance
            // fields, and the progress bar from the superclass that the save hook shows.
            titularDatosTabPanel = new Layout(
                    title,
                    cuitValue,
                    razonSocialValue,
                    naturalizaJuridicaValue,
                    actividadFiscalComboBox,
                    actividadFiscalCodigo,
                    jurFechaCierreBalanceDatePicker,
                    jurPatrimonioNetoTextField,
                    jurResultaDespuesImpuestosTextField,
                    jurVentasTextField,
                    progressBar
            );
            titularDatosTabPanel.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            // The panel is a column on small screens and a grid from the LARGE breakpoint.
            titularDatosTabPanel.setDisplay(Breakpoint.LARGE, Display.GRID);
            titularDatosTabPanel.setColumnGap(Gap.MEDIUM);
            titularDatosTabPanel.setGridColumns(GridColumns.COLUMNS_4);
            // In the four-column grid, these items span two columns, so they sit two per row. The
            // remaining read-only values take one column each.
            titularDatosTabPanel.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2,
                                                   cuitValue,
                                                   actividadFiscalComboBox,
                                                   actividadFiscalCodigo,
                                                   jurFechaCierreBalanceDatePicker,
                                                   jurPatrimonioNetoTextField,
                                                   jurResultaDespuesImpuestosTextField,
                                                   jurVentasTextField);
            titularDatosTabPanel.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        }
        // A separate if rather than else-if. The two categories are exclusive in practice, so at
        // most one branch replaces the empty panel.
        if (solicitudBean.getSolicitud().getCliente().getCategoriaCliente().equals(CategoriaCliente.FIS)) {
            //titulo
            Layout cuitValue = createColumnInformation(String.format("Número de %s",this.solicitudBean.getSolicitud().getCliente().getTaxIdType()),ConverterUtil.formatTaxId(solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
            Layout nombreClienteValue = createColumnInformation("Nombre", solicitudBean.getSolicitud().getCliente().getNombre());

            // The FIS panel reuses the same actividad fields and progress bar as the JUR panel,
            // adding the personal fis* fields after them.
            titularDatosTabPanel = new Layout(
                    title,
                    cuitValue,
                    nombreClienteValue,
                    actividadFiscalComboBox,
                    actividadFiscalCodigo,
                    fisEstadoCivilComboBox,
                    fisFechaNacimientoDatePicker,
                    fisGeneroComboBox,
                    fisIngresoPromedioMensualTextField,
                    fisNacionalidadComboBox,
                    fisSituacionTributariaComboBox,
                    progressBar
            );
            titularDatosTabPanel.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            titularDatosTabPanel.setDisplay(Breakpoint.LARGE, Display.GRID);
            titularDatosTabPanel.setColumnGap(Gap.MEDIUM);
            // Two columns with single-column items, so fields pair up row by row on large screens.
            titularDatosTabPanel.setGridColumns(GridColumns.COLUMNS_2);
            titularDatosTabPanel.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL,title);
        }
        return titularDatosTabPanel;
    }

    // Builds the codeudor row: the title, the container of codeudor buttons, and the add button.
    // The row wraps when it runs out of width.
    private Component crearCodeudoresForm() {

        H2 title = new H2("Codeudores:");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        Button addCodeudorButton=new Button("Agregar Codeudor", LumoIcon.PLUS.create());
        addCodeudorButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        addCodeudorButton.addClassNames( "mt-s", "ml-l");
        // The intersection cast makes the lambda serializable, as the other listeners here do. The
        // view is held across refreshes through PreserveOnRefresh.
        addCodeudorButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable)  click-> this.agregarCodeudor());

        // Assigned here, so this method must run before udpateContain touches the container or a
        // codeudor button is created.
        horizontalLayoutCodeudores=new HorizontalLayout();
        horizontalLayoutCodeudores.addClassNames("p-s", "ml-l");

        Layout titularDatosTabPanel = new Layout(
                title,
                horizontalLayoutCodeudores,
                addCodeudorButton
        );

        titularDatosTabPanel.setFlexDirection(FlexLayout.FlexDirection.ROW);
        titularDatosTabPanel.addClassNames("gap-m");
        titularDatosTabPanel.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        titularDatosTabPanel.setAlignItems(FlexComponent.Alignment.START);
        titularDatosTabPanel.addClassName("responsive-layout");

        return titularDatosTabPanel;
    }

    private Component crearFormularioCodeudor() {
        // The three handlers receive the sidebar's button click events. The sidebar gets its form
        // components from createForm.
        formularioCodeudorSidebar=new Sidebar(
                "Datos del Codeudor",
                "Complete los siguientes datos del codeudor:",
                event->confirmarCodeudorChanges(event),
                event -> cancelarCodeudorChanges(event),
                event -> eliminarCodeudorChanges(event),
                createForm());
        return this.formularioCodeudorSidebar    ;
    }

    private Component[] createForm(){
        // The array order sets the order of the fields in the sidebar. The hidden identificador
        // field is included so it takes part in the form.
        return new Component[]{codNombreCompletoTextField,
                            codTipoDeDocumentoComboBox,
                            codDocumentoTextField,
                            codFechaNacimientoDatePicker,
                            codEstadoCivilComboBox,
                            codNacionalidadComboBox,
                            codGeneroCodeudorComboBox,
                            codIngresoPromedioMensualTextField,
                            codSituacionTributariaComboBox,
                            codParentescoComboBox,
                            codPEPCheckBox,
                            codIndentificador};
    }

    // Builds a non-editable two-line block: an H3 label above a secondary-styled span. The block
    // grows to fill its row.
    private Layout createColumnInformation(String title, String value) {

        Layout primary = new Layout(new H3(title));
        primary.setAlignItems(FlexComponent.Alignment.CENTER);
        primary.setGap(Gap.SMALL);
        primary.setVisible(true);


        Layout secondary = new Layout(new Span(value));
        secondary.addClassNames("text-l", "text-secondary");
        secondary.setVisible(true);

        Layout column = new Layout(primary, secondary);
        column.addClassNames( "py-m");
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        column.setFlexGrow( 1, column);
        return column;
    }

    private Component crearFooter() {
        // Reads validateButton at call time, so createFieldsCommons must already have created it.
        Layout footer = new Layout(this.validateButton);
        footer.addClassNames( "mb-s", "mt-xl", "items-center");
        footer.setColumnGap(Gap.MEDIUM);
        footer.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footer.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return footer;
    }

    //---------Sobrecarga de funciones-----------------------------------------
    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        // The target is ignored. Every call returns the same list of allowed exit screens.
        return pantallasDeSalidaPermitidaSinAviso;
    }

    //   Private Functions

    private void udpateContain(){
        //Asignamos Bean Solicitud al Binder
        solicitudBinder.setBean(this.solicitudBean);

        //Asignamos estado de Actividad
        if(this.actividadFiscalComboBox.getValue()!=null && !this.actividadFiscalComboBox.getValue().getCodigo().isEmpty()){
            // setBean has just filled the combo from the bean, so this captures the activity in
            // force on entry. A later change at Validar can then be detected.
            actividadFiscalActual= this.actividadFiscalComboBox.getValue();
        }

        //Asignamos Bean Codeudor a los Datos del Binder
        if(!this.solicitudBean.getSolicitud().getCodeudores().isEmpty()) {
            // Clears the old buttons before redrawing, so re-entering the view does not duplicate
            // them. With an empty list, nothing is cleared or drawn.
            horizontalLayoutCodeudores.removeAll();
            this.solicitudBean.getSolicitud().getCodeudores().forEach(
                    codeudor -> {
                        // Resets each codeudor's identificador to its stored id, so buttons,
                        // lookups and duplicate checks use the same key.
                        codeudor.setIdentificador(BigDecimal.valueOf(codeudor.getId()));
                        crearElementoCodeudor(codeudor);
                        // Keeps the highest id seen. For example, after ids 2, 5 and 4 it holds 5,
                        // so the next codeudor added gets 6.
                        lastIdCodeudor=new BigDecimal(Long.max(lastIdCodeudor.longValue(),codeudor.getId()));
                    });

        }
        // Re-evaluates Validar once from the values just loaded. Programmatic setValue calls from
        // setBean do not trigger the client-only listeners.
        processChanges();
    }

    private void createBindersCommons(CategoriaCliente categoriaCliente){
        //Binder bean Solicitud
        solicitudBinder=new Binder<>(SolicitudBean.class);
        //Actividad Fiscal
        solicitudBinder.forField(actividadFiscalComboBox).bind("solicitud.actividadFiscalSeleccionada");
        // Both actividad fields use nested property paths on the bean. The code field is read-only
        // and is filled from the selected activity's codigo.
        solicitudBinder.forField(actividadFiscalCodigo).bind("solicitud.actividadFiscalSeleccionada.codigo");
        //Campos Juridicos
        if (categoriaCliente.equals(CategoriaCliente.JUR)) {
            // The balance date has no converter or validator. Leaving it empty blocks only
            // Validar, through processChanges.
            solicitudBinder.forField(jurFechaCierreBalanceDatePicker).bind("solicitud.cliente.jurFechaCierreBalance");
            // asRequired runs before the sign check, so the check always sees a non-null amount.
            // Zero is accepted, while a negative net worth is rejected.
            solicitudBinder.forField(jurPatrimonioNetoTextField)
                           .withConverter(ConverterUtil.createConverterStringBigDecimal())
                           .asRequired("Se requiere informar monto.")
                           .withValidator((SerializablePredicate<BigDecimal> & Serializable)  value-> value.signum() >= 0, "Se requiere informar monto.")
                           .bind("solicitud.cliente.jurPatrimonioNeto");
            // Unlike the other two amounts, the result after taxes may be negative. Its allowed
            // characters include a minus sign, and its validator only checks for a value.
            solicitudBinder.forField(jurResultaDespuesImpuestosTextField)
                           .withConverter(ConverterUtil.createConverterStringBigDecimal())
                           .asRequired("Se requiere informar monto.")
                           .withValidator((SerializablePredicate<BigDecimal> & Serializable) value-> value != null, "Se requiere informar monto.")
                           .bind("solicitud.cliente.jurResultaDespuesImpuestos");
            // Sales must be zero or more. An empty field fails asRequired first, with the same
            // message.
            solicitudBinder.forField(jurVentasTextField)
                           .withConverter(ConverterUtil.createConverterStringBigDecimal())
                           .asRequired("Se requiere informar monto.")
                           .withValidator((SerializablePredicate<BigDecimal> & Serializable) value-> value.signum() >= 0, "Se requiere informar monto.")
                           .bind("solicitud.cliente.jurVentas");
        }
        //Campos Personales
        if (categoriaCliente.equals(CategoriaCliente.FIS)) {
            solicitudBinder.forField(fisEstadoCivilComboBox).bind("solicitud.cliente.fisEstadoCivil");
            // Null passes here; emptiness is enforced by processChanges instead. Otherwise the
            // date must fall strictly before today minus the intermediario's minimum age. With a
            // minimum of 18, a birth date exactly 18 years before today fails, and one day earlier
            // passes.
            solicitudBinder.forField(fisFechaNacimientoDatePicker)
                           .withValidator((SerializablePredicate<LocalDate> & Serializable) value-> value == null || value.isBefore(LocalDate.now().minusYears(solicitudBean.getSolicitud().getIntermediario().getEdadMinimaSolicitante().intValue())), "El solicitante debe tener 18 años o más")
                           .bind("solicitud.cliente.fisFechaNacimiento");
            solicitudBinder.forField(fisGeneroComboBox).bind("solicitud.cliente.fisGenero");
            // Same amount rule as the JUR figures: required, and zero or more.
            solicitudBinder.forField(fisIngresoPromedioMensualTextField)
                           .withConverter(ConverterUtil.createConverterStringBigDecimal())
                           .asRequired("Se requiere informar monto.")
                           .withValidator((SerializablePredicate<BigDecimal> & Serializable) value-> value.signum() >= 0, "Se requiere informar monto.")
                           .bind("solicitud.cliente.fisIngresoPromedioMensual");
            solicitudBinder.forField(fisNacionalidadComboBox).bind("solicitud.cliente.fisNacionalidad");
            solicitudBinder.forField(fisSituacionTributariaComboBox).bind("solicitud.cliente.fisSituacionTributaria");
        }

    }

    private void createCodeudorBinders() {
        //Binder para Codeudor
        codeudorBinder = new Binder<>(Codeudor.class);

        // Binds the hidden id field. readBean copies the codeudor's identificador into it, and
        // writeBean copies it back.
        codeudorBinder.forField(this.codIndentificador).bind("identificador");

        // Required, and at most 100 characters. The length check can call length() safely because
        // asRequired is applied only after it in the chain... the value passed is the field's
        // string, which a TextField does not give as null.
        codeudorBinder.forField(this.codNombreCompletoTextField)
                      .asRequired("El nombre completo es obligatorio")
                      .withValidator((SerializablePredicate<String> & Serializable) value -> value.length() <= 100, "El nombre no debe exceder 100 caracteres")
                      .bind("codNombreCompleto");

        // The document type has no validator of its own. Its current value drives both the number
        // check and the conversion below.
        codeudorBinder.forField(this.codTipoDeDocumentoComboBox).bind("codTaxIdType");

        // Validation reads the type selected at the moment it runs, through the type field's
        // binding. If that binding is missing, every number is rejected.
        codeudorBinder.forField(this.codDocumentoTextField)
                      .withValidator((SerializablePredicate<String> & Serializable) value -> {
                                                        if(codeudorBinder.getBinding("codTaxIdType").isPresent())
                                                        {
                                                            var taxIdType=codeudorBinder.getBinding("codTaxIdType").get();
                                                            var taxIdTypeValue=(TipoDeDocumento)taxIdType.getField().getValue();
                                                            return ValidatorUtils.verificarNumeroDeDocumento(taxIdTypeValue,value);
                                                        }
                                                        else
                                                        {
                                                            return false;
                                                        }
                                                    }, "Ingrese un número de documento válido")
                     .asRequired("Se requiere informar Documento")
                     .withConverter(ConverterUtil.createConverterTaxTypeAndTaxId(
                                                                                 ()->{
                                                                                             // The converter also asks for the current type when
                                                                                             // it converts. A null type is passed on when the
                                                                                             // binding is missing.
                                                                                             if(codeudorBinder.getBinding("codTaxIdType").isPresent()) {
                                                                                                    var taxIdType=codeudorBinder.getBinding("codTaxIdType").get();
                                                                                                    return (TipoDeDocumento)taxIdType.getField().getValue();
                                                                                             }
                                                                                             return null;
                                                                                         }
                                                                                )
                                  )
                     .bind("codTaxIdNumber");

        // Same age rule as the applicant, with the same intermediario minimum. Null passes, and
        // the Save button gate covers the empty case.
        codeudorBinder.forField(this.codFechaNacimientoDatePicker)
                      .withValidator((SerializablePredicate<LocalDate> & Serializable) value -> value == null || value.isBefore(LocalDate.now().minusYears(solicitudBean.getSolicitud().getIntermediario().getEdadMinimaSolicitante().intValue())), "El codeudor debe tener 18 años o más")
                      .bind("codFechaNacimiento");

        codeudorBinder.forField(this.codEstadoCivilComboBox).bind("codEstadoCivil");

        codeudorBinder.forField(this.codNacionalidadComboBox).bind("codNacionalidad");

        codeudorBinder.forField(this.codGeneroCodeudorComboBox).bind("codGenero");

        // Codeudor income follows the same rule as the other amounts: required, and zero or more.
        codeudorBinder.forField(this.codIngresoPromedioMensualTextField)
                    .withConverter(ConverterUtil.createConverterStringBigDecimal())
                    .asRequired("Se requiere informar monto.")
                    .withValidator((SerializablePredicate<BigDecimal> & Serializable) value -> value.signum() >= 0, "Se requiere informar monto.")
                    .bind("codIngresoPromedioMensual");

        codeudorBinder.forField(this.codSituacionTributariaComboBox).bind("codSituacionTributaria");

        codeudorBinder.forField(this.codParentescoComboBox).bind("codParentesco");

        // PEP is the only codeudor field not required by processCodeudorChanges, so an unchecked
        // box never blocks Save.
        codeudorBinder.forField(this.codPEPCheckBox).bind("codPEP");
    }

    // Enables Validar from emptiness alone. Binder validity is checked later, when Validar writes
    // the bean and catches a ValidationException.
    private void processChanges(){
        // A JUR client needs the actividad, the code and all four balance fields filled. No
        // codeudor count is checked in this branch.
        if (solicitudBean.getSolicitud().getCliente().getCategoriaCliente().equals(CategoriaCliente.JUR))
        {
            this.validateButton.setEnabled(!this.actividadFiscalComboBox.isEmpty()
                                          &&!this.actividadFiscalCodigo.isEmpty()
                                          &&!this.jurFechaCierreBalanceDatePicker.isEmpty()
                                          &&!this.jurPatrimonioNetoTextField.isEmpty()
                                          &&!this.jurResultaDespuesImpuestosTextField.isEmpty()
                                          &&!this.jurVentasTextField.isEmpty()
            );
        }
        if (solicitudBean.getSolicitud().getCliente().getCategoriaCliente().equals(CategoriaCliente.FIS))
        {
            // A FIS client needs all personal fields filled. For HIP it also needs at least the
            // intermediario's minimum number of codeudores. For example, with a minimum of 1 and
            // an empty list, Validar stays disabled.
            this.validateButton.setEnabled(!this.actividadFiscalComboBox.isEmpty()
                                            &&!this.actividadFiscalCodigo.isEmpty()
                                            &&!this.fisEstadoCivilComboBox.isEmpty()
                                            &&!this.fisFechaNacimientoDatePicker.isEmpty()
                                            &&!this.fisGeneroComboBox.isEmpty()
                                            &&!this.fisIngresoPromedioMensualTextField.isEmpty()
                                            &&!this.fisNacionalidadComboBox.isEmpty()
                                            &&!this.fisSituacionTributariaComboBox.isEmpty()
                                            && (!tpSolicitud.equals(TpSolicitud.HIP)||(tpSolicitud.equals(TpSolicitud.HIP)&& solicitudBean.getSolicitud().getCodeudores().size()>=solicitudBean.getSolicitud().getIntermediario().getHipotecarioMinCodeudores().intValue()))
            );
        }
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The superclass handling runs first. Rerouting or loading happens only after it.
        super.beforeEnter(beforeEnterEvent);
        // A NUL type means the constructor built nothing, which the log ties to a page refresh.
        // The view reroutes to mainMenu instead of binding an unusable form.
        if(tpSolicitud==TpSolicitud.NUL){
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
            return;
        }
        // Binds the bean and redraws the codeudores on each entry into the view.
        udpateContain();
    }

    //   Actividad Fiscal
    private void processFieldsActividadChanged(AbstractField.ComponentValueChangeEvent<ComboBox<ActividadFiscal>, ActividadFiscal> event) {
        // Reads the combo directly rather than the event value. Both hold the same new selection
        // when this listener runs.
        ActividadFiscal valorIngresado=actividadFiscalComboBox.getValue();
        // A cleared selection only re-evaluates Validar, which disables it because the combo is
        // empty.
        if(valorIngresado!=null){
            logger.info("Actividad Fiscal seleccionada: '{}'  ",valorIngresado.getDescripcion());
            if(this.getUI().isPresent())
            {
                // The code copy and the re-check run through UI.access, which takes the session
                // lock. Only the attached case copies the code.
                this.getUI().get().access(
                        (Command & Serializable) () -> {
                            actividadFiscalCodigo.setValue(valorIngresado.getCodigo());
                            this.processChanges();
                        }
                );
            }else{
                // With no UI attached, the code is not copied. The combo is only cleared of its
                // invalid mark.
                this.actividadFiscalComboBox.setInvalid(false);
            }
        }else{
            this.processChanges();
        }
    }

    //  Formulario Codeudor
    private void processCodeudorChanges(){
        // Enables Save only when every required codeudor field has a value. The PEP box and the
        // hidden id field are left out.
        this.formularioCodeudorSidebar.getSave().setEnabled(!codNombreCompletoTextField.isEmpty()
                                                            &&!codTipoDeDocumentoComboBox.isEmpty()
                                                            &&!codDocumentoTextField.isEmpty()
                                                            &&!codFechaNacimientoDatePicker.isEmpty()
                                                            &&!codEstadoCivilComboBox.isEmpty()
                                                            &&!codNacionalidadComboBox.isEmpty()
                                                            &&!codGeneroCodeudorComboBox.isEmpty()
                                                            &&!codIngresoPromedioMensualTextField.isEmpty()
                                                            &&!codSituacionTributariaComboBox.isEmpty()
                                                            &&!codParentescoComboBox.isEmpty());
    }

    private void agregarCodeudor() {
        // Refuses to open the form once the list size equals the intermediario's maximum. For
        // example, with a maximum of 3 and three codeudores, only the error notice appears.
        if(solicitudBean.getSolicitud().getCodeudores().size()==this.solicitudBean.getSolicitud().getIntermediario().getHipotecarioMaxCodeudores().intValue()){
            Notification notification = Notification.show("Se ha alcanzado el máximo de la cantidad de codeudores");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }else{
            // A new codeudor starts with identificador zero, which marks it as new when the form
            // is confirmed.
            currentCodeudor=new Codeudor();
            currentCodeudor.setIdentificador(new BigDecimal(0));
            // readBean fills the form without linking it to the bean. Typed values reach the
            // codeudor only through writeBean on confirm, so cancelling leaves it untouched.
            this.codeudorBinder.readBean(currentCodeudor);

            // Save starts disabled until processCodeudorChanges sees every required field filled.
            // Delete is hidden because a new codeudor is not in the list yet.
            formularioCodeudorSidebar.getSave().setEnabled(false);
            formularioCodeudorSidebar.getDelete().setVisible(false);
            formularioCodeudorSidebar.open();
            this.codNombreCompletoTextField.focus();
        }
    }

    private void confirmarCodeudorChanges(ClickEvent event) {
        // Any exception inside, including a ValidationException from writeBean, is logged and
        // shown as a notification. The sidebar stays open.
        try {
            // Runs every codeudor binding, including the document check against the selected type.
            // An invalid form leaves the sidebar open with its error marks.
            if( codeudorBinder.validate().isOk()) {
                //Actualizamos la informacion del codeudor
                Codeudor codeudorEditado = new Codeudor();
                // Writes into a scratch copy first, so the duplicate check can see the converted
                // tax number without changing currentCodeudor.
                codeudorBinder.writeBean(codeudorEditado);

                //Chequeamos si ya existe otro codeudor con el mismo documento
                boolean documentoDuplicado = solicitudBean.getSolicitud().getCodeudores().stream().anyMatch(
                            codeudor -> !codeudor.getIdentificador().equals(currentCodeudor.getIdentificador()) && codeudor.getCodTaxIdNumber().equals(codeudorEditado.getCodTaxIdNumber())
                );

                // A duplicate is another codeudor, with a different identificador, that has the
                // same tax number. A new codeudor has id zero, so it is compared against every
                // entry.
                if (documentoDuplicado) {
                        //Si exite duplicado marcamos el campo documento como invalido
                        codDocumentoTextField.setErrorMessage("Ya existe un codeudor con mismo documento");
                        // Marks the document field invalid and keeps the sidebar open. Focusing
                        // the field again clears the mark.
                        codDocumentoTextField.setInvalid(true);
                } else {
                    // An identificador of zero marks a codeudor created by agregarCodeudor. An
                    // existing one keeps its id and is edited in place by the writeBean
                    // below, because currentCodeudor is the same object held in the codeudores
                    // list.
                    codeudorBinder.writeBean(currentCodeudor);
                    if (currentCodeudor.getIdentificador().equals(BigDecimal.ZERO)) {
                        //Es un nuevo Codeudor y lo agregamos a la prestación
                        lastIdCodeudor = lastIdCodeudor.add(BigDecimal.ONE);
                        // Gives the new codeudor the next id. For example, if lastIdCodeudor is 7,
                        // the new codeudor gets 8, and so does its button id "8".
                        currentCodeudor.setIdentificador(lastIdCodeudor);
                        // Links the codeudor to the request before adding it to the request's
                        // list.
                        currentCodeudor.setSolicitud(solicitudBean.getSolicitud());

                        crearElementoCodeudor(currentCodeudor);
                        solicitudBean.getSolicitud().getCodeudores().add(currentCodeudor);
                    } else {
                        // For an existing codeudor, the list entry has already been updated in
                        // place. Only its button label needs refreshing, and it is found by the id
                        // text.
                        String identificadorSel = currentCodeudor.getIdentificador().toString();
                        horizontalLayoutCodeudores.getChildren()
                                .filter(component -> component instanceof Button)
                                .filter(component -> identificadorSel.equals(component.getId().orElse(null)))
                                .findFirst()
                                .ifPresent(component -> {
                                    ((Button) component).setText(currentCodeudor.getCodNombreCompleto());
                                    ((Button) component).setAriaLabel(currentCodeudor.getCodNombreCompleto());
                                });
                    }
                    //Cerramos el panel
                    formularioCodeudorSidebar.close();
                    //Actualizar estado Habilita paso 2
                    processChanges();
                }
            }
        }catch (Exception ex){
            // Reached when writeBean throws, or when any other step in the confirm path fails.
            logger.error("Error en la Validacion de los datos ingresados: "+ex.getMessage(),ex);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }

    }

    private void cancelarCodeudorChanges(ClickEvent event) {
        // Dropping the reference is enough. readBean never linked the form to the codeudor, so
        // nothing needs reverting.
        currentCodeudor=null;
        formularioCodeudorSidebar.close();
    }

    private void eliminarCodeudorChanges(ClickEvent event) {
        // Componente con el id deseado
        String identificadorSel =currentCodeudor.getIdentificador().toString();
        // Verificar si hay al menos un componente con ese id
        Optional<Component> matchingComponent = horizontalLayoutCodeudores.getChildren()
                    .filter(component -> component instanceof Button)
                    .filter(component -> identificadorSel.equals(component.getId().orElse(null)))
                    .findFirst();
            // Delete is visible only after a codeudor button opened the sidebar, so
            // currentCodeudor is set here. The button and the list entry are both removed by its
            // identificador.
            matchingComponent.ifPresent(horizontalLayoutCodeudores::remove);
            // Removing the entry can bring the count below the HIP minimum. The processChanges
            // call below then disables Validar.
            solicitudBean.getSolicitud().getCodeudores().removeIf(codeudor -> codeudor.getIdentificador().equals(currentCodeudor.getIdentificador()));
            //Cerramos el panel
            formularioCodeudorSidebar.close();
            //Actualizar estado Habilita paso 2
            processChanges();
            //Actualizamos el Codeudor con Valor Null
            currentCodeudor=null;
    }

    // Looks up a codeudor by identificador with BigDecimal.equals, which compares scale as well as
    // value. The ids built here from longs all have scale zero.
    public Optional<Codeudor> obtenerCodeudorPorIdentificador(BigDecimal identificador) {
        //Lista de codeudores no inicializada
        if(solicitudBean.getSolicitud().getCodeudores()==null)
            return Optional.empty();

        // Returns the first match. Ids come from lastIdCodeudor, which only grows, so a new id
        // never repeats one in the list.
        return solicitudBean.getSolicitud().getCodeudores().stream()
                    .filter(codeudor -> codeudor.getIdentificador().equals(identificador))
                    .findFirst();
    }

    private void crearElementoCodeudor(Codeudor codeudor){
        // The button shows the codeudor's full name. Confirming an edit updates its text and aria
        // label.
        Button codeudorButton = new Button(codeudor.getCodNombreCompleto(), LineAwesomeIcon.USER_SOLID.create());
        // The identificador text becomes the component id. The edit, delete and click paths all
        // use it to find this codeudor again.
        codeudorButton.setId(codeudor.getIdentificador().toString());
        codeudorButton.addClassNames("text-secondary");
        codeudorButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        codeudorButton.setAriaLabel(codeudor.getCodNombreCompleto());

        //   Agregamos función a on_click
        codeudorButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable)  event -> {
            // Parses the button id back into a scale-zero BigDecimal. For example, "8" becomes 8,
            // which equals the stored identificador in the lookup below.
            BigDecimal identificadorSel =BigDecimal.valueOf(Long.parseLong(event.getSource().getId().get()));
            currentCodeudor=obtenerCodeudorPorIdentificador(identificadorSel).get();
            // Loads a copy of the codeudor's values into the form. The list entry changes only
            // when Save writes back into this same object.
            this.codeudorBinder.readBean(currentCodeudor);

            // Delete is shown because the codeudor already exists. The Save button keeps whatever
            // enabled state it last had.
            formularioCodeudorSidebar.getDelete().setVisible(true);
            formularioCodeudorSidebar.open();
        });

        // Buttons are appended in creation order, so they follow the order of the request's list
        // when redrawn on entry.
        horizontalLayoutCodeudores.add(codeudorButton);
    }

    //  Guardado de la Solicitud
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent ) {
        // Overrides the superclass save hook. It shows the indeterminate bar until the
        // asynchronous save reports back or fails early.
        this.progressBar.setVisible(true);
        //Avisar cuando se termine la tarea de persistencia
        UI ui = UI.getCurrent();
        // Verificar que ui no sea null
        if (ui == null) {
            // The UI is captured on the request thread because the callbacks run later, where
            // UI.getCurrent may not be available. Without it, the save is abandoned before
            // anything is written.
            this.progressBar.setVisible(false);
            // Mostrar un mensaje si la UI no está disponible (puede ser null)
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }
        // Writing the bean can throw ValidationException before the service is called. The catch
        // below then cancels any pending navigation.
        try{
                logger.info("Procesando Guardado de Solicitud...");
                //   Actualizamos el Binder con los campos del Bean
                solicitudBinder.writeBean(this.solicitudBean);

                // The save runs asynchronously with the bean's user and session information. The
                // callbacks push their UI updates through ui.access.
                saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(solicitudBean.getUser(),solicitudBean.getSessionInformation(),this.solicitudBean.getSolicitud())
                                                                        .thenAccept(solicitud -> ui.access(
                                                                                (Command & Serializable) () -> {
                                                                                    // Notificar por pantalla que se guardó OK mediante notificación
                                                                                    this.progressBar.setVisible(false);
                                                                                    // The success notice uses the request number from
                                                                                    // the saved request returned by the service.
                                                                                    logger.info("Solicitud {} almacenada",solicitud.getNumeroDeSolicitud());
                                                                                    Notification notification1=Notification.show(String.format("Solicitud %s almacenada",solicitud.getNumeroDeSolicitud()));
                                                                                    notification1.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                                                                                    notification1.setPosition(Notification.Position.MIDDLE);
                                                                                    // A null event means no navigation is pending.
                                                                                    // Otherwise the pending navigation continues only
                                                                                    // after the save succeeds.
                                                                                    if(beforeLeaveEvent!=null)
                                                                                        beforeLeaveEvent.getContinueNavigationAction().proceed();
                                                                                }))
                                                                        .exceptionally(ex -> {
                                                                                            // The failure stage also receives errors thrown by
                                                                                            // the success stage, because it is chained after
                                                                                            // thenAccept. It logs, notifies, hides the bar and
                                                                                            // cancels the pending navigation.
                                                                                            ui.access((Command & Serializable) () -> {
                                                                                                                                        logger.error(ex.getMessage(),ex);
                                                                                                                                        Notification notification1=Notification.show("No se ha podido generar la solicitud. Pruebe nuevamente o avise al administrador");
                                                                                                                                        notification1.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                                                                                                                        notification1.setPosition(Notification.Position.TOP_CENTER);
                                                                                                                                        this.progressBar.setVisible(false);
                                                                                                                                        if(beforeLeaveEvent!=null)
                                                                                                                                            beforeLeaveEvent.getContinueNavigationAction().cancel();
                                                                                                    });
                                                                                            // Returning null completes the future normally, so
                                                                                            // the failure does not spread to anything chained
                                                                                            // later.
                                                                                            return null; // Para indicar que el error fue manejado
                                        });
        }catch (Exception serviceException) {
            // A synchronous failure, such as validation in writeBean or an error from the service
            // call itself, lands here. The asynchronous callbacks never run in that case.
            logger.error(serviceException.getMessage(), serviceException);
            this.progressBar.setVisible(false);
            Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
            if (beforeLeaveEvent != null)
                beforeLeaveEvent.getContinueNavigationAction().cancel();
        }
    }

    private void confirmarYAvanzarProximoPaso() {
        // Writes the form into the bean, invalidates the product if the actividad changed, records
        // this view as the caller, and navigates to "calificacion" plus the type suffix. For
        // example, PER goes to "calificacion-per".
        try {
            //   Actualizamos el Binder con los campos del Bean
            solicitudBinder.writeBean(this.solicitudBean);

            //TODO: Revisar si no debamos hacerlo en función del estado del item del binder...
            if(actividadFiscalActual!=null && !solicitudBean.getSolicitud().getActividadFiscalSeleccionada().equals(actividadFiscalActual)){
                // Reached only when an activity was captured on entry and the bean's selection no
                // longer equals it. The product is invalidated against the newly selected
                // activity.
                logger.info("Cambio actividad fiscal: '{}' por '{}' ",actividadFiscalActual.getDescripcion(),actividadFiscalComboBox.getValue().getDescripcion());
                solicitudBean.invalidarProducto(actividadFiscalComboBox.getValue());
            }else{
                logger.info("Operacion Confirmada con actividad fiscal: {}  ",actividadFiscalComboBox.getValue().getDescripcion() );
            }
            //Indicar que se salió del formulario desde aquí.
            solicitudBean.setViewCaller(this.getClass());
            // Generar destino según tipo de solicitud de manera simplificada
            String destino = destinoMap.getOrDefault(this.tpSolicitud, "");
            // Navegar al destino apropiado
            UI.getCurrent().navigate("calificacion" + destino);

        } catch (ValidationException e) {
            // writeBean failed validation, so no navigation happens. The operator stays on the
            // form with the invalid fields marked.
            logger.error("Error en la Validacion de los datos ingresados: "+e.getMessage(),e);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }catch (Exception e) {
            // Any other failure, including in invalidarProducto or navigate, is logged and
            // reported. The view stays in place.
            logger.error("No se pudo actualizar el registro. Notificar al administrador: "+ e.getMessage(),e);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }


    // Create Fields
    private void createFieldsCommons(CategoriaCliente categoriaCliente) {

        // Actividad Fiscal
        this.actividadFiscalComboBox.setTabIndex(1);
        // The actividad pair takes tab positions 1 and 2, and the category fields continue from 3.
        this.actividadFiscalComboBox.setLabel("Actividad");
        this.actividadFiscalComboBox.setRequiredIndicatorVisible(false);
        this.actividadFiscalComboBox.setItemLabelGenerator(ActividadFiscal::getDescripcion);
        // Offers only the client's own activities. The selected value must be one of these for the
        // item label to show.
        this.actividadFiscalComboBox.setItems(solicitudBean.getSolicitud().getCliente().getActividadesFiscales());
        this.actividadFiscalComboBox.setWidth("75%");
        this.actividadFiscalComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<ActividadFiscal>, ActividadFiscal>> & Serializable) eventCb -> processFieldsActividadChanged(eventCb));

        this.actividadFiscalCodigo.setTabIndex(2);
        this.actividadFiscalCodigo.setLabel("Código");
        // The code is never typed. It is filled from the selected activity and by the binder's
        // nested codigo binding.
        this.actividadFiscalCodigo.setReadOnly(true);
        this.actividadFiscalCodigo.setWidth("50%");

        if (categoriaCliente.equals(CategoriaCliente.JUR))
        {
            // JUR fields take tab positions 3 to 6, after the actividad pair.
            this.jurFechaCierreBalanceDatePicker.setTabIndex(3);
            this.jurFechaCierreBalanceDatePicker.setLabel("Fecha de último balance");
            this.jurFechaCierreBalanceDatePicker.setRequiredIndicatorVisible(true);
            this.jurFechaCierreBalanceDatePicker.setWidth("75%");
            this.jurFechaCierreBalanceDatePicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<DatePicker, LocalDate>> & Serializable)  event -> {
                        // Only changes made by the user re-check Validar. Values set by the binder
                        // do not trigger this, and udpateContain runs processChanges once
                        // afterwards.
                        if (event.isFromClient()) {
                            processChanges();
                        }
                    });

            //   JurPatrimonioNeto
            this.jurPatrimonioNetoTextField.setTabIndex(4);
            // The amount fields accept only the characters in their pattern as they are typed,
            // then pass through the shared string-to-BigDecimal converter in the binder.
            this.jurPatrimonioNetoTextField.setLabel("Patrimonio neto");
            this.jurPatrimonioNetoTextField.setPlaceholder("Ingresos mensuales promedio");
            this.jurPatrimonioNetoTextField.setClearButtonVisible(true);
            this.jurPatrimonioNetoTextField.setWidthFull();
            this.jurPatrimonioNetoTextField.setPrefixComponent(VaadinIcon.DOLLAR.create());
            // Digits and comma only, so a negative amount cannot be typed into this field.
            this.jurPatrimonioNetoTextField.setAllowedCharPattern("[0-9,]");
            this.jurPatrimonioNetoTextField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable)  event -> {
                // isValid covers every binding of solicitudBinder, not just this field. While any
                // bound field is invalid, focusing here disables Validar.
                if (this.solicitudBinder.isValid()) {
                    this.jurPatrimonioNetoTextField.setInvalid(false);
                    // Acciones adicionales al enfocar el campo válido  TODO: Revisar si tiene sentido este comportamiento...
                } else {
                    this.validateButton.setEnabled(false);
                }
            });
            // Typing re-checks only emptiness through processChanges. The amount's validity is
            // checked when Validar writes the bean.
            this.jurPatrimonioNetoTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {
                if (event.isFromClient()) {
                    this.processChanges();
                }
            });
            // This width replaces the full width set above, because the later call wins. The field
            // ends up at half width.
            this.jurPatrimonioNetoTextField.setWidth("50%");

            //   JurResultadoDespuesImpuestos
            this.jurResultaDespuesImpuestosTextField.setTabIndex(5);
            this.jurResultaDespuesImpuestosTextField.setLabel("Resultado (Despúes de impuestos)");
            this.jurResultaDespuesImpuestosTextField.setPlaceholder("Resultados");
            this.jurResultaDespuesImpuestosTextField.setClearButtonVisible(true);
            this.jurResultaDespuesImpuestosTextField.setWidthFull();
            this.jurResultaDespuesImpuestosTextField.setPrefixComponent(VaadinIcon.DOLLAR.create());
            // Also allows a minus sign, matching the binder rule that accepts a negative result.
            this.jurResultaDespuesImpuestosTextField.setAllowedCharPattern("[0-9,-]");
            // Same binder-wide check as the net worth focus listener: clear this field's invalid
            // mark, or disable Validar while any binding is invalid.
            this.jurResultaDespuesImpuestosTextField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> {
                if (this.solicitudBinder.isValid()) {
                    this.jurResultaDespuesImpuestosTextField.setInvalid(false);
                    // Acciones adicionales al enfocar el campo válido  TODO: Revisar si tiene sentido este comportamiento...
                } else {
                    this.validateButton.setEnabled(false);
                }
            });
           this.jurResultaDespuesImpuestosTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {
                if (event.isFromClient()) {
                    this.processChanges();
                }
            });
            // The later width call replaces setWidthFull, so this field renders at three quarters
            // width.
            this.jurResultaDespuesImpuestosTextField.setWidth("75%");

            //JurVentas
            this.jurVentasTextField.setTabIndex(6);
            this.jurVentasTextField.setLabel("Ventas");
            this.jurVentasTextField.setPlaceholder("Ventas");
            this.jurVentasTextField.setClearButtonVisible(true);
            this.jurVentasTextField.setWidthFull();
            this.jurVentasTextField.setPrefixComponent(VaadinIcon.DOLLAR.create());
            this.jurVentasTextField.setAllowedCharPattern("[0-9,]");
            // Same binder-wide check on focus as the other JUR amounts.
            this.jurVentasTextField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable)  event -> {
                if (this.solicitudBinder.isValid()) {
                    this.jurVentasTextField.setInvalid(false);
                    // Acciones adicionales al enfocar el campo válido  TODO: Revisar si tiene sentido este comportamiento...
                } else {
                    this.validateButton.setEnabled(false);
                }
            });
            this.jurVentasTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable)  event -> {
                if (event.isFromClient()) {
                    this.processChanges();
                }
            });
            // Overrides the earlier full width, leaving sales at half width.
            this.jurVentasTextField.setWidth("50%");
        }
        // FIS fields take tab positions 3 to 8, after the actividad pair.
        if (categoriaCliente.equals(CategoriaCliente.FIS)) {
            this.fisEstadoCivilComboBox.setTabIndex(3);
            this.fisEstadoCivilComboBox.setLabel("Estado civil");
            this.fisEstadoCivilComboBox.setRequiredIndicatorVisible(true);
            this.fisEstadoCivilComboBox.setItemLabelGenerator(EstadoCivil::getDescripcion); //TODO: Revisar si el Combo está bien configurado...
            this.fisEstadoCivilComboBox.setPlaceholder("Seleccione estado civil");
            // Every enum value is offered, and each is labelled by its descripcion.
            this.fisEstadoCivilComboBox.setItems(EstadoCivil.values());
            this.fisEstadoCivilComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<EstadoCivil>, EstadoCivil>> & Serializable) event -> {
                        if (event.isFromClient()) {
                            processChanges();
                        }
                    });
            this.fisFechaNacimientoDatePicker.setTabIndex(4);
            this.fisFechaNacimientoDatePicker.setLabel("Fecha de nacimiento");
            this.fisFechaNacimientoDatePicker.setRequiredIndicatorVisible(true);
            // A client-side date change re-checks only emptiness. The age rule is checked when the
            // bean is written.
            this.fisFechaNacimientoDatePicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<DatePicker, LocalDate>> & Serializable)  event -> {
                if (event.isFromClient()) {
                    processChanges();
                }
            });
            this.fisGeneroComboBox.setTabIndex(5);
            this.fisGeneroComboBox.setLabel("Género");
            this.fisGeneroComboBox.setRequiredIndicatorVisible(true);
            this.fisGeneroComboBox.setItemLabelGenerator(Genero::getDescripcion); //TODO: Revisar si el Combo está bien configurado...
            this.fisGeneroComboBox.setPlaceholder("Seleccione el género");
            this.fisGeneroComboBox.setItems(Genero.values());
            this.fisGeneroComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Genero>, Genero>> & Serializable) event -> {
                if (event.isFromClient()) {
                    processChanges();
                }
            });

            // Income uses tab position 6 and the same amount input rules as the JUR figures.
            this.fisIngresoPromedioMensualTextField.setTabIndex(6);
            this.fisIngresoPromedioMensualTextField.setLabel("Ingresos mensuales promedio");
            this.fisIngresoPromedioMensualTextField.setPlaceholder("Ingresos mensuales promedio");
            this.fisIngresoPromedioMensualTextField.setClearButtonVisible(true);
            this.fisIngresoPromedioMensualTextField.setWidthFull();
            this.fisIngresoPromedioMensualTextField.setPrefixComponent(VaadinIcon.DOLLAR.create());
            this.fisIngresoPromedioMensualTextField.setAllowedCharPattern("[0-9,]");
            // Same binder-wide focus check as the JUR amounts. It applies only to the income field
            // on the FIS side.
            this.fisIngresoPromedioMensualTextField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable)  event -> {
                if (this.solicitudBinder.isValid()) {
                    this.fisIngresoPromedioMensualTextField.setInvalid(false);
                    // Acciones adicionales al enfocar el campo válido  TODO: Revisar si tiene sentido este comportamiento...
                } else {
                    this.validateButton.setEnabled(false);
                }
            });
            this.fisIngresoPromedioMensualTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable)  event -> {
                if (event.isFromClient()) {
                    this.processChanges();
                }
            });
            this.fisNacionalidadComboBox.setTabIndex(7);
            this.fisNacionalidadComboBox.setLabel("Nacionalidad");
            this.fisNacionalidadComboBox.setRequiredIndicatorVisible(true);
            this.fisNacionalidadComboBox.setItemLabelGenerator(Nacionalidad::getDescripcion);
            this.fisNacionalidadComboBox.setPlaceholder("Seleccione la nacionalidad");
            this.fisNacionalidadComboBox.setItems(Nacionalidad.values());
            this.fisNacionalidadComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Nacionalidad>, Nacionalidad>> & Serializable)  event -> {
                if (event.isFromClient()) {
                    processChanges();
                }
            });
            this.fisSituacionTributariaComboBox.setTabIndex(8);
            this.fisSituacionTributariaComboBox.setLabel("Situación tributaria");
            this.fisSituacionTributariaComboBox.setRequiredIndicatorVisible(true);
            this.fisSituacionTributariaComboBox.setItemLabelGenerator(SituacionTributaria::getDescripcion);
            this.fisSituacionTributariaComboBox.setPlaceholder("Seleccione la situación tributaria");
            this.fisSituacionTributariaComboBox.setItems(SituacionTributaria.values());
            this.fisSituacionTributariaComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<SituacionTributaria>, SituacionTributaria>> & Serializable)  event -> {
                if (event.isFromClient()) {
                    processChanges();
                }
            });

        }

        //   Button Validar
        this.validateButton = new Button("Validar");
        // Validar starts disabled. Only processChanges enables it, and the amount focus listeners
        // can disable it again.
        this.validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // A click writes the bean and moves to the next step through confirmarYAvanzarProximoPaso.
        this.validateButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable)  event -> confirmarYAvanzarProximoPaso());
        this.validateButton.setEnabled(false);

        // The superclass progress bar is indeterminate and hidden here. The save hook shows it and
        // its callbacks hide it again.
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisible(false);
    }

    private void createFieldsCodeudor() {
        // Codeudor fields take tab positions 10 to 20, so they never interleave with the main
        // form's 1 to 8.
        this.codNombreCompletoTextField.setTabIndex(10);
        this.codNombreCompletoTextField.setWidthFull();
        this.codNombreCompletoTextField.setRequired(true);
        this.codNombreCompletoTextField.setRequiredIndicatorVisible(true);
        this.codNombreCompletoTextField.setPlaceholder("Ingrese nombre completo");
        // Each client-side edit in the sidebar re-evaluates only the Save button, not Validar.
        this.codNombreCompletoTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {
            if (event.isFromClient()) {
                this.processCodeudorChanges();
            }
        });
        this.codTipoDeDocumentoComboBox.setTabIndex(11);
        this.codTipoDeDocumentoComboBox.setWidthFull();
        this.codTipoDeDocumentoComboBox.setRequiredIndicatorVisible(true);
        this.codTipoDeDocumentoComboBox.setItemLabelGenerator(TipoDeDocumento::getDescripcion); //TODO: Revisar si el Combo está bien configurado...
        this.codTipoDeDocumentoComboBox.setPlaceholder("Seleccione Tipo de Documento");
        this.codTipoDeDocumentoComboBox.setItems(TipoDeDocumento.values());
        this.codTipoDeDocumentoComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<TipoDeDocumento>,TipoDeDocumento>> & Serializable)  event -> {
            // Changing the type clears the number and refocuses it. A number entered for one type
            // would otherwise be validated and formatted under the new type.
            if (event.isFromClient()) {this.codDocumentoTextField.clear();
                                       this.codDocumentoTextField.focus();
                                       this.processCodeudorChanges();
                                      }
                                  });
        this.codDocumentoTextField.setTabIndex(12);
        this.codDocumentoTextField.setPlaceholder("DNI/CUIT/CUIL");
        this.codDocumentoTextField.setRequiredIndicatorVisible(true);
        this.codDocumentoTextField.setReadOnly(false);
        this.codDocumentoTextField.setClearButtonVisible(true);
        this.codDocumentoTextField.setWidthFull();
        // Only digits can be typed. The separators added by the blur formatting come from a
        // programmatic setValue, which this client-side filter does not restrict.
        this.codDocumentoTextField.setAllowedCharPattern("[0-9]");
        // Re-checks Save on each client-side edit of the number. The programmatic reformat on blur
        // does not trigger it.
        this.codDocumentoTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField,String>> & Serializable) event -> { if (event.isFromClient())
                                                                                                                                                                    { this.processCodeudorChanges();} });
        // Focusing clears any invalid mark, including the duplicate-document message, so the user
        // can correct the number.
        this.codDocumentoTextField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable)  event -> { if (this.codDocumentoTextField.isInvalid())
                                                                                                                                    { this.codDocumentoTextField.setInvalid(false);
                                                                                                                                    }
                                                                                                      });
        // Validating on blur shows a bad number right away, rather than only when Save is pressed.
        this.codDocumentoTextField.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
            // Validar el código de documento con el valor ingresado
            this.codeudorBinder.getBinding("codTaxIdNumber").ifPresent(
                    binding -> {
                        // Runs the number's validator against the currently selected type and
                        // updates the field's invalid state.
                        binding.validate();
                        // Only a valid number is reformatted, so an invalid entry stays exactly as
                        // the user typed it.
                        if (!this.codDocumentoTextField.isInvalid()) {
                            //TODO: Revisar si esta funcionalidad de formateado debe estar ahora en este punto o hay un mejor lugar.
                            // Si no hay errores de validación, formatear el valor según el tipo de documento
                            switch (this.codTipoDeDocumentoComboBox.getValue()) {
                                // CUIL and CUIT numbers are rewritten through formatTaxId. Any
                                // other document type keeps its digits unchanged.
                                case CUIL -> this.codDocumentoTextField.setValue(ConverterUtil.formatTaxId(this.codDocumentoTextField.getValue()));
                                case CUIT -> this.codDocumentoTextField.setValue(ConverterUtil.formatTaxId(this.codDocumentoTextField.getValue()));
                            }
                        }
                    }
            );
        });

        // The codeudor birth date has no label set here. Its label comes from the field's
        // constructor.
        this.codFechaNacimientoDatePicker.setTabIndex(13);
        this.codFechaNacimientoDatePicker.setRequiredIndicatorVisible(true);
        this.codFechaNacimientoDatePicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<DatePicker, LocalDate>> & Serializable) event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                        });
        // The remaining combos list every enum value by descripcion. Each client-side change
        // re-evaluates Save.
        this.codEstadoCivilComboBox.setTabIndex(14);this.codEstadoCivilComboBox.setRequiredIndicatorVisible(true);
        this.codEstadoCivilComboBox.setItemLabelGenerator(EstadoCivil::getDescripcion); //TODO: Revisar si el Combo está bien configurado...
        this.codEstadoCivilComboBox.setPlaceholder("Seleccione estado civil");
        this.codEstadoCivilComboBox.setItems(EstadoCivil.values());
        this.codEstadoCivilComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<EstadoCivil>, EstadoCivil>> & Serializable) event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                        });
        this.codNacionalidadComboBox.setTabIndex(15);
        this.codNacionalidadComboBox.setRequiredIndicatorVisible(true);
        this.codNacionalidadComboBox.setItemLabelGenerator(Nacionalidad::getDescripcion);
        this.codNacionalidadComboBox.setPlaceholder("Seleccione la nacionalidad");
        this.codNacionalidadComboBox.setItems(Nacionalidad.values());
        this.codNacionalidadComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Nacionalidad>, Nacionalidad>> & Serializable) event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                        });
        this.codGeneroCodeudorComboBox.setTabIndex(16);
        this.codGeneroCodeudorComboBox.setRequiredIndicatorVisible(true);
        this.codGeneroCodeudorComboBox.setItemLabelGenerator(Genero::getDescripcion); //TODO: Revisar si el Combo está bien configurado...
        this.codGeneroCodeudorComboBox.setPlaceholder("Seleccione el género");
        this.codGeneroCodeudorComboBox.setItems(Genero.values());
        this.codGeneroCodeudorComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Genero>, Genero>> & Serializable) event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                          });
        // Codeudor income accepts digits and comma, the same characters as the applicant income.
        this.codIngresoPromedioMensualTextField.setTabIndex(17);
        this.codIngresoPromedioMensualTextField.setPlaceholder("Ingresos mensuales promedio");
        this.codIngresoPromedioMensualTextField.setClearButtonVisible(true);
        this.codIngresoPromedioMensualTextField.setWidthFull();
        this.codIngresoPromedioMensualTextField.setPrefixComponent(VaadinIcon.DOLLAR.create());
        this.codIngresoPromedioMensualTextField.setAllowedCharPattern("[0-9,]");
        this.codIngresoPromedioMensualTextField.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {
                        if (event.isFromClient()) {
                            this.processCodeudorChanges();
                        }
                    });
        this.codSituacionTributariaComboBox.setTabIndex(18);
        this.codSituacionTributariaComboBox.setRequiredIndicatorVisible(true);
        this.codSituacionTributariaComboBox.setItemLabelGenerator(SituacionTributaria::getDescripcion);
        this.codSituacionTributariaComboBox.setPlaceholder("Seleccione la situación tributaria");
        this.codSituacionTributariaComboBox.setItems(SituacionTributaria.values());
        this.codSituacionTributariaComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<SituacionTributaria>,SituacionTributaria>> &  Serializable) event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                        });
        // Parentesco is the last required field checked by processCodeudorChanges.
        this.codParentescoComboBox.setTabIndex(19);
        this.codParentescoComboBox.setRequiredIndicatorVisible(true);
        this.codParentescoComboBox.setItemLabelGenerator(Parentesco::getDescripcion);//TODO: Revisar si el Combo está bien configurado...
        this.codParentescoComboBox.setPlaceholder("Seleccione parentesco");
        this.codParentescoComboBox.setItems(Parentesco.values());
        this.codParentescoComboBox.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Parentesco>, Parentesco>> & Serializable)  event -> {
                                            if (event.isFromClient()) {
                                                this.processCodeudorChanges();
                                            }
                                        });
        // The PEP checkbox is optional. Its value is bound to codPEP but never gates Save.
        this.codPEPCheckBox.setTabIndex(20);
        // Kept hidden because it carries only the identificador between the codeudor and the form.
        // It is never typed in.
        this.codIndentificador.setVisible(false);
    }

}
