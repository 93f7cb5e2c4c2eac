/*
 * Company entity whose business name is stored in the inherited description and which also carries
 * a database schema name. getUsuarioEmpresa looks up the link between this company and the user of
 * the current session login.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.seguridad.bm.IDatabase;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.da.DBUsuarioEmpresa;

import java.util.HashMap;
import java.util.Map;

public class Empresa extends Descriptible implements IDatabase {
  private String esquemaDb = "";

	public String getRazonSocial() throws ExceptionDS{
    return super.getDescripcion();
  }
  
  public void setRazonSocial(String aRazon) throws ExceptionDS{
    super.setDescripcion(aRazon);
  }
  
  public void setEsquemaDb(String aEsquema) throws ExceptionDS{
    // The old value goes to changePropertyValue before the field is overwritten, under property id
    // 102 and the label "Esquema DB".
    changePropertyValue(102,esquemaDb,aEsquema,"Esquema DB");
    esquemaDb = aEsquema;
	}
  public String getSchema() throws ExceptionDS{
  	supportRefresh();
    return esquemaDb;
	}
  public UsuarioEmpresa getUsuarioEmpresa() throws ExceptionDS
  {
  	IObjectServer server = this.sesion.getObjectServer(UsuarioEmpresa.class);
  	// The query condition pairs this company with the logged-in user, and the result of
  	// SELECT_BY_USU_EMP is cast to a single UsuarioEmpresa.
  	Map condi = new HashMap();
  	condi.put("Empresa", this);
  	condi.put("Usuario", this.sesion.getLogin().getUsuario());
  	return (UsuarioEmpresa)server.getObjects(DBUsuarioEmpresa.SELECT_BY_USU_EMP, condi, new ObjectObserver());
  }
}
