package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/***********************************************************************
 * Clase que define a los objetos de ItemMenuInc
 ***********************************************************************/
public class ItemMenuInc extends Persistente {

  /**
   * Variable de tipo PerfilFuncional
   * @see ItemMenuInc.getPerfilFuncional()
   * @see ItemMenuInc.setPerfilFuncional(PerfilFuncional)
  */
private PerfilFuncional perfilFuncional;

  /**
   * Variable de tipo ItemMenu
   * @see ItemMenuInc.getItemMenu()
   * @see ItemMenuInc.setItemMenu(ItemMenu)
  */
private ItemMenu itemMenu;


/**
 * Metodo de acceso a la variable perfilFuncional
 * @return perfilFuncional - Variable de tipo PerfilFuncional
 * @see ItemMenuInc.perfilFuncional
 */
  public PerfilFuncional getPerfilFuncional() throws ExceptionDS
  {
  // Each getter calls supportRefresh before returning the field.
  super.supportRefresh();
  return perfilFuncional;
  }

/**
 * Metodo de asignacion a la variable perfilFuncional
 * @see ItemMenuInc.perfilFuncional
  */
public void setPerfilFuncional(PerfilFuncional aObj) throws ExceptionDS
  {
  // Same fields as ItemMenuExc, but ItemMenu.isIncluido consults only exclusions, not these rows.
  this.changePropertyValue(100, this.perfilFuncional, aObj, "Perfil Funcional");
  this.perfilFuncional = aObj;
  }

/**
 * Metodo de acceso a la variable itemMenu
 * @return itemMenu - Variable de tipo ItemMenu
 * @see ItemMenuInc.itemMenu
 */
  public ItemMenu getItemMenu() throws ExceptionDS
  {
  super.supportRefresh();
  return itemMenu;
  }

/**
 * Metodo de asignacion a la variable itemMenu
 * @see ItemMenuInc.itemMenu
  */
public void setItemMenu(ItemMenu aObj) throws ExceptionDS
  {
  // Code 100; the old reference is passed before the field is replaced.
  this.changePropertyValue(100, this.itemMenu, aObj, "Item de Menu");
  this.itemMenu = aObj;
  }



}
