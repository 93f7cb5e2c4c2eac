/*
 * Persistent association between one Rol and one Usuario. Getters refresh the object before
 * returning. Setters hand code 100, the old and new value and a lowercase label to
 * changePropertyValue, then assign, so a failure there keeps the old reference. The two integer
 * constants are public codes for callers.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.Rol;
import com.lorvavik.seguridad.bm.Usuario;

public class RolUsuario extends Persistente  {

	public static final int SELECT_BY_ROL 		= 20;
	public static final int SELECT_BY_USUARIO	= 21;

	private Rol 		rol;
	private Usuario		usuario;


	//----------------------------------------------------------//
	// Metodo de acceso a los atributos de la clase 			//
	//----------------------------------------------------------//
	public Rol getRol ()throws ExceptionDS
	{
		super.supportRefresh();
        return rol;
    }

	public Usuario getUsuario() throws ExceptionDS{
  		super.supportRefresh();
  		return usuario;

  	}

	//----------------------------------------------------------//
    // Metodo de asignacion a los atributos de la clase 		//
    //----------------------------------------------------------//
	public void setRol(Rol rol) throws ExceptionDS
	{
    	// Called before the assignment so that it still sees the previous rol as the old value.
    	this.changePropertyValue(100,this.rol,rol,"rol");
    	this.rol = rol;
	}

	public void setUsuario(Usuario usuario) throws ExceptionDS
	{
    	this.changePropertyValue(100,this.usuario,usuario,"usuario");
    	this.usuario = usuario;
	}
}
