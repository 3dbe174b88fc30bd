/*
 * Produces a five-step horizontal stepper component for a credit request flow in the personal
 * module. createHorizontalStepper creates one SotaStep per constant of its own
 * PasosSolicitudDeCredito enum and asks getStateForStep for each state from ordinal order: earlier
 * steps are complete, the passed step is active, and later steps are inactive. The stepper is then
 * placed in a padded column Layout and returned as a generic Component.
 */
package com.obsania.application.views.modulosPersonal.S00Common;

import com.obsania.application.componentes.SotaStep;
import com.obsania.application.componentes.SotaStepper;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.BoxSizing;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.theme.lumo.LumoUtility;

public class PERFormUtil {

    /**
     * Constant order defines the step sequence shown and drives state calculation through ordinal
     * comparison.
     */
    public enum PasosSolicitudDeCredito {
        SOLICITUD,
        CALIFICACION,
        SIMULACION,
        RESUMEN,
        SOLICITUD_GENERADA
    }

    /**
     * Example: passing RESUMEN marks the first three steps COMPLETE, Resumen ACTIVE and Solicitud
     * Generada INACTIVE. A null argument fails with NullPointerException in getStateForStep.
     */
    public static Component createHorizontalStepper(PasosSolicitudDeCredito pasosSolicitudDeCredito) {

        SotaStep step1 = new SotaStep("Solicitante", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD, pasosSolicitudDeCredito));
        SotaStep step2 = new SotaStep("Calificación", null, getStateForStep(PasosSolicitudDeCredito.CALIFICACION, pasosSolicitudDeCredito));
        SotaStep step3 = new SotaStep("Simulación", null, getStateForStep(PasosSolicitudDeCredito.SIMULACION, pasosSolicitudDeCredito));
        SotaStep step4 = new SotaStep("Resumen", null, getStateForStep(PasosSolicitudDeCredito.RESUMEN, pasosSolicitudDeCredito));
        SotaStep step5 = new SotaStep("Solicitud Generada", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD_GENERADA, pasosSolicitudDeCredito));

        SotaStepper stepper = new SotaStepper(step1, step2, step3, step4,step5);
        stepper.setOrientation(SotaStepper.Orientation.HORIZONTAL);

        Layout layout = new Layout(stepper);
        // Padding classes are applied for all sides and each individual side.
        layout.addClassNames(LumoUtility.Padding.XLARGE, LumoUtility.Padding.Top.XLARGE, LumoUtility.Padding.Bottom.XLARGE, LumoUtility.Padding.Left.XLARGE, LumoUtility.Padding.Right.XLARGE);
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;

    }

    /**
     * Only relative ordinal position matters here, so adding a constant in the middle shifts the
     * state of every later step.
     */
    private static SotaStep.State getStateForStep(PERFormUtil.PasosSolicitudDeCredito currentStep, PERFormUtil.PasosSolicitudDeCredito activeStep) {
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
