/*
 * Builds the initial jkAccionInc security rows. It reads the highest stored number from
 * JKNUMDBAccionInc. It then inserts one jkAccionInc row for each distinct (functional profile,
 * program, action) triple that the join query returns, numbering the rows consecutively. Finally
 * it inserts the last number used back into JKNUMDBAccionInc. The oidAccionInc field carries the
 * counter between these steps, so buscaMaxOIDAccionInc must run before any insert.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.persistence.DBPool;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.MapDS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Genera los registros iniciales de seguridad
 * 
 */
public class ConfIniSeguridad extends Operation
	{
	/**
	 * Hands out prepared statements on the session's connection for every query here.
	 */
	private DBPool dbPool = new DBPool();
	/**
	 * Holds the last id used; grabaAccionInc increments it before each insert.
	 */
	private int oidAccionInc;
	
	public Integer execute(MapDS aParams) throws Exception
		{
		//buscar el ultimo oid en la tabla de JKNUMDBAccionInc
		oidAccionInc = buscaMaxOIDAccionInc();
		//obtener los OID del perfil, programa y accion
		PreparedStatement qSelectPrincipal = dbPool.getPreparedStatement(sesion.getConnection(),getSQLPrincipal());
		ResultSet rsPrincipal = qSelectPrincipal.executeQuery();
		while (rsPrincipal.next())
			{
			// The oid_prog column becomes the prog argument and ends up in oid_programa.
			grabaAccionInc(rsPrincipal.getInt("oid_per_fun"), rsPrincipal.getInt("oid_prog"), rsPrincipal.getInt("oid_accion"));
			}
		// With max 10 and three triples, the rows get ids 11, 12 and 13 and 13 is inserted here;
		// with no triples, 10 is inserted again.
		insertNumerador();
		return 0;
		}

	/**
	 * Graba registro en JKACCIONINC
	 * @param perfil
	 * @param prog
	 * @param accion
	 * @throws ExceptionDS
	 */
	private void grabaAccionInc(int perfil, int prog, int accion) throws ExceptionDS
		{
		try
			{
			PreparedStatement qInsert = dbPool.getPreparedStatement(sesion.getConnection(),"INSERT INTO  " + sesion.getSchemaSeguridad() + "jkAccionInc (oid_accion_inc, oid_per_fun, oid_accion, oid_programa) VALUES (?,?,?,?)");
			// Pre-increment, so the first row gets max + 1.
			qInsert.setInt(1, ++oidAccionInc);
			qInsert.setInt(2, perfil);
			// The parameter order follows the column list (oid_accion before oid_programa), not
			// the method's (prog before accion).
			qInsert.setInt(3, accion);
			qInsert.setInt(4, prog);
			qInsert.executeUpdate();
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e,null);
			}
		}

	private int buscaMaxOIDAccionInc() throws ExceptionDS
		{
		try
			{
			int valor = 0;
			// The schema is concatenated directly before the table name, so getSchemaSeguridad
			// must supply any separator. On an empty table MAX yields one NULL row, which getInt
			// reads as 0.
			PreparedStatement qSelect = dbPool.getPreparedStatement(sesion.getConnection(),"SELECT MAX(num) max FROM " + sesion.getSchemaSeguridad() + "JKNUMDBAccionInc ");
			ResultSet rs = qSelect.executeQuery();
			if (rs.next())
				{ valor = rs.getInt("max"); }
			rs.close();
			return valor;
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e,null);
			}
		}

	private void insertNumerador() throws ExceptionDS
		{
		try
			{
			PreparedStatement qInsert = dbPool.getPreparedStatement(sesion.getConnection(),"INSERT INTO " + sesion.getSchemaSeguridad() + "JKNUMDBAccionInc VALUES (?) ");
			qInsert.setInt(1, oidAccionInc);
			qInsert.executeUpdate();
			}
		catch (SQLException e)
			{
			throw new ExceptionDS(e,null);
			}
		}

	private String getSQLPrincipal() throws ExceptionDS
		{
		StringBuffer sb = new StringBuffer(512);
		// DISTINCT collapses triples repeated when several user-company links share a profile.
		sb.append("select distinct ");
		sb.append("       funUsuEmp.oid_per_fun oid_per_fun, ");
		sb.append("       itemMenu.oid_prog oid_prog, ");
		sb.append("       tipoProgDet.oid_accion oid_accion ");
		// These tables carry no schema prefix, so they resolve against the connection's default
		// schema.
		sb.append("from   jkUsuEmp           usuEmp, ");
		sb.append("       jkPerfilFuncUsuEmp funUsuEmp,  ");
		sb.append("       jkItMenuInc        itMenuInc, ");
		sb.append("       jkItemMenu         itemMenu, ");
		sb.append("       jkPrograma         prog, ");
		sb.append("       jkTipoPrograma     tipoProg, ");
		sb.append("       jkTipoProgramaDet  tipoProgDet ");
		sb.append("where usuEmp.oid_usu_emp      = funUsuEmp.oid_usu_emp ");
		sb.append("and   itMenuInc.oid_per_fun   = funUsuEmp.oid_per_fun ");
		sb.append("and   itMenuInc.oid_item_menu = itemMenu.oid_item_men ");
		sb.append("and   itemMenu.oid_prog       = prog.oid_prog ");
		sb.append("and   prog.oid_tipo_prog      = tipoProg.oid_tipo_prog ");
		// Each program type expands into all of its action detail rows, giving one triple per
		// action.
		sb.append("and   tipoProg.oid_tipo_prog  = tipoProgDet.oid_tipo_prog ");
		return sb.toString();
		}
	}
