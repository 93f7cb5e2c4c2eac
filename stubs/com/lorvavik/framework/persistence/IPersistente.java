// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

/**
 * Objeto que se graba en la base por medio de su clase DB.
 */
public interface IPersistente
{
	int getOID();
}
