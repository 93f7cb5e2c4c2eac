// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.request;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.seguridad.bm.Login;
import com.lorvavik.framework.util.ExceptionDS;

import java.sql.Connection;

/**
 * Sesion de un cliente: su conexion, sus objetos y su login.
 */
public interface ISesion
{
	IObjectServer getObjectServer(Class aClase);

	Connection getConnection() throws ExceptionDS;

	/** Prefijo de la base de seguridad: "" o "nombre.". */
	String getSchemaSeguridad();

	/** Prefijo de la base de la empresa actual: "" o "nombre.". */
	String getSchema() throws ExceptionDS;

	Login getLogin();

	void setLogin(Login aLogin);

	Long getSesionID();

	/** Suelta los objetos de la sesion. */
	void freeResources();
}
