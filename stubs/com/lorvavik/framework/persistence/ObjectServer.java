// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.ObjectObserver;

import java.beans.VetoableChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object server de una clase en una sesion: una instancia por OID. Encuentra las
 * partes de com.lorvavik.X.(bm|bl).Nombre por su nombre: da.DBNombre,
 * bl.factories.FactoryNombre y bl.reglas.RGNombre (o las de la superclase mas cercana).
 */
public class ObjectServer implements IObjectServer
{
	private final Class clase;
	private final ISesion sesion;
	private final DBBase db;
	private final Factory factory;
	private final Class claseReglas;
	private final Map<Integer, Persistente> objetos = new HashMap<Integer, Persistente>();

	public ObjectServer(Class aClase, ISesion aSesion)
	{
		clase = aClase;
		sesion = aSesion;
		try
			{
			db = (DBBase) Class.forName(parte(aClase, "da.DB")).getDeclaredConstructor().newInstance();
			db.setSesion(aSesion);
			factory = (Factory) Class.forName(parte(aClase, "bl.factories.Factory")).getDeclaredConstructor().newInstance();
			factory.server = this;
			factory.sesion = aSesion;
			}
		catch (ReflectiveOperationException e)
			{
			throw new IllegalStateException("Faltan las partes de " + aClase.getName(), e);
			}
		claseReglas = buscarReglas(aClase);
	}

	private static String parte(Class aClase, String aParte)
	{
		String paquete = aClase.getPackage().getName();
		return paquete.substring(0, paquete.lastIndexOf('.') + 1) + aParte + aClase.getSimpleName();
	}

	private static Class buscarReglas(Class aClase)
	{
		for (Class c = aClase; c != null && c != Persistente.class; c = c.getSuperclass())
			{
			try
				{
				return Class.forName(parte(c, "bl.reglas.RG"));
				}
			catch (ClassNotFoundException e)
				{
				// sin reglas propias: las de la superclase
				}
			}
		return null;
	}

	DBBase getDB()
	{
		return db;
	}

	void registrar(Persistente aObjeto)
	{
		if (aObjeto.getOID() > 0) { objetos.put(aObjeto.oid, aObjeto); }
	}

	private Persistente crear()
	{
		try
			{
			Persistente objeto = (Persistente) clase.getDeclaredConstructor().newInstance();
			objeto.sesion = sesion;
			objeto.server = this;
			if (claseReglas != null)
				{
				objeto.reglas.add((VetoableChangeListener) claseReglas.getDeclaredConstructor().newInstance());
				}
			return objeto;
			}
		catch (ReflectiveOperationException e)
			{
			throw new IllegalStateException("No se puede crear " + clase.getName(), e);
			}
	}

	public Object getObjects(int aSelect, Object aCondiciones, IObserver aObserver) throws ExceptionDS
	{
		List<Object> leidos = new ArrayList<Object>();
		try
			{
			PreparedStatement ps = db.prepararSelect(sesion.getConnection(), aSelect, aCondiciones);
			if (ps != null)
				{
				List<Object> anteriores = factory.notificados;
				factory.notificados = leidos;
				try (ResultSet rs = ps.executeQuery())
					{
					Fila fila = new Fila(rs);
					while (rs.next()) { factory.newRecordNotify(fila); }
					}
				finally
					{
					factory.notificados = anteriores;
					ps.close();
					}
				}
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e, null);
			}
		for (Object objeto : leidos) { aObserver.notify(objeto); }
		return aObserver.getResult();
	}

	public Object getObjectProxy(Integer aOID)
	{
		Persistente objeto = objetos.get(aOID);
		if (objeto == null)
			{
			objeto = crear();
			objeto.oid = aOID;
			objetos.put(aOID, objeto);
			}
		return objeto;
	}

	public Object getObjectForView(Integer aOID)
	{
		Persistente objeto = (Persistente) getObjectProxy(aOID);
		objeto.llenando = true;
		return objeto;
	}

	public Object getObjectByOID(Integer aOID) throws ExceptionDS
	{
		if (aOID == null) { return null; }
		Persistente objeto = objetos.get(aOID);
		if (objeto != null && objeto.cargado) { return objeto; }
		return getObjects(1, aOID, new ObjectObserver());
	}

	public Object getObjectByCodigo(String aCodigo) throws ExceptionDS
	{
		return getObjects(2, aCodigo, new ObjectObserver());
	}

	public Object getNewObject()
	{
		Persistente objeto = crear();
		objeto.nuevo = true;
		return objeto;
	}

	public Object getObjectForSave(Integer aOID) throws ExceptionDS
	{
		if (aOID == null || aOID.intValue() == 0) { return getNewObject(); }
		return getObjectByOID(aOID);
	}

	/** La fila actual de una consulta. */
	private static class Fila implements IFactory.IRecord
	{
		private final ResultSet rs;

		Fila(ResultSet aRs)
		{
			rs = aRs;
		}

		public Integer getInteger(String aColumna) throws ExceptionDS
		{
			try { return Integer.valueOf(rs.getInt(aColumna)); }
			catch (SQLException e) { throw new ExceptionDS(e, null); }
		}

		public String getString(String aColumna) throws ExceptionDS
		{
			try { return rs.getString(aColumna); }
			catch (SQLException e) { throw new ExceptionDS(e, null); }
		}

		public Date getDate(String aColumna) throws ExceptionDS
		{
			try { return rs.getDate(aColumna); }
			catch (SQLException e) { throw new ExceptionDS(e, null); }
		}

		public Boolean getBoolean(String aColumna) throws ExceptionDS
		{
			return Boolean.valueOf(getSimpleBoolean(aColumna));
		}

		public boolean getSimpleBoolean(String aColumna) throws ExceptionDS
		{
			try { return rs.getBoolean(aColumna); }
			catch (SQLException e) { throw new ExceptionDS(e, null); }
		}
	}
}
