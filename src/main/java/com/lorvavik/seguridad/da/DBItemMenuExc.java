package com.lorvavik.seguridad.da;

import com.lorvavik.framework.persistence.DBBase;
import com.lorvavik.framework.persistence.IPersistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuExc;
import com.lorvavik.seguridad.bm.PerfilFuncional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Esta clase representa todas las operaciones de base de datos
 * que se realizan con las instancias de la clase
 * ItemMenuExc.<br>
 * 
 *
 */
 public class DBItemMenuExc
 	extends DBBase {

	/**
	 * Select que busca items de menu para un perfil.<br>
	 *
	 */
	public static final int SELECT_POR_PERFIL = 50;
	
	/**
	 * Select que indica si un item de menú está incluido en el
	 * perfil.<br>
	 * 
	 */
	public static final int SELECT_INCLUIDO = 51;
	
    /**
     * Nombre del atributo utilizado para la persistencia.
     */
    public static final String OID_ME = "OID_ME";
    /**
     * The SQL in this class writes these column names as literals rather than through these
     * constants, so renaming a constant does not change any query.
     */
    public static final String OID_PER_FUN = "OID_PER_FUN";
    public static final String OID_ITEM_MEN = "OID_ITEM_MEN";

    /**
     * Operación de salvataje de base de datos.<br>
     *
     *@param aCon
     * - Conexión a base de datos.
     * @param aObj
     * - Instancia a salvar.
     * @throws SQLException
     * @throws ExceptionDS
     */
    protected void insert (Connection aCon,IPersistente aObj)
     throws SQLException,ExceptionDS{
        //Parámetros
        int OID_ME = 1;
        // These locals shadow the constants above and hold placeholder positions. Their numbering
        // must follow the column order in the insert text.
        int OID_PER_FUN = 2;
        int OID_ITEM_MEN = 3;
        StringBuffer text = new StringBuffer();
        // The perfil and the item menu are read through their getters with no null check. If
        // either is missing, getOID fails with NullPointerException before anything is written.
        ItemMenuExc pers = (ItemMenuExc)aObj;
        //Armamos el Insert
        text.append( "insert into " + this.getSchema() + "jkitmenuexc");
        text.append( "(OID_ME, OID_PER_FUN, OID_ITEM_MEN)");
        text.append( " values (?,?,?)");

        PreparedStatement qInsert = getPreparedStatement(aCon,text.toString());
        qInsert.setInt(OID_ME, pers.getOID());
        qInsert.setInt(OID_PER_FUN, pers.getPerfilFuncional().getOID());
        qInsert.setInt(OID_ITEM_MEN, pers.getItemMenu().getOID() );

        //Ejecutamos el Insert.
        qInsert.executeUpdate();
    }

    /**
     * Operación de update en base de datos.<br>
     *
     *@param aCon
     * - Conexión a base de datos.
     * @param aObj
     * - Instancia a actualizar
     * @throws SQLException
     * @throws ExceptionDS
     */

    protected void update(Connection aCon,IPersistente aObj)
        throws SQLException,ExceptionDS, ExceptionValidacion{
       int OID_PER_FUN = 1;
        int OID_ITEM_MEN = 2;

        // OID_ME is last because the WHERE placeholder follows the two SET placeholders.
        int OID_ME = 3;
        StringBuffer text = new StringBuffer();
        ItemMenuExc pers = (ItemMenuExc)aObj;
        //Armamos el update
        text.append( "update " + this.getSchema() + "jkitmenuexc");
        // Only the perfil and the item menu are rewritten, and the row keeps its OID_ME.
        text.append( "   set OID_PER_FUN = ?,  OID_ITEM_MEN = ?");
        text.append( " where OID_ME = ?");
        PreparedStatement qUpdate = getPreparedStatement(aCon,text.toString());
        qUpdate.setInt( OID_PER_FUN, pers.getPerfilFuncional().getOID());
        qUpdate.setInt( OID_ITEM_MEN, pers.getItemMenu().getOID());
        qUpdate.setInt(OID_ME, pers.getOID());
        //Ejecutamos el Update.
        qUpdate.executeUpdate();
    }

    /**
     * Operación de borrado en base de datos.<br>
     *
     *@param aCon
     * - Conexión a base de datos.
     * @param aObj
     * - Instancia a eliminar.
     *@throws SQLException,ExceptionDS
     */
    protected void delete(Connection aCon,IPersistente aObj)
        throws SQLException,ExceptionDS{
        //Parámetros
        int OID_ME = 1;
        StringBuffer text = new StringBuffer();
        ItemMenuExc pers = (ItemMenuExc)aObj;
        //Armamos el Delete
        text.append( "delete from " + this.getSchema() + "jkitmenuexc");
        text.append( " where OID_ME = ?");
        //Inicialización de atributos en la consulta

        PreparedStatement qDelete = getPreparedStatement(aCon,text.toString());

        qDelete.setInt( OID_ME, pers.getOID());
        //Ejecutamos el delete.
        qDelete.executeUpdate();
    }

    /**
     * Indica que consulta SQL se debe ejecutar teniendo en cuenta
     * el tipo de selección y los parámetros.<br>
     *
     *@param aCon
     * - Conexión a base de datos.
     * @param aSelect int - Tipo de selección.
     * @param aCondiciones
     * - Parámetros de selección.
     * @return PreparedStatement - Consulta.
     *@throws SQLException,ExceptionDS
     */
    protected PreparedStatement prepararSelect(Connection aCon,int aSelect,Object aCondiciones)
        throws SQLException,ExceptionDS{
        PreparedStatement ps = null;
        // Selector 1 expects an Integer oid, SELECT_POR_PERFIL a PerfilFuncional, and
        // SELECT_INCLUIDO a Hashtable. Any other selector returns null.
        switch (aSelect) {
            case 1     : ps = selectByOid(aCon,aCondiciones);
                                                      break;
             case SELECT_POR_PERFIL  : ps = selectByPerfil(aCon,aCondiciones);
                                                      break;
            case SELECT_INCLUIDO: ps = selectIncluido(aCon,aCondiciones);
                                                      break;
         }
        return ps;
    }
    /**
     * Busca una exclusión de item de menú por su oid.<br>
     *
     */
    private PreparedStatement selectByOid(Connection aCon, Object aCondiciones)throws SQLException,ExceptionDS{
        //Parámetros
        int OID = 1;
        StringBuffer text = new StringBuffer();
        text.append( "Select * from " + this.getSchema() + "jkitmenuexc ");
        text.append( " Where OID_ME = ?");
        PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
        qSelect.setInt(OID,((Integer)aCondiciones).intValue());
        return qSelect;
    }
    
    /**
     * Busca si un item de menú que pertenece a un menu está
     * contenido en el perfil.<br>
     *
     */
    private PreparedStatement selectIncluido(Connection aCon, Object aCondiciones)
    throws SQLException,ExceptionDS{
        //Parámetros
        int OID_PER = 1;
        int OID_ITEM = 2;
        // Expects key "perfil" holding a PerfilFuncional and key "menu" holding an ItemMenu. A
        // Hashtable never stores null values, so a missing key makes get return null and getOID
        // throw NullPointerException. A value of another type fails with ClassCastException.
        Hashtable ht = (Hashtable)aCondiciones;
        PerfilFuncional pf = (PerfilFuncional)ht.get("perfil");
        ItemMenu im = (ItemMenu)ht.get("menu");

        StringBuffer text = new StringBuffer();
        text.append( "SELECT * from " + this.getSchema() + "jkItMenuExc ");
        text.append( "WHERE oid_per_fun  = ? ");
        // A row comes back only when this exact perfil and item menu pair is stored. An empty
        // result means no such row exists.
        text.append( "AND oid_item_men = ?");
        
        PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
        
        qSelect.setInt(OID_PER,pf.getOID());
        qSelect.setInt(OID_ITEM,im.getOID());
        return qSelect;
    }

    /**
     * Busca todos los items de menu excluidos para un perfil.<br>
     *
     *@param aCon
     * - Conexión a base de datos.
     * @param aCondiciones
     * - Parámetros de selección.
     *@return PreparedStatement - Consulta a la base de datos.
     *@throws SQLException,ExceptionDS
     */

    private PreparedStatement selectByPerfil(Connection aCon, Object aCondiciones)
        throws SQLException,ExceptionDS{
        int PERFIL = 1;
        StringBuffer text = new StringBuffer();
        text.append( "Select * from " + this.getSchema() + "jkItMenuExc ");
        // Returns every row for the perfil, with no ordering.
        text.append( " Where OID_PER_FUN = ?");
        PreparedStatement qSelect = getPreparedStatement(aCon,text.toString());
        qSelect.setInt(PERFIL,((PerfilFuncional)aCondiciones).getOID());
        return qSelect;
    }
    
    /**
     * Devuelve el nombre del schema en el cual se deben realizar las 
     * operaciones de base de datos.<br>
     */
    protected String getSchema() throws SQLException{
        return this.getSchemaSeguridad();
    }
}
