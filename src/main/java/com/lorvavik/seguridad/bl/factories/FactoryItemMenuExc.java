package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuExc;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/**
 * Builds ItemMenuExc objects. One row ties a functional profile to a menu item and is keyed by
 * OID_ME.
 */
public class FactoryItemMenuExc extends Factory
{
	/**
	Construye a los objetos cuando tenemos una consulta siempre al mismo tipo
	de registro.
	@param db Registro con los datos.
	*/
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy del ítem de menú excluido.
		ItemMenuExc persis = (ItemMenuExc) server.getObjectForView( db.getInteger( "OID_ME" ) );
		com.lorvavik.framework.da.IObjectServer perfilFuncionalServer =
										   sesion.getObjectServer( PerfilFuncional.class );
		PerfilFuncional perfilFuncional = (PerfilFuncional) perfilFuncionalServer.getObjectProxy( db.getInteger( "OID_PER_FUN" ) );
		persis.setPerfilFuncional( perfilFuncional );
		com.lorvavik.framework.da.IObjectServer itemMenuServer =
										   sesion.getObjectServer( ItemMenu.class );
		// The item column for exclusion rows is OID_ITEM_MEN, so the query must return that exact
		// name.
		ItemMenu itemMenu = (ItemMenu) itemMenuServer.getObjectProxy( db.getInteger( "OID_ITEM_MEN" ) );
		persis.setItemMenu( itemMenu );
		// Notified after both links are set.
		notificar( persis );
	}

}
