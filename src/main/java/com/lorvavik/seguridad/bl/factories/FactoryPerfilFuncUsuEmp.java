/*
 * Links a user-company pair to a functional profile. The link object comes from this factory's
 * server by OID_FUN_USU_EMP, and the UsuarioEmpresa and PerfilFuncional it points to are set as
 * proxies obtained through the session's object server for each class.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.PerfilFuncUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.PerfilFuncional;

public class FactoryPerfilFuncUsuEmp extends Factory
{
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy del perfil funcional del usuario por empresa.
		PerfilFuncUsuEmp persis = (PerfilFuncUsuEmp) server.getObjectForView( db.getInteger( "OID_FUN_USU_EMP" ) );
		com.lorvavik.framework.da.IObjectServer sUsuarioEmpresa =
				sesion.getObjectServer( UsuarioEmpresa.class );
		// Only the oid of the user-company pair is read from this record, and none of its other
		// data are filled here.
		UsuarioEmpresa usuEmp =  (UsuarioEmpresa) sUsuarioEmpresa.getObjectProxy( db.getInteger( "OID_USU_EMP" ) );
		persis.setUsuarioEmpresa( usuEmp );
		com.lorvavik.framework.da.IObjectServer sPerfilFuncional =
				sesion.getObjectServer( PerfilFuncional.class );
		PerfilFuncional perfilFuncional = (PerfilFuncional) sPerfilFuncional.getObjectProxy( db.getInteger( "OID_PER_FUN" ) );
		persis.setPerfilFuncional( perfilFuncional );
		notificar( persis );
	}

}
