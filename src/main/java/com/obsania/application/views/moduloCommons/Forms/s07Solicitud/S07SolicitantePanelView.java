/*
 * Builds the applicant tab of a Solicitud as a grid of labelled values, choosing one of two
 * layouts by the client's category. createTabPanel sends CategoriaCliente.JUR clients to
 * createTabPanelJuridico and every other category to createTabPanelFisico. Both builders read the
 * client, the selected fiscal activity and category-specific fields of the Solicitud. They wrap
 * each value in a SotaDataHighlight and add it to a Layout that becomes a two-column grid at the
 * LARGE breakpoint.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.componentes.SotaDataHighlight;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class S07SolicitantePanelView {

    /**
     * Every shown value is read from this object, only when a panel is built.
     */
    private final Solicitud solicitud;

    public S07SolicitantePanelView(Solicitud solicitud)
    {
        this.solicitud = solicitud;
    }

    public Component createTabPanel()
    {
        // The enum is compared by identity, so a null category is not JUR and falls through to the
        // physical-person layout.
        if ( solicitud.getCliente().getCategoriaCliente() == CategoriaCliente.JUR )
            return createTabPanelJuridico();
        else
            return createTabPanelFisico();

    }

    /**
     * This method is public, so callers can build the legal-entity layout directly, without the
     * category check.
     */
    public Component createTabPanelJuridico() {
        // The tax ID type is inserted through %s, so a type X yields the label "Número de X"; the
        // number itself is formatted by ConverterUtil.formatTaxId.
        SotaDataHighlight cuit = new SotaDataHighlight(
                String.format("Número de %s", solicitud.getCliente().getTaxIdType()),
                ConverterUtil.formatTaxId(solicitud.getCliente().getTaxIdNumber())
        );

        SotaDataHighlight razonSocial = new SotaDataHighlight("Razón social", solicitud.getCliente().getRazonSocial());
        SotaDataHighlight naturalezaJuridica = new SotaDataHighlight("Naturaleza Jurídica", solicitud.getCliente().getNaturalezaJuridica());
        SotaDataHighlight actividadFiscal = new SotaDataHighlight("Actividad", solicitud.getActividadFiscalSeleccionada().getDescripcion());
        SotaDataHighlight codigoFiscal = new SotaDataHighlight("Código", solicitud.getActividadFiscalSeleccionada().getCodigo());
        SotaDataHighlight fechaUltimoBalance = new SotaDataHighlight("Fecha de último balance", ConverterUtil.convertLocalDateToStringFormated(solicitud.getJurFechaCierreBalance()));
        // Monetary fields here get a fixed "$ " prefix, unlike the property panel, which takes its
        // prefix from the purchase currency.
        SotaDataHighlight patrimonioNeto = new SotaDataHighlight("Patrimonio neto", "$ " + ConverterUtil.convertNumberToAmountString(solicitud.getJurPatrimonioNeto()));
        SotaDataHighlight resultado = new SotaDataHighlight("Resultado después de impuestos", "$ " + ConverterUtil.convertNumberToAmountString(solicitud.getJurResultaDespuesImpuestos()));
        SotaDataHighlight ventas = new SotaDataHighlight("Ventas", "$ " + ConverterUtil.convertNumberToAmountString(solicitud.getJurVentas()));

        Layout layout = new Layout();
        layout.setId("DatosDelSolicitanteJuridicoValues");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);
        // The tax ID takes a full row, so the remaining eight values fill four rows of two at
        // LARGE.
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, cuit);
        layout.addClassNames("p-l", "pt-xl");
        layout.add(
                cuit, razonSocial, naturalezaJuridica, actividadFiscal, codigoFiscal, fechaUltimoBalance, patrimonioNeto, resultado, ventas
        );

        return layout;
    }

    /**
     * Same structure as the legal-entity layout but with personal fields; here the tax ID has no
     * full-row span, so the eleven values form five rows of two and a sixth row holding only the
     * score.
     */
    public Component createTabPanelFisico() {
        SotaDataHighlight cuit = new SotaDataHighlight(
                String.format("Número de %s", solicitud.getCliente().getTaxIdType()),
                ConverterUtil.formatTaxId(solicitud.getCliente().getTaxIdNumber())
        );

        SotaDataHighlight nombre = new SotaDataHighlight("Nombre", solicitud.getCliente().getNombre());
        SotaDataHighlight actividadFiscal = new SotaDataHighlight("Actividad", solicitud.getActividadFiscalSeleccionada().getDescripcion());
        SotaDataHighlight codigoFiscal = new SotaDataHighlight("Código", solicitud.getActividadFiscalSeleccionada().getCodigo());
        SotaDataHighlight estadoCivil = new SotaDataHighlight("Estado civil", solicitud.getFisEstadoCivil().getDescripcion());
        SotaDataHighlight fechaNacimiento = new SotaDataHighlight("Fecha de nacimiento", ConverterUtil.convertLocalDateToStringFormated(solicitud.getFisFechaNacimiento()));
        SotaDataHighlight genero = new SotaDataHighlight("Género", solicitud.getFisGenero().getDescripcion());
        SotaDataHighlight ingresosMensuales = new SotaDataHighlight("Ingresos mensuales promedio", "$ " + ConverterUtil.convertNumberToAmountString(solicitud.getFisIngresoPromedioMensual()));
        SotaDataHighlight nacionalidad = new SotaDataHighlight("Nacionalidad", solicitud.getCliente().getFisNacionalidad().getDescripcion());
        SotaDataHighlight situacionTributaria = new SotaDataHighlight("Situación tributaria", solicitud.getCliente().getFisSituacionTributaria().getDescripcion());
        // The score comes from the contact's biometric information rather than from the client,
        // and is passed to the highlight as returned.
        SotaDataHighlight renaper = new SotaDataHighlight("Score RENAPER", solicitud.getContacto().getInformacionBiometrica().getRenaperScore());


        Layout layout = new Layout();
        layout.setId("DatosDelSolicitanteFisicoValues");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);
        layout.addClassNames("p-l", "pt-xl");
        layout.add(
                cuit, nombre, actividadFiscal, codigoFiscal, estadoCivil, fechaNacimiento, genero, ingresosMensuales, nacionalidad, situacionTributaria,
                renaper
        );

        return layout;
    }

}
