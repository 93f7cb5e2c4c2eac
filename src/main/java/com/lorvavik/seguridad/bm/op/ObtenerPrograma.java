/*
 * Looks up programs by the "codigo" parameter and writes each match as a row of TWork through the
 * IObserver callback notify, including the OID of its program type. If nothing matches, one row of
 * empty texts and zero ids is written instead, so TWork always has at least one row with the same
 * five columns.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Programa;

public class ObtenerPrograma extends Operation implements IObserver {
	
	private boolean encontro;
	
	public Integer execute(MapDS parametros) throws Exception {
		String codigo  = parametros.getString("codigo");
		
		writer.addTabla("TWork");
		
		/** obtengo el Programa **/
		IObjectServer server = sesion.getObjectServer(Programa.class);
		// busqueda por codigo; notify recibe cada resultado
		server.getObjects(2, codigo, this);
		// encontro is false only when notify never ran, meaning no program had this code.
		if (!encontro){
			writer.addFila();
			writer.addColumna("descripcion", "");
			writer.addColumna("descAbrev", "");
			writer.addColumna("idIcono", 0);
			writer.addColumna("oid_menu", 0);
			writer.addColumna("oid_tipo_prog", 0);
		}
		
		return 0;
	}

	public void notify(Object objeto) throws ExceptionDS {
		encontro = true;
		Programa prog = (Programa)objeto;
		writer.addFila();
		writer.addColumna("descripcion", prog.getDescripcion(null));
		writer.addColumna("descAbrev", prog.getDescripcionAbr(null));
		writer.addColumna("idIcono", prog.getIcon());
		// The program's own OID goes in the column named oid_menu, the same column name
		// ObtenerMenu uses.
		writer.addColumna("oid_menu", prog.getOIDInteger());
		// Reads the program type's OID, so each matched program is expected to have a type.
		writer.addColumna("oid_tipo_prog", prog.getTipoPrograma().getOIDInteger());
		prog = null;
	}

	public Object getResult() {
		return null;
	}
}
