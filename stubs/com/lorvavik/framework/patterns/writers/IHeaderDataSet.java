// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.patterns.writers;

/**
 * Cabecera de una tabla de respuesta: su nombre y sus campos.
 */
public interface IHeaderDataSet
{
	void setNombreTabla(String aNombre);

	void addCampo(String aNombre, String aTipo, int aLongitud);

	String getNombreTabla();

	String getCamposXML();
}
