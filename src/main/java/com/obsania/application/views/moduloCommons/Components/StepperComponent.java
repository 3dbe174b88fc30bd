/*
 * Base class for the screens of a step-by-step flow, which all share one SolicitudBean. The
 * constructor puts an empty prefix slot at the top of the Main so that it stays first. Subclasses
 * add headings and previews below it and supply two hooks used when the user leaves the screen. On
 * leaving, a visible progress bar blocks navigation with a warning. Otherwise, if the bean has
 * changed and the target screen is not in the subclass's list of allowed targets, navigation is
 * postponed and a confirmation dialog is shown. Its confirm action hands the postponed event to
 * processGuardarSolicitudYSeguir.
 */
package com.obsania.application.views.moduloCommons.Components;

import com.obsania.application.componentes.SotaPreviewComponente;
import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.moduloCommons.Utils.DialogUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Main;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.router.AfterNavigationEvent;
import com.vaadin.flow.router.AfterNavigationObserver;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public abstract class StepperComponent extends Main implements BeforeEnterObserver, BeforeLeaveObserver, AfterNavigationObserver {
    /**
     * The logger is named after StepperComponent, so log lines from every subclass appear under
     * this class name.
     */
    Logger logger = LoggerFactory.getLogger(StepperComponent.class);

    protected final AuthenticatedUser authenticatedUser;
    protected SolicitudBean solicitudBean;

    /**
     * beforeLeave reads this bar's visibility as a busy flag: while it is visible, every attempt
     * to leave the screen is postponed.
     */
    protected ProgressBar progressBar = new ProgressBar();

    private final Layout prefix = new Layout();

    public StepperComponent(AuthenticatedUser authenticatedUser, SolicitudBean solicitudBean) {

        this.authenticatedUser = authenticatedUser;
        this.solicitudBean = solicitudBean;
        this.addClassNames("flex", "flex-col", "p-xl");
        // With no arguments the prefix slot starts empty and hidden until a subclass fills it.
        setPrefix();
        add(prefix);
        // The bean is used here, so the constructor throws if solicitudBean is null.
        logger.debug("Solicitud Hashing: {}", solicitudBean.getHashSolicitudInicial());

    }
    public void addH2(String text) {
        H2 h2 = new H2(text);
        h2.addClassNames("text-2xl", "mb-m","mt-l", "mb-l");
        add(h2);

    }
    public void addPreview(Component... components) {
        add(new SotaPreviewComponente(components));
    }

    public void setPrefix(Component... components) {
        this.prefix.removeAll();
        if (components != null) {
            for(Component component : components) {
                if (component != null) {
                    this.prefix.add(new Component[]{component});
                }
            }
        }

        this.prefix.setVisible(this.prefix.getComponentCount() > 0);
    }

    /**
     * Receives the navigation target, and beforeLeave checks the returned list with contains, so
     * listing a target screen lets the user leave without a prompt even when there are unsaved
     * changes.
     */
    protected abstract List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> pantalla);

    /**
     * Runs only from the confirm action of the dialog and gets the event that was postponed.
     */
    protected abstract void processGuardarSolicitudYSeguir(BeforeLeaveEvent event);

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        logger.info("BEGIN: {}", getClass().getSimpleName());
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        if (progressBar.isVisible()) {
            beforeLeaveEvent.postpone();
            // Mostrar mensaje al usuario indicando que espere
            Notification notification = Notification.show("Por favor espere. Se está guardando la solicitud.");
            notification.addThemeVariants(NotificationVariant.LUMO_WARNING);
            notification.setDuration(3000);
            notification.setPosition(Notification.Position.TOP_CENTER);

        } else {

            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getName());
            logger.info("Es pantalla permitida sin aviso: {}", !getPantallasDeSalidaPermitidaSinAviso((Class<? extends Component>) beforeLeaveEvent.getNavigationTarget()).contains(beforeLeaveEvent.getNavigationTarget()));
            // If the bean has not changed, or the target is in the allowed list, nothing is
            // postponed and navigation continues.
            if (solicitudBean.haCambiadoLaSolicitud() && !getPantallasDeSalidaPermitidaSinAviso((Class<? extends Component>) beforeLeaveEvent.getNavigationTarget()).contains(beforeLeaveEvent.getNavigationTarget())) {
                beforeLeaveEvent.postpone();
                DialogUtils.mostrarDialogoConfirmacion(
                        "Existen cambios en la Solicitud",
                        "Presione Confirmar si desea guardar la solicitud o Descartar para salir.",
                        () -> processGuardarSolicitudYSeguir(beforeLeaveEvent),
                        beforeLeaveEvent);

            }
        }
        // Runs in both branches, including after a postponement. The username is put into the MDC
        // just before the END log line, and MDC.clear then removes every MDC key on the thread,
        // not only this one.
        authenticatedUser.get().ifPresentOrElse(user -> MDC.put("username", user.getUsername()), () -> MDC.put("username", "Anonymous"));
        logger.info("END: {}", getClass().getSimpleName());
        MDC.clear();
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    @Override
    public void afterNavigation(AfterNavigationEvent afterNavigationEvent) {}
}
