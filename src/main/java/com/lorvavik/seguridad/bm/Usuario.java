package com.lorvavik.seguridad.bm;

import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.IDescriptible;
import com.lorvavik.framework.persistence.Persistente;
import com.lorvavik.framework.seguridad.bm.IDatabase;
import com.lorvavik.framework.seguridad.bm.IUsuario;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;
import com.lorvavik.framework.util.IObserver;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.da.DBUsuarioEmpresa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Usuario de la aplicación
 * 
 */
public class Usuario extends Persistente implements IUsuario, IDescriptible
	{
	/**
	 * Fields start as empty strings, not null, so getDescripcion and getApeNom on a new user never
	 * show "null".
	 */
	private String codigo = "";
	private String apellido = "";
	private String nombres = "";
	private String password = "";
	private String mail = "";
	private IUsuario usuAlta;
	private boolean isActivo = true;
	/**
	 * Unlike in Rol, this list is never null: save clears it instead of nulling it, so
	 * getUsuarioEmpresa can merge into it directly.
	 */
	private List lsUsuEmp = new ArrayList();
	private boolean usuEmpLeidos = false;

	/**
	 * Devuelve si es Activo o no el Usuario
	 */
	public boolean isActivo() throws ExceptionDS
		{
		supportRefresh();
		return isActivo;
		}

	/**
	 * Asigna Inactivo
	 */
	public void setInactivo() throws ExceptionDS
		{
		changePropertyValue(-1,isActivo,false,null);
		isActivo = false;
		}	

	/**
	 * Asigna Activo
	 */
	public void setActivo() throws ExceptionDS
		{
		changePropertyValue(-1,isActivo,true,null);
		isActivo = true;
		}	

	/**
	 * Asigna la Descripcion.-
	 */
	public void setDescripcion(String aStr) throws ExceptionDS	{ }
	
	/**
	 * Devuelve la Descripcion.-
	 */
	public String getDescripcion() throws ExceptionDS	
		{	
		// Nombres first, then apellido: "Ana" and "Paz" give "Ana Paz". getApeNom gives "Paz,
		// Ana".
		return getNombres() + " " + getApellido();
		}

	/**
	 * Devuelve el Codigo.-
	 */
	public String getCodigo() throws ExceptionDS	
		{	
		supportRefresh();
		return codigo;
		}

	/**
	 * Devuelve el Apellido.-
	 */
	public String getApellido() throws ExceptionDS	
		{	
		supportRefresh();
		return apellido;
		}

	/**
	 * Devuelve los Nombres.-
	 */
	public String getNombres() throws ExceptionDS	
		{	
		supportRefresh();
		return nombres;
		}

	/**
	 * Devuelve el Password.-
	 */
	public String getPassword() throws ExceptionDS	
		{	
		supportRefresh();
		return password;
		}
	
	/** 
	 * Devuelve el Mail
	 */
	public String getMail() throws ExceptionDS
		{
		supportRefresh();
		return mail;
		}	

	/**
	 * Asigna el Codigo.-
	 */
	public void setCodigo(String aCodigo) throws ExceptionValidacion
		{
		changePropertyValue(103,codigo,aCodigo,"Codigo");
		this.codigo = aCodigo;
		}

	/**
	 * Asigna el Apellido.-
	 */
	public void setApellido(String aApellido) throws ExceptionValidacion
		{
		changePropertyValue(102,apellido,aApellido,"Apellido");
		this.apellido = aApellido;
		}

	/**
	 * Asigna los Nombres.-
	 */
	public void setNombres(String aNombres) throws ExceptionValidacion
		{
		changePropertyValue(102,nombres,aNombres,"Nombres");
		this.nombres = aNombres;
		}

	/**
	 * Asigna el Password.-
	 */
	public void setPassword(String aPassword) throws ExceptionValidacion
		{
		changePropertyValue(102,password,aPassword,"Password");
		this.password = aPassword;
		}

	/**
	 * Asigna el Mail
	 */
	public void setMail(String aMail) throws ExceptionValidacion
		{
		changePropertyValue(-1,mail,aMail,null);
		this.mail = aMail;
		}

	/**
	 * Devuelve el apellido y nombres de la persona
	 */
	public String getApeNom() throws ExceptionDS
		{
		return getApellido() + ", " + getNombres();
		}
		
	/**
	 * Chequea que el Password sea el mismo.-
	 */
	public boolean isPassOK(String aPassword)
		{
		// Compares against the value exactly as stored, so the argument must already be in the
		// same form. A null argument returns false.
		return password.equals(aPassword);
		}

	/**
	 * Devuelve la EmpresaDefault.-
	 */
	public IDatabase getEmpresaDefault() throws ExceptionDS
		{
		Iterator it = getUsuarioEmpresa().iterator();
		while (it.hasNext())
			{
			UsuarioEmpresa emp = (UsuarioEmpresa)it.next();
			// The first relation marked default wins. Returns null when there is none.
			if (emp.isDefault()) { return emp.getEmpresa(); }
			}
		return null;
		}

	/**
	 * Devuelve las relaciones Usuario-Empresa.
	 */
	public List getUsuarioEmpresa() throws ExceptionDS
		{
		// Read once until save resets the flag.
		if (!usuEmpLeidos)
			{
			List agregados = lsUsuEmp;
			IObjectServer sUsuEmp = sesion.getObjectServer(UsuarioEmpresa.class);
			lsUsuEmp = (List)sUsuEmp.getObjects(DBUsuarioEmpresa.SELECT_POR_USU,this,new ListObserver());
			// Relations added before the first read are kept. Those already returned by the query
			// are dropped from the pending list, and the rest follow the query results.
			agregados.removeAll(lsUsuEmp);
			lsUsuEmp.addAll(agregados);
			usuEmpLeidos = true;
			}
		return lsUsuEmp;
		}
	
	/** 
	 * Agregar UsuarioEmpresa.-
	 */
	public void addUsuarioEmpresa(UsuarioEmpresa aUsuEmp) throws ExceptionDS
		{
		// No duplicate check. Adding before the first read is allowed because getUsuarioEmpresa
		// merges pending items.
		lsUsuEmp.add(aUsuEmp);
		}
	/**
	 * Graba todo lo necesario
	 */
	public void save() throws ExceptionDS
		{
		// The user is saved before its relations. Afterwards the list is emptied and the flag
		// cleared, so the next read reloads from storage.
		super.save();
		//Guardo las relaciones Usuario-Empresa
		Iterator itUsuEmp = lsUsuEmp.iterator();
		while (itUsuEmp.hasNext())
			{
			UsuarioEmpresa usuEmp = (UsuarioEmpresa)itUsuEmp.next();
			usuEmp.save();
			}
		//Los UsuarioEmpresa ya han sido grabados.-
		lsUsuEmp.clear();
		usuEmpLeidos = false;
		}

	/**
	 * Devuelve el ID
	 */
	public String getID() { return codigo; }

	/**
	 * Devuelve el menu
	 */
	public String getMenu() { return "menu0"; }

	/** Notifica objetos
	*/
	public void notificar(IObserver aObs, List lToBeNotified) throws ExceptionDS
		{
		Iterator it = lToBeNotified.iterator();
		while (it.hasNext())
			{
			// Each element is passed in list order.
			aObs.notify(it.next());
			}
		}

	/**
	 * Asigna el usuario que dio de alta.
	 */
	public void setUsuAlta(IUsuario aUsu) { usuAlta = aUsu; }

	/** Devuelve el usuario que dio de alta a este usuario */
	public IUsuario getUsuAlta() { return usuAlta; }
	}
