/*
 * Under the keycloak profiles, builds a User on each call from the identity manager's UserInfo
 * held by CurrentSession and from the Spring Security authorities, rather than loading a stored
 * entity. The intermediario and prestador codes are resolved through their proxy services. The
 * role authorities lose their ROLE_ prefix and are converted into the Role enum, reversing the
 * prefix that KeycloakAuthoritiesMapper adds. logout delegates to LogoutUtil.
 */
package com.obsania.application.security.user;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.service.proxi.entidad.IntermediarioProxiServiceImpl;
import com.obsania.application.data.service.proxi.entidad.PrestadorProxiServiceImpl;
import com.obsania.application.security.vaadin.LogoutUtil;
import com.obsania.application.services.CurrentSession;
import com.obsania.application.services.UserInfo;
import com.vaadin.flow.server.VaadinSession;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Profile({"keycloak-local-http","keycloak-local-https",
        "keycloak-local-docker-http","keycloak-local-docker-https",
        "keycloak-cloud-http","keycloak-cloud-https","keycloak-aws-http","keycloak-aws-https"})
@Component
public class IdentityManagerAuthenticatedUser implements AuthenticatedUser {
    private static final Logger logger = LoggerFactory.getLogger(IdentityManagerAuthenticatedUser.class);

    private final CurrentSession currentSession;
    private final LogoutUtil logoutUtil;

    private User userNew;

    @Autowired
    private final IntermediarioProxiServiceImpl intermediarioProxiService;
    @Autowired
    private final PrestadorProxiServiceImpl prestadorProxiService;

    public IdentityManagerAuthenticatedUser(CurrentSession currentSession, LogoutUtil logoutUtil,
                                            IntermediarioProxiServiceImpl intermediarioProxiService,PrestadorProxiServiceImpl prestadorProxiService){
        this.currentSession = currentSession;
        this.logoutUtil = logoutUtil;
        this.intermediarioProxiService = intermediarioProxiService;
        this.prestadorProxiService = prestadorProxiService;;
    }

    @Transactional
    public Optional<User> get(){
        // The returned Optional is never empty: when no current user exists, this unpopulated User
        // is returned after the error is logged.
        User user = new User();

        if (currentSession.getCurrentUser().isPresent()) {
            final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            Set<String> roles = new HashSet<>();
            // Collects the authority strings, for example ROLE_ADMIN, from the current security
            // context.
            authentication.getAuthorities().forEach(i -> roles.add(i.getAuthority()));

            UserInfo currentUser = currentSession.getCurrentUser().get();
            logger.info("Obteniendo usuario informacion del usuario: " + currentUser.getUsername());
            logger.info("                             Intermediario: " + currentUser.getIntermediario());
            logger.info("                             Prestador: " + currentUser.getPrestador());

            //El usuario se obtiene del Identity Manager
            user.setUsername(currentUser.getUsername());
            // UserType.valueOf needs the exact constant name and throws IllegalArgumentException
            // for any other string, including a differently cased one.
            user.setUserType(UserType.valueOf(currentUser.getUserType()));
            user.setName(currentUser.getName());
            // Se asocia el intermediario del usuario si existe
            user.setIntermediario(intermediarioProxiService.getByCode(currentUser.getIntermediario()));
            // Se asocia el prestador del usuario si existe
            user.setPrestador(prestadorProxiService.getByCode(currentUser.getPrestador()));
            //Se convierte los roles obtenidos desde el Identity Manager a Enumeración de Seguridad
            Set<Role> rolesEnum = roles.stream()
                    .map(role -> role.replace("ROLE_", ""))
                    .map(Role::valueOf)
                    .collect(Collectors.toSet());
            user.setRoles(rolesEnum);
            logger.info("                             User: " + currentUser.getPrestador());
            // Records the username in the Vaadin session under the same key that
            // KeycloakSessionConfiguration reads as its username fallback.
            VaadinSession.getCurrent().setAttribute("currentUser", currentUser.getUsername());
        }else{
            logger.error("ERROR obteniendo el usuario.");
        }
        return Optional.of(user);
    }

    @Override
    public void logout(){
        logger.debug("IdentityManagerAuthenticatedUser logout");
        userNew = null;
        // The sign-out itself, including any redirect, is handled entirely by LogoutUtil.
        logoutUtil.logout();
    }

}
