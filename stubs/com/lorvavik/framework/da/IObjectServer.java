// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.da;

import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;

/**
 * Los objetos de una clase en una sesion, uno por OID.
 */
public interface IObjectServer
{
	/** Corre el select de la clase DB, llena los objetos y se los da al observer; devuelve su resultado. */
	Object getObjects(int aSelect, Object aCondiciones, IObserver aObserver) throws ExceptionDS;

	Object getObjectProxy(Integer aOID) throws ExceptionDS;

	Object getObjectForView(Integer aOID) throws ExceptionDS;

	Object getObjectByOID(Integer aOID) throws ExceptionDS;

	Object getObjectByCodigo(String aCodigo) throws ExceptionDS;

	Object getNewObject() throws ExceptionDS;

	Object getObjectForSave(Integer aOID) throws ExceptionDS;
}
