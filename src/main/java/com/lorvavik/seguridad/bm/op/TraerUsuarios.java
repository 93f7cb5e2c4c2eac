/*
 * Lists users as rows of the Usuarios table. execute opens the table and then starts the selector
 * 3 query with this object as observer. notify writes one row per user, with OID, code, surname,
 * given names and description, so the table has to be open before the query starts.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Usuario;

public class TraerUsuarios extends Operation implements IObserver 
{
  public Integer execute(MapDS aParams) throws Exception 
  {
    IObjectServer server = sesion.getObjectServer(Usuario.class);
    // Cargar el writer
    writer.addTabla("Usuarios");
    // Traer las objects
    server.getObjects(3, null, this);
    
    return 0;
  }

  public Object getResult() {
    return null;
  }

  public void notify(Object aObject) throws ExceptionDS 
  {
    // Every object the query delivers is cast to Usuario.
    Usuario usuario = (Usuario) aObject;
    writer.addFila();
    writer.addColumna("oid_usuario", usuario.getOID());
    writer.addColumna("codigo", usuario.getCodigo());
    writer.addColumna("apellido", usuario.getApellido());
    writer.addColumna("nombres", usuario.getNombres());
    writer.addColumna("descripcion", usuario.getDescripcion());    
  }
}
