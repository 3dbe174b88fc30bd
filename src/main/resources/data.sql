-- Seed rows for a first sign-in (idempotent: fixed ids below 1000, the idgenerator sequence starts at 1000).
-- Users: admin / admin (ADMIN, ADMINISTRADOR) and operador / operador (INT_OPER, INTERMEDIARIO); passwords are BCrypt hashes.
-- The bank approves in two steps (review, then approval) before liquidating.
INSERT IGNORE INTO entidad_prestador (id, version, eliminado, codigo, descripcion, requiere_aprobacion, moneda, sicronizado, activo, backenduri, georefuri)
VALUES (1, 0, false, 'PRE1', 'Prestador de prueba', true, 'PES', true, true, 'http://localhost:8090', 'http://localhost:8090/georef');

-- Persons are identified biometrically before a solicitud is generated (its page shows each one's result);
-- the logos are empty, as a new Intermediario's are (the insurance card shows the small one).
INSERT IGNORE INTO entidad_intermediario (id, version, eliminado, codigo, descripcion, requiere_aprobacion, prefijo_secuencia_solicitud, sicronizado, activo,
    validar_datos_biometricos, tipo_de_intermediario, tax_id_type, tax_id_number, tipo_cta, numero_cta,
    hipotecario_min_codeudores, hipotecario_max_codeudores, edad_minima_solicitante, hipotecario_activar_seguros, prendario_activar_seguros,
    logotype, logotype_small)
VALUES (1, 0, false, 'INT1', 'Intermediario de prueba', false, 'IN', true, true,
    true, 'INMOBILIARIA', 'CUIT', '30000000007', '', '', 1, 3, 18, true, true, '', '');

INSERT IGNORE INTO usuario (id, version, eliminado, username, name, password, user_type, prestador_id, intermediario_id)
VALUES (1, 0, false, 'admin', 'Administrador', '$2a$10$GPY6rm3LkipHZzHHIAtM2.ikSE0qZKm59C1Mkai1Ec9BsJoVF/SEq', 'ADMINISTRADOR', 1, 1),
       (2, 0, false, 'operador', 'Operador Intermediario', '$2a$10$/xnQSOJZf5iHkh9IqKH2a.y8xXnkBzzDT8sNVVRgavd3SeX6Gdpn2', 'INTERMEDIARIO', 1, 1);

INSERT INTO usuario_roles (user_id, roles)
SELECT v.u, v.r FROM (SELECT 1 u, 'ADMIN' r UNION ALL SELECT 2, 'INT_OPER') v
WHERE NOT EXISTS (SELECT 1 FROM usuario_roles x WHERE x.user_id = v.u AND x.roles = v.r);

-- Loan flows (SGR, HIP, PRE, PER): request types, state groups, catalogues, one product per type with
-- its rate curve, the fiscal activities the backend registry returns, portals and documents.
-- Join rows are added only when missing (those tables have no key to make INSERT IGNORE skip them).
INSERT IGNORE INTO entidad_terminos_y_condiciones (id, version, eliminado, codigo, descripcion, contenido_terminos)
VALUES (1, 0, false, 'TYC1', 'Términos y condiciones generales',
    '<p>El solicitante declara que los datos informados son veraces y autoriza su verificación y la consulta de su situación crediticia.</p>');

INSERT IGNORE INTO simulacion_disclamer (id, version, eliminado, codigo, descripcion, contenido_disclamer)
VALUES (1, 0, false, 'DIS1', 'Aviso de simulación',
    'Los valores simulados son estimativos y no constituyen una oferta de crédito.');

INSERT IGNORE INTO solicitud_tipos (id, version, eliminado, codigo, descripcion, prefijo_secuencia_solicitud, activo, disclamer_id, terminos_id)
VALUES (1, 0, false, 'SGR', 'Préstamo SGR', 'S', true, 1, 1),
       (2, 0, false, 'HIP', 'Préstamo Hipotecario', 'H', true, 1, 1),
       (3, 0, false, 'PRE', 'Préstamo Prendario', 'P', true, 1, 1),
       (4, 0, false, 'PER', 'Préstamo Personal', 'E', true, 1, 1);

INSERT IGNORE INTO configuracion_grupo_estado (id, version, eliminado, secuencia, user_type, group_name, group_icon_name)
VALUES (1, 0, false, '01', 'INTERMEDIARIO', 'En curso', 'PEN_SOLID'),
       (2, 0, false, '02', 'INTERMEDIARIO', 'Documentadas', 'CLIPBOARD_CHECK_SOLID'),
       (3, 0, false, '03', 'INTERMEDIARIO', 'Devueltas', 'UNDO_SOLID'),
       (4, 0, false, '04', 'INTERMEDIARIO', 'Enviadas al banco', 'PAPER_PLANE_SOLID'),
       (5, 0, false, '05', 'INTERMEDIARIO', 'Liquidadas', 'MONEY_BILL_WAVE_SOLID'),
       (6, 0, false, '06', 'INTERMEDIARIO', 'Canceladas y rechazadas', 'TIMES_CIRCLE_SOLID'),
       (7, 0, false, '01', 'BANCO', 'Pendientes de revisión', 'SEARCH_SOLID'),
       (8, 0, false, '02', 'BANCO', 'Pendientes de aprobación', 'FILE_SIGNATURE_SOLID'),
       (9, 0, false, '03', 'BANCO', 'Pendientes de liquidación', 'HOURGLASS_HALF_SOLID'),
       (10, 0, false, '04', 'BANCO', 'Liquidadas', 'CHECK_CIRCLE_SOLID'),
       (11, 0, false, '05', 'BANCO', 'En el intermediario', 'STORE_SOLID'),
       (12, 0, false, '06', 'BANCO', 'Rechazadas y canceladas', 'BAN_SOLID');

INSERT INTO configuracion_grupo_estados (grupo_estados_id, estado_solicitud_list)
SELECT v.g, v.e FROM (
    SELECT 1 g, 'INT_01_CUR_PEND_INF' e UNION ALL SELECT 1, 'INT_02_CUR_PEND_DOC'
    UNION ALL SELECT 2, 'INT_03_DOC_PEND_ENV' UNION ALL SELECT 2, 'INT_04_DOC_PEND_APR' UNION ALL SELECT 2, 'INT_05_DOC_PEND_REV'
    UNION ALL SELECT 3, 'INT_06_DEV_OBS_BNC' UNION ALL SELECT 3, 'INT_07_DEV_OBS_SUP'
    UNION ALL SELECT 4, 'BNC_01_ENV_PEND_REV' UNION ALL SELECT 4, 'BNC_02_ENV_PEND_APR' UNION ALL SELECT 4, 'BNC_03_APR_PEND_LIQ'
    UNION ALL SELECT 5, 'BNC_04_LIQ_PEND' UNION ALL SELECT 5, 'BNC_05_LIQ_OK' UNION ALL SELECT 5, 'BNC_06_LIQ_RECH'
    UNION ALL SELECT 6, 'INT_00_CANCELADA' UNION ALL SELECT 6, 'INT_00_ELIMINADA' UNION ALL SELECT 6, 'BNC_00_RECHAZADO'
    UNION ALL SELECT 7, 'BNC_01_ENV_PEND_REV' UNION ALL SELECT 8, 'BNC_02_ENV_PEND_APR'
    UNION ALL SELECT 9, 'BNC_03_APR_PEND_LIQ' UNION ALL SELECT 9, 'BNC_04_LIQ_PEND'
    UNION ALL SELECT 10, 'BNC_05_LIQ_OK' UNION ALL SELECT 10, 'BNC_06_LIQ_RECH'
    UNION ALL SELECT 11, 'INT_01_CUR_PEND_INF' UNION ALL SELECT 11, 'INT_02_CUR_PEND_DOC' UNION ALL SELECT 11, 'INT_03_DOC_PEND_ENV'
    UNION ALL SELECT 11, 'INT_04_DOC_PEND_APR' UNION ALL SELECT 11, 'INT_05_DOC_PEND_REV' UNION ALL SELECT 11, 'INT_06_DEV_OBS_BNC'
    UNION ALL SELECT 11, 'INT_07_DEV_OBS_SUP'
    UNION ALL SELECT 12, 'BNC_00_RECHAZADO' UNION ALL SELECT 12, 'INT_00_CANCELADA' UNION ALL SELECT 12, 'INT_00_ELIMINADA') v
WHERE NOT EXISTS (SELECT 1 FROM configuracion_grupo_estados x WHERE x.grupo_estados_id = v.g AND x.estado_solicitud_list = v.e);

-- Plazo codes are the number of installments; amortisation codes are the systems the backend knows.
INSERT IGNORE INTO producto_plazo (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, '6', '6 cuotas'), (2, 0, false, '12', '12 cuotas'), (3, 0, false, '24', '24 cuotas'),
       (4, 0, false, '36', '36 cuotas'), (5, 0, false, '120', '120 cuotas'), (6, 0, false, '240', '240 cuotas');

INSERT IGNORE INTO producto_amortizacion (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, 'FRA', 'Sistema francés'), (2, 0, false, 'ALE', 'Sistema alemán'), (3, 0, false, 'AME', 'Sistema americano');

INSERT IGNORE INTO producto_periodicidad (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, '1', 'Mensual'), (2, 0, false, '3', 'Trimestral');

INSERT IGNORE INTO producto_destino_fondos (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, 'CAPTRA', 'Capital de trabajo'), (2, 0, false, 'INVERS', 'Inversión productiva'),
       (3, 0, false, 'VIVIEN', 'Compra de vivienda'), (4, 0, false, 'VEHICU', 'Compra de vehículo'), (5, 0, false, 'CONSUM', 'Consumo');

INSERT IGNORE INTO producto_periodo_de_gracia (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, '0', 'Sin período de gracia'), (2, 0, false, '3', '3 meses');

INSERT IGNORE INTO impuestos_actividad_fiscal (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, '620100', 'Servicios de consultores en informática y suministros de programas de informática'),
       (2, 0, false, '474010', 'Venta al por menor de equipos, periféricos, accesorios y programas informáticos'),
       (3, 0, false, '011111', 'Cultivo de arroz');

INSERT IGNORE INTO impuestos_excencion_sellos (id, version, eliminado, codigo, descripcion)
VALUES (1, 0, false, 'NOEX', 'Sin exención'), (2, 0, false, 'EXTOT', 'Exención total'), (3, 0, false, 'EXPAR', 'Exención parcial (50%)');

INSERT IGNORE INTO simulacion_curva_tasas (id, version, eliminado, codigo, descripcion, moneda, porcentaje_iva, porcentaje_costo_otorgamiento,
    tasa_type, motor_prestamo_type, sicronizado, activo)
VALUES (1, 0, false, 'CSGR', 'Curva SGR', 'PES', 21, 2, 'FIJO', 'SOTA', true, true),
       (2, 0, false, 'CHIP', 'Curva hipotecaria', 'PES', 21, 3, 'FIJO', 'SOTA', true, true),
       (3, 0, false, 'CPRE', 'Curva prendaria', 'PES', 21, 2, 'FIJO', 'SOTA', true, true),
       (4, 0, false, 'CPER', 'Curva personal', 'PES', 21, 1.5, 'FIJO', 'SOTA', true, true);

INSERT IGNORE INTO simulacion_curva_tasas_detalle (id, version, eliminado, curva_de_tasas_id, cuota_nro, porcentaje_interes, porcentaje_seguro)
VALUES (1, 0, false, 1, 12, 55, 0.1), (2, 0, false, 1, 24, 60, 0.1), (3, 0, false, 1, 36, 65, 0.1),
       (4, 0, false, 2, 120, 8, 0.05), (5, 0, false, 2, 240, 9, 0.05),
       (6, 0, false, 3, 12, 50, 0.2), (7, 0, false, 3, 24, 55, 0.2), (8, 0, false, 3, 36, 60, 0.2),
       (9, 0, false, 4, 6, 70, 0.1), (10, 0, false, 4, 12, 75, 0.1), (11, 0, false, 4, 24, 80, 0.1);

INSERT IGNORE INTO producto (id, version, eliminado, codigo, descripcion, curva_id, disclamer_id, sicronizado, activo)
VALUES (1, 0, false, 'SGR01', 'Préstamo garantizado SGR', 1, 1, true, true),
       (2, 0, false, 'HIP01', 'Hipotecario vivienda', 2, 1, true, true),
       (3, 0, false, 'PRE01', 'Prendario automotor', 3, 1, true, true),
       (4, 0, false, 'PER01', 'Préstamo personal', 4, 1, true, true);

INSERT INTO producto_plazo_rel (producto_id, plazo_id)
SELECT v.p, v.c FROM (SELECT 1 p, 2 c UNION ALL SELECT 1, 3 UNION ALL SELECT 1, 4 UNION ALL SELECT 2, 5 UNION ALL SELECT 2, 6
    UNION ALL SELECT 3, 2 UNION ALL SELECT 3, 3 UNION ALL SELECT 3, 4 UNION ALL SELECT 4, 1 UNION ALL SELECT 4, 2 UNION ALL SELECT 4, 3) v
WHERE NOT EXISTS (SELECT 1 FROM producto_plazo_rel x WHERE x.producto_id = v.p AND x.plazo_id = v.c);

INSERT INTO producto_amortizacion_rel (producto_id, amortizacion_id)
SELECT v.p, v.c FROM (SELECT 1 p, 1 c UNION ALL SELECT 1, 2 UNION ALL SELECT 2, 1 UNION ALL SELECT 3, 1 UNION ALL SELECT 3, 2 UNION ALL SELECT 4, 1) v
WHERE NOT EXISTS (SELECT 1 FROM producto_amortizacion_rel x WHERE x.producto_id = v.p AND x.amortizacion_id = v.c);

INSERT INTO producto_periodicidad_rel (producto_id, periodicidad_id)
SELECT v.p, v.c FROM (SELECT 1 p, 1 c UNION ALL SELECT 1, 2 UNION ALL SELECT 2, 1 UNION ALL SELECT 3, 1 UNION ALL SELECT 4, 1) v
WHERE NOT EXISTS (SELECT 1 FROM producto_periodicidad_rel x WHERE x.producto_id = v.p AND x.periodicidad_id = v.c);

INSERT INTO producto_destino_fondos_rel (producto_id, destino_fondos_id)
SELECT v.p, v.c FROM (SELECT 1 p, 1 c UNION ALL SELECT 1, 2 UNION ALL SELECT 2, 3 UNION ALL SELECT 3, 4 UNION ALL SELECT 4, 5) v
WHERE NOT EXISTS (SELECT 1 FROM producto_destino_fondos_rel x WHERE x.producto_id = v.p AND x.destino_fondos_id = v.c);

INSERT INTO producto_periodo_de_gracia_rel (producto_id, periodo_de_gracia_id)
SELECT v.p, v.c FROM (SELECT 1 p, 1 c UNION ALL SELECT 1, 2 UNION ALL SELECT 2, 1 UNION ALL SELECT 3, 1 UNION ALL SELECT 4, 1) v
WHERE NOT EXISTS (SELECT 1 FROM producto_periodo_de_gracia_rel x WHERE x.producto_id = v.p AND x.periodo_de_gracia_id = v.c);

-- Each type offers the intermediary its own product (with none assigned, every product is offered).
INSERT INTO entidad_intermediario_productos_asignados_sgr (intermediario_id, producto_id)
SELECT 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM entidad_intermediario_productos_asignados_sgr WHERE intermediario_id = 1 AND producto_id = 1);
INSERT INTO entidad_intermediario_productos_asignados_hip (intermediario_id, producto_id)
SELECT 1, 2 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM entidad_intermediario_productos_asignados_hip WHERE intermediario_id = 1 AND producto_id = 2);
INSERT INTO entidad_intermediario_productos_asignados_pre (intermediario_id, producto_id)
SELECT 1, 3 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM entidad_intermediario_productos_asignados_pre WHERE intermediario_id = 1 AND producto_id = 3);
INSERT INTO entidad_intermediario_productos_asignados_per (intermediario_id, producto_id)
SELECT 1, 4 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM entidad_intermediario_productos_asignados_per WHERE intermediario_id = 1 AND producto_id = 4);

-- Portals whose domain a property or good URL must match.
INSERT IGNORE INTO entidad_portal (id, version, eliminado, codigo, descripcion, sicronizado, activo, uri_domain_regex)
VALUES (1, 0, false, 'INMUEBLES', 'Portal de inmuebles de prueba', true, true, 'inmuebles\\.example\\.com'),
       (2, 0, false, 'VEHICULOS', 'Portal de vehículos de prueba', true, true, 'vehiculos\\.example\\.com');

INSERT IGNORE INTO documentacion_tipo (id, version, eliminado, codigo, descripcion, mime_types, activo)
VALUES (1, 0, false, 'PDF', 'Documento PDF', 'application/pdf', true),
       (2, 0, false, 'IMAGEN', 'Imagen JPG o PNG', 'image/jpeg,image/png', true);

INSERT IGNORE INTO documentacion_requerida (id, version, eliminado, codigo, descripcion_corta, descripcion, activo)
VALUES (1, 0, false, 'DNI', 'DNI', 'Documento nacional de identidad (frente y dorso)', true),
       (2, 0, false, 'ESTATUTO', 'Estatuto', 'Estatuto social y designación de autoridades', true),
       (3, 0, false, 'CONSTCUIT', 'Constancia de CUIT', 'Constancia de inscripción en AFIP', true),
       (4, 0, false, 'RECIBO', 'Recibo de sueldo', 'Último recibo de sueldo', true),
       (5, 0, false, 'ESCRITURA', 'Boleto de compraventa', 'Boleto de compraventa o reserva del inmueble', true),
       (6, 0, false, 'TITULO', 'Título del vehículo', 'Título o factura de compra del vehículo', true),
       (7, 0, false, 'BALANCE', 'Último balance', 'Último balance certificado', true),
       (8, 0, false, 'LIQUIDACION', 'Constancia de liquidación', 'Constancia de liquidación del préstamo', true);

INSERT INTO documentacion_requerida_tipos (documentacion_requerida_id, documentacion_tipo_id)
SELECT v.d, v.t FROM (SELECT 1 d, 1 t UNION ALL SELECT 1, 2 UNION ALL SELECT 2, 1 UNION ALL SELECT 3, 1 UNION ALL SELECT 3, 2
    UNION ALL SELECT 4, 1 UNION ALL SELECT 4, 2 UNION ALL SELECT 5, 1 UNION ALL SELECT 6, 1 UNION ALL SELECT 6, 2
    UNION ALL SELECT 7, 1 UNION ALL SELECT 8, 1) v
WHERE NOT EXISTS (SELECT 1 FROM documentacion_requerida_tipos x WHERE x.documentacion_requerida_id = v.d AND x.documentacion_tipo_id = v.t);

INSERT INTO producto_documentacion_requerida (producto_id, documentacion_requerida_id)
SELECT v.p, v.d FROM (SELECT 1 p, 3 d UNION ALL SELECT 2, 4 UNION ALL SELECT 2, 5 UNION ALL SELECT 3, 6 UNION ALL SELECT 4, 4) v
WHERE NOT EXISTS (SELECT 1 FROM producto_documentacion_requerida x WHERE x.producto_id = v.p AND x.documentacion_requerida_id = v.d);

INSERT INTO producto_documentacion_opcional (producto_id, documentacion_opcional_id)
SELECT 1, 7 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM producto_documentacion_opcional WHERE producto_id = 1 AND documentacion_opcional_id = 7);

INSERT INTO producto_documentacion_liquidacion (producto_id, documentacion_liquidacion_id)
SELECT v.p, 8 FROM (SELECT 1 p UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4) v
WHERE NOT EXISTS (SELECT 1 FROM producto_documentacion_liquidacion x WHERE x.producto_id = v.p AND x.documentacion_liquidacion_id = 8);

-- New clients of every type hand in their identity (persons) or statute (companies).
INSERT INTO solicitud_tipo_documentacion_pf (tipo_solicitud_id, documentacion_pf_id)
SELECT v.t, 1 FROM (SELECT 1 t UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4) v
WHERE NOT EXISTS (SELECT 1 FROM solicitud_tipo_documentacion_pf x WHERE x.tipo_solicitud_id = v.t AND x.documentacion_pf_id = 1);

INSERT INTO solicitud_tipo_documentacion_pj (tipo_solicitud_id, documentacion_pj_id)
SELECT v.t, 2 FROM (SELECT 1 t UNION ALL SELECT 3) v
WHERE NOT EXISTS (SELECT 1 FROM solicitud_tipo_documentacion_pj x WHERE x.tipo_solicitud_id = v.t AND x.documentacion_pj_id = 2);

-- A bank user to take solicitudes through the bank's states: banco / banco.
INSERT IGNORE INTO usuario (id, version, eliminado, username, name, password, user_type, prestador_id, intermediario_id)
VALUES (3, 0, false, 'banco', 'Oficial del Banco', '$2a$10$gleeIcCc.PhkdT0rtLSzgOxQc9fTsWnPVI640e/R37epvpZDo5ZOK', 'BANCO', 1, NULL);

INSERT INTO usuario_roles (user_id, roles)
SELECT 3, v.r FROM (SELECT 'BNC_OPER' r UNION ALL SELECT 'BNC_MANAGER') v
WHERE NOT EXISTS (SELECT 1 FROM usuario_roles x WHERE x.user_id = 3 AND x.roles = v.r);
