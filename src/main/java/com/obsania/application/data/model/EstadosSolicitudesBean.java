package com.obsania.application.data.model;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.service.localServices.configuracion.GrupoEstadosDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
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

    @Autowired
    private AuthenticatedUser authenticatedUser;

    private List<GrupoEstados> grupoEstadosList;

    public EstadosSolicitudesBean(GrupoEstadosDBServiceImpl grupoEstadosDBService) {
        this.grupoEstadosDBService = grupoEstadosDBService;
    }

    /**
     * Runs after field injection; authenticatedUser is still null inside the constructor, so
     * loading cannot happen there.
     */
    @PostConstruct
    private void init() {
        Optional<User> maybeUser = authenticatedUser.get();
        if (maybeUser.isPresent()) {

            User user = maybeUser.get();

            UserType userType =  user.getUserType();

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
        return grupoEstadosList;
    }

    public void setGrupoEstadosList(List<GrupoEstados> grupoEstadosList) {
        this.grupoEstadosList = grupoEstadosList;
    }
}
