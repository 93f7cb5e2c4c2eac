/*
 * Stores links between a user-company and a data profile in the jkPerfilDatosUsuEmp table of the
 * security schema. Insert, update and delete each build a parameterized statement keyed by the
 * link's own OID. prepararSelect picks one of three query builders from a selector code. Every SQL
 * text puts the getSchema prefix in front of the table name. A delete removes the row first and
 * then writes an audit entry through auditar, which creates and saves an Auditoria object through
 * the session's object server.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.common.bm.IAuditable;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.PerfilDatosUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.PerfilDatos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBPerfilDatosUsuEmp extends DBBase implements IAuditable {

	// SELECT DINAMICOS
	public static final int SELECT_BY_USU_EMP = 50;
	/**
	 * Together with SELECT_BY_USU_EMP (50), this code is matched in prepararSelect next to code 1,
	 * which looks a row up by its OID.
	 */
	public static final int SELECT_BY_USU_EMP_PER_DATOS = 51;

	// nombres de las columnas
	public static final String OID_DATOS_USU_EMP = "OID_DATOS_USU_EMP";
	public static final String OID_USU_EMP = "OID_USU_EMP";
	public static final String OID_PER_DATOS = "OID_PER_DATOS";

	

	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {

		// Inside this method these names are 1-based JDBC parameter positions. They hide the
		// static column-name strings of the same names, and they must follow the column order
		// written in the INSERT text.
		final int	OID_DATOS_USU_EMP	= 1;
		final int	OID_USU_EMP			= 2;
		final int	OID_PER_DATOS			= 3;
		
		StringBuffer	text = new StringBuffer();
		// Any other IPersistente type fails this cast. The row key is the object's own OID, so it
		// must be assigned before insert runs, and the linked user-company and profile must be
		// non-null.
		PerfilDatosUsuEmp pers = (PerfilDatosUsuEmp) aObj;

		text.append("INSERT INTO " + getSchema() + "jkPerfilDatosUsuEmp");
		text.append("(OID_DATOS_USU_EMP, OID_USU_EMP, OID_PER_DATOS)");
		text.append(" VALUES (?,?,?)");

		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());

		qInsert.setInt(OID_DATOS_USU_EMP,pers.getOID());
		qInsert.setInt(OID_USU_EMP,pers.getUsuarioEmpresa().getOID());
		qInsert.setInt(OID_PER_DATOS,pers.getPerfilDatos().getOID());

		qInsert.executeUpdate();
	}

	protected void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS, ExceptionValidacion {
			
		// The two SET columns take positions 1 and 2, and the key in the WHERE clause takes 3,
		// matching the order of the placeholders in the text.
		final int OID_USU_EMP			= 1;
		final int OID_PER_DATOS			= 2;
		final int OID_DATOS_USU_EMP		= 3;

		StringBuffer text = new StringBuffer();
		PerfilDatosUsuEmp pers = (PerfilDatosUsuEmp)aObj;

		text.append("UPDATE " + getSchema() + "jkPerfilDatosUsuEmp");
			text.append("   SET OID_USU_EMP   = ?, ");
			text.append(" OID_PER_DATOS = ?  ");
		text.append(" WHERE OID_DATOS_USU_EMP = ? ");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
		
		qUpdate.setInt(OID_USU_EMP,pers.getUsuarioEmpresa().getOID());
		qUpdate.setInt(OID_PER_DATOS,pers.getPerfilDatos().getOID());
		qUpdate.setInt(OID_DATOS_USU_EMP,pers.getOID());

		qUpdate.executeUpdate();
	}

	protected void delete(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		final int OID_DATOS_USU_EMP = 1;
				
		StringBuffer text = new StringBuffer();
		PerfilDatosUsuEmp pers = (PerfilDatosUsuEmp)aObj;

		text.append("DELETE FROM " + getSchema() + "jkPerfilDatosUsuEmp");

		text.append(" WHERE OID_DATOS_USU_EMP = ?");

		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID_DATOS_USU_EMP,pers.getOID());

		// The row is gone before auditing starts, so the audit text comes from the in-memory
		// object. Its profile, user-company, user and company must all be loaded, or building the
		// text fails after the DELETE has already run.
		qDelete.executeUpdate();

		// Auditar la baja
		StringBuffer sb = new StringBuffer(128);

		// The resulting comment reads like "Perfil Datos: code - description Usuario : code -
		// surname, names Empresa: code - description".
		sb.append("Perfil Datos: " + pers.getPerfilDatos().getCodigo() + " - " + pers.getPerfilDatos().getDescripcion());

		sb.append(" Usuario : " + pers.getUsuarioEmpresa().getUsuario().getCodigo() + " - " + pers.getUsuarioEmpresa().getUsuario().getApellido() + ", " + pers.getUsuarioEmpresa().getUsuario().getNombres());

		sb.append(" Empresa: " + pers.getUsuarioEmpresa().getEmpresa().getCodigo() + " - " + pers.getUsuarioEmpresa().getEmpresa().getDescripcion());

		
		auditar(Auditoria.OPER_DELETE, sb.toString());

	}

	/**
	 * The type of aCondiciones depends on the selector: an Integer for 1, a UsuarioEmpresa for 50
	 * and a HashMap for 51. No default branch exists, so any other selector returns null.
	 */
	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException, ExceptionDS {
		PreparedStatement ps = null;
		switch (aSelect) {
			case 1: {
				ps = selectByOid(aCon, aCondiciones);
				break;
			}

			case SELECT_BY_USU_EMP: {
				ps = selectByUsuEmp(aCon, aCondiciones);
				break;
			}

			case SELECT_BY_USU_EMP_PER_DATOS: {
				ps = selectByUsuEmpPerDatos(aCon, aCondiciones);
				break;
			}
		}

		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		final int OID = 1;

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + "jkPerfilDatosUsuEmp ");
		text.append(" WHERE OID_DATOS_USU_EMP = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		// A null aCondiciones fails at unboxing, before any query runs.
		qSelect.setInt(OID,((Integer)aCondiciones).intValue());

		return qSelect;
	}

	private PreparedStatement selectByUsuEmp(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		final int OID_USU_EMP = 1;

		StringBuffer text = new StringBuffer();
		// The profile table is joined only to add its description and to sort by it. Because this
		// is an inner join, a link whose OID_PER_DATOS has no matching profile row is left out.
		text.append("SELECT pdue.*, pd.descripcion");
		text.append("  FROM " + getSchema() + "jkPerfilDatosUsuEmp pdue, " + getSchema() + "jkPerfilDatos pd ");
		text.append(" WHERE pdue.OID_USU_EMP = ?");
		text.append("   AND pdue.OID_PER_DATOS = pd.oid_per_datos");
		text.append(" ORDER BY pd.descripcion");

		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		qSelect.setInt(OID_USU_EMP,((UsuarioEmpresa)aCondiciones).getOID());

		return qSelect;
	}

	private PreparedStatement selectByUsuEmpPerDatos(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		
		final int OID_USU_EMP 		= 1;
		final int OID_PER_DATOS		= 2;

		// The cast is to HashMap, so another Map implementation is rejected. The map must hold an
		// Integer under OidUsuarioEmpresa and a PerfilDatos under PerfilDatos, or the setInt calls
		// below fail on null.
		Map 		cond 		= (HashMap)aCondiciones;
		Integer	usuEmp		= (Integer)cond.get("OidUsuarioEmpresa");
		PerfilDatos	perfil	= (PerfilDatos)cond.get("PerfilDatos");


		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + "jkPerfilDatosUsuEmp ");
		text.append(" WHERE OID_USU_EMP = ? ");
		text.append(" AND OID_PER_DATOS = ? ");
		
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		
		qSelect.setInt(OID_USU_EMP,usuEmp.intValue());
		qSelect.setInt(OID_PER_DATOS,perfil.getOID());
		
		return qSelect;
	}

	/**
	 * The prefix is concatenated directly before each table name, so it must carry any separator
	 * it needs.
	 */
	protected String getSchema() throws SQLException {
		return getSchemaSeguridad();
	}

	/**
	 * Each call creates and saves its own Auditoria record, tagged with the security module and
	 * the fixed program code below.
	 */
	public void auditar(int operacion, String comentario) throws ExceptionDS {
		IObjectServer sAuditoria = sesion.getObjectServer(Auditoria.class);
		Auditoria auditoria = (Auditoria) sAuditoria.getNewObject();
		auditoria.setComentario(comentario);
		auditoria.setCodigoPrograma("TFPuma0026");
		auditoria.setModulo(Auditoria.MODULO_SEGURIDAD);
		auditoria.setOperacion(operacion);
		auditoria.save();
	}

}
