/*
 * Starts the full Spring Boot context without naming any profile, then checks which profile ends
 * up active and that the AuthenticatedUser bean is defined exactly once.
 */
package com.obsania.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.application.security.user.AuthenticatedUser;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The application context starts under the default profile against MariaDB.
 */
@SpringBootTest
class ApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void contextStartsUnderDefaultProfile() {
        // No @ActiveProfiles is set here, so this passes only if the application's own
        // configuration activates vaadin-local-http.
        assertTrue(context.getEnvironment().matchesProfiles("vaadin-local-http"));
        // A count of 0 or 2 would fail, because any view that injects AuthenticatedUser by type
        // needs exactly one bean.
        assertEquals(1, context.getBeanNamesForType(AuthenticatedUser.class).length);
    }
}
