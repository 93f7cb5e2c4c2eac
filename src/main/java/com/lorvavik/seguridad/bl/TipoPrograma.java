/*
 * Descriptible program type that queues TipoProgramaDet details and saves them after itself.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.util.ExceptionDS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TipoPrograma extends Descriptible
{

  private List acciones = new ArrayList();
  
  public void addDetalle(TipoProgramaDet aDetalle) throws ExceptionDS
  {
  acciones.add(aDetalle);  
  }
  
  public void save() throws ExceptionDS
  {
    // Saves the type first, then the details in add order; the list is cleared only if all
    // succeed, so a failure leaves every detail queued.
    super.save();
    Iterator itDetalle = acciones.iterator();
    while (itDetalle.hasNext()) {
      TipoProgramaDet detalle = (TipoProgramaDet)itDetalle.next();
      detalle.save();
    }
    this.acciones.clear();
  }
  
}
