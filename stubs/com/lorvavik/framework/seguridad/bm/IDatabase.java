// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.seguridad.bm;

import com.lorvavik.framework.util.ExceptionDS;

/**
 * Empresa con la que trabaja una sesion.
 */
public interface IDatabase
{
	String getSchema() throws ExceptionDS;
}
