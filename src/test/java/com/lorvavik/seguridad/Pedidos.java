/*
 * Builds XML request files for the tests, hands them to the application's atender, and parses what
 * comes back. baseNueva first drops and recreates the test database named at the end of the
 * jdbc.url system property, then loads seguridad.sql into it. The builders nest: fila and tabla
 * produce raw XML that pedidoEn takes as parts, and correr wraps the requests in one <pedidos>
 * root. Respuestas keeps each top-level answer element by its position in that file. Database
 * logins take jdbc.user and jdbc.password from Aplicacion.getParametro.
 */
package com.lorvavik.seguridad;

import com.lorvavik.framework.Aplicacion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Test helper: a fresh test database (jdbc.url, set by the build), request files run
 * through the host as a client sends them, and their answers read.
 */
public class Pedidos
{
	/**
	 * Package prefixes that end in a dot, ready to take a simple class name.
	 */
	static final String BM = "com.lorvavik.seguridad.bm.";
	static final String BL = "com.lorvavik.seguridad.bl.";

	static void baseNueva() throws Exception
	{
		String url = System.getProperty("jdbc.url");
		// For a URL ending in "/prueba", base is "prueba", and the connection below uses the URL
		// up to and including that slash, so no database is selected.
		String base = url.substring(url.lastIndexOf('/') + 1);
		try (Connection con = conectar(url.substring(0, url.lastIndexOf('/') + 1)); Statement st = con.createStatement())
			{
			// Dropping and recreating gives every caller an empty database; base is concatenated
			// unquoted into the statement.
			st.execute("DROP DATABASE IF EXISTS " + base);
			st.execute("CREATE DATABASE " + base);
			// Selects the new database so the script's unqualified statements run inside it.
			st.execute("USE " + base);
			// If /seguridad.sql is not on the classpath, getResourceAsStream returns null and
			// readAllBytes throws NullPointerException.
			String sql = new String(Pedidos.class.getResourceAsStream("/seguridad.sql").readAllBytes(), StandardCharsets.UTF_8);
			// Removes whole lines that start with "--", then splits on every ';', so the script
			// may use ';' only to end statements.
			for (String sentencia : sql.replaceAll("(?m)^--.*$", "").split(";"))
				{
				// Skips blank pieces, such as the text after the final ';'.
				if (!sentencia.isBlank()) { st.execute(sentencia); }
				}
			}
	}

	private static Connection conectar(String aUrl) throws Exception
	{
		Aplicacion aplicacion = Aplicacion.getAplicacion();
		return DriverManager.getConnection(aUrl, aplicacion.getParametro("jdbc.user"), aplicacion.getParametro("jdbc.password"));
	}

	/** The first column of the first row of a query on the test database. */
	static int contar(String aSQL) throws Exception
	{
		// Uses the full jdbc.url, so it queries the database that baseNueva built.
		try (Connection con = conectar(System.getProperty("jdbc.url")); Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery(aSQL))
			{
			// The result of next() is not checked: on an empty result getInt throws SQLException.
			// A SQL NULL, such as MAX over no rows, reads as 0.
			rs.next();
			return rs.getInt(1);
			}
	}

	/** Runs the requests in one request file. */
	static Respuestas correr(String... aPedidos) throws Exception
	{
		// All requests go in one file, so requests that name the same session share it within that
		// file.
		String archivo = "<pedidos>" + String.join("", aPedidos) + "</pedidos>";
		return new Respuestas(Aplicacion.getAplicacion().atender(new ByteArrayInputStream(archivo.getBytes(StandardCharsets.UTF_8))));
	}

	/** Runs the requests in session "s" after ADMIN's login (answer 0). */
	static Respuestas comoAdmin(String... aPedidos) throws Exception
	{
		// The login takes slot 0, so the caller's requests answer from index 1 on.
		String[] todos = new String[aPedidos.length + 1];
		todos[0] = login("s", "ADMIN", "admin");
		System.arraycopy(aPedidos, 0, todos, 1, aPedidos.length);
		return correr(todos);
	}

	static String login(String aSesion, String aUsuario, String aPassword)
	{
		return pedidoEn(aSesion, "OperLogin", "iniciales=" + aUsuario, "password=" + aPassword, "autologin=N");
	}

	static String pedido(String aOperacion, String... aPartes)
	{
		// Session "s" is the one comoAdmin logs in, so these requests run as ADMIN when passed to
		// it.
		return pedidoEn("s", aOperacion, aPartes);
	}

	/** A request: parts "name=value" are parameters, parts "<…" tables. */
	static String pedidoEn(String aSesion, String aOperacion, String... aPartes)
	{
		// The operation and session are inserted unescaped, so they must not contain quotes, '<'
		// or '&'.
		return "<pedido operacion=\"" + aOperacion + "\" sesion=\"" + aSesion + "\">" + partes("parametro", aPartes) + "</pedido>";
	}

	/** A table: parts "column:class" declare the class of a column, parts "<…" are rows. */
	static String tabla(String aNombre, String... aPartes)
	{
		StringBuilder xml = new StringBuilder("<tabla nombre=\"" + aNombre + "\">");
		for (String parte : aPartes)
			{
			// Empty parts add nothing, and parts starting with '<' are raw XML such as rows from
			// fila. Example: tabla("T", "oid:Integer", fila("oid=1")) gives <tabla
			// nombre="T"><campo nombre="oid" clase="Integer"/><fila><columna
			// nombre="oid">1</columna></fila></tabla>.
			if (parte.isEmpty() || parte.startsWith("<")) { xml.append(parte); }
			else
				{
				// Splits at the first ':' only. A part without ':' throws
				// ArrayIndexOutOfBoundsException at campo[1].
				String[] campo = parte.split(":", 2);
				xml.append("<campo nombre=\"").append(campo[0]).append("\" clase=\"").append(campo[1]).append("\"/>");
				}
			}
		return xml.append("</tabla>").toString();
	}

	/** A row: parts "name=value" are columns, parts "<…" nested tables. */
	static String fila(String... aPartes)
	{
		return "<fila>" + partes("columna", aPartes) + "</fila>";
	}

	private static String partes(String aElemento, String... aPartes)
	{
		StringBuilder xml = new StringBuilder();
		for (String parte : aPartes)
			{
			if (parte.startsWith("<")) { xml.append(parte); continue; }
			// Splits at the first '=', so "a=b=c" gives name a and value "b=c". An empty part, or
			// one without '=', throws ArrayIndexOutOfBoundsException.
			String[] par = parte.split("=", 2);
			xml.append('<').append(aElemento).append(" nombre=\"").append(par[0]).append("\">")
				.append(par[1].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(aElemento).append('>');
			}
		return xml.toString();
	}

	/** The answers of a request file, by position (negative: from the end). */
	static class Respuestas
	{
		private final List<Element> respuestas = new ArrayList<Element>();

		Respuestas(String aSalida) throws Exception
		{
			// The output is a run of sibling elements with no single root, so it is wrapped in <r>
			// to be parsed.
			Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<r>" + aSalida + "</r>").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling())
				{
				// Text nodes, such as newlines between answers, are skipped, so indexes count only
				// answers.
				if (n instanceof Element) { respuestas.add((Element) n); }
				}
		}

		Element respuesta(int i)
		{
			// With 4 answers, -1 gives index 3, the last one. An index out of range throws
			// IndexOutOfBoundsException.
			return respuestas.get(i < 0 ? respuestas.size() + i : i);
		}

		/** "ErrorClass: message", or null when the request worked. */
		String error(int i)
		{
			Element r = respuesta(i);
			// error="ExceptionValidacion" with the text "Usuario o Password inexistente" gives
			// "ExceptionValidacion: Usuario o Password inexistente".
			return r.hasAttribute("error") ? r.getAttribute("error") + ": " + r.getTextContent() : null;
		}

		Respuestas sinErrores()
		{
			// Fails at the first answer that has an error, with its index in the message.
			for (int i = 0; i < respuestas.size(); i++) { assertNull(error(i), "answer " + i); }
			return this;
		}

		List<Map<String, String>> filas(int i, String aTabla)
		{
			List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
			// getElementsByTagName searches all descendants, so tables nested in rows are found as
			// well. Rows and columns are collected the same way, so a row's map also takes the
			// columns of tables nested inside it.
			NodeList tablas = respuesta(i).getElementsByTagName("tabla");
			for (int t = 0; t < tablas.getLength(); t++)
				{
				Element tabla = (Element) tablas.item(t);
				if (!tabla.getAttribute("nombre").equals(aTabla)) { continue; }
				NodeList nodos = tabla.getElementsByTagName("fila");
				for (int f = 0; f < nodos.getLength(); f++)
					{
					// The map keeps the order of the columns, which lets callers compare values()
					// in order. A repeated column name keeps its last value.
					Map<String, String> fila = new LinkedHashMap<String, String>();
					NodeList columnas = ((Element) nodos.item(f)).getElementsByTagName("columna");
					for (int c = 0; c < columnas.getLength(); c++)
						{
						Element columna = (Element) columnas.item(c);
						fila.put(columna.getAttribute("nombre"), columna.getTextContent());
						}
					filas.add(fila);
					}
				// Only the first table with the name is read. If it has no rows, the list is
				// empty.
				return filas;
				}
			// The message includes the answer's error, or null if the request worked, so a failed
			// request shows why its table is missing.
			throw new AssertionError("answer " + i + " has no table " + aTabla + ": " + error(i));
		}

		/** A column of the first row of a table. */
		String valor(int i, String aTabla, String aColumna)
		{
			// An empty table throws IndexOutOfBoundsException, and a missing column gives null.
			return filas(i, aTabla).get(0).get(aColumna);
		}

		/** One column of every row of a table. */
		List<String> columna(int i, String aTabla, String aColumna)
		{
			List<String> valores = new ArrayList<String>();
			// A row without the column adds null.
			for (Map<String, String> fila : filas(i, aTabla)) { valores.add(fila.get(aColumna)); }
			return valores;
		}
	}
}
