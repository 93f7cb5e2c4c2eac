package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.IItemMenu;
import com.lorvavik.seguridad.bm.Menu;

public class NewItemMenu extends Operation {

	static Class claseMenu;
	static Class clasePrograma;
	static Class claseItemMenu;
    
	public Integer execute(MapDS parametros) throws Exception {	
		// nuevo elemento
		Integer oidHijo = null;
		IObjectServer serverHijo = null;
        
		if (parametros.containsKey("OIDMenuHijo")) {
			oidHijo = parametros.getInteger("OIDMenuHijo");

			/** obtengo el hijo a agregar**/
			ISesion	x =	sesion;
			Class	c =	claseMenu;
			if (c == null) { try { c = Class.forName("com.lorvavik.seguridad.bm.Menu"); } 
			catch (ClassNotFoundException e) { 
				throw new NoClassDefFoundError(e.getMessage()); 
			} claseMenu = c; 
			}
			serverHijo = x.getObjectServer(c);
		}
         else{
			oidHijo = parametros.getInteger("OIDProgHijo");

			/** obtengo el hijo a agregar**/
			ISesion	x =	sesion;
			Class	c =	clasePrograma;
			if (c == null) { try { c = Class.forName("com.lorvavik.seguridad.bm.Programa"); } 
			catch (ClassNotFoundException e) { 
				throw new NoClassDefFoundError(e.getMessage()); 
			} clasePrograma = c; 
        	}
			serverHijo = x.getObjectServer(c);
         }   
        /** Obtengo el oid del Padre **/
        Integer oidMenuPadre = parametros.getInteger("OIDMenuPadre");

        /** Obtengo la Secuencia **/
        Integer secuencia = parametros.getInteger("secu");
        
		/** creo el item de menu **/
		ISesion	x = sesion;
		Class	c =	claseItemMenu;	if	(	c	==	null)	{	try	{
            c =	Class.forName("com.lorvavik.seguridad.bl.ItemMenu");	}	
            catch	(ClassNotFoundException	e)	{	throw new NoClassDefFoundError(e.getMessage());
        	}	claseItemMenu =	c;
		}
		IObjectServer server = x.getObjectServer(c);

        ItemMenu item = (ItemMenu)server.getNewObject();
        item.setSecuencia(secuencia);
        
		/** obtengo el padre **/
		x = sesion;
		c =	claseMenu;
		if (c == null) { try { c = Class.forName("com.lorvavik.seguridad.bm.Menu"); }
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			claseMenu = c;
		}
        server = x.getObjectServer(c);
        Menu padre = (Menu)server.getObjectByOID(oidMenuPadre);
        item.setMenuPadre(padre);  
		
		IItemMenu hijo = (IItemMenu)serverHijo.getObjectByOID(oidHijo);
		item.setHijo(hijo);
        
        Transaccion tran = new Transaccion(getConnection());
        tran.addObject(item);
        tran.save();
		writer.addTabla("TWork");

		writer.addFila();
		writer.addColumna("oid_item_menu", item.getOIDInteger());
        
		return new Integer(0);
	}
}
