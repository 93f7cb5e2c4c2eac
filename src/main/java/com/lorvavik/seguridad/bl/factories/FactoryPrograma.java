/*
 * Fills a program from one record. Its code, icon id and both descriptions are copied from
 * columns, its program type is set as a proxy from the session's TipoPrograma server by
 * oid_tipo_prog, and the program is then passed to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bm.Programa;

public class FactoryPrograma extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		Programa newPrograma = (Programa) server.getObjectForView( db.getInteger("oid_prog") );
		newPrograma.setCodigo( db.getString("codigo") );
		newPrograma.setIcon( db.getString( "id_icono" ) );
		// Both description setters take null as their first argument, the same call shape
		// FactoryMenu uses.
		newPrograma.setDescripcion( null, db.getString("descripcion") );
		newPrograma.setDescripcionAbr( null, db.getString("desc_abrev") );
		com.lorvavik.framework.da.IObjectServer sTipoPrograma =
				sesion.getObjectServer( TipoPrograma.class );
		TipoPrograma tipoProg = (TipoPrograma) sTipoPrograma.getObjectProxy( db.getInteger("oid_tipo_prog" ) );
		newPrograma.setTipoPrograma( tipoProg );
		notificar( newPrograma );
	}

}
