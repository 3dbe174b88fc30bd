/*
 * Builds and caches Spring WebClient instances: one per prestador code for the backend base URI,
 * one per code for the GeoRef base URI, and a single Keycloak client exposed as a bean under
 * listed profiles. Each cache fills lazily: the first getter call on an empty map loads the
 * prestadores from PrestadorProxiServiceImpl, builds one client per prestador on a TLS-enabled
 * HttpClient, and stores them keyed by code. Every getter, refresher and generator synchronizes on
 * this configuration object, so a rebuild and a lookup never interleave. The refresh methods empty
 * a cache and rebuild it at once, which is how new or changed prestadores reach the maps.
 */
package com.obsania.application.data.service.restServices;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.proxi.entidad.PrestadorProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;

@Configuration
public class WebAPIConfig {

    private Logger logger = LoggerFactory.getLogger(WebAPIConfig.class);

    /**
     * Field injection; obtenerPrestadores reads it, so the generators can run only after Spring
     * has filled it.
     */
    @Autowired
    private PrestadorProxiServiceImpl prestadorProxiService;

    /**
     * Keyed by Prestador code and filled only by generateWebClientBackendMule; ConcurrentHashMap
     * rejects null keys and values, so a prestador with a null code makes putAll throw
     * NullPointerException.
     */
    private final ConcurrentHashMap<String, WebClient> backendWebClients = new ConcurrentHashMap<>();
    /**
     * Same layout as backendWebClients but built from each prestador's GeoRef URI by
     * generateWebClientGeoRef.
     */
    private final ConcurrentHashMap<String, WebClient> geoRefWebClients = new ConcurrentHashMap<>();

    private WebClient keyCloakWebClient;

    /**
     * Returns the cached backend client for a code, building the whole map on first use.
     */
    public synchronized WebClient getBackendWebClient(String prestadorCodigo) throws Exception {
        // An empty map means not built yet; if the prestador list is itself empty, the map stays
        // empty, so every call rebuilds and then throws below.
        if (backendWebClients.isEmpty()) {
            generateWebClientBackendMule();
        }

        // An unknown code fails without a rebuild, so a prestador added after the first build
        // needs refreshBackendWebClient first.
        if (!backendWebClients.containsKey(prestadorCodigo)) {
            throw new ServiceException("No existe WebClient para prestador: " + prestadorCodigo);
        }

        return backendWebClients.get(prestadorCodigo);
    }

    /**
     * Clear and rebuild run under the same lock as the getter, so no getter sees the map between
     * them.
     */
    public synchronized void refreshBackendWebClient() throws Exception {
        backendWebClients.clear();
        generateWebClientBackendMule();
    }

    /**
     * GeoRef counterpart of getBackendWebClient, with the same lazy build and the same failure for
     * unknown codes.
     */
    public synchronized WebClient getGeoRefWebClient(String prestadorCodigo) throws Exception {
        if (geoRefWebClients.isEmpty()) {
            generateWebClientGeoRef();
        }

        if (!geoRefWebClients.containsKey(prestadorCodigo)) {
            throw new ServiceException("No existe WebClient para prestador: " + prestadorCodigo);
        }

        return geoRefWebClients.get(prestadorCodigo);
    }

    public synchronized void refreshGeoRefWebClient() throws Exception {
        geoRefWebClients.clear();
        generateWebClientGeoRef();
    }
    /**
     * Rebuilds the backend map from scratch; the getter can call it while holding the lock because
     * Java monitors are reentrant.
     */
    public synchronized void generateWebClientBackendMule() throws SSLException {

        logger.info("Inicializando WebClients para todos los prestadores...");

        // Obtener todos los prestadores
        List<Prestador> prestadores = obtenerPrestadores();

        // Crear el contexto SSL
        SslContext context = createSslContext();
        // One HttpClient, and so one SSL context, is shared by all clients built in this call.
        HttpClient httpClientTrust = HttpClient.create()
                .secure(t -> t.sslContext(context));

        // Limpiar cualquier WebClient previamente generado
        backendWebClients.clear();

        // Generar WebClients para cada prestador y almacenarlos en el mapa
        Map<String, WebClient> webClients = prestadores.stream()
                .collect(Collectors.toMap(Prestador::getCodigo, prestador -> {
                    // Collectors.toMap throws IllegalStateException on duplicate codes, and the
                    // map was cleared just before, so a duplicate leaves the cache empty and the
                    // next getter call tries again.
                    logger.info("Configurando WebClient para prestador: {}", prestador.getDescripcion());

                    // Base URL comes from getBackendURI, so requests pass relative paths; JSON is
                    // the default Content-Type.
                    return WebClient.builder()
                            .baseUrl(prestador.getBackendURI())  // Usar el baseUrl del prestador
                            .defaultHeader("Content-Type", "application/json")
                            .clientConnector(new ReactorClientHttpConnector(httpClientTrust))  // Usar la configuración SSL
                            .build();
                }));

        // Guardar los WebClients generados en el mapa
        backendWebClients.putAll(webClients);
    }

    /**
     * Same steps as generateWebClientBackendMule, but each client's base URL is the prestador's
     * GeoRef URI.
     */
    public synchronized void generateWebClientGeoRef() throws SSLException {

        logger.info("Inicializando WebClients para GeoRef...");

        // Obtener todos los prestadores
        List<Prestador> prestadores = obtenerPrestadores();

        // Crear el contexto SSL
        SslContext context = createSslContext();
        HttpClient httpClientTrust = HttpClient.create()
                .secure(t -> t.sslContext(context));

        // Limpiar cualquier WebClient previamente generado
        geoRefWebClients.clear();

        // Generar WebClients para cada prestador y almacenarlos en el mapa
        Map<String, WebClient> webClients = prestadores.stream()
                .collect(Collectors.toMap(Prestador::getCodigo, prestador -> {
                    logger.info("Configurando WebClient GeoRef para prestador: {}", prestador.getDescripcion());

                    // Base URL is getGeorefURI; GeoRefServiceImpl relies on it by requesting only
                    // relative paths such as /provincias.
                    return WebClient.builder()
                            .baseUrl(prestador.getGeorefURI())  // Usar el baseUrl del prestador
                            .defaultHeader("Content-Type", "application/json")
                            .clientConnector(new ReactorClientHttpConnector(httpClientTrust))  // Usar la configuración SSL
                            .build();
                }));

        // Guardar los WebClients generados en el mapa
        geoRefWebClients.putAll(webClients);
    }

    // Método para generar WebClient para Keycloak
    @Profile(value = {  "keycloak-local-http", "keycloak-local-https",
                        "keycloak-local-docker-http", "keycloak-local-docker-https",
                        "keycloak-cloud-http", "keycloak-cloud-https",
                        "keycloak-aws-http","keycloak-aws-https"   })
    @Bean
    public WebClient webClientKeycloak(
            @Value("${frontend-keycloak.rest-api-uri}") String frontendKeycloakfURI) throws SSLException {
        // Spring creates this bean only when one of the listed profiles is active, with the base
        // URL taken from the frontend-keycloak.rest-api-uri property; it is separate from the
        // per-prestador maps.
        logger.info("Iniciando API Keycloak Config: {}", frontendKeycloakfURI);

        SslContext context = createSslContext();
        HttpClient httpClientTrust = HttpClient.create()
                .secure(t -> t.sslContext(context));

        WebClient webClient =  WebClient.builder()
                .baseUrl(frontendKeycloakfURI)
                .defaultHeader("Content-Type", "application/json")
                .clientConnector(new ReactorClientHttpConnector(httpClientTrust))
                .build();

        return webClient;
    }

    // Crear SslContext de cliente con la validación de certificados por defecto
    private SslContext createSslContext() throws SSLException {
        // A new context is built on every call, so each generator run and the Keycloak bean get
        // their own.
        return SslContextBuilder.forClient()
                .build();
    }

    // Obtiene la lista de prestadores activos
    private List<Prestador> obtenerPrestadores() throws SSLException {
        // Codes in the returned list must be unique and non-null for the generators' toMap and
        // putAll to succeed.
        return prestadorProxiService.findAll(true);

    }

}
