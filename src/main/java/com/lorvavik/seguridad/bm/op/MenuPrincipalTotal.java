/*
 * Builds the full menu tree from the root menu "menu0" without any permission filter. Submenus go
 * to TNiv01 or TNiv02 by depth and programs go to TNiv03, using the same depth-first walk and cont
 * counter as the per-profile version. A TWork table always gets one row carrying the root menu's
 * OID, or 0 when no root menu exists, in which case the level tables stay empty.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.XMLTableMaker;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.Menu;

import java.util.Iterator;

public class MenuPrincipalTotal extends Operation {
        
    private int cont = 0;
    private XMLTableMaker niv01 = new XMLTableMaker("TNiv01", this);
    private XMLTableMaker niv02 = new XMLTableMaker("TNiv02", this);
    private XMLTableMaker niv03 = new XMLTableMaker("TNiv03", this);
    /**
     * Single-row table that tells the caller which root menu the level tables were built from.
     */
    private XMLTableMaker tWork = new XMLTableMaker("TWork", this);
    
    public Integer execute(MapDS	parametros) throws Exception {
        
        /** obtengo el menu principal **/
        IObjectServer server = sesion.getObjectServer(Menu.class);
        
        Menu principal = (Menu)server.getObjectByCodigo("menu0");
        // The row is opened before the walk, and its only column is filled after it.
        tWork.addFila();
		if (principal != null){
        	armarMenu(principal, 0);
        	tWork.addColumna("oid_menu",principal.getOIDInteger());
		}else
			tWork.addColumna("oid_menu",0);
        
        return 0;
    }
    
    private void armarMenu(Menu aMenu, int aOidItemPadre) throws ExceptionDS {
        Iterator it = aMenu.getItems().iterator();

        while (it.hasNext()) {
            ItemMenu im = (ItemMenu)it.next();
            
            if (im.isMenu())  {
                // cont counts the submenu depth, so addMenu sees 1 for children of menu0 and 2 for
                // the next level.
                cont ++;
                addMenu(im, aOidItemPadre);
                armarMenu(im.getMenu(), im.getOID());
                cont -- ;
            }
            else {
                addPrograma(im, aOidItemPadre);
            }
        }
    }
    
    /**
     * No duplicate check here: every program item in the tree produces one niv03 row, with
     * idNivelAnt set to the OID of its parent item, or 0 at the top.
     */
    private void addPrograma(ItemMenu aItemMenu, int aOidItemPadre) throws ExceptionDS {
        niv03.addFila();
        niv03.addColumna("codigo", aItemMenu.getPrograma().getCodigo());
        niv03.addColumna("desc_icono", aItemMenu.getPrograma().getDescripcion(null));
        niv03.addColumna("descripcion", aItemMenu.getPrograma().getDescripcion(null));
        niv03.addColumna("idIcono", aItemMenu.getPrograma().getIcon());
        niv03.addColumna("oid_programa", aItemMenu.getPrograma().getOIDInteger());
        niv03.addColumna("secu", aItemMenu.getSecuencia());
        niv03.addColumna("oid_item", aItemMenu.getOIDInteger());            
        niv03.addColumna("idNivel",aItemMenu.getOIDInteger());
        niv03.addColumna("idNivelAnt", aOidItemPadre);
    }
    
    private void addMenu(ItemMenu aItemMenu, int aOidItemPadre) throws ExceptionDS {

        XMLTableMaker niv = null;
        
        // Depth 1 writes to niv01 and depth 2 to niv02. Both share the column layout written
        // below.
        switch (cont)
		{
			case 1:
				niv = niv01;
				break;
			case 2:
				niv = niv02;
				break;
	   }
       niv.addFila();
       niv.addColumna("codigo", aItemMenu.getMenu().getCodigo());
       niv.addColumna("desc_icono", aItemMenu.getMenu().getDescripcion(null));
       niv.addColumna("descripcion", aItemMenu.getMenu().getDescripcion(null));
       niv.addColumna("idIcono", aItemMenu.getMenu().getIcon());
       niv.addColumna("oid_menu", aItemMenu.getMenu().getOIDInteger());
       niv.addColumna("secu", aItemMenu.getSecuencia());
       niv.addColumna("oid_item", aItemMenu.getOIDInteger());            
       niv.addColumna("idNivel",aItemMenu.getOIDInteger());
       niv.addColumna("idNivelAnt", aOidItemPadre);
		
    }
    
}
