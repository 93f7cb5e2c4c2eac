/*
 * Checks the profile operations end to end: listing data and functional profiles, reading a
 * profile as a marked menu tree, saving and deleting profiles, and deriving a user's menu and
 * per-program actions. Most tests send one request file through comoAdmin, where answer 0 is
 * ADMIN's login and the requests under test answer from index 1. Some checks also count rows
 * directly with contar.
 */
package com.lorvavik.seguridad;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Escenario.*;
import static com.lorvavik.seguridad.Pedidos.*;
import static org.junit.jupiter.api.Assertions.*;

/** Profiles, what they grant, and what a user may use. */
class PerfilesTest extends ConEscenario
{
	@Test
	void traerPerfilDatosAndTraerPerfilFuncionalListTheProfiles() throws Exception
	{
		Respuestas r = comoAdmin(pedido("TraerPerfilDatos"), pedido("TraerPerfilFuncional")).sinErrores();
		// values() follows column order, so this check also fixes the order of PerfilDatosCab's
		// columns.
		assertEquals(List.of("1", "TODOS", "Todos los datos", "true", "true"), List.copyOf(r.filas(1, "PerfilDatosCab").get(0).values()));
		// PF2 is expected first, so the row order of the answer is checked as well.
		assertEquals(List.of(e.pf2 + "|PF2|Compras", e.pf1 + "|PF1|Ventas"), r.filas(2, "PerfilFuncCab").stream()
			.map(f -> f.get("oid_perfil") + "|" + f.get("codigo") + "|" + f.get("descripcion")).toList());
	}

	/** The selected rows of PerfilFuncDet, as "codigo<-codigo_padre". */
	private static List<String> seleccionados(Respuestas r, int i)
	{
		// The root row has an empty codigo_padre, so it shows as "menu0<-".
		return r.filas(i, "PerfilFuncDet").stream().filter(f -> f.get("selected").equals("true"))
			.map(f -> f.get("codigo") + "<-" + f.get("codigo_padre")).toList();
	}

	@Test
	void traerPerfilFuncionalMenuMarksWhatTheProfileGrants() throws Exception
	{
		Respuestas r = comoAdmin(pedido("TraerPerfilFuncionalMenu", "oid_perfil=" + e.pf1),
			pedido("TraerPerfilFuncionalMenu", "oid_perfil=0")).sinErrores();
		// Counts every campo element in answer 1, across all of its tables.
		assertTrue(r.respuesta(1).getElementsByTagName("campo").getLength() == 10);
		List<Map<String, String>> filas = r.filas(1, "PerfilFuncDet");
		// ALTA and BAJA each appear twice, once under FACT and once under CLIEN.
		assertEquals(List.of("menu0", "VENTAS", "FACT", "ALTA", "BAJA", "CLIEN", "ALTA", "BAJA", "COMPRAS", "PROV", "CONSULTA", "IMPRESION"),
			filas.stream().map(f -> f.get("codigo")).toList());
		Map<String, String> alta = filas.get(3);
		// The first ALTA (row 3) is an action row: oid_item_menu is 0, oid is the action, and its
		// parents are FACT's menu oid and FACT's item id.
		assertEquals(List.of("0", "" + ALTA, "" + e.fact, "" + e.itFact), List.of(alta.get("oid_item_menu"),
			alta.get("oid"), alta.get("oid_menu_padre"), alta.get("id_padre")));
		// FACT and CLIEN share a program type: each action row is a node of its own
		assertEquals(filas.size(), filas.stream().map(f -> f.get("id")).distinct().count());
		assertTrue(Integer.parseInt(alta.get("id")) < 0);
		assertEquals("" + e.itVentas, filas.get(2).get("id_padre"));
		// pf1 grants FACT and its ALTA, and their ancestors VENTAS and menu0 come back selected
		// too.
		assertEquals(List.of("menu0<-", "VENTAS<-menu0", "FACT<-VENTAS", "ALTA<-FACT"), seleccionados(r, 1));
		// With oid_perfil=0 only the root is selected.
		assertEquals(List.of("menu0<-"), seleccionados(r, 2));
	}

	@Test
	void savePerfilFuncionalGrantsAndWithdrawsItemsAndActions() throws Exception
	{
		Respuestas r = comoAdmin(pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab",
				perfil(e.pf1, "PF1", "Ventas", "true", e.permiso(e.itFact, e.fact, e.ventas, false),
					e.permiso(0, ALTA, e.fact, false), e.permiso(e.itClien, e.clien, e.ventas, true),
					e.permiso(0, BAJA, e.clien, true), e.permiso(0, ALTA, e.clien, false)))),
			pedido("TraerPerfilFuncionalMenu", "oid_perfil=" + e.pf1)).sinErrores();
		// Traced from the rows sent: FACT and its ALTA went false, CLIEN and its BAJA true, so
		// only the CLIEN branch stays selected. -1 reads the last answer, the menu.
		assertEquals(List.of("menu0<-", "VENTAS<-menu0", "CLIEN<-VENTAS", "BAJA<-CLIEN"), seleccionados(r, -1));
	}

	@Test
	void aProfileIsDeletedOnlyWhileNoUserHoldsIt() throws Exception
	{
		Respuestas r = comoAdmin(pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab",
				perfil(0, "PF3", "Sin usuarios", "true", e.permiso(e.itFact, e.fact, e.ventas, true)))),
			pedido("TraerPerfilFuncional")).sinErrores();
		// PF3's new oid is only known after the save, so it is read back from the listing.
		String pf3 = "" + oids(r.filas(-1, "PerfilFuncCab"), "codigo", "oid_perfil").get("PF3");
		// sinErrores is not called because answer 2 is expected to fail.
		r = comoAdmin(pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab", perfil(Integer.parseInt(pf3), "PF3", "Sin usuarios", "false"))),
			pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab", perfil(e.pf1, "PF1", "Ventas", "false"))),
			pedido("TraerPerfilFuncional"));
		assertNull(r.error(1));
		// PF1 is refused with a validation message that names its description.
		assertEquals("ExceptionValidacion: Hay usuarios cargados con el perfil: Ventas", r.error(2));
		assertEquals(List.of("PF2", "PF1"), r.columna(-1, "PerfilFuncCab", "codigo"));
		// The deleted profile's item grants are gone from jkItMenuInc too.
		assertEquals(0, contar("SELECT COUNT(*) FROM jkItMenuInc WHERE oid_per_fun = " + pf3));
	}

	@Test
	void menuPorPerfilGivesTheItemsTheUsersProfilesAllowInTheCompany() throws Exception
	{
		Respuestas r = comoAdmin(pedido("MenuPorPerfil", "usuario=" + e.jperez, "empresa=" + e.e1),
			pedido("MenuPorPerfil", "usuario=" + e.jperez, "empresa=" + e.e2)).sinErrores();
		// In E1 the user gets only the VENTAS branch, with FACT at level 3.
		assertEquals(List.of("VENTAS"), r.columna(1, "TNiv01", "codigo"));
		assertEquals(List.of("FACT"), r.columna(1, "TNiv03", "codigo"));
		assertEquals(List.of("FAC", "" + e.itFact, "" + e.itVentas), List.of(r.valor(1, "TNiv03", "desc_icono"),
			r.valor(1, "TNiv03", "idNivel"), r.valor(1, "TNiv03", "idNivelAnt")));
		// The same user in E2 gets COMPRAS and PROV, so the menu depends on the company.
		assertEquals(List.of("COMPRAS"), r.columna(2, "TNiv01", "codigo"));
		assertEquals(List.of("PROV"), r.columna(2, "TNiv03", "codigo"));
	}

	@Test
	void traerConfiguracionSeguridadGivesTheActionsGrantedInTheCurrentCompany() throws Exception
	{
		Respuestas r = correr(login("a", "JPEREZ", "clave1"), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=FACT"),
			pedidoEn("a", "TraerConfiguracionSeguridad", "Form=CLIEN"), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=NADA"))
			.sinErrores();
		// In the login's company only ALTA is granted on FACT. CLIEN and the unknown code NADA
		// give empty tables, not errors.
		assertEquals(List.of("" + ALTA), r.columna(1, "TSeguridad", "oid_accion"));
		assertEquals(List.of("ALTA"), r.columna(1, "TSeguridad", "codigo"));
		assertTrue(r.filas(2, "TSeguridad").isEmpty());
		assertTrue(r.filas(3, "TSeguridad").isEmpty());
	}

	@Test
	void confIniSeguridadGrantsEveryActionOfTheProgramsTheProfilesHold() throws Exception
	{
		// The scenario starts with 2 rows.
		assertEquals(2, contar("SELECT COUNT(*) FROM jkAccionInc"));
		Respuestas r = comoAdmin(pedido("ConfIniSeguridad")).sinErrores();
		assertEquals("0", r.respuesta(1).getAttribute("resultado"));
		// ConfIniSeguridad brings the table to 6 rows, and the numerator's highest num is 6 as
		// well.
		assertEquals(6, contar("SELECT COUNT(*) FROM jkAccionInc"));
		assertEquals(6, contar("SELECT MAX(num) FROM JKNUMDBAccionInc"));

		r = correr(login("a", "JPEREZ", "clave1"), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=FACT"),
			pedidoEn("a", "CambioEmpresa", "oid_emp=" + e.e2), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=PROV"),
			// the numerator goes on past the rows it wrote
			pedidoEn("a", "SavePerfilFuncional", tabla("mtPerfilFuncCab",
				perfil(e.pf1, "PF1", "Ventas", "true", e.permiso(0, ALTA, e.clien, true))))).sinErrores();
		assertEquals(List.of("ALTA", "BAJA"), r.columna(1, "TSeguridad", "codigo"));
		assertEquals(List.of("CONSULTA", "IMPRESION"), r.columna(3, "TSeguridad", "codigo"));
		// The grant saved in answer 4 gets oid 7, one past the numerator's 6.
		assertEquals(7, contar("SELECT MAX(oid_accion_inc) FROM jkAccionInc"));
	}
}
