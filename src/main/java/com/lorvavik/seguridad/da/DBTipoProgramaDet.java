package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.TipoPrograma;
import com.lorvavik.seguridad.bl.TipoProgramaDet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Persists TipoProgramaDet rows, each tying one TipoPrograma to one accion and keyed by
 * OID_TIPO_PROG_DET.
 */
public class DBTipoProgramaDet extends DBBase {

	//Constantes de la clase
	public static final String OID_TIPO_PROG_DET = "OID_TIPO_PROG_DET";
	public static final String OID_TIPO_PROG = "OID_TIPO_PROG";
	public static final String OID_ACCION    = "OID_ACCION";
	public static final String DESCRIPCION   = "DESCRIPCION"; 

	//Constantes de condición(último parámetro enviado al ejb)
	public static final int SELECT_BY_TIPO_PROG = 101;
	
	protected void insert(Connection aCon, IPersistente aObj) 
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a los componentes del preparedstatement
		final int OID_TIPO_PROG_DET = 1;
		final int OID_TIPO_PROG = 2;
		final int OID_ACCION = 3;
		final int DESCRIPCION = 4;
		
		
		//Armar sentencia insert
		StringBuffer text = new StringBuffer();
		TipoProgramaDet pers = (TipoProgramaDet) aObj;
		text.append("INSERT INTO " + getSchema() + "jkTipoProgramaDet");
		// This column order fixes parameter indices 1 to 4.
		text.append("(OID_TIPO_PROG_DET, OID_TIPO_PROG, OID_ACCION, DESCRIPCION) ");
		text.append(" VALUES (?,?,?,?)");

		//Preparar query insert
		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
		
		//Definir valores
		qInsert.setInt(OID_TIPO_PROG_DET, pers.getOID());
		// getTipoPrograma() and getAccion() must both be set; only their OIDs are stored.
		qInsert.setInt(OID_TIPO_PROG, pers.getTipoPrograma().getOID());
		qInsert.setInt(OID_ACCION, pers.getAccion().getOID());
		qInsert.setString(DESCRIPCION, pers.getDescripcion());
		
		//Ejecutar sentencia
		qInsert.executeUpdate();
	}

	/**
	 * oid_tipo_prog is in the SET list, so an update can move a detail to another type.
	 */
	protected void update(Connection aCon, IPersistente aObj)
		throws SQLException, ExceptionDS, ExceptionValidacion {
				
		//Definir constantes de acceso a nombre de componentes del preparedstatement
		final int OID_ACCION = 1;
		final int OID_TIPO_PROG	 = 2;
		final int DESCRIPCION	 = 3;
		// Index 4 because the WHERE placeholder follows the three SET placeholders.
		final int OID_TIPO_PROG_DET 	= 4;

		//Instanciar variables
		TipoProgramaDet pers = (TipoProgramaDet) aObj;
		StringBuffer text = new StringBuffer();
		
		//Generar sentencia update
		text.append("UPDATE " + getSchema() + "jkTipoProgramaDet");
		text.append(" SET oid_accion    = ?, ");
		text.append(" oid_tipo_prog = ?, ");
		text.append(" descripcion   = ?  ");
		text.append("WHERE oid_tipo_prog_det = ?");

		//Preparar sql Update
		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
		
		//Definir parámetros
		qUpdate.setInt(OID_ACCION, pers.getAccion().getOID());		
		qUpdate.setInt(OID_TIPO_PROG, pers.getTipoPrograma().getOID());
		qUpdate.setString(DESCRIPCION, pers.getDescripcion());
		qUpdate.setInt(OID_TIPO_PROG_DET, pers.getOID());
			
		//Ejecutar sentencia
		qUpdate.executeUpdate();
	}

	/**
	 * Removes one detail by its own OID. DBTipoPrograma.delete removes all details of a type at
	 * once.
	 */
	protected void delete(Connection aCon, IPersistente aObj) 
		throws SQLException, ExceptionDS {

		//Constantes de acceso a componentes de preparedstatement
		final int OID_TIPO_PROG_DET = 1;
		
		StringBuffer text = new StringBuffer();
		TipoProgramaDet pers = (TipoProgramaDet) aObj;
		text.append("DELETE FROM " + getSchema() + "jkTipoProgramaDet");
		text.append(" WHERE oid_tipo_prog_det = ?");
		
		//Preparar sql delete
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		
		//Definir condicion
		qDelete.setInt(OID_TIPO_PROG_DET, pers.getOID());
			
		//Ejecutar sentencia
		qDelete.executeUpdate();
	}

	/**
	 * 1 selects by OID (Integer). SELECT_BY_TIPO_PROG (101) selects by type and expects a
	 * TipoPrograma object, not an Integer. Any other value returns null.
	 */
	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones)
		throws SQLException, ExceptionDS {
		//Seleccionar el statement del select a utilizar
		PreparedStatement ps = null;
		
		switch (aSelect) {
			case 1  : ps = selectByOid(aCon, aCondiciones);
					  break;
			case SELECT_BY_TIPO_PROG: ps = selectByTipoProg(aCon, aCondiciones);
					  break;
		}
		return ps;
	}

	private PreparedStatement selectByTipoProg(Connection aCon, Object aCondiciones)
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a componentes del preparedstatement
		final int OID_TIPO_PROG = 1;

		//Generar sentencia select
		String text = "SELECT * FROM " + getSchema() + "jkTipoProgramaDet" + " WHERE OID_TIPO_PROG = ? ";
		// The whole TipoPrograma is passed as the condition, but only its OID is bound.
		PreparedStatement qSelect = getPreparedStatement(aCon, text);
		
		//Definir valores para búsqueda
		qSelect.setInt(OID_TIPO_PROG, ((TipoPrograma)aCondiciones).getOID());
			
		return qSelect;
	}
	
	/**
	 * aCondiciones must be an Integer. Another type throws ClassCastException, and null throws
	 * NullPointerException on unboxing.
	 */
	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones)
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a componentes del preparedstatement
		final int OID_TIPO_PROG_DET = 1;
	
		//Generar sentencia select
		String text = "SELECT * FROM " + getSchema() + "jkTipoProgramaDet" + " WHERE OID_TIPO_PROG_DET = ? ";
	
		//Preparar sql select
		PreparedStatement qSelect = getPreparedStatement(aCon, text);
		
		//Definir valores de búsqueda
		qSelect.setInt(OID_TIPO_PROG_DET, ((Integer)aCondiciones).intValue());
			
		return qSelect;
	}

	/**
	 * The schema text is joined directly before table names, so it must end with whatever
	 * separator the database needs.
	 */
	protected String getSchema() throws SQLException {
		return getSchemaSeguridad();
	}

}
