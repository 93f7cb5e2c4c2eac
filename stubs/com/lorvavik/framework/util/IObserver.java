// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

/**
 * Recibe los objetos que devuelve una consulta.
 */
public interface IObserver
{
	void notify(Object aObject) throws ExceptionDS;

	Object getResult();
}
