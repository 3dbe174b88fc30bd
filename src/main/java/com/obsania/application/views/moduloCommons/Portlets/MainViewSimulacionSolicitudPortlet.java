/*
 * Builds a small card with a "Simulación" heading and a contrast-styled button. Clicking the
 * button resets the shared SolicitudBean, marks it as a stand-alone simulation, stores the caller
 * view class and the request type on it, and then navigates to the "simulacionStandAlone" route.
 * The constructor's order matters: heading and button must be ready before configurePortlet wraps
 * them into the column, and the column must exist before it is styled and added.
 */
package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.data.binder.Binder;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainViewSimulacionSolicitudPortlet extends Layout{

    private static final Logger logger = LoggerFactory.getLogger(MainViewSimulacionSolicitudPortlet.class);

    /**
     * Created by configurePortlet from the heading and the simulation button; it stays null until
     * that method runs.
     */
    private Layout column;

    private Component heading;

    private FontSize valueFontSize;

    private final SolicitudBean solicitudBean;

    private Binder<SolicitudBean> solicitudBinder;

    private final Button simulacionCuotas = new Button("Simulación");

    private TipoSolicitud tipoDeSolicitud;

    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );


    /**
     * View class written into the bean as the view caller when the button is clicked.
     */
    private Class returnClass;

    public MainViewSimulacionSolicitudPortlet(SolicitudBean solicitudBean,TipoSolicitud tipoDeSolicitud, Class returnClass) {
        this.solicitudBean = solicitudBean;
        this.tipoDeSolicitud = tipoDeSolicitud;
        this.returnClass = returnClass;

        addClassNames("bg-base", "border", "rounded-l", "shadow-m", "gap-l", "px-m", "py-s");


        // The id joins the request type code with the fixed text "SGRMenu", whatever the type is.
        setId(tipoDeSolicitud.getCodigo() + "SGRMenu");

        setAlignItems(FlexComponent.Alignment.CENTER);
        setGap(Gap.MEDIUM);

        setPosition(Position.RELATIVE);

        heading = new H3("Simulación");
        heading.addClassNames("text-l", "font-black", "text-secondary");

        // Runs before configurePortlet so the button is already configured when it is placed in
        // the column.
        createFieldVariables();

        configurePortlet();


        // Uses column, so this step depends on configurePortlet having run just above.
        column.addClassNames("py-m", "gap-m");
        column.setAlignItems(FlexComponent.Alignment.CENTER);
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        column.setFlexGrow(1, column);

        add(column);
    }

    /**
     * Crea la columna con el titulo y el boton de simulacion, que crece para ocupar el espacio disponible.
     */
    private void configurePortlet() {
        column = new Layout(heading,simulacionCuotas);
        column.addClassNames("py-m", "gap-m");
        column.setAlignItems(FlexComponent.Alignment.CENTER);
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        column.setFlexGrow(1, column);
    }

    /**
     * Shows an error-styled notification at the top centre of the screen.
     */
    private void showErrorNotification(String message) {
        Notification notification = Notification.show(message);
        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
        notification.setPosition(Notification.Position.TOP_CENTER);
    }


    private void createFieldVariables() {



        // A tab index of -1 takes the button out of the keyboard tab order.
        simulacionCuotas.setTabIndex(-1);
        simulacionCuotas.setId("simulacion_cuota");
        simulacionCuotas.addThemeVariants(ButtonVariant.LUMO_CONTRAST);
        // Clearing the class names first leaves rounded-l as the button's only class name.
        simulacionCuotas.getClassNames().clear();
        simulacionCuotas.addClassNames("rounded-l");
        simulacionCuotas.getStyle().setFontSize("var(--lumo-font-size-m)");

        simulacionCuotas.addClickListener(
                (ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
                    // getUI is empty while the card is detached, and in that case the click does
                    // nothing.
                    getUI().ifPresent(ui -> {
                        // The reset runs first, so the caller, stand-alone flag and request type
                        // set next are written into a freshly cleaned bean.
                        solicitudBean.clean();


                        solicitudBean.setViewCaller(returnClass);
                        solicitudBean.setSimulacionStandAlone(true);

                        // This call needs getSolicitud to return a non-null object after clean.
                        solicitudBean.getSolicitud().setTipoSolicitud(tipoDeSolicitud);
                        ui.navigate("simulacionStandAlone");
                    });
                });

    }
}
