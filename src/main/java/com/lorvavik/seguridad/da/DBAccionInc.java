/*
 * Persists AccionInc links, each tying one perfil funcional, one accion and one programa together,
 * in the jkAccionInc table, and records each insert, update and delete as an Auditoria entry. Each
 * write method binds the OIDs of the three referenced objects and executes the statement. It then
 * builds a readable message from their codes and descriptions and passes it to auditar, so the
 * audit step runs only after the SQL call returns without throwing. prepararSelect prepares
 * lookups by link OID, by the full triple, or by profile and program, and the last two take a
 * HashMap keyed "PerfilFuncional", "Accion" and "Programa".
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.AccionInc;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBAccionInc
    extends DBBase {

  /**
   * Selector values for prepararSelect, used alongside the literal 1 for the lookup by OID.
   */
  public final static  int           SELECT_INCLUIDO=50;
  public final static  int           SELECT_BY_PER_FUN_PROGRAMA=51;

  public static final String OID_ACCION_INC = "OID_ACCION_INC";
  public static final String OID_PER_FUN = "OID_PER_FUN";
  public static final String OID_PROGRAMA = "OID_PROGRAMA";
  public static final String OID_ACCION = "OID_ACCION";
 
  /**
   * Positions 1 to 4 follow the column list order. PerfilFuncional, Accion and Programa must all
   * be set, because their getOID results are read without checks and read again for the audit
   * text.
   */
  protected void insert(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS {
      //  SETEA LOS ID_CAMPO BASE 1
      final int OID_ACCION_INC = 1;
      final int OID_PER_FUN = OID_ACCION_INC + 1;
      final int OID_ACCION = OID_PER_FUN + 1;
      final int OID_PROGRAMA = OID_ACCION + 1;

      StringBuffer text = new StringBuffer();
      //  Cast al tipo persistente conocido
      AccionInc pers = (AccionInc) aObj;
      
      text.append("INSERT INTO " + this.getSchema() + "jkAccionInc");
      text.append("(OID_ACCION_INC, OID_PER_FUN, OID_ACCION, OID_PROGRAMA)");
      text.append(" VALUES (?,?,?,?)");

      PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
      qInsert.setInt(OID_ACCION_INC, pers.getOID());
      qInsert.setInt(OID_PER_FUN, pers.getPerfilFuncional().getOID());
      qInsert.setInt(OID_ACCION, pers.getAccion().getOID());
      qInsert.setInt(OID_PROGRAMA, pers.getPrograma().getOID());
      qInsert.executeUpdate();
      
      // 128 is only the initial capacity, and the buffer grows when codes and descriptions are
      // longer.
      StringBuffer sb=new StringBuffer(128);
      
      sb.append(" Se asigno al Perfil Funcional: "
                + pers.getPerfilFuncional().getCodigo() + " - "
                + pers.getPerfilFuncional().getDescripcion());
      sb.append(" la Accion: "
                + pers.getAccion().getCodigo() + " - "
                + pers.getAccion().getDescripcion());
      sb.append(" en el Programa: "
               + pers.getPrograma().getCodigo() + " - "
               + pers.getPrograma().getDescripcion());
      
      // Auditing runs after executeUpdate, so an insert that throws produces no audit entry, while
      // a failure inside auditar surfaces as ExceptionDS after the insert statement has already
      // executed.
      auditar(Auditoria.OPER_INSERT,sb.toString());
  }

  /**
   * The key goes last (position 4) because the WHERE placeholder follows the three SET
   * placeholders, and all three references are rewritten even if only one changed.
   */
  protected void update(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS,ExceptionValidacion {
      //  SETEA LOS ID_CAMPO
      final int OID_PER_FUN = 1;
      final int OID_ACCION = OID_PER_FUN + 1;
      final int OID_PROGRAMA = OID_ACCION + 1;
      final int OID_ACCION_INC = OID_PROGRAMA + 1;

      StringBuffer text = new StringBuffer();
      //  Cast al tipo persistente conocido
      AccionInc pers = (AccionInc) aObj;
      
      text.append("UPDATE " + this.getSchema() + "jkAccionInc");
      text.append("   SET OID_PER_FUN  = ?, ");
      text.append("       OID_ACCION   = ?, ");
      text.append("       OID_PROGRAMA = ?  "); 
      text.append(" WHERE OID_ACCION_INC = ?");

      PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
      qUpdate.setInt(OID_PER_FUN, pers.getPerfilFuncional().getOID());
      qUpdate.setInt(OID_ACCION, pers.getAccion().getOID());
      qUpdate.setInt(OID_PROGRAMA, pers.getPrograma().getOID());
      qUpdate.setInt(OID_ACCION_INC, pers.getOID());
      qUpdate.executeUpdate();
      
      StringBuffer sb=new StringBuffer(128);
      
      sb.append(" Se actualizo en el Perfil Funcional: "
                + pers.getPerfilFuncional().getCodigo() + " - "
                + pers.getPerfilFuncional().getDescripcion());
      sb.append(" la Accion: "
                + pers.getAccion().getCodigo() + " - "
                + pers.getAccion().getDescripcion());
      sb.append(" en el Programa: "
                + pers.getPrograma().getCodigo() + " - "
                + pers.getPrograma().getDescripcion());
     
     auditar(Auditoria.OPER_UPDATE,sb.toString());
  }

  /**
   * Only the link's OID drives the DELETE, but the audit message still reads all three related
   * objects, so they must be loaded on the object being deleted.
   */
  protected void delete(Connection aCon,
                        IPersistente aObj) throws SQLException,ExceptionDS {
      //  SETEA LOS ID_CAMPO 
      final int OID_ACCION_INC = 1;

      StringBuffer text = new StringBuffer();
      //  Cast al tipo persistente conocido
      AccionInc pers = (AccionInc) aObj;
      
      text.append("DELETE FROM " + this.getSchema() + "jkAccionInc");
      text.append(" WHERE OID_ACCION_INC = ?");
      
      PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());
      qDelete.setInt(OID_ACCION_INC, pers.getOID());
      qDelete.executeUpdate();
      
      StringBuffer sb=new StringBuffer(128);
      
      sb.append(" Se elimino del Perfil Funcional: " + pers.getPerfilFuncional().getCodigo() + " - " + pers.getPerfilFuncional().getDescripcion());
      sb.append(" la Accion: " + pers.getAccion().getCodigo() + " - " + pers.getAccion().getDescripcion());
      sb.append(" del Programa: " + pers.getPrograma().getCodigo() + " - " + pers.getPrograma().getDescripcion());
      
      auditar(Auditoria.OPER_DELETE,sb.toString());
  }

  /**
   * Selector 1 binds an Integer OID, and SELECT_INCLUIDO and SELECT_BY_PER_FUN_PROGRAMA take the
   * HashMap of related objects. Any other value matches no case, and null is returned.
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
        case SELECT_INCLUIDO:
          ps = this.selectIncluido(aCon, aCondiciones);
          break;
        case SELECT_BY_PER_FUN_PROGRAMA:
          ps = this.selectByPerFunPrograma(aCon, aCondiciones);
          break;
      }     
     return ps;
   }

  /**
   * select by OID de tabla
   */
  private PreparedStatement selectByOid(Connection aCon,
                                        Object aCondiciones) throws SQLException,ExceptionDS {
      final int OID = 1;
      StringBuffer text = new StringBuffer();
      
      text.append("Select * from " + this.getSchema() + "jkAccionInc" + " ");
      text.append(" Where OID_ACCION_INC = ?");
      
      PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
      // The condition must be an Integer holding the OID_ACCION_INC value.
      qSelect.setInt(OID, ((Integer) aCondiciones).intValue());
      return qSelect;
  }

  /***
   * select de accion incluido
   */
  private PreparedStatement selectIncluido(Connection aCon,
                                              Object aCondiciones) throws
      SQLException,ExceptionDS {
      
      //  SETEA LOS ID_CAMPO BASE 1
      final int OID_PER_FUN = 1;
      final int OID_ACCION = OID_PER_FUN + 1;
      final int OID_PROGRAMA = OID_ACCION + 1;

      // The cast is to HashMap, so another Map implementation throws ClassCastException, and a
      // missing key yields null and then a NullPointerException on getOID.
      Map cond = ( HashMap) aCondiciones;
      
      StringBuffer text = new StringBuffer();
      
      text.append("SELECT * FROM " + this.getSchema() + "jkAccionInc" + " ");
      // Matching all three OIDs locates the link for one exact combination of profile, accion and
      // program.
      text.append(" WHERE OID_PER_FUN  = ? ");
      text.append("   AND OID_ACCION   = ? ");
      text.append("   AND OID_PROGRAMA = ? ");

      PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
      qSelect.setInt(OID_PER_FUN,((PerfilFuncional) cond.get("PerfilFuncional")).getOID());
      qSelect.setInt(OID_ACCION, ( (Accion) cond.get("Accion") ).getOID());
      qSelect.setInt(OID_PROGRAMA, ( (Programa) cond.get("Programa") ).getOID());

      return qSelect;
  }

  /***
   * select por perfil funcional y programa
   */
  private PreparedStatement selectByPerFunPrograma(Connection aCon,
                                              Object aCondiciones) throws
      SQLException,ExceptionDS {
     
     //  SETEA LOS ID_CAMPO BASE 1
      final int OID_PER_FUN = 1;
      final int OID_PROGRAMA = OID_PER_FUN + 1;
   
      // Uses the same map as selectIncluido but without the Accion key, so it returns every accion
      // linked to the given profile within the given program.
      Map cond = ( HashMap) aCondiciones;

      StringBuffer text = new StringBuffer();  
      text.append("SELECT * FROM " + this.getSchema() + "jkAccionInc" + " ");
      text.append(" WHERE OID_PER_FUN  = ? ");
      text.append("   AND OID_PROGRAMA = ? ");

      PreparedStatement qSelect = getPreparedStatement(aCon, text.toString());
      qSelect.setInt(OID_PER_FUN,((PerfilFuncional) cond.get("PerfilFuncional")).getOID());
      qSelect.setInt(OID_PROGRAMA, ( (Programa) cond.get("Programa") ).getOID());

      return qSelect;
  }
  
  protected String getSchema() throws SQLException {
       return this.getSchemaSeguridad();
  }
                                                       
  /**
   * Creates an Auditoria through the session's object server, fills in the comment, a fixed
   * program code, the security module and the operation, and saves it. This method does not set
   * the user, date or time.
   */
  public void auditar(int operacion,
                      String comentario) throws ExceptionDS{
      
      IObjectServer sAuditoria = sesion.getObjectServer(Auditoria.class);
     
      Auditoria auditoria=(Auditoria)sAuditoria.getNewObject();
      auditoria.setComentario(comentario);
      // Every audit entry from this class carries this same program code, whatever operation
      // triggered it.
      auditoria.setCodigoPrograma("TFPuma0030");
      auditoria.setModulo(Auditoria.MODULO_SEGURIDAD);
      auditoria.setOperacion(operacion);
      
      auditoria.save();
      
  }
  
}
