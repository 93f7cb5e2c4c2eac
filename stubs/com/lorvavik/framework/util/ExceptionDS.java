// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

/**
 * Error de los servicios de datos: lleva la causa y el mensaje que se muestra.
 */
public class ExceptionDS extends Exception
{
	public ExceptionDS(Exception causa, String mensaje)
	{
		super(mensaje != null ? mensaje : (causa != null ? causa.getMessage() : null), causa);
	}
}
