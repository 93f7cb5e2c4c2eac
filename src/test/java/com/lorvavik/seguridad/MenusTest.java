/*
 * Tests menu, menu item, program and program type maintenance against Escenario's tree: menu0,
 * then VENTAS and COMPRAS, then their programs. menuTotal runs the given requests and then
 * MenuPrincipalTotal, so the tree is always response -1. In that tree, TNiv01 and TNiv02 hold
 * submenus at the first two depths and TNiv03 holds programs. Each row carries its item oid
 * (idNivel) and its parent's item oid (idNivelAnt). Refusal tests check the error message and then
 * confirm that nothing was stored.
 */
package com.lorvavik.seguridad;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Escenario.*;
import static com.lorvavik.seguridad.Pedidos.*;
import static org.junit.jupiter.api.Assertions.*;

/** Menus, their items, programs and program types, and the rule on descriptibles. */
class MenusTest extends ConEscenario
{
	private Respuestas menuTotal(String... aAntes) throws Exception
	{
		// Copies the caller's requests and appends MenuPrincipalTotal last.
		String[] pedidos = new String[aAntes.length + 1];
		System.arraycopy(aAntes, 0, pedidos, 0, aAntes.length);
		pedidos[aAntes.length] = pedido("MenuPrincipalTotal");
		return comoAdmin(pedidos).sinErrores();
	}

	@Test
	void menuPrincipalTotalGivesEachLevelOfTheTree() throws Exception
	{
		Respuestas r = comoAdmin(menu("INFORMES", "Informes")).sinErrores();
		// Oid of the new menu, which becomes the child of a third VENTAS item.
		int informes = Integer.parseInt(r.valor(1, "TWork", "oid_menu"));
		r = menuTotal(item(e.ventas, 3, "OIDMenuHijo", informes));
		int itInformes = Integer.parseInt(r.valor(1, "TWork", "oid_item_menu"));

		assertEquals(List.of("VENTAS", "COMPRAS"), r.columna(-1, "TNiv01", "codigo"));
		Map<String, String> ventas = r.filas(-1, "TNiv01").get(0);
		// For a top-level row, idNivel is its own item oid and idNivelAnt is 0.
		assertEquals(List.of("Ventas", "ventas.png", "" + e.ventas, "1", "" + e.itVentas, "0"), List.of(ventas.get("descripcion"),
			ventas.get("idIcono"), ventas.get("oid_menu"), ventas.get("secu"), ventas.get("idNivel"), ventas.get("idNivelAnt")));
		// INFORMES sits under the VENTAS item, so its parent level is itVentas.
		assertEquals(List.of("INFORMES|" + itInformes + "|" + e.itVentas), nivel(r.filas(-1, "TNiv02")));
		assertEquals(List.of("FACT|" + e.itFact + "|" + e.itVentas, "CLIEN|" + e.itClien + "|" + e.itVentas,
			"PROV|" + e.itProv + "|" + e.itCompras), nivel(r.filas(-1, "TNiv03")));
		assertEquals("" + e.fact, r.valor(-1, "TNiv03", "oid_programa"));
		// The final TWork row gives menu0 as the tree's root.
		assertEquals("" + e.menu0, r.valor(-1, "TWork", "oid_menu"));
	}

	private static List<String> nivel(List<Map<String, String>> aFilas)
	{
		return aFilas.stream().map(f -> f.get("codigo") + "|" + f.get("idNivel") + "|" + f.get("idNivelAnt")).toList();
	}

	@Test
	void withoutMenu0TheMenusAreEmptyOrRefused() throws Exception
	{
		// Wipes the scenario again so that no menu0 exists.
		baseNueva();
		Respuestas r = comoAdmin(pedido("MenuPrincipalTotal"), pedido("TraerPerfilFuncionalMenu", "oid_perfil=0"),
			pedido("MenuPorPerfil", "usuario=1", "empresa=1"), pedido("ObtenerMenu", "codigo=menu0"));
		// MenuPrincipalTotal does not fail; it answers with oid_menu 0.
		assertEquals("0", r.valor(1, "TWork", "oid_menu"));
		assertEquals("ExceptionValidacion: No se encontro primer nodo del menu (menu0).", r.error(2));
		assertEquals("ExceptionValidacion: No hay un menu principal cargado", r.error(3));
		// An unknown code gives an empty description, an empty icon and both oids 0.
		assertEquals(List.of("", "", "0", "0"), List.copyOf(r.filas(4, "TWork").get(0).values()));
	}

	@Test
	void saveMenuChangesAMenuThatObtenerMenuReadsBack() throws Exception
	{
		Respuestas r = comoAdmin(pedido("SaveMenu", "oid=" + e.ventas, "codigo=VENTAS", "descripcion=Ventas y cobranzas",
			"IdIcono=caja.png", "descAbrev=VyC"), pedido("ObtenerMenu", "codigo=VENTAS")).sinErrores();
		assertEquals("" + e.ventas, r.valor(1, "TWork", "oid_menu"));
		Map<String, String> menu = r.filas(2, "TWork").get(0);
		// The values come in the order description, abbreviation, icon, oid.
		assertEquals(List.of("Ventas y cobranzas", "VyC", "caja.png", "" + e.ventas), List.copyOf(menu.values()));
	}

	@Test
	void saveMenuRefusesAnEmptyDescriptionOrIconAndATakenCode() throws Exception
	{
		Respuestas r = comoAdmin(pedido("SaveMenu", "oid=0", "codigo=NUEVO", "descripcion=", "IdIcono=x.png", "descAbrev=N"),
			pedido("SaveMenu", "oid=0", "codigo=NUEVO", "descripcion=Nuevo", "IdIcono=", "descAbrev=N"),
			pedido("SaveMenu", "oid=0", "codigo=menu0", "descripcion=Otro", "IdIcono=x.png", "descAbrev=O"),
			pedido("SaveMenu", "oid=" + e.compras, "codigo=VENTAS", "descripcion=Compras", "IdIcono=x.png", "descAbrev=C"),
			pedido("ObtenerMenu", "codigo=NUEVO"), pedido("ObtenerMenu", "codigo=COMPRAS"));
		// An empty description and an empty icon both fail with the same message.
		assertEquals("ExceptionValidacion: Debe ingresar descripcion", r.error(1));
		assertEquals("ExceptionValidacion: Debe ingresar descripcion", r.error(2));
		assertEquals("ExceptionValidacion: Ya existe el codigo: menu0", r.error(3));
		// Renaming COMPRAS to a code that already exists is also refused.
		assertEquals("ExceptionValidacion: Ya existe el codigo: VENTAS", r.error(4));
		// The refused saves leave NUEVO uncreated and COMPRAS under its own code.
		assertEquals("0", r.valor(5, "TWork", "oid_menu"));
		assertEquals("" + e.compras, r.valor(6, "TWork", "oid_menu"));
	}

	@Test
	void menuItemsAreAddedChangedBetweenProgramAndSubmenuAndDeleted() throws Exception
	{
		// CLIEN's item is pointed at submenu COMPRAS, COMPRAS's item at program CLIEN, and FACT's
		// item is deleted.
		Respuestas r = menuTotal(pedido("ModifyItemMenu", "OIDItemMenu=" + e.itClien, "OIDMenuHijo=" + e.compras),
			pedido("ModifyItemMenu", "OIDItemMenu=" + e.itCompras, "OIDProgHijo=" + e.clien),
			pedido("DeleteItemMenu", "OIDItemMenu=" + e.itFact));
		assertEquals(List.of("VENTAS"), r.columna(-1, "TNiv01", "codigo"));
		assertEquals(List.of("COMPRAS"), r.columna(-1, "TNiv02", "codigo"));
		// PROV now hangs from the item that was CLIEN's. CLIEN sits directly under menu0 with
		// parent 0, yet it still lands in TNiv03 as a program.
		assertEquals(List.of("PROV|" + e.itProv + "|" + e.itClien, "CLIEN|" + e.itCompras + "|0"), nivel(r.filas(-1, "TNiv03")));
		// Five items minus the one deleted.
		assertEquals(4, contar("SELECT COUNT(*) FROM jkItemMenu"));
	}

	@Test
	void savedProgramsAreReadBackWithTheirType() throws Exception
	{
		// The save sends code OTRO for FACT's oid. The reads below find the program under FACT and
		// nothing under OTRO, while its description, abbreviation, icon and type have changed.
		Respuestas r = comoAdmin(pedido("SavePrograma", "oid=" + e.fact, "codigo=OTRO", "descripcion=Facturacion",
				"IdIcono=f.png", "descAbrev=Fac", "oid_tipo_prog=" + e.cons),
			pedido("ObtenerPrograma", "codigo=FACT"), pedido("TraerTipoPrograma", "oid_programa=" + e.fact),
			pedido("ObtenerPrograma", "codigo=OTRO"),
			pedido("SavePrograma", "oid=0", "codigo=NUEVO", "descripcion=", "IdIcono=n.png", "descAbrev=N", "oid_tipo_prog=" + e.abm));
		assertEquals("" + e.fact, r.valor(1, "TWork", "oid_menu"));
		assertEquals(List.of("Facturacion", "Fac", "f.png", "" + e.fact, "" + e.cons), List.copyOf(r.filas(2, "TWork").get(0).values()));
		// The type now reported is CONS.
		assertEquals("" + e.cons, r.valor(3, "TTipoProgAux", "oid_tipo_prog"));
		assertEquals("0", r.valor(4, "TWork", "oid_menu"));
		assertEquals("ExceptionValidacion: Debe ingresar descripcion", r.error(5));
	}

	@Test
	void programTypesAreSavedWithTheirActionsAndReadBack() throws Exception
	{
		Respuestas r = comoAdmin(pedido("TraerCabDetTipoPrograma")).sinErrores();
		assertEquals(List.of("ABM|Altas y bajas", "CONS|Consultas"),
			r.filas(1, "mtCabecera").stream().map(f -> f.get("codigo") + "|" + f.get("descripcion")).toList());
		List<Map<String, String>> detalle = r.filas(1, "mtDetalle");
		assertEquals(List.of(e.abm + "|ALTA|Alta", e.abm + "|BAJA|Baja", e.cons + "|CONSULTA|Consulta", e.cons + "|IMPRESION|Impresion"),
			detalle.stream().map(f -> f.get("oid_cabecera") + "|" + f.get("codigo") + "|" + f.get("descripcion")).toList());

		String baja = detalle.get(1).get("oid_detalle");
		// Turns BAJA off, adds a new action 3 described as Modificar, and makes CONS inactive.
		r = comoAdmin(pedido("SaveCabDetTipoPrograma", tabla("mtCabecera", "oid:" + BL + "TipoPrograma",
				fila("oid=" + e.abm, "codigo=ABM", "descripcion=ABM completo", "activo=true",
					tabla("mtDetalle", "oid_detalle:" + BL + "TipoProgramaDet", "oid:" + BL + "Accion",
						fila("oid_detalle=" + baja, "oid=" + BAJA, "descripcion=Baja", "activo=false"),
						fila("oid_detalle=0", "oid=3", "descripcion=Modificar", "activo=true"))),
				fila("oid=" + e.cons, "codigo=CONS", "descripcion=Consultas", "activo=false"))),
			pedido("TraerCabDetTipoPrograma")).sinErrores();
		assertEquals(List.of("ABM|ABM completo"),
			r.filas(-1, "mtCabecera").stream().map(f -> f.get("codigo") + "|" + f.get("descripcion")).toList());
		// Inactive types and actions are left out. Action 3 reports its own code, MODIFICACION,
		// not the description sent.
		assertEquals(List.of("ALTA|Alta", "MODIFICACION|Modificar"),
			r.filas(-1, "mtDetalle").stream().map(f -> f.get("codigo") + "|" + f.get("descripcion")).toList());
	}
}
