/*
 * Stand-in for the two remote servers the application calls, which this machine doesn't have:
 * the lender's backend (client lookup by CUIT/CUIL/DNI, exchange rates, qualification, loan
 * simulation and its PDF report, contact verification, status) and the GeoRef provinces and
 * municipalities API, served under /georef. Plain HTTP on localhost; the port comes from -Dport,
 * else the BACKEND_PORT variable, else 8090. Its data (clientes.json, cotizaciones.json,
 * georef.json) is read from the classpath folder backend/. Errors answer with the bodies the
 * application decodes: {"errorObject":{..}} for the backend, {"errores":[..]} for GeoRef.
 * Amortisation systems: FRA (French), ALE (German), AME (American).
 */
package com.obsania.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP server for both remote services; see the comment at the top of this file.
 */
public class BackendStub {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final JsonNode clientes = leer("clientes.json");
    private final JsonNode cotizaciones = leer("cotizaciones.json");
    private final JsonNode provincias = leer("georef.json");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("port", System.getenv().getOrDefault("BACKEND_PORT", "8090")));
        start(port);
        System.out.println("Backend stand-in en http://localhost:" + port + " (GeoRef en http://localhost:" + port + "/georef)");
    }

    /** Starts the server on localhost; port 0 picks a free one (read it from getAddress()). */
    public static HttpServer start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::atender);
        server.start();
        return server;
    }

    /** A refusal that reaches the caller as an error body with this code. */
    static class Fallo extends RuntimeException {
        final int code;

        Fallo(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void atender(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] kv = par.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        System.out.println("[backend-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI());
        int code = 200;
        Object out;
        try {
            JsonNode body = "POST".equals(ex.getRequestMethod()) ? JSON.readTree(ex.getRequestBody()) : JSON.nullNode();
            out = switch (path) {
                case "/status" -> Map.of("status", "UP", "version", "stand-in 1.0", "environment", "local");
                case "/clientes/afip/PersonaServiceA5/getPersonaV2" -> buscarCliente(q.get("taxIdNumber"));
                case "/cotizacion" -> cotizacion(q.get("moneda-origen"), q.get("moneda-destino"));
                case "/Solicitud/Calificar" -> calificar(body);
                case "/creditos/simular" -> simular(body);
                case "/reporte/detalle-cuotas" -> reporte(body);
                case "/verificacion" -> verificar(body);
                case "/georef/provincias" -> provincias();
                case "/georef/municipios" -> municipios(q.get("provincia"));
                default -> throw new Fallo(404, "Recurso inexistente: " + path);
            };
        } catch (Exception e) {
            code = e instanceof Fallo f ? f.code : 500;
            String mensaje = String.valueOf(e.getMessage());
            out = path.startsWith("/georef/")
                    ? Map.of("errores", List.of(Map.of("codigo_interno", code, "mensaje", mensaje, "nombre_parametro", "provincia", "ubicacion", "query")))
                    : Map.of("errorObject", Map.of("code", code, "message", mensaje, "reason", path, "errType", e.getClass().getSimpleName()));
        }
        byte[] bytes = out instanceof byte[] pdf ? pdf : JSON.writeValueAsBytes(out);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/pdf" : "application/json");
        ex.getResponseHeaders().set("correlationid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Registry lookup by CUIT/CUIL, or by DNI (the 8 middle digits); hyphens are ignored. */
    private JsonNode buscarCliente(String taxId) {
        String id = taxId == null ? "" : taxId.replace("-", "").trim();
        for (JsonNode cliente : clientes) {
            String cuit = cliente.get("taxIdNumber").asText();
            if (cuit.equals(id) || cuit.substring(2, 10).equals(id)) {
                return cliente;
            }
        }
        throw new Fallo(400, "No se encontró ninguna persona con la identificación " + taxId);
    }

    /** Value of one unit of the currency in PES, from the rates file. */
    private BigDecimal valor(String moneda) {
        if (moneda == null || !cotizaciones.has(moneda) || "fuente".equals(moneda)) {
            throw new Fallo(400, "Moneda " + moneda + " inexistente");
        }
        return cotizaciones.get(moneda).decimalValue();
    }

    private Map<String, Object> cotizacion(String origen, String destino) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("moneda-origen", origen);
        out.put("moneda-destino", destino);
        out.put("cotizacion", valor(origen).divide(valor(destino), 4, RoundingMode.HALF_UP));
        out.put("fecha", LocalDateTime.now().format(FECHA_HORA));
        out.put("fuente", cotizaciones.path("fuente").asText());
        return out;
    }

    /**
     * The client's credit line (limite, in PES) converted to the requested currency caps the
     * amount: financiable when the client is active with a positive line, granting the lesser of
     * line and amount (so less than asked means partial).
     */
    private Map<String, Object> calificar(JsonNode body) {
        JsonNode cliente = buscarCliente(body.path("taxId").asText());
        BigDecimal monto = body.path("montoSolicitud").decimalValue();
        if (monto.signum() <= 0) {
            throw new Fallo(400, "El monto solicitado debe ser mayor a cero");
        }
        BigDecimal limite = cliente.path("limite").decimalValue().divide(valor(body.path("monedaSolicitud").asText("PES")), 2, RoundingMode.DOWN);
        boolean financiable = cliente.path("activo").asBoolean() && limite.signum() > 0;
        return Map.of("taxId", cliente.get("taxIdNumber").asText(), "financiable", financiable,
                "montoOtorgado", financiable ? limite.min(monto) : BigDecimal.ZERO, "cuentas", cliente.path("cuentas"));
    }

    private static BigDecimal dos(double valor) {
        return BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal porcentaje(BigDecimal base, double porcentaje) {
        return dos(base.doubleValue() * porcentaje / 100);
    }

    /**
     * Installment schedule. Capital = amount plus origination cost, plus the interest of the grace
     * months (capitalised); plazo-meses installments, one every periodicidad months, the first
     * due periodicidad months after the grace. Per installment: interest on the balance at the
     * period rate, insurance % on the balance, IVA % on the interest.
     */
    Map<String, Object> simular(JsonNode b) {
        double monto = b.path("monto-a-financiar").asDouble(), tasa = b.path("tasa").asDouble() / 100;
        int n = b.path("plazo-meses").asInt(), gracia = b.path("periodo-de-gracia-meses").asInt();
        int meses = Math.max(1, b.path("periodicidad").asInt(1));
        if (monto <= 0 || n <= 0 || gracia < 0) {
            throw new Fallo(400, "El monto y el plazo deben ser mayores a cero");
        }
        String tipoTasa = b.path("tipo-de-tasa").asText("TNA");
        double mensual = switch (tipoTasa.toUpperCase()) {
            case "TNA", "FIJO", "VARIABLE" -> tasa / 12;
            case "TNM" -> tasa;
            case "TEA" -> Math.pow(1 + tasa, 1 / 12.0) - 1;
            default -> throw new Fallo(400, "Tipo de Tasa " + tipoTasa + " inexistente");
        };
        double i = Math.pow(1 + mensual, meses) - 1;
        String sistema = b.path("sistema-amortizacion").asText();
        if (!List.of("FRA", "ALE", "AME").contains(sistema)) {
            throw new Fallo(400, "Sistema de amortización " + sistema + " inexistente");
        }
        double capital = monto * (1 + b.path("porcentaje-costo-otorgamiento").asDouble() / 100) * Math.pow(1 + mensual, gracia);
        double cuotaFrancesa = i == 0 ? capital / n : capital * i / (1 - Math.pow(1 + i, -n));
        double seguro = b.path("porcentaje-seguro").asDouble(), iva = b.path("porcentaje-tasa-iva").asDouble();
        LocalDateTime ahora = LocalDateTime.now();
        LocalDate primerVto = ahora.toLocalDate().plusMonths(gracia + meses);
        BigDecimal saldo = dos(capital);
        BigDecimal[] tot = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        List<Map<String, Object>> cuotas = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            BigDecimal interes = dos(saldo.doubleValue() * i);
            BigDecimal amortizacion = k == n ? saldo : switch (sistema) {
                case "FRA" -> dos(cuotaFrancesa).subtract(interes);
                case "ALE" -> dos(capital / n);
                default -> BigDecimal.ZERO;
            };
            BigDecimal seguroK = porcentaje(saldo, seguro), ivaK = porcentaje(interes, iva);
            BigDecimal sinIva = amortizacion.add(interes).add(seguroK), total = sinIva.add(ivaK);
            Map<String, Object> cuota = new LinkedHashMap<>();
            cuota.put("numero", k);
            cuota.put("capital", saldo);
            cuota.put("amortizacion", amortizacion);
            cuota.put("interes", interes);
            cuota.put("seguro", seguroK);
            cuota.put("iva", ivaK);
            cuota.put("cuota-sin-iva", sinIva);
            cuota.put("cuota-total", total);
            cuota.put("vencimiento-cuota", primerVto.plusMonths((long) (k - 1) * meses).toString());
            saldo = saldo.subtract(amortizacion);
            cuota.put("saldo", saldo);
            cuotas.add(cuota);
            BigDecimal[] sumar = {amortizacion, interes, seguroK, ivaK, sinIva, total};
            for (int t = 0; t < tot.length; t++) {
                tot[t] = tot[t].add(sumar[t]);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fecha-simulacion", ahora.format(FECHA_HORA));
        out.put("cuota-promedio", tot[5].divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP));
        out.put("cuota-primera", cuotas.get(0).get("cuota-total"));
        out.put("cuota-ultima", cuotas.get(n - 1).get("cuota-total"));
        out.put("total-cuota", tot[0].add(tot[1]));
        out.put("total-capital", tot[0]);
        out.put("total-interes", tot[1]);
        out.put("total-seguro", tot[2]);
        out.put("total-iva", tot[3]);
        out.put("total-cuota-sin-iva", tot[4]);
        out.put("total-cuota-total", tot[5]);
        out.put("fecha-vto-primer-cuota", primerVto.toString());
        out.put("detalle-de-cuotas", cuotas);
        return out;
    }

    /** PDF of the simulation sent (its schedule is computed again when the body has none). */
    private byte[] reporte(JsonNode b) {
        JsonNode s = b.path("detalle-de-cuotas").isEmpty() ? JSON.valueToTree(simular(b)) : b;
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4.rotate());
        PdfWriter.getInstance(doc, pdf);
        doc.open();
        Font chica = FontFactory.getFont(FontFactory.HELVETICA, 8);
        doc.add(new Paragraph("Simulación de préstamo", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
        doc.add(new Paragraph(String.format("Producto %s - Monto %s %s - Tasa %s %% %s - %s cuotas %s - Sistema %s - Gracia %s meses - Fecha %s",
                b.path("producto").asText(), b.path("moneda").asText(), txt(b.path("monto-a-financiar")), txt(b.path("tasa")),
                b.path("tipo-de-tasa").asText(), b.path("plazo-meses").asText(), b.path("periodicidad-desc").asText(),
                b.path("sistema-amortizacion-desc").asText(b.path("sistema-amortizacion").asText()),
                b.path("periodo-de-gracia-meses").asText(), s.path("fecha-simulacion").asText()), chica));
        doc.add(new Paragraph(String.format("Capital %s - Interés %s - Seguro %s - IVA %s - Total %s - Primer vencimiento %s",
                txt(s.path("total-capital")), txt(s.path("total-interes")), txt(s.path("total-seguro")),
                txt(s.path("total-iva")), txt(s.path("total-cuota-total")), s.path("fecha-vto-primer-cuota").asText()), chica));
        String[] columnas = {"numero", "vencimiento-cuota", "capital", "amortizacion", "interes", "seguro", "iva", "cuota-sin-iva", "cuota-total", "saldo"};
        PdfPTable tabla = new PdfPTable(columnas.length);
        tabla.setWidthPercentage(100);
        tabla.setSpacingBefore(8);
        for (String columna : columnas) {
            tabla.addCell(new Paragraph(columna, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 8)));
        }
        tabla.setHeaderRows(1);
        for (JsonNode cuota : s.path("detalle-de-cuotas")) {
            for (String columna : columnas) {
                tabla.addCell(new Paragraph(txt(cuota.path(columna)), chica));
            }
        }
        doc.add(tabla);
        doc.add(new Paragraph(b.path("disclamer").asText(), chica));
        doc.close();
        return pdf.toByteArray();
    }

    private static String txt(JsonNode valor) {
        return valor.isNumber() && !valor.isIntegralNumber() ? valor.decimalValue().setScale(2, RoundingMode.HALF_UP).toPlainString() : valor.asText();
    }

    /** "Sends" a fresh 6-digit code: it is logged and returned. */
    private Map<String, Object> verificar(JsonNode b) {
        String destinatario = b.path("recipient").asText();
        if (destinatario.isBlank()) {
            throw new Fallo(400, "Falta el destinatario de la verificación");
        }
        String codigo = String.format("%06d", RANDOM.nextInt(1_000_000));
        System.out.println("[backend-stub] código de verificación " + codigo + " por " + b.path("tipo").asText() + " a " + destinatario);
        return Map.of("codigo", codigo);
    }

    private Map<String, Object> provincias() {
        List<Map<String, String>> lista = new ArrayList<>();
        provincias.forEach(p -> lista.add(Map.of("id", p.get("id").asText(), "nombre", p.get("nombre").asText())));
        // GeoRef's provincias answer also carries total, inicio and parametros, and a centroide
        // for each provincia; this stub returns only cantidad and the id and nombre of every
        // province in georef.json.
        return Map.of("cantidad", lista.size(), "provincias", lista);
    }

    /** Municipalities of a province given by id or by name. */
    private Map<String, Object> municipios(String provincia) {
        for (JsonNode p : provincias) {
            // GeoRef matches the provincia name approximately unless exacto is set; here only the
            // exact id, or the exact name with case ignored, finds a province.
            if (p.get("id").asText().equals(provincia) || p.get("nombre").asText().equalsIgnoreCase(provincia)) {
                List<Map<String, String>> municipios = new ArrayList<>();
                p.get("municipios").forEach(m -> municipios.add(Map.of("nombre", m.asText())));
                // GeoRef pages municipios, ten per response unless max is given, and gives each
                // one an id and further fields; this stub returns every municipio of the province
                // with only its nombre.
                return Map.of("cantidad", municipios.size(), "municipios", municipios);
            }
        }
        throw new Fallo(400, "El parámetro provincia tiene un valor inválido: " + provincia);
    }

    private static JsonNode leer(String nombre) {
        try (var in = BackendStub.class.getResourceAsStream("/backend/" + nombre)) {
            return JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer backend/" + nombre, e);
        }
    }
}
