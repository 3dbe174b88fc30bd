/*
 * Turns the authorities of an OAuth2 login into Spring Security roles, and is active only under
 * the listed keycloak profiles. mapAuthorities finds the first OAuth2UserAuthority and passes it
 * to extractClientRoles. extractClientRoles reads the roles list nested under the realm_access
 * claim and turns each entry into an upper-cased ROLE_ authority. The class also registers a
 * SessionAuthenticationStrategy bean that records new sessions in a SessionRegistryImpl it creates
 * itself.
 */
package com.obsania.application.security.keycloak;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.oauth2.core.user.OAuth2UserAuthority;
import org.springframework.security.web.authentication.session.RegisterSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.stereotype.Component;

@Profile({"keycloak-local-http","keycloak-local-https",
        "keycloak-local-docker-http","keycloak-local-docker-https",
        "keycloak-cloud-http","keycloak-cloud-https","keycloak-aws-http","keycloak-aws-https"})
@Component
class KeycloakAuthoritiesMapper implements GrantedAuthoritiesMapper {

    private static final Logger logger = LoggerFactory.getLogger(KeycloakAuthoritiesMapper.class);

    // Client id of the sota-client registration, injected from configuration; it is used here only
    // in debug log lines.
    private final String clientId;

    KeycloakAuthoritiesMapper(@Value("${spring.security.oauth2.client.registration.sota-client.client-id}") String clientId) {
        this.clientId = clientId;
        logger.debug("SEGURIDAD SOTA - KeycloakAuthoritiesMapper started {}", clientId);
    }

    // Although declared on a @Component, this method still produces a bean, so Spring uses a
    // strategy that registers each newly authenticated session.
    @Bean
    protected SessionAuthenticationStrategy sessionAuthenticationStrategy() {
        return new RegisterSessionAuthenticationStrategy(new SessionRegistryImpl());
    }

    @Override
    public Collection<? extends GrantedAuthority> mapAuthorities(Collection<? extends GrantedAuthority> authorities) {
        logger.debug("SEGURIDAD SOTA - KeycloakAuthoritiesMapper Mapping Authorities {}", clientId);
        // Only the first OAuth2UserAuthority is used and other authority types are dropped; if
        // none is present the user ends up with an empty authority list.
        return authorities.stream()
                .filter(OAuth2UserAuthority.class::isInstance)
                .map(OAuth2UserAuthority.class::cast)
                .findFirst()
                .map(this::extractClientRoles)
                .orElse(Collections.emptyList());
    }

    private Collection<? extends GrantedAuthority> extractClientRoles(OAuth2UserAuthority oauthAuthority) {
        // A missing realm_access claim falls back to an empty map, so the roles lookup below
        // yields an empty list instead of failing.
        Map<String, Object> realmAccess =
                (Map<String, Object>)oauthAuthority.getAttributes().getOrDefault("realm_access", Collections.emptyMap());

        logger.debug("SEGURIDAD SOTA - KeycloakAuthoritiesMapper Token received");

        Collection<String> roles= (Collection<String>)realmAccess.getOrDefault("roles", Collections.emptyList());
        roles.forEach(item->logger.debug("SEGURIDAD SOTA - KeycloakAuthoritiesMapper Extract Client Roles {}",item));

        // Example: roles ["admin", "viewer"] become ROLE_ADMIN and ROLE_VIEWER; collecting into a
        // set merges entries such as "admin" and "Admin" that map to the same authority.
        return roles.stream()
                    .map(r -> "ROLE_" + r.toUpperCase())
                    .map(SimpleGrantedAuthority::new).collect(Collectors.toSet());
    }
}
