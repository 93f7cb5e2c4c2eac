/*
 * Keeps the links between a user-company and a functional profile in the jkPerfilFuncUsuEmp table
 * of the security schema. It mirrors the data-profile mapper: insert, update and delete are keyed
 * by the link's own OID. prepararSelect turns a selector code into a lookup by OID, a listing for
 * one user-company, or a check for one specific pairing. After a deletion, auditar saves an
 * Auditoria entry built from the deleted link's profile, user and company.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.common.bm.IAuditable;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.PerfilFuncUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.PerfilFuncional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBPerfilFuncUsuEmp extends DBBase implements IAuditable {

	// SELECT DINAMICOS
	public static final int SELECT_BY_USU_EMP = 50;
	/**
	 * Selector 51 and SELECT_BY_USU_EMP (50) are the dynamic codes that prepararSelect accepts
	 * besides 1.
	 */
	public static final int SELECT_BY_USU_EMP_PER_FUN = 51;

	// nombres de las columnas
	public static final String OID_FUN_USU_EMP = "OID_FUN_USU_EMP";
	public static final String OID_USU_EMP = "OID_USU_EMP";
	public static final String OID_PER_FUN = "OID_PER_FUN";

	

	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
	
		// These locals are placeholder positions, not the static column-name strings they hide.
		// Keep them aligned with the column list of the INSERT.
		final int	OID_FUN_USU_EMP	= 1;
		final int	OID_USU_EMP		= 2;
		final int	OID_PER_FUN		= 3;
		
		StringBuffer	text = new StringBuffer();
		// The key is taken from the object rather than generated here, so getOID must already hold
		// the new link's value. getUsuarioEmpresa and getPerfilFuncional must be non-null.
		PerfilFuncUsuEmp pers = (PerfilFuncUsuEmp) aObj;
	
		text.append("INSERT INTO " + getSchema() + "jkPerfilFuncUsuEmp");
		text.append("(OID_FUN_USU_EMP, OID_USU_EMP, OID_PER_FUN)");
		text.append(" VALUES (?,?,?)");
	
		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
	
		qInsert.setInt(OID_FUN_USU_EMP,pers.getOID());
		qInsert.setInt(OID_USU_EMP,pers.getUsuarioEmpresa().getOID());
		qInsert.setInt(OID_PER_FUN,pers.getPerfilFuncional().getOID());
	
		qInsert.executeUpdate();
	}

	protected void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS, ExceptionValidacion {
		
		// The key comes last because it binds the WHERE placeholder, after the two SET values.
		final int OID_USU_EMP			= 1;
		final int OID_PER_FUN		= 2;
		final int OID_FUN_USU_EMP		= 3;

		StringBuffer text = new StringBuffer();
		PerfilFuncUsuEmp pers = (PerfilFuncUsuEmp)aObj;

		text.append("UPDATE " + getSchema() + "jkPerfilFuncUsuEmp");
		text.append("   SET OID_USU_EMP = ?, ");
		text.append(" OID_PER_FUN = ?  ");
		text.append(" WHERE OID_FUN_USU_EMP = ? ");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
	
		qUpdate.setInt(OID_USU_EMP,pers.getUsuarioEmpresa().getOID());
		qUpdate.setInt(OID_PER_FUN,pers.getPerfilFuncional().getOID());
		qUpdate.setInt(OID_FUN_USU_EMP,pers.getOID());

		qUpdate.executeUpdate();
	}

	protected void delete(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		
		final int OID_FUN_USU_EMP = 1;
		
		StringBuffer text = new StringBuffer();
		PerfilFuncUsuEmp pers = (PerfilFuncUsuEmp)aObj;

		text.append("DELETE FROM " + getSchema() + "jkPerfilFuncUsuEmp");

		text.append(" WHERE OID_FUN_USU_EMP = ?");
		
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID_FUN_USU_EMP,pers.getOID());

		// Auditing happens after this DELETE. It reads the profile, user and company from the
		// object in memory, so they must be populated, or the audit text cannot be built even
		// though the row was already removed.
		qDelete.executeUpdate();

		// Auditar la baja
		StringBuffer sb = new StringBuffer(128);

		// The saved comment has the form "Perfil Funcional: code - description Usuario : code -
		// surname, names Empresa: code - description".
		sb.append("Perfil Funcional: " + pers.getPerfilFuncional().getCodigo() + " - " + pers.getPerfilFuncional().getDescripcion());

		sb.append(" Usuario : " + pers.getUsuarioEmpresa().getUsuario().getCodigo() + " - " + pers.getUsuarioEmpresa().getUsuario().getApellido() + ", " + pers.getUsuarioEmpresa().getUsuario().getNombres());

		sb.append(" Empresa: " + pers.getUsuarioEmpresa().getEmpresa().getCodigo() + " - " + pers.getUsuarioEmpresa().getEmpresa().getDescripcion());
		
		auditar(Auditoria.OPER_DELETE, sb.toString());

	}

	/**
	 * Selector 1 expects an Integer OID, 50 a UsuarioEmpresa, and 51 a HashMap of conditions.
	 * Unmatched selectors fall through and the method returns null.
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

			case SELECT_BY_USU_EMP_PER_FUN: {
				ps = selectByUsuEmpPerFun(aCon, aCondiciones);
				break;
			}
		}

		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		final int OID = 1;

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + "jkPerfilFuncUsuEmp ");
		text.append(" WHERE OID_FUN_USU_EMP = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		// The Integer is unboxed here, so a null condition fails before the statement is returned.
		qSelect.setInt(OID,((Integer)aCondiciones).intValue());

		return qSelect;
	}

	private PreparedStatement selectByUsuEmp(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		final int OID_USU_EMP = 1;

		StringBuffer text = new StringBuffer();
		// Only the profile description is taken from jkPerfilFunc, for display and ordering. Links
		// without a matching profile row drop out of this inner join.
		text.append("SELECT pfue.*, pf.descripcion");
		text.append("  FROM " + getSchema() + "jkPerfilFuncUsuEmp pfue, " + getSchema() + "jkPerfilFunc pf ");
		text.append(" WHERE pfue.OID_USU_EMP = ?");
		text.append("   AND pfue.OID_PER_FUN = pf.oid_per_fun"); 
		text.append(" ORDER BY pf.descripcion");

		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		qSelect.setInt(OID_USU_EMP,((UsuarioEmpresa)aCondiciones).getOID());

		return qSelect;
	}

	private PreparedStatement selectByUsuEmpPerFun(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS {
		
		final int OID_USU_EMP 		= 1;
		final int OID_PER_FUN		= 2;

		// Expects a HashMap holding an Integer under OidUsuarioEmpresa and a PerfilFuncional under
		// PerfilFuncional. A missing key gives null, and the parameter binding below then fails.
		Map 		cond 		= (HashMap)aCondiciones;
		Integer	usuEmp		= (Integer)cond.get("OidUsuarioEmpresa");
		PerfilFuncional	perfil	= (PerfilFuncional)cond.get("PerfilFuncional");


		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + getSchema() + "jkPerfilFuncUsuEmp ");
		text.append(" WHERE OID_USU_EMP = ? ");
		text.append(" AND OID_PER_FUN = ? ");
		
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		
		// With both keys bound, the query returns the rows linking this user-company to this
		// profile, or none if they are not linked.
		qSelect.setInt(OID_USU_EMP,usuEmp.intValue());
		qSelect.setInt(OID_PER_FUN,perfil.getOID());
		
		return qSelect;
	}

	/**
	 * Every table name is appended straight after this prefix, so the prefix has to include its
	 * own separator.
	 */
	protected String getSchema() throws SQLException {
		return getSchemaSeguridad();
	}

	/**
	 * Builds a new Auditoria through the session's object server, fills in comment, program code,
	 * security module and operation, and saves it at once.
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
