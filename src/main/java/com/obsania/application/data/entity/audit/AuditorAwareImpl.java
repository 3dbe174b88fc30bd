package com.obsania.application.data.entity.audit;

import com.obsania.application.data.entity.User;
import com.obsania.application.security.user.AuthenticatedUser;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;

@Component("auditorProvider")
public  class AuditorAwareImpl  implements AuditorAware<String> {
    @Autowired
    private AuthenticatedUser databaseAuthenticatedUser;
    /**
     * Supplies the username for the CreatedBy and LastModifiedBy columns. With no authenticated
     * user (or a blank one, as the identity-manager user outside a request), or a null Optional,
     * it returns empty and those columns stay null.
     */
    @Override
    public Optional<String> getCurrentAuditor() {
        Optional<User> maybeUser = databaseAuthenticatedUser.get();
        if (maybeUser!=null && maybeUser.isPresent())
            return Optional.ofNullable(maybeUser.get().getUsername());
        else
            return Optional.empty();
    }
}
