/*
 * Builds an OIDC id token by hand and passes its authority through the application's
 * GrantedAuthoritiesMapper. It puts the resulting authentication in the Spring Security context,
 * then starts a mock Vaadin environment. AuthenticatedUser turns that authentication into a User,
 * whose username, name, type, roles and prestador and intermediario codes are checked against the
 * claims. The second test sets neither authentication nor Vaadin and expects AuditorAwareImpl to
 * report no auditor. tearDown clears both the mock Vaadin state and the security context, so one
 * test's sign-in is not seen by the next.
 */
package com.obsania.application.security.keycloak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.audit.AuditorAwareImpl;
import com.obsania.application.security.user.AuthenticatedUser;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.oidc.OidcIdToken;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;
import org.springframework.security.oauth2.core.oidc.user.OidcUserAuthority;
import org.springframework.test.context.ActiveProfiles;

/**
 * Under a keycloak profile (provider endpoints given, so no identity provider is reached), an OIDC
 * sign-in's realm roles and claims become the User.
 */
@SpringBootTest(properties = {
        "spring.security.oauth2.client.registration.sota-client.provider=prueba",
        "spring.security.oauth2.client.registration.sota-client.redirect-uri={baseUrl}/login/oauth2/code/sota-client",
        "spring.security.oauth2.client.provider.prueba.authorization-uri=http://localhost:8180/auth",
        "spring.security.oauth2.client.provider.prueba.token-uri=http://localhost:8180/token",
        "spring.security.oauth2.client.provider.prueba.jwk-set-uri=http://localhost:8180/certs"})
@ActiveProfiles("keycloak-local-http")
class KeycloakUserTest {

    // Receives the raw authorities of a sign-in; its result serves as the authorities of both the
    // principal and the token.
    @Autowired
    private GrantedAuthoritiesMapper authoritiesMapper;
    @Autowired
    private AuthenticatedUser authenticatedUser;
    @Autowired
    private AuditorAwareImpl auditorAware;

    @AfterEach
    void tearDown() {
        // Vaadin state is torn down first, then the context is cleared, so no authentication stays
        // on the thread for the next test.
        MockVaadin.tearDown();
        SecurityContextHolder.clearContext();
    }

    @Test
    void rolesYClaimsFormanElUsuario() {
        // The realm_access claim carries the role list, with int_oper in lower case in the token,
        // expected to become Role.INT_OPER on the User.
        OidcIdToken idToken = new OidcIdToken("token", Instant.now(), Instant.now().plusSeconds(60), Map.of(
                "sub", "1", "preferred_username", "operador", "name", "Operador Intermediario",
                "prestador", "PRE1", "intermediario", "INT1", "userType", "INTERMEDIARIO",
                "realm_access", Map.of("roles", List.of("int_oper"))));
        // SCOPE_openid goes in alongside the OIDC authority and must not turn into a role: the
        // roles set must be exactly INT_OPER.
        Collection<? extends GrantedAuthority> authorities = authoritiesMapper.mapAuthorities(
                List.of(new OidcUserAuthority(idToken), new SimpleGrantedAuthority("SCOPE_openid")));
        // preferred_username is named as the name attribute, so the principal's name is operador.
        SecurityContextHolder.getContext().setAuthentication(new OAuth2AuthenticationToken(
                new DefaultOidcUser(authorities, idToken, "preferred_username"), authorities, "sota-client"));
        // Started only after the context holds the authentication, so AuthenticatedUser runs with
        // a mock UI and session present.
        MockVaadin.setup();

        User user = authenticatedUser.get().orElseThrow();
        assertEquals("operador", user.getUsername());
        assertEquals("Operador Intermediario", user.getName());
        assertEquals(UserType.INTERMEDIARIO, user.getUserType());
        assertEquals(Set.of(Role.INT_OPER), user.getRoles());
        // Only codes come from the claims, so the check is on the codigo of each linked entity,
        // PRE1 and INT1.
        assertEquals("PRE1", user.getPrestador().getCodigo());
        assertEquals("INT1", user.getIntermediario().getCodigo());
    }

    @Test
    void sinUsuarioEnElHiloLaAuditoriaQuedaVacia() {
        // As in the async save of a solicitud: no session and no authentication on the thread.
        assertTrue(auditorAware.getCurrentAuditor().isEmpty());
    }
}
