// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.seguridad.bm;

import com.lorvavik.framework.util.ExceptionDS;

/**
 * Usuario que inicia una sesion.
 */
public interface IUsuario
{
	int getOID();

	String getApeNom() throws ExceptionDS;

	boolean isPassOK(String aPassword);

	boolean isActivo() throws ExceptionDS;

	IDatabase getEmpresaDefault() throws ExceptionDS;
}
