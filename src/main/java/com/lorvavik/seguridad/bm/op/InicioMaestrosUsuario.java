/*
 * Fills three tables for the user-creation form: Empresa, PerfilDatos and PerfilFuncional. For
 * each one, execute opens the table and writes a placeholder row with oid -1 and an "ELEGIR ..."
 * text. It then lets the matching object server feed notify, which routes each object by its
 * runtime type to a row writer. Rows go to the table opened last, so each addTabla must come
 * before its placeholder and its query.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.PerfilDatos;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/**
 * InicioMaestrosUsuario me trae lo necesario para dar de alta usuarios
 * 
 */
public class InicioMaestrosUsuario extends Operation implements IObserver
	{
	/* (non-Javadoc)
	 * @see com.lorvavik.framework.request.Operation#execute(com.lorvavik.framework.util.MapDS)
	 */
	public Integer execute(MapDS aParams) throws Exception
		{
		//-- EMPRESA -------------------------------------
		IObjectServer server = sesion.getObjectServer(Empresa.class);
		writer.addTabla("Empresa");
		// The placeholder is written before the query so that it is the first row of the table.
		agregarIndicacionElegirEmpresa();
		server.getObjects(3,null,this);

		//-- PERFIL DATOS --------------------------------
		server = sesion.getObjectServer(PerfilDatos.class);
		writer.addTabla("PerfilDatos");
		agregarIndicacionElegirPDatos();
		// The same query number, 3, is used for each of the three object types.
		server.getObjects(3,null,this);

		//-- PERFIL FUNCIONAL --------------------------------
		server = sesion.getObjectServer(PerfilFuncional.class);
		writer.addTabla("PerfilFuncional");
		agregarIndicacionElegirPFunc();
		server.getObjects(3,null,this);
				
		return 0;
		}

	/* (non-Javadoc)
	 * @see com.lorvavik.framework.request.IRPC#getResult()
	 */
	public Object getResult()
		{
		return null;
		}

	/* (non-Javadoc)
	 * @see com.lorvavik.framework.util.IObserver#notify(java.lang.Object)
	 */
	public void notify(Object aObject) throws ExceptionDS
		{
		// Objects of any other type write nothing.
		if (aObject instanceof Empresa)
			{ agregarEmpresa((Empresa)aObject); return; }
		else
		if (aObject instanceof PerfilDatos)
			{ agregarPerfilDatos((PerfilDatos)aObject); return; }
		else
		if (aObject instanceof PerfilFuncional)
			{ agregarPerfilFuncional((PerfilFuncional)aObject); return; }
		}

	private void agregarEmpresa(Empresa emp) throws ExceptionDS
		{
		writer.addFila();
		writer.addColumna("oid_empresa",emp.getOIDInteger());
		// Only the OID and business name are sent, unlike the fuller company list in
		// InicioEmpresa.
		writer.addColumna("razon",emp.getRazonSocial());
		emp = null;	
		}

	private void agregarPerfilDatos(PerfilDatos perD) throws ExceptionDS
		{
		writer.addFila();
		writer.addColumna("oid_per_datos",perD.getOIDInteger());
		writer.addColumna("descripcion",perD.getDescripcion());
		perD = null;	
		}

	private void agregarPerfilFuncional(PerfilFuncional perF) throws ExceptionDS
		{
		writer.addFila();
		writer.addColumna("oid_per_fun",perF.getOIDInteger());
		writer.addColumna("descripcion",perF.getDescripcion());
		perF = null;	
		}

	private void agregarIndicacionElegirEmpresa() throws ExceptionDS
		{
		writer.addFila();
		// An oid of -1 marks the row as the "no choice yet" entry, distinct from loaded OIDs.
		writer.addColumna("oid_empresa",-1);
		writer.addColumna("razon","ELEGIR EMPRESA");
		}

	private void agregarIndicacionElegirPDatos() throws ExceptionDS
		{
		writer.addFila();
		writer.addColumna("oid_per_datos",-1);
		writer.addColumna("descripcion","ELEGIR PERFIL DE DATOS");
		}

	private void agregarIndicacionElegirPFunc() throws ExceptionDS
		{
		writer.addFila();
		// It follows the same placeholder pattern, keyed on oid_per_fun so that it matches
		// agregarPerfilFuncional's columns.
		writer.addColumna("oid_per_fun",-1);
		writer.addColumna("descripcion","ELEGIR PERFIL FUNCIONAL");
		}
	}
