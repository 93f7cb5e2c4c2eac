/*
 * Fills a Usuario keyed by oid_usuario from one row, copying the code, surname, names, password
 * and mail columns, then passes it to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory.IRecord;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Usuario;

public class FactoryUsuario extends Factory {

	public void newRecordNotify(IRecord db) throws ExceptionDS {
		Usuario newUsuario = (Usuario)server.getObjectForView(db.getInteger("oid_usuario"));
		newUsuario.setCodigo(db.getString("codigo"));
		newUsuario.setApellido(db.getString("apellido"));
		newUsuario.setNombres(db.getString("nombres"));
		newUsuario.setPassword(db.getString("passwd"));
		newUsuario.setMail(db.getString("mail"));
		Boolean activo = db.getBoolean("activo");
		// Only a false activo flag changes state; a true value leaves the user as getObjectForView
		// returned it.
		if (!activo) {
			newUsuario.setInactivo();
		}
		notificar(newUsuario);
	}

}//FactoryUsuario
