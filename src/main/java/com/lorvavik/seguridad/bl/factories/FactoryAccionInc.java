package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.AccionInc;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;

/**
 * Builds AccionInc objects. Each row links one functional profile, one action and one program by
 * oid.
 */
public class FactoryAccionInc extends Factory
{
	/**
	Construye a los objetos cuando tenemos una consulta siempre al mismo tipo
	de registro.
	@param db Registro con los datos.
	*/
	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		// Obtengo el objeto proxy de la acción incluida.
		AccionInc persis = (AccionInc) server.getObjectForView( db.getInteger( "OID_ACCION_INC" ) );
		// Related objects are taken as proxies from the object server of their own class, using
		// the oid in the row.
		com.lorvavik.framework.da.IObjectServer sPerfilFuncional =
				sesion.getObjectServer( PerfilFuncional.class );
		PerfilFuncional perfilFuncional = (PerfilFuncional) sPerfilFuncional.getObjectProxy( db.getInteger( "OID_PER_FUN" ) );
		persis.setPerfilFuncional( perfilFuncional );
		com.lorvavik.framework.da.IObjectServer sAccion =
				sesion.getObjectServer( Accion.class );
		Accion accion = (Accion) sAccion.getObjectProxy( db.getInteger( "OID_ACCION" ) );
		persis.setAccion( accion );
		com.lorvavik.framework.da.IObjectServer sPrograma =
				sesion.getObjectServer( Programa.class );
		Programa programa = (Programa) sPrograma.getObjectProxy( db.getInteger( "OID_PROGRAMA" ) );
		persis.setPrograma( programa );
		// Notified once all three links are set.
		notificar( persis );
	}

}
