package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilDatos;

/**
 *
 * Clase persistente que engloba el detalle de Perfiles de Datos x Usuario-Empresa
 **/
public class PerfilDatosUsuEmp extends Persistente {


	/**
	 * Asociacion al objeto UsuarioEmpresa
	 *
	 **/
	private UsuarioEmpresa usuEmp;


	/**
	 * Asociacion al objeto PerfilDatos
	 *
	 **/
	private PerfilDatos perfilDatos;


	/**
	 *Retorna el atributo UsuarioEmpresa de PerfilDatosUsuEmp
	 *
	 * @return UsuarioEmpresa de PerfilDatosUsuEmp
	 * @see PerfilDatosUsuEmp.usuEmp
	 **/
	public UsuarioEmpresa getUsuarioEmpresa() throws ExceptionDS{
		// Each getter calls supportRefresh before returning the field.
		super.supportRefresh();
		return usuEmp;
	}


	/**
	 *Crea la referencia con un objeto Persistente de UsuarioEmpresa para un PerfilDatosUsuEmp
	 *
	 **/
	public void setUsuarioEmpresa(UsuarioEmpresa aObj) throws ExceptionDS{
		// UsuarioEmpresa.getPerfilesDatos reads these rows to list its data profiles.
		this.changePropertyValue(100,this.usuEmp,aObj,"Usuario Empresa");
		this.usuEmp = aObj;
	}


	/**
	 *Retorna el atributo perfilDatos de PerfilDatosUsuEmp
	 *
	 * @return perfilDatos de PerfilDatosUsuEmp
	 * @see PerfilDatosUsuEmp.perfilDatos
	 **/
	public PerfilDatos getPerfilDatos() throws ExceptionDS{
		super.supportRefresh();
		return perfilDatos;
	}


	/**
	 *Crea la referencia con un objeto Persistente de PerfilDatos para un PerfilDatosUsuEmp
	 *
	 **/
	public void setPerfilDatos(PerfilDatos aObj) throws ExceptionDS{
		// Code 100; the old reference is passed before the field is replaced.
		this.changePropertyValue(100,this.perfilDatos,aObj,"Peril de Datos");
		this.perfilDatos = aObj;
	}

}
