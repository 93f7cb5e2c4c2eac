/*
 * Gathers user master data into four XML tables: users, each user's company links, and the
 * functional and data profiles assigned to each link. execute starts two queries with this object
 * as observer, and notify receives each object found, tells them apart by type and adds one row to
 * the matching table. Handling a UsuarioEmpresa starts two nested queries on the same observer, so
 * a link's profile rows are requested while that link is being processed.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.XMLTableMaker;
import com.lorvavik.seguridad.bl.PerfilDatosUsuEmp;
import com.lorvavik.seguridad.bl.PerfilFuncUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Usuario;
import com.lorvavik.seguridad.da.DBPerfilDatosUsuEmp;
import com.lorvavik.seguridad.da.DBPerfilFuncUsuEmp;
import com.lorvavik.seguridad.da.DBUsuario;

public class TraerMaestroUsuario extends Operation implements IObserver 
{
  //Definiciones de XML Tables
  private XMLTableMaker tbUsuario    = new XMLTableMaker("mtUsuario", this);   
  /**
   * Each table maker is built from a table name and this operation, and rows are added to these
   * tables only from notify.
   */
  private XMLTableMaker tbUsuEmp     = new XMLTableMaker("mtUsuEmp", this);
  private XMLTableMaker tbPerfilFunc = new XMLTableMaker("mtPFAsig", this);
  private XMLTableMaker tbPerfilDatos= new XMLTableMaker("mtPDAsig", this);
  
  public Integer execute(MapDS aParams) throws Exception 
  {
    IObjectServer sUsuario = sesion.getObjectServer(Usuario.class);      
    // Each Usuario this query yields comes back through notify, which adds it to tbUsuario; the
    // query takes no argument object.
    sUsuario.getObjects(DBUsuario.SELECT_ALL_ACT_INAC, null, this);   
    
    IObjectServer sUsuEmp = sesion.getObjectServer(UsuarioEmpresa.class);       
    // Each UsuarioEmpresa found reaches notify, which writes its row and then looks up that link's
    // profiles.
    sUsuEmp.getObjects(3, null, this);    
       
    return 0;   
  }

  public Object getResult() {
    return null;
  }

  public void notify(Object aObj) throws ExceptionDS 
  {
    if (aObj instanceof Usuario)
    {
      Usuario usuario = (Usuario)aObj;
      tbUsuario.addFila();
      tbUsuario.addColumna("oid_usuario", usuario.getOID());
      tbUsuario.addColumna("codigo", usuario.getCodigo());
      tbUsuario.addColumna("apellido", usuario.getApellido());
      tbUsuario.addColumna("nombre", usuario.getNombres());
      // The password and confirmation columns are always written as empty strings, never read from
      // the user object.
      tbUsuario.addColumna("password", "");
      tbUsuario.addColumna("confpassword", "");
      tbUsuario.addColumna("mail", usuario.getMail());
      tbUsuario.addColumna("activo", usuario.isActivo());
    }
    
    if (aObj instanceof UsuarioEmpresa)
    {
      UsuarioEmpresa usuEmp = (UsuarioEmpresa)aObj;
      tbUsuEmp.addFila();
      tbUsuEmp.addColumna("oid_usu_emp", usuEmp.getOID());
      tbUsuEmp.addColumna("oid_usuario",usuEmp.getUsuario().getOID());
      tbUsuEmp.addColumna("oid_empresa", usuEmp.getEmpresa().getOID());
      tbUsuEmp.addColumna("codigo", usuEmp.getEmpresa().getCodigo());
      tbUsuEmp.addColumna("descripcion", usuEmp.getEmpresa().getDescripcion());
      // The default flag goes out as the text S or N rather than as a boolean.
      if (usuEmp.isDefault()) tbUsuEmp.addColumna("default", "S");
      else tbUsuEmp.addColumna("default", "N");
      
      // Sub Nivel
      IObjectServer sPerfilFuncUsuEmp = sesion.getObjectServer(PerfilFuncUsuEmp.class);
      // Passing the link as the query argument ties the lookup to this link; each profile found
      // re-enters notify and is written to tbPerfilFunc with oid_usu_emp pointing back to this
      // link.
      sPerfilFuncUsuEmp.getObjects(DBPerfilFuncUsuEmp.SELECT_BY_USU_EMP, usuEmp, this);      
      
      // Sub Nivel
      IObjectServer sPerfilDatosUsuEmp = sesion.getObjectServer(PerfilDatosUsuEmp.class);
      // Data profiles follow the same path into tbPerfilDatos.
      sPerfilDatosUsuEmp.getObjects(DBPerfilDatosUsuEmp.SELECT_BY_USU_EMP, usuEmp, this);      
    }
    
    if (aObj instanceof PerfilFuncUsuEmp) 
    {
      PerfilFuncUsuEmp perfilFuncUsuEmp = (PerfilFuncUsuEmp)aObj;
      tbPerfilFunc.addFila();
      tbPerfilFunc.addColumna("oid_fun_usu_emp", perfilFuncUsuEmp.getOID());
      tbPerfilFunc.addColumna("oid_per_fun", perfilFuncUsuEmp.getPerfilFuncional().getOID());
      tbPerfilFunc.addColumna("oid_usu_emp", perfilFuncUsuEmp.getUsuarioEmpresa().getOID());
      tbPerfilFunc.addColumna("descripcion", perfilFuncUsuEmp.getPerfilFuncional().getDescripcion());
    }    
    
    if (aObj instanceof PerfilDatosUsuEmp)
    {
      PerfilDatosUsuEmp perfilDatosUsuEmp = (PerfilDatosUsuEmp)aObj;
      tbPerfilDatos.addFila();
      tbPerfilDatos.addColumna("oid_datos_usu_emp", perfilDatosUsuEmp.getOID());
      tbPerfilDatos.addColumna("oid_per_datos", perfilDatosUsuEmp.getPerfilDatos().getOID());
      tbPerfilDatos.addColumna("oid_usu_emp", perfilDatosUsuEmp.getUsuarioEmpresa().getOID());
      tbPerfilDatos.addColumna("descripcion", perfilDatosUsuEmp.getPerfilDatos().getDescripcion());            
    }
  }
}
