/*
 * Rol is a described entity with an optional parent role and a lazily loaded list of RolUsuario
 * links. Links added with addRolUsuario wait in listRolUsuario until the first read. The first
 * call to getListRolUsuario loads the stored links by role OID and appends the pending ones. save
 * persists the role and every held link, then drops the list so the next read reloads it. The
 * static helpers go the other way: from a user to its RolUsuario links and their roles.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.seguridad.bm.IUsuario;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.seguridad.bl.RolUsuario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rol de usuario
 * 
 */
public class Rol extends Descriptible
	{
	/**
	 * Read through supportRefresh and changed through changePropertyValue, like the other
	 * persistent properties.
	 */
	private Rol rolPadre;
	/**
	 * Null until the first add or read; it holds pending links before loading, and loaded plus
	 * pending links afterwards.
	 */
	private List listRolUsuario;
	/**
	 * True once the stored links have been merged into listRolUsuario.
	 */
	private boolean rolUsuarioLeidos = false;
	
	/**
	 * Constructor
	 *
	 */
	public Rol()	{ super();  }

	/**
	 * Graba
	 * 
	 */
	public void save() throws ExceptionDS 
		{
		super.save();
		if (listRolUsuario != null)
			{
			//Grabo objetos contenidos
			Iterator it = listRolUsuario.iterator();
			while (it.hasNext())
				{
				Persistente per =  (Persistente)it.next();
				per.save();
				}
			//listRolUsuario ha sido grabada por los objetos
			listRolUsuario = null;
			// Clearing both the list and the flag makes the next getListRolUsuario reload from the
			// store, so saved links are not listed twice.
			rolUsuarioLeidos = false;
			}
		}

	/**
	 * Agrega RolUsuario
	 *
	 */
	public void addRolUsuario(Persistente anObject) throws ExceptionDS
		{
		if (listRolUsuario==null) { listRolUsuario = new ArrayList(); }
		// contains uses equals, so adding the same link twice keeps only one entry.
		if (!listRolUsuario.contains(anObject)) { listRolUsuario.add(anObject); }
		}

	/**
	 * Retorna los RolUsuario del rol
	 */
	public List getListRolUsuario() throws ExceptionDS
		{
		if (!rolUsuarioLeidos)
			{
			// Links added before the first read are set aside so that the reload does not lose
			// them.
			List agregados = listRolUsuario;
			IObjectServer sRolUsuario = sesion.getObjectServer(RolUsuario.class);
			listRolUsuario = (List)sRolUsuario.getObjects(RolUsuario.SELECT_BY_ROL,getOIDInteger(),new ListObserver());
			// Pending links equal to loaded ones are dropped first, e.g. loaded [A,B] plus pending
			// [B,C] gives [A,B,C].
			if (agregados != null) { agregados.removeAll(listRolUsuario); listRolUsuario.addAll(agregados); }
			rolUsuarioLeidos = true;
			}
		return listRolUsuario;
		}

	/**
	 * Devuelve el rol padre
	 */
	public Rol getRolPadre() throws ExceptionDS
		{
		supportRefresh();
		return rolPadre;
		}

	/**
	 * Asigna el rol padre
	 */
	public void setRolPadre(Rol aRol) throws ExceptionDS
		{
		// The change is registered before the field is assigned, so the old value passed is still
		// the previous parent.
		changePropertyValue(100,this.rolPadre,aRol,"rolPadre");
		this.rolPadre = aRol;
		}
	/**
	 * Pregunta por roles de usuario
	 */
	public static List getRoles(ISesion aSesion, IUsuario aUsuario) throws ExceptionDS
		{
		List roles = new ArrayList();
		// One role is added per link, in the order the query returns the links.
		Iterator itRolUsuario = getListRolUsuario(aSesion, aUsuario).iterator();
		while (itRolUsuario.hasNext())
			{
			RolUsuario rolUsuario = (RolUsuario)itRolUsuario.next();
			roles.add(rolUsuario.getRol());
			}
		return roles;
		}

	/**
	 * Devuelve los RolUsuario del usuario.-
	 */
	public static List getListRolUsuario(ISesion aSesion, IUsuario aUsuario) throws ExceptionDS
		{
		IObjectServer iRolUsuario = aSesion.getObjectServer(RolUsuario.class);
		// The query key is the user object itself, whereas the instance method queries by the
		// role's OID.
		return (List)iRolUsuario.getObjects(RolUsuario.SELECT_BY_USUARIO,aUsuario, new ListObserver());
		}
	}
