package com.obsania.application.views.moduloCommons.Components;

import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.UploadI18N;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Vertical layout holding a Vaadin Upload that buffers each uploaded file in memory and passes its
 * bytes to the fileProcessor given at construction.
 */
public class CustomUploadComponent extends VerticalLayout {
    private ByteArrayOutputStream uploadedFile;
    private Upload upload;

    public CustomUploadComponent(Consumer<InputStream> fileProcessor) {
        this.uploadedFile = new ByteArrayOutputStream();
        // The receiver empties the one buffer before each file, so bytes left by a failed upload
        // are not handed on with the next file. Without a MultiFileReceiver, Upload takes one
        // file at a time.
        this.upload = new Upload((fileName, mimeType) -> {
            uploadedFile.reset();
            return uploadedFile;
        });

        UploadI18N i18n = new UploadI18N();
        i18n.setDropFiles(new UploadI18N.DropFiles().setOne("Arrastra un archivo aquí").setMany("Arrastra los archivos aquí"))
                .setAddFiles(new UploadI18N.AddFiles().setOne("Selecciona un archivo").setMany("Selecciona los archivos"))
                .setError(new UploadI18N.Error().setTooManyFiles("Demasiados archivos.").setFileIsTooBig("El archivo es muy grande.").setIncorrectFileType("Tipo de archivo incorrecto."))
                .setUploading(new UploadI18N.Uploading()
                        .setStatus(new UploadI18N.Uploading.Status().setConnecting("Conectando...").setStalled("Subida detenida.").setProcessing("Procesando archivo..."))
                        .setRemainingTime(new UploadI18N.Uploading.RemainingTime().setPrefix("Tiempo restante: ").setUnknown("Tiempo restante desconocido"))
                        .setError(new UploadI18N.Uploading.Error().setServerUnavailable("Servidor no disponible.").setUnexpectedServerError("Error inesperado en el servidor.").setForbidden("Subida prohibida.")))
                .setUnits(Arrays.asList("B", "kB", "MB", "GB", "TB", "PB"));

        upload.setI18n(i18n);

        upload.addSucceededListener(event -> {
            // toByteArray copies the buffer, so the consumer's stream is not affected by the reset
            // that follows. Resetting before this call would hand over an empty stream.
            fileProcessor.accept(new ByteArrayInputStream(uploadedFile.toByteArray()));
            uploadedFile.reset(); // Resetear el flujo para la próxima subida
            Notification.show("Archivo subido correctamente");
        });

        add(upload);
    }

    // Método público para obtener la instancia de Upload
    public Upload getUpload() {
        return upload;
    }

    // Método para resetear el uploader
    public void reset() {
        // Clears only the buffered bytes. The Upload's own file list is left as is.
        uploadedFile.reset();
    }
}
