/*
 * Admin-only Vaadin page that stacks four panels: a backend status check, a web client refresh, a
 * database URL lookup and a role switcher for the session user. Each panel builder creates its
 * widgets and stores its read-only result field in a field of the class, and the click handlers
 * later write into those fields. The status and database handlers use the Spring-injected fields,
 * which are set after the constructor runs, so only the handlers touch them. The role panel fills
 * the two description maps first; the reverse lookups and the second radio group all read those
 * maps.
 */
package com.obsania.application.views.moduloCommons.Forms;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.data.service.restServices.commonDTO.SessionHeaderRequestDTO;
import com.obsania.application.data.service.restServices.s00Status.StatusRCGetDTORequest;
import com.obsania.application.data.service.restServices.s00Status.StatusRCGetDTOResponse;
import com.obsania.application.data.service.restServices.s00Status.StatusRCGetServiceImpl;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.MainLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Main;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.RolesAllowed;
import jakarta.persistence.EntityManagerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.internal.SessionFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@PageTitle("Refresh")
@Route(value = "refresh", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
public class StatusView extends Main {
    /**
     * Used by every handler to log the exception before showing its error state.
     */
    Logger logger = LoggerFactory.getLogger(StatusView.class);

    /**
     * Source of the two web clients rebuilt by the refresh panel.
     */
    private WebAPIConfig webAPIConfig;

    /**
     * Holds the current user; the status call reads its prestador and the role panel reads and
     * rewrites its type and roles.
     */
    private final SolicitudBean solicitudBean;
    @Autowired
    private StatusRCGetServiceImpl statusRCGetService;
    @Autowired
    private EntityManagerFactory entityManagerFactory;
    private String tagVersionValue = "1.1.20";
    /**
     * Result fields are assigned by their panel builders, so each handler works only after its
     * panel has been built.
     */
    private TextField estadoStatus;
    private TextField estadoRefresh;
    private TextField urlDatabase;

    /**
     * Both maps start empty and are filled by crearRolesForm; any lookup before that returns null.
     */
    private Map<UserType, String> userTypeDescriptions = new HashMap<>();
    private Map<Role, String> roleDescriptions = new HashMap<>();
    private RadioButtonGroup<String> additionalOptionsGroup;

    public StatusView(WebAPIConfig webAPIConfig, SolicitudBean solicitudBean) {
        this.webAPIConfig = webAPIConfig;
        this.solicitudBean = solicitudBean;
        addClassNames("items-start", "flex", "p-l");
        // add form
        add(createFormPrincipal());
    }

    private Component createFormPrincipal() {
        // The constructor argument order sets the on-screen order of the four panels, top to
        // bottom.
        com.obsania.application.components.Layout layout = new Layout(crearStatusForm(), operacionBackend(), operacionDB(), crearRolesForm());
        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    private Component crearStatusForm() {
        //Version
        H3 tagVersion = new H3("Version " + tagVersionValue);

        // Titulo
        H2 title = new H2("Verificacion de Estado del Backend");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // Validar Button
        Button validateButton = new Button("Validar");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // The backend is only called on click, so building the view never waits on the status
        // service.
        validateButton.addClickListener(event -> confirmarYAvanzarProximoPaso());

        // Estado Text Field (read-only)
        estadoStatus = new TextField("Pendiente...");
        estadoStatus.setReadOnly(true);
        estadoStatus.setWidth("50%");

        // Layout arreglo final
        VerticalLayout layout = new VerticalLayout(tagVersion, title, validateButton, estadoStatus);
        return layout;
    }

    /**
     * Sends a status request with a fixed session header for the user's prestador and shows
     * status, version and environment joined by single spaces. Any exception, including a missing
     * user, is logged, raised as a top-centred error notification and its message is written into
     * the field instead.
     */
    private void confirmarYAvanzarProximoPaso() {
        try {
            StatusRCGetDTORequest request = new StatusRCGetDTORequest();
            SessionHeaderRequestDTO sessionHeaderRequestDTO = new SessionHeaderRequestDTO();
            sessionHeaderRequestDTO.setJwtToken("your-jwt-token");
            sessionHeaderRequestDTO.setEntidad("your-entidad");
            request.setSessionHeaderRequestDTO(sessionHeaderRequestDTO);

            StatusRCGetDTOResponse response = statusRCGetService.getStatus(solicitudBean.getUser().getPrestador(), request);
            String estadoStr = response.getStatus() + " " + response.getVersion() + " " + response.getEnvironment();
            estadoStatus.setValue(estadoStr);
        } catch (Exception e) {
            logger.error("Error obteniendo estado del backend: " + e.getMessage(), e);
            Notification notification = Notification.show("Error obteniendo estado del backend");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
            estadoStatus.setValue(e.getMessage());
        }
    }

    private Component operacionBackend(){
        // Titulo
        H2 title = new H2("Operacion con el Backend");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // Refrescar Button
        Button validateButton = new Button("Actualizar Configuración");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        validateButton.addClickListener(event -> confirmarRefresh());

        // Estado Text Field (read-only)
        estadoRefresh = new TextField("Pendiente...");
        estadoRefresh.setReadOnly(true);
        estadoRefresh.setWidth("50%");

        // Layout arreglo final
        VerticalLayout layout = new VerticalLayout(title, validateButton, estadoRefresh);
        return layout;
    }

    /**
     * Rebuilds the geo-reference client and then the backend client; if the first throws, the
     * second is skipped.
     */
    private void confirmarRefresh() {
        try {
            try {
                webAPIConfig.refreshGeoRefWebClient();
            } catch (Exception e) {
                // Wrapping in RuntimeException makes the shown message the cause's toString, so
                // the field reads the exception class name followed by its message.
                throw new RuntimeException(e);
            }
            try {
                webAPIConfig.refreshBackendWebClient();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Reached only when both refreshes return normally.
            estadoRefresh.setValue("Actualizado");
        } catch (Exception e) {
            logger.error("Error refrescando configuracion: " + e.getMessage(), e);
            Notification notification = Notification.show("Error refrescando configuracion");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
            estadoRefresh.setValue(e.getMessage());
        }
    }

    private Component operacionDB(){
        // Titulo
        H2 title = new H2("Operaciones Base de Datos");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // Obtener URL Button
        Button obtenerURLDatabaseButton = new Button("Obtener URL");
        obtenerURLDatabaseButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        obtenerURLDatabaseButton.addClickListener(event -> getDatabaseURL());

        // Estado Text Field (read-only)
        urlDatabase = new TextField("Pendiente...");
        urlDatabase.setReadOnly(true);
        urlDatabase.setWidth("50%");

        // Layout arreglo final
        VerticalLayout layout = new VerticalLayout(title, obtenerURLDatabaseButton, urlDatabase);
        return layout;
    }

    /**
     * Fills the description maps before building the labels, because getRoleDescription and the
     * user type paragraph read them immediately.
     */
    private Component crearRolesForm() {
        // Descriptions for user types and roles
        userTypeDescriptions.put(UserType.INTERMEDIARIO, "Intermediario");
        userTypeDescriptions.put(UserType.BANCO, "Banco");
        userTypeDescriptions.put(UserType.ADMINISTRADOR, "Administrador");

        roleDescriptions.put(Role.INT_OPER, "Intermediario Operario");
        roleDescriptions.put(Role.INT_MANAGER, "Intermediario Manager");
        roleDescriptions.put(Role.INT_ADMIN, "Intermediario Administrador");
        roleDescriptions.put(Role.BNC_OPER, "Banco Operario");
        roleDescriptions.put(Role.BNC_MANAGER, "Banco Manager");
        roleDescriptions.put(Role.BNC_ADMIN, "Banco Administrador");
        roleDescriptions.put(Role.ADMIN, "Administrador SOTA");

        H2 title = new H2("Asignacion de Roles");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        User user = solicitudBean.getUser();
        // Roles are shown by description, comma-separated; a role absent from roleDescriptions,
        // such as one outside the seven listed, appears as the text null.
        String rolesString = user.getRoles().stream().map(this::getRoleDescription).collect(Collectors.joining(", "));
        Paragraph description = new Paragraph("Usuario: " + user.getUsername());
        description.addClassNames("text-l", "text-primary");

        Paragraph rolesParagraph = new Paragraph("Role Actual: " + rolesString);
        rolesParagraph.addClassNames("text-l", "text-primary");

        Paragraph userTypeParagraph = new Paragraph("Tipo de Usuario: " + userTypeDescriptions.get(user.getUserType()));
        userTypeParagraph.addClassNames("text-l", "text-primary");

        RadioButtonGroup<String> radioButtonGroup = new RadioButtonGroup<>();
        radioButtonGroup.setLabel("Seleccione el tipo de usuario");
        // Options come from HashMap values, so their order follows the map's iteration order, not
        // the order of the put calls.
        radioButtonGroup.setItems(userTypeDescriptions.values());

        // Set the default value based on the user's type
        radioButtonGroup.setValue(userTypeDescriptions.get(user.getUserType()));

        // The listener is added after setValue, so preselecting the user's current type does not
        // fire it and does not reveal the role choices. A real change writes the new type onto the
        // user at once, before any role is picked.
        radioButtonGroup.addValueChangeListener(event -> {
            UserType selectedUserType = getUserTypeByDescription(event.getValue());
            user.setUserType(selectedUserType);

            // Show additional options based on the selected user type
            showAdditionalOptions(selectedUserType);
        });

        // Created here but filled only by showAdditionalOptions once a type is chosen.
        additionalOptionsGroup = new RadioButtonGroup<>();
        additionalOptionsGroup.setLabel("Seleccione roles");
        additionalOptionsGroup.setVisible(false); // Hide initially

        // Picking a role replaces the user's whole role set with a one-element set, copies the
        // chosen type onto the bean's user and then navigates to StartView.
        additionalOptionsGroup.addValueChangeListener(event -> {
            Role selectedRole = getRoleByDescription(event.getValue());
            solicitudBean.getUser().setUserType(user.getUserType());
            // Create a new HashSet and add the selected role
            HashSet<Role> roles = new HashSet<>();
            roles.add(selectedRole);

            // Set the new roles to the user
            solicitudBean.getUser().setRoles(roles);
            // Redirect to StartView
            getUI().ifPresent(ui -> ui.navigate(StartView.class));
        });

        Layout layout = new Layout(title, description, rolesParagraph, userTypeParagraph, radioButtonGroup, additionalOptionsGroup);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // Below the large breakpoint the panel stays a single column; from it up it is a
        // two-column grid where title and user name span full width and the remaining items pair
        // up two per row.
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(Breakpoint.LARGE, GridColumns.COLUMNS_2);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title, description);

        return layout;
    }

    /**
     * Makes the role group visible and clears its current value before swapping in the roles for
     * the chosen type.
     */
    private void showAdditionalOptions(UserType userType) {
        additionalOptionsGroup.setVisible(true);
        additionalOptionsGroup.clear();

        // Only the operator and administrator roles are offered for INTERMEDIARIO and BANCO; the
        // manager descriptions are never listed here.
        switch (userType) {
            case INTERMEDIARIO:
                additionalOptionsGroup.setItems(roleDescriptions.get(Role.INT_OPER), roleDescriptions.get(Role.INT_ADMIN));
                break;
            case BANCO:
                additionalOptionsGroup.setItems(roleDescriptions.get(Role.BNC_OPER), roleDescriptions.get(Role.BNC_ADMIN));
                break;
            case ADMINISTRADOR:
                additionalOptionsGroup.setItems(roleDescriptions.get(Role.ADMIN));
                break;
            default:
                break;
        }
    }

    /**
     * Reverse lookup by linear scan of the map; a description with no matching entry gives null.
     */
    private UserType getUserTypeByDescription(String description) {
        for (Map.Entry<UserType, String> entry : userTypeDescriptions.entrySet()) {
            if (entry.getValue().equals(description)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Same scan over roleDescriptions; because every value is distinct, at most one role matches.
     */
    private Role getRoleByDescription(String description) {
        for (Map.Entry<Role, String> entry : roleDescriptions.entrySet()) {
            if (entry.getValue().equals(description)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private String getRoleDescription(Role role) {
        return roleDescriptions.get(role);
    }

    /**
     * Unwraps the JPA factory to Hibernate's SessionFactoryImpl and asks its service registry for
     * the ConnectionProvider, then reads the JDBC URL from a connection's metadata.
     */
    private void getDatabaseURL() {
        String statusMessage = "";
        try {
            SessionFactoryImpl sessionFactory = entityManagerFactory.unwrap(SessionFactoryImpl.class);
            ConnectionProvider connectionProvider = sessionFactory.getSessionFactoryOptions().getServiceRegistry().getService(ConnectionProvider.class);

            // Try-with-resources closes the borrowed connection even when reading the metadata
            // fails.
            try (Connection connection = connectionProvider.getConnection()) {
                DatabaseMetaData metaData = connection.getMetaData();
                String databaseUrl = metaData.getURL();
                logger.info("Base de datos conectada: {}", databaseUrl);
                statusMessage = databaseUrl;
            }
        } catch (Exception e) {
            logger.error("Error obteniendo la URL de la base de datos desde Hibernate", e);
            // The exception detail goes only to the log; the field gets this fixed text.
            statusMessage = "Error obteniendo la URL de la base de datos desde Hibernate";
        }
        // Set once at the end, so the field shows either the URL or the error text, never both.
        urlDatabase.setValue(statusMessage);
    }
}
