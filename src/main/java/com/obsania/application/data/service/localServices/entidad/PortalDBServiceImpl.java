/*
 * Read-only lookups for Portal over PortalRepository. One finds a portal by codigo and throws
 * EntityNotFoundException, with the code in its message, when nothing matches; the other returns
 * the whole table.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Portal;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Portals (real-estate and goods listing sites) read by the property and goods selection steps.
 */
@Service
@Transactional(readOnly = true)
public class PortalDBServiceImpl {

    @Autowired
    private PortalRepository repository;

    public Portal getByCodigo(String codigo) {
        return repository.findByCodigo(codigo).orElseThrow(() -> new EntityNotFoundException("No se encontró un portal con el código: " + codigo));
    }

    public List<Portal> findAll() {
        // Returns all rows, unpaged, with no filter or ordering applied by this code.
        return repository.findAll();
    }
}
