/*
 * Functional profile that answers permission checks and stores pending inclusions. isPermitido
 * asks the session's object server for an ItemMenuInc or AccionInc that matches this profile and
 * the given item, or program and action, and counts any non-null result as allowed. addMenu and
 * addAccion queue inclusions in one shared list, which save writes after the profile itself.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.AccionInc;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuInc;
import com.lorvavik.seguridad.da.DBAccionInc;
import com.lorvavik.seguridad.da.DBItemMenuInc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PerfilFuncional extends Descriptible{

	/**
	 * Holds both ItemMenuInc and AccionInc objects waiting for save, where they are handled only
	 * as Persistente.
	 */
	private List menu = new ArrayList();

  public boolean isPermitido(ItemMenu aItemMenu) throws ExceptionDS{
  	boolean           permitido = false;
  	Map        cond      = new HashMap();
  	cond.put("PerfilFuncional",this);
  	cond.put("ItemMenu",aItemMenu);
		IObjectServer sItemMenuInc = sesion.getObjectServer(ItemMenuInc.class);
		ItemMenuInc itemMenuInc = (ItemMenuInc)sItemMenuInc.getObjects(DBItemMenuInc.SELECT_INCLUIDO,cond,new ObjectObserver());
  	// A found inclusion record means the item is allowed; no record leaves the default of false.
  	if (itemMenuInc != null){
  		permitido = true;
  	}
  	return permitido;
  }

	/**
	 * Same check for an action on a program, using a three-key condition map with
	 * DBAccionInc.SELECT_INCLUIDO.
	 */
	public boolean isPermitido(Programa aPrograma,Accion aAccion) throws ExceptionDS{
		boolean           permitido = false;
		Map        cond      = new HashMap();
		cond.put("PerfilFuncional",this);
		cond.put("Programa",aPrograma);
		cond.put("Accion",aAccion);
		IObjectServer sAccionInc = sesion.getObjectServer(AccionInc.class);
		AccionInc accionInc = (AccionInc)sAccionInc.getObjects(DBAccionInc.SELECT_INCLUIDO,cond,new ObjectObserver());
		if (accionInc != null){
			permitido = true;
		}
		return permitido;
	}

  public void addMenu(ItemMenuInc aItemMenuInc) throws ExceptionDS {
    menu.add(aItemMenuInc);
  }

  /**
   * Actions go into the same list as menu items, so save writes both kinds in the order they were
   * added.
   */
  public void addAccion(AccionInc aAccionInc) throws ExceptionDS {
    menu.add(aAccionInc);
  }

	/**
	 * The profile is saved before its inclusions, and the list is cleared only once every queued
	 * object has been saved.
	 */
	public void save() throws ExceptionDS {
	  super.save();
	  Iterator itMenu = menu.iterator();
	  while (itMenu.hasNext()){
      Persistente persis = (Persistente)itMenu.next();
	    persis.save();
	  }
	  menu.clear();
	}

	public Object getResult(){
	  return null;
	}

	/**
	 * Results reach the caller's observer instead of being returned; the query is SELECT_BY_PERFIL
	 * with this profile as the parameter.
	 */
	public void getMenu(IObserver obs) throws ExceptionDS{
		IObjectServer sItemMenuInc = sesion.getObjectServer(ItemMenuInc.class);
		sItemMenuInc.getObjects(DBItemMenuInc.SELECT_BY_PERFIL,this,obs);
	}
}//PerfilFuncional
