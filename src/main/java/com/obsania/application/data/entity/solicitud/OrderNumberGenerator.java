/*
 * Spring bean that publishes itself through a static field when initialized, so code outside
 * Spring injection can fetch request sequence numbers. getInstance returns null until Spring has
 * run init.
 */
package com.obsania.application.data.entity.solicitud;

import com.obsania.application.data.service.localServices.configuracion.SecuenciasDBServiceImpl;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderNumberGenerator {

    /**
     * Set once by init; shared by all callers through getInstance.
     */
    private static OrderNumberGenerator instance;

    @Autowired
    private SecuenciasDBServiceImpl secuenciasDBService;

    @PostConstruct
    public void init() {
        instance = this;
    }

    public static OrderNumberGenerator getInstance() {
        return instance;
    }

    /**
     * Prefixes the given code with "SOL_" before asking the sequence service, so code "X" reads
     * the sequence named "SOL_X".
     */
    public Long getNextOrderNumber(String VAR_SECUENCIA_COD){
        return secuenciasDBService.getNextValue("SOL_" + VAR_SECUENCIA_COD);
    }

}
