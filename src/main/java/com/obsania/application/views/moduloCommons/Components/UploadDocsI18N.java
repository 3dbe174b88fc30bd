/*
 * Spanish preset of the upload widget's texts for document uploads, meant to be passed to an
 * Upload through setI18n. Everything is set in the constructor.
 */
package com.obsania.application.views.moduloCommons.Components;

import com.vaadin.flow.component.upload.UploadI18N;

import java.util.Arrays;

public class UploadDocsI18N extends UploadI18N {
    public UploadDocsI18N() {
        super();

        setDropFiles(new UploadI18N.DropFiles()
                .setOne("Arrastre el documento aquí.")
                .setMany("Arrastre los documentos aquí.")
        );

        setAddFiles(new AddFiles()
                .setOne("Upload File...")
                .setMany("Subiendo documento...")
        );

        setError(new Error()
                .setTooManyFiles("No se pueden procesar dado que son muchos archivos.")
                .setFileIsTooBig("Documento demasiado grande.")
                .setIncorrectFileType("Tipo de Archivo incorrecto.")
        );

        // Besides connecting, stalled and processing, a held status is given here, which is shown
        // while a file waits in the queue.
        setUploading(new UploadI18N.Uploading()
                .setStatus(new UploadI18N.Uploading.Status()
                        .setConnecting("Connecting...")
                        .setStalled("Estancado")
                        .setProcessing("Procesando documento...")
                        .setHeld("Encolado")
                )
                .setRemainingTime(new UploadI18N.Uploading.RemainingTime()
                        .setPrefix("tiempo remanente: ")
                        .setUnknown("tiempo remanente desconocido.")
                )
                .setError(new UploadI18N.Uploading.Error()
                        .setServerUnavailable("No se pudo subir el documento. Pruebe nuevamente después de unos minutos.")
                        .setUnexpectedServerError("No se pudo subir el documento por un error en el servidor. Por favor comuniquese con el administrador.")
                        .setForbidden("El documento no cumple con los requisitos. Por favor comuniquese con el administrador."))
        );

        // Units are passed through a Units object and its size list, starting at bytes and running
        // up to "YB".
        setUnits(new Units()
                .setSize(Arrays.asList("B", "kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"))
        );
    }
}
