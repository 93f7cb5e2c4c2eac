// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.request;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.ObjectServer;
import com.lorvavik.framework.seguridad.bm.IDatabase;
import com.lorvavik.framework.seguridad.bm.Login;
import com.lorvavik.framework.util.ExceptionDS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sesion: una conexion JDBC, un object server por clase, el login y su ultimo acceso.
 */
public class SesionJKT implements ISesion
{
	private final Long id;
	private final Map<Class, IObjectServer> servidores = new HashMap<Class, IObjectServer>();
	private Connection conexion;
	private Login login;
	private Date lastAccess = new Date();

	public SesionJKT(Long aId)
	{
		id = aId;
	}

	public IObjectServer getObjectServer(Class aClase)
	{
		return servidores.computeIfAbsent(aClase, c -> new ObjectServer(c, this));
	}

	public Connection getConnection() throws ExceptionDS
	{
		try
			{
			if (conexion == null)
				{
				Aplicacion aplicacion = Aplicacion.getAplicacion();
				conexion = DriverManager.getConnection(aplicacion.getParametro("jdbc.url"),
					aplicacion.getParametro("jdbc.user"), aplicacion.getParametro("jdbc.password"));
				}
			return conexion;
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e, null);
			}
	}

	public String getSchemaSeguridad()
	{
		return Aplicacion.getAplicacion().getParametro("schema.seguridad");
	}

	public String getSchema() throws ExceptionDS
	{
		IDatabase empresa = login == null ? null : login.getCurrentEmpresa();
		String schema = empresa == null ? null : empresa.getSchema();
		return schema == null || schema.isEmpty() ? "" : schema + ".";
	}

	public Login getLogin()
	{
		return login;
	}

	public void setLogin(Login aLogin)
	{
		login = aLogin;
	}

	public Long getSesionID()
	{
		return id;
	}

	public void freeResources()
	{
		servidores.clear();
	}

	public Date getLastAccess()
	{
		return lastAccess;
	}

	public void setLastAccess(Date aFecha)
	{
		lastAccess = aFecha;
	}

	/** Cierra la conexion de la sesion liberada. */
	public void cerrar()
	{
		freeResources();
		login = null;
		try
			{
			if (conexion != null) { conexion.close(); }
			}
		catch (SQLException e)
			{
			// la conexion ya no se usa
			}
		conexion = null;
	}
}
