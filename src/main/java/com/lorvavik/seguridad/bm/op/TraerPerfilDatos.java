/*
 * Lists the data profiles returned by the selector 3 query as rows of the PerfilDatosCab table.
 * execute opens the table before starting the query, because notify writes one row per profile
 * into whatever table the writer has open.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.PerfilDatos;

public class TraerPerfilDatos extends Operation implements IObserver 
{
  public Integer execute(MapDS aParam) throws Exception {

    writer.addTabla("PerfilDatosCab");
    IObjectServer sPerfilDatos = sesion.getObjectServer(PerfilDatos.class);
    sPerfilDatos.getObjects(3, null, this);
    
    return 0;
  }

  public void notify(Object aObj) throws ExceptionDS  
  {
    PerfilDatos perfil = (PerfilDatos)aObj;
    writer.addFila();
    writer.addColumna("oid_perfil", perfil.getOID());
    writer.addColumna("codigo", perfil.getCodigo());
    writer.addColumna("descripcion", perfil.getDescripcion());
    writer.addColumna("sin_restriccion", perfil.getSinRestriccion());
    // activo is always written as true and is not read from the profile.
    writer.addColumna("activo", true);
  }

  public Object getResult() {
    return null;
  }
}
