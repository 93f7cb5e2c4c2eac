/*
 * Links a user-company pair to a data profile. The link object is fetched from this factory's
 * server by OID_DATOS_USU_EMP, and both sides are set as proxies obtained by their oids in the
 * record, through the session's object server for each class.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.PerfilDatosUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.PerfilDatos;

public class FactoryPerfilDatosUsuEmp extends Factory
{
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy del perfil de datos del usuario por empresa.
		PerfilDatosUsuEmp persis = (PerfilDatosUsuEmp) server.getObjectForView( db.getInteger( "OID_DATOS_USU_EMP" ) );
		com.lorvavik.framework.da.IObjectServer sUsuarioEmpresa =
				sesion.getObjectServer( UsuarioEmpresa.class );
		UsuarioEmpresa usuEmp =  (UsuarioEmpresa) sUsuarioEmpresa.getObjectProxy( db.getInteger( "OID_USU_EMP" ) );
		persis.setUsuarioEmpresa( usuEmp );
		com.lorvavik.framework.da.IObjectServer sPerfilDatos =
				sesion.getObjectServer( PerfilDatos.class );
		PerfilDatos perfilDatos = (PerfilDatos) sPerfilDatos.getObjectProxy( db.getInteger( "OID_PER_DATOS" ) );
		persis.setPerfilDatos( perfilDatos );
		// The object is passed to notificar only after both references are set.
		notificar( persis );
	}

}
