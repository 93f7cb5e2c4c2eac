/*
 * Persistent menu entry that places a child, either a Menu or a Programa, at a sequence position
 * under a parent Menu. Getters refresh before returning, and setters report the change through
 * changePropertyValue before assigning. isIncluido decides whether a functional profile sees the
 * entry by asking the ItemMenuExc object server for an exclusion; if none is found, the entry is
 * included.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.seguridad.bm.IItemMenu;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;
import com.lorvavik.seguridad.da.DBItemMenuExc;

import java.util.Hashtable;

public class ItemMenu extends Persistente
{
  public Menu menuPadre;
  private IItemMenu hijo;
  
  /**
   * Secuencia del item dentro del menu padre.
   */
  private Integer secuencia;

  /**
   * Variable helper. Contiene el id del menuPadre
   * @see ItemMenu.getOidMenuPadre
   */
  private int oidMenuPadre;


  public Menu getMenuPadre() throws ExceptionDS
  {
	super.supportRefresh();
	return menuPadre;  
  }

  public IItemMenu getHijo() throws ExceptionDS
  {
	super.supportRefresh();
	return hijo;  
  }

  	public Integer getSecuencia() throws ExceptionDS
 	{
	super.supportRefresh();
	return secuencia;
  }
  
  public boolean isMenu(){
  	return hijo instanceof Menu;
  }

  public boolean isIncluido(PerfilFuncional per) throws ExceptionDS
  {
    boolean result = true;
  	// A null profile yields false without touching the session.
  	if(per == null){
		result = false;  		
  	}else
  	{
		Hashtable ht = new Hashtable();
		ht.put("perfil" , per);
		ht.put("menu"	, this);
	  
		ISesion sesion = this.getSesion();
		// The query runs against ItemMenuExc's object server, keyed by the "perfil" and "menu"
		// entries of the hashtable.
		IObjectServer os = sesion.getObjectServer(ItemMenuExc.class);
		// el item esta incluido si no existe una exclusion para el perfil
		Object aObj = os.getObjects(DBItemMenuExc.SELECT_INCLUIDO, ht, new ObjectObserver());
			// Any non-null result, even an empty container, counts as an exclusion.
			if(aObj == null){
				result   = true;
			} else {
		   		result   = false;
		   }
  	}
    return result;
  }

  public Menu getMenu()
  {
  // The cast is unchecked: call it only when isMenu is true, otherwise it throws
  // ClassCastException; a null child returns null.
  return (Menu)this.hijo;    
  }

  public Programa getPrograma()
  {
  return (Programa)this.hijo;    
  }

  public void setMenuPadre(Menu aMenu) throws ExceptionValidacion
  {
    this.changePropertyValue(100,menuPadre,aMenu,"Menu Padre");
    this.menuPadre = aMenu;
  }


  public void setHijo(IItemMenu aHijo) throws ExceptionValidacion
  {
    this.changePropertyValue(100, this.hijo, aHijo, "Item Hijo");
    this.hijo = aHijo;
  }


	public void setSecuencia(Integer aSecuencia) throws ExceptionValidacion
	{
	// Sequence uses code 106, not the 100 that the reference setters share.
	this.changePropertyValue(106, this.secuencia, aSecuencia, "Secuencia");
	this.secuencia = aSecuencia;
	}


  public void setOidMenuPadre(int aOid) throws ExceptionDS
  {
    // Plain assignment with no changePropertyValue call, so this value never passes through the
    // change rules.
    this.oidMenuPadre = aOid;
  }

  public int getOidMenuPadre() throws ExceptionDS
  {
    return oidMenuPadre;
  }


}
