// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

/**
 * Error de validacion: su mensaje es el que lee el usuario.
 */
public class ExceptionValidacion extends ExceptionDS
{
	public ExceptionValidacion(Exception causa, String mensaje)
	{
		super(causa, mensaje);
	}
}
