/*
 * Writes and reads roles in the jkRol table of the security schema through prepared statements
 * built with DBBase helpers. insert and update bind every column from a Rol, and store a typed SQL
 * NULL when the role has no parent. delete keeps the row and sets activo to false. prepararSelect
 * picks a query by number, 1 by oid and 2 by code, and returns the statement bound but not yet
 * run. Each method declares local parameter positions with the same names as the column constants,
 * so column names inside methods are written as DBRol.X.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Rol;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Capa para persistencia del Rol.<br>
 */
public class DBRol extends DBBase {

	public static final String OID = "oid_rol";
	public static final String OID_ROL_PADRE = "oid_rol_padre";
	public static final String CODIGO = "codigo";
	public static final String DESCRIPCION = "descripcion";
	public static final String ACTIVO = "activo";

	/**
	 * Appended straight after getSchema() with no separator added here, so any separator between
	 * schema and table has to come from getSchema().
	 */
	private static final String TABLE_NAME = "jkRol";

	// Baja lógica: el rol queda marcado como inactivo
	protected void delete(Connection aCon, IPersistente aObj) throws ExceptionValidacion, SQLException, ExceptionDS {
		// Positions of the two ? marks below: the new activo value is first and the WHERE oid is
		// second.
		final int ACTIVO = 1;
		final int OID = 2;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME + " SET activo = ?");
		text.append(" WHERE oid_rol = ?");
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		// Binding false marks the role inactive, and the row stays in the table.
		qDelete.setBoolean(ACTIVO, false);
		qDelete.setInt(OID, ((Rol)aObj).getOID());
		qDelete.executeUpdate();
	}

	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		// One-based positions that follow the column order of the INSERT list. Reordering only one
		// side would bind values to the wrong columns.
		final int OID = 1;
		final int OID_ROL_PADRE = 2;
		final int CODIGO = 3;
		final int DESCRIPCION = 4;
		final int ACTIVO = 5;

		PreparedStatement qInsert = getPreparedStatement(aCon,
			"INSERT INTO " + this.getSchema() + TABLE_NAME + " ("
				+ DBRol.OID + ", " + DBRol.OID_ROL_PADRE + ", "
				+ DBRol.CODIGO + ", " + DBRol.DESCRIPCION + ", "
				+ DBRol.ACTIVO + ") " + " VALUES (?,?,?,?,?) ");

		Rol rol = (Rol) aObj;
		qInsert.setInt(OID, rol.getOID());
		// A role without a parent gets a typed NULL, because getOID() cannot be called on a null
		// parent.
		if (rol.getRolPadre() != null)
			qInsert.setInt(OID_ROL_PADRE, rol.getRolPadre().getOID());
		else
			qInsert.setNull(OID_ROL_PADRE, java.sql.Types.INTEGER);
		qInsert.setString(CODIGO, rol.getCodigo());
		qInsert.setString(DESCRIPCION, rol.getDescripcion());
		qInsert.setBoolean(ACTIVO, rol.isActivo());
		qInsert.execute();
	}

	protected void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		// OID comes last here because it fills the WHERE clause after the four SET columns.
		final int OID_ROL_PADRE = 1;
		final int CODIGO = 2;
		final int DESCRIPCION = 3;
		final int ACTIVO = 4;
		final int OID = 5;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append(DBRol.OID_ROL_PADRE + " = ?, ");
		text.append(DBRol.CODIGO + " = ?, ");
		text.append(DBRol.DESCRIPCION + " = ?, ");
		text.append(DBRol.ACTIVO + " = ? ");
		text.append(" WHERE ");
		text.append(DBRol.OID + " = ?");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
		Rol rol = (Rol) aObj;
		if (rol.getRolPadre() != null)
			qUpdate.setInt(OID_ROL_PADRE, rol.getRolPadre().getOID());
		else
			qUpdate.setNull(OID_ROL_PADRE, java.sql.Types.INTEGER);
		qUpdate.setString(CODIGO, rol.getCodigo());
		qUpdate.setString(DESCRIPCION, rol.getDescripcion());
		qUpdate.setBoolean(ACTIVO, rol.isActivo());
		qUpdate.setInt(OID, rol.getOID());
		qUpdate.executeUpdate();
	}

	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException {
		PreparedStatement ps = null;
		// Any other selector leaves ps null, and null is returned.
		switch (aSelect) {
			case 1:
				ps = selectByOid(aCon, aCondiciones);
				break;
			case 2:
				ps = selectByCodigo(aCon, aCondiciones);
				break;
		}
		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException {
		final int OID = 1;
		StringBuffer text = new StringBuffer();
		text.append("Select * from " + this.getSchema() + TABLE_NAME);
		text.append(" Where " + DBRol.OID + " = ?");
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		// aCondiciones has to be an Integer oid; any other type fails the cast.
		qSelect.setInt(OID, ((Integer)aCondiciones).intValue());
		return qSelect;
	}

	private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones) throws SQLException {
		final int CODIGO = 1;
		StringBuffer text = new StringBuffer();
		text.append("Select * from " + this.getSchema() + TABLE_NAME);
		text.append(" Where " + DBRol.CODIGO + " = ?");
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		qSelect.setString(CODIGO, (String)aCondiciones);
		return qSelect;
	}

	/**
	 * Every statement in this class takes its schema prefix from DBBase's security schema.
	 */
	protected String getSchema() throws SQLException {
		return this.getSchemaSeguridad();
	}
}
