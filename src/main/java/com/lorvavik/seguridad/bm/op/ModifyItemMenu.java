package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.Programa;

public class ModifyItemMenu extends Operation {
        
    static Class claseItemMenu;
    static Class claseMenu;
    static Class clasePrograma;
	
    public Integer execute(MapDS parametros) throws Exception {

        /** obtengo el item de menu **/
        ISesion	x	=	sesion;
        Class	c	=	claseItemMenu;	if	(	c	==	null)	{	try	{
            c	=	Class.forName("com.lorvavik.seguridad.bl.ItemMenu");	}	
            catch	(ClassNotFoundException	e)	{	throw new NoClassDefFoundError(e.getMessage());	
        }		claseItemMenu	=	c;	}
        IObjectServer server = x.getObjectServer(c);
        ItemMenu item = (ItemMenu)server.getObjectByOID(parametros.getInteger("OIDItemMenu"));

		/** obtengo el hijo a agregar**/
		x = sesion;
		c =	claseMenu;	if (c == null) { try { c = Class.forName("com.lorvavik.seguridad.bm.Menu"); 
			} catch (ClassNotFoundException e) { 
				throw new NoClassDefFoundError(e.getMessage()); 
			} 
			claseMenu = c; 
		}
		server = x.getObjectServer(c);

		if (parametros.containsKey("OIDProgHijo")){
			//nuevo programa
			Integer oidProg = parametros.getInteger("OIDProgHijo");
			
			x = sesion;
			c =	clasePrograma;
			if (c == null) { try { c = Class.forName("com.lorvavik.seguridad.bm.Programa"); }
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				clasePrograma = c;
			}
				server = x.getObjectServer(c);
				Programa prog = (Programa)server.getObjectByOID(oidProg);
				item.setHijo(prog);
		}
		else{
			//nuevo menu
			Integer oidMenu = parametros.getInteger("OIDMenuHijo");	
			Menu menu = (Menu)server.getObjectByOID(oidMenu);
			item.setHijo(menu);
		}

   		Transaccion tran = new Transaccion(getConnection());
        tran.addObject(item);
		tran.save();
	
        return new Integer(0);
    }
}
