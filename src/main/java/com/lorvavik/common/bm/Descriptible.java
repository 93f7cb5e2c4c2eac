/*
 * Persistent base for entities with a code, a description and an active flag, which defaults to
 * true. Each getter calls supportRefresh before returning its field. Each setter calls
 * changePropertyValue with the old and new value before assigning, so a thrown ExceptionDS leaves
 * the field unchanged. Codes 102 and 103 are the ones RGDescriptible switches on.
 */
package com.lorvavik.common.bm;

import com.lorvavik.framework.persistence.IDescriptible;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;

public class Descriptible extends Persistente implements IDescriptible
{
	protected String codigo;
	protected String descripcion;
	protected boolean activo = true;
	
	public final static int DESCRIPCION = 102;
	public final static int CODIGO		= 103;


	public String getCodigo() throws ExceptionDS{
	super.supportRefresh();
	return codigo;
  }
	
  public void setCodigo(String aObj) throws ExceptionDS {
    changePropertyValue(CODIGO,this.codigo,aObj,"Codigo");
    this.codigo = aObj;
  }
  
  public String getDescripcion() throws ExceptionDS{
	super.supportRefresh();
	return descripcion;
  }
	
  public void setDescripcion(String aObj) throws ExceptionDS {
    this.changePropertyValue(DESCRIPCION,this.descripcion,aObj,"descripcion");
    this.descripcion = aObj;    
  }
  
  public void setInactivo() throws ExceptionDS
  {
  	// Code -1 matches no case in RGDescriptible, so the shown rules never check the active flag.
  	changePropertyValue(-1,this.activo,false,"activo");
  	this.activo = false;
  }

	public void setActivo() throws ExceptionDS
  {
  	changePropertyValue(-1,this.activo,true,"activo");
  	this.activo = true;
  }

	public boolean isActivo () throws ExceptionDS	{
		super.supportRefresh();
		return activo;
	}
}
