/*
 * Route reachable without signing in that shows a login overlay and, before the view is entered,
 * signs out the current user if there is one.
 */
package com.obsania.application.views.login;

import com.obsania.application.data.entity.User;
import com.obsania.application.security.user.AuthenticatedUser;
import com.vaadin.flow.component.login.LoginOverlay;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import java.util.Optional;

@AnonymousAllowed
@Route("logout")
public class LogoutView extends LoginOverlay implements BeforeEnterObserver {

    private final AuthenticatedUser authenticatedUser;

    public LogoutView(AuthenticatedUser authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        Optional<User> maybeUser = authenticatedUser.get();
        // Logging out only when a user exists lets anonymous visitors open this route without
        // triggering a logout.
        if (maybeUser.isPresent()) {
            authenticatedUser.logout();
        }
    }
}
