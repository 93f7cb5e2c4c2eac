/*
 * Builds the shared test data by sending requests as admin in dependency order. Program types and
 * their actions come first, then programs and menus, the menu items linking them, companies,
 * functional profiles granting items and actions, and finally user JPEREZ. After each step the
 * oids assigned by the server are read back into fields, for later steps and for tests. The static
 * builders return request or table text made with pedido, tabla and fila, and they nest into one
 * another.
 */
package com.lorvavik.seguridad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Pedidos.*;

/**
 * Test helper: the data most operations run on, made through the operations themselves.
 * menu0 holds the submenus VENTAS (programs FACT, CLIEN) and COMPRAS (program PROV);
 * FACT and CLIEN are of type ABM (actions ALTA 1, BAJA 2), PROV of type CONS
 * (CONSULTA 4, IMPRESION 5). Profile PF1 grants VENTAS, FACT and FACT:ALTA; PF2 grants
 * COMPRAS, PROV and PROV:CONSULTA. User JPEREZ (password clave1) holds PF1 and the data
 * profile TODOS in E1 (his default company) and PF2 in E2.
 */
class Escenario
{
	/**
	 * Action numbers are chosen here and sent as the actions' own oids; every other oid comes from
	 * the server.
	 */
	static final int ALTA = 1, BAJA = 2, CONSULTA = 4, IMPRESION = 5;

	/**
	 * Oids of program types, programs and menus. Both programs and menus report their oid in the
	 * oid_menu column.
	 */
	int abm, cons, fact, clien, prov, menu0, ventas, compras;
	/**
	 * Oids of menu items, which menu trees report as idNivel.
	 */
	int itVentas, itCompras, itFact, itClien, itProv;
	int e1, e2, pf1, pf2, jperez;

	static Escenario armar() throws Exception
	{
		Escenario e = new Escenario();
		// Types are keyed by the BL TipoPrograma class, and their actions nest inside them as
		// mtDetalle rows.
		Respuestas r = comoAdmin(pedido("SaveCabDetTipoPrograma", tabla("mtCabecera", "oid:" + BL + "TipoPrograma",
				tipo("ABM", "Altas y bajas", ALTA, "Alta", BAJA, "Baja"),
				tipo("CONS", "Consultas", CONSULTA, "Consulta", IMPRESION, "Impresion"))),
			pedido("TraerCabDetTipoPrograma")).sinErrores();
		// Reads oids back by code, so nothing depends on the order in which the server lists the
		// types.
		Map<String, Integer> tipos = oids(r.filas(-1, "mtCabecera"), "codigo", "oid");
		e.abm = tipos.get("ABM");
		e.cons = tipos.get("CONS");

		r = comoAdmin(programa("FACT", "Facturas", e.abm), programa("CLIEN", "Clientes", e.abm),
			programa("PROV", "Proveedores", e.cons), menu("menu0", "Menu principal"), menu("VENTAS", "Ventas"),
			menu("COMPRAS", "Compras")).sinErrores();
		// Each save answers with oid_menu in TWork, at indexes 1 to 6 in the order the requests
		// were sent.
		e.fact = oid(r, 1, "oid_menu");
		e.clien = oid(r, 2, "oid_menu");
		e.prov = oid(r, 3, "oid_menu");
		e.menu0 = oid(r, 4, "oid_menu");
		e.ventas = oid(r, 5, "oid_menu");
		e.compras = oid(r, 6, "oid_menu");

		// Items 1 and 2 put the submenus under menu0, and the rest put programs under their
		// submenu. secu sets the position.
		r = comoAdmin(item(e.menu0, 1, "OIDMenuHijo", e.ventas), item(e.menu0, 2, "OIDMenuHijo", e.compras),
			item(e.ventas, 1, "OIDProgHijo", e.fact), item(e.ventas, 2, "OIDProgHijo", e.clien),
			item(e.compras, 1, "OIDProgHijo", e.prov)).sinErrores();
		e.itVentas = oid(r, 1, "oid_item_menu");
		e.itCompras = oid(r, 2, "oid_item_menu");
		e.itFact = oid(r, 3, "oid_item_menu");
		e.itClien = oid(r, 4, "oid_item_menu");
		e.itProv = oid(r, 5, "oid_item_menu");

		r = comoAdmin(pedido("SaveEmpresa", tabla("TEmpresa", "oid_empresa:" + BM + "Empresa",
				empresa("0", "E1", "Empresa Uno", "true"), empresa("0", "E2", "Empresa Dos", "true"))),
			pedido("InicioEmpresa")).sinErrores();
		Map<String, Integer> empresas = oids(r.filas(-1, "Empresa"), "codigo", "oid_empresa");
		e.e1 = empresas.get("E1");
		e.e2 = empresas.get("E2");

		r = comoAdmin(pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab",
				perfil(0, "PF1", "Ventas", "true", e.permiso(e.itVentas, e.ventas, e.menu0, true),
					e.permiso(e.itFact, e.fact, e.ventas, true), e.permiso(0, ALTA, e.fact, true)),
				perfil(0, "PF2", "Compras", "true", e.permiso(e.itCompras, e.compras, e.menu0, true),
					e.permiso(e.itProv, e.prov, e.compras, true), e.permiso(0, CONSULTA, e.prov, true)))),
			pedido("TraerPerfilFuncional")).sinErrores();
		Map<String, Integer> perfiles = oids(r.filas(-1, "PerfilFuncCab"), "codigo", "oid_perfil");
		e.pf1 = perfiles.get("PF1");
		e.pf2 = perfiles.get("PF2");

		// JPEREZ gets PF1 and data profile 1 in E1, his default (S), and PF2 with no data profile
		// in E2.
		r = comoAdmin(pedido("SaveMaestroUsuario", usuario("0", "JPEREZ", "clave1", "true",
				usuEmp("0", e.e1, "S", "true", "" + e.pf1, "1"), usuEmp("0", e.e2, "N", "true", "" + e.pf2, null))),
			pedido("TraerUsuarios")).sinErrores();
		e.jperez = oids(r.filas(-1, "Usuarios"), "codigo", "oid_usuario").get("JPEREZ");
		return e;
	}

	/**
	 * If two rows share a key, the last one wins. A non-numeric oid throws NumberFormatException.
	 */
	static Map<String, Integer> oids(List<Map<String, String>> aFilas, String aClave, String aOid)
	{
		Map<String, Integer> oids = new HashMap<String, Integer>();
		for (Map<String, String> fila : aFilas) { oids.put(fila.get(aClave), Integer.valueOf(fila.get(aOid))); }
		return oids;
	}

	private static int oid(Respuestas r, int i, String aColumna)
	{
		// Reads the TWork value of request i.
		return Integer.parseInt(r.valor(i, "TWork", aColumna));
	}

	private static String tipo(String aCodigo, String aDescripcion, int aAccion1, String aDesc1, int aAccion2, String aDesc2)
	{
		// Oid 0 on header and details means new. Each type gets exactly two actions.
		return fila("oid=0", "codigo=" + aCodigo, "descripcion=" + aDescripcion, "activo=true",
			tabla("mtDetalle", "oid_detalle:" + BL + "TipoProgramaDet", "oid:" + BL + "Accion",
				fila("oid_detalle=0", "oid=" + aAccion1, "descripcion=" + aDesc1, "activo=true"),
				fila("oid_detalle=0", "oid=" + aAccion2, "descripcion=" + aDesc2, "activo=true")));
	}

	static String programa(String aCodigo, String aDescripcion, int aTipo)
	{
		// Icon and abbreviation are derived from the code: FACT gives fact.png and FAC. A code
		// shorter than three characters throws StringIndexOutOfBoundsException.
		return pedido("SavePrograma", "oid=0", "codigo=" + aCodigo, "descripcion=" + aDescripcion,
			"IdIcono=" + aCodigo.toLowerCase() + ".png", "descAbrev=" + aCodigo.substring(0, 3), "oid_tipo_prog=" + aTipo);
	}

	static String menu(String aCodigo, String aDescripcion)
	{
		return pedido("SaveMenu", "oid=0", "codigo=" + aCodigo, "descripcion=" + aDescripcion,
			"IdIcono=" + aCodigo.toLowerCase() + ".png", "descAbrev=" + aCodigo.substring(0, 3));
	}

	static String item(int aPadre, int aSecu, String aTipoHijo, int aHijo)
	{
		// aTipoHijo is the parameter name, OIDMenuHijo or OIDProgHijo, and it decides whether the
		// child is a menu or a program.
		return pedido("NewItemMenu", "OIDMenuPadre=" + aPadre, "secu=" + aSecu, aTipoHijo + "=" + aHijo);
	}

	static String empresa(String aOid, String aCodigo, String aRazon, String aActivo)
	{
		// Every company points at the seguridad_test schema.
		return fila("oid_empresa=" + aOid, "codigo=" + aCodigo, "razon=" + aRazon, "esquemadb=seguridad_test", "activo=" + aActivo);
	}

	static String perfil(int aOid, String aCodigo, String aDescripcion, String aActivo, String... aPermisos)
	{
		return fila("oid_perfil=" + aOid, "codigo=" + aCodigo, "descripcion=" + aDescripcion, "activo=" + aActivo,
			tabla("mtPerfilFuncDet", aPermisos));
	}

	/** A row of mtPerfilFuncDet: a menu item (oid_item_menu != 0), or an action of a program. */
	String permiso(int aItem, int aOid, int aPadre, boolean aSelected)
	{
		// selected=false in a save unchecks the permission; AuditoriaTest uses this to withdraw
		// FACT.
		return fila("oid_item_menu=" + aItem, "oid=" + aOid, "oid_menu_padre=" + aPadre, "selected=" + aSelected);
	}

	static String usuario(String aOid, String aCodigo, String aPassword, String aActivo, String... aEmpresas)
	{
		// Surname, name and mail are fixed, so every user built here is Juan Perez.
		return tabla("mtUsuario", fila("oid_usuario=" + aOid, "codigo=" + aCodigo, "apellido=Perez", "nombre=Juan",
			"mail=jperez@ejemplo.com", "password=" + aPassword, "activo=" + aActivo, tabla("mtUsuEmp", aEmpresas)));
	}

	/** A company of a user with one functional and (if any) one data profile. */
	static String usuEmp(String aOid, int aEmpresa, String aDefault, String aActivo, String aPerfilFunc, String aPerfilDatos)
	{
		return fila("oid_usu_emp=" + aOid, "oid_empresa=" + aEmpresa, "default=" + aDefault, "activo=" + aActivo,
			tabla("mtPFAsig", aPerfilFunc == null ? "" : fila("oid_per_fun=" + aPerfilFunc)),
			tabla("mtPDAsig", aPerfilDatos == null ? "" : fila("oid_per_datos=" + aPerfilDatos)));
	}
}
