/*
 * Stores data profiles in jkPerfilDatos with a code, a description and a no-restriction flag.
 * delete first counts the rows in jkPerfilDatosUsuEmp that use the profile and throws
 * ExceptionValidacion if there are any. Otherwise it removes the profile's rows from
 * jkRestricCecoCta and jkRestricCuboModRep, and then the profile row itself. insert and update
 * write the four columns directly. prepararSelect maps select types 1, 2 and 3 to lookups by OID,
 * by code, and all profiles ordered by description.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.PerfilDatos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @stereotype PerfilDatosLE
 */
public class DBPerfilDatos extends DBBase {
	/**
	 * Column names; int locals of the same names in the methods shadow them as parameter
	 * positions.
	 */
	public static final String OID 			= "oid_per_datos";
	public static final String CODIGO 		= "codigo";
	public static final String DESCRIPCION	= "descripcion";
	public static final String SIN_RESTRICCION	= "sin_res";
	private static final String TABLE_NAME = "jkPerfilDatos";


	
	/**
	 * Elimina el perfil de datos.
	 */
	protected void delete(Connection aCon, IPersistente aObj) throws ExceptionValidacion, java.sql.SQLException, ExceptionDS 	{
		//parametros
		final int OID 		= 1;
		
		//Se verifica que no haya usuarios asociados al perfil en la tabla jkPerfilDatosUsuEmp
		StringBuffer selec = new StringBuffer();
		// The count is aliased as "count" so it can be read by that name below.
		selec.append("SELECT COUNT(*) count FROM " + this.getSchema() + "jkPerfilDatosUsuEmp ");
		selec.append(" WHERE oid_per_datos = ? ");
		PreparedStatement qSelect = this.getPreparedStatement(aCon, selec.toString());
		qSelect.setInt(OID, ((PerfilDatos)aObj).getOID());
		ResultSet rs = qSelect.executeQuery();
		
		
		boolean existen = false;
		// COUNT(*) returns one row; the next() guard leaves existen false if none comes back.
		if (rs.next())
			existen = rs.getInt("count") > 0;
		rs.close();
		
		// The check runs before any delete, so a profile with, e.g., 2 user rows gets count 2,
		// throws with its description, and leaves all three tables untouched.
		if (existen)
			throw new ExceptionValidacion(null, "Hay usuarios cargados con el perfil: " + ((PerfilDatos)aObj).getDescripcion());
		
		StringBuffer SQL = new StringBuffer();
		// The two restriction tables use sesion.getSchema() rather than the security schema from
		// getSchema, so they may sit in a different schema than jkPerfilDatos.
		SQL.append("DELETE FROM " + sesion.getSchema() + "jkRestricCecoCta");
		SQL.append(" WHERE oid_per_datos = ? ");
		PreparedStatement qDelete = this.getPreparedStatement(aCon, SQL.toString());
		qDelete.setInt(OID, ((PerfilDatos)aObj).getOID());
		qDelete.executeUpdate();
		
		SQL = new StringBuffer();
		SQL.append("DELETE FROM " + sesion.getSchema() + "jkRestricCuboModRep");
		SQL.append(" WHERE oid_per_datos = ? ");
		qDelete = this.getPreparedStatement(aCon, SQL.toString());
		qDelete.setInt(OID, ((PerfilDatos)aObj).getOID());
		qDelete.executeUpdate();
		

		// The profile row is deleted last, after its restriction rows.
		SQL = new StringBuffer();
		SQL.append("DELETE FROM " + this.getSchema() + TABLE_NAME);
		SQL.append(" WHERE ").append(DBPerfilDatos.OID).append(" = ?");
		qDelete = this.getPreparedStatement(aCon, SQL.toString());
		qDelete.setInt(OID, ((PerfilDatos)aObj).getOID());
		qDelete.executeUpdate();
		
	}

	/**
	 * Inserta el perfil de datos.
	 */
	protected void insert(Connection aCon, IPersistente aObj) throws java.sql.SQLException, ExceptionDS {
		//parametros
		final int OID 				= 1;
		final int CODIGO 			= 2;
		final int DESCRIPCION 		= 3;
		final int SIN_RESTRICCION 	= 4;

		PreparedStatement qInsert = this.getPreparedStatement(aCon,
        					"INSERT INTO " + this.getSchema() + TABLE_NAME + " ("
				                        + DBPerfilDatos.OID + ", "
                                        + DBPerfilDatos.CODIGO + ", "
                                        + DBPerfilDatos.DESCRIPCION + ", "
                                        + DBPerfilDatos.SIN_RESTRICCION + ") "
                   + " VALUES (?,?,?,?) ");
		
		
		PerfilDatos perfilDatos = (PerfilDatos)aObj;
		qInsert.setInt   (OID, 				perfilDatos.getOID());
    	qInsert.setString(CODIGO, 			perfilDatos.getCodigo());
    	qInsert.setString(DESCRIPCION, 		perfilDatos.getDescripcion());
    	// The no-restriction flag is bound as a boolean into sin_res.
    	qInsert.setBoolean(SIN_RESTRICCION, perfilDatos.getSinRestriccion());

    	//Ejecuto la sentencia
    	qInsert.execute();
 	}


	/**
	 * Actualiza el perfil de datos.
	 */
	protected void update(Connection aCon, IPersistente aObj) throws java.sql.SQLException, ExceptionDS {
		//parametros
		final int CODIGO 		= 1;
		final int DESCRIPCION 	= 2;
		final int SIN_RESTRICCION = 3;
		// The OID is last because it fills the WHERE placeholder.
		final int OID 			= 4;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append( DBPerfilDatos.CODIGO + " = ?, " );
		text.append( DBPerfilDatos.DESCRIPCION + " = ?, " );
		text.append( DBPerfilDatos.SIN_RESTRICCION + " = ? " );
		text.append(" WHERE ").append( DBPerfilDatos.OID ).append(" = ?");

		PreparedStatement qUpdate = this.getPreparedStatement(aCon, text.toString());

		//Cargo los datos en la sentencia
		PerfilDatos perfilDatos = (PerfilDatos)aObj;
		qUpdate.setString(CODIGO, perfilDatos.getCodigo());
		qUpdate.setString(DESCRIPCION, perfilDatos.getDescripcion());
		qUpdate.setBoolean(SIN_RESTRICCION, perfilDatos.getSinRestriccion());
		qUpdate.setInt  (OID, perfilDatos.getOID());

		qUpdate.executeUpdate();
	}

/////////////////////////////////////////////////////////////////////////////////////////
//     S E L E C T     /////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prepara los statement de select.
	 */
	protected PreparedStatement prepararSelect(Connection pCon, int pTipoSelect, Object pCondiciones)
	throws SQLException {
		// A select type not matched by any case leaves ps null, and null is returned.
		PreparedStatement ps = null;
		//Agrego los parametros necesarios para selects especiales...
		switch	(pTipoSelect) {
			case 1: 		ps = selectByOid(pCon, pCondiciones);		break;
			case 2:			ps = selectByCodigo(pCon, pCondiciones);	break;
			case 3:			ps = selectAll(pCon);						break;
		}
		return ps;
	}



	/**
	 * Prepara un select que busca por el OID
     * @param pCon
     * @param pCondiciones
     * @return PreparedStatement
     * @throws SQLException
	 */
	private PreparedStatement selectByOid(Connection pCon, Object pCondiciones) throws SQLException {
		//parametros
		final int OID = 1;

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + this.getSchema() + TABLE_NAME);
		text.append(" WHERE ").append(DBPerfilDatos.OID).append(" = ?");

		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		// The condition must be an Integer; any other type throws ClassCastException.
		qSelect.setInt(OID, ((Integer)pCondiciones).intValue());
		return qSelect;
	}

	/**
	 * Prepara un select que busca por el CODIGO.
     * @param pCon conexion.
     * @param pCondiciones condicion del select.
     * @return PreparedStatement preparedStatement creado.
     * @throws SQLException sql exception.
	 */
	private PreparedStatement selectByCodigo(Connection pCon, Object pCondiciones)
	throws SQLException {
		//parametros
		final int CODIGO = 1;

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + this.getSchema() + TABLE_NAME);
		text.append(" WHERE ").append(DBPerfilDatos.CODIGO).append(" = ? ");

		PreparedStatement qSelect = this.getPreparedStatement(pCon, text.toString());
		String codigo = (String)pCondiciones;
		// The condition must be a String, matched exactly against codigo.
		qSelect.setString(CODIGO, codigo);

		return qSelect;
	}



	/**
	 * Prepara un select que busca todos.
     * @param pCon conexion.
     * @return PreparedStatement preparedStatement.
     * @throws SQLException sql exception.
	 */
	private PreparedStatement selectAll(Connection pCon)
	throws SQLException {
		StringBuffer text = new StringBuffer();
		// No WHERE clause, so every profile is returned, sorted by the descripcion column.
		text.append("SELECT * FROM " + this.getSchema() + TABLE_NAME
        	+ " ORDER BY " + DESCRIPCION);

		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		return qSelect;
	}



	/**
	 * Obtiene el schema
	 */
	protected String getSchema() throws SQLException	{
		// Profile tables live in the security schema.
		return this.getSchemaSeguridad();
	}


}
