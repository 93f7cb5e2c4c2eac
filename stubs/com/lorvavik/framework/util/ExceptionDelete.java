// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

/**
 * Indica que el objeto fue marcado para borrar y no debe seguir cargandose.
 */
public class ExceptionDelete extends ExceptionValidacion
{
	public ExceptionDelete()
	{
		super(null, "Objeto marcado para borrar");
	}
}
