// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import com.lorvavik.framework.patterns.writers.Writer;
import com.lorvavik.framework.request.Operation;

/**
 * Tabla propia dentro de la respuesta de una operacion: sus filas se agregan
 * en cualquier orden respecto de las demas tablas.
 */
public class XMLTableMaker
{
	private final Writer.TablaXML tabla;

	public XMLTableMaker(String aNombre, Operation aOperation)
	{
		tabla = aOperation.getWriter().nuevaTabla(aNombre);
	}

	public void addFila()
	{
		tabla.addFila();
	}

	public void addColumna(String aNombre, Object aValor)
	{
		tabla.addColumna(aNombre, aValor);
	}
}
