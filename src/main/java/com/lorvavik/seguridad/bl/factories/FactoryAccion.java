package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.Accion;

/**
 * Builds Accion objects from rows that carry OID_ACCION, CODIGO and DESCRIPCION.
 */
public class FactoryAccion extends Factory
{
	/**
	Construye a los objetos cuando tenemos una consulta siempre al mismo tipo
	de registro.
	@param db Registro con los datos.
	*/
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy de la acción.
		Accion persis = (Accion) server.getObjectForView( db.getInteger( "OID_ACCION" ) );
		persis.setCodigo( db.getString( "CODIGO" ) );
		persis.setDescripcion( db.getString( "DESCRIPCION" ) );
		// Notified only after both fields are set, so the object is complete when passed on.
		notificar( persis );
	}
}
