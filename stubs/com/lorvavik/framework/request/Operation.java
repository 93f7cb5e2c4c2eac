// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.request;

import com.lorvavik.framework.patterns.writers.Writer;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionDelete;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.MapDS;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * Operacion que un cliente corre por su nombre; responde con las tablas de su writer.
 */
public abstract class Operation
{
	protected ISesion sesion;
	protected Writer writer = new Writer();
	private final Set<String> codigos = new HashSet<String>();

	public abstract Integer execute(MapDS aParametros) throws Exception;

	public Connection getConnection() throws ExceptionDS
	{
		return sesion.getConnection();
	}

	/** Si no esta activo lo marca para borrar y corta su carga con ExceptionDelete. */
	public void tratarBorrado(boolean aActivo, Persistente aObjeto) throws ExceptionDelete
	{
		if (!aActivo)
			{
			aObjeto.setForDelete();
			throw new ExceptionDelete();
			}
	}

	/** El mismo codigo dos veces en un pedido es un error. */
	public void tratarDuplicado(String aCodigo) throws ExceptionValidacion
	{
		if (!codigos.add(aCodigo))
			{
			throw new ExceptionValidacion(null, "Codigo duplicado: " + aCodigo);
			}
	}

	public void setSesion(ISesion aSesion)
	{
		sesion = aSesion;
	}

	public Writer getWriter()
	{
		return writer;
	}
}
