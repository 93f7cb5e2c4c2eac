/*
 * Creates or updates one program record from the request parameters, links it to a program type
 * found by OID, saves it in a transaction and returns its OID to the client in a one-row TWork
 * table.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bm.Programa;

public class SavePrograma extends Operation{

	public Integer execute(MapDS aParams) throws Exception {

		IObjectServer server =  sesion.getObjectServer(Programa.class);
		Integer oid= aParams.getInteger("oid");
		Programa programa = (Programa) server.getObjectForSave(oid);

		// Only a new program takes its code from the parameters. An existing program keeps its
		// stored code, whatever the request sends.
		if (programa.isNew()){
			programa.setCodigo(aParams.getString("codigo"));
		}

		programa.setDescripcion(null, aParams.getString("descripcion"));
		programa.setIcon(aParams.getString("IdIcono"));
		programa.setDescripcionAbr(null, aParams.getString("descAbrev"));
		IObjectServer sTipoPrograma = this.sesion.getObjectServer(TipoPrograma.class);

		TipoPrograma tipoProg = (TipoPrograma) sTipoPrograma.getObjectByOID(aParams.getInteger("oid_tipo_prog"));
		programa.setTipoPrograma(tipoProg);

		Transaccion tran = new Transaccion(this.getConnection());

		tran.addObject(programa);
		tran.save();

		// The OID is read after tran.save(), so the row carries the program as saved.
		writer.addTabla("TWork");
		writer.addFila();
		writer.addColumna("oid_menu",programa.getOIDInteger());

		return 0;

	}

}
