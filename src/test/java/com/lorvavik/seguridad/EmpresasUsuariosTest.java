/*
 * Tests the company and user maintenance requests, and the role objects, against the Escenario
 * data. Company tests send TEmpresa tables through SaveEmpresa and read them back with
 * InicioEmpresa; a company saved with activo false drops out of that list. User tests round-trip
 * the user master form, replace companies and profiles, and check the rows actually stored. Role
 * tests work in direct server sessions and open a fresh session to read what the first one saved.
 */
package com.lorvavik.seguridad;

import com.lorvavik.framework.request.SesionJKT;
import com.lorvavik.seguridad.bl.RolUsuario;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.Rol;
import com.lorvavik.seguridad.bm.Usuario;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.lorvavik.seguridad.Escenario.*;
import static com.lorvavik.seguridad.Pedidos.*;
import static org.junit.jupiter.api.Assertions.*;

/** Companies, users, their profiles, roles. */
class EmpresasUsuariosTest extends ConEscenario
{
	/**
	 * Wraps company rows in a TEmpresa table whose column spec declares oid_empresa as an Empresa
	 * key. The rows are concatenated with no separator.
	 */
	private static String saveEmpresa(String... aFilas)
	{
		return pedido("SaveEmpresa", tabla("TEmpresa", "oid_empresa:" + BM + "Empresa", String.join("", aFilas)));
	}

	@Test
	void saveEmpresaAddsChangesAndDeletesCompaniesThatInicioEmpresaLists() throws Exception
	{
		// Oid 0 asks for a new company, and E2's existing oid renames it. The codes come back as
		// E1, E2B, E3.
		Respuestas r = comoAdmin(saveEmpresa(empresa("0", "E3", "Empresa Tres", "true"),
				empresa("" + e.e2, "E2B", "Empresa Dos Bis", "true")), pedido("InicioEmpresa")).sinErrores();
		assertEquals(List.of("E1", "E2B", "E3"), r.columna(-1, "Empresa", "codigo"));
		assertEquals(List.of("Empresa Uno", "Empresa Dos Bis", "Empresa Tres"), r.columna(-1, "Empresa", "razon"));
		// The schema set by Escenario.empresa is stored and returned unchanged.
		assertEquals("seguridad_test", r.valor(-1, "Empresa", "esquemadb"));
		String e3 = r.filas(-1, "Empresa").get(2).get("oid_empresa");

		// Saving E3 again with activo false removes it from InicioEmpresa's list.
		r = comoAdmin(saveEmpresa(empresa(e3, "E3", "Empresa Tres", "false")), pedido("InicioEmpresa")).sinErrores();
		assertEquals(List.of("E1", "E2B"), r.columna(-1, "Empresa", "codigo"));
	}

	@Test
	void aCompanyWithUsersIsNotDeletedAndTheWholeSaveIsUndone() throws Exception
	{
		// E3 is valid on its own and comes first in the same save, yet it is missing afterwards.
		// The refusal on E1 undoes the whole request.
		Respuestas r = comoAdmin(saveEmpresa(empresa("0", "E3", "Empresa Tres", "true"),
			empresa("" + e.e1, "E1", "Empresa Uno", "false")), pedido("InicioEmpresa"));
		// Response 1 is the failed save.
		assertEquals("ExceptionValidacion: Hay usuarios cargados con la empresa: Empresa Uno", r.error(1));
		assertEquals(List.of("E1", "E2"), r.columna(-1, "Empresa", "codigo"));
	}

	@Test
	void theSameCodeTwiceInOneSaveIsRefused() throws Exception
	{
		Respuestas r = comoAdmin(saveEmpresa(empresa("0", "E3", "Tres", "true"), empresa("0", "E3", "Otra", "true")),
			pedido("InicioEmpresa"));
		assertEquals("ExceptionValidacion: Codigo duplicado: E3", r.error(1));
		// Only E1 and E2 remain, so neither E3 row was kept.
		assertEquals(2, r.filas(-1, "Empresa").size());
	}

	@Test
	void inicioMaestrosUsuarioListsCompaniesAndProfilesAfterTheirChooseRow() throws Exception
	{
		Respuestas r = comoAdmin(pedido("InicioMaestrosUsuario")).sinErrores();
		// Each list starts with a placeholder row (oid -1 for companies) before the real entries.
		assertEquals(List.of("-1", "" + e.e1, "" + e.e2), r.columna(1, "Empresa", "oid_empresa"));
		assertEquals("ELEGIR EMPRESA", r.valor(1, "Empresa", "razon"));
		assertEquals(List.of("ELEGIR PERFIL DE DATOS", "Todos los datos"), r.columna(1, "PerfilDatos", "descripcion"));
		assertEquals(List.of("ELEGIR PERFIL FUNCIONAL", "Compras", "Ventas"), r.columna(1, "PerfilFuncional", "descripcion"));
	}

	@Test
	void saveMaestroUsuarioTwiceLeavesExactlyTheNewProfilesThatTraerMaestroUsuarioShows() throws Exception
	{
		Respuestas r = comoAdmin(pedido("TraerMaestroUsuario")).sinErrores();
		Map<String, String> jperez = r.filas(1, "mtUsuario").get(1);
		assertEquals("JPEREZ", jperez.get("codigo"));
		// Stored passwords are not returned; both password fields come back empty.
		assertEquals(List.of("", ""), List.of(jperez.get("password"), jperez.get("confpassword")));
		assertEquals("true", jperez.get("activo"));
		// Maps each company code to the user-company link oid, so the links can be edited by
		// company below.
		Map<String, Integer> usuEmps = oids(r.filas(1, "mtUsuEmp"), "codigo", "oid_usu_emp");
		// E1 is his default company (S) and E2 is not.
		assertEquals(List.of("S", "N"), r.columna(1, "mtUsuEmp", "default"));
		assertEquals(List.of("Ventas", "Compras"), r.columna(1, "mtPFAsig", "descripcion"));
		assertEquals(List.of("Todos los datos"), r.columna(1, "mtPDAsig", "descripcion"));

		// E1 now with PF2 and no data profile; E2 with PF1 and PF2
		r = comoAdmin(pedido("SaveMaestroUsuario", usuario("" + e.jperez, "JPEREZ", "clave2", "true",
				usuEmp("" + usuEmps.get("E1"), e.e1, "S", "true", "" + e.pf2, null),
				fila("oid_usu_emp=" + usuEmps.get("E2"), "oid_empresa=" + e.e2, "default=N", "activo=true",
					tabla("mtPFAsig", fila("oid_per_fun=" + e.pf1), fila("oid_per_fun=" + e.pf2)), tabla("mtPDAsig")))),
			pedido("TraerMaestroUsuario")).sinErrores();
		assertEquals(2, r.filas(-1, "mtUsuEmp").size());
		List<Map<String, String>> perfiles = r.filas(-1, "mtPFAsig");
		// One profile for E1 plus two for E2 gives 3. The table count below confirms that the old
		// assignments were replaced, not kept alongside the new ones.
		assertEquals(3, perfiles.size());
		// The first assigned profile row is E1's PF2.
		assertEquals(List.of("" + usuEmps.get("E1"), "" + e.pf2), List.of(perfiles.get(0).get("oid_usu_emp"), perfiles.get(0).get("oid_per_fun")));
		assertEquals(List.of("Compras", "Ventas"), List.of(perfiles.get(1).get("descripcion"), perfiles.get(2).get("descripcion")));
		assertTrue(r.filas(-1, "mtPDAsig").isEmpty());
		assertEquals(3, contar("SELECT COUNT(*) FROM jkPerfilFuncUsuEmp"));

		// a company taken away; the password left empty, as TraerMaestroUsuario shows it, stays clave2
		r = comoAdmin(pedido("SaveMaestroUsuario", usuario("" + e.jperez, "JPEREZ", "", "true",
				usuEmp("" + usuEmps.get("E2"), e.e2, "N", "false", null, null))), pedido("TraerMaestroUsuario"),
			login("b", "JPEREZ", "clave2")).sinErrores();
		// Index -2 is TraerMaestroUsuario because the login is the last request.
		assertEquals(List.of("E1"), r.columna(-2, "mtUsuEmp", "codigo"));
		assertEquals(List.of("Compras"), r.columna(-2, "mtPFAsig", "descripcion"));

		// a company added before the user's companies are read: his stored default still counts
		SesionJKT sesion = new SesionJKT(0L);
		Usuario usuario = (Usuario) sesion.getObjectServer(Usuario.class).getObjectByOID(e.jperez);
		// The new E2 link is added in memory without being saved, and the stored default E1 is
		// still returned.
		UsuarioEmpresa e2 = (UsuarioEmpresa) sesion.getObjectServer(UsuarioEmpresa.class).getNewObject();
		e2.setEmpresa((Empresa) sesion.getObjectServer(Empresa.class).getObjectByOID(e.e2));
		usuario.addUsuarioEmpresa(e2);
		assertEquals(e.e1, ((Empresa) usuario.getEmpresaDefault()).getOID());
		sesion.cerrar();
	}

	@Test
	void traerUsuariosListsTheActiveUsers() throws Exception
	{
		// An inactive user BAJA is saved as new and must not appear in TraerUsuarios.
		Respuestas r = comoAdmin(pedido("SaveMaestroUsuario", usuario("0", "BAJA", "x", "false")), pedido("TraerUsuarios"))
			.sinErrores();
		assertEquals(List.of("ADMIN", "JPEREZ"), r.columna(-1, "Usuarios", "codigo"));
		// The description joins nombre and apellido.
		assertEquals("Juan Perez", r.filas(-1, "Usuarios").get(1).get("descripcion"));
	}

	@Test
	void traerInfoPerfilesGivesEachProfileOfEachUserInEachCompany() throws Exception
	{
		List<Map<String, String>> filas = comoAdmin(pedido("TraerInfoPerfiles")).sinErrores().filas(1, "TInfoPerfiles");
		// One data profile row for E1 plus one functional row per company gives 3.
		assertEquals(3, filas.size());
		assertEquals("Perfil Datos|JPEREZ|Empresa Uno|Todos los datos", linea(filas.get(0)));
		assertEquals(List.of("Perfil Funcional|JPEREZ|Empresa Uno|Ventas", "Perfil Funcional|JPEREZ|Empresa Dos|Compras"),
			List.of(linea(filas.get(1)), linea(filas.get(2))));
	}

	private static String linea(Map<String, String> aFila)
	{
		// For both profile types the profile description is read from perfilDatos.
		return aFila.get("tipo_perfil") + "|" + aFila.get("codigo") + "|" + aFila.get("empresa") + "|" + aFila.get("perfilDatos");
	}

	@Test
	void rolesAreSavedWithTheirUsersAndFoundByRoleAndByUser() throws Exception
	{
		SesionJKT sesion = new SesionJKT(0L);
		Usuario jperez = (Usuario) sesion.getObjectServer(Usuario.class).getObjectByOID(e.jperez);
		Rol rol = (Rol) sesion.getObjectServer(Rol.class).getNewObject();
		rol.setCodigo("VENDEDOR");
		rol.setDescripcion("Vendedores");
		RolUsuario rolUsuario = (RolUsuario) sesion.getObjectServer(RolUsuario.class).getNewObject();
		rolUsuario.setRol(rol);
		rolUsuario.setUsuario(jperez);
		rol.addRolUsuario(rolUsuario);
		// Only rol.save() is called, yet the RolUsuario link is stored too.
		rol.save();
		sesion.cerrar();

		// A second session reads from the database rather than from the first session's objects.
		SesionJKT otra = new SesionJKT(0L);
		Usuario usuario = (Usuario) otra.getObjectServer(Usuario.class).getObjectByOID(e.jperez);
		List roles = Rol.getRoles(otra, usuario);
		assertEquals(1, roles.size());
		Rol leido = (Rol) roles.get(0);
		assertEquals("VENDEDOR", leido.getCodigo());
		assertEquals("Vendedores", leido.getDescripcion());
		// assertSame checks that the link's user is the same instance this session already loaded.
		assertSame(usuario, ((RolUsuario) leido.getListRolUsuario().get(0)).getUsuario());
		// The user with oid 1 has no roles.
		assertTrue(Rol.getRoles(otra, (Usuario) otra.getObjectServer(Usuario.class).getObjectByOID(1)).isEmpty());

		Rol otroRol = (Rol) otra.getObjectServer(Rol.class).getNewObject();
		// setCodigo itself refuses the code, before any save, because VENDEDOR is already stored.
		Exception error = assertThrows(Exception.class, () -> otroRol.setCodigo("VENDEDOR"));
		assertEquals("Ya existe el codigo: VENDEDOR", error.getMessage());
		otra.cerrar();

		// a user added to the role before its users are read: the stored ones stay in the list
		SesionJKT tercera = new SesionJKT(0L);
		Rol vendedor = (Rol) tercera.getObjectServer(Rol.class).getObjectByCodigo("VENDEDOR");
		RolUsuario admin = (RolUsuario) tercera.getObjectServer(RolUsuario.class).getNewObject();
		admin.setUsuario((Usuario) tercera.getObjectServer(Usuario.class).getObjectByOID(1));
		vendedor.addRolUsuario(admin);
		// Adding a link before the list is read still gives JPEREZ's stored link plus the new one,
		// 2 in all.
		assertEquals(2, vendedor.getListRolUsuario().size());
		tercera.cerrar();
	}
}
