/*
 * Serves as the base class for view tests that run Vaadin with Karibu on top of a real Spring Boot
 * context under the vaadin-local-http profile. Before each test, a mocked UI and servlet are set
 * up that resolve routes from the shared ROUTES and create views from the context. After each
 * test, they are torn down and the thread's security context is cleared. Tests call login after
 * setup, because login needs the current Vaadin session and request that the setup creates.
 */
package com.obsania.application;

import com.github.mvysny.fakeservlet.FakeRequest;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.obsania.application.data.entity.Role;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.VaadinServletRequest;
import com.vaadin.flow.server.VaadinSession;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.test.context.ActiveProfiles;

/**
 * Base for Karibu view tests: a mocked Vaadin UI over the Spring context, and login() to sign a
 * database user in.
 */
@SpringBootTest
@ActiveProfiles("vaadin-local-http")
public abstract class KaribuSpringTest {

    private static final Routes ROUTES = new Routes().autoDiscoverViews("com.obsania.application");

    @Autowired
    private ApplicationContext context;

    @BeforeEach
    void setUpVaadin() {
        // Passing the Spring context to MockSpringServlet lets the routed views be created as
        // beans with their constructor dependencies injected.
        MockVaadin.setup(UI::new, new MockSpringServlet(ROUTES, context, UI::new));
    }

    @AfterEach
    void tearDownVaadin() {
        MockVaadin.tearDown();
        // SecurityContextHolder keeps the context per thread by default, so without this a login
        // would carry over into the next test on the same thread.
        SecurityContextHolder.clearContext();
    }

    /**
     * Signs in the database user with this username, holding the given roles as ROLE_ authorities.
     */
    protected void login(String username, Role... roles) {
        // Each role becomes an authority with the prefix "ROLE_"; for example, a constant named
        // ADMIN would give "ROLE_ADMIN", the name used in the views' @RolesAllowed. Passing no
        // roles gives an empty list.
        List<GrantedAuthority> authorities = Arrays.stream(roles)
                .<GrantedAuthority>map(role -> new SimpleGrantedAuthority("ROLE_" + role.name())).toList();
        // Creates a token that is already authenticated, with an empty password in the User and
        // null credentials, so no authentication manager checks the username.
        var authentication = UsernamePasswordAuthenticationToken.authenticated(
                new User(username, "", authorities), null, authorities);
        SecurityContext securityContext = SecurityContextHolder.createEmptyContext();
        securityContext.setAuthentication(authentication);
        SecurityContextHolder.setContext(securityContext);
        // Stored under the session key that Spring Security's session-based context repository
        // reads, so code that loads the context from the session sees the same login.
        VaadinSession.getCurrent().getSession().setAttribute("SPRING_SECURITY_CONTEXT", securityContext);
        FakeRequest request = (FakeRequest) VaadinServletRequest.getCurrent().getRequest();
        request.setUserPrincipalInt(authentication);
        // Role checks made through the request are answered against the same authorities, so they
        // must be given with the "ROLE_" prefix to match.
        request.setUserInRole((principal, role) -> authorities.contains(new SimpleGrantedAuthority(role)));
    }
}
