package com.obsania.application.security.vaadin;

import com.vaadin.flow.server.VaadinSession;

import java.util.Objects;
import java.util.Optional;

import org.springframework.lang.NonNull;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.context.SecurityContextImpl;

/**
 * Prefers the security context saved in the current Vaadin session's HTTP session, and otherwise
 * holds one per thread.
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
        // The session's context comes first: a pooled thread running ui.access after an async
        // task may still hold the empty context that task left on it.
        SecurityContext context = getFromVaadinSession().orElseGet(contextHolder::get);
        if (context == null) {
            // A context found in the session is returned but not stored on the thread. Only a new
            // empty context is stored.
            context = createEmptyContext();
            contextHolder.set(context);
        }
        return context;
    }

    @NonNull
    private Optional<SecurityContext> getFromVaadinSession() {
        VaadinSession session = VaadinSession.getCurrent();
        // A session already closed by logout has no HTTP session left.
        if (session == null || session.getSession() == null) return Optional.empty();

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
