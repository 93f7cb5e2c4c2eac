/*
 * Persists the link between a user and a company in jkUsuEmp, including a default flag. delete
 * first calls borrarPerfiles to clear that link's rows in two profile tables, then deletes the
 * link. It then writes an Auditoria describing the user, the company and the flag; insert and
 * update write no audit. Reads go through prepararSelect, which maps a selector code to a prepared
 * statement that it returns without executing.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.Usuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBUsuarioEmpresa extends DBBase 
{
    /**
     * Code 50 expects a Usuario as the condition; code 51 expects a HashMap holding a user and a
     * company.
     */
    public static final int SELECT_POR_USU = 50;
    public static final int SELECT_BY_USU_EMP = 51;
    
    /**
     * The SQL text in this class uses literal column names, and the local index constants in the
     * write methods shadow these fields.
     */
    public static final String OID_USU_EMP = "OID_USU_EMP";
    public static final String OID_USUARIO = "OID_USUARIO";
    public static final String OID_EMPRESA = "OID_EMPRESA";
    public static final String IS_DEFAULT  = "IS_DEFAULT";
    
    protected void insert(Connection aCon, IPersistente aObj) throws SQLException,ExceptionDS
    {
        // The indexes follow the order of the insert column list.
        final int OID_USU_EMP = 1;		          
        final int OID_USUARIO = 2; 
        final int OID_EMPRESA = 3;	    
        final int ES_DEFAULT  = 4;
        StringBuffer text = new StringBuffer();
        UsuarioEmpresa pers = (UsuarioEmpresa)aObj;

        text.append("insert into " + getSchema() + "jkUsuEmp");
        text.append("(OID_USU_EMP, OID_USUARIO, OID_EMPRESA, IS_DEFAULT)");
        text.append(" values (?,?,?,?)");
        
        PreparedStatement qInsert = getPreparedStatement(aCon,text.toString());
        // The OID comes from the object, and getUsuario() and getEmpresa() must both be non-null.
        qInsert.setInt(OID_USU_EMP,pers.getOID());
        qInsert.setInt(OID_USUARIO,pers.getUsuario().getOID());
        qInsert.setInt(OID_EMPRESA,pers.getEmpresa().getOID());        
        qInsert.setBoolean(ES_DEFAULT,pers.isDefault());

        qInsert.executeUpdate();
    }
    
    
    protected void update(Connection aCon, IPersistente aObj) throws SQLException,ExceptionDS, ExceptionValidacion
    {
        final int OID_USUARIO = 1; 
        final int OID_EMPRESA = 2;	    
        final int ES_DEFAULT  = 3;
        // The WHERE placeholder comes last. The SET list can move an existing link to another user
        // or company.
        final int OID_USU_EMP = 4;
        StringBuffer text = new StringBuffer();
        UsuarioEmpresa pers = (UsuarioEmpresa)aObj;

        text.append("UPDATE " + getSchema() + "jkUsuEmp");
        text.append(" SET OID_USUARIO = ?,  ");
        text.append(" OID_EMPRESA = ?, ");
        text.append(" IS_DEFAULT  = ? ");
        text.append(" WHERE OID_USU_EMP = ?");

        PreparedStatement qUpdate = getPreparedStatement(aCon,text.toString());
        qUpdate.setInt(OID_USUARIO,pers.getUsuario().getOID());
        qUpdate.setInt(OID_EMPRESA,pers.getEmpresa().getOID());
        qUpdate.setBoolean(ES_DEFAULT,pers.isDefault());
        qUpdate.setInt(OID_USU_EMP,pers.getOID());
        
        qUpdate.executeUpdate();
    }
    
    
    protected void delete(Connection aCon, IPersistente aObj) throws SQLException,ExceptionDS
    {
        final int OID_USU_EMP = 1;
        UsuarioEmpresa pers = (UsuarioEmpresa)aObj;
        // Profile rows are removed before the link row they reference by OID_USU_EMP, so none are
        // left pointing to a deleted link.
        borrarPerfiles(aCon,pers);
        
		StringBuffer text = new StringBuffer();        
        text.append("DELETE FROM " + getSchema() + "jkUsuEmp");
		text.append(" WHERE OID_USU_EMP = ?");

		PreparedStatement qDelete = getPreparedStatement(aCon,text.toString());
		qDelete.setInt(OID_USU_EMP,pers.getOID());
		qDelete.executeUpdate();
		
		// This builds text such as " Usuario : A1 - X, Y Empresa: E1 - D Default: true"; the
		// 128-character capacity grows if needed.
		StringBuffer sb = new StringBuffer(128);
		sb.append(" Usuario : " + pers.getUsuario().getCodigo() + " - " + pers.getUsuario().getApellido() + ", "
		   + pers.getUsuario().getNombres());
		
		sb.append(" Empresa: " + pers.getEmpresa().getCodigo() + " - " + pers.getEmpresa().getDescripcion());
		sb.append(" Default: " + pers.isDefault());
		
		auditar(Auditoria.OPER_DELETE,sb.toString());
    }
    
    
    /**
     * Any selector not listed returns null.
     */
    protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException,ExceptionDS
    {
		PreparedStatement ps = null;

		switch(aSelect) {
			case 3: // todos
                ps = selectAll(aCon);
                break;
			case 1: // por OID
                ps = selectByOid(aCon,aCondiciones);
                break;
            case SELECT_POR_USU:
                ps = selectPorUsuario(aCon,aCondiciones);
                break;
			case SELECT_BY_USU_EMP:
                ps = selectByUsuEmp(aCon,aCondiciones);
                break;                
			default:
                break;                
		}
		return ps;
    }
    
    private PreparedStatement selectAll(Connection aCon) throws SQLException,ExceptionDS
    {
        StringBuffer text = new StringBuffer();
        text.append("SELECT * FROM " + getSchema() + "jkUsuEmp ");
        
        PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());

        return qSelect;
    }

    private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException,ExceptionDS
    {
        final int OID = 1;
        StringBuffer text = new StringBuffer();
        text.append("SELECT * FROM " + getSchema() + "jkUsuEmp ");
		text.append(" WHERE OID_USU_EMP = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		// Here the condition must be an Integer holding OID_USU_EMP, not the user's OID.
		qSelect.setInt(OID,((Integer)aCondiciones).intValue());

        return qSelect;
    }

    private PreparedStatement selectPorUsuario(Connection aCon, Object aCondiciones) throws SQLException,ExceptionDS
    {
        final int USUARIO = 1;
        StringBuffer text = new StringBuffer();
        text.append("SELECT * FROM " + getSchema() + "jkUsuEmp ");
		text.append(" WHERE OID_USUARIO = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		// The condition is the Usuario object itself, and its OID is bound.
		qSelect.setInt(USUARIO,((Usuario)aCondiciones).getOID());

        return qSelect;
    }

    private PreparedStatement selectByUsuEmp(Connection aCon, Object aCondiciones) throws SQLException,ExceptionDS
    {
        final int USUARIO = 1;
        final int EMPRESA = 2;
        // The cast requires a HashMap, and the keys must be exactly "Usuario" and "Empresa". A
        // missing key yields null, which fails at getOID() below.
        Map cond = (HashMap)aCondiciones;
        Usuario usuario = (Usuario)cond.get("Usuario");
        Empresa empresa = (Empresa)cond.get("Empresa");
        
        StringBuffer text = new StringBuffer();
        text.append("SELECT * FROM " + getSchema() + "jkUsuEmp ");
		text.append(" WHERE OID_USUARIO = ? ");
		text.append(" AND OID_EMPRESA = ? ");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		qSelect.setInt(USUARIO,usuario.getOID());
		qSelect.setInt(EMPRESA,empresa.getOID());

        return qSelect;
    }       
    
    
    // Borra los perfiles funcionales y de datos asignados al usuario-empresa
    public void borrarPerfiles(Connection aCon, Object aCondiciones) throws ExceptionDS
    {        
        // The same position and OID are bound for both deletes.
        final int OID_USU_EMP = 1;

        try {
            StringBuffer text = new StringBuffer();
            text.append("DELETE FROM " + getSchema() + "jkPerfilFuncUsuEmp ");
            text.append(" WHERE OID_USU_EMP = ? ");

            PreparedStatement qDelete = getPreparedStatement(aCon,text.toString());            
            // aCondiciones is declared as Object but must be a UsuarioEmpresa.
            qDelete.setInt(OID_USU_EMP,((UsuarioEmpresa)aCondiciones).getOID());
            qDelete.executeUpdate();
            
            text = new StringBuffer();
            text.append("DELETE FROM " + getSchema() + "jkPerfilDatosUsuEmp ");
            text.append(" WHERE OID_USU_EMP = ? ");

            qDelete = getPreparedStatement(aCon,text.toString());            
            qDelete.setInt(OID_USU_EMP,((UsuarioEmpresa)aCondiciones).getOID());
            qDelete.executeUpdate();
        }
        catch(SQLException e) {
            throw new ExceptionDS(e, null);
        }
        
    }
    
    
	/**
	 * Uses the same security schema as DBUsuario.
	 */
	protected String getSchema() throws SQLException
	{
		return getSchemaSeguridad();
	}
	
	
    /**
     * No user is linked to this audit, so the affected user and company appear only in the comment
     * text.
     */
    public void auditar(int operacion, String comentario) throws ExceptionDS
	{
		IObjectServer sAuditoria = sesion.getObjectServer(Auditoria.class);
		Auditoria auditoria = (Auditoria)sAuditoria.getNewObject();
		auditoria.setComentario(comentario);
		auditoria.setCodigoPrograma("TFPuma0026");
		auditoria.setModulo(Auditoria.MODULO_SEGURIDAD);
		auditoria.setOperacion(operacion);
		auditoria.save();
	}

}
