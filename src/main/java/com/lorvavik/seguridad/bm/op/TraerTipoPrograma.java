/*
 * Returns the program type of one program: it loads the program by oid_programa and writes a
 * one-row TTipoProgAux table holding only the OID of that program's type.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Programa;

public class TraerTipoPrograma extends Operation 
{
  /**
   * Trae el tipo de programa
   */
  public Integer execute(MapDS aParams) throws Exception 
  {
    Programa programa = null; 
    IObjectServer sPrograma = sesion.getObjectServer(Programa.class);
    programa = (Programa) sPrograma.getObjectByOID(aParams.getInteger("oid_programa"));
    // mandar tipo programa
    writer.addTabla("TTipoProgAux");
    writer.addFila();
    writer.addColumna("oid_tipo_prog", programa.getTipoPrograma().getOID());
    return 0;
  }

}
