// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tabla que llega en un pedido: <tabla nombre> con <campo nombre clase/> (la clase
 * de los objetos de esa columna) y sus <fila>.
 */
public class Tabla
{
	private final Map<String, String> clases = new HashMap<String, String>();
	private final List<Registro> registros = new ArrayList<Registro>();

	public Tabla()
	{
	}

	public Tabla(Element aTabla)
	{
		for (Node n = aTabla.getFirstChild(); n != null; n = n.getNextSibling())
			{
			if (!(n instanceof Element)) { continue; }
			Element e = (Element) n;
			if (e.getTagName().equals("campo")) { clases.put(e.getAttribute("nombre"), e.getAttribute("clase")); }
			if (e.getTagName().equals("fila")) { registros.add(new Registro(this, e)); }
			}
	}

	public List<Registro> getRegitros()
	{
		return registros;
	}

	String getClase(String aCampo)
	{
		return clases.get(aCampo);
	}
}
