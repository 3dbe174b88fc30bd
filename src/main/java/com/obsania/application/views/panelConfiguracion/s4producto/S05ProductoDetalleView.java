/*
 * Edits an existing Producto chosen by the id route parameter: its code, its name and its links to
 * catalog entities, then saves it. The constructor builds the code and name fields, the update
 * button and a binder for those two fields. beforeEnter then loads the product and creates one
 * selector per catalog. It binds every selector to that same binder, places them in tabs and reads
 * the product into all bound fields. The update click writes the fields back into the loaded
 * product only when every validator passes, saves it and navigates away, and beforeLeave asks for
 * confirmation before leaving for any screen outside a short allow-list.
 */
package com.obsania.application.views.panelConfiguracion.s4producto;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.DestinoFondos;
import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.entity.producto.Plazo;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.informacionFiscal.ActividadesFiscalesDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.AmortizacionDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.DestinoFondosDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.PeriodicidadDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.PeriodoDeGraciaDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.PlazoDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.CurvaDeTasasDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.DisclamerDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionRequeridaDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.SotaConfigComponentView;
import com.obsania.application.views.panelConfiguracion.common.EntityDescriptionSelector;
import com.obsania.application.views.panelConfiguracion.common.EntityMultipleSelectorField;
import com.obsania.application.views.panelConfiguracion.common.EntitySelectorField;
import com.obsania.application.views.panelConfiguracion.common.PropertyDescriptor;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.validator.StringLengthValidator;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * View de formulario de Detalle de Producto
 * <br>
 * Permite la modificación de Productos, incluyendo todas las asociaciones con catálogos:
 * <br>- Amortizaciones, Periodicidades, Destinos de Fondos, Periodos de Gracia, Plazos
 * <br>- Documentación Requerida y para Liquidación, Disclamer, Curva de Tasas, Actividades Fiscales
 * <br>Utiliza <b>EntitySelectorField</b>, <b>EntityMultipleSelectorField</b> y <b>EntityDescriptionSelector</b>
 * {@link S05ProductoView} vista de listado de Productos.
 */
@PageTitle("Detalle Producto")
@Route(value = "detalle-producto/:id?", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S05ProductoDetalleView extends SotaConfigComponentView  {
    /**
     * Instance logger, used for the route log in the constructor, for save progress and errors,
     * and for the exit diagnostics in beforeLeave.
     */
    Logger logger = LoggerFactory.getLogger(S05ProductoDetalleView.class);

    /**
     * Loads the product by id in beforeEnter and persists it on update; the catalog services below
     * only supply the full lists offered on the available side of each selector.
     */
    private final ProductoDBServiceImpl dbMainService;
    private final AmortizacionDBServiceImpl amortizacionDBService;
    private final DestinoFondosDBServiceImpl destinoFondosDBService;
    private final PeriodicidadDBServiceImpl periodicidadDBService;
    private final PeriodoDeGraciaDBServiceImpl periodoDeGraciaDBService;
    private final PlazoDBServiceImpl plazoDBService;
    private final DocumentacionRequeridaDBServiceImpl documentacionRequeridaDBService;
    private final DisclamerDBServiceImpl disclamerDBService;
    private final CurvaDeTasasDBServiceImpl curvaDeTasasDBService;
    private final ActividadesFiscalesDBServiceImpl actividadesFiscalesDBService;
    /**
     * Id taken from the route in beforeEnter; when it is null no lookup happens and the view
     * redirects exactly as for an unknown product.
     */
    private Long idEntidad;

    /**
     * Created in createFieldVariables and bound in createBinders, so both must exist before the
     * binder is built in the constructor.
     */
    private TextField codigo;
    private TextField descripcion;

    /**
     * Every selector is created only in beforeEnter after a product is found, so on a redirect
     * path these fields stay null and are never bound.
     */
    private EntitySelectorField<Amortizacion> amortizacionEntitySelectorField;
    private EntitySelectorField<Periocidad> periocidadEntitySelectorField;
    private EntitySelectorField<DestinoFondos> destinoFondosEntitySelectorField;
    private EntitySelectorField<PeriodoDeGracia> periodoDeGraciaEntitySelectorField;
    private EntitySelectorField<Plazo> plazoEntitySelectorField;
    /**
     * Carries required and optional documents in one field value; the binder setter splits them
     * back into two product lists by each document's opcional flag.
     */
    private EntityMultipleSelectorField<DocumentacionRequerida> documentacionRequeridaEntitySelector; //Doc Requerida y Opcional
    /**
     * Uses the same DocumentacionRequerida catalog as the field above but is bound to the
     * product's separate liquidation list.
     */
    private EntitySelectorField<DocumentacionRequerida> documentacionLiquidacionEntitySelector; //Doc con Liquidacion
    /**
     * Single-choice selectors that also show properties of the chosen item; the binder requires a
     * disclaimer but not a rate curve.
     */
    private EntityDescriptionSelector<Disclamer> disclamerSelector;
    private EntityDescriptionSelector<CurvaDeTasas> curvaDeTasasSelector;
    private EntitySelectorField<ActividadFiscal> actividadFiscalEntitySelector;

    /**
     * Kept as a field because beforeEnter appends the tab strip and pages to it after the
     * constructor has filled it with only the code and name fields.
     */
    private Layout layoutEntidadPrincipal;
    private Button actualizarButton;

    /**
     * One binder carries every field: the two text fields bound in createBinders plus all
     * selectors bound in beforeEnter, so readBean and writeBeanIfValid act on all of them
     * together.
     */
    private Binder<Producto> entidadPpalBinder;

    /**
     * The product loaded in beforeEnter; the update writes the edits directly into this instance
     * before saving it, and it is null when the route id finds nothing.
     */
    private Producto entidadPpal;
    private SolicitudBean solicitudBean;

    /**
     * Navigation targets that beforeLeave lets through without the confirmation dialog; any other
     * target has its navigation postponed until the user confirms.
     */
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>( Arrays.asList(
            S05ProductoView.class,
            InternalServerError.class
    ));
    /**
     * Screen treated as the exit after a completed operation; beforeLeave also lets navigation to
     * it through without asking.
     */
    private Class<? extends Component> pantallasDeSalidaPermitidaOperacionDone = S05ProductoView.class;

    /**
     * Constructor de la vista de detalle de Producto
     * <br>Inicializa los servicios de datos y los campos del formulario
     * <br>
     * @param authenticatedUser Usuario autenticado (requerido por SotaConfigComponentView)
     * @param dbMainService Servicio principal para operaciones CRUD de Producto
     * @param amortizacionDBService Servicio para catálogo de amortizaciones
     * @param destinoFondosDBService Servicio para catálogo de destinos de fondos
     * @param periodicidadDBService Servicio para catálogo de periodicidades
     * @param periodoDeGraciaDBService Servicio para catálogo de periodos de gracia
     * @param plazoDBService Servicio para catálogo de plazos
     * @param documentacionRequeridaDBService Servicio para catálogo de documentación
     * @param disclamerDBService Servicio para catálogo de disclamers
     * @param curvaDeTasasDBService Servicio para catálogo de curvas de tasas
     * @param actividadesFiscalesDBService Servicio para catálogo de actividades fiscales
     * @param solicitudBean Bean de solicitud con alcance de ruta de MainLayout
     */
    public S05ProductoDetalleView(AuthenticatedUser authenticatedUser, ProductoDBServiceImpl dbMainService,
                                  AmortizacionDBServiceImpl amortizacionDBService,
                                  DestinoFondosDBServiceImpl destinoFondosDBService, PeriodicidadDBServiceImpl periodicidadDBService,
                                  PeriodoDeGraciaDBServiceImpl periodoDeGraciaDBService, PlazoDBServiceImpl plazoDBService,
                                  DocumentacionRequeridaDBServiceImpl documentacionRequeridaDBService,
                                  DisclamerDBServiceImpl disclamerDBService, CurvaDeTasasDBServiceImpl curvaDeTasasDBService,
                                  ActividadesFiscalesDBServiceImpl actividadesFiscalesDBService,
                                  @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        // The parent constructor receives the user; the parent's beforeEnter and beforeLeave are
        // also called from the overrides below.
        super(authenticatedUser);
        // Logs the route template text, not the id actually requested.
        logger.info("ID: {}", "detalle-producto/:id?");
        this.dbMainService = dbMainService;
        this.amortizacionDBService = amortizacionDBService;
        this.plazoDBService = plazoDBService;
        this.destinoFondosDBService = destinoFondosDBService;
        this.periodicidadDBService = periodicidadDBService;
        this.periodoDeGraciaDBService = periodoDeGraciaDBService;
        this.documentacionRequeridaDBService = documentacionRequeridaDBService;
        this.disclamerDBService = disclamerDBService;
        this.curvaDeTasasDBService = curvaDeTasasDBService;
        this.actividadesFiscalesDBService = actividadesFiscalesDBService;
        this.solicitudBean = solicitudBean;
        
        // Inicializar Componentes
        createFieldVariables();
        // Must follow createFieldVariables, because forField is called on codigo and descripcion,
        // which would still be null before it; createFormPrincipal and crearFooter below add those
        // fields and the button, so they must come after both.
        createBinders();
        
        // Estilo
        addClassNames("p-xl");

        // Preview del formulario principal
        addPreview(
            CommonFormUtil.createTituloFormConVolver(
                    "Detalle Producto",
                    S05ProductoView.class,
                    FontSize.XLARGE
            )
        );

        // Contenido
        add(
            createFormPrincipal(),
            crearFooter()
        );



    }

    /**
     * Crea el componente de formulario principal con el formulario de Producto.
     * <br>
     * @return Component Contenedor con el formulario de Producto.
     */
    private Component createFormPrincipal() {
        // Wraps the product form in a bordered column that fills the available height, so the tab
        // pages added later in beforeEnter have room to grow.
        Layout layout = new Layout(
                createProductForm()
        );
        layout.setId("form-principal");
        layout.addClassNames("p-l", "shadow-l", "pt-xl");

        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setHeightFull();

        return layout;
    }

    /**
     * Crea el formulario con los campos de código y denominación.
     * Los selectores de entidades se agregan al entrar a la vista.
     *
     * @return Component Formulario principal de Producto.
     */
    private Component createProductForm() {
        layoutEntidadPrincipal = new Layout();
        layoutEntidadPrincipal.setId("entidadPrincipal-form");
        layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        // Only the code and name are placed here at construction time; for a found product
        // beforeEnter later appends the tab strip and the pages below them.
        layoutEntidadPrincipal.add(
                codigo,
                descripcion
        );
        return layoutEntidadPrincipal;
    }

    /**
     * Crea el footer con botón de actualizar.
     *
     * @return Component Footer con botón de actualizar.
     */
    private Component crearFooter() {
        // Footer holding only the update button, whose click handler was attached in
        // createFieldVariables.
        Layout layout = new Layout(
                actualizarButton
        );
        layout.setId("sota-footer");
        layout.addClassNames("mb-s", "mt-xl", "items-center");

        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    // ======================
    // BINDING
    // ======================

    /**
     * Configura el binder principal para la entidad Producto con validaciones Jakarta.
     *<br>
     * Vincula los campos código y denominación por nombre de propiedad.
     * Los selectores de entidades se vinculan al entrar a la vista.
     */
    private void createBinders() {
        // BeanValidationBinder also applies the Jakarta constraints declared on Producto's
        // properties, in addition to the explicit validators added below.
        entidadPpalBinder = new BeanValidationBinder<>(Producto.class);

        // asRequired rejects an empty value first; the length validator then accepts 1 to 10
        // characters, so "ABC1234567" (10) passes and "ABC12345678" (11) fails with the
        // maximum-length message; binding by the name "codigo" finds Producto's getter and setter
        // by property name.
        entidadPpalBinder.forField(codigo)
                .asRequired("El código es obligatorio")
                .withValidator(new StringLengthValidator("El código debe tener máximo 10 caracteres", 1, 10))
                .bind("codigo");


        // Same pattern for the name with a limit of 100 characters, bound to the "descripcion"
        // property.
        entidadPpalBinder.forField(descripcion)
                .asRequired("La denominación es obligatorio")
                .withValidator(new StringLengthValidator("La denominación debe tener máximo 100 caracteres", 1, 100))
                .bind("descripcion");

    }

    /**
     * Inicializa todos los field variables del formulario.
     */
    private void createFieldVariables( ) {

        // Código y denominación
        codigo = new TextField("Código del Producto");
        codigo.setWidthFull();
        codigo.focus();
        // setRequired and the visible indicator only mark the field in the UI; the actual
        // empty-value check on save comes from asRequired in createBinders.
        codigo.setRequired(true);
        codigo.setRequiredIndicatorVisible(true);

        descripcion = new TextField("Denominación del producto");
        descripcion.setWidthFull();
        descripcion.focus();
        descripcion.setRequired(true);
        descripcion.setRequiredIndicatorVisible(true);



        // The click handler is attached here, before crearFooter places the button on screen, so
        // the button is never shown without it.
        actualizarButton = new Button("Actualizar");
        actualizarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        actualizarButton.addClickListener(event -> processGuardarYSeguir(event));

    }

    // ======================
    // EVENT HANDLERS
    // ======================

    /**
     * Procesa el guardado y navega de vuelta a la lista de productos.
     * <br>
     * @param event Evento de click del botón.
     */
    private void processGuardarYSeguir(ClickEvent<Button> event) {
        // Any exception thrown while writing the bean or saving it is caught below, logged and
        // reported with a notification, so the user stays on the form.
        try{
            logger.info("Procesando Guardado Producto ...");
            // writeBeanIfValid runs the validators of every bound field, including the selectors
            // and the required disclaimer, and writes nothing into entidadPpal if any fails,
            // returning false; only when all pass are the values copied into the loaded product.
            if (entidadPpalBinder.writeBeanIfValid(entidadPpal)) {
                // Saves the same instance that beforeEnter loaded and that the binder has just
                // updated.
                dbMainService.save(entidadPpal);

                Notification notification = Notification.show("Producto actualizado correctamente");
                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                notification.setPosition(Notification.Position.MIDDLE);

                // Navigation runs through ui.access, which holds the session lock while it runs;
                // if getUI is empty nothing navigates, though the success notice has already been
                // shown. Whether beforeLeave then shows its dialog depends on which view class the
                // "producto" route resolves to.
                getUI().ifPresent(ui -> ui.access(() -> {
                    ui.navigate("producto"); // Volver a lista
                }));
            } else {
                // Reached when at least one bound field fails validation; entidadPpal is left
                // exactly as it was before the click.
                Notification notification = Notification.show("No se pudo actualizar el producto");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Notification.Position.MIDDLE);

            }
        } catch (Exception e){
            logger.error("Error actualizando el producto", e);
            // Names the product by the code held in entidadPpal; if the exception comes from save
            // after a successful write, this is the newly entered code rather than the stored one.
            Notification notification = Notification.show(String.format("No se pudo actualizar el producto: %s", entidadPpal.getCodigo()));
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.MIDDLE);

        }
    }

    // ======================
    // LOGIC METHODS
    // ======================

    /**
     * Se ejecuta antes de entrar a esta vista.  Carga y prepara los datos del formulario.
     * <br>
     * <b>Proceso:</b>
     * <br>
     * 1. Verifica que el parámetro ID esté presente en la ruta
     * <br>
     * 2. Carga el producto desde la base de datos usando dbMainService
     * <br>
     * 3. Carga las listas disponibles y asignadas de cada tipo de entidad
     * <br>
     * 4. Configura los selectores (EntitySelectorField, EntityMultipleSelectorField, EntityDescriptionSelector)
     * <br>
     * 5. Crea los binders programáticos para cada selector
     * <br>
     * 6. Lee el bean del producto y carga los valores en el binder
     * <br>
     * @param beforeEnterEvent El evento generado al entrar a esta vista
     */
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The parent hook runs first, before any loading or redirect done here.
        super.beforeEnter(beforeEnterEvent);
        // "id" is the optional segment declared in @Route, read as an Optional string.
        Optional<String> idParameter = beforeEnterEvent.getRouteParameters().get("id");
        if (idParameter.isPresent()){
            // A non-numeric id is sent back to the list like an unknown one. When the parameter
            // is absent, the else branch at the end handles it.
            idEntidad = idDeRuta(idParameter.get());
             // getById is called only with a non-null id; otherwise the product is set to null
             // directly.
             entidadPpal = idEntidad != null ? dbMainService.getById(idEntidad) : null;

             // A null product forwards to the list and returns before any selector is built, so
             // none of the bindings below exist on that path.
             if(entidadPpal == null){
                 Notification.show("Producto no encontrado");
                 beforeEnterEvent.forwardTo(S05ProductoView.class);
                 return;
             }

            // Asignacion de Amortizaciones
            List<Amortizacion> assignedAmortizacion = new ArrayList<>(entidadPpal.getAmortizacionesList());
            // The assigned amortizations are copied into a new list so the selector does not hold
            // the entity's own collection, while findAll supplies the whole catalog as the
            // available side.
            List<Amortizacion> unassignedAmortizacion = amortizacionDBService.findAll();

            amortizacionEntitySelectorField = new EntitySelectorField<Amortizacion>(Amortizacion.class, unassignedAmortizacion, assignedAmortizacion, "Amortizaciones Disponibles", "Amortizaciones Asignadas");
            // On readBean the getter fills the selector from the product; on a valid write the
            // setter replaces the product's list with the selector's value.
            entidadPpalBinder.forField(amortizacionEntitySelectorField)
                    .bind(
                            //getter
                            p -> p.getAmortizacionesList(),
                            //setter
                            (p, lista) -> p.setAmortizacionesList(lista)
                    );
            amortizacionEntitySelectorField.setSizeFull();

            // Asignacion de Periodicidad
            List<Periocidad> assignedPeriocidad = new ArrayList<>(entidadPpal.getPeriocidadesList());
            // Periodicity, funds destination, grace period and term below repeat the amortization
            // pattern, each with its own product list and catalog service.
            List<Periocidad> unassignedPeriocidad = periodicidadDBService.findAll();

            periocidadEntitySelectorField = new EntitySelectorField<Periocidad>(Periocidad.class, unassignedPeriocidad, assignedPeriocidad, "Periodicidad Disponibles", "Periodicidad Asignadas");
            entidadPpalBinder.forField(periocidadEntitySelectorField).bind(p -> p.getPeriocidadesList(), (p, lista) -> p.setPeriocidadesList(lista));
            periocidadEntitySelectorField.setSizeFull();

            // Asignación de Destino de Fondos
            List<DestinoFondos> assignedDestinoFondos = new ArrayList<>(entidadPpal.getDestinosFondosList());
            List<DestinoFondos> unassignedDestinoFondos = destinoFondosDBService.findAll();

            destinoFondosEntitySelectorField = new EntitySelectorField<DestinoFondos>(DestinoFondos.class, unassignedDestinoFondos, assignedDestinoFondos, "Destino de Fondos Disponibles", "Destino de Fondos Asignados");
            entidadPpalBinder.forField(destinoFondosEntitySelectorField).bind(p -> p.getDestinosFondosList(), (p, lista) -> p.setDestinosFondosList(lista));
            destinoFondosEntitySelectorField.setSizeFull();

            // Asignación de Periodo de Gracia
            List<PeriodoDeGracia> assignedPeriodoDeGracia = new ArrayList<>(entidadPpal.getPeriodoDeGraciaList());
            List<PeriodoDeGracia> unassignedPeriodoDeGracia = periodoDeGraciaDBService.findAll();

            periodoDeGraciaEntitySelectorField = new EntitySelectorField<PeriodoDeGracia>(PeriodoDeGracia.class, unassignedPeriodoDeGracia, assignedPeriodoDeGracia, "Periodo de Gracia Disponibles", "Periodo de Gracia Asignados");
            entidadPpalBinder.forField(periodoDeGraciaEntitySelectorField).bind(p -> p.getPeriodoDeGraciaList(), (p, lista) -> p.setPeriodoDeGraciaList(lista));
            periodoDeGraciaEntitySelectorField.setSizeFull();

            // Asignación de Plazos
            List<Plazo> assignedPlazos = new ArrayList<>(entidadPpal.getPlazoList());
            List<Plazo> unassignedPlazos = plazoDBService.findAll();

            plazoEntitySelectorField = new EntitySelectorField<Plazo>(Plazo.class, unassignedPlazos, assignedPlazos, "Plazos Disponibles", "Plazos Asignados");
            entidadPpalBinder.forField(plazoEntitySelectorField).bind(p -> p.getPlazoList(), (p, lista) -> p.setPlazoList(lista));
            plazoEntitySelectorField.setSizeFull();

            // Asignación de Doc Requerida
            List<DocumentacionRequerida> assignedRerDoc = new ArrayList<>(entidadPpal.getDocumentacionesRequeridas());
            // The optional list is a new list, but its elements are the same document objects the
            // product holds, so the flag set below changes those entities themselves.
            List<DocumentacionRequerida> assignedOpcDoc = new ArrayList<>(entidadPpal.getDocumentacionesOpcional());
            // Marking every optional document as opcional is what lets the binder setter put it
            // back in the optional list on save; documents in the required list keep whatever flag
            // they already carry.
            assignedOpcDoc.forEach(doc -> {
                doc.setOpcional(true);
            });
            
            // The full document catalog is the shared available side of the combined selector; the
            // liquidation selector gets its own findAll result.
            List<DocumentacionRequerida> unassignedDoc = documentacionRequeridaDBService.findAll();

// --- Documentación Requerida con dos listas ---
            documentacionRequeridaEntitySelector = new EntityMultipleSelectorField<>(
                    DocumentacionRequerida.class,
                    unassignedDoc,               // Disponibles comunes
                    assignedRerDoc,             // Documentaciones requeridas
                    assignedOpcDoc ,
                    "Documentación Disponible",
                    "Documentación Requerida Asignada",
                    "Documentación Opcional Asignada"
            );
          

                // Binder para combinar ambas listas en un solo campo
                entidadPpalBinder.forField(documentacionRequeridaEntitySelector)
                    .bind(
                        // Getter: combinar requeridas y opcionales en una sola lista
                        producto -> {
                            // The getter concatenates required documents and then optional ones: a
                            // product with required A, B and optional C yields [A, B, C].
                            List<DocumentacionRequerida> combinedList = new ArrayList<>(producto.getDocumentacionesRequeridas());
                            combinedList.addAll(producto.getDocumentacionesOpcional());
                            return combinedList;
                        },
                        // Setter: separar por el atributo interno 'opcional'
                        (producto, combinedList) -> {
                            // The setter sorts each document by its own opcional flag: with C
                            // flagged and A, B not, A and B become required and C optional; an
                            // empty combined value leaves both lists empty.
                            List<DocumentacionRequerida> requeridas = new ArrayList<>();
                            List<DocumentacionRequerida> opcionales = new ArrayList<>();

                            for (DocumentacionRequerida doc : combinedList) {
                                if (doc.isOpcional()) {
                                    opcionales.add(doc);
                                } else {
                                    requeridas.add(doc);
                                }
                            }

                            // Both product lists are replaced with new lists rather than modified
                            // in place.
                            producto.setDocumentacionesRequeridas(requeridas);
                            producto.setDocumentacionesOpcional(opcionales);
                        }
                    );
            documentacionRequeridaEntitySelector.setSizeFull();

            // --- Documentación para Liquidación ---
            List<DocumentacionRequerida> assignedParaLiquidacion = new ArrayList<>(entidadPpal.getDocumentacionesLiquidacion());
            List<DocumentacionRequerida> unassignedParaLiquidacion = documentacionRequeridaDBService.findAll();

            // Liquidation documents use the plain two-list selector over the same catalog,
            // independent of the required and optional assignment above.
            documentacionLiquidacionEntitySelector = new EntitySelectorField<DocumentacionRequerida>(
                    DocumentacionRequerida.class,
                    unassignedParaLiquidacion,
                    assignedParaLiquidacion,
                    "Documentación Liquidación Disponible",
                    "Documentación Liquidación Asignada");

            entidadPpalBinder.forField(documentacionLiquidacionEntitySelector).bind(
                    // getter: lista de documentos para liquidación
                    p -> p.getDocumentacionesLiquidacion(),
                    // setter: Asigna la lista completa devuelta por el EntitySelectorField
                    (p, lista) -> p.setDocumentacionesLiquidacion(lista)
            );
            documentacionLiquidacionEntitySelector.setSizeFull();

            // Asignación de Disclamer
            List<PropertyDescriptor<Disclamer>> disclamerProperties = Arrays.asList(
                new PropertyDescriptor<>("Disclamer", disclamer -> disclamer.getContenido() != null ? disclamer.getContenido() : "")
            );
            
            Function<Disclamer, Component> disclamerDetailProvider = disclamer -> {
                TextArea contentArea = new TextArea("Contenido del Disclamer");
                contentArea.setValue(disclamer.getContenido());
                contentArea.setReadOnly(true);
                contentArea.setWidthFull();
                return contentArea;
            };
            
            // The selector shows the listed properties of the chosen disclaimer; its single
            // "Disclamer" property shows an empty string when the content is null.
            disclamerSelector = new EntityDescriptionSelector<Disclamer>(
                    "Seleccionar Disclamer",
                    disclamerProperties
            );

            List<Disclamer> disclamerList = disclamerDBService.findAll();

            // Items are labelled in the list by their descripcion, while the property descriptor
            // shows their content.
            disclamerSelector.setItemLabelGenerator(item -> item.getDescripcion());
            disclamerSelector.setItems(disclamerList);
            disclamerSelector.setSizeFull();

            // asRequired makes writeBeanIfValid fail while no disclaimer is chosen, so a product
            // cannot be saved from this view without one.
            entidadPpalBinder.forField(disclamerSelector)
                    .asRequired("El Disclamer es obligatorio")
                    .bind(
                            p -> p.getDisclamer(),
                            (p, seleccionado) -> p.setDisclamer(seleccionado)
                    );

            // Asignación de Curva de Tasas
            List<PropertyDescriptor<CurvaDeTasas>> curvaProperties = Arrays.asList(
                new PropertyDescriptor<>("Moneda", curva -> curva.getMoneda() != null ? curva.getMoneda().toString() : ""),
                new PropertyDescriptor<>("Porcentaje IVA", curva -> curva.getPorcentajeIva() != null ? curva.getPorcentajeIva().toString() : ""),
                new PropertyDescriptor<>("Porcentaje Costo Otorgamiento", curva -> curva.getPorcentajeCostoOtorgamiento() != null ? curva.getPorcentajeCostoOtorgamiento().toString() : ""),
                new PropertyDescriptor<>("Tipo de Tasa", curva -> curva.getTasaType() != null ? curva.getTasaType().toString() : "")
            );
            
            // Each of the four curve properties is shown through toString, or as an empty string
            // when the value is null.
            curvaDeTasasSelector = new EntityDescriptionSelector<CurvaDeTasas>(
                    "Seleccionar Curva de Tasas",
                    curvaProperties
            );

            List<CurvaDeTasas> curvaList = curvaDeTasasDBService.findAll();

            curvaDeTasasSelector.setItems(curvaList);
            curvaDeTasasSelector.setItemLabelGenerator(item -> item.getDescripcion());
            curvaDeTasasSelector.setSizeFull();

            // No required check is attached here, unlike the disclaimer, so saving does not depend
            // on a curve being chosen.
            entidadPpalBinder.forField(curvaDeTasasSelector)
                    .bind(
                            p -> p.getCurvaDeTasas(),
                            (p, seleccionado) -> p.setCurvaDeTasas(seleccionado)
                    );

            // Asignación de Actividad Fiscal
            List<ActividadFiscal> assignedActividadFiscal = new ArrayList<>(entidadPpal.getActividadesFiscales());
            // Fiscal activities repeat the amortization pattern with the product's own activity
            // list.
            List<ActividadFiscal> unassignedActividadFiscal = actividadesFiscalesDBService.findAll();

            actividadFiscalEntitySelector = new EntitySelectorField<ActividadFiscal>(ActividadFiscal.class, unassignedActividadFiscal, assignedActividadFiscal, "Actividad Fiscal Disponible", "Actividad Fiscal Asignada");
            entidadPpalBinder.forField(actividadFiscalEntitySelector).bind(p -> p.getActividadesFiscales(), (p, lista) -> p.setActividadesFiscales(lista));
            actividadFiscalEntitySelector.setSizeFull();

            // ===== Tabs principales =====
            Tab tabAmortizaciones = new Tab("Asignación de Amortizaciones");
            Tab tabPeriodicidad = new Tab("Asignación de Periodicidad");
            Tab tabDestinoFondos = new Tab("Asignación de Destino de Fondos");
            Tab tabPeriodoGracia = new Tab("Asignación de Periodo de Gracia");
            Tab tabPlazos = new Tab("Asignación de Plazos");
            Tab tabDocRequerida = new Tab("Documentación A Solicitar");
            Tab tabDocLiquidacion = new Tab("Documentación Liquidación");
            Tab tabDisclamer = new Tab("Asignación de Disclamer");
            Tab tabCurvaTasas = new Tab("Curva de Tasas");
            Tab tabActividadesFiscales = new Tab("Actividades Fiscales");

            // ===== Contenidos principales =====
            VerticalLayout contentAmortizaciones = new VerticalLayout(amortizacionEntitySelectorField);
            VerticalLayout contentPeriodicidad = new VerticalLayout(periocidadEntitySelectorField);
            VerticalLayout contentDestinoFondos = new VerticalLayout(destinoFondosEntitySelectorField);
            VerticalLayout contentPeriodoGracia = new VerticalLayout(periodoDeGraciaEntitySelectorField);
            VerticalLayout contentPlazos = new VerticalLayout(plazoEntitySelectorField);
            VerticalLayout contentDocRequerida = new VerticalLayout(documentacionRequeridaEntitySelector);
            VerticalLayout contentDocLiquidacion = new VerticalLayout(documentacionLiquidacionEntitySelector);
            VerticalLayout contentDisclamer = new VerticalLayout(disclamerSelector);
            VerticalLayout contentCurvaTasas = new VerticalLayout(curvaDeTasasSelector);
            VerticalLayout contentActividadesFiscales = new VerticalLayout(actividadFiscalEntitySelector);

            // The array only feeds the styling loop below; its order does not need to match the
            // tabs, because switching goes through the tabsToPages map.
            VerticalLayout[] contents = {
                contentAmortizaciones,
                contentPeriodicidad,
                contentDestinoFondos,
                contentPeriodoGracia,
                contentPlazos,
                contentDisclamer,
                contentCurvaTasas,
                contentDocRequerida,
                contentDocLiquidacion,
                contentActividadesFiscales
            };

            for (VerticalLayout content : contents) {
                content.setSizeFull();
                content.setPadding(true);
                content.setSpacing(true);
                // Every page starts hidden and then only the amortization page is shown, matching
                // the first tab, which Tabs selects by default.
                content.setVisible(false);
            }
            contentAmortizaciones.setVisible(true);

            // ===== Tabs principales container =====
            Tabs tabs = new Tabs(tabAmortizaciones, tabPeriodicidad, tabDestinoFondos, tabPeriodoGracia, tabPlazos, tabDisclamer, tabCurvaTasas, tabDocRequerida, tabDocLiquidacion, tabActividadesFiscales);
            // Each tab grows by the same factor, so the ten tabs share the strip's full width.
            tabs.setFlexGrowForEnclosedTabs(1);
            tabs.setWidthFull();

            // All ten pages sit in one container and visibility alone decides which one shows, so
            // every selector keeps its state while the user switches tabs.
            Div pages = new Div(contentAmortizaciones, contentPeriodicidad, contentDestinoFondos, contentPeriodoGracia, contentPlazos, contentDisclamer, contentCurvaTasas, contentDocRequerida, contentDocLiquidacion, contentActividadesFiscales);
            pages.setWidthFull();

            // Links each tab object to its page, so the listener finds the page by identity and
            // not by position in the strip.
            Map<Tab, Component> tabsToPages = new HashMap<>();
            tabsToPages.put(tabAmortizaciones, contentAmortizaciones);
            tabsToPages.put(tabPeriodicidad, contentPeriodicidad);
            tabsToPages.put(tabDestinoFondos, contentDestinoFondos);
            tabsToPages.put(tabPeriodoGracia, contentPeriodoGracia);
            tabsToPages.put(tabPlazos, contentPlazos);
            tabsToPages.put(tabDisclamer, contentDisclamer);
            tabsToPages.put(tabCurvaTasas, contentCurvaTasas);
            tabsToPages.put(tabDocRequerida, contentDocRequerida);
            tabsToPages.put(tabDocLiquidacion, contentDocLiquidacion);
            tabsToPages.put(tabActividadesFiscales, contentActividadesFiscales);

            // On every selection change all pages are hidden and then the page mapped to the new
            // tab is shown; every tab is a key in the map, so the lookup finds a page.
            tabs.addSelectedChangeListener(event -> {
                tabsToPages.values().forEach(page -> page.setVisible(false));
                Component selectedPage = tabsToPages.get(tabs.getSelectedTab());
                selectedPage.setVisible(true);
            });

            // ===== Agregar al layout principal =====
            layoutEntidadPrincipal.add(tabs, pages);
            // Tabs and pages are appended after the code and name fields placed in the
            // constructor, and the column then takes the full size of its parent.
            layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            layoutEntidadPrincipal.setSizeFull();           // ocupa todo el espacio disponible
            tabs.setWidthFull();     
            // A flex grow of 0 keeps the tab strip at its natural height within the column.
            layoutEntidadPrincipal.setFlexGrow(0, tabs);

            // Must come after every forField call above, because readBean fills only the fields
            // bound at that moment and a selector bound later would start empty.
            entidadPpalBinder.readBean(entidadPpal);

        } else {
            // forwardTo replaces this navigation, so the form is never shown without a product.
            Notification.show("ID de Producto no proporcionado");
            beforeEnterEvent.forwardTo(S05ProductoView.class);

        }   
    }
    // ======================
    // UTIL METHODS
    // ======================

    /**
     * Se ejecuta antes de salir de esta vista.
     * <br>
     * Si el destino no es una de las pantallas de salida permitidas,
     * pospone la navegación y muestra un diálogo de confirmación.
     * <br>
     * @param beforeLeaveEvent Datos del estado de la vista antes de salir
     */
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // The dialog appears for any target other than the operation-done screen and the
        // allow-listed classes; both checks compare the target class itself, so a subclass of an
        // allowed screen still triggers the dialog.
        if(!beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone)
                && !pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget())) {
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getName());
            logger.info("Pantalla Operacion Confirmada: {} Es correcto {}", pantallasDeSalidaPermitidaOperacionDone.getName(), beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone));
            logger.info("Es pantalla permitida sin aviso: {}", pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget()));

            // postpone halts the navigation and returns the action that can resume it; the cancel
            // button only closes the dialog, so the user stays on the form with the edits intact.
            BeforeLeaveEvent.ContinueNavigationAction action = beforeLeaveEvent.postpone();
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getSimpleName());

            ConfirmDialog confirmDialog = new ConfirmDialog();

            confirmDialog.addClassNames();

            // Cancel button
            Button cancelButton = new Button("Cancelar");
            cancelButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            cancelButton.addClickListener(e -> confirmDialog.close());

            // Confirm button
            Button guardarButton = new Button("Confirmar");
            guardarButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            guardarButton.addClickListener(e -> {
                // Resuming the postponed navigation leaves without saving, which discards every
                // unsaved edit in the form.
                action.proceed(); // salir sin guardar
                confirmDialog.close();
            });

            // UI
            confirmDialog.setHeader("Existen cambios en la entidad");
            confirmDialog.setText("Presione Confirmar si desea descartar los cambios y salir.");

            // The custom cancel and confirm buttons replace the dialog's default ones, and with
            // reject turned off the user has exactly these two choices.
            confirmDialog.setCancelable(true);
            confirmDialog.setCancelButton(cancelButton);           // bottom-left
            confirmDialog.setRejectable(false);                    // sin botón de rechazo
            confirmDialog.setConfirmButton(guardarButton);         // bottom-right
            confirmDialog.setWidth(40, Unit.EM);                   // ajustar tamaño
            confirmDialog.open();
        }
        // The parent hook runs on both paths, after any postpone above.
        super.beforeLeave(beforeLeaveEvent);
    }

}
