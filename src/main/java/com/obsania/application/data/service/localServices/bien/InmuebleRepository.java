/*
 * Spring Data JPA repository for Inmueble keyed by Long id, backing InmuebleDBServiceImpl's lookup
 * and save.
 */
package com.obsania.application.data.service.localServices.bien;

import com.obsania.application.data.entity.bien.Inmueble;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InmuebleRepository extends JpaRepository<Inmueble, Long> {
}
