/*
 * Builds a five-step horizontal progress indicator for a credit request flow, marking each step
 * relative to the step passed in. createHorizontalStepper makes one SotaStep per enum constant and
 * gets each step's state from getStateForStep, which compares ordinals. It then wraps the stepper
 * in a padded, column-direction Layout.
 */
package com.obsania.application.views.moduloSGR.S00Common;

import com.obsania.application.componentes.SotaStep;
import com.obsania.application.componentes.SotaStepper;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.BoxSizing;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.theme.lumo.LumoUtility;

public class SGRFormUtil {

    /**
     * Declaration order is the step order: getStateForStep compares ordinals, so reordering
     * constants changes which steps show as complete.
     */
    public enum PasosSolicitudDeCredito {
        SOLICITUD,
        CALIFICACION,
        SIMULACION,
        RESUMEN,
        SOLICITUD_GENERADA
    }

    /**
     * Example: passing SIMULACION gives Solicitante and Calificación COMPLETE, Simulación ACTIVE,
     * and Resumen and Solicitud Generada INACTIVE. A null argument throws NullPointerException
     * when getStateForStep reads its ordinal.
     */
    public static Component createHorizontalStepper(PasosSolicitudDeCredito pasosSolicitudDeCredito) {


        SotaStep step1 = new SotaStep("Solicitante", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD, pasosSolicitudDeCredito));
        SotaStep step2 = new SotaStep("Calificación", null, getStateForStep(PasosSolicitudDeCredito.CALIFICACION, pasosSolicitudDeCredito));
        SotaStep step3 = new SotaStep("Simulación", null, getStateForStep(PasosSolicitudDeCredito.SIMULACION, pasosSolicitudDeCredito));
        SotaStep step4 = new SotaStep("Resumen", null, getStateForStep(PasosSolicitudDeCredito.RESUMEN, pasosSolicitudDeCredito));
        SotaStep step5 = new SotaStep("Solicitud Generada", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD_GENERADA, pasosSolicitudDeCredito));

        // Steps are passed in the same order as the enum, so the display order matches the ordinal
        // logic.
        SotaStepper stepper = new SotaStepper(step1, step2, step3, step4,step5);
        stepper.setOrientation(SotaStepper.Orientation.HORIZONTAL);

        Layout layout = new Layout(stepper);
        layout.addClassNames(LumoUtility.Padding.XLARGE, LumoUtility.Padding.Top.XLARGE, LumoUtility.Padding.Bottom.XLARGE, LumoUtility.Padding.Left.XLARGE, LumoUtility.Padding.Right.XLARGE);
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;

    }

    /**
     * Any step before the active one is COMPLETE, the active one is ACTIVE, and any later step is
     * INACTIVE.
     */
    private static SotaStep.State getStateForStep(PasosSolicitudDeCredito currentStep, PasosSolicitudDeCredito activeStep) {
        // Set the state of the current step based on the active step
        if (currentStep.ordinal() < activeStep.ordinal()) {
            return SotaStep.State.COMPLETE;
        } else if (currentStep.ordinal() == activeStep.ordinal()) {
            return SotaStep.State.ACTIVE;
        } else {
            return SotaStep.State.INACTIVE;
        }
    }

}
