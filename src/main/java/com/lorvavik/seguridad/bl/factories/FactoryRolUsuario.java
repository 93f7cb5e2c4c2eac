/*
 * Turns one role-user row into a RolUsuario and hands it on. The object comes from
 * server.getObjectForView keyed by oid_rol_usu, the role and user columns become proxies from the
 * session's object servers for Rol and Usuario, and notificar runs once both links are handled.
 */
package com.lorvavik.seguridad.bl.factories;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Factory;
import com.lorvavik.framework.persistence.IFactory.IRecord;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.RolUsuario;
import com.lorvavik.seguridad.bm.Rol;
import com.lorvavik.seguridad.bm.Usuario;

public class FactoryRolUsuario extends Factory {

	private static final String OID_ROL_USUARIO = "oid_rol_usu";
	private static final String OID_ROL         = "oid_rol";
	private static final String OID_USUARIO     = "oid_usu";

	public void newRecordNotify(IRecord db) throws ExceptionDS {
		RolUsuario bean = (RolUsuario)server.getObjectForView(db.getInteger(OID_ROL_USUARIO));
  	int oidRol = db.getInteger(OID_ROL).intValue();
    // A zero key leaves the role unset instead of asking for a proxy; for example, oid_rol 0 goes
    // straight on to the user column.
    if (oidRol != 0) {
  	  IObjectServer sRol = sesion.getObjectServer(Rol.class);
  	  Rol rol = (Rol)sRol.getObjectProxy(oidRol);
  	  bean.setRol(rol);
    }
  	int oidUsuario = db.getInteger(OID_USUARIO).intValue();
    if (oidUsuario != 0) {
  	  IObjectServer sUsuario = sesion.getObjectServer(Usuario.class);
  	  Usuario usuario = (Usuario)sUsuario.getObjectProxy(oidUsuario);
  	  bean.setUsuario(usuario);
    }
    notificar(bean);
	}
}
