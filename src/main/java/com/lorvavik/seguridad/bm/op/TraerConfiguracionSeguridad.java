/*
 * Returns the actions the logged-in user may perform on one form, given the form's code. execute
 * finds the program by that code. Then, for each functional profile the user holds in the current
 * company, it queries the included actions for that profile and program. notify collects those
 * actions into lsAcciones without duplicates, and enviaXML writes them out as the TSeguridad
 * table.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.AccionInc;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;
import com.lorvavik.seguridad.da.DBAccionInc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TraerConfiguracionSeguridad
 *
 * Trae la configuracion de seguridad para una forma con las acciones accesibles por el usuario
 *
 */
public class TraerConfiguracionSeguridad extends Operation implements IObserver {

    /**
     * notify fills this list during execute, and enviaXML reads it. It is created only in the
     * constructor and never cleared.
     */
    private List lsAcciones;

    public TraerConfiguracionSeguridad() {
        super();

        lsAcciones = new ArrayList();
    }

    /* (non-Javadoc)
     * @see com.lorvavik.framework.request.Operation#execute(com.lorvavik.framework.util.MapDS)
     */
    public Integer execute(MapDS aParam) throws Exception {

        String formulario = aParam.getString("Form");

        Map cond;
        Programa programa;
        IObjectServer sPrograma;
        IObjectServer sAccionInc;
        Iterator itPerfilFunc;
        Empresa empresa;
        PerfilFuncional perfilFunc;

        cond = new HashMap();

        sPrograma = this.sesion.getObjectServer(Programa.class);
        programa = (Programa) sPrograma.getObjectByCodigo(formulario);

        // Existe el programa??

        if (programa != null) {

            //Obtengo la empresa y sus perfiles funcionales

            empresa = (Empresa) this.sesion.getLogin().getCurrentEmpresa();

            itPerfilFunc = empresa.getUsuarioEmpresa().getPerfilesFunc().iterator();

            while (itPerfilFunc.hasNext()) {

                perfilFunc = (PerfilFuncional) itPerfilFunc.next();

                // The condition map is reused for each profile, so it is cleared before the two
                // keys are set again.
                cond.clear();

                cond.put("PerfilFuncional", perfilFunc);
                cond.put("Programa", programa);

                sAccionInc = this.sesion.getObjectServer(AccionInc.class);
                sAccionInc.getObjects(DBAccionInc.SELECT_BY_PER_FUN_PROGRAMA, cond, this);
            };

        }

        // This runs even when no program matches the form code, so the client then gets an empty
        // TSeguridad table rather than no table.
        enviaXML();

        return 0;
    }

    /* (non-Javadoc)
     * @see com.lorvavik.framework.util.IObserver#notify(java.lang.Object)
     */
    public void notify(Object aObj) throws ExceptionDS {

        AccionInc accionInc = (AccionInc) aObj;

        // An action granted by several profiles is listed only once. The check uses contains,
        // which compares through Accion's equals, and the list keeps the order in which actions
        // were first seen.
        if (!(lsAcciones.contains(accionInc.getAccion())))
            lsAcciones.add(accionInc.getAccion());

    }

    /**
     *
     * Genera el XML para los clientes
     *
     */
    private void enviaXML() throws ExceptionDS {

        Iterator itAcciones;
        Accion accion;

        writer.addTabla("TSeguridad");

        itAcciones = lsAcciones.iterator();

        while (itAcciones.hasNext()) {
            accion = (Accion) itAcciones.next();

            writer.addFila();

            writer.addColumna("oid_accion", accion.getOID());
            writer.addColumna("codigo", accion.getCodigo());
        }
    }


    /* (non-Javadoc)
     * @see com.lorvavik.framework.request.Operation#getResult()
     */
    public Object getResult() {
        return null;
    }
}
