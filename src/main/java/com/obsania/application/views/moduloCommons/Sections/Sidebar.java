/*
 * Builds a fixed side panel from three parts: a header with a title, an optional description and a
 * close button; a scrollable content column holding the caller's components; and a footer with
 * delete, cancel and confirm buttons. The constructor builds the three parts in that order, adding
 * each one to the section. It then calls close(), so a new panel starts closed and disabled until
 * open() is called. Getters expose the content, the footer and the buttons so callers can add
 * fields or change buttons after construction.
 */
package com.obsania.application.views.moduloCommons.Sections;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.html.Footer;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Header;
import com.vaadin.flow.component.html.Section;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.FlexLayout.FlexDirection;

import java.io.Serializable;
import java.util.function.Consumer;

import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * Component of vertical bar layout fixed to the end side of the page.
 */
public class Sidebar extends Section implements HasEnabled, HasTheme {

    private Header header;
    private H2 title;
    private Span description;
    private FlexLayout content;
    private Footer footer;
    private Button save;
    private Button cancel;
    private Button delete;

    /**
     * Passes a null description, so the header has no secondary text and its row gets vertical
     * centring.
     */
    public Sidebar(String title, Consumer<ClickEvent> onSaveAction, Consumer<ClickEvent> onCancelAction, Consumer<ClickEvent> onDeleteAction, Component... components) {
        this(title, null, onSaveAction, onCancelAction, onDeleteAction, components);
    }

    public Sidebar(String title, String description, 
                    Consumer<ClickEvent> onSaveAction, Consumer<ClickEvent> onCancelAction, Consumer<ClickEvent> onDeleteAction, Component... components) {
        // The fixed, top-0 and bottom-0 classes pin the panel to the full viewport height. The
        // horizontal position is left to close() and open(), which only swap position classes.
        addClassNames("bg-base", "shadow-m", "flex", "flex-col", "overflow-hidden", "fixed", "bottom-0", "top-0", "transition-all", "z-10");
        setMaxWidth(100, Unit.PERCENTAGE);
        // The panel is 520 px wide, capped at 100% by the line above so it does not overflow
        // narrow screens.
        setWidth(520, Unit.PIXELS);
        createHeader(title, description);
        createContent(components);
        createFooter(onSaveAction, onCancelAction, onDeleteAction);
        close();
    }

    private void createHeader(String title, String description) {
        this.title = new H2(title);
        this.title.addClassNames("text-xl");

        Layout layout = new Layout(this.title);
        layout.setFlexDirection(FlexDirection.COLUMN);
        layout.setGap(Gap.SMALL);

        if (description != null) {
            this.description = new Span(description);
            this.description.addClassNames("text-s", "text-secondary");
            layout.add(this.description);
        }

        // The lambda is cast to an intersection type with Serializable so the listener can be
        // serialized with the session.
        Button close = new Button(LineAwesomeIcon.TIMES_SOLID.create(), (ComponentEventListener<ClickEvent<Button>> & Serializable) e -> close());
        close.addClassNames("m-0");
        close.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        close.setAriaLabel("Close sidebar");
        close.setTooltipText("Close sidebar");

        header = new Header(layout, close);
        header.addClassNames("border-b", "border-contrast-10", "flex", "justify-between", "pe-m", "ps-l", "py-m");

        // The title block is centred against the close button only when there is no description.
        // With two lines of text the default alignment is kept.
        if (description == null) {
            header.addClassNames("items-center");
        }

        add(header);
    }

    private void createContent(Component... components) {
        content = new FlexLayout(components);
        content.addClassNames("flex-grow", "pb-m", "px-l", "pt-s");
        content.setFlexDirection(FlexDirection.COLUMN);
        // The content scrolls on its own while the header and footer stay in view. The max-height
        // leaves 150 px of the viewport for them.
        content.getStyle().set("overflow-y", "auto");
        content.getStyle().set("max-height", "calc(100vh - 150px)");
        add(content);
    }

    private void createFooter(Consumer<ClickEvent> onSaveAction, Consumer<ClickEvent> onCancelAction, Consumer<ClickEvent> onDeleteAction) {
        save = new Button("Confirmar");
        save.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // A null action leaves the button visible but with no listener, so clicking it does
        // nothing.
        if(onSaveAction!=null) save.addClickListener(e -> onSaveAction.accept(e));
        cancel = new Button("Cancelar");
        if(onCancelAction!=null) cancel.addClickListener(e -> onCancelAction.accept(e));
        delete = new Button("Eliminar");
        delete.addThemeVariants(ButtonVariant.LUMO_ERROR);
        // The footer order is delete, cancel, save with justify-end. mr-auto pushes delete to the
        // start while the other two stay at the end.
        delete.addClassNames("mr-auto");
        if(onDeleteAction!=null) delete.addClickListener(e -> onDeleteAction.accept(e));
        footer = new Footer(delete, cancel, save);
        footer.addClassNames("bg-contrast-5", "flex", "gap-s", "justify-end", "px-m", "py-s");

        add(footer);
    }

    public void close() {
        addClassNames("-end-full");
        removeClassName("end-0");
        // Disabling the section also disables the components inside it, so a closed panel does not
        // react to clicks.
        setEnabled(false);
    }

    public void open() {
        addClassNames("end-0");
        removeClassNames("-end-full");
        setEnabled(true);
    }

    public void addHeaderThemeName(String theme) {
        header.getElement().getThemeList().add(theme);
    }

    public void removeHeaderThemeName(String theme) {
        header.getElement().getThemeList().remove(theme);
    }

    public FlexLayout getContent() {
        return content;
    }

    public Footer getFooter() {
        return footer;
    }

    public Button getSave() {
        return save;
    }
    /**
     * This replaces only the field reference. The footer keeps the button made in createFooter, so
     * the caller must place a new button for it to appear.
     */
    public void setSave(Button save) {
        this.save = save;
    }
    public Button getCancel() {
        return cancel;
    }
    public void setCancel(Button cancel) {
        this.cancel = cancel;
    }
    public Button getDelete() {
        return delete;
    }
    public void setDelete(Button delete) {
        this.delete = delete;
    }
}
