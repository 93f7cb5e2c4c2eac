/*
 * Lists audit records, filtered by optional user, module and date range, and writes one response
 * row for each record. execute builds the filter map and passes itself as observer to the
 * Auditoria object server. The server then calls notify once for each matching record. notify adds
 * a row with the user's data, the program code and name, the operation, the formatted date, the
 * time and the comment.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Programa;
import com.lorvavik.seguridad.da.DBAuditoria;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class TraerAuditoria extends Operation implements IObserver {

        /**
         * Dates are written as day/month/two-digit year with no time part. The time is sent
         * separately in the hora column.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

        public Integer execute(MapDS aParams) throws Exception {

            Hashtable condiciones = new Hashtable();
            IObjectServer server;

            if (aParams.containsKey("oidUsuario")){
                condiciones.put("oidUsuario",aParams.getInteger("oidUsuario"));
            }

            if (aParams.containsKey("oidModulo")){
                condiciones.put("oidModulo",aParams.getInteger("oidModulo"));
            }

            // The date range applies only when both ends are present. A request with only
            // fechaDesde, or only fechaHasta, is not filtered by date at all.
            if ((aParams.containsKey("fechaDesde")) && (aParams.containsKey("fechaHasta"))){
                condiciones.put("fechaDesde",aParams.getDate("fechaDesde"));
                condiciones.put("fechaHasta",aParams.getDate("fechaHasta"));
            }

            server =  this.sesion.getObjectServer(Auditoria.class);

            //Envio a los clientes del XML;
            writer.addTabla("Autitoria");

            // The table is opened before this call because notify adds its rows as each record
            // arrives. Those rows must follow the addTabla call to land in the Autitoria table.
            server.getObjects(DBAuditoria.SELECT_BY_PARAMS_AUDITORIA, condiciones, this);

            return 0;

        }

        /* (non-Javadoc)
         * @see com.lorvavik.framework.request.Operation#getResult()
         */
        public Object getResult() {

            return null;
        }

        /* (non-Javadoc)
         * @see com.lorvavik.framework.util.IObserver#notify(java.lang.Object)
         */
        public void notify(Object aObject) throws ExceptionDS {

            Auditoria auditoria = (Auditoria) aObject;
            String nombrePrograma = "";
            IObjectServer programaServer;
            Programa programa;

            programaServer =  this.sesion.getObjectServer(Programa.class);

            writer.addFila();
            writer.addColumna("oid_auditoria",auditoria.getOID());
            writer.addColumna("oid_usuario",auditoria.getUsuario().getOID());
            writer.addColumna("usuario",auditoria.getUsuario().getCodigo());
            writer.addColumna("apellido",auditoria.getUsuario().getApellido());
            writer.addColumna("nombre",auditoria.getUsuario().getNombres());
            writer.addColumna("cod_programa",auditoria.getCodigoPrograma());

            // Each row does its own lookup of the program by code. When no program has that code,
            // nombrePrograma is sent as an empty string.
            programa = (Programa) programaServer.getObjectByCodigo(auditoria.getCodigoPrograma());

            if (programa != null){
                nombrePrograma = programa.getDescripcion(null);
            }

            writer.addColumna("nombrePrograma",nombrePrograma );

            writer.addColumna("descripcionOperacion",auditoria.getDescripcionOperacion());
            writer.addColumna("fecha",sdf.format(auditoria.getFecha()));
            writer.addColumna("hora",auditoria.getHora());
            writer.addColumna("comentario",auditoria.getComentario());
        }

    }
