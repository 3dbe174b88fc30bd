/*
 * Spring Data JPA repository for InformacionBiometrica keyed by Long id, used by
 * InformacionBiometricaDBServiceImpl for lookups.
 */
package com.obsania.application.data.service.localServices.cliente;

import com.obsania.application.data.entity.cliente.InformacionBiometrica;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InformacionBiometricaRepository extends JpaRepository<InformacionBiometrica, Long> {
}
