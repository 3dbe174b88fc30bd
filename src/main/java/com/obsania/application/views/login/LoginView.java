/*
 * Full-screen login overlay that opens as soon as it is built and carries Spanish labels for its
 * header, form and error box. On each entry to the route, beforeEnter turns the error box on or
 * off from the URL's query parameters.
 */
package com.obsania.application.views.login;

import com.vaadin.flow.component.login.LoginI18n;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

/**
 * Sign-in form of the vaadin profiles. It posts to "login", where Spring Security checks the
 * database users; a refused attempt comes back with "?error".
 */
@AnonymousAllowed
@PageTitle("Ingreso")
@Route("login")
public class LoginView extends LoginOverlay implements BeforeEnterObserver {

    public LoginView() {
        LoginI18n i18n = LoginI18n.createDefault();
        // A new Header is set first, so the getHeader() call below has an object to put the title
        // on.
        i18n.setHeader(new LoginI18n.Header());
        i18n.getHeader().setTitle("SOTA");
        i18n.getForm().setTitle("Ingreso");
        i18n.getForm().setUsername("Usuario");
        i18n.getForm().setPassword("Contraseña");
        i18n.getForm().setSubmit("Ingresar");
        i18n.getErrorMessage().setTitle("Usuario o contraseña incorrectos");
        i18n.getErrorMessage().setMessage("Verifique los datos e intente nuevamente.");
        setI18n(i18n);
        // The form posts its credentials to that path instead of handing them to Java code here;
        // no forgot-password listener is registered, and the button is hidden.
        setAction("login");
        setForgotPasswordButtonVisible(false);
        setOpened(true);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        // This runs again on every entry, so a plain visit clears an error left from an earlier
        // failed attempt. Only the presence of the parameter counts, not its value.
        setError(event.getLocation().getQueryParameters().getParameters().containsKey("error"));
    }
}
