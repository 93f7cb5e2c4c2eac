/*
 * Persists functional profiles in the jkPerfilFunc table of the security schema. Insert and update
 * write the OID, code and description. prepararSelect builds lookups by OID, by code, or of every
 * profile ordered by description. Deletion is guarded: it counts the profile's assignments in
 * jkPerfilFuncUsuEmp and refuses with ExceptionValidacion while any exist. Otherwise it removes
 * the profile's jkItMenuInc rows before the profile row itself.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.PerfilFuncional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBPerfilFuncional extends DBBase {
	
	
	public static final String OID 			= "oid_per_fun";
	public static final String CODIGO		= "codigo";
	public static final String DESCRIPCION	= "descripcion";

	//nombre de tabla
	private static final String	TABLE_NAME		= "jkPerfilFunc";

	/**
	 * The check, the dependent delete and the main delete run in that order on one connection. If
	 * the check finds assignments, nothing is deleted.
	 */
	protected void delete(Connection aCon, IPersistente aObj) throws ExceptionValidacion, SQLException, ExceptionDS {
		final int OID = 1;
		StringBuffer	text	= new StringBuffer();		
		PerfilFuncional	perfil	= (PerfilFuncional) aObj;
		
		StringBuffer 			selec	= new StringBuffer();
		// The count is aliased as count so that rs.getInt can read it by that label below.
		selec.append("SELECT COUNT(*) count FROM " + getSchema() + "jkPerfilFuncUsuEmp ");
		selec.append(" WHERE oid_per_fun = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon, selec.toString());
		qSelect.setInt(OID, perfil.getOID());
		
		ResultSet rs = qSelect.executeQuery();
		boolean existen = false;
		// A COUNT query yields one row, so existen becomes true as soon as one user-company link
		// still refers to this profile. For example, a count of 2 makes existen true and aborts
		// the delete.
		if (rs.next()) {
			existen = rs.getInt("count")>0;
		}
		rs.close();
		
		
		if (existen)
			throw new ExceptionValidacion(null, "Hay usuarios cargados con el perfil: " + perfil.getDescripcion());
		
		// Menu rows tied to the profile are removed before the profile row, so no jkItMenuInc row
		// is left naming a deleted profile.
		text.append("DELETE FROM " + getSchema() + "jkItMenuInc");
		text.append(" WHERE oid_per_fun = ? ");

		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID, perfil.getOID());
		qDelete.executeUpdate();
		
		// A fresh buffer is required here, since appending to the old one would run both DELETE
		// texts together into one invalid statement.
		text = new StringBuffer();
		text.append("DELETE FROM " + getSchema() + "jkPerfilFunc");
		text.append(" WHERE oid_per_fun = ? ");

		qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID, perfil.getOID());
		qDelete.executeUpdate();
	}
	/**
	 * Persistir el objeto
	 */
	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
	
		// These locals hide the static column names, which is why the SQL below reaches those
		// names as DBPerfilFuncional.OID and so on.
		final int	OID				= 1;
		final int	CODIGO			= 2;
		final int	DESCRIPCION	= 3;
		
		PreparedStatement qInsert = getPreparedStatement(aCon, 
										"INSERT INTO "
												+ getSchema()
												+ "jkPerfilFunc"
												+ " (" + DBPerfilFuncional.OID + ", "
																+ DBPerfilFuncional.CODIGO + ", "
																+ DBPerfilFuncional.DESCRIPCION + ") "
												+ " VALUES (?,?,?) ");

		PerfilFuncional perfilFuncional = (PerfilFuncional)aObj;
		// The OID comes from the object, so it must be assigned before insert is called.
		qInsert.setInt(OID, perfilFuncional.getOID());
		qInsert.setString(CODIGO, perfilFuncional.getCodigo());
		qInsert.setString(DESCRIPCION,perfilFuncional.getDescripcion());
	
		qInsert.execute();
	}

	/**
	 * Actualiza un perfil funcional.
	 */
	protected void update(Connection aCon, IPersistente  aObj) throws SQLException, ExceptionDS {

		// Code and description fill SET positions 1 and 2, and the key binds the WHERE placeholder
		// at 3.
		final int CODIGO	= 1;
		final int DESCRIPCION	= 2;
		final int OID			= 3;

		StringBuffer text = new StringBuffer();

		text.append("UPDATE " + getSchema() + "jkPerfilFunc");
		text.append(" SET codigo = ?, ");
		text.append("descripcion = ?  ");
		text.append(" WHERE oid_per_fun = ?");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());

		PerfilFuncional perfilFuncional = (PerfilFuncional) aObj;
		
		qUpdate.setString(CODIGO, perfilFuncional.getCodigo());
		qUpdate.setString(DESCRIPCION, perfilFuncional.getDescripcion());
		qUpdate.setInt(OID,perfilFuncional.getOID());
		
		qUpdate.executeUpdate();
	}

		/**
		 * Obtenemos el query de select a partir de la categoria
		 */
		protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException, ExceptionDS {
			PreparedStatement ps = null;
			switch (aSelect) {
				case 1 : {
					ps = selectByOid(aCon, aCondiciones);
					break;
				}
				case 2 : {
					ps = selectByCodigo(aCon,aCondiciones);
					break;
				}		
				case 3: {
					ps = selectAll(aCon);
			 		break;
				}
			}
			return ps;
		}
		/**
		 * Caso mas simple:  obtener un Objeto
		 */
		private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException {
			final int OID = 1;
			StringBuffer text = new StringBuffer();

			text.append("SELECT * FROM " + getSchema() + "jkPerfilFunc");

			text.append(" WHERE oid_per_fun = ?");
	
			PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
			qSelect.setInt(OID,((Integer)aCondiciones).intValue());
	
			return qSelect;
		}
		
		/**
		 * query: SELECT por CODIGO
		 */
		private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones) throws SQLException {
			final int CODIGO = 1;
			StringBuffer text = new StringBuffer();
			text.append("SELECT * FROM " + getSchema() + "jkPerfilFunc");
			text.append(" WHERE codigo = ? ");
	
			PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
			
			// A null code binds SQL NULL, and codigo = NULL matches no rows.
			String  codigo = (String)aCondiciones;
	
			qSelect.setString(CODIGO, codigo);
	
			return qSelect;
		}
		
		/**
		 * query: todos los perfiles ordenados por DESCRIPCION
		 */
		private PreparedStatement selectAll(Connection aCon) throws SQLException {	
			StringBuffer text = new StringBuffer();
			// No local hides DESCRIPCION here, so the sort column is the static value descripcion.
			text.append("SELECT * FROM " + getSchema() + "jkPerfilFunc"
																		+ " ORDER BY " + DESCRIPCION);
			PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
																
			return qSelect;
		}
	
		/**
		 * The prefix is concatenated directly before each table name, so it must supply its own
		 * separator.
		 */
		protected String getSchema() throws SQLException {
			return getSchemaSeguridad();
		}


}
