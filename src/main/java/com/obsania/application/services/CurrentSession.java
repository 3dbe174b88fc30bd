/*
 * Reads the authentication from the current security context and wraps it in UserInfo only when
 * the principal is an OIDC user, as after identity provider sign-in.
 */
package com.obsania.application.services;

import java.util.Optional;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.stereotype.Component;

/**
 * The user signed in at the identity provider, if any.
 */
@Component
public class CurrentSession {

    public Optional<UserInfo> getCurrentUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // No authentication, or a principal that is not an OidcUser (such as a database sign-in),
        // yields an empty Optional.
        if (authentication != null && authentication.getPrincipal() instanceof OidcUser user) {
            return Optional.of(new UserInfo(user));
        }
        return Optional.empty();
    }
}
