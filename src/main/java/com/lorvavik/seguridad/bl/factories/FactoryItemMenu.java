/*
 * Fills a menu item from one record. The parent menu and the child are set as proxies from the
 * session's object servers, with the child coming from either the Programa server or the Menu
 * server depending on the record. The sequence is then copied and the item is passed to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.IItemMenu;
import com.lorvavik.seguridad.bm.Menu;

public class FactoryItemMenu extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		ItemMenu newItemMenu = (ItemMenu) server.getObjectForView( db.getInteger("oid_item_men") );
		// The Menu server is kept in osMenu because it is used to look up the parent and, when
		// there is no program oid, the child as well.
		com.lorvavik.framework.da.IObjectServer osMenu =
				sesion.getObjectServer( Menu.class );
		newItemMenu.setMenuPadre( (Menu) osMenu.getObjectProxy( db.getInteger("oid_me_padre") ) );

		// El hijo es un programa si hay oid de programa; si no, es un submenú.
		if ( db.getInteger( "oid_prog" ).intValue() != 0 )
		{
			com.lorvavik.framework.da.IObjectServer osProg =
				sesion.getObjectServer( com.lorvavik.seguridad.bm.Programa.class );
			newItemMenu.setHijo( (IItemMenu) osProg.getObjectProxy( db.getInteger("oid_prog") ) );
		}
		else
			newItemMenu.setHijo( (IItemMenu) osMenu.getObjectProxy( db.getInteger("oid_me_hijo") ) );
		newItemMenu.setSecuencia( db.getInteger("secu") );
		notificar( newItemMenu );

		}

}
