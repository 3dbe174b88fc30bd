/*
 * Spring Data JPA repository for Mueble keyed by Long id, backing MuebleDBServiceImpl's lookup and
 * save.
 */
package com.obsania.application.data.service.localServices.bien;

import com.obsania.application.data.entity.bien.Mueble;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MuebleRepository extends JpaRepository<Mueble, Long> {
}
