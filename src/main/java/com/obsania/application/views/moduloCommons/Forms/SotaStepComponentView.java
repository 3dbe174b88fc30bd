/*
 * Abstract base for step-style views: a padded flex column whose first child is a prefix container
 * that subclasses can refill at any time. Headings and previews follow in the order they are
 * added. Navigation in and out is logged as in the main view base. The username enters the logging
 * context only on leave and is cleared right after.
 */
package com.obsania.application.views.moduloCommons.Forms;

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

public abstract class SotaStepComponentView extends Main implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(SotaStepComponentView.class);

    private final AuthenticatedUser authenticatedUser;

    public SotaStepComponentView(AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        addClassNames("flex", "flex-col", "p-xl");
        // The field initializer for prefix runs before this constructor body, so the layout
        // already exists here; with no arguments the call empties it and hides it.
        setPrefix();
        // Added before anything else, so the prefix stays the first child even when its contents
        // are replaced later.
        add(prefix);
    }
    private final Layout prefix = new Layout();

    public void addH2(String text) {
        H2 h2 = new H2(text);
        h2.addClassNames("text-2xl", "mb-m", "mt-l","mb-l");
        add(h2);
    }

    /**
     * Varargs, so all given components are wrapped together in one preview element appended after
     * existing content.
     */
    public void addPreview(Component... component) {
        add(new SotaPreviewComponente(component));
    }

    /**
     * Replaces the prefix rather than appending to it, because each call starts from an empty
     * layout. Example: setPrefix(a, null, b) leaves two children and makes it visible; setPrefix()
     * leaves it empty and hidden.
     */
    public void setPrefix(Component... components) {
        // Limpiar el Layout antes de agregar nuevos componentes
        prefix.removeAll();

        // The array itself is null only when a caller passes an explicit null; that case is
        // treated the same as no components.
        if (components != null) {
            // Agregar todos los componentes no nulos pasados como argumento
            for (Component component : components) {
                if (component != null) {
                    prefix.add(component);
                }
            }
        }

        // Asegurar que el prefijo sea visible solo si hay componentes
        prefix.setVisible(prefix.getComponentCount() > 0);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        logger.info("BEGIN: {}",this.getClass().getSimpleName());
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // The username is set just before the END log and cleared right after, so it is present
        // for exactly that one line.
        authenticatedUser.get()
                .ifPresentOrElse(
                        user -> MDC.put("username", user.getUsername()),
                        () -> MDC.put("username", "Anonymous")
                );

        logger.info("END: {}",this.getClass().getSimpleName());

        // Limpia el MDC
        MDC.clear();
    }
}
