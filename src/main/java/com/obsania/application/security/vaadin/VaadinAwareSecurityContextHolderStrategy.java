package com.obsania.application.security.vaadin;

import com.vaadin.flow.server.VaadinSession;

import java.util.Objects;
import java.util.Optional;

import org.springframework.lang.NonNull;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.context.SecurityContextImpl;

/**
 * Holds the security context per thread, and falls back to the context saved in the current Vaadin
 * session's HTTP session when this thread has none.
 */
public final class VaadinAwareSecurityContextHolderStrategy implements SecurityContextHolderStrategy {

    private final ThreadLocal<SecurityContext> contextHolder = new ThreadLocal<>();

    @Override
    public void clearContext() {
        contextHolder.remove();
    }

    @NonNull
    @Override
    public SecurityContext getContext() {
        SecurityContext context = contextHolder.get();
        if (context == null) {
            // A context found in the session is returned but not stored on the thread. Only a new
            // empty context is stored, and later calls on this thread return it without checking
            // the session again.
            context = getFromVaadinSession().orElseGet(() -> {
                SecurityContext newCtx = createEmptyContext();
                contextHolder.set(newCtx);
                return newCtx;
            });
        }
        return context;
    }

    @NonNull
    private Optional<SecurityContext> getFromVaadinSession() {
        VaadinSession session = VaadinSession.getCurrent();
        if (session == null) return Optional.empty();

        // "SPRING_SECURITY_CONTEXT" is the default attribute name Spring Security uses to save the
        // context in the HTTP session.
        Object securityContext = session.getSession().getAttribute("SPRING_SECURITY_CONTEXT");
        if (securityContext instanceof SecurityContext) {
            return Optional.of((SecurityContext) securityContext);
        }

        return Optional.empty();
    }

    @Override
    public void setContext(@NonNull SecurityContext securityContext) {
        // A null context fails here with a NullPointerException.
        contextHolder.set(Objects.requireNonNull(securityContext));
    }

    @NonNull
    @Override
    public SecurityContext createEmptyContext() {
        return new SecurityContextImpl();
    }
}
