/*
 * Persistent record that joins a PerfilFuncional, a Programa and an Accion. Each getter calls
 * supportRefresh before returning its field. Each setter first passes code 100, the old value, the
 * new value and a label to changePropertyValue, and only then assigns, so a failing call keeps the
 * previous reference.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Programa;

public class AccionInc extends Persistente
{
  /**
   * PerfilFuncional del Acceso
   */
  private PerfilFuncional perfil;

  /**
   * Programa al cual tiene acceso
   */
  private Programa programa;

  /**
   * Accion permitida
   */
  private Accion accion;

  /**
   * @see AccionInc.getPerfilFuncional()
   */
  public void setPerfilFuncional(PerfilFuncional aObj) throws ExceptionDS
  {
    // All three setters use the same code 100, so the label string is what tells the properties
    // apart.
    this.changePropertyValue(100, perfil, aObj, "Perfil Funcional");
    this.perfil = aObj;
  }

  /**
   * Perfil Funcional del Acceso
   */
  public PerfilFuncional getPerfilFuncional() throws ExceptionDS
  {
    this.supportRefresh();
    return perfil;
  }

  /**
   * @see AccionInc.getPrograma()
   */
  public void setPrograma(Programa aObj) throws ExceptionDS
  {
    this.changePropertyValue(100, programa, aObj, "Programa");
    this.programa = aObj;
  }

  /**
   * Programa al cual tiene acceso
   */
  public Programa getPrograma() throws ExceptionDS
  {
    this.supportRefresh();
    return programa;
  }

  /**
   * @see AccionInc.getAccion()
   */
  public void setAccion(Accion aObj) throws ExceptionDS
  {
    this.changePropertyValue(100, accion, aObj, "Accion");
    this.accion = aObj;
  }

  /**
   * Accion permitida
   */
  public Accion getAccion() throws ExceptionDS
  {
    this.supportRefresh();
    return accion;
  }
}
