-- Schema of the security module for MariaDB (lower_case_table_names=1).
-- Every table and column that the da/DB* classes write and read; booleans are TINYINT(1).
-- One numerator table JKNUM<DB class> (column num) for each DB class that takes new oids.

CREATE TABLE jkAccion (oid_accion INT PRIMARY KEY, codigo VARCHAR(30), descripcion VARCHAR(100));
CREATE TABLE jkAccionInc (oid_accion_inc INT PRIMARY KEY, oid_per_fun INT, oid_accion INT, oid_programa INT);
CREATE TABLE jkAuditoria (oid_auditoria INT AUTO_INCREMENT PRIMARY KEY, oid_usuario INT, cod_programa VARCHAR(30),
  oid_operacion INT, fecha DATE, hora VARCHAR(8), comentario TEXT, oid_modulo INT);
CREATE TABLE jkEmpresa (oid_empresa INT PRIMARY KEY, codigo VARCHAR(30), razon VARCHAR(100), esquemadb VARCHAR(64),
  activo TINYINT(1), oid_us INT, fhproceso DATE);
CREATE TABLE jkItemMenu (oid_item_men INT PRIMARY KEY, oid_me_padre INT, oid_prog INT, oid_me_hijo INT, secu INT);
CREATE TABLE jkItMenuExc (oid_me INT PRIMARY KEY, oid_per_fun INT, oid_item_men INT);
CREATE TABLE jkItMenuInc (oid_mi INT PRIMARY KEY, oid_per_fun INT, oid_item_menu INT);
CREATE TABLE jkMenu (oid_menu INT PRIMARY KEY, codigo VARCHAR(30), id_Icono VARCHAR(50), activo TINYINT(1));
CREATE TABLE jkMenuLen (oid_men_len INT PRIMARY KEY, locale VARCHAR(5), descripcion VARCHAR(100), desc_abrev VARCHAR(50),
  oid_menu INT);
CREATE TABLE jkPerfilDatos (oid_per_datos INT PRIMARY KEY, codigo VARCHAR(30), descripcion VARCHAR(100), sin_res TINYINT(1));
CREATE TABLE jkPerfilDatosUsuEmp (oid_datos_usu_emp INT PRIMARY KEY, oid_usu_emp INT, oid_per_datos INT);
CREATE TABLE jkPerfilFunc (oid_per_fun INT PRIMARY KEY, codigo VARCHAR(30), descripcion VARCHAR(100));
CREATE TABLE jkPerfilFuncUsuEmp (oid_fun_usu_emp INT PRIMARY KEY, oid_usu_emp INT, oid_per_fun INT);
CREATE TABLE jkPrograma (oid_prog INT PRIMARY KEY, codigo VARCHAR(30), id_icono VARCHAR(50), activo TINYINT(1),
  oid_tipo_prog INT);
CREATE TABLE jkProgramaLen (oid_prog_len INT PRIMARY KEY, descripcion VARCHAR(100), locale VARCHAR(5),
  desc_abrev VARCHAR(50), oid_prog INT);
CREATE TABLE jkTipoPrograma (oid_tipo_prog INT PRIMARY KEY, codigo VARCHAR(30), descripcion VARCHAR(100));
CREATE TABLE jkTipoProgramaDet (oid_tipo_prog_det INT PRIMARY KEY, oid_tipo_prog INT, oid_accion INT,
  descripcion VARCHAR(100));
CREATE TABLE jkUsuario (oid_usuario INT PRIMARY KEY, codigo VARCHAR(30), apellido VARCHAR(60), nombres VARCHAR(60),
  passwd VARCHAR(100), activo TINYINT(1), mail VARCHAR(100), oid_usu INT, fhproceso DATE);
CREATE TABLE jkUsuEmp (oid_usu_emp INT PRIMARY KEY, oid_usuario INT, oid_empresa INT, is_default TINYINT(1));
CREATE TABLE jkRol (oid_rol INT PRIMARY KEY, oid_rol_padre INT, codigo VARCHAR(30), descripcion VARCHAR(100),
  activo TINYINT(1));
CREATE TABLE jkRolUsuario (oid_rol_usu INT PRIMARY KEY, oid_rol INT, oid_usu INT);

CREATE TABLE JKNUMDBAccion (num INT);
CREATE TABLE JKNUMDBAccionInc (num INT);
CREATE TABLE JKNUMDBEmpresa (num INT);
CREATE TABLE JKNUMDBItemMenu (num INT);
CREATE TABLE JKNUMDBItemMenuExc (num INT);
CREATE TABLE JKNUMDBItemMenuInc (num INT);
CREATE TABLE JKNUMDBMenu (num INT);
CREATE TABLE JKNUMDBPerfilDatos (num INT);
CREATE TABLE JKNUMDBPerfilDatosUsuEmp (num INT);
CREATE TABLE JKNUMDBPerfilFuncional (num INT);
CREATE TABLE JKNUMDBPerfilFuncUsuEmp (num INT);
CREATE TABLE JKNUMDBPrograma (num INT);
CREATE TABLE JKNUMDBTipoPrograma (num INT);
CREATE TABLE JKNUMDBTipoProgramaDet (num INT);
CREATE TABLE JKNUMDBUsuario (num INT);
CREATE TABLE JKNUMDBUsuarioEmpresa (num INT);
CREATE TABLE JKNUMDBRol (num INT);
CREATE TABLE JKNUMDBRolUsuario (num INT);

-- Rows that no operation creates: the action catalogue, one data profile and the first user
-- (ADMIN, password "admin" stored as Aplicacion.encode stores it).
INSERT INTO jkAccion VALUES (1, 'ALTA', 'Alta'), (2, 'BAJA', 'Baja'), (3, 'MODIFICACION', 'Modificacion'),
  (4, 'CONSULTA', 'Consulta'), (5, 'IMPRESION', 'Impresion');
INSERT INTO JKNUMDBAccion VALUES (5);
INSERT INTO jkPerfilDatos VALUES (1, 'TODOS', 'Todos los datos', 1);
INSERT INTO JKNUMDBPerfilDatos VALUES (1);
INSERT INTO jkUsuario VALUES (1, 'ADMIN', 'Administrador', 'Sistema', 'YWRtaW4=', 1, '', NULL, CURRENT_DATE);
INSERT INTO JKNUMDBUsuario VALUES (1);
