/*
 * Abstract base for full-page views that sets up a padded flex column and appends styled headings
 * or preview wrappers in the order the helpers are called. It also logs entry into and exit from
 * the view. On leave, the current username is put into the logging context for the END line, and
 * the context is cleared afterwards.
 */
package com.obsania.application.views.moduloCommons.Forms;

import com.obsania.application.componentes.SotaPreviewComponente;
import com.obsania.application.security.user.AuthenticatedUser;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Main;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public abstract class SotaMainComponentView extends Main implements BeforeEnterObserver, BeforeLeaveObserver {

    /**
     * Non-static and package-visible, so each instance has its own logger; a subclass declaring a
     * field with the same name hides it but does not change what these methods log through.
     */
    Logger logger = LoggerFactory.getLogger(SotaMainComponentView.class);

    private final AuthenticatedUser authenticatedUser;

    public SotaMainComponentView(AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
        addClassNames("flex", "flex-col", "pb-l", "px-l");
    }

    public void addH2(String text) {
        H2 h2 = new H2(text);
        h2.addClassNames("text-3xl", "mb-m", "mt-l");
        add(h2);
    }
    public void addH3(String text) {
        H3 h3 = new H3(text);
        h3.addClassNames("text-2xl", "mb-m", "mt-l");
        add(h3);
    }
    /**
     * Same as addH2, but stretched to full width with centering classes, so the heading text is
     * centered across the whole view.
     */
    public void addH2Centrado(String text) {
        H2 h2 = new H2(text);
        h2.addClassNames("text-3xl", "mb-m", "mt-l","content-center","items-center");
        h2.setWidthFull();
        add(h2);
    }
    /**
     * Varargs, so any number of components end up together inside one preview element appended at
     * the bottom.
     */
    public void addPreview(Component... component) {
        add(new SotaPreviewComponente(component));
    }
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // No username is put into the MDC here, so this line carries only whatever context the
        // thread already holds.
        logger.info("BEGIN: {}",this.getClass().getSimpleName());
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // With no signed-in user the key gets the literal Anonymous, so the END line always has a
        // username entry.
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
