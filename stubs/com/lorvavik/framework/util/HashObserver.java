// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import com.lorvavik.framework.persistence.Persistente;

import java.util.HashMap;

/**
 * Resultado: los objetos notificados, por su OID.
 */
public class HashObserver implements IObserver
{
	private final HashMap<Integer, Object> resultado = new HashMap<Integer, Object>();

	public void notify(Object aObject)
	{
		resultado.put(((Persistente) aObject).getOIDInteger(), aObject);
	}

	public Object getResult()
	{
		return resultado;
	}
}
