/*
 * Persists role-to-user links in jkRolUsuario. Each row has its own oid and holds a role oid and a
 * user oid. insert and update read both oids from the linked objects, so the Rol and the user must
 * be set first. Unlike DBRol, delete removes the row. prepararSelect chooses among three queries:
 * by link oid (selector 1), by role oid, or by user object, using selector constants declared on
 * RolUsuario. Each query is returned bound but not run.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.seguridad.bm.IUsuario;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bl.RolUsuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Capa para persistencia de la relacion Rol-Usuario.<br>
 */
public class DBRolUsuario extends DBBase {

	public static final String OID_ROL_USU = "oid_rol_usu";
	public static final String OID_ROL = "oid_rol";
	public static final String OID_USU = "oid_usu";

	private static final String TABLE_NAME = "jkRolUsuario";

	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		final int OID_ROL_USU = 1;
		final int OID_ROL = 2;
		final int OID_USU = 3;

		StringBuffer text = new StringBuffer();
		RolUsuario pers = (RolUsuario) aObj;
		text.append("INSERT INTO " + getSchema() + TABLE_NAME);
		// Column names are written directly here instead of through the constants above.
		text.append("(OID_ROL_USU, OID_ROL, OID_USU)");
		text.append(" VALUES (?,?,?)");

		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
		qInsert.setInt(OID_ROL_USU, pers.getOID());
		// getRol() and getUsuario() are called without a null check, so a link without a role or a
		// user throws NullPointerException before anything is written.
		qInsert.setInt(OID_ROL, pers.getRol().getOID());
		qInsert.setInt(OID_USU, pers.getUsuario().getOID());
		qInsert.executeUpdate();
	}

	protected void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		// The link oid is bound last because it fills the WHERE parameter.
		final int OID_ROL = 1;
		final int OID_USU = 2;
		final int OID_ROL_USU = 3;

		StringBuffer text = new StringBuffer();
		RolUsuario pers = (RolUsuario) aObj;
		text.append("UPDATE " + getSchema() + TABLE_NAME);
		text.append("   SET OID_ROL = ?, ");
		text.append(" OID_USU = ? ");
		text.append(" WHERE OID_ROL_USU = ?");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
		qUpdate.setInt(OID_ROL, pers.getRol().getOID());
		qUpdate.setInt(OID_USU, pers.getUsuario().getOID());
		qUpdate.setInt(OID_ROL_USU, pers.getOID());
		qUpdate.executeUpdate();
	}

	protected void delete(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		final int OID_ROL_USU = 1;

		StringBuffer text = new StringBuffer();
		// Physical delete: unlike DBRol.delete, the row is removed.
		text.append("DELETE FROM " + getSchema() + TABLE_NAME);
		text.append(" WHERE OID_ROL_USU = ?");

		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID_ROL_USU, ((RolUsuario) aObj).getOID());
		qDelete.executeUpdate();
	}

	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException, ExceptionDS {
		PreparedStatement ps = null;
		switch (aSelect) {
			case 1:
				ps = selectByOid(aCon, aCondiciones);
				break;
			// Selectors 2 and 3 come from RolUsuario. For the switch to compile they must differ
			// from 1 and from each other.
			case RolUsuario.SELECT_BY_ROL:
				ps = selectByRol(aCon, aCondiciones);
				break;
			case RolUsuario.SELECT_BY_USUARIO:
				ps = selectByUsuario(aCon, aCondiciones);
				break;
		}
		// An unknown selector returns null.
		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException {
		final int OID = 1;
		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + TABLE_NAME);
		text.append(" WHERE OID_ROL_USU = ?");
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		qSelect.setInt(OID, ((Integer) aCondiciones).intValue());
		return qSelect;
	}

	private PreparedStatement selectByRol(Connection aCon, Object aCondiciones) throws SQLException {
		final int OID_ROL = 1;
		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + TABLE_NAME);
		text.append(" WHERE OID_ROL = ?");
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		// Expects an Integer role oid.
		qSelect.setInt(OID_ROL, ((Integer) aCondiciones).intValue());
		return qSelect;
	}

	private PreparedStatement selectByUsuario(Connection aCon, Object aCondiciones) throws SQLException {
		final int OID_USU = 1;
		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + TABLE_NAME);
		text.append(" WHERE OID_USU = ?");
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		// The condition here is a user object rather than an oid, and its getOID() supplies the
		// bound value.
		qSelect.setInt(OID_USU, ((IUsuario) aCondiciones).getOID());
		return qSelect;
	}

	protected String getSchema() throws SQLException {
		return getSchemaSeguridad();
	}
}
