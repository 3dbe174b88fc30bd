package com.obsania.application.data.service.localServices.configuracion;

import com.obsania.application.data.entity.configuracion.Secuencias;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Named counters for request numbers. Each call runs in its own transaction, so the row lock is
 * released as soon as the number is taken; a number taken by a save that later fails is not reused.
 */
@Service
public class SecuenciasDBServiceImpl {

    @Autowired
    private SecuenciasRepository repository;

    /**
     * Hands out the row's nextValue and stores the one after it. A missing row is created, so the
     * first number of a new counter is 1.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Long getNextValue(String secuenceName) {
        Secuencias secuencia = repository.findBySecuenceName(secuenceName).orElseGet(() -> {
            Secuencias nueva = new Secuencias();
            nueva.setSecuenceName(secuenceName);
            nueva.setNextValue(1L);
            return nueva;
        });
        Long valor = secuencia.getNextValue();
        secuencia.setNextValue(valor + 1);
        repository.save(secuencia);
        return valor;
    }
}
