// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.util.ExceptionDS;

/**
 * Objeto con codigo y descripcion.
 */
public interface IDescriptible
{
	String getCodigo() throws ExceptionDS;

	String getDescripcion() throws ExceptionDS;
}
