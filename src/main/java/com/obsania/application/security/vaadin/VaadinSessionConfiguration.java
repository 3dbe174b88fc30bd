/*
 * Registers itself with the Vaadin service at startup as the provider of system messages and as a
 * listener for session destruction, and adds listeners to each new UI that put the HTTP session id
 * and a username into the SLF4J MDC for log lines. The username comes from the OAuth2 principal's
 * "preferred_username" attribute in the Spring Security context, then from the "currentUser"
 * session attribute, and otherwise is "Anonymous". When a Vaadin session is destroyed, its
 * underlying HTTP session is invalidated as well. The session-expired URL sent to clients is built
 * once, from the servlet context path.
 */
package com.obsania.application.security.vaadin;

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

@Profile({"vaadin-local-https", "vaadin-local-http", "vaadin-cloud-https"})
@Component
@SuppressWarnings("unused")
public class VaadinSessionConfiguration implements VaadinServiceInitListener, SystemMessagesProvider, SessionDestroyListener {

	Logger logger = LoggerFactory.getLogger(VaadinSessionConfiguration.class);
	
	private final String relativeSessionExpiredUrl;

    // Built once at construction, so later changes to the context path are not picked up. A
    // context path of "/app" gives "/app/", and an empty one gives "/".
    public VaadinSessionConfiguration(ServerProperties serverProperties) {
        this.relativeSessionExpiredUrl = UriComponentsBuilder
            .fromPath(serverProperties.getServlet().getContextPath())
            .path("/")
            .build()
            .toUriString();

    }
    
    @Override
    public void serviceInit(ServiceInitEvent serviceInitEvent) {
        logger.info("Servicio Iniciado");
        // Vaadin then calls getSystemMessages here instead of using its default messages, and
        // calls sessionDestroy for each destroyed Vaadin session.
        serviceInitEvent.getSource().setSystemMessagesProvider(this);
        serviceInitEvent.getSource().addSessionDestroyListener(this);
		// Session ID Logging
        serviceInitEvent.getSource().addUIInitListener((UIInitListener & Serializable) uiEvent -> {
            // Runs on every navigation into a route of this UI, so the MDC values are set again
            // for each navigation request. The intersection casts make the lambdas Serializable,
            // so they can be stored with the session.
            uiEvent.getUI().addBeforeEnterListener((BeforeEnterListener & Serializable) beforeEnterEvent -> {
            	// Session ID logging
                String sessionId = beforeEnterEvent.getUI().getSession().getSession().getId();
                // MDC is per thread; the values are removed again before the response goes out.
                MDC.put("sessionId", sessionId);
                
                // Get username
                String username = null;
                // The OAuth2 path takes priority. If a principal is present but has no
                // "preferred_username", the session's "currentUser" attribute is not consulted and
                // the name becomes "Anonymous".
                Optional<OAuth2User> oauth2User = getOauth2User();
                if(oauth2User.isPresent()) {
                    if(oauth2User.get().getAttributes().containsKey("preferred_username")) {
                        // The value is cast, so a non-String attribute would throw
                        // ClassCastException here.
                        username = (String)oauth2User.get().getAttribute("preferred_username");
                    }
                }
                else {
                    VaadinSession session = VaadinSession.getCurrent();
                    if(session != null) {
                        Object currentUser = session.getAttribute("currentUser");
                        if(currentUser != null) {
                            // Any object stored under "currentUser" is accepted, and its toString
                            // result is what gets logged.
                            username = currentUser.toString();
                        }
                    }
                }
                username = username != null ? username : "Anonymous";
                MDC.put("username", username);
                logger.info("Usuario autenticado y MDC configurado");
                // Drop the keys again once this request's response is prepared, so the pooled
                // thread does not carry them into the next request.
                beforeEnterEvent.getUI().beforeClientResponse(beforeEnterEvent.getUI(), context -> {
                    MDC.remove("sessionId");
                    MDC.remove("username");
                });
            });

            // Unlike the response hook above, this clears every MDC key on the thread, not only
            // the two set here.
            uiEvent.getUI().addBeforeLeaveListener((BeforeLeaveListener & Serializable) beforeLeaveEvent -> {
                MDC.clear();
            });
        });
    }

    @Override
    public void sessionDestroy(SessionDestroyEvent sessionDestroyEvent) {
        logger.info("Servicio Destroyed");
        try{
            // getSession() returns the wrapped HTTP session behind this Vaadin session, so
            // invalidating it ends the servlet session too.
            sessionDestroyEvent.getSession().getSession().invalidate();
        }
        catch(Exception ignored){
            // the underlying session may already be invalidated
        }
    }

    @Override
    public SystemMessages getSystemMessages(SystemMessagesInfo systemMessagesInfo) {
        // A fresh object is built on each call. Only the session-expired URL differs from the
        // defaults, so every other message stays as Vaadin provides it.
        CustomizedSystemMessages messages = new CustomizedSystemMessages();
        messages.setSessionExpiredURL(relativeSessionExpiredUrl);
        return messages;
    }

    // Returns empty when there is no authentication or when it is not an OAuth2 login token, for
    // example a form login.
    private Optional<OAuth2User> getOauth2User() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication instanceof OAuth2AuthenticationToken token) {
            return Optional.of(token.getPrincipal());
        }
        return Optional.empty();
    }
}
