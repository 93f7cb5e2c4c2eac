/*
 * Builds a TipoProgramaDet from one row. The object for OID_TIPO_PROG_DET is fetched, its program
 * type and action are set as proxies from the session's object servers for TipoPrograma and
 * Accion, the description is copied, and the filled object goes to notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory.IRecord;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bl.TipoProgramaDet;

public class FactoryTipoProgramaDet extends Factory {

	public void newRecordNotify(IRecord db) throws ExceptionDS {
		TipoProgramaDet persis = (TipoProgramaDet)server.getObjectForView(db.getInteger("OID_TIPO_PROG_DET"));

    // There is no zero check here, unlike the role-user factory, so the key goes to getObjectProxy
    // as read.
    IObjectServer sTipoPrograma = sesion.getObjectServer(TipoPrograma.class);
	  TipoPrograma tipoPrograma = (TipoPrograma)sTipoPrograma.getObjectProxy(db.getInteger("OID_TIPO_PROG"));
		persis.setTipoPrograma(tipoPrograma);

		IObjectServer sAccion = sesion.getObjectServer(Accion.class);
		Accion accion = (Accion)sAccion.getObjectProxy(db.getInteger("OID_ACCION"));
		persis.setAccion(accion);
		String descripcion = db.getString("DESCRIPCION");
		persis.setDescripcion(descripcion);
		notificar(persis);
	}

}
