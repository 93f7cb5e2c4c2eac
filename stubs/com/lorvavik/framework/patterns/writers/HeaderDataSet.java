// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.patterns.writers;

public class HeaderDataSet implements IHeaderDataSet
{
	private String nombre;
	private final StringBuilder campos = new StringBuilder();

	public void setNombreTabla(String aNombre)
	{
		nombre = aNombre;
	}

	public void addCampo(String aNombre, String aTipo, int aLongitud)
	{
		campos.append("<campo nombre=\"").append(Writer.escapar(aNombre)).append("\" tipo=\"")
			.append(Writer.escapar(aTipo)).append("\" longitud=\"").append(aLongitud).append("\"/>");
	}

	public String getNombreTabla()
	{
		return nombre;
	}

	public String getCamposXML()
	{
		return campos.toString();
	}
}
