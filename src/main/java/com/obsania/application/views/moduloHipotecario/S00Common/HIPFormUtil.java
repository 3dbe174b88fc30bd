/*
 * Builds the horizontal step indicator shown at the top of the mortgage credit request screens,
 * marking each step as done, current or pending. The caller passes the step being displayed, and
 * each step's state comes from comparing enum positions. The declaration order of the step enum is
 * therefore both the visual order and the rule for what counts as finished.
 */
package com.obsania.application.views.moduloHipotecario.S00Common;

import com.obsania.application.componentes.SotaStep;
import com.obsania.application.componentes.SotaStepper;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.BoxSizing;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class HIPFormUtil {

    /**
     * Moving a constant changes which steps appear complete, because getStateForStep compares
     * ordinals.
     */
    public enum PasosSolicitudDeCredito {
        SOLICITUD, CALIFICACION, SIMULACION, SELECCION_INMUEBLE, COTIZACION_SEGURO, RESUMEN, SOLICITUD_GENERADA
    }

    public static Component createHorizontalStepper(PasosSolicitudDeCredito pasosSolicitudDeCredito, boolean cotizacionSeguro) {
        SotaStep step1 = new SotaStep("Solicitante", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD, pasosSolicitudDeCredito));
        SotaStep step2 = new SotaStep("Calificación", null, getStateForStep(PasosSolicitudDeCredito.CALIFICACION, pasosSolicitudDeCredito));
        SotaStep step3 = new SotaStep("Simulación", null, getStateForStep(PasosSolicitudDeCredito.SIMULACION, pasosSolicitudDeCredito));
        SotaStep step3b = new SotaStep("Selección de Inmueble", null, getStateForStep(PasosSolicitudDeCredito.SELECCION_INMUEBLE, pasosSolicitudDeCredito));
        SotaStep step3c = new SotaStep("Cotización Seguro", null, getStateForStep(PasosSolicitudDeCredito.COTIZACION_SEGURO, pasosSolicitudDeCredito));
        SotaStep step4 = new SotaStep("Resumen", null, getStateForStep(PasosSolicitudDeCredito.RESUMEN, pasosSolicitudDeCredito));
        SotaStep step5 = new SotaStep("Solicitud Generada", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD_GENERADA, pasosSolicitudDeCredito));

        SotaStepper stepper = null;
        // When insurance quoting is off, the insurance step is left out of the stepper, but the
        // other states are still computed by ordinal, so an active RESUMEN still shows every
        // earlier step as complete.
        if (cotizacionSeguro) {
            stepper = new SotaStepper(step1, step2, step3, step3b, step3c, step4, step5);
        } else {
            stepper = new SotaStepper(step1, step2, step3, step3b, step4, step5);
        }
        stepper.setOrientation(SotaStepper.Orientation.HORIZONTAL);
        Layout layout = new Layout(stepper);
        layout.addClassNames(
                "p-xl",
                "pt-xl",
                "pb-xl",
                "pl-xl",
                "pr-xl");
        // The padding classes and border box sizing keep the stepper inset inside its wrapper, and
        // the column direction stacks the wrapper's content vertically.
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    private static SotaStep.State getStateForStep(PasosSolicitudDeCredito currentStep, PasosSolicitudDeCredito activeStep) {
        // Example: with SIMULACION active (ordinal 2), SOLICITUD and CALIFICACION are COMPLETE,
        // SIMULACION is ACTIVE and the four later steps are INACTIVE.
        if (currentStep.ordinal() < activeStep.ordinal()) {
            return SotaStep.State.COMPLETE;
        } else if (currentStep.ordinal() == activeStep.ordinal()) {
            return SotaStep.State.ACTIVE;
        } else {
            return SotaStep.State.INACTIVE;
        }
    }
}
