package com.lorvavik.common.bm;

import com.lorvavik.framework.util.ExceptionDS;

/**
 * Operation codes are plain ints; their values are not defined here.
 */
public interface IAuditable
{
  /**
   * metodo que graba la auditoria de un objeto
   * @param operacion. Codigo de la operacion(insercion, modicicacion, eliminacion)
   * @param descripcion. Descripcioon de los cambios realizados
   */
  public void auditar(int operacion, String descripcion) throws ExceptionDS;
}
