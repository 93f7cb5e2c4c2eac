/*
 * Looks up menus by the "codigo" parameter and writes one TWork row per match through the
 * IObserver callback notify. When nothing matches, a single placeholder row with empty texts and
 * zero ids is written, so the caller always gets at least one row with the same columns.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Menu;

public class ObtenerMenu extends Operation implements IObserver {
	
	/**
	 * Starts false and is set only by notify, so after getObjects it tells whether any menu
	 * matched.
	 */
	private boolean encontro;
	
	public Integer execute(MapDS parametros) throws Exception {
		String codigo  = parametros.getString("codigo");
		
		writer.addTabla("TWork");
		
		/** obtengo el Menu **/
		IObjectServer server = sesion.getObjectServer(Menu.class);
		// busqueda por codigo; notify recibe cada resultado
		server.getObjects(2, codigo, this);
		// Placeholder row with the same columns as notify, so readers of TWork need no special
		// case for a missing menu.
		if (!encontro){
			writer.addFila();
			writer.addColumna("descripcion", "");
			writer.addColumna("descAbrev", "");
			writer.addColumna("idIcono", 0);
			writer.addColumna("oid_menu", 0);
		}   
		
		return 0;
	}

	/**
	 * Called by the object server once per menu found, between execute's addTabla and its encontro
	 * check.
	 */
	public void notify(Object objeto) throws ExceptionDS {
		encontro = true;
		Menu menu = (Menu)objeto;
		writer.addFila();
		writer.addColumna("descripcion", menu.getDescripcion(null));
		writer.addColumna("descAbrev", menu.getDescripcionAbr(null));
		writer.addColumna("idIcono", menu.getIcon());
		writer.addColumna("oid_menu", menu.getOIDInteger());
		menu = null;
	}

	/**
	 * All output goes through writer, so there is no result object.
	 */
	public Object getResult() {
		return null;
	}
}
