/*
 * Builds a horizontal stepper for the credit-request wizard. Each step is marked complete, active
 * or inactive by comparing its position in PasosSolicitudDeCredito with the step the user is on.
 * The insurance-quote step appears only when the caller asks for it.
 */
package com.obsania.application.views.moduloPrendario.S00Common;

import com.obsania.application.componentes.SotaStep;
import com.obsania.application.componentes.SotaStepper;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.BoxSizing;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class PREFormUtil {

    /**
     * Declaration order carries meaning, because getStateForStep compares ordinals. Reordering
     * these constants changes which steps render as done or pending.
     */
    public enum PasosSolicitudDeCredito {
        SOLICITUD,
        CALIFICACION,
        SIMULACION,
        SELECCION_INMUEBLE,
        COTIZACION_SEGURO,
        RESUMEN,
        SOLICITUD_GENERADA,
    }

    public static Component createHorizontalStepper(PasosSolicitudDeCredito pasosSolicitudDeCredito,
            boolean cotizacionSeguro) {
        SotaStep step1 = new SotaStep("Solicitante", null, getStateForStep(PasosSolicitudDeCredito.SOLICITUD,
                pasosSolicitudDeCredito));
        SotaStep step2 = new SotaStep("Calificación", null, getStateForStep(PasosSolicitudDeCredito.CALIFICACION,
                pasosSolicitudDeCredito));
        SotaStep step3 = new SotaStep("Simulación", null, getStateForStep(PasosSolicitudDeCredito.SIMULACION,
                pasosSolicitudDeCredito));
        SotaStep step3b = new SotaStep("Selección del Bien", null, getStateForStep(
                PasosSolicitudDeCredito.SELECCION_INMUEBLE, pasosSolicitudDeCredito));
        SotaStep step3c = new SotaStep("Cotización Seguro", null, getStateForStep(
                PasosSolicitudDeCredito.COTIZACION_SEGURO, pasosSolicitudDeCredito));
        SotaStep step4 = new SotaStep("Resumen", null, getStateForStep(PasosSolicitudDeCredito.RESUMEN,
                pasosSolicitudDeCredito));
        SotaStep step5 = new SotaStep("Solicitud Generada", null, getStateForStep(
                PasosSolicitudDeCredito.SOLICITUD_GENERADA, pasosSolicitudDeCredito));

        // When cotizacionSeguro is false, the COTIZACION_SEGURO step is built but left out, giving
        // six steps instead of seven. States still come from ordinals, so if COTIZACION_SEGURO
        // were the active step in that case, no shown step would be active: "Selección del Bien"
        // would be complete and "Resumen" inactive.
        SotaStepper stepper = null;
        if (cotizacionSeguro){
            stepper = new SotaStepper(step1, step2, step3, step3b, step3c, step4,  step5);

        }else{
            stepper = new SotaStepper(step1, step2, step3, step3b, step4,  step5);

        }
        stepper.setOrientation(SotaStepper.Orientation.HORIZONTAL);

        Layout layout = new Layout(stepper);
        // Padding on every side plus border box sizing keeps the stepper inset inside its column
        // layout.
        layout.addClassNames("p-xl" ,"pt-xl","pb-xl", "pl-xl", "pr-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    /**
     * For an active step of SIMULACION (ordinal 2), SOLICITUD (0) and CALIFICACION (1) are
     * COMPLETE, SIMULACION is ACTIVE, and SELECCION_INMUEBLE (3) and every later step are
     * INACTIVE.
     */
    private static SotaStep.State getStateForStep(PasosSolicitudDeCredito currentStep,
                                                           PasosSolicitudDeCredito activeStep) {
        if (currentStep.ordinal() < activeStep.ordinal()) {
            return SotaStep.State.COMPLETE;
        } else if (currentStep.ordinal() == activeStep.ordinal()) {
            return SotaStep.State.ACTIVE;
        } else {
            return SotaStep.State.INACTIVE;
        }
    }

}
