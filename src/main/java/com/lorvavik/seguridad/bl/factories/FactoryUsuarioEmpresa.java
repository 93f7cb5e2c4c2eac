/*
 * Builds a UsuarioEmpresa link from one row: the object for OID_USU_EMP gets Usuario and Empresa
 * proxies from the session's object servers plus the IS_DEFAULT flag, and is then passed to
 * notificar.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory.IRecord;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.Usuario;

public class FactoryUsuarioEmpresa extends Factory {

	public void newRecordNotify(IRecord db) throws ExceptionDS {
		UsuarioEmpresa persis = (UsuarioEmpresa)server.getObjectForView(db.getInteger("OID_USU_EMP"));

    // The user and company keys go straight to getObjectProxy with no zero check, unlike
    // FactoryRolUsuario.
    IObjectServer sUsuario = sesion.getObjectServer(Usuario.class);
	  Usuario usuario = (Usuario)sUsuario.getObjectProxy(db.getInteger("OID_USUARIO"));
		persis.setUsuario(usuario);
		IObjectServer sEmpresa = sesion.getObjectServer(Empresa.class);
		Empresa empresa = (Empresa)sEmpresa.getObjectProxy(db.getInteger("OID_EMPRESA"));
		persis.setEmpresa(empresa);
		persis.setDefault(db.getSimpleBoolean("IS_DEFAULT"));
		notificar(persis);
	}

}
