/*
 * Maps Accion objects to the jkAccion table of the security schema by implementing the insert,
 * update, delete and select hooks of DBBase. Each write method casts the IPersistente to Accion,
 * builds SQL with the prefix from getSchema, binds values through getPreparedStatement and
 * executes the statement at once. prepararSelect instead returns a prepared but unexecuted
 * statement, choosing the query by a numeric selector. The public String constants hold column
 * names, while each method declares local int constants with the same names that hold 1-based JDBC
 * parameter positions.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.Accion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBAccion
    extends DBBase    {

  // NOMBRES DE CAMPOS DE BASE DE DATOS
  public static final String OID_ACCION = "OID_ACCION";
  public static final String CODIGO = "CODIGO";
  public static final String DESCRIPCION = "DESCRIPCION";
  

  /**
   * The column list order OID_ACCION, CODIGO, DESCRIPCION fixes placeholder positions 1, 2 and 3,
   * which the local constants encode, so reordering the column list requires renumbering them.
   */
  protected void insert(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS {
  	
  	 //  SETEA LOS ID_CAMPO BASE 1
      final int OID_ACCION = 1;
      final int CODIGO = OID_ACCION + 1;
      final int DESCRIPCION = CODIGO + 1;

      StringBuffer text = new StringBuffer();
      //  Cast al tipo persistente conocido
      Accion pers = (Accion) aObj;
      
      text.append("INSERT INTO " + this.getSchema() + "jkAccion");
      text.append("(OID_ACCION, CODIGO, DESCRIPCION)");
      text.append(" VALUES (?,?,?)");

      PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
      qInsert.setInt(OID_ACCION, pers.getOID());
      qInsert.setString(CODIGO, pers.getCodigo());
      qInsert.setString(DESCRIPCION, pers.getDescripcion());
      qInsert.executeUpdate();
  }

  protected void update(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS,ExceptionValidacion {
  	
  	 //  SETEA LOS ID_CAMPO
      final int CODIGO = 1;
      final int DESCRIPCION = CODIGO + 1;
      final int OID_ACCION = DESCRIPCION + 1;

      StringBuffer text = new StringBuffer();

      Accion pers = (Accion) aObj;
      
      text.append("UPDATE " + this.getSchema() + "jkAccion");
      text.append("   SET codigo      = ?,"); 
      text.append(" descripcion = ? ");
      text.append(" WHERE oid_accion = ?"); 
      
      PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
      qUpdate.setString(CODIGO, pers.getCodigo());
      qUpdate.setString(DESCRIPCION, pers.getDescripcion());
      qUpdate.setInt(OID_ACCION, pers.getOID());
      qUpdate.executeUpdate();
  }

  /**
   * Removes the row whose OID_ACCION equals the object's OID, and getOID is the only value read
   * from the object.
   */
  protected void delete(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS {
  	//  SETEA LOS ID_CAMPO
      final int OID_ACCION = 1;
      
      StringBuffer text = new StringBuffer();
      Accion pers = (Accion) aObj;
      
      text.append("DELETE FROM " + this.getSchema() + "jkAccion");
      text.append(" WHERE OID_ACCION = ?");
      
      PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
      qDelete.setInt(OID_ACCION, pers.getOID());
      qDelete.executeUpdate();
  }

  /**
   * Selector 1 binds an Integer OID, 2 binds a String code, and 3 ignores the conditions and
   * returns every row. Any other value falls to the default and null is returned, so the caller
   * gets no statement rather than an exception.
   */
  protected PreparedStatement prepararSelect(Connection aCon,
                                             int aSelect,
                                             Object aCondiciones) throws
       SQLException,ExceptionDS {

      PreparedStatement ps = null;
      switch (aSelect) {
        case 1:
          ps = this.selectByOid(aCon, aCondiciones);
          break;
        case 2:
          ps = this.selectByCodigo(aCon, aCondiciones);
          break;
        case 3:
          ps = this.selectByAll(aCon, aCondiciones);
          break;
        default:
          break;
      }
      return ps;
    }

  private PreparedStatement selectByCodigo(Connection aCon,
                                           Object aCondiciones) throws SQLException,ExceptionDS {
  	
    final int CODIGO = 1;

    String codigo = (String) aCondiciones;

    // DBAccion.CODIGO is qualified because the local int CODIGO shadows the column-name field, and
    // unqualified it would append "1" and produce "Where 1 = ?".
    StringBuffer text = new StringBuffer(
        "select * from ").
        append(this.getSchema()).append("jkAccion").
        append(" Where ").append(DBAccion.CODIGO).append(" = ?");

    PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());

    qSelect.setString(CODIGO, codigo);
    return qSelect;

  }

  private PreparedStatement selectByAll(Connection aCon,
                                        Object aCondiciones) throws SQLException,ExceptionDS {
  	
  	 StringBuffer text = new StringBuffer(
              "select * from ").append(this.getSchema()).append("jkAccion");

      PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
      return qSelect;
  }

  private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException,ExceptionDS {

      final int OID_ACCION = 1;
      
      StringBuffer text = new StringBuffer(
          "select * from ").append(this.getSchema()).append("jkAccion").
          append(" Where ").append(DBAccion.OID_ACCION).append(" = ? ");

      PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
      // The condition must be an Integer, otherwise a ClassCastException is thrown before any
      // statement is returned.
      qSelect.setInt(OID_ACCION, ( (Integer) aCondiciones).intValue());

      return qSelect;
  }

  protected String getSchema() throws SQLException {
      // The schema string is concatenated directly before the table name, so it must carry any
      // separator the database needs.
      return this.getSchemaSeguridad();
  }
}
