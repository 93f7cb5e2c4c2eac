package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilFuncional;

/**
 *
 * Clase persistente que engloba el detalle de Perfiles Funcionales x Usuario-Empresa
 **/
public class PerfilFuncUsuEmp extends Persistente {


	/**
	 * Asociacion al objeto UsuarioEmpresa
	 *
	 **/
	private UsuarioEmpresa usuEmp;


	/**
	 * Asociacion al objeto PerfilFuncional
	 *
	 **/
	private PerfilFuncional perfilFuncional;


	/**
	 *Retorna el atributo UsuarioEmpresa de PerfilFuncUsuEmp
	 *
	 * @return UsuarioEmpresa de PerfilFuncUsuEmp
	 * @see PerfilFuncUsuEmp.usuEmp
	 **/
	public UsuarioEmpresa getUsuarioEmpresa() throws ExceptionDS{
		// Each getter calls supportRefresh before returning the field.
		super.supportRefresh();
		return usuEmp;
	}


	/**
	 *Crea la referencia con un objeto Persistente de UsuarioEmpresa para un PerfilFuncUsuEmp
	 *
	 **/
	public void setUsuarioEmpresa(UsuarioEmpresa aObj) throws ExceptionDS{
		// UsuarioEmpresa.getPerfilesFunc reads these rows to list its functional profiles.
		this.changePropertyValue(100,this.usuEmp,aObj,"Usuario Empresa");
		this.usuEmp = aObj;
	}


	/**
	 *Retorna el atributo perfilFuncional de PerfilFuncUsuEmp
	 *
	 * @return perfilFuncional de PerfilFuncUsuEmp
	 * @see PerfilFuncUsuEmp.perfilFuncional
	 **/
	public PerfilFuncional getPerfilFuncional() throws ExceptionDS{
		super.supportRefresh();
		return perfilFuncional;
	}


	/**
	 *Crea la referencia con un objeto Persistente de PerfilFuncional para un PerfilFuncUsuEmp
	 *
	 **/
	public void setPerfilFuncional(PerfilFuncional aObj) throws ExceptionDS{
		// Code 100; the old reference is passed before the field is replaced.
		this.changePropertyValue(100,this.perfilFuncional,aObj,"Perfil Funcional");
		this.perfilFuncional = aObj;
	}

}
