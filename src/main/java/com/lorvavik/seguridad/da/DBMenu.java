/*
 * Stores menus across two tables: jkMenu holds code, icon and active flag, and jkmenulen holds the
 * description and short description per locale. The inserts and selects here work only with the
 * "AR" locale row. insert writes the jkMenu row and then a jkmenulen row; update rewrites both
 * tables; delete keeps the row and only sets activo to false. prepararSelect maps select types 1,
 * 2 and 3 to lookups by OID, by code, and all active menus, each joining the two tables.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Menu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBMenu extends DBBase {
	/**
	 * Column names used in the SQL built here; DESCRIPCION and DESC_ABREV are columns of
	 * jkmenulen, the rest of jkMenu.
	 */
	public static final String OID 			= "oid_menu";
	public static final String CODIGO 		= "codigo";
	public static final String ICONO 		= "id_Icono";
	public static final String DESCRIPCION  = "descripcion";
	public static final String DESC_ABREV   = "desc_abrev";
	public static final String URL   		= "url";
	public static final String ACTIVO   	= "activo";
	private static final String TABLE_NAME = "jkMenu";



	/**
	 * Logical delete: the row stays with activo false. selectAll then hides it, but selectByOid
	 * and selectByCodigo still return it, and its jkmenulen row is left untouched.
	 */
	protected void delete(Connection aCon, IPersistente aObj) throws ExceptionValidacion, java.sql.SQLException, ExceptionDS 	{
		final int ACTIVO= 1;
		final int OID	= 2;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME + " SET activo = ?");
		text.append(" WHERE oid_menu = ?");
		PreparedStatement qDelete = this.getPreparedStatement(aCon, text.toString());
		qDelete.setBoolean(ACTIVO, false);
		qDelete.setInt(OID, ((Menu)aObj).getOID());
    	qDelete.executeUpdate();
        
	}

	/**
	 * Insert menu.
	 */
	protected void insert(Connection aCon, IPersistente aObj) throws java.sql.SQLException, ExceptionDS {
		//parametros
		final int OID 				= 1;
		final int CODIGO 			= 2;
		final int ICONO  			= 3;
		final int ACTIVO  			= 4;

		// The column list is built from the class constants in the same order as the local
		// positions 1 to 4.
		PreparedStatement qInsert = this.getPreparedStatement(aCon,
        					"INSERT INTO " + this.getSchema() + TABLE_NAME + " ("
				                        + DBMenu.OID + ", "
                                        + DBMenu.CODIGO + ", "
                                        + DBMenu.ICONO + ", "
                                        + DBMenu.ACTIVO + ") "
                   + " VALUES (?,?,?,?) ");

		Menu menu = (Menu)aObj;
		qInsert.setInt   	(OID,      		menu.getOID());
    	qInsert.setString	(CODIGO,   		menu.getCodigo());
    	qInsert.setString	(ICONO ,   		menu.getIcon()  );
    	// New menus are always inserted as active.
    	qInsert.setBoolean	(ACTIVO,   		true);
    	qInsert.execute();
    	
    	
		// The description row is stored under locale "AR", the only locale the selects read, and
		// points back to the menu through oid_menu.
		qInsert = this.getPreparedStatement(aCon,
						"INSERT INTO " + this.getSchema() + "jkmenulen"
						   + " (oid_men_len, locale, descripcion, desc_abrev, oid_menu)"
						   + " VALUES (?,?,?,?,?) ");

    	// This row's own key comes from this.getOID(), separate from the menu OID bound at
    	// position 5.
    	qInsert.setInt   	(1, this.getOID());
    	qInsert.setString	(2, "AR");
    	qInsert.setString	(3, menu.getDescripcion(null));
    	qInsert.setString	(4, menu.getDescripcionAbr(null));
    	qInsert.setInt   	(5, menu.getOID());
    	qInsert.execute();
 	}


	/**
	 * Update menu.
	 */
	protected void update(Connection aCon, IPersistente aObj) throws java.sql.SQLException, ExceptionDS {
		//parametros
		final int CODIGO 	= 1;
		final int ICONO 	= 2;
		// The OID is last because it fills the WHERE placeholder.
		final int OID 		= 3;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append( DBMenu.CODIGO + " = ?, " );
		text.append( DBMenu.ICONO + " = ? " );
		text.append(" WHERE ").append( DBMenu.OID ).append(" = ?");

		PreparedStatement qUpdate = this.getPreparedStatement(aCon, text.toString());

		//Cargo los datos en la sentencia
		Menu menu = (Menu)aObj;
		qUpdate.setString(CODIGO, menu.getCodigo());
		qUpdate.setString(ICONO , menu.getIcon()  );
		qUpdate.setInt(OID, menu.getOID());
		qUpdate.executeUpdate();
		
		
		// No locale appears in this WHERE clause, so every jkmenulen row of the menu receives the
		// same two descriptions.
		qUpdate = this.getPreparedStatement(aCon,
						"update " + this.getSchema() + "jkmenulen set " + DESCRIPCION + " = ?, " + DESC_ABREV + " = ? " + " where " + DBMenu.OID + " = ? ");
		qUpdate.setString(1, menu.getDescripcion(null));
		qUpdate.setString(2, menu.getDescripcionAbr(null));
		qUpdate.setInt(3, menu.getOID());
		qUpdate.execute();
		
	}

/////////////////////////////////////////////////////////////////////////////////////////
//     S E L E C T     /////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prepara los statement de select.
	 */
	protected PreparedStatement prepararSelect(Connection pCon, int pTipoSelect, Object pCondiciones) throws SQLException, ExceptionDS {
		// A select type not matched by any case returns null.
		PreparedStatement ps = null;
		//Agrego los parametros necesarios para selects especiales...
		switch (pTipoSelect) {
			case 1:	 		ps = selectByOid(pCon, pCondiciones);		break;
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
	private PreparedStatement selectByOid(Connection pCon, Object pCondiciones) throws SQLException, ExceptionDS {
		//parametros
		final int OID = 1;
		StringBuffer text = new StringBuffer();
		// Inner join on oid_menu restricted to locale 'AR', so a menu with no AR description row
		// is not returned.
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(this.getSchema()).append("jkmenu a, ");
		text.append(this.getSchema()).append("jkmenulen b ");

		text.append(" Where a.").append( DBMenu.OID ).append(" = ?");
		text.append("   and a.oid_menu = b.oid_menu ");
		text.append("   and b.locale   = 'AR' ");
		
		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		qSelect.setInt  (OID, ((Integer)pCondiciones).intValue());
		return qSelect;
	}



	/**
	 * Prepara un select que busca por el CODIGO
     * @param pCon
     * @param pCondiciones
     * @return PreparedStatement
     * @throws SQLException
	 */
	private PreparedStatement selectByCodigo(Connection pCon, Object pCondiciones) throws SQLException {
		//parametros
		final int CODIGO = 1;
		StringBuffer text = new StringBuffer();
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(this.getSchema()).append("jkmenu a, ");
		text.append(this.getSchema()).append("jkmenulen b ");
		text.append(" Where ").append( DBMenu.CODIGO ).append(" = ?");
		text.append("  and a.oid_menu = b.oid_menu ");
		text.append("  and b.locale   = 'AR' ");
		
		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		// The condition must be a String, matched exactly against codigo.
		String codigo = (String)pCondiciones;
		qSelect.setString  (CODIGO, codigo);
		return qSelect;
	}



	/**
	 * Prepara un select que busca todos.
     * @param pCon
     * @return PreparedStatement
     * @throws SQLException
	 */
	private PreparedStatement selectAll(Connection pCon) throws SQLException {
		StringBuffer text = new StringBuffer();
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(this.getSchema()).append("jkmenu a, ");
		text.append(this.getSchema()).append("jkmenulen b ");
		// Only rows with activo = 1 are listed, so menus marked by delete are left out.
		text.append(" where " + ACTIVO + " = 1");
		text.append("  and a.oid_menu = b.oid_menu ");
		text.append("  and b.locale   = 'AR' ");
		
		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		return qSelect;
	}


	/**
	 * Obtiene el schema
	 */
	protected String getSchema()
		throws SQLException
	{
		// Menu tables live in the security schema.
		return this.getSchemaSeguridad();
	}


}
