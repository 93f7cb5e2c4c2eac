package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;

/**
 *
 * Clase persistente que define la accion permitida para un tipo de programa determinado
 **/
public class TipoProgramaDet extends Persistente {


	/**
	 * Asociacion al objeto TipoPrograma
	 *
	 **/
	private TipoPrograma tipoProg;


	/**
	 * Asociacion al objeto Accion
	 *
	 **/
	private Accion accion;


	/**
	 * Descripcion custom de la accion (Ejemplo: para acciones genericas)
	 *
	 **/
	private String descripcion;


	/**
	 *Crea la referencia con un objeto Persistente de TipoPrograma para un TipoProgramaDet
	 *
	 **/
	public void setTipoPrograma(TipoPrograma aObj) throws ExceptionDS{
		// Code 100; the old reference is passed before the field is replaced.
		this.changePropertyValue(100,this.tipoProg,aObj,"Tipo Programa");
		this.tipoProg = aObj;
	}


	/**
	 *Retorna el atributo TipoPrograma de TipoProgramaDet
	 *
	 * @return TipoPrograma de TipoProgramaDet
	 * @see TipoProgramaDet.tipoProg
	 **/
	public TipoPrograma getTipoPrograma() throws ExceptionDS{
		// Each getter calls supportRefresh before returning the field.
		super.supportRefresh();
		return tipoProg;
	}


	/**
	 *Crea la referencia con un objeto Persistente de Accion para un TipoProgramaDet
	 *
	 **/
	public void setAccion(Accion aObj) throws ExceptionDS{
		this.changePropertyValue(100,this.accion,aObj,"Accion");
		this.accion = aObj;
	}


	/**
	 *Retorna el atributo accion de TipoProgramaDet
	 *
	 * @return accion de TipoProgramaDet
	 * @see TipoProgramaDet.accion
	 **/
	public Accion getAccion() throws ExceptionDS{
		super.supportRefresh();
		return accion;
	}


	/**
	 *Asigna el atributo descripcion de TipoProgramaDet
	 *
	 * @see TipoProgramaDet.descripcion
	 **/
	public void setDescripcion(String aObj) throws ExceptionDS{
		// Code -1 with a null label, unlike the association setters that pass 100 and a label.
		this.changePropertyValue(-1,this.descripcion,aObj,null);
		this.descripcion = aObj;
	}


	/**
	 *Retorna el atributo descripcion de TipoProgramaDet
	 *
	 * @return descripcion de TipoProgramaDet
	 * @see TipoProgramaDet.descripcion
	 **/
	public String getDescripcion() throws ExceptionDS{
		super.supportRefresh();
		return descripcion;
	}

}
