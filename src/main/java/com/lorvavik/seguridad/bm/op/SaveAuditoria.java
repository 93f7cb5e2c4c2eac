/*
 * Records one audit entry for the logged-in user. It fills a new Auditoria from the session and
 * the request parameters, stamps the current date and time, and saves it through a
 * TransaccionFalsa on the operation's connection.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.persistence.TransaccionFalsa;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Usuario;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class SaveAuditoria extends Operation {
	
	public Integer execute(MapDS parametros) throws Exception {
		IObjectServer os = sesion.getObjectServer(Auditoria.class);
		Auditoria audit = (Auditoria) os.getNewObject();
		audit.setUsuario((Usuario) sesion.getLogin().getUsuario());
		String codPrograma = parametros.getString("codigoPrograma");
		audit.setCodigoPrograma(codPrograma);
		audit.setFecha(new Date(System.currentTimeMillis()));
		audit.setOperacion(parametros.getInteger("operacion"));
		audit.setComentario(parametros.getString("comentario"));
		
		// The time of day is stored separately as text in 24-hour form because of the HH pattern,
		// for example 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		audit.setHora(sdf.format(new java.util.Date(System.currentTimeMillis())));
		
		// Any exception while saving is printed and not rethrown, so execute returns 0 whether or
		// not the entry was stored.
		try {
			Transaccion tran = new TransaccionFalsa(getConnection());
			tran.addObject(audit);
			tran.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

}
