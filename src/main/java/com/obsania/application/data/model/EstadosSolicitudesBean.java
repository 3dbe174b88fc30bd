package com.obsania.application.data.model;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.service.localServices.configuracion.GrupoEstadosDBServiceImpl;
import com.obsania.application.views.MainLayout;
import com.vaadin.flow.spring.annotation.RouteScope;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.spring.annotation.SpringComponent;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * One instance per MainLayout route scope, so the state groups are loaded once and shared by the
 * views under that layout until the scope ends.
 */
@SpringComponent
@RouteScope
@RouteScopeOwner(MainLayout.class)
public class EstadosSolicitudesBean {


    @Autowired
    private final GrupoEstadosDBServiceImpl grupoEstadosDBService;

    // The session's working user, whose type the status view can switch; the portlets count for it.
    @Autowired
    @RouteScopeOwner(MainLayout.class)
    private SolicitudBean solicitudBean;

    private List<GrupoEstados> grupoEstadosList;

    // The user type the groups were loaded for.
    private UserType grupoEstadosUserType;

    public EstadosSolicitudesBean(GrupoEstadosDBServiceImpl grupoEstadosDBService) {
        this.grupoEstadosDBService = grupoEstadosDBService;
    }

    /**
     * Runs after field injection; solicitudBean is still null inside the constructor, so
     * loading cannot happen there.
     */
    @PostConstruct
    private void init() {
        Optional<User> maybeUser = Optional.ofNullable(solicitudBean.getUser());
        if (maybeUser.isPresent()) {

            User user = maybeUser.get();

            UserType userType =  user.getUserType();
            grupoEstadosUserType = userType;

            // Si el usuario es ADMINISTRADOR, se le asigna el tipo de usuario INTERMEDIARIO
            userType = userType == UserType.ADMINISTRADOR ? UserType.INTERMEDIARIO : userType;

            grupoEstadosList = grupoEstadosDBService.findAllByUserType(userType);

            // Each group's icon name must match a LineAwesomeIcon constant, otherwise createIcon
            // throws and bean creation fails.
            grupoEstadosList.forEach(grupoEstados -> {
                grupoEstados.setIcon(createIcon(grupoEstados.getGroupIconName()));
            });

        } else {
            // With no logged-in user the list is empty rather than null, so callers can iterate
            // without a check.
            grupoEstadosList = new ArrayList<>();
        }
    }

    /**
     * Case-insensitive match on the enum constant name, by linear scan. A null or unknown name
     * throws IllegalArgumentException.
     */
    public LineAwesomeIcon createIcon(String iconName) {
        for (LineAwesomeIcon icon : LineAwesomeIcon.values()) {

            if (icon.name().equalsIgnoreCase(iconName)) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Icon with name " + iconName + " not found");
    }


    public List<GrupoEstados> getGrupoEstadosList() {
        // Reloaded when the working user's type has been switched since the last load.
        if (solicitudBean.getUser() != null && solicitudBean.getUser().getUserType() != grupoEstadosUserType) {
            init();
        }
        return grupoEstadosList;
    }

    public void setGrupoEstadosList(List<GrupoEstados> grupoEstadosList) {
        this.grupoEstadosList = grupoEstadosList;
    }
}
