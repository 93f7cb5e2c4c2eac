package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDelete;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.framework.util.Registro;
import com.lorvavik.framework.util.Tabla;
import com.lorvavik.seguridad.bl.Accion;
import com.lorvavik.seguridad.bl.AccionInc;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.ItemMenuInc;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;
import com.lorvavik.seguridad.da.DBAccionInc;
import com.lorvavik.seguridad.da.DBItemMenuInc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Saves functional profiles from the header grid "mtPerfilFuncCab". Each header row has its own
 * "mtPerfilFuncDet" grid, and each detail row links either a menu item or an action to that
 * profile. Every profile goes into one transaction, which is saved once at the end.
 */
public class SavePerfilFuncional  extends Operation{
    /* (non-Javadoc)
     * @see com.lorvavik.framework.request.Operation#execute(com.lorvavik.framework.util.MapDS)
     */
    public Integer execute(MapDS aParams) throws Exception {

        Registro rgPerfilCab;
        Registro rgPerfilDet;
        Tabla tbPerfilCab,tbPerfilDet;

        Iterator itPerfilCab;
        Iterator itPerfilDet;

        //Transaccion
        Transaccion tran = new Transaccion(this.getConnection());

        PerfilFuncional perfilFuncional;
        ItemMenu itemMenu;
        Accion accion;
        Programa programa;

        Integer oidItemMenu;

        //Cabecera de Items de Menu
        tbPerfilCab =  (Tabla) aParams.getObject("mtPerfilFuncCab");
        itPerfilCab = tbPerfilCab.getRegitros().iterator();


        while(itPerfilCab.hasNext()) {

            rgPerfilCab = (Registro) itPerfilCab.next();

            perfilFuncional = (PerfilFuncional) rgPerfilCab.getObject(sesion, "oid_perfil", PerfilFuncional.class);

            //En la grilla padre, hago el borrado solamente
            try{
            	// If this throws ExceptionDelete, the code, the description and all detail rows of
            	// this header are skipped. The profile is still added to the transaction below.
            	tratarBorrado(rgPerfilCab.getBoolean("activo"), perfilFuncional);

            	//Asigno valores

            	perfilFuncional.setCodigo(rgPerfilCab.getString("codigo"));
            	perfilFuncional.setDescripcion(rgPerfilCab.getString("descripcion"));

            	//Grabo el detalle del perfil funcional en relacion con Items de menu

            	tbPerfilDet = rgPerfilCab.getTabla("mtPerfilFuncDet");
            	itPerfilDet =  tbPerfilDet.getRegitros().iterator();

            	while(itPerfilDet.hasNext()) {

            		rgPerfilDet = (Registro) itPerfilDet.next();

            		//Estoy grabando Items de menu

            		oidItemMenu = rgPerfilDet.getInteger("oid_item_menu");

            		// A nonzero oid_item_menu marks a menu item row. Zero marks an action row,
            		// whose oid is in "oid" and whose program is in "oid_menu_padre".
            		if (oidItemMenu.intValue() != 0){

            			//Obtengo el object Item de Menu para generar la relacion con el perfil funcional

            			itemMenu = (ItemMenu) rgPerfilDet.getObject(sesion, "oid_item_menu", ItemMenu.class);

            			this.grabaItemMenu(itemMenu,perfilFuncional,rgPerfilDet.getBoolean("selected"));
            		}
            		else{
            			//Obtengo el object Accion para generar la relacion con el perfil funcional

            			accion = (Accion) rgPerfilDet.getObject(sesion, "oid", Accion.class);

            			programa =  (Programa) rgPerfilDet.getObject(sesion, "oid_menu_padre", Programa.class);

            			this.grabaAccion(accion,programa,perfilFuncional,rgPerfilDet.getBoolean("selected"));
            		}

            	}

            }
            catch(ExceptionDelete ed){
            	//no hago nada si el objeto esta eliminado.

            }

            // This runs whether or not the try block finished, so a profile that took the
            // ExceptionDelete path is still handed to the transaction.
            tran.addObject(perfilFuncional);

        }

        // Profiles are only added above. Nothing reaches the database until this single save call.
        tran.save();
        return 0;

    }

    /**
     * @param aItemMenu
     * @param aPerfil
     */
    private void grabaItemMenu(ItemMenu aItemMenu, PerfilFuncional aPerfil, boolean aSelected) throws Exception  {

        IObjectServer sItemMenuInc;
        Map cond = new HashMap();
        ItemMenuInc itemMenuInc = null;
        try{
            cond.put("PerfilFuncional", aPerfil);
            cond.put("ItemMenu", aItemMenu);

            sItemMenuInc =  sesion.getObjectServer(ItemMenuInc.class);

            // A new profile has no stored links yet, so the lookup is skipped and itemMenuInc
            // stays null.
            if (!aPerfil.isNew()){
                itemMenuInc = (ItemMenuInc) sItemMenuInc.getObjects(DBItemMenuInc.SELECT_INCLUIDO, cond, new ObjectObserver());
            }

            //Si la opcion fue seleccionada

            if (aSelected){

                //Si no existe en la lista, agrego y no hago nada

                if (itemMenuInc == null){
                    // Only a selected item with no existing link creates one. A selected item that
                    // is already linked is left as it is.
                    itemMenuInc =  (ItemMenuInc) sItemMenuInc.getNewObject();

                    itemMenuInc.setItemMenu(aItemMenu);
                    itemMenuInc.setPerfilFuncional(aPerfil);

                    aPerfil.addMenu(itemMenuInc);
                }

            }
            else{
                //Si existe habilitado para el perfil, agrego para deshabilitar

                if(itemMenuInc != null){
                    // A deselected link is not removed here. It is marked and attached to the
                    // profile, so the profile save deletes it. Deselecting an item that has no
                    // link does nothing.
                    itemMenuInc.setForDelete();
                    aPerfil.addMenu(itemMenuInc);
                }

            }

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * @param aAccion
     * @param aPerfil
     * @param aSelected
     */
    private void grabaAccion(Accion aAccion, Programa aPrograma,PerfilFuncional aPerfil, boolean aSelected) throws Exception {

        IObjectServer sAccionInc;
        Map cond = new HashMap();
        AccionInc accionInc = null;
        try{

            cond.put( "PerfilFuncional", aPerfil);
            cond.put("Accion",aAccion);
            cond.put("Programa",aPrograma);

            sAccionInc =  sesion.getObjectServer(AccionInc.class);

            // This works like grabaItemMenu, but the link is keyed by profile, action and program.
            // The same action can therefore be linked separately under each program.
            if (!aPerfil.isNew()){
                accionInc = (AccionInc) sAccionInc.getObjects(DBAccionInc.SELECT_INCLUIDO, cond, new ObjectObserver());
            }

            //Si la opcion fue seleccionada

            if (aSelected){

                //Si no existe en la lista, agrego y no hago nada

                if (accionInc == null){
                    accionInc =  (AccionInc) sAccionInc.getNewObject();

                    accionInc.setAccion(aAccion);
                    accionInc.setPrograma(aPrograma);
                    accionInc.setPerfilFuncional(aPerfil);

                    aPerfil.addAccion(accionInc);
                }

            }
            else{
                //Si existe habilitado para el perfil, agrego para deshabilitar

                if(accionInc != null){
                    accionInc.setForDelete();
                    aPerfil.addAccion(accionInc);
                }

            }

        } catch (Exception e) {
            throw e;
        }
    }

}
