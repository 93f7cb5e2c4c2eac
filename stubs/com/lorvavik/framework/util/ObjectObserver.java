// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

/**
 * Resultado: el primer objeto notificado, o null si no hubo ninguno.
 */
public class ObjectObserver implements IObserver
{
	private Object resultado;

	public void notify(Object aObject)
	{
		if (resultado == null) { resultado = aObject; }
	}

	public Object getResult()
	{
		return resultado;
	}
}
