package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.TipoPrograma;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Persists TipoPrograma in jkTipoPrograma. Unlike programs, delete removes rows physically.
 */
public class DBTipoPrograma extends DBBase {

	//Constantes de la clase
	public static final String OID_TIPO_PROG = "OID_TIPO_PROG";
	public static final String CODIGO = "CODIGO";
	public static final String DESCRIPCION = "DESCRIPCION";

	
	protected void insert(Connection aCon, IPersistente aObj) 
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a los componentes del preparedstatement
		final int OID_TIPO_PROG = 1;
		final int CODIGO = 2;
		final int DESCRIPCION = 3;
		
		StringBuffer text = new StringBuffer();
	
		TipoPrograma pers = (TipoPrograma) aObj;
				
		//Sentencia insert
		text.append("INSERT INTO " + getSchema() + "jkTipoPrograma");
		// This column order fixes parameter indices 1 to 3.
		text.append("(OID_TIPO_PROG, CODIGO, DESCRIPCION)");
		text.append(" VALUES (?,?,?)");

		//Preparar query insert
		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
		qInsert.setInt(OID_TIPO_PROG, pers.getOID());
		qInsert.setString(CODIGO, pers.getCodigo());
		qInsert.setString(DESCRIPCION, pers.getDescripcion());
		
		//Ejecutar sentencia
		qInsert.executeUpdate();
	}

	protected void update(Connection aCon, IPersistente aObj)
		throws SQLException, ExceptionDS, ExceptionValidacion {
				

		//Definir constantes de acceso a componentes de preparedstatement
		final int CODIGO = 1;
		final int DESCRIPCION	 = 2;
		// OID_TIPO_PROG is last because the WHERE placeholder follows the two SET placeholders.
		final int OID_TIPO_PROG	 = 3;

		TipoPrograma pers = (TipoPrograma) aObj;
		StringBuffer text = new StringBuffer();
		
		//Construir query update
		text.append("UPDATE " + getSchema() + "jkTipoPrograma");
		text.append("   SET codigo      = ?,");			
		text.append(" descripcion = ? ");
		text.append(" WHERE oid_tipo_prog = ?");

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());

		//Definir valores
		qUpdate.setString(CODIGO, pers.getCodigo());
		qUpdate.setString(DESCRIPCION, pers.getDescripcion());
		qUpdate.setInt(OID_TIPO_PROG, pers.getOID());
			
		//Ejecutar sentencia
		qUpdate.executeUpdate();
	}

	/**
	 * Both statements run on aCon, so they succeed or fail together only if the caller holds them
	 * in one transaction.
	 */
	protected void delete(Connection aCon, IPersistente aObj) 
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a los componentes del preparedstatement
		final int OID_TIPO_PROG = 1;
		
		//Instanciar variables
		TipoPrograma pers = (TipoPrograma) aObj;
		StringBuffer text = new StringBuffer();
		
		//BORRAR LA ESTRUCTURA DE ACCIONES			
		text.append("DELETE FROM " + getSchema() + "jkTipoProgramaDet");
		text.append(" WHERE oid_tipo_prog = ?");
		
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID_TIPO_PROG, pers.getOID());
			
		//Ejecutar sentencia
		qDelete.executeUpdate();


		//BORRAR EL TIPO DE PROGRAMA			
		text = new StringBuffer();
		text.append("DELETE FROM " + getSchema() + "jkTipoPrograma");
		text.append(" WHERE oid_tipo_prog = ?");
		
		qDelete = getPreparedStatement(aCon, text.toString());
		qDelete.setInt(OID_TIPO_PROG, pers.getOID());
			
		//Ejecutar sentencia
		qDelete.executeUpdate();
	}

	/**
	 * 1 selects by OID (Integer), 2 by code (String), 3 every type. Any other value returns null.
	 */
	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones)
		throws SQLException, ExceptionDS {
	
		//Dependiendo del EJB por donde viene la condición
		PreparedStatement ps = null;
		
		switch (aSelect) {
			case 1  : ps = selectByOid(aCon, aCondiciones);
					  break;
			case 2  : ps = selectByCodigo(aCon, aCondiciones);
					  break;
			case 3  : ps = selectByAll(aCon, aCondiciones);
					  break;
		}
		return ps;
	}


	private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones)
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a los componentes del preparedstatement
		final int CODIGO = 1;	
	
		//Armar la sentencia
		String text = "select * from "
		    + getSchema() + "jkTipoPrograma" + " Where " + DBTipoPrograma.CODIGO + " = ?";
		
		//Preparar el query de select
		PreparedStatement qSelect = getPreparedStatement(aCon, text);
		
		//Definir valores de búsqueda
		qSelect.setString(CODIGO, (String)aCondiciones);
		
		return qSelect;
	}

	/**
	 * aCondiciones is ignored. Every row is returned, with no filter.
	 */
	private PreparedStatement selectByAll(Connection aCon, Object aCondiciones)
		throws SQLException, ExceptionDS {
			//Armar sentencia select
			String text = "select * from "
			    + getSchema() + "jkTipoPrograma";
			
			//Preparar query select
			PreparedStatement qSelect = getPreparedStatement(aCon, text);
			return qSelect;
	}

	/**
	 * aCondiciones must be an Integer. Another type throws ClassCastException, and null throws
	 * NullPointerException on unboxing.
	 */
	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones)
		throws SQLException, ExceptionDS {
			
		//Constantes de acceso a los componentes del preparedstatement
		final int OID_TIPO_PROG = 1;

		//Generar sentencia select
		String text = "select * from " + getSchema() + "jkTipoPrograma"
		                + " Where " + DBTipoPrograma.OID_TIPO_PROG + " = ? ";
		
		//Preparar query select
		PreparedStatement qSelect = getPreparedStatement(aCon, text);
		
		//Definir conciiones
		qSelect.setInt(OID_TIPO_PROG, ((Integer)aCondiciones).intValue());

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
