/*
 * Stores the links between functional profiles and menu items in jkItMenuInc, and writes an audit
 * record after each insert, update or delete. Each write method binds the link's own OID and the
 * OIDs of its PerfilFuncional and ItemMenu to a prepared statement and runs it. It then builds a
 * text naming the profile and either the menu or the program, and passes that text to auditar,
 * which saves a new Auditoria through the session's object server. prepararSelect picks a lookup
 * by link OID, by profile, or by a profile and item pair from the select type.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.common.bm.IAuditable;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuInc;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.PerfilFuncional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * @stereotype DA
 */
public class DBItemMenuInc extends DBBase implements IAuditable{

	/**
	 * Select-type codes handled by prepararSelect alongside type 1 (by OID); SELECT_BY_PERFIL
	 * takes a PerfilFuncional as condition.
	 */
	public static final int SELECT_BY_PERFIL = 50;	
	/**
	 * SELECT_INCLUIDO takes a HashMap holding the keys "PerfilFuncional" and "ItemMenu".
	 */
	public static final int SELECT_INCLUIDO = 51;
	
	/**
	 * Column names of jkItMenuInc; inside the write methods, int locals of the same names shadow
	 * these and serve as parameter positions.
	 */
	public static final String OID_MI          = "OID_MI";
	public static final String OID_PER_FUN     = "OID_PER_FUN";
	public static final String OID_ITEM_MENU   = "OID_ITEM_MENU";

	
	
	protected void insert(Connection aCon, IPersistente aObj) throws SQLException, ExceptionDS {
		//parametros
		final int OID_MI         	= 1;
		// Positions follow the column order of the INSERT column list: link OID, profile OID, item
		// OID.
		final int OID_PER_FUN     	= 2;
		final int OID_ITEM_MENU   	= 3;
		StringBuffer text = new StringBuffer();
		
		ItemMenuInc pers = (ItemMenuInc)aObj;

		// Nothing is put between the schema and the table name, so getSchema must return any
		// separator itself.
		text.append("INSERT INTO " + this.getSchema() + "jkItMenuInc");
		text.append( "(OID_MI, OID_PER_FUN, OID_ITEM_MENU) " );
		text.append( "VALUES " );
		text.append( "(?,?,?)" );
		PreparedStatement qInsert = getPreparedStatement(aCon, text.toString());
		//valores
		qInsert.setInt(OID_MI		, pers.getOID());
		// The profile and the item must both be set on the link, or a NullPointerException is
		// thrown before the insert runs.
		qInsert.setInt(OID_PER_FUN	, pers.getPerfilFuncional().getOID());
		qInsert.setInt(OID_ITEM_MENU, pers.getItemMenu().getOID());
		//ejecuto el insert
		qInsert.executeUpdate();
		
		// The audit text is built only after executeUpdate returns, so an insert that throws
		// SQLException leaves no audit record.
		StringBuffer sb = new StringBuffer(128);
		sb.append(" Se asigno al Perfil Funcional: " + pers.getPerfilFuncional().getCodigo() + " - " + pers.getPerfilFuncional().getDescripcion());
		// isMenu chooses what gets named: a menu is described with getDescripcion(null), a program
		// with its own description; e.g. " Se asigno al Perfil Funcional: ADM - Administrador el
		// Menu: M01 - Ventas".
		if (pers.getItemMenu().isMenu())
			sb.append(" el Menu: " + pers.getItemMenu().getMenu().getCodigo() + " - " + pers.getItemMenu().getMenu().getDescripcion(null));
		else
			sb.append(" el Programa: " + pers.getItemMenu().getPrograma().getCodigo() + " - " + pers.getItemMenu().getPrograma().getDescripcion());
		auditar( Auditoria.OPER_INSERT, sb.toString() );

	}


	protected void update(Connection aCon, IPersistente aObj) 
	throws SQLException, ExceptionDS, ExceptionValidacion {

		//parametros
		final int OID_PER_FUN     	= 1;
		// The OID is bound last because it fills the WHERE placeholder after the two SET values.
		final int OID_ITEM_MENU   	= 2;
		final int OID_MI          	= 3;

		ItemMenuInc pers = (ItemMenuInc)aObj;
		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + "jkItMenuInc");
		text.append( "   SET OID_PER_FUN   = ?,  " );
		text.append( " OID_ITEM_MENU = ?   " );
		text.append( " WHERE OID_MI = ?" );

		PreparedStatement qUpdate = getPreparedStatement(aCon, text.toString());
		//valores
		qUpdate.setInt(OID_PER_FUN		, pers.getPerfilFuncional().getOID());
		qUpdate.setInt(OID_ITEM_MENU	, pers.getItemMenu().getOID());
		// The row count from executeUpdate is not checked, so the audit below is written even when
		// no row had this OID.
		qUpdate.setInt(OID_MI			, pers.getOID());
		//ejecuto el update
		qUpdate.executeUpdate();
		
		StringBuffer sb = new StringBuffer(128);
		sb.append(" Se actualizo en el Perfil Funcional: " + pers.getPerfilFuncional().getCodigo() + " - " + pers.getPerfilFuncional().getDescripcion());
		if (pers.getItemMenu().isMenu())
			sb.append(" el Menu: " + pers.getItemMenu().getMenu().getCodigo() + " - " + pers.getItemMenu().getMenu().getDescripcion(null));
		else
			sb.append(" el Programa: " + pers.getItemMenu().getPrograma().getCodigo() + " - " + pers.getItemMenu().getPrograma().getDescripcion());
		auditar( Auditoria.OPER_UPDATE, sb.toString() );

	}


	/**
	 * Only the OID is used to match the row, but the audit text still reads the profile and the
	 * item, so both must be loaded on the object being deleted.
	 */
	protected void delete(Connection aCon, IPersistente aObj) 
	throws SQLException, ExceptionDS {
		//parametros
		final	int	OID_MI	= 1;
		StringBuffer text = new StringBuffer();
		ItemMenuInc pers = (ItemMenuInc)aObj;
		text.append("DELETE FROM " + this.getSchema() + "jkItMenuInc");
		text.append(" WHERE OID_MI = ? ");
		
		PreparedStatement qDelete = getPreparedStatement(aCon, text.toString());

		//valores
		qDelete.setInt(OID_MI, pers.getOID());
		qDelete.executeUpdate();

		StringBuffer sb = new StringBuffer(128);
		sb.append(" Se elimino del Perfil Funcional: " + pers.getPerfilFuncional().getCodigo() + " - " + pers.getPerfilFuncional().getDescripcion());
		if (pers.getItemMenu().isMenu())
			sb.append(" el Menu: " + pers.getItemMenu().getMenu().getCodigo() + " - " + pers.getItemMenu().getMenu().getDescripcion(null));
		else
			sb.append(" el Programa: " + pers.getItemMenu().getPrograma().getCodigo() + " - " + pers.getItemMenu().getPrograma().getDescripcion());
		auditar( Auditoria.OPER_DELETE, sb.toString() );

	}

/////////////////////////////////////////////////////////////////////////////////////////
//     S E L E C T     /////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////


	/**
	 * Prepara los statement de select para consultas especificas.
	 */
	protected PreparedStatement prepararSelect(Connection pCon, int pTipoSelect, Object pCondiciones) throws SQLException, ExceptionDS{
		// A select type not matched by any case leaves ps null, and null is returned.
		PreparedStatement ps = null;
		switch (pTipoSelect) {
			// Type 1 is the lookup by link OID and expects an Integer condition.
			case 1: 						ps = selectByOid(pCon, pCondiciones);		break;  
			case SELECT_BY_PERFIL: 			ps = selectByPerfil(pCon, pCondiciones);	break;  
			case SELECT_INCLUIDO: 			ps = selectIncluido(pCon, pCondiciones);	break;  
		}
		return ps;
	}


	
	/**
	 * Prepara un select que busca por el OID_MI
     *
	 */
	private PreparedStatement selectByOid(Connection pCon, Object pCondiciones) throws SQLException, ExceptionDS {
		// The condition must be an Integer; any other type throws ClassCastException.
		final int OID = 1;
		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + this.getSchema() + "jkItMenuInc ");
		text.append(" WHERE OID_MI = ?");
		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		qSelect.setInt(OID, ((Integer)pCondiciones).intValue());
		return qSelect;
	}



	/**
	 * Prepara un select que busca el incluido
     *
	 */
	private PreparedStatement selectIncluido(Connection pCon, Object pCondiciones) throws SQLException, ExceptionDS {
		//Parametros
		final int OID_PER 	= 1;
		final int OID_ITEM	= 2;
		
		// The condition is cast to HashMap, and both keys must be present, or the setInt calls
		// below throw NullPointerException.
		Map cond = (HashMap)pCondiciones;
		
		//Perfil por el que buscara
		PerfilFuncional perfil = (PerfilFuncional)cond.get("PerfilFuncional");
		
		//item por el que buscara
		ItemMenu itemMenu = (ItemMenu)cond.get("ItemMenu");		

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + this.getSchema() + "jkItMenuInc ");
		// Returns the rows whose profile and item both match the given pair.
		text.append(   "WHERE OID_PER_FUN = ? " );
		text.append(   "AND OID_ITEM_MENU = ? " );

		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		//valores
		qSelect.setInt(OID_PER  , perfil.getOID());
		qSelect.setInt(OID_ITEM , itemMenu.getOID());
		return qSelect;
	}



	/**
	 * Prepara un select que busca por el PERFIL
     *
	 */
	private PreparedStatement selectByPerfil(Connection pCon, Object pCondiciones) throws SQLException, ExceptionDS {
		//Parametros
		final int PERFIL = 1;

		StringBuffer text = new StringBuffer();
		text.append("SELECT * FROM " + this.getSchema() + "jkItMenuInc ");
		text.append( " WHERE OID_PER_FUN = ? " );
		
		PreparedStatement qSelect = getPreparedStatement(pCon, text.toString());
		//valores
		qSelect.setInt(PERFIL ,((PerfilFuncional)pCondiciones).getOID() );
		return qSelect;
	}



	/**
	 * All tables here are addressed through the security schema.
	 */
	protected String getSchema()  throws SQLException {
		return this.getSchemaSeguridad();
	}

	/**
	 * Graba en auditoria...
	 */
  	public void auditar  ( int operacion, String comentario ) throws ExceptionDS {
		// A fresh Auditoria is taken from the session's object server, then filled and saved; an
		// ExceptionDS raised here reaches the caller after the data statement has already run.
		IObjectServer sAuditoria = sesion.getObjectServer( Auditoria.class );
		Auditoria auditoria =  ( Auditoria ) sAuditoria.getNewObject();

		auditoria.setComentario     ( comentario   );
		// The program code is a fixed literal, so every audit written by this class carries it.
		auditoria.setCodigoPrograma ( "TFPuma0030" );
		auditoria.setModulo         ( Auditoria.MODULO_SEGURIDAD );
		auditoria.setOperacion      ( operacion );

		auditoria.save();
	}

}
