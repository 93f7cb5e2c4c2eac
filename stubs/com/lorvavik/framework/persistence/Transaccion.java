// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.util.ExceptionDS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Graba sus objetos en una sola transaccion de la base: commit, o rollback y el error.
 */
public class Transaccion
{
	protected final Connection conexion;
	protected final List<Persistente> objetos = new ArrayList<Persistente>();

	public Transaccion(Connection aConexion)
	{
		conexion = aConexion;
	}

	public void addObject(Persistente aObjeto)
	{
		objetos.add(aObjeto);
	}

	public void save() throws ExceptionDS
	{
		try
			{
			conexion.setAutoCommit(false);
			try
				{
				for (Persistente objeto : objetos) { objeto.save(); }
				conexion.commit();
				}
			catch (ExceptionDS | RuntimeException e)
				{
				conexion.rollback();
				throw e;
				}
			finally
				{
				conexion.setAutoCommit(true);
				}
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e, null);
			}
	}
}
