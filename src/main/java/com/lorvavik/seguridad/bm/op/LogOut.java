package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;

/**
 * Clase encargada de realizar el operation LogOut del usuario.
 */
public class LogOut extends Operation
	{
	/**
	 * Libera la sesion del usuario.
	 */
	public Integer execute(MapDS parametros) throws Exception
		{
		// The session to free comes from the "sesionIDUsuario" parameter, not from this
		// operation's session.
		Long sesionID = parametros.getLong("sesionIDUsuario");
		Aplicacion.getAplicacion().freeSesion(sesionID);
		// Only the local reference is cleared. The caller's map is unaffected.
		parametros = null;
		return 0;
		}//end execute
	}
