package com.obsania.application.services;

import org.springframework.security.oauth2.core.oidc.user.OidcUser;

/**
 * The signed-in user as the identity provider describes it: the claims preferred_username, name,
 * prestador and intermediario (codes) and userType (a UserType name).
 */
public class UserInfo {

    private final OidcUser user;

    public UserInfo(OidcUser user) {
        this.user = user;
    }

    public String getUsername() {
        return user.getPreferredUsername();
    }

    public String getName() {
        return user.getFullName();
    }

    public String getPrestador() {
        return user.getClaimAsString("prestador");
    }

    public String getIntermediario() {
        return user.getClaimAsString("intermediario");
    }

    public String getUserType() {
        return user.getClaimAsString("userType");
    }
}
