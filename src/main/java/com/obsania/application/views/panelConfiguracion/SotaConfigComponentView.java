package com.obsania.application.views.panelConfiguracion;

import com.obsania.application.componentes.SotaPreviewComponente;
import com.obsania.application.components.Layout;
import com.obsania.application.security.user.AuthenticatedUser;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Main;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Base for configuration views. It logs BEGIN on entry and END on leave, and the END line is
 * tagged with the username through the MDC.
 */
public class SotaConfigComponentView extends Main implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(SotaConfigComponentView.class);
    private final AuthenticatedUser authenticatedUser;
    private final Layout prefix = new Layout();

    public SotaConfigComponentView(AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        // Estilo por Defecto seteo de Clase CSS
        addClassNames("flex", "flex-col", "p-xl");
        setPrefix();
        add(prefix);
    }

    public void addH2(String text) {
        H2 h2 = new H2(text);
        h2.addClassNames("text-2xl", "mb-m", "mt-l", "mb-l");
        add(h2);
    }

    // Setea el contenido previo auxiliar al componente principal
    public void addPreview(Component...components) {
        add(new SotaPreviewComponente(components));
    }


    public void setPrefix(Component... components) {
        prefix.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    prefix.add(component);
                }
            }
        }
        prefix.setVisible(prefix.getComponentCount() > 0);
    }

    /**
     * The id route parameter as a number, or null when it does not parse as a decimal long, so
     * that the detail views send it back to the list like an unknown id.
     */
    protected static Long idDeRuta(String id) {
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        logger.info("BEGIN: {}", this.getClass().getSimpleName());
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // The username is placed in the MDC only for the END line. "Anonymous" is used when no
        // user is authenticated.
        authenticatedUser.get().ifPresentOrElse(
                user -> MDC.put("username", user.getUsername()),
                () -> MDC.put("username", "Anonymous")
        );
        logger.info("END: {}", this.getClass().getSimpleName());
        // Clears every MDC key on this thread, not just username, so nothing leaks into later log
        // lines on the same thread.
        MDC.clear(); // para removear los datos del contexto
    }
}
