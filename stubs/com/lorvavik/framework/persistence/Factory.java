// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;

import java.util.List;

/**
 * Factory de una clase persistente: newRecordNotify llena el objeto de cada fila
 * y lo entrega con notificar.
 */
public abstract class Factory implements IFactory
{
	protected IObjectServer server;
	protected ISesion sesion;

	/** Los objetos entregados en la consulta en curso. */
	List<Object> notificados;

	public abstract void newRecordNotify(IFactory.IRecord db) throws ExceptionDS;

	/** Termina el llenado del objeto y lo junta para el observer de la consulta. */
	public void notificar(Object aObjeto) throws ExceptionDS
	{
		Persistente persistente = (Persistente) aObjeto;
		persistente.llenando = false;
		persistente.cargado = true;
		notificados.add(aObjeto);
	}
}
