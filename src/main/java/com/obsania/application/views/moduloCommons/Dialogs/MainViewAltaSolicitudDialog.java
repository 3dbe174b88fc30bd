/*
 * Builds a confirmation dialog with a round icon, a title, a central message and a bold bottom
 * message, with the caller's cancel and confirm buttons centered in the footer. The icon style
 * depends on two settings that can be changed after construction. The theme swaps the background
 * and icon colour classes. The position lays the icon beside or above the text. The constructor
 * applies START and PRIMARY. Both setters need the icon and layouts, so those are built first.
 */
package com.obsania.application.views.moduloCommons.Dialogs;

import com.obsania.application.componentes.SotaIconDialog;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.Size;
import com.obsania.application.utilities.TextColor;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import org.vaadin.lineawesome.LineAwesomeIcon;

public class MainViewAltaSolicitudDialog extends Dialog {

    private Layout layout;
    private Layout iconLayout;
    private BackgroundColor iconBackgroundColor;
    private TextColor iconTextColor;
    private SvgIcon icon;
    private Layout textLayout;
    private H2 title;
    private Span message;
    private Span messageBottom;

    public MainViewAltaSolicitudDialog(LineAwesomeIcon icono, String titulo, String mensajeCentral,
                                       String mensajeAPie, Button cancel, Button confirmar) {
        this.icon = icono.create();

        this.iconLayout = new Layout(this.icon);
        // The rounded-full class together with the h-/w- size classes from setIconSize turns the
        // icon holder into a circle, and flex-shrink-0 keeps it from being squeezed by long text.
        iconLayout.addClassNames("flex-shrink-0", "rounded-full");
        iconLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        iconLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        title = new H2(titulo);
        title.addClassNames("text-2xl");

        this.message = new Span(mensajeCentral);
        message.addClassNames("text-l", "text-secondary");

        this.messageBottom = new Span(mensajeAPie);
        messageBottom.addClassNames("text-l", "text-secondary", "font-bold");

        this.textLayout = new Layout(this.title, this.message, this.messageBottom);
        textLayout.addClassNames("text-s", "text-body");
        textLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        textLayout.setGap(Gap.SMALL);

        this.layout = new Layout(this.iconLayout, this.textLayout);

        add(layout);

        // The dialog adds no listeners to these buttons, so closing it and acting on the choice
        // are left to the caller's own handlers.
        HorizontalLayout footerLayout = new HorizontalLayout(cancel, confirmar);
        footerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        footerLayout.setWidthFull();
        getFooter().add(footerLayout);

        // These calls must come after layout, iconLayout and textLayout are built, because both
        // setters change them.
        setIconPosition(SotaIconDialog.Position.START);
        setIconTheme(SotaIconDialog.Theme.PRIMARY);
    }

    /**
     * Maps PRIMARY, SUCCESS and ERROR to a pale background colour for the circle and a matching
     * colour for the icon.
     */
    public void setIconTheme(SotaIconDialog.Theme theme) {
        switch (theme) {
            case PRIMARY -> {
                setIconBackgroundColor(BackgroundColor.PRIMARY_10);
                setIconTextColor(TextColor.PRIMARY);
            }
            case SUCCESS -> {
                setIconBackgroundColor(BackgroundColor.SUCCESS_10);
                setIconTextColor(TextColor.SUCCESS);
            }
            case ERROR -> {
                setIconBackgroundColor(BackgroundColor.ERROR_10);
                setIconTextColor(TextColor.ERROR);
            }
        }
    }

    /**
     * The previous class is removed before the new one is added, so only one background class is
     * on the circle at a time; on the first call there is none to remove.
     */
    private void setIconBackgroundColor(BackgroundColor iconBackgroundColor) {
        if (this.iconBackgroundColor != null) {
            iconLayout.removeClassNames(this.iconBackgroundColor.getClassName());
        }
        iconLayout.addClassNames(iconBackgroundColor.getClassName());
        this.iconBackgroundColor = iconBackgroundColor;
    }

    /**
     * Works like setIconBackgroundColor, but on the icon's text-colour class.
     */
    private void setIconTextColor(TextColor iconTextColor) {
        if (this.iconTextColor != null) {
            this.icon.removeClassNames(this.iconTextColor.getClassName());
        }
        this.icon.addClassNames(iconTextColor.getClassName());
        this.iconTextColor = iconTextColor;
    }

    /**
     * START puts the icon beside the left-aligned text with a medium gap; TOP stacks it above
     * centered text with a large gap. Both use the large icon size.
     */
    public void setIconPosition(SotaIconDialog.Position position) {
        switch (position) {
            case START -> {
                setIconSize(Size.LARGE);
                this.textLayout.removeClassNames("text-center");
                this.layout.setAlignItems(FlexComponent.Alignment.START);
                this.layout.setFlexDirection(FlexLayout.FlexDirection.ROW);
                this.layout.setGap(Gap.MEDIUM);
            }
            case TOP -> {
                setIconSize(Size.LARGE);
                this.textLayout.addClassNames("text-center");
                this.layout.setAlignItems(FlexComponent.Alignment.CENTER);
                this.layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
                this.layout.setGap(Gap.LARGE);
            }
        }
    }

    /**
     * Sizes are compared as strings; a value that is neither MEDIUM nor LARGE changes nothing.
     * Each branch removes the other size's h- and w- classes so the circle has one size.
     */
    private void setIconSize(String size) {
        if (size.equals(Size.MEDIUM)) {
            this.icon.addClassNames("icon-s");
            this.iconLayout.addClassNames("h-m", "w-m");
            this.iconLayout.removeClassNames("h-l", "w-l");
        } else if (size.equals(Size.LARGE)) {
            this.icon.addClassNames("icon-m");
            this.iconLayout.addClassNames("h-l", "w-l");
            this.iconLayout.removeClassNames("h-m", "w-m");
        }
    }

    public enum Theme {
        PRIMARY, SUCCESS, ERROR
    }

    public enum Position {
        START, TOP
    }

}
