// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.util.ExceptionDS;

import java.util.Date;

/**
 * Construye los objetos de una clase a partir de las filas de una consulta.
 */
public interface IFactory
{
	void newRecordNotify(IRecord db) throws ExceptionDS;

	/** La fila actual de la consulta. */
	interface IRecord
	{
		/** Un NULL se lee como 0. */
		Integer getInteger(String aColumna) throws ExceptionDS;

		String getString(String aColumna) throws ExceptionDS;

		Date getDate(String aColumna) throws ExceptionDS;

		Boolean getBoolean(String aColumna) throws ExceptionDS;

		boolean getSimpleBoolean(String aColumna) throws ExceptionDS;
	}
}
