/*
 * Turns a browser-side FaceTec element into server-side scan results and a server event. When the
 * client reports a finished scan, onIdProcesado parses the session and ID-scan JSON into generic
 * Jackson trees, can save the raw text under /tmp, sets procesado and fires FaceTecProcesadoEvent.
 * Before any scan is processed, the getters can instead load sample JSON files chosen by a
 * ScanStatus. emular feeds those samples through the same path as a real scan. Any listener added
 * with addFaceTecProcesadoListener is notified of each processed result.
 */
package com.obsania.application.componentes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.littemplate.LitTemplate;
import com.vaadin.flow.shared.Registration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag("facetec-element")
@JsModule("./facetec-element/facetec-element.js")
public class FaceTecComponent extends LitTemplate {
    Logger logger = LoggerFactory.getLogger(FaceTecComponent.class);

    /**
     * Sample files take their names from the status, so SCAN_OK gives
     * /tmp/latestSessionResult_SCAN_OK.json. Results are saved under the two fixed names below,
     * which have no status suffix.
     */
    private static final String FACETEC_SAMPLES_DIR = "/tmp/";
    private static final String SESSION_FILE = FACETEC_SAMPLES_DIR + "latestSessionResult.json";
    private static final String IDSCAN_FILE = FACETEC_SAMPLES_DIR + "latestIDScanResult.json";

    private boolean initialized;

    /**
     * This is set on detach, and any later attach then throws, so one instance can be attached
     * only once.
     */
    private boolean detached;
    /**
     * These hold the parsed JSON read as Object, which Jackson builds from maps, lists and scalar
     * values.
     */
    private Object latestSessionResultObject;
    private Object latestIDScanResultObject;

    public enum ScanStatus {
        PRODUCCION,
        SCAN_OK,
        SCAN_INVALID,
        SCAN_ERROR_CONNECTION;
    }

    /**
     * This becomes true once onIdProcesado has parsed both results. After that, the getters return
     * the in-memory objects whatever status is passed.
     */
    private boolean procesado = false;

    /**
     * When true, onIdProcesado also writes the raw JSON strings to SESSION_FILE and IDSCAN_FILE.
     */
    private boolean saveResult = false;

    private final ObjectMapper objectMapper = new ObjectMapper();

    public FaceTecComponent(String message) {
        // The constructor argument reaches the client element as its name property.
        getElement().setProperty("name", message);
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        // init runs before the check, so on a second attach it still runs, and then the exception
        // stops super.onAttach from running.
        init();
        if (detached) {
            throw new IllegalStateException("Re-attaching old map not currently supported!");
        }
        super.onAttach(attachEvent);
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        super.onDetach(detachEvent);
        detached = true;
    }

    private void init() {
    }

    @ClientCallable
    public void onClientComponentReady() {
        initialized = true;
        // The browser calls this once the element is ready. It then runs the global
        // SampleApp.initializeFaceTec script in the current UI's page.
        UI.getCurrent().getPage().executeJs("SampleApp.initializeFaceTec();");
    }

    @ClientCallable
    public void onIdProcesado(String latestSessionResult, String latestIDScanResult) {

        // The session result is parsed first. If only the ID scan fails to parse, the session
        // object has already been replaced, procesado keeps its old value and no event fires.
        // Parse and write failures are logged here and not rethrown.
        try {
            this.latestSessionResultObject = objectMapper.readValue(latestSessionResult, Object.class);
            this.latestIDScanResultObject = objectMapper.readValue(latestIDScanResult, Object.class);

            if (saveResult) {
                persistToFile(SESSION_FILE, latestSessionResult);
                persistToFile(IDSCAN_FILE, latestIDScanResult);
            }
            // The flag is set only after parsing and any saving succeed, and before listeners run,
            // so a listener that calls the getters gets the new objects.
            this.procesado = true;
            fireEvent(new FaceTecProcesadoEvent(this, true));
        } catch (IOException e) {
            logger.error("Error en FaceTec {}", e.getMessage(), e);
        }
    }

    /**
     * Before anything is processed, PRODUCCION returns the in-memory field. Every other status
     * reads its sample file and returns null if that file is absent. For example, SCAN_INVALID
     * reads /tmp/latestSessionResult_SCAN_INVALID.json.
     */
    public Object getLatestSessionResultObject(ScanStatus scanStatus) throws IOException {
        if (procesado) {
            return latestSessionResultObject;
        } else {
            return switch (scanStatus) {
                case PRODUCCION -> latestSessionResultObject;
                default -> parseOrNull(getLatestSessionResultObjectFromFile(scanStatus));
            };
        }
    }

    /**
     * This does the same lookup as getLatestSessionResultObject, against the
     * latestIDScanResult_<status>.json samples.
     */
    public Object getLatestIDScanResultObject(ScanStatus scanStatus) throws IOException {
        if (procesado) {
            return latestIDScanResultObject;
        } else {
            return switch (scanStatus) {
                case PRODUCCION -> latestIDScanResultObject;
                default -> parseOrNull(getLatestIDScanResultObjectFromFile(scanStatus));
            };
        }
    }

    public boolean isProcesado() {
        return procesado;
    }

    public Registration addFaceTecProcesadoListener(ComponentEventListener<FaceTecProcesadoEvent> listener) {
        return addListener(FaceTecProcesadoEvent.class, listener);
    }

    /**
     * Stored samples are replayed through onIdProcesado, so listeners get the event marked as
     * coming from the client. With saveResult on, the samples are also copied to the fixed files.
     * Both samples must exist, or an IOException naming the status is thrown; a malformed sample
     * is only logged.
     */
    public void emular(ScanStatus scanStatus) throws IOException {
        String sessionResult = getLatestSessionResultObjectFromFile(scanStatus);
        String idScanResult = getLatestIDScanResultObjectFromFile(scanStatus);
        if (sessionResult == null || idScanResult == null) {
            throw new IOException("Archivo de muestra FaceTec no encontrado para " + scanStatus.name());
        }
        onIdProcesado(sessionResult, idScanResult);
    }

    private Object parseOrNull(String json) throws IOException {
        return json == null ? null : objectMapper.readValue(json, Object.class);
    }

    private String getLatestSessionResultObjectFromFile(ScanStatus status) throws IOException {
        var fileName = String.format("%slatestSessionResult_%s.json", FACETEC_SAMPLES_DIR, status.name());
        logger.info("Leyendo FaceTec demo {}", fileName);
        return readFromFileStr(fileName);
    }

    private String getLatestIDScanResultObjectFromFile(ScanStatus status) throws IOException {
        var fileName = String.format("%slatestIDScanResult_%s.json", FACETEC_SAMPLES_DIR, status.name());
        logger.info("Leyendo FaceTec demo {}", fileName);
        return readFromFileStr(fileName);
    }

    /**
     * The parent directory is created if it is missing. If that fails, the method logs and returns
     * without writing, so the caller still sets procesado. FileWriter replaces any earlier content
     * of the file.
     */
    private void persistToFile(String filePath, String data) throws IOException {
        File file = new File(filePath);

        // Crear directorios si no existen
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                logger.error("No se pudo crear el directorio: {}", parentDir.getAbsolutePath());
                return;
            }
        }
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(data);
        }
    }

    private String readFromFileStr(String filePath) throws IOException {
        File file = new File(filePath);
        // A missing path returns null instead of throwing. Bytes are decoded with the platform
        // default charset.
        if (file.exists()) {
            String content = new String(Files.readAllBytes(Paths.get(filePath)));
            return content;
        }
        return null;
    }

    public void setSaveResult(boolean saveResult) {
        this.saveResult = saveResult;
    }
}
