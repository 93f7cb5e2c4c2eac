/*
 * Persistent link between a Usuario and an Empresa with a default flag, which also gathers the
 * profiles attached to that pair. Profiles passed to addPerfil are queued in memory, and save
 * writes them after the link itself. borrarPerfiles deletes stored profiles through
 * DBUsuarioEmpresa. getPerfilesDatos and getPerfilesFunc load the link rows for this pair and
 * return the profiles those rows point to. Getters refresh first, and setters report changes
 * before assigning.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.Usuario;
import com.lorvavik.seguridad.da.DBPerfilDatosUsuEmp;
import com.lorvavik.seguridad.da.DBPerfilFuncUsuEmp;
import com.lorvavik.seguridad.da.DBUsuarioEmpresa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsuarioEmpresa extends Persistente {

  public final static int IS_DEFAULT = 22;
  
	private Usuario		usuario;
	private Empresa		empresa;
	private boolean      isDefault;
	/**
	 * Pending profile objects for save; addPerfil keeps it free of equal duplicates, and save
	 * empties it.
	 */
	private List lsPerfiles = new ArrayList();

	//----------------------------------------------------------//
	// Metodo de acceso a los atributos de la clase 			//
	//----------------------------------------------------------//
	public Usuario getUsuario() throws ExceptionDS{
		super.supportRefresh();
		return usuario;
    }

	public Empresa getEmpresa() throws ExceptionDS{
  		super.supportRefresh();
  		return empresa;

  	}

	  public boolean isDefault() throws ExceptionDS
	  {
			this.supportRefresh();
	    	return isDefault;
    }

	//----------------------------------------------------------//
    // Metodo de asignacion a los atributos de la clase 		//
    //----------------------------------------------------------//
	public void setUsuario(Usuario aObj) throws ExceptionDS{
    	this.changePropertyValue(100,this.usuario,aObj,"Usuario");
    	this.usuario = aObj;

	}

	public void setEmpresa(Empresa aObj) throws ExceptionDS{
    	this.changePropertyValue(100,this.empresa,aObj,"Empresa");
    	this.empresa = aObj;
    	
    	//agregando el usuario para que sea actualizado
    	if ((this.isForUpdate()) && (usuario != null)){
    		usuario.setForUpdate();
    	}
	}

	public void setDefault(boolean aObj) throws ExceptionDS{
		// Code -1 with a null label, unlike the reference setters, which pass 100 and a name.
		changePropertyValue(-1,this.isDefault,aObj,null);
   		this.isDefault = aObj;
	}

	public void addPerfil(Persistente aObj) throws ExceptionDS{
  	// contains uses equals, so a profile added twice is queued and saved once.
  	if (!lsPerfiles.contains(aObj)){
  		lsPerfiles.add(aObj);
  	}

	}

	public void save() throws ExceptionDS{
      // The link is saved before its profiles; if one profile fails, the list is not cleared and
      // all the profiles stay queued.
      super.save();
      Persistente perfil;
		Iterator itPerfiles = lsPerfiles.iterator();
		
		while (itPerfiles.hasNext()){
			perfil = (Persistente)itPerfiles.next();
      	perfil.save();
		}
		lsPerfiles.clear();
	}

	public void borrarPerfiles() throws ExceptionDS
	{
		DBUsuarioEmpresa dbUsuEmp = new DBUsuarioEmpresa();
		dbUsuEmp.setSesion(sesion);
		// Uses the session's connection, so a session must be set before this is called.
		dbUsuEmp.borrarPerfiles(sesion.getConnection(), this);
		dbUsuEmp = null;
    }

	public List getPerfilesDatos() throws ExceptionDS
	{
		List lsPerfilesDatos = new ArrayList();
		IObjectServer sPerfilDatosUsuEmp = sesion.getObjectServer(PerfilDatosUsuEmp.class);
		// The result keeps the fetched list's order and holds one PerfilDatos per link row.
		List lsPerfilesDatosUsuEmp = (List)sPerfilDatosUsuEmp.getObjects(DBPerfilDatosUsuEmp.SELECT_BY_USU_EMP, this, new ListObserver());
		PerfilDatosUsuEmp perfilUsuEmp;
	  Iterator itPerfilesDatosUsuEmp = lsPerfilesDatosUsuEmp.iterator();
		while (itPerfilesDatosUsuEmp.hasNext()){
			perfilUsuEmp = (PerfilDatosUsuEmp)itPerfilesDatosUsuEmp.next();
			lsPerfilesDatos.add(perfilUsuEmp.getPerfilDatos());
	    }
        return lsPerfilesDatos;
    }


	public List getPerfilesFunc() throws ExceptionDS
	{
		List lsPerfilesFunc = new ArrayList();
		IObjectServer sPerfilFuncUsuEmp = sesion.getObjectServer(PerfilFuncUsuEmp.class);

		List lsPerfilesFuncUsuEmp = (List)sPerfilFuncUsuEmp.getObjects(DBPerfilFuncUsuEmp.SELECT_BY_USU_EMP, this, new ListObserver());
		PerfilFuncUsuEmp perfilUsuEmp;
	  Iterator itPerfilesFuncUsuEmp = lsPerfilesFuncUsuEmp.iterator();
		while (itPerfilesFuncUsuEmp.hasNext()){
	
			perfilUsuEmp = (PerfilFuncUsuEmp)itPerfilesFuncUsuEmp.next();
			lsPerfilesFunc.add(perfilUsuEmp.getPerfilFuncional());
	 		// Each link is removed from the fetched list after reading, so that list is empty when
	 		// the method returns; the returned list is a separate ArrayList.
	 		itPerfilesFuncUsuEmp.remove();
		}
		return lsPerfilesFunc;
	}   



}
