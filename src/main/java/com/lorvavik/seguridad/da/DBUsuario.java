/*
 * Maps Usuario objects to the jkUsuario table in the security schema and writes an Auditoria
 * record after each insert, update or delete. The audit comment is built from the user's code,
 * surname and names. Deleting a user only sets activo to false, so the row stays readable by OID
 * or code. Reads go through prepararSelect, which turns an integer selector into a prepared
 * statement and returns it without executing it. Parameter positions are local constants that
 * follow the order of the placeholders in each SQL text.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.common.bm.IAuditable;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Usuario;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBUsuario extends DBBase implements IAuditable
{
	/**
	 * These selector codes sit apart from codes 1 to 3, which prepararSelect also handles, so all
	 * five cases share one switch.
	 */
	public static final int SELECT_ALL_RESTRINGIDOS = 50;
    public static final int SELECT_ALL_ACT_INAC = 51;

    /**
     * These are the column names used to build SQL. selectAll and selectAllRestringidos read
     * ACTIVO and OID from here. The write methods declare local index constants with the same
     * names, which shadow these fields, so those methods must write DBUsuario.X to get a column
     * name.
     */
    public static final String OID = "oid_usuario";
	public static final String CODIGO = "codigo";
	public static final String APELLIDO = "apellido";
	public static final String NOMBRES = "nombres";
	public static final String PASSWORD = "passwd";
	public static final String MAIL = "mail";
	public static final String USER_OWNER = "oid_usu";
	public static final String FECHA_PROCESO = "fhproceso";
    public static final String ACTIVO = "activo";

	public static final String TABLE_NAME = "jkUsuario";

	// Baja lógica: el usuario queda marcado como inactivo
	protected void delete(Connection aCon, IPersistente aObj) throws ExceptionValidacion, SQLException, ExceptionDS
	{
		// activo is the first placeholder and oid_usuario the second.
		final int ACTIVO = 1;
		final int OID = 2;
		Usuario usuario = (Usuario)aObj;
		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + getSchema() + TABLE_NAME);
		text.append("   SET activo = ? ");
		text.append(" WHERE oid_usuario = ? ");

		PreparedStatement qDelete = getPreparedStatement(aCon,text.toString());
		qDelete.setBoolean(ACTIVO,false);
		qDelete.setInt(OID,usuario.getOID());

		qDelete.executeUpdate();
		// The audit text is built from the object's fields, for example code A1, surname X and
		// names Y give "Cod: A1 Desc: X, Y".
		auditar(Auditoria.OPER_DELETE,
				"Cod: " + usuario.getCodigo() + " Desc: " + usuario.getApellido() + ", "
				+ usuario.getNombres(),usuario);
	}

	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS
	{
		// The nine indexes follow the INSERT column list one to one, so a new column needs an
		// entry in the list, a placeholder and an index.
		final int OID                = 1;
		final int CODIGO             = 2;
		final int APELLIDO           = 3;
		final int NOMBRES            = 4;
		final int PASSWORD           = 5;
		final int ACTIVO             = 6;
		final int MAIL 			     = 7;
		final int USER_OWNER         = 8;
		final int FECHA_PROCESO      = 9;
		// The OID is bound from the object rather than generated by this SQL, so it must be set
		// before insert runs.
		PreparedStatement qInsert = getPreparedStatement(aCon,"INSERT INTO " + getSchema()
						+ TABLE_NAME + " (" + DBUsuario.OID + ", "
						+ DBUsuario.CODIGO + ", " + DBUsuario.APELLIDO + ", "
						+ DBUsuario.NOMBRES + ", " + DBUsuario.PASSWORD + ", "
						+ DBUsuario.ACTIVO + ", " + DBUsuario.MAIL + ", "
						+ DBUsuario.USER_OWNER + ", " + DBUsuario.FECHA_PROCESO + ") "
						+ " VALUES (?,?,?,?,?,?,?,?,?) ");
		Usuario usuario = (Usuario) aObj;

		qInsert.setInt(OID,usuario.getOID());
		qInsert.setString(CODIGO,usuario.getCodigo());
		qInsert.setString(APELLIDO,usuario.getApellido());
		qInsert.setString(NOMBRES,usuario.getNombres());
		qInsert.setString(PASSWORD,usuario.getPassword());
		qInsert.setBoolean(ACTIVO,usuario.isActivo());
		qInsert.setString(MAIL,usuario.getMail());

		// With no creating user, oid_usu is bound as SQL NULL and getUsuAlta().getOID() is never
		// called.
		if(usuario.getUsuAlta()!= null)
		{
			qInsert.setInt(USER_OWNER,usuario.getUsuAlta().getOID());
		}
		else
		{
			qInsert.setNull(USER_OWNER,java.sql.Types.INTEGER);
		}

		// fhproceso takes the current date from the system clock, not a value from the object;
		// update stamps it the same way.
		qInsert.setDate(FECHA_PROCESO, new java.sql.Date(System.currentTimeMillis()));

		qInsert.execute();

		// The audit runs after execute, so an SQLException from the insert propagates before any
		// audit is written.
		auditar(Auditoria.OPER_INSERT,
				"Cod: " + usuario.getCodigo() + " Desc: " + usuario.getApellido() + ", " + usuario.getNombres(),
				usuario);
	}

	protected void update(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS
	{
		// Indexes 1 to 7 follow the SET list and the OID comes last because the WHERE placeholder
		// follows the SET placeholders.
		final int CODIGO = 1;
		final int APELLIDO = 2;
		final int NOMBRES = 3;
		final int PASSWORD = 4;
		final int MAIL = 5;
		final int FECHA_PROCESO = 6;
        final int ACTIVO = 7;
		final int OID = 8;

		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + getSchema() + TABLE_NAME);
		text.append(" SET ");

		text.append(DBUsuario.CODIGO).append(" = ?, ");
		text.append(DBUsuario.APELLIDO).append(" = ?, ");
		text.append(DBUsuario.NOMBRES).append(" = ?, ");
		text.append(DBUsuario.PASSWORD).append(" = ?, ");
		text.append(DBUsuario.MAIL).append(" = ?, ");
		text.append(DBUsuario.FECHA_PROCESO).append(" = ? ,");
        text.append(DBUsuario.ACTIVO).append(" = ? ");
		text.append(" WHERE ");
		text.append(DBUsuario.OID).append(" = ?");

		PreparedStatement qUpdate = getPreparedStatement(aCon,text.toString());

		Usuario usuario = (Usuario)aObj;

		qUpdate.setString(CODIGO,usuario.getCodigo());
		qUpdate.setString(APELLIDO,usuario.getApellido());
		qUpdate.setString(NOMBRES,usuario.getNombres());
		qUpdate.setString(PASSWORD,usuario.getPassword());
		qUpdate.setString(MAIL,usuario.getMail());
		qUpdate.setDate(FECHA_PROCESO,new java.sql.Date(System.currentTimeMillis()));
        // activo is written as 1 or 0, which matches the "= 1" filter in selectAll and
        // selectAllRestringidos.
        if(usuario.isActivo())
           qUpdate.setInt(ACTIVO,1);
        else
           qUpdate.setInt(ACTIVO,0);           
		// Every listed column is overwritten, including passwd, with whatever the object currently
		// holds.
		qUpdate.setInt(OID,usuario.getOID());

		qUpdate.executeUpdate();
		auditar(Auditoria.OPER_UPDATE,
				"Cod: " + usuario.getCodigo() + " Desc: " + usuario.getApellido() + ", " + usuario.getNombres(),
				usuario);

	}

	/**
	 * Any selector not listed returns null. aCondiciones must be an Integer for case 1 and a
	 * String for case 2; the other cases ignore it.
	 */
	protected PreparedStatement prepararSelect(Connection aCon, int aSelect, Object aCondiciones) throws SQLException, ExceptionDS
	{
		PreparedStatement ps = null;
		switch (aSelect) {
		case 1: // por OID
			ps = selectByOid(aCon, aCondiciones);
			break;
		case 2: // por código
			ps = selectByCodigo(aCon, aCondiciones);
			break;
		case 3: // todos
			ps = selectAll(aCon);
			break;
        case SELECT_ALL_RESTRINGIDOS:
            ps = selectAllRestringidos(aCon);
            break;
        case SELECT_ALL_ACT_INAC:
            ps = selectAllActInac(aCon);
            break;            
		default:
			break;
		}
		return ps;
	}

    private PreparedStatement selectAllRestringidos(Connection aCon) throws SQLException, ExceptionDS
    {
        StringBuffer text;
        PreparedStatement qSelect;

        text = new StringBuffer();
        // The text becomes "Select * from <schema>jkUsuario where activo = 1 and oid_usuario in
        // (select distinct oid_usuario from <session schema>jkRestricUsuario)". The subquery's
        // schema comes from sesion.getSchema(), not from getSchemaSeguridad().
        text.append("Select * from " + getSchema() + TABLE_NAME + " where " + ACTIVO + " = 1 ");
        text.append(" and "+OID+" in (select distinct oid_usuario from " + sesion.getSchema()
                + "jkRestricUsuario) ");

        qSelect = getPreparedStatement(aCon,text.toString());
        return qSelect;
    }


	private PreparedStatement selectByOid(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS
	{
		final int OID = 1;

		StringBuffer text = new StringBuffer();
		text.append("Select * from " + getSchema() + TABLE_NAME);
		text.append(" Where oid_usuario = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		// A null or non-Integer condition fails here with a NullPointerException or a
		// ClassCastException.
		qSelect.setInt(OID,((Integer)aCondiciones).intValue());

		return qSelect;
	}

	private PreparedStatement selectByCodigo(Connection aCon, Object aCondiciones) throws SQLException, ExceptionDS
	{
		final int CODIGO = 1;

		StringBuffer text = new StringBuffer();
		text.append("Select * from " + getSchema() + TABLE_NAME);
		text.append(" Where codigo = ?");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());

		// A null code is bound as SQL NULL, and "codigo = NULL" matches no row.
		String codigo = (String)aCondiciones;

		qSelect.setString(CODIGO,codigo);
		return qSelect;
	}

	private PreparedStatement selectAll(Connection aCon) throws SQLException, ExceptionDS
	{
		StringBuffer text = new StringBuffer();
		// Only active users are returned; selectAllActInac is the same query without this filter.
		text.append("Select * from " + getSchema() + TABLE_NAME + " where " + ACTIVO + " = 1");

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());

		return qSelect;
	}

    private PreparedStatement selectAllActInac(Connection aCon) throws SQLException, ExceptionDS
	{
		StringBuffer text = new StringBuffer();
		text.append("Select * from " + getSchema() + TABLE_NAME);

		PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());

		return qSelect;
	}

	/**
	 * Every table name in this class is prefixed with this schema.
	 */
	protected String getSchema() throws SQLException
	{
		return getSchemaSeguridad();
	}

    public void auditar(int operacion, String comentario) throws ExceptionDS
	{
    }


	/**
	 * Gets a new Auditoria from the session's object server and tags it with a fixed program code
	 * and the security module. It links the affected user and saves it.
	 */
	public void auditar(int operacion, String comentario, Usuario usuario) throws ExceptionDS
	{
		IObjectServer sAuditoria = sesion.getObjectServer(Auditoria.class);
		Auditoria auditoria = (Auditoria)sAuditoria.getNewObject();
		auditoria.setComentario(comentario);
		auditoria.setCodigoPrograma("TFPuma0026");
		auditoria.setModulo(Auditoria.MODULO_SEGURIDAD);
		auditoria.setOperacion(operacion);
		auditoria.setUsuario(usuario);
		auditoria.save();
	}
}
