/*
 * Menu entry that stores an icon and an abbreviated description besides the inherited description.
 * Saving cascades: when the menu itself is new or marked for update, it is saved first, then each
 * ItemMenu returned by the SELECT_POR_MENU query for this menu is saved.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.da.DBItemMenu;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Menu extends Descriptible implements IItemMenu {

	//Constantes de estados propios de la clase Menu
	public static final int CODIGO      = 20;
	public static final int ICONO       = 21;
	public static final int DESCRIPCION = 22;

	private String       icono      = "";
	private String       descrAbrev = "";

	/**
	 * The locale argument is not used; the same abbreviated text comes back for any locale.
	 */
	public String getDescripcionAbr(Locale aLocale) throws ExceptionDS {
		supportRefresh();
		return descrAbrev;
	}

	public void setDescripcionAbr(Locale aLocale,String aDescripcion) throws ExceptionDS {
		// Uses property id 100 with no label; the old value is passed before the field changes.
		changePropertyValue(100,descrAbrev,aDescripcion,null);
		descrAbrev =aDescripcion;
	}

	public String getDescripcion(Locale aLocale) throws ExceptionDS {
	  return super.getDescripcion();
	}

	public void setDescripcion(Locale aLocale,String aDescripcion) throws ExceptionDS {
	  super.setDescripcion(aDescripcion);
	}

	public String getIcon() throws ExceptionDS {
		supportRefresh();
		return icono;
	}

	public void setIcon(String aIcono) throws ExceptionValidacion {
		changePropertyValue(102,icono,aIcono,"Icono");
		icono = aIcono;
	}

	public void save() throws ExceptionDS {
	  // If the menu is neither new nor marked for update, nothing is saved, and that includes its
	  // items.
	  if (isNew() || isForUpdate()){
	    super.save();
	    // The items are fetched anew through the object server on each save, not held in a field.
	    List listaItemMenu = getItems();
	    Iterator iterItemMenu = listaItemMenu.iterator();
	    while (iterItemMenu.hasNext()){
        ItemMenu itemMenu = (ItemMenu)iterItemMenu.next();
	      itemMenu.save();
	    }
	  }
	}

	/**
	 * Each call runs the query with this menu as the parameter and collects the results through a
	 * new ListObserver.
	 */
	public List getItems() throws ExceptionDS{
		ListObserver obs = new ListObserver();
	  IObjectServer server = sesion.getObjectServer(ItemMenu.class);
		return (List)server.getObjects(DBItemMenu.SELECT_POR_MENU,this,obs);
	}
}
