/*
 * Creates a new menu item under the parent menu OIDMenuPadre, at the position given by "secu",
 * whose child is either a submenu (OIDMenuHijo) or a program (OIDProgHijo). The item is saved in a
 * transaction, and its OID is returned in a one-row TWork table.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.IItemMenu;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.Programa;

public class NewItemMenu extends Operation {

	public Integer execute(MapDS parametros) throws Exception {	
		// nuevo elemento
		Integer oidHijo = null;
		IObjectServer serverHijo = null;
        
		// Here the submenu key is checked first: when both keys are sent, the menu is used and the
		// program OID is ignored.
		if (parametros.containsKey("OIDMenuHijo")) {
			oidHijo = parametros.getInteger("OIDMenuHijo");

			/** obtengo el hijo a agregar**/
			serverHijo = sesion.getObjectServer(Menu.class);
		}
         else{
			oidHijo = parametros.getInteger("OIDProgHijo");

			/** obtengo el hijo a agregar**/
			serverHijo = sesion.getObjectServer(Programa.class);
         }   
        /** Obtengo el oid del Padre **/
        Integer oidMenuPadre = parametros.getInteger("OIDMenuPadre");

        /** Obtengo la Secuencia **/
        Integer secuencia = parametros.getInteger("secu");
        
		/** creo el item de menu **/
		IObjectServer server = sesion.getObjectServer(ItemMenu.class);

        // getNewObject gives a fresh item. Sequence, parent and child are all set on it before it
        // is saved.
        ItemMenu item = (ItemMenu)server.getNewObject();
        item.setSecuencia(secuencia);
        
		/** obtengo el padre **/
        server = sesion.getObjectServer(Menu.class);
        Menu padre = (Menu)server.getObjectByOID(oidMenuPadre);
        item.setMenuPadre(padre);  
		
		// serverHijo was chosen to match oidHijo, so the lookup returns a Menu or a Programa. Both
		// are handled through IItemMenu.
		IItemMenu hijo = (IItemMenu)serverHijo.getObjectByOID(oidHijo);
		item.setHijo(hijo);
        
        Transaccion tran = new Transaccion(getConnection());
        tran.addObject(item);
        tran.save();
		// The OID is read only after save, so the caller receives the OID of the stored item.
		writer.addTabla("TWork");

		writer.addFila();
		writer.addColumna("oid_item_menu", item.getOIDInteger());
        
		return 0;
	}
}
