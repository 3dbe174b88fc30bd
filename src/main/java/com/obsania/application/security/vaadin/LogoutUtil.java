package com.obsania.application.security.vaadin;

import com.vaadin.flow.spring.security.AuthenticationContext;

import org.springframework.stereotype.Component;

/**
 * Signs the current user out: ends the session and runs the configured logout handlers, which under
 * the keycloak profiles also end the session at the identity provider.
 */
@Component
public class LogoutUtil {

    private final AuthenticationContext authenticationContext;

    public LogoutUtil(AuthenticationContext authenticationContext) {
        this.authenticationContext = authenticationContext;
    }

    public void logout() {
        authenticationContext.logout();
    }
}
