// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.ObjectObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Objeto persistente: nuevo, proxy (solo se conoce su OID) o cargado; marcado
 * para actualizar o para borrar. Lo crea el object server de su clase.
 */
public class Persistente implements IPersistente
{
	protected ISesion sesion;

	ObjectServer server;
	final List<VetoableChangeListener> reglas = new ArrayList<VetoableChangeListener>();
	Integer oid;
	boolean nuevo;
	boolean cargado;
	/** La factory lo esta llenando: los cambios no pasan por las reglas. */
	boolean llenando;
	private boolean paraActualizar;
	private boolean paraBorrar;

	public ISesion getSesion()
	{
		return sesion;
	}

	public int getOID()
	{
		return oid == null ? 0 : oid.intValue();
	}

	/** null mientras es nuevo. */
	public Integer getOIDInteger()
	{
		return nuevo ? null : oid;
	}

	public boolean isNew()
	{
		return nuevo;
	}

	public boolean isForUpdate()
	{
		return paraActualizar;
	}

	public void setForUpdate()
	{
		paraActualizar = true;
	}

	public void setForDelete()
	{
		paraBorrar = true;
	}

	/** Un proxy se carga una vez (select 1 por su OID). */
	public void supportRefresh() throws ExceptionDS
	{
		if (nuevo || cargado || llenando) { return; }
		if (server.getObjects(1, oid, new ObjectObserver()) == null)
			{
			throw new ExceptionDS(null, "No existe " + getClass().getSimpleName() + " con OID " + oid);
			}
	}

	/**
	 * Pasa el cambio de la propiedad id a las reglas de negocio del objeto (un veto es
	 * ExceptionValidacion) y marca para actualizar si el valor cambio.
	 */
	public void changePropertyValue(int id, Object viejo, Object nuevo, String nombre) throws ExceptionValidacion
	{
		if (llenando) { return; }
		PropertyChangeEvent evt = new PropertyChangeEvent(this, String.valueOf(id), viejo, nuevo);
		for (VetoableChangeListener regla : reglas)
			{
			try
				{
				regla.vetoableChange(evt);
				}
			catch (PropertyVetoException e)
				{
				throw new ExceptionValidacion(e, e.getMessage());
				}
			}
		if (!this.nuevo && !Objects.equals(viejo, nuevo)) { paraActualizar = true; }
	}

	/** Borra, inserta con un OID nuevo o actualiza, por la clase DB de su clase. */
	public void save() throws ExceptionDS
	{
		DBBase db = server.getDB();
		try
			{
			if (paraBorrar)
				{
				if (!nuevo) { db.delete(sesion.getConnection(), this); }
				}
			else if (nuevo)
				{
				oid = Integer.valueOf(db.getOID());
				db.insert(sesion.getConnection(), this);
				nuevo = false;
				cargado = true;
				server.registrar(this);
				}
			else if (paraActualizar)
				{
				db.update(sesion.getConnection(), this);
				}
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e, null);
			}
		paraActualizar = false;
		paraBorrar = false;
	}
}
