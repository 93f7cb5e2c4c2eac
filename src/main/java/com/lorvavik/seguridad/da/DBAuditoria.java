/*
 * Writes and queries audit entries in the jkAuditoria table. insert takes a missing user from the
 * session login and a missing date and time from the current clock before binding seven values.
 * update and delete have empty bodies, so this class never changes or removes stored entries.
 * prepararSelect returns statements filtered by OID, by program code, with no filter, or by an
 * optional mix of user, module and date range.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Usuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class DBAuditoria
    extends DBBase {

  //  Listado de select disponibles
  public static final int SELECT_BY_PARAMS_AUDITORIA = 101;
  
  //
  //Nombres campos de la tabla de auditoria
  public static final String OID = "oid_auditoria";
  public static final String OID_USUARIO = "oid_usuario";
  public static final String COD_PROGRAMA = "cod_programa";
  public static final String OID_OPERACION = "oid_operacion";
  public static final String FECHA = "fecha";
  public static final String HORA = "hora";
  public static final String COMENTARIO = "comentario";
  public static final String OID_MODULO = "oid_modulo";
  
  /**
   * Has an empty body, so a delete request through this mapper leaves the audit row in place.
   */
  protected void delete(Connection aCon,IPersistente aObj) throws ExceptionValidacion,SQLException,ExceptionDS {}

  protected void insert(Connection aCon, IPersistente aObj) throws SQLException,ExceptionDS {
    // Positions 1 to 7 match the column list below, and oid_auditoria is not in that list, so this
    // insert never supplies the key.
    final int OID_USUARIO = 1;
    final int COD_PROGRAMA = 2;
    final int OID_OPERACION = 3;
    final int FECHA = 4;
    final int HORA = 5;
    final int COMENTARIO = 6;
    final int OID_MODULO = 7;

    Auditoria pers = (Auditoria) aObj;
    // Sin usuario, fecha u hora: el usuario de la sesion, ahora.
    Usuario usuario = pers.getUsuario();
    // The session login is checked for null before use, so an insert works without a logged-in
    // user, and the user column is then stored as SQL NULL.
    if (usuario == null && sesion.getLogin() != null)
      usuario = (Usuario) sesion.getLogin().getUsuario();
    // Date and time both default from the same instant, ahora, so a defaulted fecha and hora
    // always agree. hora is text in 24-hour form, for example 14:05:09.
    Date ahora = new Date();
    Date fecha = (pers.getFecha() != null) ? pers.getFecha() : ahora;
    String hora = (pers.getHora() != null) ? pers.getHora() : new SimpleDateFormat("HH:mm:ss").format(ahora);

    StringBuffer text = new StringBuffer();
    text.append("INSERT INTO " + this.getSchema() + "jkAuditoria ");
    text.append("(oid_usuario, cod_programa, oid_operacion, fecha, hora, comentario, oid_modulo)");
    text.append(" VALUES (?,?,?,?,?,?,?)");

    PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
    if (usuario != null)
      qInsert.setInt(OID_USUARIO, usuario.getOID());
    else
      qInsert.setNull(OID_USUARIO, java.sql.Types.INTEGER);
    qInsert.setString(COD_PROGRAMA, pers.getCodigoPrograma());
    // Operacion and modulo are Integer objects unboxed with intValue, so both must be set before
    // saving or a NullPointerException is thrown.
    qInsert.setInt(OID_OPERACION, pers.getOperacion().intValue());
    // fecha is converted through its millisecond value, and the time of day is kept in the
    // separate hora column.
    qInsert.setDate(FECHA, new java.sql.Date(fecha.getTime()));
    qInsert.setString(HORA, hora);
    qInsert.setString(COMENTARIO, pers.getComentario());
    qInsert.setInt(OID_MODULO, pers.getModulo().intValue());
    qInsert.executeUpdate();
  }

  protected void update(Connection aCon, IPersistente aObj) throws SQLException,ExceptionDS {}

  /**
   * Selector 3 ignores the conditions, and unknown selectors return null.
   */
  protected PreparedStatement prepararSelect(Connection aCon, int aSelect,Object aCondiciones) throws SQLException {

    PreparedStatement ps = null;

    switch (aSelect) {
      case 1:
        ps = this.selectByOid(aCon, aCondiciones);
        break;
      case 2:
        ps = this.selectByCodigo(aCon, aCondiciones);
        break;
      case 3:
        ps = this.selectAll(aCon);
        break;
      case SELECT_BY_PARAMS_AUDITORIA:
        ps = this.selectByParamsAuditoria(aCon, aCondiciones);
        break;
      }
    return ps;
  }

  /**
   * select by OID de tabla
   */
  private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException {

    final int OID = 1;

    StringBuffer text = new StringBuffer();

    text.append("Select * from ");
    text.append(this.getSchema() + "jkauditoria ");
    text.append(" Where oid_auditoria = ?");

    PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
    qSelect.setInt(OID, ( (Integer) aCondiciones).intValue());

    return qSelect;

  }

  /**
   * select by Codigo de programa
   */
  private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones) throws SQLException {
    final int CODIGO = 1;

    StringBuffer text = new StringBuffer();

    text.append("Select * from ");
    text.append(this.getSchema() + "jkAuditoria ");
    text.append(" where cod_programa = ?");

    PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
    qSelect.setString(CODIGO, (String) aCondiciones);
    return qSelect;
  }

  private PreparedStatement selectAll(Connection aCon) throws SQLException {

    StringBuffer text = new StringBuffer();

    text.append("Select * from ");
    text.append(this.getSchema() + "jkAuditoria ");

    PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
    return qSelect;
  }
  
  
  private PreparedStatement selectByParamsAuditoria(Connection aCon,
                                                  Object aCondiciones) throws
      SQLException {
    
    // Expects a Hashtable with optional keys oidUsuario and oidModulo (Integer) and fechaDesde and
    // fechaHasta (java.util.Date), and an absent key drops its filter.
    Hashtable condiciones=(Hashtable)aCondiciones;
    StringBuffer condicionWhere=new StringBuffer("");
    
    Integer oidUsuario=(Integer)condiciones.get("oidUsuario");
    if (oidUsuario!=null)
      condicionWhere.append(" and oid_usuario=" + oidUsuario.toString() + " ");
    
    Integer oidModulo=(Integer)condiciones.get("oidModulo");
    if (oidModulo!=null)
      condicionWhere.append(" and oid_modulo= " + oidModulo.intValue() + " ");
      
    Date fechaDesde=(Date)condiciones.get("fechaDesde");
    Date fechaHasta=(Date)condiciones.get("fechaHasta");
    // The date filter applies only when both ends are present and is inclusive at both ends, so
    // with only one end given no date filter is added.
    if (fechaDesde!=null && fechaHasta!=null)
      condicionWhere.append((" and fecha>=? and fecha<=? "));
    
    
    StringBuffer text = new StringBuffer();
    
    text.append(" Select * from " + this.getSchema() + "jkAuditoria ");
    // "Where 1=1" lets every optional filter begin with " and" whatever precedes it, and with no
    // conditions all rows are returned.
    text.append(" Where 1=1 ");
    text.append(condicionWhere.toString());

    PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
    
    // User and module values are written into the SQL text rather than bound, so the date
    // placeholders are always positions 1 and 2.
    if (fechaDesde!=null && fechaHasta!=null){
      qSelect.setDate(1, new java.sql.Date(fechaDesde.getTime()));
      qSelect.setDate(2, new java.sql.Date(fechaHasta.getTime()));
    }
    
    return qSelect;

  }

  protected int getOID() throws ExceptionDS {
    // Returns the constant -1 for every entry, so nothing here produces an audit OID.
    return -1;  // No tiene OID
  }

}
