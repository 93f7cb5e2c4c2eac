/*
 * Checks the session operations: what a login answers, refused logins, password change, the
 * connected-user list with logout, and change of company. Sessions are named per request file, and
 * each test reads the answers by their position in that file.
 */
package com.lorvavik.seguridad;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Escenario.*;
import static com.lorvavik.seguridad.Pedidos.*;
import static org.junit.jupiter.api.Assertions.*;

/** Login, password change, logout, change of company, connected users. */
class SesionesTest extends ConEscenario
{
	@Test
	void loginGivesTheUserSessionCertificateAndCompanies() throws Exception
	{
		Respuestas r = correr(login("a", "JPEREZ", "clave1")).sinErrores();
		Map<String, String> usuario = r.filas(0, "Usuario").get(0);
		assertEquals("" + e.jperez, usuario.get("oid_usu"));
		assertEquals("Perez, Juan", usuario.get("ApeNom"));
		assertEquals("JPEREZ", usuario.get("iniciales"));
		assertFalse(usuario.get("sesionID").isEmpty());
		// The certificate is exactly 32 characters long.
		assertEquals(32, usuario.get("certificado").length());
		List<Map<String, String>> empresas = r.filas(0, "Empresa");
		assertEquals(2, empresas.size());
		Map<String, Integer> porCodigo = oids(empresas, "codEmpresa", "oid_emp");
		assertEquals(e.e1, porCodigo.get("E1"));
		assertEquals(e.e2, porCodigo.get("E2"));
		for (Map<String, String> empresa : empresas)
			{
			// E1 is the only company marked as default.
			assertEquals(empresa.get("codEmpresa").equals("E1") ? "true" : "false", empresa.get("is_default"));
			}
	}

	@Test
	void wrongPasswordInactiveOrUnknownUserAreRefusedAndTheNextRequestRuns() throws Exception
	{
		// The user BAJA saved here is the inactive case.
		comoAdmin(pedido("SaveMaestroUsuario", usuario("0", "BAJA", "x", "false"))).sinErrores();
		Respuestas r = correr(login("a", "JPEREZ", "mala"), login("b", "BAJA", "x"), login("c", "NADIE", "x"),
			pedidoEn("a", "InicioEmpresa"));
		// All three refusals give the same message, so the answer does not reveal which check
		// failed.
		for (int i = 0; i < 3; i++) { assertEquals("ExceptionValidacion: Usuario o Password inexistente", r.error(i)); }
		// The refused login in session a does not stop the file: the fourth request still answers
		// with 2 companies.
		assertEquals(2, r.filas(3, "Empresa").size());
	}

	@Test
	void changedPasswordLogsInAndTheSessionIsFreed() throws Exception
	{
		Respuestas r = correr(pedidoEn("a", "CambiarPassword", "iniciales=JPEREZ", "password=clave1",
				"newPassword=nueva", "autologin=N"), pedidoEn("a", "UsersConnected"),
			login("b", "JPEREZ", "clave1"), login("c", "JPEREZ", "nueva"));
		assertNull(r.error(0));
		assertEquals("" + e.jperez, r.valor(0, "CambioPassword", "oid_usu"));
		// After the password change, session a is not listed as connected.
		assertTrue(r.filas(1, "TUsers").isEmpty());
		assertEquals("ExceptionValidacion: Usuario o Password inexistente", r.error(2));
		assertEquals("JPEREZ", r.valor(3, "Usuario", "iniciales"));
	}

	@Test
	void connectedUsersListsEachLoggedInSessionAndLogOutFreesOne() throws Exception
	{
		Respuestas r = correr(login("a", "ADMIN", "admin"), login("b", "JPEREZ", "clave1"), pedidoEn("x", "UsersConnected"));
		String sesionA = r.valor(0, "Usuario", "sesionID");
		String sesionB = r.valor(1, "Usuario", "sesionID");
		assertNotEquals(sesionA, sesionB);
		List<Map<String, String>> usuarios = r.filas(2, "TUsers");
		// Sessions are listed in login order, a before b.
		assertEquals(List.of(sesionA, sesionB), r.columna(2, "TUsers", "sessionID"));
		assertEquals(List.of("Administrador, Sistema", "Perez, Juan"), r.columna(2, "TUsers", "apeNom"));
		// Only the shape of the date and time is checked, not their values.
		assertTrue(usuarios.get(0).get("fecha").matches("\\d\\d/\\d\\d/\\d{4}"));
		assertTrue(usuarios.get(0).get("hora").matches("\\d\\d:\\d\\d:\\d\\d"));

		// sessions are numbered in order: the next file's first session takes the next id
		long siguiente = Long.parseLong(sesionB) + 2;
		r = correr(login("a", "ADMIN", "admin"), login("b", "JPEREZ", "clave1"),
			pedidoEn("x", "LogOut", "sesionIDUsuario=" + siguiente), pedidoEn("x", "UsersConnected"));
		assertEquals("" + siguiente, r.valor(0, "Usuario", "sesionID"));
		assertEquals(List.of("Perez, Juan"), r.columna(3, "TUsers", "apeNom"));
	}

	@Test
	void changeOfCompanyGivesANewCertificateAndTheCompanysPermissions() throws Exception
	{
		Respuestas r = correr(login("a", "JPEREZ", "clave1"), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=PROV"),
			pedidoEn("a", "CambioEmpresa", "oid_emp=" + e.e2), pedidoEn("a", "TraerConfiguracionSeguridad", "Form=PROV"));
		assertNull(r.error(2));
		// A company change keeps the session id but issues a new certificate.
		assertEquals(r.valor(0, "Usuario", "sesionID"), r.valor(2, "Usuario", "sesionID"));
		assertNotEquals(r.valor(0, "Usuario", "certificado"), r.valor(2, "Usuario", "certificado"));
		// PROV has no actions in the login's company but grants CONSULTA in E2.
		assertTrue(r.filas(1, "TSeguridad").isEmpty());
		assertEquals(List.of("CONSULTA"), r.columna(3, "TSeguridad", "codigo"));
	}
}
