/*
 * Saves a header table of TipoPrograma rows, with their nested detail rows, in one Transaccion.
 * Each header row is loaded by its "oid" and passed to tratarBorrado with its "activo" flag. It
 * then gets its code and description, and its "mtDetalle" table becomes TipoProgramaDet objects
 * attached to it. All headers are saved together in one call at the end.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionDelete;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.Registro;
import com.lorvavik.framework.util.Tabla;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bl.TipoProgramaDet;

import java.util.Iterator;

public class SaveCabDetTipoPrograma extends Operation {

	public Integer execute(MapDS aParams) throws Exception {
		
		Transaccion tran = new Transaccion(getConnection());
		Tabla tbTipoPrograma =  (Tabla) aParams.getObject("mtCabecera");
		for(Iterator itTipoPrograma = tbTipoPrograma.getRegitros().iterator(); itTipoPrograma.hasNext();){
			Registro rgTipoPrograma = (Registro) itTipoPrograma.next();
			TipoPrograma tipoPrograma = (TipoPrograma) rgTipoPrograma.getObject(sesion, "oid"); 
			// If tratarBorrado throws ExceptionDelete, the field updates and the detail handling
			// are skipped, but the header is still added to the transaction below.
			try {
				tratarBorrado(rgTipoPrograma.getBoolean("activo"), tipoPrograma);
				tipoPrograma.setCodigo(rgTipoPrograma.getString("codigo"));
				tipoPrograma.setDescripcion(rgTipoPrograma.getString("descripcion"));
				trataDetalle(rgTipoPrograma.getTabla("mtDetalle"),tipoPrograma);
			} catch (ExceptionDelete e) {}
			tran.addObject(tipoPrograma);
		}
		tran.save();
		return null;
	}
	
	private void trataDetalle(Tabla tbTipoProgramaDet, TipoPrograma aTipoPrograma
			) throws ExceptionDS{
		TipoProgramaDet tipoProgramaDet; 
		for(Iterator itTipoProgramaDet = tbTipoProgramaDet.getRegitros().iterator(); itTipoProgramaDet.hasNext();){
			Registro rgTipoProgramaDet = (Registro) itTipoProgramaDet.next();
			tipoProgramaDet = (TipoProgramaDet) rgTipoProgramaDet.getObject(sesion, "oid_detalle");
			// Active detail rows are linked to this header and to the Accion found under "oid",
			// and take their description. Inactive rows are only marked for deletion.
			if(rgTipoProgramaDet.getBoolean("activo")){
				tipoProgramaDet.setTipoPrograma(aTipoPrograma);
				tipoProgramaDet.setAccion((Accion) rgTipoProgramaDet.getObject(sesion, "oid"));
				tipoProgramaDet.setDescripcion(rgTipoProgramaDet.getString("descripcion"));
			}else{
				tipoProgramaDet.setForDelete();
			}
			// Every detail, including one marked for deletion, is added to the header so that it
			// is saved along with it.
			aTipoPrograma.addDetalle(tipoProgramaDet);
		}
		
	}

}
