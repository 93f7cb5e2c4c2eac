/*
 * Program entry for a menu, with an icon, an abbreviated description, a parent Menu and a
 * TipoPrograma. Most setters pass the old and new values to changePropertyValue before assigning,
 * and the getters call supportRefresh first.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.seguridad.bl.TipoPrograma;

import java.util.Locale;

public class Programa extends Descriptible implements IItemMenu{

	private String icono      = "";
	private String descrAbrev = "";
	private Menu padre;
	private TipoPrograma tipoProg;

	/**
	 * The parent is assigned directly, with no changePropertyValue call.
	 */
	public void setPadre(Menu aPadre){ padre = aPadre; }
	public Menu getPadre() throws ExceptionDS{
		supportRefresh();
		return padre;
	}

	public String getIcon() throws ExceptionDS {
	  supportRefresh();
		return icono;
	}

	public void setIcon(String aIcon) throws ExceptionValidacion{
		changePropertyValue(102,icono,aIcon,"Icono");
		icono = aIcon;
	}

	/**
	 * Writes the inherited descripcion field under the DESCRIPCION property id; the locale is not
	 * used.
	 */
	public void setDescripcion(Locale aLocale,String aDescripcion) throws ExceptionDS {
		changePropertyValue(DESCRIPCION,descripcion,aDescripcion,"Descripcion");
		descripcion = aDescripcion;
	}

	public String getDescripcionAbr(Locale aLocale) throws ExceptionDS {
		supportRefresh();
		return descrAbrev;
	}

	/**
	 * Uses property id -1 with no label, the same id PerfilDatos uses for its flag.
	 */
	public void setDescripcionAbr(Locale aLocale,String aDescripcion) throws ExceptionDS {
		changePropertyValue(-1,descrAbrev,aDescripcion,null);
		descrAbrev =aDescripcion;
	}

	public String getDescripcion(Locale aLocale) throws ExceptionDS {
	  supportRefresh();
		return descripcion;
	}

	/**
	 * The no-argument form delegates with a null locale, so both forms return the same field after
	 * supportRefresh.
	 */
	public String getDescripcion() throws ExceptionDS {
	  return getDescripcion(null);
	}

	public void setTipoPrograma(TipoPrograma aTipoPrograma) throws ExceptionValidacion {
		changePropertyValue(100,tipoProg,aTipoPrograma,"Tipo Programa");
	  tipoProg = aTipoPrograma;
	}

	public TipoPrograma getTipoPrograma() throws ExceptionDS {
	  supportRefresh();
	  return tipoProg;
	}

}//Programa
