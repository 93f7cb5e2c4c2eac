/*
 * Replaces the child of an existing menu item, chosen by OIDItemMenu, with either a program or a
 * submenu, and saves the item in a transaction on the operation's connection. If OIDProgHijo is
 * present the program wins; otherwise OIDMenuHijo is read.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.Programa;

public class ModifyItemMenu extends Operation {
        
    public Integer execute(MapDS parametros) throws Exception {

        /** obtengo el item de menu **/
        IObjectServer server = sesion.getObjectServer(ItemMenu.class);
        ItemMenu item = (ItemMenu)server.getObjectByOID(parametros.getInteger("OIDItemMenu"));

		/** obtengo el hijo a agregar**/
		server = sesion.getObjectServer(Menu.class);

		// The presence of the key decides the branch. When it is present, OIDMenuHijo is ignored
		// even if it is also sent.
		if (parametros.containsKey("OIDProgHijo")){
			//nuevo programa
			Integer oidProg = parametros.getInteger("OIDProgHijo");
			
				server = sesion.getObjectServer(Programa.class);
				Programa prog = (Programa)server.getObjectByOID(oidProg);
				item.setHijo(prog);
		}
		else{
			//nuevo menu
			Integer oidMenu = parametros.getInteger("OIDMenuHijo");	
			Menu menu = (Menu)server.getObjectByOID(oidMenu);
			item.setHijo(menu);
		}

   		// Only the modified item is added to the transaction, so only it is written by save.
   		Transaccion tran = new Transaccion(getConnection());
        tran.addObject(item);
		tran.save();
	
        return 0;
    }
}
