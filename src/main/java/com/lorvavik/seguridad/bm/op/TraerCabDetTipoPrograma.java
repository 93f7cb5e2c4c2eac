/*
 * Sends the program types returned by the server's query 3, with their detail lines, as two
 * tables: mtCabecera and mtDetalle. execute starts the header query with this operation as
 * observer, and notify handles both kinds of object. For each header, notify writes the header row
 * and then runs the detail query with the same observer. The detail callbacks re-enter notify
 * while the header call is still running, so each header's details are written right after it.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.XMLTableMaker;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bl.TipoProgramaDet;
import com.lorvavik.seguridad.da.DBTipoProgramaDet;

public class  TraerCabDetTipoPrograma extends Operation  implements IObserver {

    private XMLTableMaker xmlCab;
    private XMLTableMaker xmlDet;

    public TraerCabDetTipoPrograma() {
        super();
        xmlCab = new XMLTableMaker( "mtCabecera", this );
        xmlDet = new XMLTableMaker( "mtDetalle", this );
    }


    public Integer execute(MapDS aParams) throws Exception {

        IObjectServer sTipoPrograma;
            sTipoPrograma = sesion.getObjectServer( TipoPrograma.class );
            sTipoPrograma.getObjects( 3, null, this );

            return 0;

    }


    public void notify(Object aObj) throws ExceptionDS {
       IObjectServer sTipoProgramaDet;
    	if (aObj instanceof TipoPrograma) {
			TipoPrograma cab = (TipoPrograma) aObj;

        // Fila cabecera

			xmlCab.addFila();

			xmlCab.addColumna( "oid", cab.getOID());
			xmlCab.addColumna( "codigo", cab.getCodigo());
			xmlCab.addColumna( "descripcion", cab.getDescripcion());
	        xmlCab.addColumna( "activo", true);

  	        sTipoProgramaDet = sesion.getObjectServer( TipoProgramaDet.class );
            sTipoProgramaDet.getObjects( DBTipoProgramaDet.SELECT_BY_TIPO_PROG, cab, this );
    	}

    	// This is not an else branch: each object is checked against both types, and an object of
    	// neither type writes nothing.
    	if (aObj instanceof TipoProgramaDet) {

    		TipoProgramaDet det = (TipoProgramaDet) aObj;

	        xmlDet.addFila();

	        // oid_cabecera repeats the header's OID so the client can match each detail row to its
	        // header. The activo column is always sent as true in both tables.
	        xmlDet.addColumna( "oid_cabecera", det.getTipoPrograma().getOID());
	        xmlDet.addColumna( "oid_detalle", det.getOID());
	        xmlDet.addColumna( "oid", det.getAccion().getOID());
	        xmlDet.addColumna( "codigo", det.getAccion().getCodigo());
	        xmlDet.addColumna( "descripcion", det.getDescripcion());
	        xmlDet.addColumna( "activo", true);
    	}
    }


    /* (non-Javadoc)
     * @see com.lorvavik.framework.request.Operation#getResult()
     */
    public Object getResult() {
        return null;
    }

}
