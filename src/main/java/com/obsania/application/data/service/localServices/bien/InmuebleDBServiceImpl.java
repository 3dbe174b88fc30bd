package com.obsania.application.data.service.localServices.bien;

import com.obsania.application.data.entity.bien.Inmueble;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The inmueble a solicitud finances, saved before the solicitud that points to it.
 */
@Service
@Transactional(readOnly = true)
public class InmuebleDBServiceImpl {

    @Autowired
    private InmuebleRepository repository;

    /**
     * Null when absent.
     */
    public Inmueble getById(Long id) {
        return repository.findById(id).orElse(null);
    }

    /**
     * Id 0 marks one not stored yet, so it is saved as new.
     */
    @Transactional
    public Inmueble save(Inmueble entidad) {
        if (entidad.getId() != null && entidad.getId() == 0) {
            entidad.setId(null);
        }
        return repository.save(entidad);
    }
}
