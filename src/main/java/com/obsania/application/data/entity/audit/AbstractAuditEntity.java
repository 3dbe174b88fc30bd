/*
 * Base mapping for entities that need a generated id, optimistic locking, creator and last-editor
 * audit columns, and a soft-delete flag. Spring Data's AuditingEntityListener fills the four audit
 * fields on persist and update, taking the user name from the auditor bean that PersistenceConfig
 * names. Because this is a mapped superclass rather than an entity, each subclass gets these
 * columns in its own table.
 */
package com.obsania.application.data.entity.audit;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.Eliminable;
import com.obsania.application.data.entity.Identifiable;

import jakarta.persistence.Column;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Version;

import java.time.LocalDateTime;

import org.hibernate.envers.Audited;
import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
public abstract class AbstractAuditEntity implements Identifiable, Eliminable {

    /**
     * Every subclass uses the generator named idgenerator, starting at 1000; allocationSize 1
     * means each insert takes exactly one value from the database sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "idgenerator")
    @SequenceGenerator(name = "idgenerator", initialValue = 1000, allocationSize = 1)
    private Long id;

    /**
     * JPA increments this on each update and rejects a write whose version is stale;
     * JsonBackReference keeps it and the audit fields out of Jackson output.
     */
    @Version
    @JsonBackReference("versionReference")
    private int version;

    /**
     * updatable = false keeps later updates from overwriting who created the row.
     */
    @CreatedBy
    @Column(name = "audit_user_name_created", updatable = false)
    @JsonBackReference
    private String auditUserNameCreated;

    /**
     * The database default fills this timestamp for rows inserted without the listener.
     */
    @CreatedDate
    @Column(name = "audit_date_created", updatable = false, columnDefinition = "timestamp default current_timestamp")
    @JsonBackReference
    private LocalDateTime auditDateCreated;

    /**
     * Audited marks the last-editor fields for Envers revision history.
     */
    @LastModifiedBy
    @Column(name = "audit_user_name_updated")
    @Audited
    @JsonBackReference
    private String auditUserNameUpdated;

    @LastModifiedDate
    @Column(name = "audit_date_updated", columnDefinition = "timestamp default current_timestamp")
    @Audited
    @JsonBackReference
    private LocalDateTime auditDateUpdated;

    /**
     * Read through Eliminable.isEliminado; the non-null column with a database default of false
     * keeps rows inserted outside JPA unmarked.
     */
    @Column(nullable = false, columnDefinition = "BOOLEAN default false")
    @JsonBackReference("eliminadoReference")
    private boolean eliminado=false;

    public AbstractAuditEntity() {
        this.eliminado=false;
    }
    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAuditUserNameCreated() {
        return auditUserNameCreated;
    }

    public void setAuditUserNameCreated(String auditUserNameCreated) {
        this.auditUserNameCreated = auditUserNameCreated;
    }

    public LocalDateTime getAuditDateCreated() {
        return auditDateCreated;
    }

    public void setAuditDateCreated(LocalDateTime auditDateCreated) {
        this.auditDateCreated = auditDateCreated;
    }

    public String getAuditUserNameUpdated() {
        return auditUserNameUpdated;
    }

    public void setAuditUserNameUpdated(String auditUserNameUpdated) {
        this.auditUserNameUpdated = auditUserNameUpdated;
    }

    public LocalDateTime getAuditDateUpdated() {
        return auditDateUpdated;
    }

    public void setAuditDateUpdated(LocalDateTime auditDateUpdated) {
        this.auditDateUpdated = auditDateUpdated;
    }
    @Override
    public boolean isEliminado() { return eliminado; }

    public void setEliminado(boolean eliminado) { this.eliminado = eliminado; }
}
