/*
 * Under the vaadin profiles, resolves the current user by reading the logged-in UserDetails from
 * Vaadin's AuthenticationContext and loading the User entity with the same username from
 * UserRepository. While it does so, it stores the username in the Vaadin session as "currentUser"
 * so that other code can read it without a database lookup. Logging out is delegated to the same
 * AuthenticationContext.
 */
package com.obsania.application.security.user;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.service.UserRepository;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.spring.security.AuthenticationContext;

import java.util.Optional;

import org.springframework.context.annotation.Profile;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Profile({"vaadin-local-https","vaadin-local-http","vaadin-cloud-https"})
@Component
public class DatabaseAuthenticatedUser implements AuthenticatedUser {

    private final UserRepository userRepository;
    private final AuthenticationContext authenticationContext;

    public DatabaseAuthenticatedUser(AuthenticationContext authenticationContext,UserRepository userRepository){
        this.userRepository = userRepository;
        this.authenticationContext = authenticationContext;
    }

    @Transactional
    public Optional<User> get(){
        // Empty when no principal of type UserDetails is authenticated; if the repository returns
        // null, Optional.map also yields empty, but the session attribute has already been set by
        // then.
        return authenticationContext.getAuthenticatedUser(UserDetails.class)
                .map(userDetails -> {
                    User u = userRepository.findByUsername(userDetails.getUsername());
                    // Requires a Vaadin request thread, because VaadinSession.getCurrent()
                    // supplies the session that receives the attribute.
                    VaadinSession.getCurrent().setAttribute("currentUser", userDetails.getUsername());
                    return u;
                });
    }

    @Override
    public void logout(){
        authenticationContext.logout();
    }

}
