/*
 * Contract for getting and logging out the current user, implemented by DatabaseAuthenticatedUser
 * and IdentityManagerAuthenticatedUser under different profiles.
 */
package com.obsania.application.security.user;

import com.obsania.application.data.entity.User;

import java.util.Optional;

public interface AuthenticatedUser {

    Optional<User> get();

    void logout();

}
