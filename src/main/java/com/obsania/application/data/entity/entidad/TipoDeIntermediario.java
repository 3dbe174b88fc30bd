package com.obsania.application.data.entity.entidad;

/**
 * Fixed set of intermediary kinds; the constants carry no data.
 */
public enum TipoDeIntermediario {

    //Tipos de intermediario posibles

    SGR,
    AUTOMOTOR,
    INMOBILIARIA,
    COMERCIO

}
