package com.obsania.application.security;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.service.UserRepository;
import com.obsania.application.security.vaadin.VaadinAwareSecurityContextHolderStrategy;
import com.obsania.application.views.login.LoginView;
import com.vaadin.flow.spring.security.VaadinWebSecurity;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.core.env.Environment;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Enforces the access annotations of the views. The vaadin profiles sign in with the login view
 * against the database users; the keycloak profiles sign in and out at the identity provider
 * (registration "sota-client").
 */
@EnableWebSecurity
@Configuration
public class SecurityConfiguration extends VaadinWebSecurity {

    private final Environment environment;

    public SecurityConfiguration(Environment environment) {
        this.environment = environment;
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        super.configure(http);
        if (environment.matchesProfiles("vaadin-local-https", "vaadin-local-http", "vaadin-cloud-https")) {
            setLoginView(http, LoginView.class);
        } else {
            // Also installs the OIDC logout handler, which ends the session at the identity provider.
            setOAuth2LoginPage(http, "/oauth2/authorization/sota-client");
        }
    }

    /**
     * The project's strategy replaces the one Vaadin installs: created after it, so it is the one
     * left in SecurityContextHolder, and primary, so the filter chain uses it too.
     */
    @Bean
    @Primary
    @DependsOn("VaadinSecurityContextHolderStrategy")
    public SecurityContextHolderStrategy vaadinAwareSecurityContextHolderStrategy() {
        SecurityContextHolderStrategy strategy = new VaadinAwareSecurityContextHolderStrategy();
        SecurityContextHolder.setContextHolderStrategy(strategy);
        return strategy;
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    /**
     * Database users with their BCrypt password and the authorities "ROLE_" + Role; deleted ones
     * (eliminado) cannot sign in.
     */
    @Profile({"vaadin-local-https", "vaadin-local-http", "vaadin-cloud-https"})
    @Bean
    public UserDetailsService userDetailsService(UserRepository userRepository) {
        return username -> {
            User user = userRepository.findByUsername(username);
            if (user == null) {
                throw new UsernameNotFoundException("No existe el usuario: " + username);
            }
            return org.springframework.security.core.userdetails.User.withUsername(user.getUsername())
                    .password(user.getPassword())
                    .roles(user.getRoles().stream().map(Enum::name).toArray(String[]::new))
                    .disabled(user.isEliminado())
                    .build();
        };
    }
}
