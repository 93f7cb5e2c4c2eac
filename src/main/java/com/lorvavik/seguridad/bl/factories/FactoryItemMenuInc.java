package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuInc;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/**
 * Builds ItemMenuInc objects. One row ties a functional profile to a menu item and is keyed by
 * OID_MI.
 */
public class FactoryItemMenuInc extends Factory
{
	/**
	Construye a los objetos cuando tenemos una consulta siempre al mismo tipo
	de registro.
	@param db Registro con los datos.
	*/
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy del ítem de menú incluido.
		ItemMenuInc persis = (ItemMenuInc) server.getObjectForView( db.getInteger( "OID_MI" ) );
		com.lorvavik.framework.da.IObjectServer perfilFuncionalServer =
										   sesion.getObjectServer( PerfilFuncional.class );
		PerfilFuncional perfilFuncional = (PerfilFuncional) perfilFuncionalServer.getObjectProxy( db.getInteger( "OID_PER_FUN" ) );
		persis.setPerfilFuncional( perfilFuncional );
		com.lorvavik.framework.da.IObjectServer itemMenuServer =
										   sesion.getObjectServer( ItemMenu.class );
		// The item column for inclusion rows is OID_ITEM_MENU, not OID_ITEM_MEN as in exclusion
		// rows.
		ItemMenu itemMenu = (ItemMenu) itemMenuServer.getObjectProxy( db.getInteger( "OID_ITEM_MENU" ) );
		persis.setItemMenu( itemMenu );
		// Notified after both links are set.
		notificar( persis );
	}

}
