/*
 * Spring Data JPA repository for CuentaBancaria with one derived lookup on account type plus
 * number.
 */
package com.obsania.application.data.service.localServices.cuentas;

import com.obsania.application.data.entity.cliente.CuentaBancaria;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CuentaBancariaRepository extends JpaRepository<CuentaBancaria, Long> {
    /**
     * Takes the first match only, so duplicate type-and-number pairs do not make the query throw.
     */
    Optional<CuentaBancaria> findFirstByTipoCtaAndNumeroCta(String tipoCta, String numeroCta);
}
