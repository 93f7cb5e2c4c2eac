// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.util.ExceptionDS;

import java.sql.Connection;

/**
 * Graba cada objeto por su cuenta, sin transaccion.
 */
public class TransaccionFalsa extends Transaccion
{
	public TransaccionFalsa(Connection aConexion)
	{
		super(aConexion);
	}

	public void save() throws ExceptionDS
	{
		for (Persistente objeto : objetos) { objeto.save(); }
	}
}
