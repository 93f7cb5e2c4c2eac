/*
 * Fills a company object, fetched from this factory's server by the oid_empresa column, with its
 * code, business name and database schema from the same record, then passes it to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Empresa;

public class FactoryEmpresa extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		Empresa newEmpresa = (Empresa) server.getObjectForView( db.getInteger("oid_empresa") );
		newEmpresa.setCodigo( db.getString("codigo") );
		newEmpresa.setRazonSocial( db.getString("razon") );
		newEmpresa.setEsquemaDb( db.getString("esquemadb") );
		notificar( newEmpresa );
	}

}
