/*
 * Fills a menu, fetched from this factory's server by oid_menu, with its description, short
 * description, code and icon id from the record, then passes it to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Menu;

public class FactoryMenu extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		Menu newMenu = (Menu) server.getObjectForView( db.getInteger("oid_menu") );
		newMenu.setDescripcion( null, db.getString("descripcion") );
		newMenu.setDescripcionAbr( null, db.getString("desc_abrev") );
		newMenu.setCodigo( db.getString("codigo") );
		newMenu.setIcon( db.getString("id_Icono") );
		notificar( newMenu );
	}

}
