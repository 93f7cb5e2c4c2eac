/*
 * Reports the sessions the application holds as connected, one TUsers row each, with the session
 * ID, the logged-in user's full name, and the last access split into a date column and a time
 * column.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.request.SesionJKT;
import com.lorvavik.framework.util.MapDS;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class UsersConnected extends Operation 
{
  public Integer execute(MapDS aParams) throws Exception 
  {
    // Both formatters are created on each call and not shared, and the same last-access value
    // feeds both columns.
    SimpleDateFormat sdfFecha = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm:ss");
    writer.addTabla("TUsers");    
    Iterator i = Aplicacion.getAplicacion().getConnectedUsers().iterator();
    while(i.hasNext())
    {
      writer.addFila();
      SesionJKT s = (SesionJKT) i.next();
      writer.addColumna("sessionID", s.getSesionID());
      writer.addColumna("apeNom", s.getLogin().getUsuario().getApeNom());
      writer.addColumna("fecha", sdfFecha.format(s.getLastAccess()));
      writer.addColumna("hora", sdfHora.format(s.getLastAccess()));
    }
    
    return 0;    
    
  }
}
