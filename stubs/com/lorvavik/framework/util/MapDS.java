// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Parametros de un pedido: textos por nombre, y las tablas (Tabla) que trae.
 */
public class MapDS extends HashMap<String, Object>
{
	public String getString(String aNombre)
	{
		Object valor = get(aNombre);
		return valor == null ? null : valor.toString();
	}

	public Integer getInteger(String aNombre)
	{
		String valor = getString(aNombre);
		return valor == null || valor.trim().isEmpty() ? null : Integer.valueOf(valor.trim());
	}

	public Long getLong(String aNombre)
	{
		String valor = getString(aNombre);
		return valor == null || valor.trim().isEmpty() ? null : Long.valueOf(valor.trim());
	}

	public Date getDate(String aNombre) throws ExceptionDS
	{
		String valor = getString(aNombre);
		if (valor == null || valor.trim().isEmpty()) { return null; }
		try
			{
			return new SimpleDateFormat("yyyy-MM-dd").parse(valor.trim());
			}
		catch (ParseException e)
			{
			throw new ExceptionValidacion(e, "Fecha invalida en " + aNombre + ": " + valor);
			}
	}

	public Object getObject(String aNombre)
	{
		return get(aNombre);
	}
}
