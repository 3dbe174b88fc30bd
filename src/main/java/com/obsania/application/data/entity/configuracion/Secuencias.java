/*
 * JPA entity for configuracion_secuencias holding one row per named counter: the name, up to 20
 * characters, is the primary key, and nextValue starts at 0. The entity only carries these values
 * and advances nothing itself.
 */
package com.obsania.application.data.entity.configuracion;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "configuracion_secuencias")
public class Secuencias {
    /**
     * No generator is declared, so the name must be set before persisting.
     */
    @Id
    @Length(max = 20)
    @Column
    private String secuenceName = "";
    @Column
    private Long nextValue = 0L;

    public String getSecuenceName() {
        return secuenceName;
    }

    public void setSecuenceName(String secuenceName) {
        this.secuenceName = secuenceName;
    }

    public Long getNextValue() {
        return nextValue;
    }

    public void setNextValue(Long nextValue) {
        this.nextValue = nextValue;
    }
}
