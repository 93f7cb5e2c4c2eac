/*
 * Tests audit records written and read through requests, and the menu exclusion rule through
 * objects in a direct session. Escenario's own setup leaves audit rows under module 1, so every
 * count includes them. lineas flattens a response's audit rows into pipe-joined strings so whole
 * lists can be compared at once. Response indexes count the requests in the order sent, and -1 is
 * the last one.
 */
package com.lorvavik.seguridad;

import com.lorvavik.framework.request.SesionJKT;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuExc;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Escenario.*;
import static com.lorvavik.seguridad.Pedidos.*;
import static org.junit.jupiter.api.Assertions.*;

/** The audit trail, and the items a profile excludes. */
class AuditoriaTest extends ConEscenario
{
	/**
	 * Reads the table named "Autitoria" and joins six columns. An empty program name therefore
	 * shows as two adjacent pipes.
	 */
	private static List<String> lineas(Respuestas r, int i)
	{
		return r.filas(i, "Autitoria").stream().map(f -> f.get("usuario") + "|" + f.get("apellido") + "|" + f.get("cod_programa")
			+ "|" + f.get("nombrePrograma") + "|" + f.get("descripcionOperacion") + "|" + f.get("comentario")).toList();
	}

	@Test
	void savedAuditsAreReadBackByUserModuleAndDate() throws Exception
	{
		// Today's date in the yyyy-MM-dd form that the date filters take. Every row from this test
		// and its setup carries this date.
		String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Session a logs in as ADMIN and session b as JPEREZ, so the two audits record different
		// users. Counting from the first login, index 4 is the oidModulo=0 query and 9 is the 2001
		// range.
		Respuestas r = correr(login("a", "ADMIN", "admin"), login("b", "JPEREZ", "clave1"),
			pedidoEn("a", "SaveAuditoria", "codigoPrograma=FACT", "operacion=1", "comentario=alta de factura"),
			pedidoEn("b", "SaveAuditoria", "codigoPrograma=X99", "operacion=4", "comentario=consulta"),
			pedidoEn("a", "TraerAuditoria", "oidModulo=0"), pedidoEn("a", "TraerAuditoria", "oidUsuario=" + e.jperez),
			pedidoEn("a", "TraerAuditoria"), pedidoEn("a", "TraerAuditoria", "oidModulo=1"),
			pedidoEn("a", "TraerAuditoria", "fechaDesde=" + hoy, "fechaHasta=" + hoy),
			pedidoEn("a", "TraerAuditoria", "fechaDesde=2001-01-01", "fechaHasta=2001-12-31")).sinErrores();
		// FACT has a program name from the scenario and X99 has none, so X99's nombrePrograma is
		// empty. Operation 1 reads as "Se Asigno " and operation 4 as "Se Consulto ".
		assertEquals(List.of("ADMIN|Administrador|FACT|Facturas|Se Asigno |alta de factura", "JPEREZ|Perez|X99||Se Consulto |consulta"),
			lineas(r, 4));
		Map<String, String> primera = r.filas(4, "Autitoria").get(0);
		// fecha comes back as dd/MM/yy and hora as hh:mm:ss, not in the form the filter takes.
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), primera.get("fecha"));
		assertTrue(primera.get("hora").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Sistema", primera.get("nombre"));
		// JPEREZ: the record of his own creation and his audit
		assertEquals(List.of("JPEREZ|Perez|TFPuma0026||Se Asigno |Cod: JPEREZ Desc: Perez, Juan", "JPEREZ|Perez|X99||Se Consulto |consulta"),
			lineas(r, 5));
		// There are 14 rows unfiltered and 12 in module 1, so the two saved here are the only rows
		// in module 0. The filter for today returns all 14.
		assertEquals(14, r.filas(6, "Autitoria").size());
		assertEquals(12, r.filas(7, "Autitoria").size());
		assertEquals(14, r.filas(8, "Autitoria").size());
		assertTrue(r.filas(9, "Autitoria").isEmpty());
		SesionJKT sesion = new SesionJKT(0L);
		// Lookup by program code finds ADMIN's FACT audit, the only audit with that code.
		Auditoria porPrograma = (Auditoria) sesion.getObjectServer(Auditoria.class).getObjectByCodigo("FACT");
		assertEquals("alta de factura", porPrograma.getComentario());
		sesion.cerrar();
	}

	@Test
	void theModuleAuditsWhatItGrantsAssignsAndWithdraws() throws Exception
	{
		// The grants made by the scenario appear among module 1's audits.
		Respuestas r = comoAdmin(pedido("TraerAuditoria", "oidModulo=1")).sinErrores();
		List<String> alta = lineas(r, 1);
		assertTrue(alta.contains("ADMIN|Administrador|TFPuma0030||Se Asigno | Se asigno al Perfil Funcional: PF1 - Ventas el Menu: VENTAS - Ventas"));
		assertTrue(alta.contains("ADMIN|Administrador|TFPuma0030||Se Asigno | Se asigno al Perfil Funcional: PF2 - Compras "
			+ "la Accion: CONSULTA - Consulta en el Programa: PROV - Proveedores"));
		assertEquals(1, alta.stream().filter(l -> l.contains(" Se asigno el Perfil Funcional: PF1 - Ventas\n al Usuario : JPEREZ - Perez, Juan\n"
			+ " para la Empresa: E1 - Empresa Uno")).count());
		assertEquals(1, alta.stream().filter(l -> l.contains("Se asigno el Perfil de Datos: TODOS")).count());
		assertEquals(1, alta.stream().filter(l -> l.contains("Se asigno el Perfil Funcional: PF2")).count());
		assertEquals(2, alta.stream().filter(l -> l.contains(" Se agrego el Usuario: JPEREZ - Perez, Juan\n")).count());

		// Counts the audits before the second round so the list below can be cut to the new
		// entries only.
		int auditadas = alta.size();
		// The first mtUsuEmp row serves as his E1 company, whose profile is replaced.
		List<Map<String, String>> usuEmps = comoAdmin(pedido("TraerMaestroUsuario")).filas(1, "mtUsuEmp");
		// PF1 is saved with FACT unselected, and JPEREZ's E1 company is switched from PF1 to PF2.
		// The audit has to record these as four new entries.
		r = comoAdmin(pedido("SavePerfilFuncional", tabla("mtPerfilFuncCab",
				perfil(e.pf1, "PF1", "Ventas", "true", e.permiso(e.itFact, e.fact, e.ventas, false)))),
			pedido("SaveMaestroUsuario", usuario("" + e.jperez, "JPEREZ", "clave9", "true",
				usuEmp(usuEmps.get(0).get("oid_usu_emp"), e.e1, "S", "true", "" + e.pf2, "1"))),
			pedido("TraerAuditoria", "oidModulo=1")).sinErrores();
		// New entries follow the old ones, so the suffix starting at auditadas holds only this
		// round.
		List<String> nuevas = lineas(r, -1).subList(auditadas, lineas(r, -1).size());
		assertEquals(List.of("Se Elimino | Se elimino del Perfil Funcional: PF1 - Ventas el Programa: FACT - Facturas",
				"Se Asigno | Se asigno el Perfil Funcional: PF2 - Compras\n al Usuario : JPEREZ - Perez, Juan\n para la Empresa: E1 - Empresa Uno",
				"Se Elimino | Se quito el Perfil Funcional: PF1 - Ventas\n al Usuario : JPEREZ - Perez, Juan\n para la Empresa: E1 - Empresa Uno",
				"Se Actualizo |Cod: JPEREZ Desc: Perez, Juan"),
			nuevas.stream().map(l -> l.substring(l.indexOf("|Se ") + 1)).toList());
	}

	@Test
	void anItemIsIncludedUnlessTheProfileExcludesIt() throws Exception
	{
		SesionJKT sesion = new SesionJKT(0L);
		ItemMenu fact = (ItemMenu) sesion.getObjectServer(ItemMenu.class).getObjectByOID(e.itFact);
		PerfilFuncional pf1 = (PerfilFuncional) sesion.getObjectServer(PerfilFuncional.class).getObjectByOID(e.pf1);
		PerfilFuncional pf2 = (PerfilFuncional) sesion.getObjectServer(PerfilFuncional.class).getObjectByOID(e.pf2);
		// The exclusion ties FACT's menu item to PF2. Once saved, isIncluido consults it.
		ItemMenuExc exclusion = (ItemMenuExc) sesion.getObjectServer(ItemMenuExc.class).getNewObject();
		exclusion.setItemMenu(fact);
		exclusion.setPerfilFuncional(pf2);
		exclusion.save();
		assertFalse(fact.isIncluido(pf2));
		assertTrue(fact.isIncluido(pf1));
		// A null profile counts as not included.
		assertFalse(fact.isIncluido(null));
		sesion.cerrar();
	}
}
