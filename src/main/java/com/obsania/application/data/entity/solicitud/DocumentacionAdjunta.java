/*
 * JPA entity, audited by Envers, holding one document attached to a Solicitud: the raw file bytes
 * in a LONGBLOB column, its file name, a comment, a review status, the required-document
 * definition it answers and three boolean flags. The constructor fills defaults so a fresh
 * instance is an empty, not-yet-attached slot with no null text or content. equals and hashCode
 * compare the same field values, leaving out the file bytes and the inherited audit fields.
 */
package com.obsania.application.data.entity.solicitud;

import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.documentacion.DocumentacionOrigen;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "solicitud_documentacion_adjunta")
public class DocumentacionAdjunta extends AbstractAuditEntity {

    /**
     * Many attachments can point to one Solicitud through the solicitud_id foreign key.
     */
    @ManyToOne
    @JoinColumn(name = "solicitud_id")
    private Solicitud solicitud;

    /**
     * The whole file is held in memory as a byte array; it starts as an empty array rather than
     * null.
     */
    @Lob
    @Column(name = "documento", columnDefinition = "LONGBLOB")
    private byte[] documento;

    @Length(max = 100)
    @Column(length = 100)
    private String fileName;

    /**
     * The column takes up to 1000 characters; the field starts as an empty string.
     */
    @Column(length = 1000)
    private String comentario = "";

    /**
     * Stored as the constant's name, so renaming a constant of the enum breaks the mapping of rows
     * already saved.
     */
    @Enumerated(EnumType.STRING)
    private DocumentacionAdjuntaEstado status;

    @ManyToOne
    @JoinColumn(name = "documentacion_requerida_id")
    private DocumentacionRequerida documentacionRequerida;

    /**
     * Being primitives, these flags can never be null; a new instance has all three false.
     */
    @NotNull
    @Column(columnDefinition = "BOOLEAN")
    private boolean requerida;
    @NotNull
    @Column(columnDefinition = "BOOLEAN")
    private boolean liquidacion;

    @NotNull
    @Column(columnDefinition = "BOOLEAN")
    private boolean onboarding;

    /**
     * Stored by constant name; new instances start as REQUERIDA.
     */
    @Enumerated(EnumType.STRING)
    private DocumentacionOrigen documentacionOrigen;

    /**
     * After construction, getFileName returns "", getStatus returns SIN_ADJUNTAR, getDocumento
     * returns an array of length 0 and getDocumentacionOrigen returns REQUERIDA, so callers need
     * no null checks before a file is attached.
     */
    public DocumentacionAdjunta() {
        this.fileName = "";
        this.status = DocumentacionAdjuntaEstado.SIN_ADJUNTAR;
        this.documento = new byte[0];
        this.requerida = false;
        this.liquidacion = false;
        this.onboarding = false;
        this.documentacionOrigen = DocumentacionOrigen.REQUERIDA;
    }

    public Solicitud getSolicitud() {
        return solicitud;
    }

    public void setSolicitud(Solicitud solicitud) {
        this.solicitud = solicitud;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity's content.
     */
    public byte[] getDocumento() {
        return documento;
    }

    /**
     * Keeps the caller's array reference as given; null is accepted.
     */
    public void setDocumento(byte[] documento) {
        this.documento = documento;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public DocumentacionAdjuntaEstado getStatus() {
        return status;
    }

    public void setStatus(DocumentacionAdjuntaEstado status) {
        this.status = status;
    }

    public DocumentacionRequerida getDocumentacionRequerida() {
        return documentacionRequerida;
    }

    public void setDocumentacionRequerida(DocumentacionRequerida documentacionRequerida) {
        this.documentacionRequerida = documentacionRequerida;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isRequerida() {
        return requerida;
    }

    public void setRequerida(boolean requerida) {
        this.requerida = requerida;
    }

    public boolean isLiquidacion() {
        return liquidacion;
    }

    public void setLiquidacion(boolean liquidacion) {
        this.liquidacion = liquidacion;
    }

    public boolean isOnboarding() {
        return onboarding;
    }

    public void setOnboarding(boolean onboarding) {
        this.onboarding = onboarding;
    }

    public DocumentacionOrigen getDocumentacionOrigen() {
        return documentacionOrigen;
    }

    public void setDocumentacionOrigen(DocumentacionOrigen documentacionOrigen) {
        this.documentacionOrigen = documentacionOrigen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The pattern match also returns false for null, and accepts any subclass instance.
        if (!(o instanceof DocumentacionAdjunta that)) return false;
        if (requerida != that.requerida) return false;
        if (liquidacion != that.liquidacion) return false;
        if (onboarding != that.onboarding) return false;
        // Related entities are compared through their own equals; the document bytes are never
        // compared, so two attachments that differ only in file content are equal.
        if (!Objects.equals(solicitud, that.solicitud)) return false;
        if (!Objects.equals(fileName, that.fileName)) return false;
        if (!Objects.equals(comentario, that.comentario)) return false;
        if (status != that.status) return false;
        if (documentacionOrigen != that.documentacionOrigen) return false;
        return Objects.equals(documentacionRequerida, that.documentacionRequerida);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals in a 31-multiplier chain, with null counting as 0 and
        // each flag as 1 or 0; if every field were null and every flag false the result would be
        // 0. Because these fields are mutable, changing one after the object is put in a HashSet
        // or used as a HashMap key leaves it in the wrong bucket.
        int result = solicitud != null ? solicitud.hashCode() : 0;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (comentario != null ? comentario.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (documentacionRequerida != null ? documentacionRequerida.hashCode() : 0);
        result = 31 * result + (requerida ? 1 : 0);
        result = 31 * result + (liquidacion ? 1 : 0);
        result = 31 * result + (onboarding ? 1 : 0);
        result = 31 * result + (documentacionOrigen != null ? documentacionOrigen.hashCode() : 0);
        return result;
    }

}
