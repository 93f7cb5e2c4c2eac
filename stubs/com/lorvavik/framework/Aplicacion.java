// Stand-in of the lorvavik framework and of its application server (not in this
// repository), written from this project's calls.
package com.lorvavik.framework;

import com.lorvavik.framework.patterns.writers.Writer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.request.SesionJKT;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.Tabla;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * La aplicacion: configuracion (seguridad.properties, cada clave reemplazable por una
 * propiedad del sistema), codificacion de passwords y sesiones. Su main es el servidor:
 * lee un archivo de pedidos, corre cada operacion en su sesion e imprime cada respuesta.
 */
public class Aplicacion
{
	private static Aplicacion aplicacion;

	private final Properties configuracion = new Properties();
	private final Map<Long, SesionJKT> sesiones = new LinkedHashMap<Long, SesionJKT>();
	private long ultimoID;

	private Aplicacion()
	{
		try (InputStream in = Aplicacion.class.getResourceAsStream("/seguridad.properties"))
			{
			if (in != null) { configuracion.load(in); }
			}
		catch (IOException e)
			{
			throw new IllegalStateException("No se puede leer seguridad.properties", e);
			}
	}

	public static synchronized Aplicacion getAplicacion()
	{
		if (aplicacion == null) { aplicacion = new Aplicacion(); }
		return aplicacion;
	}

	public String getParametro(String aClave)
	{
		return System.getProperty(aClave, configuracion.getProperty(aClave, ""));
	}

	public Class getClaseUsuario() throws ExceptionDS
	{
		try
			{
			return Class.forName(getParametro("usuario.clase"));
			}
		catch (ClassNotFoundException e)
			{
			throw new ExceptionDS(e, "Clase de usuario inexistente: " + getParametro("usuario.clase"));
			}
	}

	/** Codificacion del password, como la guarda la tabla de usuarios. */
	public String encode(String aTexto)
	{
		return aTexto == null ? null : Base64.getEncoder().encodeToString(aTexto.getBytes(StandardCharsets.UTF_8));
	}

	public synchronized void freeSesion(Long aSesionID)
	{
		SesionJKT sesion = sesiones.remove(aSesionID);
		if (sesion != null) { sesion.cerrar(); }
	}

	/** Las sesiones con un usuario logueado. */
	public synchronized List<SesionJKT> getConnectedUsers()
	{
		List<SesionJKT> conectadas = new ArrayList<SesionJKT>();
		for (SesionJKT sesion : sesiones.values())
			{
			if (sesion.getLogin() != null && sesion.getLogin().getUsuario() != null) { conectadas.add(sesion); }
			}
		return conectadas;
	}

	private synchronized SesionJKT sesionDe(Map<String, SesionJKT> aNombradas, String aNombre)
	{
		SesionJKT sesion = aNombradas.get(aNombre);
		if (sesion == null || !sesiones.containsValue(sesion))
			{
			sesion = new SesionJKT(Long.valueOf(++ultimoID));
			sesiones.put(sesion.getSesionID(), sesion);
			aNombradas.put(aNombre, sesion);
			}
		return sesion;
	}

	/**
	 * Atiende un archivo de pedidos (<pedidos><pedido operacion sesion>…</pedidos>) y
	 * devuelve las respuestas. Los pedidos con el mismo nombre de sesion comparten una;
	 * al terminar se liberan.
	 */
	public String atender(InputStream aPedidos) throws Exception
	{
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(aPedidos).getDocumentElement();
		Map<String, SesionJKT> nombradas = new HashMap<String, SesionJKT>();
		StringBuilder respuestas = new StringBuilder();
		for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling())
			{
			if (n instanceof Element && ((Element) n).getTagName().equals("pedido"))
				{
				respuestas.append(atender((Element) n, nombradas));
				}
			}
		for (SesionJKT sesion : nombradas.values()) { freeSesion(sesion.getSesionID()); }
		return respuestas.toString();
	}

	private String atender(Element aPedido, Map<String, SesionJKT> aNombradas)
	{
		String operacion = aPedido.getAttribute("operacion");
		String nombre = aPedido.getAttribute("sesion");
		SesionJKT sesion = sesionDe(aNombradas, nombre);
		sesion.setLastAccess(new Date());
		String abre = "<respuesta operacion=\"" + Writer.escapar(operacion) + "\" sesion=\"" + Writer.escapar(nombre) + "\"";
		try
			{
			MapDS parametros = new MapDS();
			for (Node n = aPedido.getFirstChild(); n != null; n = n.getNextSibling())
				{
				if (!(n instanceof Element)) { continue; }
				Element e = (Element) n;
				if (e.getTagName().equals("parametro")) { parametros.put(e.getAttribute("nombre"), e.getTextContent()); }
				if (e.getTagName().equals("tabla")) { parametros.put(e.getAttribute("nombre"), new Tabla(e)); }
				}
			Operation op = (Operation) Class.forName(getParametro("operaciones.paquete") + "." + operacion)
				.getDeclaredConstructor().newInstance();
			op.setSesion(sesion);
			Integer resultado = op.execute(parametros);
			return abre + " resultado=\"" + (resultado == null ? "" : resultado) + "\">\n" + op.getWriter().toXML() + "</respuesta>\n";
			}
		catch (Exception e)
			{
			String mensaje = e.getMessage() == null ? "" : e.getMessage();
			return abre + " error=\"" + e.getClass().getSimpleName() + "\">" + Writer.escapar(mensaje) + "</respuesta>\n";
			}
		finally
			{
			sesion.freeResources();
			}
	}

	/** Servidor: java com.lorvavik.framework.Aplicacion pedidos.xml */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
			{
			System.err.println("Uso: Aplicacion <archivo de pedidos>");
			System.exit(2);
			}
		try (InputStream in = new java.io.FileInputStream(new File(args[0])))
			{
			PrintStream out = new PrintStream(System.out, true, "UTF-8");
			out.print(getAplicacion().atender(in));
			}
	}
}
