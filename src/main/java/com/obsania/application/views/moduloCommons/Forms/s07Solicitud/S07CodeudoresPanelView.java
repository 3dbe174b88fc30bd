/*
 * Builds a read-only summary panel for one co-debtor, showing each value as a labelled
 * SotaDataHighlight. The values are laid out in a single column that becomes a two-column grid at
 * the large breakpoint. The Codeudor is fixed at construction and read only when createTabPanel
 * runs, so each call builds a fresh layout from its current values.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.componentes.SotaDataHighlight;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.cliente.Codeudor;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.GridColumns;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class S07CodeudoresPanelView {
    private final Codeudor codeudor;


    public S07CodeudoresPanelView(Codeudor codeudor) {
        this.codeudor = codeudor;
    }

    /**
     * Every enum field and the biometric information are dereferenced directly, so all of them
     * must be non-null on the Codeudor before this is called.
     */
    public Component createTabPanel() {

        SotaDataHighlight codNombreCompleto = new SotaDataHighlight("Nombre completo", codeudor.getCodNombreCompleto());
        SotaDataHighlight codTipoDeDocumento = new SotaDataHighlight("Tipo de Documento", codeudor.getCodTaxIdType().getDescripcion());
        // A DNI number is shown as stored; any other document type is passed through
        // ConverterUtil.formatTaxId.
        SotaDataHighlight codDocumento = new SotaDataHighlight("DNI/CUIT/CUIL", codeudor.getCodTaxIdType() == TipoDeDocumento.DNI ? codeudor.getCodTaxIdNumber() : ConverterUtil.formatTaxId(codeudor.getCodTaxIdNumber()));
        SotaDataHighlight codFechaNacimiento = new SotaDataHighlight("Fecha de nacimiento", ConverterUtil.convertLocalDateToStringFormated(codeudor.getCodFechaNacimiento()));
        SotaDataHighlight codEstadoCivil = new SotaDataHighlight("Estado civil", codeudor.getCodEstadoCivil().getDescripcion());
        SotaDataHighlight codNacionalidad = new SotaDataHighlight("Nacionalidad", codeudor.getCodNacionalidad().getDescripcion());
        SotaDataHighlight codGeneroCodeudor = new SotaDataHighlight("Género", codeudor.getCodGenero().getDescripcion());
        // The amount text from ConverterUtil is prefixed with a dollar sign and a space.
        SotaDataHighlight codIngresoPromedioMensual = new SotaDataHighlight("Ingresos mensuales promedio", "$ " + ConverterUtil.convertNumberToAmountString(codeudor.getCodIngresoPromedioMensual()));
        SotaDataHighlight codSituacionTributaria = new SotaDataHighlight("Situación tributaria", codeudor.getCodSituacionTributaria().getDescripcion());
        SotaDataHighlight codParentesco = new SotaDataHighlight("Parentesco", codeudor.getCodParentesco().getDescripcion());
        // The boolean PEP flag is rendered as Si or No.
        SotaDataHighlight codPEP = new SotaDataHighlight("Persona Expuesta Políticamente", codeudor.isCodPEP() ? "Si" : "No");
        SotaDataHighlight renaper = new SotaDataHighlight("Score RENAPER", codeudor.getInformacionBiometrica().getRenaperScore());



        Layout layout = new Layout();
        layout.setId("DatosDelSolicitanteJuridicoValues");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // Flex column by default, switched to a two-column grid from Breakpoint.LARGE, so the
        // twelve values pair up into six rows on wide screens.
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);
        layout.addClassNames("p-l", "pt-xl");
        layout.add(codNombreCompleto, codTipoDeDocumento, codDocumento, codFechaNacimiento,
                codEstadoCivil, codNacionalidad, codGeneroCodeudor,codIngresoPromedioMensual,
                codSituacionTributaria, codParentesco, codPEP,renaper
                );


        return layout;
    }
}
