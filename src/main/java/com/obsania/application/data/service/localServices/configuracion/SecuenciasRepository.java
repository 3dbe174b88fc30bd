package com.obsania.application.data.service.localServices.configuracion;

import com.obsania.application.data.entity.configuracion.Secuencias;

import jakarta.persistence.LockModeType;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

@Repository
public interface SecuenciasRepository extends JpaRepository<Secuencias, String> {

    /**
     * Locks the row until the calling transaction ends, so two callers never read the same value.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    Optional<Secuencias> findBySecuenceName(String secuenceName);
}
