/*
 * Persists menu items in jkItemMenu, where each row links a parent menu to one child and a
 * sequence number. The child is either a Programa, stored in oid_prog, or a Menu, stored in
 * oid_me_hijo. insert and update pick the column by testing the child's type twice: once when
 * writing the SQL text and again when binding the value. Deletion removes the row physically.
 * prepararSelect supports a lookup by oid or a listing of one parent menu's items in sequence
 * order.
 */
package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.Programa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Operaciones de base de datos para instancias de la clase
 * ItemMenu. Esto modela la relación padre/hijo.<br>
 * 
 *
 */
public class DBItemMenu extends DBBase{

	/**
	 * Selection code for prepararSelect that lists the items of one parent menu. Code 1 is the
	 * lookup by oid.
	 */
	public static final int SELECT_POR_MENU = 50;

	public static final String OID = "oid_item_men";
	public static final String MENU_PADRE = "oid_me_padre";
	public static final String PROGRAMA = "oid_prog";
	public static final String MENU_HIJO = "oid_me_hijo";
	/**
	 * Position of the item inside its parent menu. selectByMenuPadre orders its results by this
	 * column.
	 */
	public static final String SECUENCIA = "secu";

	private static final String TABLE_NAME = "jkItemMenu";

	protected void delete(Connection aCon, IPersistente aObj)
	 throws ExceptionValidacion,SQLException,ExceptionDS{ 
		 
		//Parámetros
		int OID = 1;
		 StringBuffer text = new StringBuffer();
		 text.append("delete from  " + this.getSchema() + TABLE_NAME);
		 text.append(" WHERE " + DBItemMenu.OID + " = ?");
		 PreparedStatement qDelete = getPreparedStatement(aCon,text.toString());
		 // The row is deleted outright, with no check here for rows that depend on it.
		 qDelete.setInt(OID,((ItemMenu)aObj).getOID());
		 qDelete.executeUpdate();
	}
		 
	protected void insert(Connection aCon, IPersistente aObj) 
	 throws SQLException,ExceptionDS{
	  //Parámetros
	  int OID = 1;
	  int MENU_PADRE = 2;
	  // HIJO is placeholder 3 whichever child column the SQL names, so the same position binds
	  // either a program oid or a menu oid.
	  int HIJO = 3;
      int SECUENCIA = 4;
	
	  ItemMenu itemMenu = (ItemMenu) aObj;
	  StringBuffer text = new StringBuffer();
	  text.append("INSERT INTO " + this.getSchema() + TABLE_NAME);
	  text.append(" (" + DBItemMenu.OID +", ");
	  text.append(DBItemMenu.MENU_PADRE + ", ");
	  // The column name here and the bound value below must come from the same test. Any child
	  // that is not a Programa is cast to Menu in both places.
	  if (itemMenu.getHijo() instanceof Programa) {
		  text.append(PROGRAMA + ", ");
	  } else {
		  text.append(MENU_HIJO + ", ");	  
	  }
	  text.append(DBItemMenu.SECUENCIA + ") ");
	  text.append(" VALUES (?,?,?,?) ");
	  PreparedStatement qInsert = getPreparedStatement (aCon,text.toString());
	  qInsert.setInt(OID,itemMenu.getOID());
	  qInsert.setInt(MENU_PADRE,itemMenu.getMenuPadre().getOID());
	  if (itemMenu.getHijo() instanceof Programa) {
		  qInsert.setInt(HIJO,((Programa)itemMenu.getHijo()).getOID());
	  } else {
		  qInsert.setInt(HIJO,((Menu)itemMenu.getHijo()).getOID());	  
      }
	  qInsert.setInt(SECUENCIA,itemMenu.getSecuencia());
	  qInsert.execute();
	}
	
	protected void update(Connection aCon,IPersistente aObj) 
		 throws SQLException,ExceptionDS{
	
		//Parámetros
		int MENU_PADRE = 1;
		int HIJO = 2;
	    int SECUENCIA = 3;
		
	    // OID is bound last because it fills the WHERE placeholder after the three SET values.
	    int OID = 4;
	    ItemMenu itemMenu = (ItemMenu) aObj;
		StringBuffer text = new StringBuffer();
		text.append("UPDATE " + this.getSchema() + TABLE_NAME);
		text.append(" SET ");
		text.append(DBItemMenu.MENU_PADRE + " = ?, ");
	    if (itemMenu.getHijo() instanceof Programa) {
		    // The other child column is set to NULL. A child switched from menu to program, or
		    // back, therefore leaves only one of the two columns filled.
		    text.append(MENU_HIJO + " = NULL, " + PROGRAMA + " = ?, ");
	    } else {
		    text.append(PROGRAMA + " = NULL, " + MENU_HIJO + " = ?, ");
        }
		text.append(DBItemMenu.SECUENCIA + " = ? ");
		text.append(" WHERE ");
		text.append(DBItemMenu.OID + " = ?");
        
        PreparedStatement qUpdate = getPreparedStatement(aCon,text.toString());
        qUpdate.setInt(MENU_PADRE,itemMenu.getMenuPadre().getOID());
        if (itemMenu.getHijo() instanceof Programa) {
	        qUpdate.setInt(HIJO,((Programa)itemMenu.getHijo()).getOID());	  
        } else {
	        qUpdate.setInt(HIJO,((Menu)itemMenu.getHijo()).getOID());	  
        }
        
        qUpdate.setInt(SECUENCIA,itemMenu.getSecuencia());
		qUpdate.setInt(OID,itemMenu.getOID());
		qUpdate.executeUpdate();	
	}
	
	protected PreparedStatement prepararSelect(Connection aCon,int aSelect,Object aCondiciones)
		throws SQLException,ExceptionDS{
		PreparedStatement ps = null; 
		switch (aSelect) {
			// Code 1 expects an Integer oid and SELECT_POR_MENU expects a Menu object. Other codes
			// return null.
			case 1   :
				ps = selectByOid(aCon,aCondiciones);
				break;
			case SELECT_POR_MENU  :
				ps = selectByMenuPadre(aCon,aCondiciones);
				break;	
		}

		return ps;
	}

	private PreparedStatement selectByOid(Connection aCon,Object aCondiciones)
		throws SQLException,ExceptionDS{

		 int OID = 1;
		 StringBuffer text = new StringBuffer();
		 text.append("Select * from " + this.getSchema() + TABLE_NAME);
		 text.append(" Where " + DBItemMenu.OID +" = ?");
		 PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		 qSelect.setInt(OID,((Integer)aCondiciones).intValue());
		 return qSelect;
	}
	
	private PreparedStatement selectByMenuPadre(Connection aCon,Object aCondiciones)
		throws SQLException,ExceptionDS{
		//Parámetros
		 int MENU = 1;
		 StringBuffer text = new StringBuffer();
		 text.append("Select * from " + this.getSchema() + TABLE_NAME);		 
		 text.append(" Where " + MENU_PADRE +" = ?");
		 // Results follow each item's stored secu value in ascending order, and ties have no
		 // defined order.
		 text.append(" Order By " + SECUENCIA);
		 PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
		 // The parent menu arrives as a Menu object, and only its oid is bound.
		 qSelect.setInt(MENU,((Menu)aCondiciones).getOID());
		 return qSelect;
	}	
    
    
    /**
     * Devuelve el nombre del schema en el cual se deben realizar las 
     * operaciones de base de datos.<br>
     */
    protected String getSchema() throws SQLException{
        // The returned schema is prefixed straight onto jkItemMenu, as in the other statements of
        // this class.
        return this.getSchemaSeguridad();
    } 	
}
