/*
 * Fills a functional profile, fetched from this factory's server by the oid_per_fun column, with
 * the code and description from the same record, then passes it to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilFuncional;

public class FactoryPerfilFuncional extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		PerfilFuncional newPerfilFuncional = (PerfilFuncional) server.getObjectForView( db.getInteger("oid_per_fun") );
		newPerfilFuncional.setCodigo( db.getString("codigo") );
		newPerfilFuncional.setDescripcion( db.getString("descripcion") );
		notificar( newPerfilFuncional );
	}

}
