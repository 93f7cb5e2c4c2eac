/*
 * Maps one row to a TipoPrograma: the object for OID_TIPO_PROG is fetched through
 * getObjectForView, its code and description are copied from the CODIGO and DESCRIPCION columns,
 * and the filled object is passed to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory.IRecord;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.TipoPrograma;

public class FactoryTipoPrograma extends Factory {

	public void newRecordNotify(IRecord db) throws ExceptionDS {
		TipoPrograma persis = (TipoPrograma)server.getObjectForView(db.getInteger("OID_TIPO_PROG"));
		persis.setCodigo(db.getString("CODIGO"));
		persis.setDescripcion(db.getString("DESCRIPCION"));
		notificar(persis);
	}

}
