/*
 * Audited JPA entity that keeps three images as LONGBLOB columns and a score string in
 * cliente_info_biometrica. It owns the one-to-one foreign keys contacto_id and codeudor_id. A
 * lifecycle callback run before insert and update requires exactly one of the two links to be set,
 * so each stored record belongs to either a Contacto or a Codeudor.
 */
package com.obsania.application.data.entity.cliente;

import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "cliente_info_biometrica")
public class InformacionBiometrica extends AbstractAuditEntity {
    @Lob
    @Column(name = "foto_dni_frente", columnDefinition = "LONGBLOB")
    private byte[] fotoDniFrente;
    @Lob
    @Column(name = "foto_dni_reverso", columnDefinition = "LONGBLOB")
    private byte[] fotoDniReverso;
    @Lob
    @Column(name = "foto_facial", columnDefinition = "LONGBLOB")
    private byte[] fotoFacial;

    @Column
    private String renaperScore;

    /**
     * Owning side of the Contacto link; LAZY defers loading the Contacto until it is accessed.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contacto_id")
    private Contacto contacto;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "codeudor_id")
    private Codeudor codeudor;

    public String getRenaperScore() {
        return renaperScore;
    }

    public void setRenaperScore(String renaperScore) {
        this.renaperScore = renaperScore;
    }

    public byte[] getFotoDniFrente() {
        return fotoDniFrente;
    }

    public void setFotoDniFrente(byte[] fotoDniFrente) {
        this.fotoDniFrente = fotoDniFrente;
    }

    public byte[] getFotoDniReverso() {
        return fotoDniReverso;
    }

    public void setFotoDniReverso(byte[] fotoDniReverso) {
        this.fotoDniReverso = fotoDniReverso;
    }

    public byte[] getFotoFacial() {
        return fotoFacial;
    }

    public void setFotoFacial(byte[] fotoFacial) {
        this.fotoFacial = fotoFacial;
    }

    public Contacto getContacto() {
        return contacto;
    }

    public void setContacto(Contacto contacto) {
        this.contacto = contacto;
    }

    public Codeudor getCodeudor() {
        return codeudor;
    }

    public void setCodeudor(Codeudor codeudor) {
        this.codeudor = codeudor;
    }

    /**
     * Runs on both insert and update, so a link changed later is checked again. With both links
     * set, or neither, the IllegalStateException stops the flush. Persisting a Codeudor cascades
     * here, so setCodeudor must be called on this record first, otherwise the second check fails.
     */
    @PrePersist
    @PreUpdate
    private void validarAsociacionUnica() {
        if (this.contacto != null && this.codeudor != null) {
            throw new IllegalStateException("InformacionBiometrica no puede estar asociada a un Contacto y un Codeudor al mismo tiempo.");
        }
        if (this.contacto == null && this.codeudor == null) {
            throw new IllegalStateException("InformacionBiometrica debe estar asociada a un Contacto o un Codeudor.");
        }
    }

}
