package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/***********************************************************************
 * Clase que define a los objetos de ItemMenuExc
 ***********************************************************************/
public class ItemMenuExc extends Persistente {

  /**
   * Variable de tipo PerfilFuncional
   * @see ItemMenuExc.getPerfilFuncional()
   * @see ItemMenuExc.setPerfilFuncional(PerfilFuncional)
  */
private PerfilFuncional perfilFuncional;

  /**
   * Variable de tipo ItemMenu
   * @see ItemMenuExc.getItemMenu()
   * @see ItemMenuExc.setItemMenu(ItemMenu)
  */
private ItemMenu itemMenu;


/**
 * Metodo de acceso a la variable perfilFuncional
 * @return perfilFuncional - Variable de tipo PerfilFuncional
 * @see ItemMenuExc.perfilFuncional
 */
  public PerfilFuncional getPerfilFuncional() throws ExceptionDS
  {
  // Each getter calls supportRefresh before returning the field.
  super.supportRefresh();
  return perfilFuncional;
  }

/**
 * Metodo de asignacion a la variable perfilFuncional
 * @see ItemMenuExc.perfilFuncional
  */
public void setPerfilFuncional(PerfilFuncional aObj) throws ExceptionDS
  {
  // A row linking a profile to an item makes ItemMenu.isIncluido return false for that profile.
  this.changePropertyValue(100, this.perfilFuncional, aObj, "Perfil Funcional");
  this.perfilFuncional = aObj;
  }

/**
 * Metodo de acceso a la variable itemMenu
 * @return itemMenu - Variable de tipo ItemMenu
 * @see ItemMenuExc.itemMenu
 */
  public ItemMenu getItemMenu() throws ExceptionDS
  {
  super.supportRefresh();
  return itemMenu;
  }

/**
 * Metodo de asignacion a la variable itemMenu
 * @see ItemMenuExc.itemMenu
  */
public void setItemMenu(ItemMenu aObj) throws ExceptionDS
  {
  // Code 100, as in the other association setters; the old reference is passed before the field is
  // replaced.
  this.changePropertyValue(100, this.itemMenu, aObj, "Item de Menu");
  this.itemMenu = aObj;
  }



}
