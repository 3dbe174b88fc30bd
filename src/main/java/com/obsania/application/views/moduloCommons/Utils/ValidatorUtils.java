/*
 * Validates identity document numbers by their type. A DNI must be exactly eight digits once
 * hyphens are removed, while a CUIT or CUIL is checked with a weighted modulo 11 check digit; any
 * other type is rejected.
 */
package com.obsania.application.views.moduloCommons.Utils;

import com.obsania.application.data.model.enums.TipoDeDocumento;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorUtils {

    private static final Logger logger = LoggerFactory.getLogger(ValidatorUtils.class);

    public static boolean verificarNumeroDeDocumento(TipoDeDocumento tipoDeDocumento, String documento) {
        switch (tipoDeDocumento){
            case DNI:
                // A null document gives false before any parsing; for example "12-345-678" passes,
                // while "1234567" fails.
                return (documento != null) && (documento.replaceAll("-","").matches("\\d{8}"));
            case CUIT:
            case CUIL:
                // The CUIT and CUIL cases share one check, and the null test comes first because
                // verificarDigitoVerificador calls replaceAll on its argument straight away.
                return (documento != null) && ValidatorUtils.verificarDigitoVerificador(documento);
            default:
                return false;
        }

    }

    /* Verifica el digito verificador de un CUIT/CUIL (modulo 11), ignorando los guiones. */
    public static boolean verificarDigitoVerificador(String cuit) {
        cuit = cuit.replaceAll("-","");
        if (cuit.length() != 11) {
            return false;
        }
        int[] cuitArray = new int[11];
        for (int i = 0; i < 11; i++) {
            cuitArray[i] = Character.getNumericValue(cuit.charAt(i));
        }
        int[] coeficientes = {5, 4, 3, 2, 7, 6, 5, 4, 3, 2};
        int total = 0;
        for (int i = 0; i < 10; i++) {
            total += cuitArray[i] * coeficientes[i];
        }
        int mod11 = total % 11;
        int digitoVerificadorCalculado;
        // Worked example: for 20-12345678-9 the weighted sum of the first ten digits is 148, and
        // 148 % 11 is 5, so the computed digit is 6 and the result is false; a remainder of 1 maps
        // to 9 rather than 10.
        if (mod11 == 0) {
            digitoVerificadorCalculado = 0;
        } else if (mod11 == 1) {
            digitoVerificadorCalculado = 9;
        } else {
            digitoVerificadorCalculado = 11 - mod11;
        }
        logger.info(String.format("Cuit %s con digito verificador actual %s calculado %s.", cuit, Integer.toString(cuitArray[10]), Integer.toString(digitoVerificadorCalculado)));
        return digitoVerificadorCalculado == cuitArray[10];
    }
}
