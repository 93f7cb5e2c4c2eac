/*
 * Lists the companies into an Empresa table. execute opens the table and asks the Empresa object
 * server for query 3, passing this operation as the observer. The server calls notify once per
 * company, and each call writes one row with its OID, code, business name and schema.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Empresa;

/**
 * InicioEmpresa
 * 
 */
public class InicioEmpresa extends Operation implements IObserver
	{
	/* (non-Javadoc)
	 * @see com.lorvavik.framework.request.Operation#execute(com.lorvavik.framework.util.MapDS)
	 */
	public Integer execute(MapDS aParams) throws Exception
		{
		IObjectServer server = sesion.getObjectServer(Empresa.class);
		writer.addTabla("Empresa");
		// No rows are written here; they come from the notify callbacks during this call.
		server.getObjects(3,null,this);
		return 0;
		}

	/* (non-Javadoc)
	 * @see com.lorvavik.framework.request.IRPC#getResult()
	 */
	public Object getResult()
		{
		// Nothing is returned directly; the output is carried by the writer.
		return null;
		}

	/* (non-Javadoc)
	 * @see com.lorvavik.framework.util.IObserver#notify(java.lang.Object)
	 */
	public void notify(Object aObject) throws ExceptionDS
		{
		Empresa emp = (Empresa)aObject;
		writer.addFila();
		writer.addColumna("oid_empresa",emp.getOIDInteger());
		writer.addColumna("codigo",emp.getCodigo());
		writer.addColumna("razon",emp.getRazonSocial());
		writer.addColumna("esquemadb",emp.getSchema());
		// Every row is flagged active with 1, whatever the company's state.
		writer.addColumna("activo",1);
		emp = null;	
		}
	}
