/*
 * Hooks into Vaadin service startup under the keycloak profiles to supply session-expired
 * messages, invalidate the HTTP session when a Vaadin session ends, and tag log output with the
 * session and user. serviceInit registers this object as both system-message provider and
 * session-destroy listener. It then gives every new UI a before-enter listener, which fills the
 * SLF4J MDC with sessionId and username, and a before-leave listener, which clears the MDC. The
 * username comes from the OAuth2 principal's preferred_username, or else from the "currentUser"
 * Vaadin session attribute that the AuthenticatedUser implementations store, or else it is
 * "Anonymous".
 */
package com.obsania.application.security.keycloak;

import com.vaadin.flow.router.BeforeEnterListener;
import com.vaadin.flow.router.BeforeLeaveListener;
import com.vaadin.flow.server.CustomizedSystemMessages;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.SessionDestroyEvent;
import com.vaadin.flow.server.SessionDestroyListener;
import com.vaadin.flow.server.SystemMessages;
import com.vaadin.flow.server.SystemMessagesInfo;
import com.vaadin.flow.server.SystemMessagesProvider;
import com.vaadin.flow.server.UIInitListener;
import com.vaadin.flow.server.VaadinServiceInitListener;
import com.vaadin.flow.server.VaadinSession;

import java.io.Serializable;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.user.OAuth2User;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponentsBuilder;

@Profile({"keycloak-local-http","keycloak-local-https",
        "keycloak-local-docker-http","keycloak-local-docker-https",
        "keycloak-cloud-http","keycloak-cloud-https","keycloak-aws-http","keycloak-aws-https"})
@Component
public class KeycloakSessionConfiguration implements VaadinServiceInitListener, SystemMessagesProvider,
        SessionDestroyListener {
    Logger logger = LoggerFactory.getLogger(KeycloakSessionConfiguration.class);

    // Root of the servlet context path; Vaadin sends the browser here when the session has
    // expired.
    private final String relativeSessionExpiredUrl;
    // Builds the session-expired URL from the configured
    // server.servlet.context-path
    public KeycloakSessionConfiguration(ServerProperties serverProperties) {
        // Example: a context path of "/app" gives "/app/", and an empty context path gives "/".
        this.relativeSessionExpiredUrl = UriComponentsBuilder.fromPath(serverProperties.getServlet().getContextPath())
                .path("/").build()
                .toUriString();
    }

    @Override
    public void serviceInit(ServiceInitEvent event) {
        logger.info("Servicio Iniciado");
        // Once registered, getSystemMessages supplies the messages for every session of this
        // Vaadin service.
        event.getSource().setSystemMessagesProvider(this);
        event.getSource().addSessionDestroyListener(this);
        // The intersection casts make the lambdas Serializable, so they can be kept with the UI
        // when the session is serialized.
        event.getSource().addUIInitListener((UIInitListener & Serializable) uiEvent -> {

            uiEvent.getUI().addBeforeEnterListener((BeforeEnterListener & Serializable) beforeEnterEvent -> {
                // Obtén la Session ID de la sesión actual y agrégala al MDC
                String sessionId = beforeEnterEvent.getUI().getSession().getSession().getId();
                // MDC is thread-local, so these values reach only the log lines written on the
                // thread that handles this navigation.
                MDC.put("sessionId", sessionId);

                // Obtén el username del usuario autenticado y agrégalo al MDC
                String username = null;
                Optional<OAuth2User> oauth2User = getOauth2User();
                if (oauth2User.isPresent()){
                    // An OAuth2 principal without preferred_username leaves username null, so it
                    // becomes "Anonymous" and the Vaadin attribute is not consulted.
                    if (oauth2User.get().getAttributes().containsKey("preferred_username"))
                        username = oauth2User.get().getAttribute("preferred_username");
                }
                else{
                    // Reached only when the authentication is not an OAuth2AuthenticationToken,
                    // for example when no one is logged in.
                    VaadinSession session = VaadinSession.getCurrent();
                        if (session != null) {
                            Object currentUser = session.getAttribute("currentUser");
                            if (currentUser != null) {
                                // Obtain the username from the attribute
                                username = currentUser.toString();
                            }
                        }
                }
                username = username != null ? username : "Anonymous"; // Usuario anónimo si no está autenticado
                MDC.put("username", username);

                logger.info("Usuario autenticado y MDC configurado");
                // Drop the keys again once this request's response is prepared, so the pooled
                // thread does not carry them into the next request.
                beforeEnterEvent.getUI().beforeClientResponse(beforeEnterEvent.getUI(), context -> {
                    MDC.remove("sessionId");
                    MDC.remove("username");
                });
            });
            // MDC.clear removes every key on this thread, not only the two set on entry.
            uiEvent.getUI().addBeforeLeaveListener((BeforeLeaveListener & Serializable) beforeLeaveEvent -> {
                // Limpia MDC al salir de una ruta o componente
                MDC.clear();
            });
        });
    }

    @Override
    public void sessionDestroy(SessionDestroyEvent event) {
        logger.info("Servicio Destroyed");
        try{
            // Invalidates the HTTP session wrapped by the ending Vaadin session, so the servlet
            // container drops it at the same time.
            event.getSession().getSession().invalidate();
        }catch(Exception e){
            //no hacer nada pues la sesión ya no existe
        }
    }

    @Override
    public SystemMessages getSystemMessages(SystemMessagesInfo systemMessagesInfo) {
        // A new message object is built on each call, and only the session-expired URL differs
        // from Vaadin's defaults.
        CustomizedSystemMessages messages = new CustomizedSystemMessages();
        messages.setSessionExpiredURL(relativeSessionExpiredUrl);
        return messages;
    }
    private Optional<OAuth2User> getOauth2User() {
        Authentication authentication =
                SecurityContextHolder.getContext().getAuthentication();
        // Any other Authentication type, and a null authentication, yields an empty Optional
        // because instanceof is false for null.
        if (authentication instanceof OAuth2AuthenticationToken) {
            return Optional.of(((OAuth2AuthenticationToken) authentication)
                    .getPrincipal());
        }
        return Optional.empty();
    }
}
