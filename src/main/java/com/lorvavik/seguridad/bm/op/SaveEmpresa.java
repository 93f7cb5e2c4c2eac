/*
 * Saves a table of company rows in one Transaccion. Each row from "TEmpresa" is loaded by
 * "oid_empresa", checked with tratarBorrado and tratarDuplicado, updated with its code, business
 * name and database schema, and added to the transaction. A single save at the end stores them
 * all.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDelete;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.Registro;
import com.lorvavik.framework.util.Tabla;
import com.lorvavik.seguridad.bm.Empresa;

import java.util.Iterator;

public class SaveEmpresa extends Operation {

	public Integer execute(MapDS aParam) throws Exception {
        Transaccion tran = new Transaccion(getConnection());
        Tabla tabla = (Tabla) aParam.getObject("TEmpresa");
        Registro reg;
        Empresa empresa;
        String codigo;
        boolean activo;
        for (Iterator it = tabla.getRegitros().iterator(); it.hasNext();) {
            reg = (Registro) it.next();
            empresa = (Empresa) reg.getObject(sesion, "oid_empresa", Empresa.class);
            // An ExceptionDelete skips the remaining checks and field updates for this row, but
            // the Empresa is still added to the transaction.
            try{
	            activo = reg.getBoolean("activo");
	            tratarBorrado(activo, empresa);
	            codigo = reg.getString("codigo");
	            // The duplicate check runs on the incoming code before that code is assigned to
	            // the Empresa.
	            tratarDuplicado(codigo);
	            empresa.setCodigo(codigo);
	            empresa.setRazonSocial(reg.getString("razon"));
	            empresa.setEsquemaDb(reg.getString("esquemadb"));
            }catch (ExceptionDelete e){}    
            tran.addObject(empresa);
        }
        tran.save();
        return 0;
    }
}
