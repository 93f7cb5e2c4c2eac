package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Rol;

public class FactoryRol extends Factory
{
	/**
	Construye a los objetos cuando tenemos una consulta siempre
	al mismo tipo
	de registro.
	@param db El registro con los datos.
	*/
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy del bean de referencia.
		Rol bean = (Rol) server.getObjectForView( db.getInteger( OID_ROL ) );

		// Obtengo el oid del Rol padre.
		Integer oidRol = db.getInteger( OID_ROL_PADRE );

		// An oid_rol_padre of zero means the role has no parent, so setRolPadre is not called.
		if ( oidRol.intValue() != 0 )
		{
			com.lorvavik.framework.da.IObjectServer rolPadreServer =
				sesion.getObjectServer( Rol.class );

			Rol rolPadre =( Rol )rolPadreServer.getObjectProxy( oidRol );

			bean.setRolPadre( rolPadre );
		}

		bean.setCodigo(db.getString(CODIGO ));
		bean.setDescripcion(db.getString(DESCRIPCION ));

		// Only an inactive row changes state. An active row calls nothing here.
		if (!db.getSimpleBoolean(ACTIVO )) bean.setInactivo();

		// Notified after the parent, code, description and active state have been applied.
		notificar( bean );
	}

	/**
	Nombres de las columnas del registro.
	*/
  	private static final String OID_ROL = "oid_rol";
  	private static final String OID_ROL_PADRE = "oid_rol_padre";
  	private static final String CODIGO = "codigo";
  	private static final String DESCRIPCION = "descripcion";
  	private static final String ACTIVO = "activo";

}
