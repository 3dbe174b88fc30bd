/*
 * Card that shows one attached document's state: a title from its required-document description, a
 * row of action buttons, and a status label with an icon. Border, background gradient and ARIA
 * role are chosen from the DocumentacionAdjuntaEstado. Buttons passed to setActions are themed by
 * the current status and indexed by a TipoBotones taken from their id, so callers can fetch them
 * back with getActionButton. Upload, progress, error, link and remark components are held for
 * callers through getters and setters, and clear resets the remark area, the error text and the
 * upload's file list. The constructor must create the status label before setType runs, and add
 * the icon after it.
 */
package com.obsania.application.views.moduloCommons.Components;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.BorderColor;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.TextColor;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;

import java.util.HashMap;

import org.vaadin.lineawesome.LineAwesomeIcon;

public class AdjuntoComponent extends Layout implements HasTheme {

    private String codigoDocumento;

    /**
     * Last background colour applied, kept so its CSS class can be removed before another is
     * added; null when none is set.
     */
    private BackgroundColor backgroundColor;

    /**
     * Last border colour applied; setBorderColor removes its class before adding the next one.
     */
    private BorderColor borderColor;

    /**
     * Wrapper around the current status icon, replaced on each setIcon call and swapped in place
     * inside status.
     */
    private Layout icon;

    private H4 title;

    private Layout row;

    private Layout actions;

    private Layout status;

    /**
     * Buttons from setActions, keyed by the type parsed from their id; entries persist across
     * setActions calls, and a later button of the same type overwrites the earlier one.
     */
    private HashMap<TipoBotones, Button> buttonsHM;

    private Span statusName;

    private DocumentacionAdjunta documentacionAdjunta;

    /**
     * The upload-related parts are not created in the constructor; they stay null until a caller
     * sets them.
     */
    private MemoryBuffer memoryBuffer;

    private Upload upload;

    private ProgressBar progressBar;

    private NativeLabel progressBarLabel;

    private Span progressBarSubLabel;

    private Span errorField;

    private TextArea observacion;

    private boolean liquidacion;

    private boolean requerida;


    private Anchor link;

    public AdjuntoComponent(String codigoDocumento, DocumentacionAdjunta documentacionAdjunta) {
        addClassNames(
                "items-start",
                "flex",
                "flex-col",
                "lg:flex-row",
                "gap-l",
                "py-s",
                "relative",
                "border",
                "shadow-s",
                "rounded-l",
                "p-s");

        this.documentacionAdjunta = documentacionAdjunta;
        this.codigoDocumento = codigoDocumento;

        // statusName must exist before setType runs, because setType writes its text.
        statusName = new Span(this.documentacionAdjunta.getStatus().getDescripcion());
        statusName.addClassNames("font-normal");
        statusName.addClassName("pe-l");

        // setType also creates the icon through setIcon; status is still null at this point, so
        // only the icon field is set, and the icon is added to status below.
        setType(this.documentacionAdjunta.getStatus());

        title = new H4(this.documentacionAdjunta.getDocumentacionRequerida().getDescripcion());

        title.addClassNames("font-normal");
        title.addClassName("ps-l");

        actions = new Layout();
        actions.setGap(Gap.LARGE);

        buttonsHM = new HashMap<>();

        status = new Layout();
        status.setGap(Gap.SMALL);
        // Relies on setType having assigned icon; without that call, icon would still be null
        // here.
        status.add(icon, statusName);

        status.setAlignItems(FlexComponent.Alignment.CENTER);
        status.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        link = new Anchor();

        observacion = new TextArea();

        row = new Layout(title, actions, status);
        row.setFlexGrow(1, this);
        row.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        row.setJustifyContentMode(FlexComponent.JustifyContentMode.BETWEEN);
        row.setAlignItems(FlexComponent.Alignment.CENTER);
        row.setGap(Gap.XSMALL);

        setAlignItems(FlexComponent.Alignment.CENTER);

        add(row);
        // Lets the row take the remaining width of the card.
        setFlexGrow(1, row);
    }


    /**
     * Expects setUpload to have been called first, because the upload's file list is cleared
     * without a null check; a missing error span is created instead of cleared.
     */
    public void clear() {
        observacion.clear();
        if (errorField != null) {
            errorField.setText("");
        } else {
            errorField = new Span("");
        }
        upload.clearFileList();
    }

    /**
     * Swapping goes through removeBackgroundColor, so only one background class is present at a
     * time.
     */
    public void setBackgroundColor(BackgroundColor backgroundColor) {
        removeBackgroundColor();
        addClassNames(backgroundColor.getClassName());
        this.backgroundColor = backgroundColor;
    }

    public void removeBackgroundColor() {
        if (backgroundColor != null) {
            removeClassName(backgroundColor.getClassName());
        }
        backgroundColor = null;
    }

    /**
     * Replaces the shown actions; only non-null Button instances are kept, themed and registered
     * in buttonsHM, and any other component is skipped.
     */
    public void setActions(Component... components) {
        actions.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    if (component instanceof Button) {
                        themeButton((Button) component);
                        // The id's part before the first comma, upper-cased, must name a
                        // TipoBotones; for example, id "adjuntar_confirmar,7" maps to
                        // ADJUNTAR_CONFIRMAR. A button without an id makes get() throw
                        // NoSuchElementException, and an unknown name makes valueOf throw
                        // IllegalArgumentException.
                        String idB = component.getId().get().split(",")[0];
                        TipoBotones tipo = TipoBotones.valueOf(idB.toUpperCase());
                        buttonsHM.put(tipo, ((Button) component));
                        actions.add(component);
                    }
                }
            }
        }
        // The actions area is hidden when no button was added.
        actions.setVisible(actions.getComponentCount() > 0);
    }

    /**
     * Returns null for a type that setActions has not registered.
     */
    public Button getActionButton(TipoBotones tipoBotones) {
        return buttonsHM.get(tipoBotones);
    }

    /**
     * The variant follows the document status at call time; a status outside these five adds no
     * variant.
     */
    private void themeButton(Button button) {
        if (documentacionAdjunta.getStatus().equals(DocumentacionAdjuntaEstado.SIN_ADJUNTAR)) {
            button.addThemeVariants(ButtonVariant.MATERIAL_CONTAINED);
        } else if (documentacionAdjunta.getStatus().equals(DocumentacionAdjuntaEstado.ADJUNTADO)) {
            button.addThemeVariants(ButtonVariant.LUMO_LARGE);
        } else if (documentacionAdjunta.getStatus().equals(DocumentacionAdjuntaEstado.OBSERVADO)) {
            button.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
        } else if (documentacionAdjunta.getStatus().equals(DocumentacionAdjuntaEstado.RECHAZADO)) {
            button.addThemeVariants(ButtonVariant.LUMO_ERROR);
        } else if (documentacionAdjunta.getStatus().equals(DocumentacionAdjuntaEstado.APROBADO)) {
            button.addThemeVariants(ButtonVariant.MATERIAL_CONTAINED);
        }
    }

    /**
     * Removes the previous border class first, so only one border colour class stays on the card.
     */
    private void setBorderColor(BorderColor borderColor) {
        if (this.borderColor != null) {
            removeClassNames(this.borderColor.getClassName());
        }
        this.addClassNames(borderColor.getClassName());
        this.borderColor = borderColor;
    }

    /**
     * Drops the default secondary text class from the title before adding the given colour class.
     */
    public void setTextColor(TextColor color) {
        title.removeClassName("text-secondary");
        title.addClassNames(color.getClassName());
    }

    /**
     * Styles the card for a status: border colour, ARIA role, background gradient and icon. The
     * label text is read from the stored entity's status while the styling follows the argument,
     * so the two agree only when the argument is that same status.
     */
    public void setType(DocumentacionAdjuntaEstado estadosDocumento) {

        statusName.setText(this.documentacionAdjunta.getStatus().getDescripcion());

        switch (estadosDocumento) {
            case ADJUNTADO -> {
                setBorderColor(BorderColor.PRIMARY_50);
                // role status marks the card as a polite live region; RECHAZADO and APROBADO use
                // role alert instead.
                this.getElement().setAttribute("role", "status");
                this.getStyle()
                        .set(
                                "background-image",
                                "linear-gradient(var(--lumo-primary-color-10pct), var(--lumo-primary-color-50pct))");
                setIcon(LineAwesomeIcon.CLIPBOARD_CHECK_SOLID, TextColor.PRIMARY);
            }
            case OBSERVADO -> {
                setBorderColor(BorderColor.CONTRAST_50);
                this.getElement().setAttribute("role", "status");
                this.getStyle()
                        .set(
                                "background-image",
                                "linear-gradient(var(--lumo-contrast-10pct), var(--lumo-contrast-50pct))");
                setIcon(LineAwesomeIcon.STICKY_NOTE_SOLID, TextColor.SUCCESS);
            }
            case RECHAZADO -> {
                setBorderColor(BorderColor.ERROR_50);
                this.getElement().setAttribute("role", "alert");
                this.getStyle()
                        .set(
                                "background-image",
                                "linear-gradient(var(--lumo-error-color-10pct), var(--lumo-error-color-50pct))");
                setIcon(LineAwesomeIcon.EXCLAMATION_CIRCLE_SOLID, TextColor.SUCCESS_CONTRAST);
            }
            case APROBADO -> {
                setBorderColor(BorderColor.SUCCESS_50);
                this.getElement().setAttribute("role", "alert");
                this.getStyle()
                        .set(
                                "background-image",
                                "linear-gradient(var(--lumo-success-color-10pct), var(--lumo-success-color-50pct))");
                setIcon(LineAwesomeIcon.CHECK_CIRCLE_SOLID, TextColor.PRIMARY_CONTRAST);
            }
            // Any other state, such as SIN_ADJUNTAR, gets the warning gradient and the info icon.
            default -> {
                setBorderColor(BorderColor.CONTRAST_50);
                this.getElement().setAttribute("role", "status");
                this.getStyle()
                        .set(
                                "background-image",
                                "linear-gradient(var(--lumo-warning-color-10pct), var(--lumo-warning-color-50pct))");
                setIcon(LineAwesomeIcon.INFO_CIRCLE_SOLID, TextColor.PRIMARY_CONTRAST);
            }
        }
    }

    public DocumentacionAdjunta getDocumentacionAdjunta() {
        return documentacionAdjunta;
    }

    /**
     * Replacing the entity does not restyle the card or its buttons; setType and setActions read
     * the status only when they run.
     */
    public void setDocumentacionAdjunta(DocumentacionAdjunta documentacionAdjunta) {
        this.documentacionAdjunta = documentacionAdjunta;
    }


    public MemoryBuffer getMemoryBuffer() {
        return memoryBuffer;
    }

    public void setMemoryBuffer(MemoryBuffer memoryBuffer) {
        this.memoryBuffer = memoryBuffer;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public NativeLabel getProgressBarLabel() {
        return progressBarLabel;
    }

    public void setProgressBarLabel(NativeLabel progressBarLabel) {
        this.progressBarLabel = progressBarLabel;
    }

    public Span getProgressBarSubLabel() {
        return progressBarSubLabel;
    }

    public void setProgressBarSubLabel(Span progressBarSubLabel) {
        this.progressBarSubLabel = progressBarSubLabel;
    }

    public Span getErrorField() {
        return errorField;
    }

    public void setErrorField(Span errorField) {
        this.errorField = errorField;
    }

    public Anchor getLink() {
        return link;
    }

    public void setLink(Anchor link) {
        this.link = link;
    }

    public TextArea getObservacion() {
        return observacion;
    }

    public void setObservacion(TextArea observacion) {
        this.observacion = observacion;
    }

    public String getCodigoDocumento() {
        return codigoDocumento;
    }

    public void setCodigoDocumento(String codigoDocumento) {
        this.codigoDocumento = codigoDocumento;
    }

    public boolean isLiquidacion() {
        return liquidacion;
    }

    public void setLiquidacion(boolean liquidacion) {
        this.liquidacion = liquidacion;
    }

    public boolean isRequerida() {
        return requerida;
    }

    public void setRequerida(boolean requerida) {
        this.requerida = requerida;
    }

    public enum TipoBotones {
        OBSERVAR,
        OBSERVAR_CONFIRMAR,
        ADJUNTAR,
        ADJUNTAR_CONFIRMAR,
        DESCARGAR,
        DESCARGAR_CONFIRMAR,
        APROBAR,
        APROBAR_CONFIRMAR,
        REMOVER,
        REMOVER_CONFIRMAR;

        /**
         * Same conversion that setActions applies: upper-cases the name and looks it up, throwing
         * IllegalArgumentException for an unknown name and NullPointerException for null.
         */
        public static TipoBotones obtenerTipoBoton(String nombre) {
            return TipoBotones.valueOf(nombre.toUpperCase());
        }
    }

    /**
     * Replaces the icon field and, once the status row exists, swaps the new icon into it.
     */
    public void setIcon(LineAwesomeIcon icon, TextColor color) {
        // The old wrapper is captured before the field is overwritten, so replace can find it
        // inside status.
        Layout oldIcon = this.icon;
        SvgIcon svgIcon = icon.create();
        svgIcon.addClassNames("icon-l");

        this.icon = new Layout(svgIcon);
        this.icon.addClassNames(color.getClassName(), "flex-shrink-0", "h-xl", "mt-xs", "ms-xs", "w-xs");

        this.icon.setAlignItems(FlexComponent.Alignment.CENTER);
        this.icon.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        // status is null while the constructor's setType call runs; the constructor then adds the
        // icon itself.
        if (status != null) {
            status.replace(oldIcon, this.icon);
        }
    }
}
