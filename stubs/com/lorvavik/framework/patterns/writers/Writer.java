// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.patterns.writers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Las tablas de la respuesta de una operacion, escritas como XML:
 * <tabla nombre><campo …/><fila><columna nombre>valor</columna></fila></tabla>.
 */
public class Writer
{
	private final List<TablaXML> tablas = new ArrayList<TablaXML>();
	private TablaXML actual;

	public void addTabla(String aNombre)
	{
		actual = nuevaTabla(aNombre);
	}

	public void addTabla(IHeaderDataSet aCabecera)
	{
		actual = nuevaTabla(aCabecera.getNombreTabla());
		actual.campos = aCabecera.getCamposXML();
	}

	public void addFila()
	{
		actual.addFila();
	}

	public void addColumna(String aNombre, Object aValor)
	{
		actual.addColumna(aNombre, aValor);
	}

	public TablaXML nuevaTabla(String aNombre)
	{
		TablaXML tabla = new TablaXML(aNombre);
		tablas.add(tabla);
		return tabla;
	}

	public String toXML()
	{
		StringBuilder xml = new StringBuilder();
		for (TablaXML tabla : tablas) { tabla.escribir(xml); }
		return xml.toString();
	}

	public static String escapar(String aTexto)
	{
		return aTexto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Una tabla de la respuesta, con su fila actual. */
	public static class TablaXML
	{
		private final String nombre;
		private String campos = "";
		private final List<Map<String, Object>> filas = new ArrayList<Map<String, Object>>();

		TablaXML(String aNombre)
		{
			nombre = aNombre;
		}

		public void addFila()
		{
			filas.add(new LinkedHashMap<String, Object>());
		}

		public void addColumna(String aNombre, Object aValor)
		{
			filas.get(filas.size() - 1).put(aNombre, aValor);
		}

		void escribir(StringBuilder xml)
		{
			xml.append("  <tabla nombre=\"").append(escapar(nombre)).append("\">").append(campos).append('\n');
			for (Map<String, Object> fila : filas)
				{
				xml.append("    <fila>");
				for (Map.Entry<String, Object> columna : fila.entrySet())
					{
					xml.append("<columna nombre=\"").append(escapar(columna.getKey())).append("\">");
					if (columna.getValue() != null) { xml.append(escapar(columna.getValue().toString())); }
					xml.append("</columna>");
					}
				xml.append("</fila>\n");
				}
			xml.append("  </tabla>\n");
		}
	}
}
