/*
 * Spring Data JPA repository for Portal whose one derived query looks up a portal by codigo, empty
 * when none matches.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Portal;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PortalRepository extends JpaRepository<Portal, Long> {
    Optional<Portal> findByCodigo(String codigo);
}
