/*
 * Builds a flat PerfilFuncDet dataset describing the whole menu tree, from the menu0 root down to
 * each program and the actions of its program type, and marks what the requested functional
 * profile permits. execute loads the profile and the root and writes the root row. armarMenu then
 * walks the tree depth first: submenus go through addMenu and recursion, and programs go through
 * addPrograma and addAcciones. Rows are linked through id and id_padre, and the fields oidPerfil,
 * perfil and idAccion are set or advanced during execute and read by every helper.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.patterns.writers.HeaderDataSet;
import com.lorvavik.framework.patterns.writers.IHeaderDataSet;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.TipoProgramaDet;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.da.DBTipoProgramaDet;

import java.util.Iterator;
import java.util.List;

public class TraerPerfilFuncionalMenu extends Operation 
{
  /**
   * Copied into every row as oid_perfil; 0 means no profile was requested.
   */
  private Integer oidPerfil = null;
  /**
   * Stays null when oid_perfil is 0, and every row then gets selected false.
   */
  private PerfilFuncional perfil = null;
  private Menu principal = null;
  /**
   * Only ever decremented, so action rows get -1, -2, -3 and so on across all programs in one
   * execute, and no two action rows share an id.
   */
  private int idAccion = 0;
  
  public Integer execute(MapDS aParam) throws Exception 
  {
    oidPerfil = aParam.getInteger("oid_perfil");
    // Si viene el oid del perfil
    if (oidPerfil.intValue() != 0)
    {
      IObjectServer sPerfilFuncional = sesion.getObjectServer(PerfilFuncional.class);      
      // The lookup runs only for a non-zero oid; with 0 the dataset is the bare menu tree with
      // nothing selected.
      perfil = (PerfilFuncional)sPerfilFuncional.getObjectByOID(aParam.getInteger("oid_perfil"));
    }
    // Obtener el menu principal
    IObjectServer server = sesion.getObjectServer(Menu.class);
    // Without the menu0 root there is no tree to walk, so the operation fails with a validation
    // error.
    this.principal = (Menu) server.getObjectByCodigo("menu0");
    if (this.principal == null)
      throw new ExceptionValidacion(null, "No se encontro primer nodo del menu (menu0).");
    // Iniciar el dataset
    writer.addTabla(getHeaderDataSet());
    // Cargar el datase
    writer.addFila();
    writer.addColumna("oid_perfil", oidPerfil);
    writer.addColumna("oid_item_menu", 0);
    writer.addColumna("oid", this.principal.getOID());
    writer.addColumna("codigo", this.principal.getCodigo());
    writer.addColumna("descripcion", this.principal.getDescripcion(null));
    writer.addColumna("oid_menu_padre", 0);
    writer.addColumna("codigo_padre", "");
    // The root gets the fixed id 87 and parent 0, and the same 87 is passed to armarMenu so the
    // root's direct children point at this row.
    writer.addColumna("id", 87);
    writer.addColumna("id_padre", 0);
    writer.addColumna("selected", true);
    // Cargar el menu
    armarMenu(this.principal, 87);
    
    return 0;
    
  }
  
  private void armarMenu(Menu aMenu, int aOidItemMenuPadre) throws ExceptionDS
  {
    // aOidItemMenuPadre is the id of the row that stands for aMenu, so every row written for its
    // items uses it as id_padre. A submenu passes down its own item OID, which is also the id
    // addMenu wrote for it. Example: under root 87, a submenu item with OID 12 gets id 12 and
    // id_padre 87, and a program item inside it with OID 30 gets id 30 and id_padre 12.
    Iterator itItemMenu = aMenu.getItems().iterator();
    while (itItemMenu.hasNext())
    {
      ItemMenu itemMenu = (ItemMenu) itItemMenu.next();
      if (itemMenu.isMenu())
      {
        //cargar el menu oid, oid padre, id, id padre
        this.addMenu(itemMenu, aOidItemMenuPadre);          
        //cargar submenu
        this.armarMenu(itemMenu.getMenu(), itemMenu.getOID());
      }
      else
      {
        //cargar el nodo (programa)
        this.addPrograma(itemMenu, aOidItemMenuPadre);
        //buscar las acciones para el programa y cargarlas
        this.addAcciones(itemMenu);
      }
    }
  }
  
  private void addMenu(ItemMenu aItemMenu, int aOidItemMenuPadre) throws ExceptionDS 
  {
    // oid and codigo hold the submenu's own values, id holds the item OID, and selected is the
    // profile's permission for this item, or false when no profile is loaded.
    Boolean selected = null; 
    
    writer.addFila();
    writer.addColumna("oid_perfil", oidPerfil);
    writer.addColumna("oid_item_menu", aItemMenu.getOID());
    writer.addColumna("oid", aItemMenu.getMenu().getOID());
    writer.addColumna("codigo", aItemMenu.getMenu().getCodigo());
    writer.addColumna("descripcion", aItemMenu.getMenu().getDescripcion(null));
    writer.addColumna("oid_menu_padre", aItemMenu.getMenuPadre().getOID());
    writer.addColumna("codigo_padre", aItemMenu.getMenuPadre().getCodigo());
    writer.addColumna("id", aItemMenu.getOID());
    writer.addColumna("id_padre", aOidItemMenuPadre);
    if (this.perfil == null)
      selected = false;
    else
      selected = this.perfil.isPermitido(aItemMenu);          
    writer.addColumna("selected", selected);
  }
  private void addPrograma(ItemMenu aItemMenu, int aOidItemMenuPadre) throws ExceptionDS 
  {
    // Same row shape as addMenu, but oid, codigo and descripcion come from the program the item
    // points to.
    Boolean selected = null; 
    // Cargar nodo programa
    writer.addFila();
    writer.addColumna("oid_perfil", oidPerfil);
    writer.addColumna("oid_item_menu", aItemMenu.getOID());
    writer.addColumna("oid", aItemMenu.getPrograma().getOID());
    writer.addColumna("codigo", aItemMenu.getPrograma().getCodigo());
    writer.addColumna("descripcion", aItemMenu.getPrograma().getDescripcion(null));
    writer.addColumna("oid_menu_padre", aItemMenu.getMenuPadre().getOID());
    writer.addColumna("codigo_padre", aItemMenu.getMenuPadre().getCodigo());
    writer.addColumna("id", aItemMenu.getOID());
    writer.addColumna("id_padre", aOidItemMenuPadre);
    if (this.perfil == null)
      selected = false;
    else
      selected = this.perfil.isPermitido(aItemMenu);
    writer.addColumna("selected", selected);
  }
  
  
  private void addAcciones(ItemMenu aItemMenu) throws ExceptionDS 
  {
    // Writes one row per TipoProgramaDet of the program's type, collected into a list by
    // ListObserver first. Action rows have oid_item_menu 0, name the program in oid_menu_padre and
    // codigo_padre, and use the program item's OID as id_padre, which matches the id that
    // addPrograma wrote just before.
    Boolean selected = null;

    // Acciones del tipo de programa
    IObjectServer sTipoProgramaDet = sesion.getObjectServer(TipoProgramaDet.class);
    List lsTipoProgramaDet = (List)sTipoProgramaDet.getObjects(DBTipoProgramaDet.SELECT_BY_TIPO_PROG, aItemMenu.getPrograma().getTipoPrograma(), new ListObserver());
    Iterator itTipoProgramaDet = lsTipoProgramaDet.iterator();
    while (itTipoProgramaDet.hasNext())
    {
      TipoProgramaDet tipoProgDet = (TipoProgramaDet) itTipoProgramaDet.next();
      //cargar accion
      writer.addFila();
      writer.addColumna("oid_perfil", oidPerfil);
      writer.addColumna("oid_item_menu", 0);
      writer.addColumna("oid", tipoProgDet.getAccion().getOID());
      writer.addColumna("codigo", tipoProgDet.getAccion().getCodigo());
      writer.addColumna("descripcion", tipoProgDet.getDescripcion());
      writer.addColumna("oid_menu_padre", aItemMenu.getPrograma().getOID());
      writer.addColumna("codigo_padre", aItemMenu.getPrograma().getCodigo());
      // Pre-decrement, so the first action written gets -1.
      writer.addColumna("id", --idAccion);
      writer.addColumna("id_padre", aItemMenu.getOID());
      if (this.perfil == null)
        selected = false;
      else
        selected = perfil.isPermitido(aItemMenu.getPrograma(), tipoProgDet.getAccion());          
      writer.addColumna("selected", selected);      
    }
  }
  
  private IHeaderDataSet getHeaderDataSet() throws Exception 
  {
    // Declares the ten columns in the same order the rows write them, each with a type name and a
    // size; the Integer columns use size 0.
    IHeaderDataSet headerDataSet =  new HeaderDataSet();

    headerDataSet.setNombreTabla("PerfilFuncDet");
    headerDataSet.addCampo("oid_perfil", "Integer", 0);
    headerDataSet.addCampo("oid_item_menu", "Integer", 0);
    headerDataSet.addCampo("oid", "Integer", 0);
    headerDataSet.addCampo("codigo", "String", 10);
    headerDataSet.addCampo("descripcion", "String", 50);
    headerDataSet.addCampo("oid_menu_padre", "Integer", 0);
    headerDataSet.addCampo("codigo_padre", "String", 10);
    headerDataSet.addCampo("id", "Integer", 0);
    headerDataSet.addCampo("id_padre", "Integer", 0);
    headerDataSet.addCampo("selected", "Boolean", 10);
            
    return headerDataSet;
  }  
}
