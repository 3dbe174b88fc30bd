/*
 * Builds the application shell for a signed-in user: a drawer holding a side menu whose entries
 * depend on route access checks, and a header with a title, message and notification buttons that
 * open dialogs, and an avatar that opens the user dialog. The constructor reads the current user
 * first, because both the drawer and the header are built from that user and from the access
 * checker. After each navigation, the header title is rebuilt from a stored prefix plus the new
 * view's page title.
 */
package com.obsania.application.views;

import com.obsania.application.components.Badge;
import com.obsania.application.components.Layout;
import com.obsania.application.components.dialogs.MessagesDialog;
import com.obsania.application.components.dialogs.NotificationsDialog;
import com.obsania.application.data.entity.User;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BadgeVariant;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.moduloCommons.Dialogs.UserDialog;
import com.obsania.application.views.moduloSGR.S00Main.MainViewSGR;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.StartConfiguracionView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.component.applayout.DrawerToggle;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.router.HasDynamicTitle;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.server.auth.AccessAnnotationChecker;

import java.io.Serializable;
import java.util.Optional;

import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * The main view is a top-level placeholder for other views.
 */
@CssImport("./styles/main-layout.css")
public class MainLayout extends AppLayout {

    /**
     * Header heading, created in addHeaderContent and rewritten after every navigation, so
     * afterNavigation relies on the constructor having built the header first.
     */
    private H1 viewTitle;

    private User user;
    /**
     * Description taken from the user's getPrestador() once, at construction; every later title is
     * this prefix followed by a separator and the page title.
     */
    private String titlePrefix;

    /**
     * Used both to filter the side menu entries and, passed on, by the user dialog.
     */
    private AccessAnnotationChecker accessChecker;

    private AuthenticatedUser authenticatedUser;

    public MainLayout(AccessAnnotationChecker accessChecker, AuthenticatedUser authenticatedUser) {
        this.accessChecker = accessChecker;
        this.authenticatedUser = authenticatedUser;

        // Optional.get throws NoSuchElementException when nobody is signed in, so this layout can
        // only be built for an authenticated session.
        Optional<User> maybeUser = authenticatedUser.get();
        user = maybeUser.get();

        // The header must be built after user is set, because it reads the username and
        // getPrestador() from it.
        addDrawerContent();
        addHeaderContent();
        addClassName("main-layout-app-layout-1");
        getStyle().set("font-size", "var(--lumo-font-size-l)");
    }

    private void addHeaderContent() {
        DrawerToggle toggle = new DrawerToggle();
        toggle.setAriaLabel("Menu toggle");
        toggle.addClassName("s-gr-toggle-main");

        viewTitle = new H1();
        titlePrefix = user.getPrestador().getDescripcion();
        viewTitle.setText(titlePrefix);
        viewTitle.addClassNames("text-xl");
        viewTitle.addClassName("s-gr-tittle-main");

        MessagesDialog messagesMenu = new MessagesDialog();
        Badge messageBadge = new Badge();
        messageBadge.addClassNames("end-xs", "absolute", "top-xs");
        messageBadge.addThemeVariants(
                BadgeVariant.SUCCESS, BadgeVariant.PILL, BadgeVariant.PRIMARY, BadgeVariant.SMALL);
        // The cast selects the Button constructor that takes a click listener; each click only
        // opens the dialog created above, so one dialog is reused across clicks.
        Button messageButton =
                new Button(
                        LineAwesomeIcon.COMMENTS.create(),
                        (ComponentEventListener<ClickEvent<Button>>)
                                event -> messagesMenu.showModal());
        messageButton.addClassNames("ms-auto");
        messageButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        messageButton.setAriaLabel("View messages (4)");
        messageButton.setSuffixComponent(messageBadge);
        messageButton.setTooltipText("View messages (4)");

        NotificationsDialog notificationsMenu = new NotificationsDialog();
        Badge notificationsBadge = new Badge();
        notificationsBadge.addClassNames("end-xs", "absolute", "top-xs");
        notificationsBadge.addThemeVariants(
                BadgeVariant.ERROR, BadgeVariant.PILL, BadgeVariant.PRIMARY, BadgeVariant.SMALL);
        Button notificationsButton =
                new Button(
                        LineAwesomeIcon.BELL_SOLID.create(),
                        (ComponentEventListener<ClickEvent<Button>>)
                                event -> notificationsMenu.showModal());
        notificationsButton.addClassNames("ms-xs");
        notificationsButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        notificationsButton.setAriaLabel("View notifications (2)");
        notificationsButton.setSuffixComponent(notificationsBadge);
        notificationsButton.setTooltipText("View notifications (2)");

        // Avatar menu
        UserDialog userMenu = new UserDialog(accessChecker);

        Avatar avatar = new Avatar(user.getUsername());
        // Avatar clicks are caught with a DOM listener on its element; the intersection cast makes
        // the lambda Serializable along with the rest of the component state.
        avatar.getElement()
                .addEventListener(
                        "click", (DomEventListener & Serializable) e -> userMenu.showModal());
        avatar.setTooltipEnabled(true);
        avatar.addClassName("s-gr-avatar-main");




        // The true argument marks these components as touch optimized, so AppLayout moves them to
        // the bottom of the viewport on touch devices; each dialog is added next to the button
        // that opens it.
        addToNavbar(
                true,
                toggle,
                viewTitle,
                messageButton,
                messagesMenu,
                notificationsButton,
                notificationsMenu,
                avatar,
                userMenu);
    }

    private void addDrawerContent() {

        H2 title = new H2("Tipo de servicios");
        title.addClassNames("text-xl", "mb-s", "mt-xl");

        Layout nav = new Layout(title, createNavigation());
        nav.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        nav.setGap(Gap.MEDIUM);
        // Wrapping the heading and menu in a Scroller lets a long menu scroll inside the drawer.
        Scroller scroller = new Scroller(nav);
        scroller.setClassName("p-l");
        addToDrawer(scroller);

    }

    private SideNav createNavigation() {
        SideNav nav = new SideNav();
        // These four loan entries share the same access check on MainViewSGR, so a user sees all
        // four or none; their targets are plain path strings rather than view classes.
        if(accessChecker.hasAccess(MainViewSGR.class)) {
            SideNavItem sideNavItem = new SideNavItem("Pr\u00e9stamo SGR", "mainModulo-sgr", new SvgIcon("../images/sgr-icon.svg"));
            sideNavItem.addClassNames("text-l", "mb-l", "mt-xl", "bg-base");
            nav.addItem(sideNavItem);
        }

        if(accessChecker.hasAccess(MainViewSGR.class)) {
            SideNavItem sideNavItem = new SideNavItem("Pr\u00e9stamo Prendario", "mainModulo-pre", new SvgIcon("../images/prendar-icon.svg"));
            sideNavItem.addClassNames("text-l", "mb-l", "mt-xl", "bg-base");
            nav.addItem(sideNavItem);
        }

        if(accessChecker.hasAccess(MainViewSGR.class)) {
            SideNavItem sideNavItem = new SideNavItem("Pr\u00e9stamo Hipotecario", "mainModulo-hip", new SvgIcon("../images/hipotecario-icon.svg"));
            sideNavItem.addClassNames("text-l", "mb-l", "mt-xl", "bg-base");
            nav.addItem(sideNavItem);
        }

        if(accessChecker.hasAccess(MainViewSGR.class)) {
            SideNavItem sideNavItem = new SideNavItem("Pr\u00e9stamo Personal", "mainModulo-per", new SvgIcon("../images/personal-icon.svg"));
            sideNavItem.addClassNames("text-l", "mb-l", "mt-xl", "bg-base");
            nav.addItem(sideNavItem);
        }

        if(accessChecker.hasAccess(MainConfiguracionSubView.class)) {
            // Visibility is checked against MainConfiguracionSubView while the link targets
            // StartConfiguracionView, so access to the first decides whether the second is
            // offered.
            SideNavItem sideNavItem = new SideNavItem("Configuraci\u00f3n", StartConfiguracionView.class, LineAwesomeIcon.COG_SOLID.create());
            sideNavItem.addClassNames("text-l", "mb-l", "mt-xl", "bg-base");
            nav.addItem(sideNavItem);
        }

        return nav;
    }

    @Override
    protected void afterNavigation() {
        super.afterNavigation();
        // Runs after each route change; for example, with prefix P and a view annotated
        // @PageTitle("Datos"), the heading becomes "P - Datos", and with no title at all it
        // becomes "P - ".
        viewTitle.setText(titlePrefix + " - " + getCurrentPageTitle());
    }

    private String getCurrentPageTitle() {
        // A dynamic title takes precedence over the annotation; if the content has neither, an
        // empty string is returned rather than null.
        if (getContent() instanceof HasDynamicTitle) {
            return ((HasDynamicTitle) getContent()).getPageTitle();
        }
        PageTitle title = getContent().getClass().getAnnotation(PageTitle.class);
        return title == null ? "" : title.value();
    }
}
