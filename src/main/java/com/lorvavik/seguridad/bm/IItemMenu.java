/*
 * Common contract for menu entries, implemented here by Menu and Programa: a code, an icon, and a
 * description read and written with a Locale.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.framework.util.ExceptionDS;

import java.util.Locale;

public interface IItemMenu {

	String getCodigo()      throws ExceptionDS;
	String getIcon()        throws ExceptionDS;
	String getDescripcion(Locale aLocale) throws ExceptionDS;

	void setCodigo(String aCodigo)           throws ExceptionDS;
	void setIcon(String aIcon)               throws ExceptionDS;
	void setDescripcion(Locale aLocale,String aDescripcion) throws ExceptionDS;

}//fin clase
