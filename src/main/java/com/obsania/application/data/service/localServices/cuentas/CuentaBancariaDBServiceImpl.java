package com.obsania.application.data.service.localServices.cuentas;

import com.obsania.application.data.entity.cliente.CuentaBancaria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bank accounts of the clients, looked up by account type and number.
 */
@Service
@Transactional(readOnly = true)
public class CuentaBancariaDBServiceImpl {

    @Autowired
    private CuentaBancariaRepository repository;

    /**
     * Null when no stored account matches, as for the accounts of a client not saved yet.
     */
    public CuentaBancaria getByCode(String tipoCta, String numeroCta) {
        return repository.findFirstByTipoCtaAndNumeroCta(tipoCta, numeroCta).orElse(null);
    }
}
