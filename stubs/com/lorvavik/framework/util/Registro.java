// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import com.lorvavik.framework.request.ISesion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Fila de una Tabla de un pedido: sus columnas y las tablas anidadas en ella.
 */
public class Registro
{
	private final Tabla tabla;
	private final Map<String, String> valores = new HashMap<String, String>();
	private final Map<String, Tabla> tablas = new HashMap<String, Tabla>();

	Registro(Tabla aTabla, Element aFila)
	{
		tabla = aTabla;
		for (Node n = aFila.getFirstChild(); n != null; n = n.getNextSibling())
			{
			if (!(n instanceof Element)) { continue; }
			Element e = (Element) n;
			if (e.getTagName().equals("columna")) { valores.put(e.getAttribute("nombre"), e.getTextContent()); }
			if (e.getTagName().equals("tabla")) { tablas.put(e.getAttribute("nombre"), new Tabla(e)); }
			}
	}

	public String getString(String aCampo)
	{
		return valores.get(aCampo);
	}

	public Integer getInteger(String aCampo)
	{
		String valor = valores.get(aCampo);
		return valor == null || valor.trim().isEmpty() ? null : Integer.valueOf(valor.trim());
	}

	public boolean getBoolean(String aCampo)
	{
		String valor = valores.get(aCampo);
		return valor != null && (valor.trim().equalsIgnoreCase("true") || valor.trim().equals("1"));
	}

	/** La tabla anidada; vacia si la fila no la trae. */
	public Tabla getTabla(String aNombre)
	{
		Tabla anidada = tablas.get(aNombre);
		return anidada == null ? new Tabla() : anidada;
	}

	/** El objeto de la clase con el OID de la columna: nuevo si el OID es 0 o falta. */
	public Object getObject(ISesion aSesion, String aCampo, Class aClase) throws ExceptionDS
	{
		return aSesion.getObjectServer(aClase).getObjectForSave(getInteger(aCampo));
	}

	/** Como getObject(sesion, campo, clase), con la clase declarada para esa columna en la tabla. */
	public Object getObject(ISesion aSesion, String aCampo) throws ExceptionDS
	{
		String clase = tabla.getClase(aCampo);
		try
			{
			return getObject(aSesion, aCampo, Class.forName(clase));
			}
		catch (ClassNotFoundException | NullPointerException e)
			{
			throw new ExceptionDS(e, "La tabla no declara la clase de la columna " + aCampo + ": " + clase);
			}
	}
}
