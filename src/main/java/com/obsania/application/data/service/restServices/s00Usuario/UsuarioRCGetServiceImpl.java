/*
 * Serves the users screen through the CrudDBService contract. Every call chooses its path by
 * whether the webClientKeycloak provider yields a WebClient: the provider's admin API if it does,
 * UserRepository if it does not. Listing and counting share buscar and contar, and on the remote
 * path both build their query through filtrar, so pages and totals use the same filter. Each
 * remote call first fetches a token in autorizar, and every call blocks until its answer arrives.
 */
package com.obsania.application.data.service.restServices.s00Usuario;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.service.UserRepository;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.util.UriBuilder;

/**
 * Users of the users screen. Under the keycloak profiles they are the identity provider's, through
 * its admin users API on webClientKeycloak (base URL frontend-keycloak.rest-api-uri, the realm's
 * admin path) with a token the sota-client service account gets by client credentials. Under the
 * vaadin profiles, where that client does not exist, they are the database users.
 */
@Service
public class UsuarioRCGetServiceImpl implements CrudDBService<UserDTO> {

    /**
     * ObjectProviders let this bean start when no such WebClient or client registrations exist.
     * getIfAvailable then returns null, which selects the database path.
     */
    private final ObjectProvider<WebClient> webClientKeycloak;
    private final ObjectProvider<ClientRegistrationRepository> clientRegistrations;
    private final UserRepository userRepository;

    public UsuarioRCGetServiceImpl(ObjectProvider<WebClient> webClientKeycloak,
                                   ObjectProvider<ClientRegistrationRepository> clientRegistrations,
                                   UserRepository userRepository) {
        this.webClientKeycloak = webClientKeycloak;
        this.clientRegistrations = clientRegistrations;
        this.userRepository = userRepository;
    }

    @Override
    public Page<UserDTO> findAll(Pageable pageable, boolean mostrarEliminados) {
        return buscar(null, pageable, mostrarEliminados);
    }

    /**
     * A null descripcion, as findAll and countAll pass, means no text filter.
     */
    @Override
    public Page<UserDTO> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return buscar(descripcion, pageable, mostrarEliminados);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        return contar(null, mostrarEliminados);
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return contar(descripcion, mostrarEliminados);
    }

    @Override
    public UserDTO save(UserDTO usuario) {
        WebClient keycloak = webClientKeycloak.getIfAvailable();
        if (keycloak == null) {
            // A null id means a new User. Otherwise the id must parse as a Long and exist, or
            // Long.valueOf or orElseThrow throws.
            User user = usuario.getId() == null ? new User() : userRepository.findById(Long.valueOf(usuario.getId())).orElseThrow();
            user.setUsername(usuario.getUsername());
            user.setEmail(usuario.getEmail());
            user.setEliminado(usuario.isEliminado());
            return toDTO(userRepository.save(user));
        }
        if (usuario.getId() == null) {
            // The provider answers the create with no body and returns the new user's URI in the
            // Location header.
            URI location = keycloak.post().uri("/users").headers(this::autorizar).bodyValue(usuario)
                    .retrieve().toBodilessEntity().block().getHeaders().getLocation();
            // The id is the last path segment, so a location path ending in /users/abc-123 yields
            // abc-123.
            usuario.setId(StringUtils.substringAfterLast(location.getPath(), "/"));
        } else {
            keycloak.put().uri("/users/{id}", usuario.getId()).headers(this::autorizar).bodyValue(usuario)
                    .retrieve().toBodilessEntity().block();
        }
        // On the remote path the DTO comes back as passed in, with only a new id filled in; it is
        // not re-read from the provider.
        return usuario;
    }

    @Override
    public void delete(UserDTO usuario) {
        // Both paths remove the user rather than flag it; the eliminado flag changes only through
        // save.
        WebClient keycloak = webClientKeycloak.getIfAvailable();
        if (keycloak == null) {
            userRepository.deleteById(Long.valueOf(usuario.getId()));
        } else {
            keycloak.delete().uri("/users/{id}", usuario.getId()).headers(this::autorizar)
                    .retrieve().toBodilessEntity().block();
        }
    }

    /**
     * Loads every user in a single page, deleted ones included, and returns -1 from indexOf when
     * no listed user has exactly this username.
     */
    @Override
    public int findIndexOfItem(UserDTO item) {
        // Position by username among all users, in the order they are listed.
        return buscar(null, PageRequest.of(0, Integer.MAX_VALUE), true)
                .map(UserDTO::getUsername).getContent().indexOf(item.getUsername());
    }

    private Page<UserDTO> buscar(String filtro, Pageable pageable, boolean mostrarEliminados) {
        WebClient keycloak = webClientKeycloak.getIfAvailable();
        if (keycloak == null) {
            List<UserDTO> usuarios = usuariosDB(filtro, mostrarEliminados);
            // The database path pages by slicing the filtered list. With 25 users, offset 20 and
            // page size 10 give indices 20 to 25, and offset 40 clamps both ends to 25, giving an
            // empty page.
            int desde = (int) Math.min(pageable.getOffset(), usuarios.size());
            // The long cast keeps desde plus the page size from overflowing int when the page size
            // is Integer.MAX_VALUE, as in findIndexOfItem.
            return new PageImpl<>(usuarios.subList(desde, (int) Math.min((long) desde + pageable.getPageSize(), usuarios.size())));
        }
        // Remote paging passes the offset and size as first and max. A PageImpl built from the
        // list alone reports that list's size as its total, so the real total comes from contar.
        return new PageImpl<>(keycloak.get()
                .uri(b -> filtrar(b.path("/users"), filtro, mostrarEliminados)
                        .queryParam("first", pageable.getOffset()).queryParam("max", pageable.getPageSize()).build())
                .headers(this::autorizar)
                .retrieve().bodyToFlux(UserDTO.class).collectList().block());
    }

    private int contar(String filtro, boolean mostrarEliminados) {
        WebClient keycloak = webClientKeycloak.getIfAvailable();
        if (keycloak == null) {
            // Counting in the database loads and filters the same list that buscar slices.
            return usuariosDB(filtro, mostrarEliminados).size();
        }
        // The count endpoint gets the same search and enabled parameters as the listing, so the
        // total matches the pages.
        return keycloak.get().uri(b -> filtrar(b.path("/users/count"), filtro, mostrarEliminados).build())
                .headers(this::autorizar).retrieve().bodyToMono(Integer.class).block();
    }

    // "*text*" matches inside username, email and names; a search also leaves out the client's
    // service account. Without the deleted ones, only enabled users.
    private UriBuilder filtrar(UriBuilder builder, String filtro, boolean mostrarEliminados) {
        // For example, filtro "ana" sends search=*ana* and a null filter sends search=**.
        // enabled=true is added only when mostrarEliminados is false.
        return builder.queryParam("search", "*" + Objects.toString(filtro, "") + "*")
                .queryParamIfPresent("enabled", mostrarEliminados ? Optional.empty() : Optional.of(true));
    }

    private List<UserDTO> usuariosDB(String filtro, boolean mostrarEliminados) {
        // Sorting by id keeps database pages in a stable order. The text filter looks only at
        // username, and a null username never matches a non-null filter.
        return userRepository.findAll(Sort.by("id")).stream()
                .filter(u -> mostrarEliminados || !u.isEliminado())
                .filter(u -> filtro == null || StringUtils.containsIgnoreCase(u.getUsername(), filtro))
                .map(this::toDTO).toList();
    }

    private UserDTO toDTO(User user) {
        UserDTO usuario = new UserDTO();
        // String.valueOf turns the numeric id into text so both paths share UserDTO's String id;
        // save and delete parse it back with Long.valueOf.
        usuario.setId(String.valueOf(user.getId()));
        usuario.setUsername(user.getUsername());
        usuario.setEmail(user.getEmail());
        usuario.setEliminado(user.isEliminado());
        return usuario;
    }

    private void autorizar(HttpHeaders headers) {
        // A new token is requested for every remote call; none is cached.
        headers.setBearerAuth(tokenAdministrador());
    }

    /**
     * Access token of the sota-client service account (client credentials at the provider's token
     * endpoint); the realm gives that account the realm-management roles to view and manage users.
     */
    private String tokenAdministrador() {
        // getObject throws when no ClientRegistrationRepository bean exists. This runs only
        // through autorizar, which only the provider path calls.
        ClientRegistration registro = clientRegistrations.getObject().findByRegistrationId("sota-client");
        // The token request reuses the same WebClient, but an absolute URI overrides its base URL.
        Map<?, ?> token = webClientKeycloak.getObject().post()
                .uri(URI.create(registro.getProviderDetails().getTokenUri()))
                .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .body(BodyInserters.fromFormData("grant_type", "client_credentials")
                        .with("client_id", registro.getClientId())
                        .with("client_secret", registro.getClientSecret()))
                .retrieve().bodyToMono(Map.class).block();
        // Returns the access_token field of the token response as is.
        return (String) token.get("access_token");
    }
}
