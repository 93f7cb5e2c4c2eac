/*
 * Changes a user's password. The code, the current password and the new password come from the
 * parameters. Both passwords are encoded, and Login checks the code with the encoded current
 * password. The user it returns gets the encoded new password and is saved in a transaction. The
 * user's OID is written to a CambioPassword table, and the session is then freed.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.seguridad.bm.Login;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Usuario;

/**
 * Cambiar de password
 */
public class CambiarPassword extends Operation
	{
	public Integer execute(MapDS parametros) throws Exception
		{
		Login login = new Login();
		String codigo = parametros.getString("iniciales");
		String passwd = parametros.getString("password");
		String newPasswd = parametros.getString("newPassword");
		String autoLogin = parametros.getString("autologin");

		//Codifico los passwords
		passwd = Aplicacion.getAplicacion().encode(passwd);
		// The new password gets the same application encoding as the one passed to login.
		newPasswd = Aplicacion.getAplicacion().encode(newPasswd);

		//chequeo de usuario
		login.setUsuario(codigo,passwd,autoLogin,sesion);
		Usuario usu = (Usuario)login.getUsuario();
		// A null user means the login check failed, so nothing is changed or saved.
		if (usu==null)
			{ throw new ExceptionValidacion(null,"Usuario o Password inexistente"); }
	
		//Asigno new passwd
		usu.setPassword(newPasswd);
		//Grabo
		Transaccion tran = new Transaccion(getConnection());
		// The user is saved on this operation's connection through a transaction.
		tran.addObject(usu);
		tran.save();
		writer.addTabla("CambioPassword");
		writer.addFila();
		writer.addColumna("oid_usu",usu.getOIDInteger());
		//Libero la sesion
		Aplicacion.getAplicacion().freeSesion(sesion.getSesionID());
		// The session has already been freed here, so it must not be used after execute returns.
		return 0;
		}
	}
