package com.obsania.application.data.service.localServices.cliente;

import com.obsania.application.data.entity.cliente.InformacionBiometrica;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Biometric records. Called inside the solicitud save, the record returned is managed by that
 * transaction, so changes made to it are stored at commit.
 */
@Service
@Transactional(readOnly = true)
public class InformacionBiometricaDBServiceImpl {

    @Autowired
    private InformacionBiometricaRepository repository;

    /**
     * Null when absent.
     */
    public InformacionBiometrica getById(Long id) {
        return repository.findById(id).orElse(null);
    }
}
