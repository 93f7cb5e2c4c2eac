// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base de las clases DB: el SQL de una clase persistente.
 */
public abstract class DBBase
{
	protected ISesion sesion;

	public void setSesion(ISesion aSesion)
	{
		sesion = aSesion;
	}

	protected abstract void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS;

	protected abstract void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS;

	protected abstract void delete(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS;

	protected abstract PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones)
		throws SQLException, ExceptionDS;

	/** El stand-in tiene todas las tablas en la base de seguridad. */
	protected String getSchema() throws SQLException
	{
		return getSchemaSeguridad();
	}

	/** Prefijo de la base de seguridad: "" o "nombre.". */
	protected String getSchemaSeguridad() throws SQLException
	{
		return sesion.getSchemaSeguridad();
	}

	protected PreparedStatement getPreparedStatement(Connection aCon, String aSQL) throws SQLException
	{
		return aCon.prepareStatement(aSQL);
	}

	/** Un OID nuevo: MAX(num)+1 de la tabla JKNUM + nombre de la clase DB, que queda insertado. */
	protected int getOID() throws ExceptionDS
	{
		try
			{
			String numerador = getSchemaSeguridad() + "JKNUM" + getClass().getSimpleName();
			Connection con = sesion.getConnection();
			int oid;
			try (PreparedStatement ps = con.prepareStatement("SELECT MAX(num) FROM " + numerador);
				 ResultSet rs = ps.executeQuery())
				{
				rs.next();
				oid = rs.getInt(1) + 1;
				}
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + numerador + " (num) VALUES (?)"))
				{
				ps.setInt(1, oid);
				ps.executeUpdate();
				}
			return oid;
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e, null);
			}
	}
}
