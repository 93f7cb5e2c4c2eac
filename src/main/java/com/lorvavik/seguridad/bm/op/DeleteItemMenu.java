package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.ItemMenu;

/**
 * DeleteItemMenu se utiliza para eliminar un ItemMenu de base
 * de datos
 * 
 */
public class DeleteItemMenu extends Operation 
	{
	/**
	 * Elimina un ItemMenu
	 * @param parametros <code>OIDItemMenu</code> para borrar
	 */
	public Integer execute(MapDS parametros) throws Exception
		{
		IObjectServer server = sesion.getObjectServer(ItemMenu.class);
		// Expects the oid under the key "OIDItemMenu".
		ItemMenu item = (ItemMenu)server.getObjectByOID(parametros.getInteger("OIDItemMenu"));
		//Lo marco para borrar
		item.setForDelete();
		// setForDelete only marks the item. The row is removed when the transaction saves it.
		Transaccion tran = new Transaccion(this.getConnection());
		tran.addObject(item);
		tran.save();
		return 0;
		}
	}
