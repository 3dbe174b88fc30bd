package com.obsania.application.security.vaadin;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.vaadin.flow.server.VaadinSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;

/**
 * A pooled thread that ran an async save holds an empty context; when it then runs ui.access for
 * a signed-in session, the session's context is the one seen (else the route guard sends to login).
 */
class VaadinAwareSecurityContextHolderStrategyTest {

    @AfterEach
    void tearDown() {
        MockVaadin.tearDown();
    }

    @Test
    void elContextoDeLaSesionPrevaleceSobreElVacioDelHilo() {
        VaadinAwareSecurityContextHolderStrategy strategy = new VaadinAwareSecurityContextHolderStrategy();
        strategy.getContext();
        MockVaadin.setup();
        SecurityContext deLaSesion = new SecurityContextImpl(new TestingAuthenticationToken("operador", "", "ROLE_INT_OPER"));
        VaadinSession.getCurrent().getSession().setAttribute("SPRING_SECURITY_CONTEXT", deLaSesion);
        assertSame(deLaSesion, strategy.getContext());
    }
}
