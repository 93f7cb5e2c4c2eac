/*
 * Persists Programa objects in two tables: the main jkPrograma row and a language-dependent row in
 * jkprogramalen holding the description and short description for the 'AR' locale. insert and
 * update write both tables in sequence on the same connection, while delete only deactivates the
 * main row. prepararSelect maps a numeric query code to one of three joined selects, each of which
 * returns only programs that have an 'AR' row. Every statement is qualified with the security
 * schema from getSchema.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Programa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBPrograma extends DBBase {

	//Constantes de la clase
	public static final String OID    = "oid_prog";
	public static final String CODIGO = "codigo";
	public static final String ICONO  = "id_icono";
	//empezamos usar multilengue...
	public static final String DESCRIPCION = "descripcion";
	public static final String DESCR_ABREV = "desc_abrev";
	public static final String ACTIVO = "activo";
	public static final String OID_TIPO_PROG = "oid_tipo_prog";
	
	//Tabla
	private static final String TABLE_NAME = "jkPrograma";
	
	//Sentencias SQL
	protected void delete(Connection aCon, IPersistente aObj) 
		throws ExceptionValidacion, SQLException,
		   	   ExceptionDS {

		//Constantes para accesos a componentes de preparedStatement
		final int ACTIVO  = 1;
		// These locals shadow the class column-name constants and hold parameter positions. The
		// same pattern is used in insert and update.
		final int OID     = 2;
				
	    //Sentencia para la eliminación
	    StringBuffer text = new StringBuffer();
	    // Deletion is logical: the row stays and only activo becomes false, so jkprogramalen is
	    // left as it is.
	    text.append("UPDATE " + getSchema() + TABLE_NAME + " SET activo = " + "? ");
	    text.append(" WHERE oid_prog = ?");
	    	    
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());

		//Definir parámetros
		qDelete.setBoolean(ACTIVO, false);
		// aObj must be a Programa; any other IPersistente fails with ClassCastException before the
		// update runs.
		qDelete.setInt(OID, ((Programa) aObj).getOID());
		
		//Desactivar programa.
		qDelete.executeUpdate();
	}

	protected void insert(Connection aCon, IPersistente aObj) 
		throws SQLException, ExceptionDS {
				
		//Constantes acceso a componentes del preparedstatement.
		final int OID = 1;
		final int CODIGO = 2;
		final int ICONO  = 3;
		final int ACTIVO = 4;
		final int OID_TIPO_PROG = 5;
		
		//Crear query insert
		PreparedStatement qInsert = getPreparedStatement(aCon, "INSERT INTO "
			+ getSchema() + TABLE_NAME + " (" + DBPrograma.OID + ", "
			+ DBPrograma.CODIGO + ", " + DBPrograma.ICONO + ", " + DBPrograma.ACTIVO + ", "
			+ DBPrograma.OID_TIPO_PROG + ") " + " VALUES (?,?,?,?,?) ");
			
		//Cargar datos query
		Programa programa = (Programa) aObj;
		qInsert.setInt(OID, programa.getOID());
		qInsert.setString(CODIGO, programa.getCodigo());
		qInsert.setString(ICONO, programa.getIcon());
		qInsert.setBoolean(ACTIVO, true);
		// getTipoPrograma() must be non-null here or a NullPointerException stops the insert
		// before anything is written.
		qInsert.setInt(OID_TIPO_PROG, programa.getTipoPrograma().getOID());
		
		//Ejecutar sentencia
		qInsert.execute();
		
		
		//guardamos los datos que son dependientes del idioma
		PreparedStatement ins2 = 
		getPreparedStatement(aCon,
                             "insert into " + getSchema()
                             						      + "jkprogramalen (oid_prog_len, descripcion, locale, desc_abrev, oid_prog) "
                                                          + "values (?,?,?,?,?)");
        
        // The translation row's key comes from the inherited getOID(), not from programa; the
        // program's own OID is bound at position 5 as the link back to jkPrograma.
        ins2.setInt(1, getOID());
        ins2.setString(2, programa.getDescripcion(null));
        // The locale is fixed to 'AR', which is the only locale the selects below join on.
        ins2.setString(3, "AR");
        ins2.setString(4, programa.getDescripcionAbr(null));
        ins2.setInt(5, programa.getOID());
        
        // Runs after the main insert, so the jkprogramalen row is written once the jkPrograma row
        // exists.
        ins2.execute();	
	}

	protected void update(Connection aCon, IPersistente aObj)
		throws SQLException, ExceptionDS {
				
		//Constantes para acceso a componentes del preparedstatement.
		final int CODIGO = 1;
		final int ICONO  = 2;
		final int OID_TIPO_PROG = 3;
		final int OID    = 4;
		
		//Generar query update
		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append("codigo = ?, ");
		text.append("id_icono = ?, ");
		text.append("oid_tipo_prog = ?  ");
		text.append(" WHERE ");
		text.append("oid_prog = ? ");
			
		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());

		//Cargar datos
		Programa programa = (Programa)aObj;
		qUpdate.setString(CODIGO, programa.getCodigo());
		qUpdate.setString(ICONO, programa.getIcon());
		qUpdate.setInt(OID_TIPO_PROG, programa.getTipoPrograma().getOID());
		// The OID is bound last because the WHERE clause comes after the three SET columns.
		qUpdate.setInt(OID, programa.getOID());
				
		//Ejecutar sentencia
		qUpdate.executeUpdate();
		
		//MULTILENGUE
        PreparedStatement upd2 =
        getPreparedStatement(aCon,
        					 "update " + getSchema()
														+ "jkprogramalen "
														+ "set descripcion = ?, "
														+ "desc_abrev = ?, "
														+ "locale = ? "
														+ " where oid_prog = ? ");
		
		upd2.setString(1, programa.getDescripcion(null));
		upd2.setString(2, programa.getDescripcionAbr(null));
		upd2.setString(3, "AR");
		upd2.setInt(4, programa.getOID());
		
		// Matches on oid_prog alone, so every translation row of the program gets the same
		// descriptions and is relabelled 'AR'.
		upd2.execute();
		//fin MULTILENGUE
	}

	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones)
		throws SQLException {
	
		PreparedStatement ps = null;
	
		//Dependiendo del EJB por donde viene la condición
		switch (aSelect) {
			case 1  : ps = selectByOid(aCon, aCondiciones);
					  break;
			case 2  : ps = selectByCodigo(aCon, aCondiciones);
					  break;
			case 3  : ps = selectAll(aCon);
		}
		// Codes other than 1, 2 and 3 return null.
		return ps;
	}
	
	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones)
		throws SQLException {
		//Constantes de acceso a los componentes del preparedstatement
		final int OID = 1;
		
		//Generar query
		StringBuffer text = new StringBuffer();
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(getSchema() + "jkprograma a, ");
		text.append(getSchema() + "jkprogramalen b ");
		text.append(" Where a." + DBPrograma.OID + " = ?");
		text.append("   and a." + DBPrograma.OID + " = b." + DBPrograma.OID + " ");
		// Inner join on the 'AR' row: a program with no such row in jkprogramalen is not found
		// even if jkPrograma has it.
		text.append("   and b.locale   = 'AR' ");
	
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());

		//Definir condiciones
		qSelect.setInt(OID, ((Integer)(aCondiciones)).intValue());
	
		return qSelect;
	}

	private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones)
		throws SQLException {
		//Constantes de acceso a los componentes del preparedstatement
		final int CODIGO = 1;
	
		//Generar query
		StringBuffer text = new StringBuffer();
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(getSchema() + "jkprograma a, ");
		text.append(getSchema() + "jkprogramalen b ");
		text.append(" Where a." + DBPrograma.CODIGO + "   = ?");
		// OID here is the class column name, because only CODIGO is shadowed locally in this
		// method.
		text.append("   and a." + OID + " = b." + OID + " ");
		text.append("   and b.locale   = 'AR' ");
		
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
	
		//Definir condiciones de búsqueda
		qSelect.setString(CODIGO, (String)aCondiciones);
		
		return qSelect;
	}
	
	private PreparedStatement selectAll(Connection aCon)
		throws SQLException {	
		//Generar query		
		StringBuffer text = new StringBuffer();
		text.append("Select a.*, b.descripcion, b.locale, b.desc_abrev from ");
		text.append(getSchema() + "jkprograma a, ");
		text.append(getSchema() + "jkprogramalen b ");
		// Only active programs are listed. Programs deactivated by delete drop out of this list,
		// while selectByOid and selectByCodigo still return them.
		text.append(" where activo = 1");
		text.append("  and a." + OID + " = b." + OID + " ");
		text.append("  and b.locale   = 'AR' ");
		
		// No parameters are bound, since the query has no placeholders.
		PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
		
		return qSelect;
	}

	protected String getSchema() throws SQLException {
		// All three tables are read and written under the security schema.
		return getSchemaSeguridad();
	}
}
