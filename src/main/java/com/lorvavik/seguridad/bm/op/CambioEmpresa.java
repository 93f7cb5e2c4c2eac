package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Empresa;

/**
 * Cambia la empresa actual de la sesion.-
 *
 */
public class CambioEmpresa extends Operation
	{
	/**
	 * Asigna la nueva empresa a la sesion.-
	 */
	public Integer execute(MapDS parametros) throws Exception
		{
		Integer oid = parametros.getInteger("oid_emp");
		//Libero la sesion
		this.sesion.freeResources();
		//Busco Empresa
		IObjectServer server = sesion.getObjectServer(Empresa.class) ;
		// The Empresa is looked up through the session after its resources have been freed.
		Empresa empresa = (Empresa)server.getObjectByOID(oid);
		//Asigno nueva empresa
		this.sesion.getLogin().setCurrentEmpresa(empresa);
		//Cargo el writer.-
		writer.addTabla("Usuario");
		writer.addFila();
		writer.addColumna("sesionID",this.sesion.getSesionID());
		// The key is read after setCurrentEmpresa, so the client receives what the login holds for
		// the new empresa.
		writer.addColumna("certificado",this.sesion.getLogin().getCertifiedKey());
		//Devuelve en el writer el ID de la sesion y un certificado nuevo
		return 0;		
		}//end execute	

	}
