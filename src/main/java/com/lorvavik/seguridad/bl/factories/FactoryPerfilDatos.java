/*
 * Fills a data profile, fetched from this factory's server by oid_per_datos, with its code, its
 * description and the sin_res column read as a boolean, then passes it to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilDatos;

public class FactoryPerfilDatos extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		PerfilDatos newPerfilDatos = (PerfilDatos) server.getObjectForView( db.getInteger("oid_per_datos") );
		newPerfilDatos.setCodigo( db.getString("codigo") );
		newPerfilDatos.setDescripcion( db.getString("descripcion") );
		newPerfilDatos.setSinRestriccion( db.getBoolean("sin_res") );
		notificar( newPerfilDatos );
	}

}
