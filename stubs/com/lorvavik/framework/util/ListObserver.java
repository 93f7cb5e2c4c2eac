// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado: los objetos notificados, en orden.
 */
public class ListObserver implements IObserver
{
	private final List<Object> resultado = new ArrayList<Object>();

	public void notify(Object aObject)
	{
		resultado.add(aObject);
	}

	public Object getResult()
	{
		return resultado;
	}
}
