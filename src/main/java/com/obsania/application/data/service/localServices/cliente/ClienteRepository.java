/*
 * Spring Data JPA access to Cliente by Long id, plus an exact-match taxIdNumber lookup that gives
 * an empty Optional when no row matches.
 */
package com.obsania.application.data.service.localServices.cliente;

import com.obsania.application.data.entity.cliente.Cliente;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteRepository extends JpaRepository<Cliente, Long> {
    Optional<Cliente> findByTaxIdNumber(String taxIdNumber);
}
