// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Reglas de negocio de una clase: reciben cada cambio de propiedad (su nombre es el id
 * de la propiedad) y lo vetan si no vale.
 */
public abstract class ReglasNegocio implements VetoableChangeListener
{
	/** Veta un valor nuevo nulo o vacio. */
	protected void validarNoVacio(PropertyChangeEvent evt, String aCampo) throws PropertyVetoException
	{
		Object valor = evt.getNewValue();
		if (valor == null || valor.toString().trim().isEmpty())
			{
			throw new PropertyVetoException("Debe ingresar " + aCampo, evt);
			}
	}

	/** Veta un codigo que ya tiene otro objeto de la clase. */
	protected void validarCodigo(PropertyChangeEvent evt, Class aClase) throws PropertyVetoException
	{
		Persistente objeto = (Persistente) evt.getSource();
		Object otro;
		try
			{
			otro = objeto.getSesion().getObjectServer(aClase).getObjectByCodigo((String) evt.getNewValue());
			}
		catch (ExceptionDS e)
			{
			throw new PropertyVetoException(e.getMessage(), evt);
			}
		if (otro != null && otro != objeto)
			{
			throw new PropertyVetoException("Ya existe el codigo: " + evt.getNewValue(), evt);
			}
	}
}
