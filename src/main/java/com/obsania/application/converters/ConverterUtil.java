/*
 * Static helpers turn amounts, percentages, dates and hyphenated tax IDs into display strings and
 * back, and factory methods wrap them in Vaadin Converter instances for binder fields. In each
 * converter, convertToModel parses what the user typed and convertToPresentation formats the bound
 * value, both by calling the static helpers. The number formatters are shared static DecimalFormat
 * objects, which are not thread-safe, so each use locks on the formatter; the DateTimeFormatter
 * fields are immutable and need no lock. Blank input maps to a default rather than an error (zero
 * for amounts, today for dates), and null or zero amounts render as empty text.
 */
package com.obsania.application.converters;

import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.function.Supplier;

public class ConverterUtil {
    /**
     * Groups the integer part and always prints two decimals, using the default locale's symbols:
     * 1234567.5 gives 1,234,567.50 in an English locale, and 0.5 gives .50 because the pattern
     * requires no integer digit.
     */
    private static final DecimalFormat decimalFormate = new DecimalFormat("###,###,###.00");
    /**
     * No grouping, and the two # do not cap the integer digits, so 150 gives 150.00 and 7.5 gives
     * 7.50.
     */
    private static final DecimalFormat percentFormate = new DecimalFormat("##.00");
    private static final DateTimeFormatter dateStringFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter dateTimeStringFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /**
     * Same pattern as dateStringFormatter, but used only for parsing in
     * convertStringDateToLocalDate.
     */
    private static final DateTimeFormatter localDateInternalFormater = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    public static BigDecimal convertStringToBigDecimal(String stringValue) throws ParseException {
        // Null or empty text counts as zero, so a blank amount field binds to 0 instead of
        // failing.
        if (stringValue == null || stringValue.length() == 0) {
            return new BigDecimal(0);
        }
        // Parsing follows the default locale, so where '.' groups and ',' marks decimals, 1.234,56
        // becomes 1234.56. parseObject reads from the start and stops at the first character it
        // cannot use, so only text with no numeric prefix throws ParseException.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        // Without this the format returns a Long or Double, which loses precision on decimal
        // amounts.
        df.setParseBigDecimal(true);
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(df.parseObject(stringValue)));
        return bigDecimal;
    }
    public static String convertNumberToAmountString(Double value) {
        // Zero is shown as empty text, the same as null.
        if (value == null || value == 0.0) {
            return "";
        }
        // DecimalFormat keeps internal state while formatting, so calls on this shared instance
        // are serialized.
        synchronized (decimalFormate) {
            return decimalFormate.format(value);
        }
    }

    public static String convertNumberToAmountString(BigDecimal value) {
        // compareTo treats 0, 0.0 and 0.00 alike, whereas equals would not, because it also
        // compares scale.
        if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
            return "";
        }
        synchronized (decimalFormate) {
            return decimalFormate.format(value);
        }
    }

    public static String convertPercentAmountToString(Double value) {
        if (value == null || value == 0.0) {
            return "";
        }
        synchronized (percentFormate) {
            return percentFormate.format(value);
        }
    }

    public static String convertPercentAmountToString(BigDecimal value) {
        // Unlike the Double overload, a null or zero BigDecimal shows as 0, so the percent
        // converter shows 0 for an empty model value.
        if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        synchronized (percentFormate) {
            return percentFormate.format(value);
        }
    }

    public static String convertLocalDateToStringFormated(LocalDate value) {
        if (value == null) {
            return "";
        }
        return dateStringFormatter.format(value);
    }

    public static String convertLocalDateTimeToStringFormated(LocalDateTime value) {
        if (value == null) {
            return "";
        }
        return dateTimeStringFormatter.format(value);
    }

    public static LocalDate convertStringDateToLocalDate(String value) {
        // Blank input yields today's date rather than null. Malformed text throws
        // DateTimeParseException, which the date converter turns into an error Result.
        if (value == null || value.length() == 0) {
            return LocalDate.now();
        }
        return LocalDate.parse(value, localDateInternalFormater);
    }

    /**
     * Strips hyphens and regroups the text as the first two characters, the middle, and the last
     * character, so 20123456789 and 20-12345678-9 both give 20-12345678-9. Empty input is returned
     * as is; otherwise the text needs at least three characters after hyphens are removed.
     */
    public static String formatTaxId(String taxId) {
        String taxIDcleaned = taxId.replaceAll("-", "");
        return taxId.isEmpty() ? taxId : String.format("%s-%s-%s", taxIDcleaned.substring(0, 2),
                taxIDcleaned.substring(2, taxIDcleaned.length() - 1),
                taxIDcleaned.substring(taxIDcleaned.length() - 1));
    }
    /**
     * An 11-character value drops its first two and last characters, so 20-12345678-9 gives
     * 12345678; any other length comes back with only its hyphens removed.
     */
    public static String getDNIFromCUIT(String taxId) {
        String taxIDCleaned = taxId.replaceAll("-", "");
        if(taxIDCleaned.length()==11) {
            return taxIDCleaned.substring(2, taxIDCleaned.length() - 1);
        }else{
            return taxIDCleaned;
        }
    }
    /**
     * The model keeps the bare digits and the field shows them regrouped by formatTaxId.
     */
    public static Converter<String,String> createConverterTaxId(){
        Converter<String, String> convertedTaxId = new Converter<String, String>() {
            @Override
            public Result<String> convertToModel(String taxId, ValueContext valueContext) {
                return Result.ok(taxId.replaceAll("-", ""));
            }
            @Override
            public String convertToPresentation(String taxId, ValueContext valueContext) {
                return formatTaxId(taxId);
            }
        };
        return convertedTaxId;
    }
    /**
     * The supplier is read on each conversion, so one converter follows whatever document type is
     * current when the field is read or written. With no type selected, the model gets empty text
     * and the field shows the value unchanged.
     */
    public static Converter<String,String> createConverterTaxTypeAndTaxId(Supplier<TipoDeDocumento> tipoDeDocumentoSupplier){
        Converter<String, String> converterTaxTypeAndTaxId = new Converter<String, String>() {
            @Override
            public Result<String> convertToModel(String taxId, ValueContext valueContext) {
                TipoDeDocumento tipoDeDocumento = tipoDeDocumentoSupplier.get();
                if (tipoDeDocumento==null)
                    return Result.ok("");
                switch (tipoDeDocumentoSupplier.get()){
                    case CUIL:
                    case CUIT:
                        return Result.ok(taxId.replaceAll("-", ""));
                    case DNI:
                        return Result.ok(taxId);
                }
                // Reached for any document type other than CUIL, CUIT and DNI; the presentation
                // side returns null in the same case.
                return Result.error("Tipo de documento no válido");
            }
            @Override
            public String convertToPresentation(String taxId, ValueContext valueContext) {
                TipoDeDocumento tipoDeDocumento = tipoDeDocumentoSupplier.get();
                if (tipoDeDocumento == null)
                    return taxId;
                switch (tipoDeDocumentoSupplier.get()) {
                    case CUIL:
                    case CUIT:
                        return formatTaxId(taxId);
                    case DNI:
                        return taxId;
                }
                return null;
            }
        };
        return converterTaxTypeAndTaxId;
    }
    /**
     * Non-numeric text returns a Result error. A null
     * Long is shown as "null".
     */
    public static Converter<String, Long> createConverterId() {
        Converter<String, Long> converterAmount = new Converter<String, Long>() {
            @Override
            public Result<Long> convertToModel(String idStr, ValueContext valueContext) {
                try {
                    // Null or empty text also throws NumberFormatException here, so a blank field
                    // yields the same error.
                    return Result.ok(Long.valueOf(idStr));
                } catch (NumberFormatException e) {
                    return Result.error("Id no válido");
                }
            }

            @Override
            public String convertToPresentation(Long aLong, ValueContext valueContext) {
                return String.valueOf(aLong);
            }
        };
        return converterAmount;
    }
    /**
     * The model holds Moneda.getValue() and the field shows getDescripcionLarga(); typed text is
     * matched case-insensitively against the long descriptions.
     */
    public static Converter<String, String> createConverterMoneda() {
        Converter<String, String> converterMonenda = new Converter<String, String>() {
            @Override
            public Result<String> convertToModel(String descripcionMoneda, ValueContext valueContext) {
                for(Moneda moneda : Moneda.values()){
                    if(moneda.getDescripcionLarga().equalsIgnoreCase(descripcionMoneda)) {
                        return Result.ok(moneda.getValue());
                    }
                }
                return Result.error("Error tipo de Moneda");
            }
            @Override
            public String convertToPresentation(String descripcionMoneda, ValueContext valueContext) {
                // Only three-character values are looked up as codes; anything else, or a code
                // that matches no Moneda, is shown unchanged.
                if(descripcionMoneda.length()==3) {
                    for (Moneda moneda : Moneda.values()) {
                        if (moneda.getValue().equalsIgnoreCase(descripcionMoneda)) {
                            return moneda.getDescripcionLarga();
                        }
                    }
                }
                return descripcionMoneda;
            }
        };
        return converterMonenda;
    }

    /**
     * Blank input binds to zero and a zero amount shows as blank, so an emptied field round-trips
     * as empty.
     */
    public static Converter<String, BigDecimal> createConverterStringBigDecimal() {
        Converter<String, BigDecimal> converterAmount = new Converter<String, BigDecimal>() {
            @Override
            public Result<BigDecimal> convertToModel(String value, ValueContext valueContext) {
                try {
                    return Result.ok(ConverterUtil.convertStringToBigDecimal(value));
                } catch (ParseException e) {
                    // A parse failure becomes a binder validation message.
                    return Result.error("Importe no válido");
                }
            }

            @Override
            public String convertToPresentation(BigDecimal bigDecimal, ValueContext valueContext) {
                return convertNumberToAmountString(bigDecimal);
            }
        };
        return converterAmount;
    }
    /**
     * Parses exactly like the amount converter and differs only in its error text and display,
     * where a zero percentage shows 0.
     */
    public static Converter<String, BigDecimal> createPercentConverterStringBigDecimal() {
        Converter<String, BigDecimal> converterAmount = new Converter<String, BigDecimal>() {
            @Override
            public Result<BigDecimal> convertToModel(String value, ValueContext valueContext) {
                try {
                    return Result.ok(ConverterUtil.convertStringToBigDecimal(value));
                } catch (ParseException e) {
                    return Result.error("Porcentaje no válido");
                }
            }

            @Override
            public String convertToPresentation(BigDecimal bigDecimal, ValueContext valueContext) {
                return convertPercentAmountToString(bigDecimal);
            }
        };
        return converterAmount;
    }

    /**
     * Blank text becomes today's date, and a null model date shows as empty text.
     */
    public static Converter<String, LocalDate> createDateConverterStringLocalDate() {
        Converter<String, LocalDate> converterAmount = new Converter<String, LocalDate>() {
            @Override
            public Result<LocalDate> convertToModel(String string, ValueContext valueContext) {
                try {
                    return Result.ok(convertStringDateToLocalDate(string));
                } catch (DateTimeParseException e) {
                    return Result.error("Fecha no válida");
                }
            }

            @Override
            public String convertToPresentation(LocalDate localDate, ValueContext valueContext) {
                return convertLocalDateToStringFormated(localDate);
            }
        };
        return converterAmount;
    }
}
