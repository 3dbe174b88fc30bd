/*
 * Posts the login form through MockMvc under the vaadin-local-http profile, first with a wrong
 * password and then with the right one for the same user. The failed attempt stays unauthenticated
 * and is sent back to the login page with the error flag. The successful one is authenticated as
 * admin with role ADMIN and redirected to the root.
 */
package com.obsania.application.security;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Form login of the login view against the seeded database users.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("vaadin-local-http")
class LoginTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void claveErroneaRechazadaYCorrectaLlegaAlInicio() throws Exception {
        mvc.perform(formLogin("/login").user("admin").password("otra"))
                .andExpect(unauthenticated()).andExpect(redirectedUrl("/login?error"));
        // Runs right after the failed attempt, so an earlier failure must not block a correct
        // login.
        mvc.perform(formLogin("/login").user("admin").password("admin"))
                .andExpect(authenticated().withUsername("admin").withRoles("ADMIN")).andExpect(redirectedUrl("/"));
    }
}
