/*
 * Builds an audit entry for each record passed to newRecordNotify. The entry is fetched from this
 * factory's server by oid_auditoria, its user is set as a proxy from the session's Usuario server,
 * the remaining fields are copied from columns, and the filled entry is passed to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Usuario;

public class FactoryAuditoria extends Factory
{

	public void newRecordNotify ( IFactory.IRecord db )
												throws ExceptionDS
	{
		Auditoria newAuditoria = (Auditoria) server.getObjectForView( db.getInteger("oid_auditoria") );
		com.lorvavik.framework.da.IObjectServer usuServer =
				sesion.getObjectServer( Usuario.class );
		// The user is set as a proxy looked up by oid, so only the user's oid comes from this
		// record.
		Usuario usuario = (Usuario) usuServer.getObjectProxy(
										db.getInteger("oid_usuario") );
		newAuditoria.setUsuario( usuario );
		String codPrograma = db.getString( "cod_programa" );
		newAuditoria.setCodigoPrograma( codPrograma );
		newAuditoria.setOperacion( db.getInteger("oid_operacion") );
		newAuditoria.setFecha( db.getDate( "fecha" ) );
		newAuditoria.setHora( db.getString( "hora" ) );
		newAuditoria.setComentario( db.getString( "comentario" ) );
		newAuditoria.setModulo( db.getInteger("oid_modulo") );

		notificar( newAuditoria );
	}

}
