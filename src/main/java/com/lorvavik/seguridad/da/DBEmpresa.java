/*
 * Persists companies in the jkEmpresa table of the security schema, building each SQL statement by
 * hand and preparing it through getPreparedStatement from DBBase. Deletion is logical: it first
 * counts users linked to the company in jkusuemp, refuses when any exist, and otherwise clears the
 * activo flag. Insert marks the row active and stamps the current date. Update restamps the date
 * but leaves activo and oid_us as stored. prepararSelect maps numeric selection codes to a lookup
 * by oid, a lookup by code, or a listing of active companies.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Empresa;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Capa para persistencia de la Empresa.<br>
 * 
 *
 */
public class DBEmpresa extends DBBase{

	/**
	 * Column names used to build the SQL text. insert, update and the select helpers shadow
	 * several of these with local placeholder positions, which is why those methods write
	 * DBEmpresa.OID and similar when they need the column name.
	 */
	public static final String OID = "oid_empresa";
	public static final String CODIGO = "codigo";
	public static final String RAZON = "razon";
	public static final String ESQUEMA_DB = "esquemadb";
	public static final String USER_OWNER ="oid_us";
	public static final String FECHA_PROCESO = "fhproceso";
	/**
	 * Soft-delete flag. delete writes false, insert writes true, and selectAll keeps only rows
	 * where it equals 1.
	 */
	private static final String ACTIVO = "activo";
	
	private static final String TABLE_NAME = "jkEmpresa";
	
	protected void delete(Connection aCon, IPersistente aObj)
		throws ExceptionValidacion,SQLException,ExceptionDS{
			PreparedStatement qSelect;
			//	 PREGUNTA SI HAY USUARIOS CARGADOS CON LA EMPRESA
			StringBuffer selec = new StringBuffer();
			// Counts link rows in jkusuemp for this company, and the count is read back through
			// the alias "count".
			selec.append("select count(*) count from " + this.getSchema() + "jkusuemp ");
			selec.append(" WHERE oid_empresa = ?");
			qSelect = getPreparedStatement(aCon,selec.toString());
			qSelect.setInt(1,((Empresa)aObj).getOID());
			ResultSet rs=qSelect.executeQuery();
			boolean existen = false;
			// An empty result leaves existen false, so the logical delete goes ahead.
			if (rs.next()) {
				existen = rs.getInt("count") > 0;
			}
			rs.close();
			// A single linked user aborts before the update runs. The company row stays untouched,
			// and the caller gets a validation error naming the business name.
			if (existen){
				throw new ExceptionValidacion(null,		
					"Hay usuarios cargados con la empresa: " + ((Empresa)aObj).getRazonSocial());
			}
		//AHORA BORRO LA EMPRESA			

	       StringBuffer text = new StringBuffer();
	       // The row is never removed; it is hidden by setting activo to false. selectByOid and
	       // selectByCodigo do not filter on activo, so they still find it.
	       text.append("UPDATE " + this.getSchema() + TABLE_NAME + " SET " + ACTIVO +" = ? ");
	       text.append(" WHERE " + OID + " = ?");
	       qSelect = getPreparedStatement(aCon,text.toString());
		   qSelect.setBoolean(1,false);
		   qSelect.setInt(2,((Empresa)aObj).getOID());
		   qSelect.executeUpdate();
	   }	
			  
	protected void insert(Connection aCon, IPersistente aObj) 
		throws SQLException,ExceptionDS{
			//Parámetros
		int OID = 1;
		int CODIGO = 2;
		int RAZON = 3;
		int ESQUEMA_DB = 4;
		int ACTIVO = 5;
		int USER_OWNER = 6;
		int FECHA_PROCESO = 7;
		
		// The column list must keep the same order as the position locals above, because each
		// setter targets a placeholder by number. For example, RAZON = 3 fills the third ?.
		PreparedStatement qInsert = getPreparedStatement (aCon,
			"INSERT INTO " + this.getSchema()
			+ TABLE_NAME + " (" + DBEmpresa.OID + ", " + DBEmpresa.CODIGO + ", " + DBEmpresa.RAZON + ", " + DBEmpresa.ESQUEMA_DB
			+ ", " + DBEmpresa.ACTIVO + ", " + DBEmpresa.USER_OWNER + ", " + DBEmpresa.FECHA_PROCESO + ") "
			+ " VALUES (?,?,?,?,?,?,?) ");

		//Inicialización de Parámetros
		Empresa empresa = (Empresa) aObj;
		qInsert.setInt(OID,empresa.getOID());
        qInsert.setString(CODIGO,empresa.getCodigo());
        qInsert.setString(RAZON,empresa.getRazonSocial());
        qInsert.setString(ESQUEMA_DB,empresa.getSchema());
        // New companies always start active, oid_us is always written as 0, and fhproceso takes
        // the current date.
        qInsert.setBoolean(ACTIVO,true); 
		qInsert.setInt(USER_OWNER,0);
        Date hoy = new Date(System.currentTimeMillis());
        qInsert.setDate(FECHA_PROCESO, hoy);

		qInsert.execute();
	}
		
	protected void update(Connection aCon,IPersistente aObj) 
		 throws SQLException,ExceptionDS{
	
		// Positions follow the SET list, with the oid last for the WHERE clause.
		int CODIGO = 1;
		int RAZON = 2;
		int ESQUEMA_DB = 3;
		int FECHA_PROCESO = 4;
		int OID = 5;
		StringBuffer text = new StringBuffer();
		// Only the code, business name, schema and process date are rewritten, so activo and
		// oid_us keep their stored values.
		text.append("UPDATE " + this.getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append(DBEmpresa.CODIGO + " = ?, ");
		text.append(DBEmpresa.RAZON + " = ?, ");
		text.append(DBEmpresa.ESQUEMA_DB + " = ?, ");
		text.append(DBEmpresa.FECHA_PROCESO + " = ? ");
		text.append(" WHERE ");
		text.append(DBEmpresa.OID + " = ?");
        
        PreparedStatement qUpdate = getPreparedStatement(aCon,text.toString());
		Empresa empresa = (Empresa) aObj;
        qUpdate.setString(CODIGO,empresa.getCodigo());
        qUpdate.setString(RAZON,empresa.getRazonSocial());
        qUpdate.setString(ESQUEMA_DB,empresa.getSchema());
        // Each update restamps fhproceso with today's date, whichever fields actually changed.
        Date hoy = new Date(System.currentTimeMillis());
        qUpdate.setDate(FECHA_PROCESO, hoy);
        
		qUpdate.setInt(OID,empresa.getOID());
		qUpdate.executeUpdate();	
	}
	
	protected PreparedStatement prepararSelect(Connection aCon,int aSelect,Object aCondiciones)
		throws SQLException{
		PreparedStatement ps = null; 
		// Code 1 expects an Integer oid, code 2 a String code, and code 3 ignores aCondiciones.
		// Any other code leaves ps null.
		switch (aSelect) {
			case 1  :
				ps = selectByOid(aCon,aCondiciones);
				break;	
			case 2 :
				ps = selectByCodigo(aCon, aCondiciones);
				break;
			case 3 :
				ps = selectAll(aCon);
				break;
		}

		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon,Object aCondiciones)
		throws SQLException{
		//Parámetros
		int OID = 1;
		 StringBuffer text = new StringBuffer();
		 text.append("Select * from " + this.getSchema() + TABLE_NAME);
		 text.append(" Where " + DBEmpresa.OID +" = ?");
		 PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		 qSelect.setInt(OID,((Integer)aCondiciones).intValue());
		 return qSelect;	
	}
	
	private PreparedStatement selectByCodigo(Connection aCon,Object aCondiciones)
	 throws SQLException{
	// Parámetros
	 int CODIGO = 1;
	 StringBuffer text = new StringBuffer();
	 text.append("Select * from " + this.getSchema() + TABLE_NAME);
	 text.append(" Where " + DBEmpresa.CODIGO +" = ? ");
     PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
	 String codigo = (String)aCondiciones;
	 qSelect.setString(CODIGO,codigo);
	 return qSelect;
	}		
	
	private PreparedStatement selectAll(Connection aCon) 
		throws SQLException {

		StringBuffer text = new StringBuffer();
		text.append("Select * from " + this.getSchema() + TABLE_NAME);
		// This is the only lookup in this class that hides logically deleted companies.
		text.append(" where " + ACTIVO + " = 1");
		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		return qSelect;
	}
    
    /**
     * Devuelve el nombre del schema en el cual se deben realizar las 
     * operaciones de base de datos.<br>
     */
    protected String getSchema() throws SQLException{
        // The returned schema is concatenated directly before each table name, with no separator
        // added in this class.
        return this.getSchemaSeguridad();
    }	
}
