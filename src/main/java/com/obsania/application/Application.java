/*
 * Sets up TLS trust for the whole process from a keystore bundled on the classpath, then starts
 * the Spring Boot application. The same class is the Vaadin app shell, so it also carries the
 * theme, the PWA metadata, async execution and server push. main must finish setTrustStore before
 * SpringApplication.run, because the default SSLContext and the HttpsURLConnection socket factory
 * are replaced globally and only connections opened after that use them. If the truststore cannot
 * be set up, startup stops before Spring runs.
 */
package com.obsania.application;

import com.obsania.application.exceptions.ProcessException;
import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Push;
import com.vaadin.flow.server.AppShellSettings;
import com.vaadin.flow.server.PWA;
import com.vaadin.flow.theme.Theme;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@Theme("sota")
@PWA(name = "Servicios", shortName = "SOTA")
@EnableAsync
@Push
public class Application implements AppShellConfigurator
{
	/**
	 * Static so that main can log before any Spring context exists.
	 */
	static Logger logger = LoggerFactory.getLogger(Application.class);
	
	
	
	public static void main(String[] args)
	{
		try {
			logger.info("SOTA Starting version {}", "1.0.20");
			// Runs before Spring starts, so every TLS client that uses the JVM defaults trusts the
			// certificates in this store.
			setTrustStore("keystores/truststore.jks", "TRUSTSTORE_PASSWORD");
			logger.info("SOTA Truststore loaded");
			
		} catch (ProcessException e) {
			logger.error("SOTA Error starting application not found: {}", e.getMessage(), e);
			// Rethrown unchecked so that main ends here and SpringApplication.run is never
			// reached.
			throw new RuntimeException(e);
		}
		
		SpringApplication.run(Application.class, args);
	}
	
	@Override
	public void configurePage(AppShellSettings settings) {
		// Registers the favicon from the icons folder, declared as 512x512, on every page of the
		// app shell.
		settings.addFavIcon("icon", "icons/favicon.png", "512x512");
	}
	
    
    /**
     * Loads the store from the classpath and builds trust managers from it. It then installs a TLS
     * context both as the JVM default and as the default socket factory of HttpsURLConnection. The
     * outer catch wraps any exception, including the RuntimeException thrown for a missing
     * resource, in ProcessException.
     */
    private static void setTrustStore(String trustStorePath, String trustStorePassword) throws ProcessException {
        try {
            // Get the class loader
            ClassLoader classLoader = Application.class.getClassLoader();
            // Load the truststore file using the class loader

            try (InputStream trustStoreStream = classLoader.getResourceAsStream(trustStorePath)) {
            	
                if (trustStoreStream == null) {
                	logger.error("SOTA Truststore not found: {}", trustStorePath);
                    throw new RuntimeException("SOTA Truststore not found: " + trustStorePath);
                }
                // available() only reports the bytes that can be read without blocking, so the
                // logged size is for information and need not be the file length.
                int size = trustStoreStream.available();
                logger.info("SOTA Truststore size: {}", size);
                //Load the keystore as the truststore
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // The keystore type comes from KeyStore.getDefaultType(), so a wrong password or a
                // file of another type makes load throw.
                trustStore.load(trustStoreStream, trustStorePassword.toCharArray());
                logger.info("SOTA Truststore loaded successfully.");

                // Initialize TrustManagerFactory
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustStore);

                // Initialize SSL context with the truststore
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is sent. A null SecureRandom makes
                // the context use its default source.
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
                
                // Set default SSL context
                SSLContext.setDefault(sslContext);
                
                // Set default SSL socket factory for HttpsURLConnection
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
        } catch (Exception e) {
            throw new ProcessException("SOTA Error setting up truststore", e);
        }
    }
    
}
