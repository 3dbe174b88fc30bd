/*
 * Builds a Vaadin panel that summarizes the loan simulation held in a SolicitudBean: a header with
 * the requested amount, a block of highlighted values and, except for RESUMEN_SIN_CUOTAS, a button
 * that opens a dialog listing every installment. The highlighted values follow one of two layouts,
 * chosen by request type, currency and exchange rate. The installment grid reads from a list that
 * updateCuotas refills from the bean, so rows and the disclaimer appear only after that call. The
 * dialog reuses the grid and the two buttons built once in the constructor. The PDF button asks
 * the simulation service for the report asynchronously, then registers the bytes as a session
 * resource on the UI thread and opens it in a new tab.
 */
package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.componentes.SotaDataHighlight;
import com.obsania.application.componentes.SotaMontoSolicitadoHighlight;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.simulacion.SimuladorProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.utilities.Position;
import com.obsania.application.views.moduloCommons.Dialogs.S00CuotasDialog;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.renderer.NumberRenderer;
import com.vaadin.flow.data.renderer.Renderer;
import com.vaadin.flow.server.StreamRegistration;
import com.vaadin.flow.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletionException;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleCuotasPortlet extends Layout
{

    private static final Logger logger = LoggerFactory.getLogger(DetalleCuotasPortlet.class);
    private final SolicitudBean solicitudBean;
    private final SimuladorProxiServiceImpl simuladorProxiService;
    /**
     * Replaced by a new dialog on every click of the installment button.
     */
    private S00CuotasDialog s00CuotasDialog;
    /**
     * Same list instance that backs the data provider; updateCuotas changes it in place, so the
     * provider never has to be rebuilt.
     */
    private List<CuotaSimulacion> detalleDeCuotasList;

    /**
     * Null until updateCuotas runs; it is read when the dialog is built, so a dialog keeps the
     * text current at its opening.
     */
    private String disclamer;

    ListDataProvider<CuotaSimulacion> detalleDeCuotasListDataProvider;
    private Grid<CuotaSimulacion> detalleCuotaGrid;
    private Button enviarPorCorreoButton;
    private Button descargarPDFButton;
    /**
     * Holds the most recent PDF registration so the next download can release it before
     * registering a new one.
     */
    private StreamRegistration pdfRegistration;
    private final TpSolicitud tpSolicitud;
    private final TipoDetalle tipoDetalle;

    public DetalleCuotasPortlet(SimuladorProxiServiceImpl simuladorProxiService, SolicitudBean solicitudBean, TipoDetalle tipoDetalle)
    {
        super();
        this.solicitudBean = solicitudBean;
        this.simuladorProxiService = simuladorProxiService;
        this.tipoDetalle = tipoDetalle;
        // Request type codes that do not parse fall back to NUL, which never equals HIP, so the
        // generic summary layout is used.
        var tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        // tpSolicitud must already be set here, because the summary block below branches on it
        // while being built.
        Component bankInformation = createFormularioInformacionDeMonto();

        Component detalleSimulacionValues = crearFormularioDetalleSimulacionValues();

        Component botonVerDetalleDeCuotas = crearBotonVerDetalleDeCuotas();

        createFieldVariables();
        createGrid();

        setId("DetalleCuotasPortlet");
        // SIMULACION renders as a full-height card with shadow, RESUMEN as a full-width block with
        // large padding, and any other type with small padding.
        if (tipoDetalle.equals(TipoDetalle.SIMULACION))
        {
            this.addClassNames("p-l", "shadow-l", "pt-xl", "items-center", "content-center");
            this.setBoxSizing(BoxSizing.BORDER);
            this.setFlexDirection(FlexDirection.COLUMN);
            this.setHeight("100%");
        } else if (tipoDetalle.equals(TipoDetalle.RESUMEN))
        {
            this.addClassNames("p-l");
            this.setBoxSizing(BoxSizing.BORDER);
            this.setWidthFull();
            this.setFlexDirection(FlexDirection.COLUMN);
        } else
        {
            this.addClassNames("p-s");
            this.setBoxSizing(BoxSizing.BORDER);
            this.setWidthFull();
            this.setFlexDirection(FlexDirection.COLUMN);
        }

        // Without the button there is no way to open the dialog, so the grid and PDF buttons are
        // built but never shown for RESUMEN_SIN_CUOTAS.
        if(tipoDetalle.equals(TipoDetalle.RESUMEN_SIN_CUOTAS))
            add(bankInformation, detalleSimulacionValues);
        else
            add(bankInformation, detalleSimulacionValues, botonVerDetalleDeCuotas);

    }


    /**
     * Copies the installments from the bean into the grid's list and re-reads the disclaimer;
     * until it is called the grid is empty.
     */
    public void updateCuotas()
    {
        // Clearing first keeps repeated calls from stacking duplicate rows, and refreshAll makes
        // the grid re-read the changed list.
        detalleDeCuotasList.clear();
        detalleDeCuotasList.addAll(solicitudBean.getSolicitud().getDetalleSimulacion().getCuotasSimulacion());
        detalleDeCuotasListDataProvider.refreshAll();
        disclamer = solicitudBean.getDisclamer();
    }


    private Component createFormularioInformacionDeMonto()
    {
        Layout bankInformation = new Layout();
        bankInformation.setId("L3-1-InformacionMontoHeader");
        bankInformation.addClassNames("bg-base", "px-m", "py-l");
        bankInformation.setAlignItems(Alignment.CENTER);
        bankInformation.setFlexWrap(FlexWrap.WRAP);
        bankInformation.setGap(Gap.MEDIUM);
        bankInformation.setPosition(Position.RELATIVE);

        // Shows the request currency prefix joined directly to the formatted requested amount.
        SotaMontoSolicitadoHighlight sotaHighlightMontoSolicitado = new SotaMontoSolicitadoHighlight("Monto Solicitado", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getMontoSolicitado()));

        bankInformation.add(sotaHighlightMontoSolicitado);
        return bankInformation;
    }

    private Component crearFormularioDetalleSimulacionValues()
    {
        var layout = new Layout();

        layout.setId("L3-2-DetalleSimulacionValues");
        layout.setFlexDirection(FlexDirection.COLUMN);

        // On large screens the column layout becomes a two-column grid; on smaller ones the
        // highlights stack in a single column.
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);

        // UVA layout only when the request is HIP, the lender's currency equals the request
        // currency and the exchange rate is positive; the positive check also keeps the division
        // below from dividing by zero.
        if (tpSolicitud.equals(TpSolicitud.HIP) &&
                solicitudBean.getSolicitud().getPrestador().getMoneda().equals(solicitudBean.getSolicitud().getMoneda()) &&
                solicitudBean.getSolicitud().getCotizacionDolar().compareTo(BigDecimal.ZERO) > 0)
        {
            // Requested amount converted to UVA at two decimals, HALF_UP: 1,000,000 / 400 =
            // 2,500.00.
            BigDecimal montoEnUVA = solicitudBean.getSolicitud().getMontoSolicitado().divide(solicitudBean.getSolicitud().getCotizacionDolar(), 2, RoundingMode.HALF_UP);
            SotaDataHighlight montoEquivalente = new SotaDataHighlight("Monto Equivalente", Moneda.UVA.getPrefijo() + ConverterUtil.convertNumberToAmountString(montoEnUVA));

            // Capital = amount × (1 + cost/100), with the percentage divided at six decimals and
            // the result rounded to two: 1,000,000 with a cost of 1.5 gives 1.015 and
            // 1,015,000.00.
            BigDecimal montoCapitalAFinanciar = solicitudBean.getSolicitud().getMontoSolicitado().multiply(BigDecimal.ONE.add(
                            solicitudBean.getSolicitud().getDetalleSimulacion().getCostoDeOtorgamiento().divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP))).
                    setScale(2, RoundingMode.HALF_UP);
            SotaDataHighlight capitalAFinanciar = new SotaDataHighlight("Capital a Financiar", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(montoCapitalAFinanciar));

            // Rate is shown as the UVA prefix plus the percentage, and the average and first
            // installments below carry the UVA prefix too.
            SotaDataHighlight tasaInteres = new SotaDataHighlight("Tasa de interés", Moneda.UVA.getPrefijo() + "+ " + ConverterUtil.convertPercentAmountToString(solicitudBean.getSolicitud().getDetalleSimulacion().getTasaDeInteres()) + " %");

            SotaDataHighlight cuotaPromedio = new SotaDataHighlight("Cuota promedio", Moneda.UVA.getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getDetalleSimulacion().getCuotaPromedio()));

            SotaDataHighlight primeraCuota = new SotaDataHighlight("Primera cuota", Moneda.UVA.getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getDetalleSimulacion().getPrimeraCuota()));

            // First installment turned back into the request currency: 12.50 × 400 = 5,000.00,
            // rounded to two decimals.
            BigDecimal montoEquivalentePES = solicitudBean.getSolicitud().getDetalleSimulacion().getPrimeraCuota().multiply(solicitudBean.getSolicitud().getCotizacionDolar()).setScale(2, RoundingMode.HALF_UP);
            SotaDataHighlight primeraCuotaPesos = new SotaDataHighlight("1ra. cuota equivalente", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(montoEquivalentePES));

            SotaDataHighlight fechaSimulacion = new SotaDataHighlight("Fecha simulación", ConverterUtil.convertLocalDateTimeToStringFormated(solicitudBean.getSolicitud().getDetalleSimulacion().getFechaSimulacion()));

            SotaDataHighlight fechaVtoPrimerCuota = new SotaDataHighlight("Fecha Vto. 1ra. cuota", ConverterUtil.convertLocalDateToStringFormated(solicitudBean.getSolicitud().getDetalleSimulacion().getFechaVencimientoPrimerCuota()));

            // Eight highlights, flowing into the two-column grid in this order.
            layout.add(montoEquivalente,
                    capitalAFinanciar,
                    tasaInteres,
                    cuotaPromedio,
                    primeraCuota,
                    primeraCuotaPesos,
                    fechaSimulacion,
                    fechaVtoPrimerCuota
            );
        } else
        {

            // Generic layout: all amounts carry the request currency prefix, the UVA equivalents
            // are omitted and the last installment is shown instead, six highlights in total.
            SotaDataHighlight tasaInteres = new SotaDataHighlight("Tasa de interés", ConverterUtil.convertPercentAmountToString(solicitudBean.getSolicitud().getDetalleSimulacion().getTasaDeInteres()) + " %");

            SotaDataHighlight primeraCuota = new SotaDataHighlight("Primera cuota", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getDetalleSimulacion().getPrimeraCuota()));

            SotaDataHighlight cuotaPromedio = new SotaDataHighlight("Cuota promedio", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getDetalleSimulacion().getCuotaPromedio()));

            SotaDataHighlight ultimaCuota = new SotaDataHighlight("Última cuota", solicitudBean.getSolicitud().getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getDetalleSimulacion().getUltimaCuota()));

            SotaDataHighlight fechaSimulacion = new SotaDataHighlight("Fecha simulación", ConverterUtil.convertLocalDateTimeToStringFormated(solicitudBean.getSolicitud().getDetalleSimulacion().getFechaSimulacion()));

            SotaDataHighlight fechaVtoPrimerCuota = new SotaDataHighlight("Fecha Vto. 1ra. cuota", ConverterUtil.convertLocalDateToStringFormated(solicitudBean.getSolicitud().getDetalleSimulacion().getFechaVencimientoPrimerCuota()));

            layout.add(tasaInteres, primeraCuota, cuotaPromedio, ultimaCuota, fechaSimulacion, fechaVtoPrimerCuota);
        }

        return layout;
    }


    private Component crearBotonVerDetalleDeCuotas()
    {

        var verDetalleDeCuotas = new Button("Detalle de Cuotas", new Icon(VaadinIcon.ARROW_RIGHT));
        verDetalleDeCuotas.setIconAfterText(true);
        verDetalleDeCuotas.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        verDetalleDeCuotas.addClickListener((ComponentEventListener<ClickEvent<Button>>) this::processDetalleDeCuotas);

        var layout = new Layout();
        layout.addClassNames("px-m", "py-s");
        layout.setGap(Gap.MEDIUM);
        layout.setPosition(Position.RELATIVE);
        layout.setId("L3-3-DetalleSimulacionFooter");
        layout.add(verDetalleDeCuotas);
        return layout;
    }

    /**
     * Builds a new modal dialog around the shared grid and buttons each time; the disclaimer
     * passed is the value at click time.
     */
    private void processDetalleDeCuotas(ClickEvent<Button> event)
    {
        logger.info("Mostrando detalle de cuotas...");
        s00CuotasDialog = new S00CuotasDialog("Detalle de Cuotas", detalleCuotaGrid, disclamer, descargarPDFButton, enviarPorCorreoButton);
        s00CuotasDialog.setWidth("70%");
        s00CuotasDialog.setHeight("80%");
        s00CuotasDialog.setModal(true);
        s00CuotasDialog.open();
    }


    /**
     * Chooses the panel's padding and sizing and whether the installment button is added.
     */
    public enum TipoDetalle
    {
        SIMULACION,
        RESUMEN,
        RESUMEN_SIN_CUOTAS
    }

    private void createGrid()
    {
        // The provider wraps this list rather than copying it, which is what lets updateCuotas
        // work by mutating it.
        detalleDeCuotasList = new ArrayList();
        detalleDeCuotasListDataProvider = new ListDataProvider<>(detalleDeCuotasList);
        // Automatic columns are off, so only the two columns added below appear; all rows are
        // visible, so the grid grows with its rows instead of scrolling.
        detalleCuotaGrid = new Grid<>(CuotaSimulacion.class, false);
        detalleCuotaGrid.setAllRowsVisible(true);
        detalleCuotaGrid.addThemeVariants(GridVariant.LUMO_COMPACT);

        // The renderer replaces the plain value, printing the number with at least two digits: 7
        // becomes "07".
        detalleCuotaGrid
                .addColumn(CuotaSimulacion::getNumeroCuota)
                .setHeader("Cuota")
                .setTextAlign(ColumnTextAlign.CENTER)
                .setRenderer(new NumberRenderer<>(cuota -> cuota.getNumeroCuota(), new DecimalFormat("00")))
                .setAutoWidth(true);

        // Currency format comes from the JVM default locale, unlike the highlights, which use the
        // request currency prefix.
        detalleCuotaGrid
                .addColumn(CuotaSimulacion::getCuotaBase)
                .setHeader("Valor")
                .setRenderer(new NumberRenderer<>(cuota -> cuota.getCuotaBase(), NumberFormat.getCurrencyInstance(Locale.getDefault())))
                .setAutoWidth(true);


        detalleCuotaGrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        // Each row's details show interest, amortization and VAT for that installment.
        detalleCuotaGrid.setItemDetailsRenderer(createCuotaDetailsRenderer());
        detalleCuotaGrid.setDataProvider(detalleDeCuotasListDataProvider);

    }

    private Renderer<CuotaSimulacion> createCuotaDetailsRenderer()
    {
        // Creates one details form per item and fills it from that installment.
        return new ComponentRenderer<>(CuotaDetailsFormLayout::new, (layout, cuota) -> {
            layout.setDetalleCuota(cuota);
        });
    }

    private void createFieldVariables()
    {
        descargarPDFButton = new Button("Descargar PDF");
        descargarPDFButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        descargarPDFButton.addClickListener((ComponentEventListener<ClickEvent<Button>>) this::processDescargarPDF);

        enviarPorCorreoButton = new Button("Enviar por correo");
        enviarPorCorreoButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // Hidden from the start, so only the PDF button is visible in the dialog.
        enviarPorCorreoButton.setVisible(false);
        enviarPorCorreoButton.addClickListener((ComponentEventListener<ClickEvent<Button>>) this::processEnviarPorEmail);
    }

    private void processEnviarPorEmail(ClickEvent<Button> event)
    {
    }

    private void processDescargarPDF(ClickEvent<Button> event)
    {
        logger.info("Descargando PDF...");
        // The future completes off the UI thread, so every UI change below goes through access,
        // which holds the session lock.
        simuladorProxiService.reporteSimulacionDePrestamoAsync(solicitudBean.getUser(),solicitudBean.getSessionInformation(),solicitudBean.getSolicitud()).
                thenAccept(result -> {
                    // If the panel is no longer attached, getUI is empty and the result is dropped
                    // without a message.
                    if(getUI().isPresent())
                    {
                        getUI().get().access(() -> {


                            byte[] pdf = result;
                            // Name is "Simulacion_", then the client tax id when non-empty, then
                            // the timestamp in dd-MM-yy-HH-mm-ss with no separator, then ".pdf".
                            String fileName = "Simulacion_";
                            if (!solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()){
                                fileName += solicitudBean.getSolicitud().getCliente().getTaxIdNumber();
                            }

                            LocalDateTime now = LocalDateTime.now();
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yy-HH-mm-ss");
                            String formattedDate = now.format(formatter);
                            fileName += formattedDate + ".pdf";

                            // The supplier opens a new stream over the same bytes for each request
                            // of the resource.
                            StreamResource resource = new StreamResource(fileName, () -> new ByteArrayInputStream(pdf));
                            // Only the latest resource stays in the session's registry; the
                            // previous one is released here.
                            if (pdfRegistration != null) {
                                pdfRegistration.unregister();
                            }
                            // The session serves the registered resource at the returned URI;
                            // opening it in a new tab delivers the PDF.
                            StreamRegistration registration = getUI().get().getSession().getResourceRegistry().registerResource(resource);
                            pdfRegistration = registration;
                            String resourceUrl = registration.getResourceUri().toString();
                            getUI().get().getPage().executeJs("window.open($0, '_blank');", resourceUrl);

                            logger.info("PDF {} descargado ",fileName);

                        });
                    }
                }).exceptionally(ex ->{
                    // A ServiceException wrapped as the cause is logged on its own, anything else
                    // is logged whole; both cases then log a generic line and show an error
                    // notification at top center.
                    if(getUI().isPresent())
                    {
                        getUI().get().access(() -> {
                            if (((CompletionException) ex).getCause() instanceof ServiceException){
                                var serviceException = (ServiceException) ((CompletionException) ex).getCause();
                                logger.error(serviceException.getMessage(), serviceException);
                            } else {
                                logger.error(ex.getMessage(), ex);
                            }
                            logger.error("No se pudo descargar la simulacion. Notificar al administrador: " + ex.getMessage(), ex);

                            Notification notification = Notification
                                    .show("No se pudo descargar la simulacion. Notificar al administrador");
                            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                            notification.setPosition(Notification.Position.TOP_CENTER);
                        });
                    }
                    // Returning null completes the resulting future normally, so the failure goes
                    // no further.
                    return null;
                });
    }

    /**
     * Three read-only fields placed in one row of three equal columns at every width, since the
     * only step starts at zero.
     */
    private static class CuotaDetailsFormLayout extends FormLayout
    {

        private final TextField interesTextField = new TextField("Intereses");
        private final TextField amortizacionTextField = new TextField("Amortización");
        private final TextField impuestoTextField = new TextField("IVA s/interés");

        public CuotaDetailsFormLayout()
        {

            Stream.of(interesTextField, amortizacionTextField, impuestoTextField).forEach(field -> {
                field.setReadOnly(true);
                add(field);
            });

            setResponsiveSteps(new ResponsiveStep("0", 3));

            setColspan(interesTextField, 1);
            setColspan(amortizacionTextField, 1);
            setColspan(impuestoTextField, 1);
        }

        /**
         * Called by the details renderer for each item; writes interest, amortization and VAT as
         * formatted amounts.
         */
        public void setDetalleCuota(CuotaSimulacion simulacionCuota)
        {
            interesTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getInteres()));
            amortizacionTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getAmortizacion()));
            impuestoTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getIva()));
        }
    }
}
