/*
 * Holds one audit entry: who acted, on which program code, what operation, when, a comment and a
 * module number. Each field getter calls supportRefresh before returning its field, while the
 * setters assign directly. The operation code becomes readable text through a per-instance table
 * that getListaOperaciones builds on first use and getDescripcionOperacion reads.
 */
package com.lorvavik.seguridad.bm;

import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.util.ExceptionDS;

import java.util.Date;
import java.util.Hashtable;

public class Auditoria extends Persistente{

	public static Integer MODULO_SEGURIDAD = 1;

	//Tipos de operacion que se deben de registar
	public static int OPER_INSERT = 1;
	public static int OPER_UPDATE = 2;
	public static int OPER_DELETE = 3;
	public static int OPER_SELECT = 4;
	/**
	 * Stays null until the first call to getListaOperaciones builds it.
	 */
	private Hashtable<Integer,String> listaOperaciones = null;

	//Constantes de estados propios de los registros actualizados
	public final static int USUARIO         = 20;
	public final static int PROGRAMA        = 21;
	public final static int OPERACION       = 22;
	public final static int FECHA           = 23;
	public final static int HORA            = 24;
	public final static int COMENTARIO      = 25;

	private Usuario usuario      = null;
	private String  codigoPrograma = null;
	/**
	 * Defaults to 0, which is not a key in the operation table, so an entry with no operation set
	 * describes itself as an empty string.
	 */
	private Integer operacion    = 0;
	private Date    fecha        = null;
	private String  hora         = null;
	private String  comentario   = "";
	private Integer modulo       = 0;

	public void setUsuario(Usuario aUsuario) throws ExceptionDS{ usuario = aUsuario; }
	public Usuario getUsuario() throws ExceptionDS{
		supportRefresh();
		return usuario;
	}

	public void setCodigoPrograma(String aCodPrograma) throws ExceptionDS{ codigoPrograma = aCodPrograma; }
	public String getCodigoPrograma() throws ExceptionDS{
		supportRefresh();
		return codigoPrograma;
	}

	public void setOperacion(Integer aOperacion) throws ExceptionDS{ operacion = aOperacion; }
	public Integer getOperacion() throws ExceptionDS{
		supportRefresh();
		return operacion;
	}

	public void setFecha(Date aFecha) throws ExceptionDS{ fecha = aFecha; }
	public Date getFecha() throws ExceptionDS{
		supportRefresh();
		return fecha;
	}

	public void setHora(String aHora) throws ExceptionDS{ hora = aHora; }
	public String getHora() throws ExceptionDS{
		supportRefresh();
		return hora;
	}

	public void setComentario(String aComentario) throws ExceptionDS{ comentario = aComentario;	}
	public String getComentario() throws ExceptionDS{
		supportRefresh();
		return comentario;
	}

	public void setModulo(Integer aModulo) throws ExceptionDS{ modulo = aModulo; }
	public Integer getModulo() throws ExceptionDS{
		supportRefresh();
		return modulo;
	}

	/**
	 * Builds the table once per instance and returns the same Hashtable on later calls; each text
	 * ends with a trailing space.
	 */
	public Hashtable<Integer,String> getListaOperaciones() throws ExceptionDS {
		if (listaOperaciones == null) {
			listaOperaciones = new Hashtable<Integer,String>();
			listaOperaciones.put(OPER_INSERT, "Se Asigno ");
			listaOperaciones.put(OPER_UPDATE, "Se Actualizo ");
			listaOperaciones.put(OPER_DELETE, "Se Elimino ");
			listaOperaciones.put(OPER_SELECT, "Se Consulto ");
		}
		return listaOperaciones;
	}

	public String getDescripcionOperacion() throws ExceptionDS {
		Hashtable lista   = getListaOperaciones();
		// The Integer from getOperacion matches the autoboxed int keys by value. For example,
		// operacion 3 yields "Se Elimino ", while 0 or 9 find nothing and fall back to an empty
		// string.
		String descripcion = (String) lista.get(getOperacion());
		if (descripcion == null) {
			descripcion = "";
		}
		return descripcion;
	}
}
