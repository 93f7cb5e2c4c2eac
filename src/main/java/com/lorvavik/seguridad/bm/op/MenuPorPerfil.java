/*
 * Builds three menu tables (TNiv01, TNiv02, TNiv03) that hold only the menu entries allowed to one
 * user in one company. execute finds the root menu "menu0", resolves the user-company link and
 * loads every functional profile attached to it. It then walks the whole menu tree once per
 * profile. The fields cont, perfilFunc and set01 are shared by all those walks: cont tracks the
 * nesting depth, perfilFunc holds the profile currently being checked, and set01 keeps one row per
 * item even when several profiles allow it.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.HashObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.framework.util.XMLTableMaker;
import com.lorvavik.seguridad.bl.ItemMenu;
import com.lorvavik.seguridad.bl.PerfilFuncUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.Menu;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Usuario;
import com.lorvavik.seguridad.da.DBPerfilFuncUsuEmp;
import com.lorvavik.seguridad.da.DBUsuarioEmpresa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuPorPerfil extends Operation {
        
    /**
     * Nesting depth of the menu item being handled. armarMenu raises it before addMenu and lowers
     * it after the recursion, so it is 1 for items directly under menu0 and 2 for items one level
     * below those.
     */
    private int cont = 0;
    /**
     * Each maker fills one named output table: submenus at depth 1, submenus at depth 2, and
     * programs at any depth.
     */
    private XMLTableMaker niv01 = new XMLTableMaker("TNiv01", this);
    private XMLTableMaker niv02 = new XMLTableMaker("TNiv02", this);
    private XMLTableMaker niv03 = new XMLTableMaker("TNiv03", this);
    /**
     * Profile of the walk in progress. addMenu and addPrograma read it, so it must be set before
     * armarMenu is called.
     */
    private PerfilFuncional perfilFunc = null;
    
    /**
     * Items already written to a table, kept across all profile walks. The result is the union of
     * what each profile allows, with no duplicate rows.
     */
    List set01 = new ArrayList();

    public Integer execute(MapDS	parametros) throws Exception {
        
        /** obtengo el menu principal **/
        IObjectServer server = sesion.getObjectServer(Menu.class);
		
        // Without a root menu there is nothing to filter, so the operation stops with a validation
        // error instead of returning empty tables.
        Menu principal = (Menu) server.getObjectByCodigo("menu0");
        if (principal == null)
            throw new ExceptionValidacion(null, "No hay un menu principal cargado");

		// OBTENGO EL USUARIO
		IObjectServer objServer = sesion.getObjectServer(Usuario.class);
		Usuario	usuario	=	(Usuario)objServer.getObjectByOID(parametros.getInteger("usuario"));

		// OBTENGO LA EMPRESA
		IObjectServer objServerEmp = sesion.getObjectServer(Empresa.class);
		Empresa	empresa	=	(Empresa)objServerEmp.getObjectByOID(parametros.getInteger("empresa"));
		
		// OBTENGO UsuarioEmpresa
		Map mp = new HashMap();
		mp.put("Usuario", usuario);
		mp.put("Empresa", empresa);		

		IObjectServer objServerUsuEmp = sesion.getObjectServer(UsuarioEmpresa.class);
		// The ObjectObserver returns the single UsuarioEmpresa that matches the user and company
		// pair in mp, not a collection.
		UsuarioEmpresa usuEmp = (UsuarioEmpresa)objServerUsuEmp.getObjects(DBUsuarioEmpresa.SELECT_BY_USU_EMP, mp, new ObjectObserver());		
	
		// OBTENGO ARREGLO DE PerfilFuncUsuEmp
		IObjectServer objPerfilFuncUsuEmp = sesion.getObjectServer(PerfilFuncUsuEmp.class);
		
		// The HashObserver returns the profiles as a HashMap keyed by Integer. The order of the
		// walks, and so the order of the rows, follows that map's iteration order.
		HashMap mpPerfilFuncUsuEmp = (HashMap)objPerfilFuncUsuEmp.getObjects(DBPerfilFuncUsuEmp.SELECT_BY_USU_EMP, usuEmp, new HashObserver());
		
		// RECORRO LOS PERFILES DE PerfilFuncUsuEmp
		PerfilFuncUsuEmp perfilFuncUsuEmp;
		Iterator itKeys = mpPerfilFuncUsuEmp.keySet().iterator();
		Integer key;
		
		// Each pass re-walks the full tree under a different perfilFunc. An item that an earlier
		// profile denied is not in set01, so a later profile can still add it.
		while ( itKeys.hasNext() )	{
			key = (Integer)itKeys.next();
	
			perfilFuncUsuEmp = (PerfilFuncUsuEmp)mpPerfilFuncUsuEmp.get(key);
	
			// OBTENGO PERFIL FUNCIONAL		
			perfilFunc = perfilFuncUsuEmp.getPerfilFuncional();		
	
			// armo las tablas del menu permitidas por el perfil
			armarMenu(principal, 0);
		}
		
        return 0;
    }
    
    /**
     * Depth-first walk. A submenu item gets its row first, then its children with the item's OID
     * as their parent, so a child row's idNivelAnt equals its parent's idNivel. Top-level items
     * get parent 0.
     */
    private void armarMenu(Menu aMenu, int aOidItemPadre) throws ExceptionDS {
        Iterator it = aMenu.getItems().iterator();

        while (it.hasNext()) {
            ItemMenu im = (ItemMenu)it.next();
            
            if (im.isMenu())  {
                cont ++;
                addMenu(im, aOidItemPadre);
                armarMenu(im.getMenu(), im.getOID());
                cont -- ;
            }
            else {
                addPrograma(im, aOidItemPadre);
            }
        }
    }
    
    private void addMenu(ItemMenu aItemMenu, int aOidItemPadre) throws ExceptionDS {
		
        // The duplicate check runs before the permission check, so an item already written is
        // skipped without asking perfilFunc again.
        if (set01.contains(aItemMenu))
            return;
		
		if(perfilFunc.isPermitido(aItemMenu)){
        
	        // Only depths 1 and 2 choose a table. For example, a submenu under menu0 goes to niv01
	        // and a submenu inside it goes to niv02.
	        switch (cont)
			{
				case 1:
					// nivel 1
					niv01.addFila();
        	    	niv01.addColumna("codigo", aItemMenu.getMenu().getCodigo());
	    	        niv01.addColumna("desc_icono", aItemMenu.getMenu().getDescripcionAbr(null));
    		    	niv01.addColumna("descripcion", aItemMenu.getMenu().getDescripcion(null));
        		    niv01.addColumna("idIcono", aItemMenu.getMenu().getIcon());
		        	niv01.addColumna("oid_menu", aItemMenu.getMenu().getOIDInteger());
            		niv01.addColumna("secu", aItemMenu.getSecuencia());
            		niv01.addColumna("oid_item", aItemMenu.getOIDInteger());            
            		niv01.addColumna("idNivel",	aItemMenu.getOIDInteger());
            		niv01.addColumna("idNivelAnt",	aOidItemPadre);				
					break;
				case 2:
					// nivel 2
					niv02.addFila();
        	    	niv02.addColumna("codigo", aItemMenu.getMenu().getCodigo());
	    	        niv02.addColumna("desc_icono", aItemMenu.getMenu().getDescripcionAbr(null));
    		    	niv02.addColumna("descripcion", aItemMenu.getMenu().getDescripcion(null));
        		    niv02.addColumna("idIcono", aItemMenu.getMenu().getIcon());
		        	niv02.addColumna("oid_menu", aItemMenu.getMenu().getOIDInteger());
            		niv02.addColumna("secu", aItemMenu.getSecuencia());
            		niv02.addColumna("oid_item", aItemMenu.getOIDInteger());            
            		niv02.addColumna("idNivel",	aItemMenu.getOIDInteger());
            		niv02.addColumna("idNivelAnt",	aOidItemPadre);				
					break;
			}
            // The item is recorded after the switch whatever the depth, so a permitted menu at any
            // depth is marked as done.
            set01.add(aItemMenu);
		}
    }
    
    private void addPrograma(ItemMenu aItemMenu, int aOidItemPadre) throws ExceptionDS {
        if (set01.contains(aItemMenu))
            return;

		// Programs are checked against the same profile. They always go to niv03, whatever their
		// depth.
		if(perfilFunc.isPermitido(aItemMenu)){
		
        	// nivel 3
	        niv03.addFila();
    	    niv03.addColumna("codigo", aItemMenu.getPrograma().getCodigo());
        	niv03.addColumna("desc_icono", aItemMenu.getPrograma().getDescripcionAbr(null));
	        niv03.addColumna("descripcion", aItemMenu.getPrograma().getDescripcion(null));
    	    niv03.addColumna("idIcono", aItemMenu.getPrograma().getIcon());
        	niv03.addColumna("oid_programa", aItemMenu.getPrograma().getOIDInteger());
        	niv03.addColumna("secu", aItemMenu.getSecuencia());
        	niv03.addColumna("oid_item", aItemMenu.getOIDInteger());
        	niv03.addColumna("idNivel", aItemMenu.getOIDInteger());
        	niv03.addColumna("idNivelAnt", aOidItemPadre);
		
        	set01.add(aItemMenu);
		}
    }
}
