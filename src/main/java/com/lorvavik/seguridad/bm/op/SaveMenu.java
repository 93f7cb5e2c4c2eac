/*
 * Creates or updates a Menu from the request parameters, saves it in its own transaction and
 * writes its OID to a one-row TWork table in the reply.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Menu;

public class SaveMenu extends Operation
{
	public Integer execute(MapDS aParam) throws Exception
	{
		IObjectServer server = sesion.getObjectServer(Menu.class);
		Menu menu;
		
		Integer oid = aParam.getInteger("oid");
		menu = (Menu)server.getObjectForSave(oid);

		menu.setCodigo(aParam.getString("codigo"));
		menu.setDescripcion(null, aParam.getString("descripcion"));
		menu.setIcon(aParam.getString("IdIcono"));
		menu.setDescripcionAbr(null, aParam.getString("descAbrev"));

		Transaccion tran = new Transaccion(this.getConnection());
		tran.addObject(menu);
		tran.save();
		// The OID is written after tran.save(), so the reply carries the menu's OID as it stands
		// after saving.
		this.writer.addTabla("TWork");
		this.writer.addFila();
		this.writer.addColumna("oid_menu", menu.getOIDInteger());

		return 0;
	}

}
