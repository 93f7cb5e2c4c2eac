/*
 * Data profile that can be flagged as having no restriction. Restriction objects added with
 * addRestric are queued until the next save, which saves the profile first and then each queued
 * restriction.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.common.bm.Descriptible;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PerfilDatos extends Descriptible {
  public static final int SIN_RESTRICCION = 20;

	/**
	 * Pending restrictions, emptied only after every queued item has been saved.
	 */
	private List    lsRestric = new ArrayList();
  private boolean sinRestriccion;

	public boolean getSinRestriccion() throws ExceptionDS{
		supportRefresh();
		return sinRestriccion;
	}

	public void setSinRestriccion(boolean aBoolean) throws ExceptionValidacion{
		changePropertyValue(-1,sinRestriccion,aBoolean,null);
		sinRestriccion = aBoolean;
	}

	public void addRestric(Persistente aRestriccion) throws ExceptionDS {
		lsRestric.add(aRestriccion);
	}

	public void save() throws ExceptionDS {
	  super.save();
	  Iterator itRestric = lsRestric.iterator();
	  while (itRestric.hasNext()){
			Persistente persis = (Persistente)itRestric.next();
			persis.save();
	  }
	  // Clearing comes after the loop, so if any save throws, the queue keeps all its items.
	  lsRestric.clear();
	}

}
