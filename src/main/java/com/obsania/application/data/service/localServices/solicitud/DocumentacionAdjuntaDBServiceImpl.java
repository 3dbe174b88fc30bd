/*
 * Thin pass-through to DocumentacionAdjuntaRepository: findById shares the class-wide read-only
 * transaction, while save and updateEstado open read-write ones.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Attached documents of a solicitud, read and written inside the solicitud service's transactions.
 */
@Service
@Transactional(readOnly = true)
public class DocumentacionAdjuntaDBServiceImpl {

    @Autowired
    private DocumentacionAdjuntaRepository repository;

    public Optional<DocumentacionAdjunta> findById(Long id) {
        return repository.findById(id);
    }

    @Transactional
    public DocumentacionAdjunta save(DocumentacionAdjunta documentacionAdjunta) {
        return repository.save(documentacionAdjunta);
    }

    @Transactional
    public void updateEstado(Long id, DocumentacionAdjuntaEstado estado) {
        // The modifying query needs this read-write transaction; its row count is dropped, so an
        // id that matches no row changes nothing and raises no error.
        repository.updateEstado(id, estado);
    }
}
