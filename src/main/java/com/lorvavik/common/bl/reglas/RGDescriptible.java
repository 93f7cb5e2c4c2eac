/*
 * Validates Descriptible property changes by integer code: description changes must be non-empty,
 * code changes get a code check tied to the source object's class, and other codes pass unchecked.
 */
package com.lorvavik.common.bl.reglas;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.bl.ReglasNegocio;
import com.lorvavik.framework.persistence.Persistente;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

public class RGDescriptible extends ReglasNegocio
{
	 public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

        // The property name must parse as an int, such as "103".
        int metodo = Integer.parseInt(evt.getPropertyName());
        Persistente obj = (Persistente)evt.getSource();

        switch (metodo)
        {
            case Descriptible.DESCRIPCION :
                this.validarNoVacio(evt,"descripcion");
             break;

            case Descriptible.CODIGO :
                this.validarCodigo(evt,obj.getClass());
              break;
        }
    }
}
