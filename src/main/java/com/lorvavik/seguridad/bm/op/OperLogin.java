/*
 * Logs a user in from the initials, password and autologin parameters, then writes two tables. The
 * Usuario table gets one row with the user's identity, the session id, the login's certified key
 * and a fixed decimal separator. The Empresa table gets one row for each company linked to the
 * user, with that link's default flag.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.seguridad.bm.Login;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Usuario;

import java.util.Iterator;

public class OperLogin extends Operation {

	public Integer execute(MapDS parametros) throws	Exception {
		Login login		=	new Login();
		
		// Obtengo el usuario y el password
		String codigo	= parametros.getString("iniciales");
		// The password is passed through the application's encode before it reaches Login, so
		// setUsuario receives the encoded form, not the raw parameter.
		String passwd	= (Aplicacion.getAplicacion().encode(parametros.getString("password")));
		String autoLogin = parametros.getString("autologin");
		
		// Seteo el usuario en el login
		login.setUsuario(codigo, passwd, autoLogin, sesion);
		// Obtengo el usuario encontrado
		Usuario usu		= (Usuario)login.getUsuario();

		writer.addTabla("Usuario");
		writer.addFila();
		writer.addColumna("oid_usu",	usu.getOIDInteger());
		writer.addColumna("ApeNom",		usu.getApeNom());
		writer.addColumna("iniciales",	usu.getCodigo());
		writer.addColumna("sesionID",	sesion.getSesionID());
		// The certified key comes from the same Login object that setUsuario just filled, so it
		// must be read after that call.
		writer.addColumna("certificado",	login.getCertifiedKey());
		// que porcion del numero es decimal
		writer.addColumna("decimalSeparator", ".");

		writer.addTabla("Empresa");
		UsuarioEmpresa emp;
		// One row per UsuarioEmpresa link. If the user has no links, the Empresa table is declared
		// but has no rows.
		for (Iterator it = usu.getUsuarioEmpresa().iterator(); it.hasNext();){
			emp	=	(UsuarioEmpresa)it.next();
			writer.addFila();
			writer.addColumna("oid_emp",	emp.getEmpresa().getOIDInteger());
			writer.addColumna("codEmpresa",	emp.getEmpresa().getCodigo());
			writer.addColumna("descEmpresa",emp.getEmpresa().getRazonSocial());
			writer.addColumna("is_default",	emp.isDefault());
		}
		
		return 0;
	}
	
}
