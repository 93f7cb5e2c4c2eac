/*
 * Saves users from the "mtUsuario" table, together with each user's company assignments and the
 * functional and data profiles under each assignment, and saves them all in one Transaccion at the
 * end. An active assignment row links the company and the user, sets the default flag and replaces
 * the stored profile assignments with the ones listed in the row; an inactive row marks the
 * assignment for deletion. Four list fields hold the previous and the new profile assignments of
 * the assignment being processed. They are filled by generarListasPerfilesAnteriores,
 * trataPerfilFunc and trataPerfilDatos, and tratamientoDeAuditorias compares them to write an
 * Auditoria record for each profile added or removed.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.da.IObjectServer;
import com.lorvavik.framework.persistence.Transaccion;
import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ListObserver;
import com.lorvavik.framework.util.MapDS;
import com.lorvavik.framework.util.ObjectObserver;
import com.lorvavik.framework.util.Registro;
import com.lorvavik.framework.util.Tabla;
import com.lorvavik.seguridad.bl.PerfilDatosUsuEmp;
import com.lorvavik.seguridad.bl.PerfilFuncUsuEmp;
import com.lorvavik.seguridad.bl.UsuarioEmpresa;
import com.lorvavik.seguridad.bm.Auditoria;
import com.lorvavik.seguridad.bm.Empresa;
import com.lorvavik.seguridad.bm.PerfilDatos;
import com.lorvavik.seguridad.bm.PerfilFuncional;
import com.lorvavik.seguridad.bm.Usuario;
import com.lorvavik.seguridad.da.DBPerfilDatosUsuEmp;
import com.lorvavik.seguridad.da.DBPerfilFuncUsuEmp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaveMaestroUsuario extends Operation
{

	/**
	 * These lists describe only the UsuarioEmpresa currently being processed: the Ant lists hold
	 * its assignments as loaded before borrarPerfiles, and the Nue lists hold those built from the
	 * request rows; execute replaces all four before each assignment row.
	 */
	private List listaPerfilesFuncAnt = new ArrayList();
	private List listaPerfilesDatosAnt = new ArrayList();
	private List listaPerfilesFuncNue = new ArrayList();
	private List listaPerfilesDatosNue = new ArrayList();

	/**
	 * Returns 0 once every user row has been added to the transaction and tran.save() has run; an
	 * exception from any row propagates out before tran.save() is reached.
	 */
	public Integer execute(MapDS aParam) throws Exception
	{
		// One transaction collects every Usuario, each carrying its company assignments and their
		// profiles, and is saved once after all rows are processed.
		Transaccion tran = new Transaccion(this.getConnection());

		Tabla tbUsuario = (Tabla)aParam.getObject("mtUsuario");
		
		Usuario usuario;
		Iterator itUsuario = tbUsuario.getRegitros().iterator();
		while(itUsuario.hasNext()){
			Registro rgUsuario = (Registro)itUsuario.next();
				//Genera el usuario
				usuario = (Usuario)rgUsuario.getObject(sesion, "oid_usuario", Usuario.class);
					usuario.setCodigo(rgUsuario.getString("codigo"));
					usuario.setApellido(rgUsuario.getString("apellido"));
					usuario.setNombres(rgUsuario.getString("nombre"));
					usuario.setMail(rgUsuario.getString("mail"));
					  //encodear el password (vacio: queda el que tiene)
					String password = rgUsuario.getString("password");
					// A null or empty password leaves the stored one unchanged; any other value is
					// stored as returned by the application's encode, never as typed.
					if (password != null && password.length() > 0)
						usuario.setPassword(Aplicacion.getAplicacion().encode(password));
					if(rgUsuario.getBoolean("activo")){
						usuario.setActivo();
					}else{
						usuario.setInactivo();
					}
				  //Genera Usuario->Empresa	
					Tabla tbUsuEmp = rgUsuario.getTabla("mtUsuEmp");
					UsuarioEmpresa usuEmp;
					Iterator itUsuEmp = tbUsuEmp.getRegitros().iterator();
					while(itUsuEmp.hasNext()){
						Registro rgUsuEmp = (Registro)itUsuEmp.next();
						// las listas de perfiles (anteriores y nuevos) son las de este UsuEmp
						this.listaPerfilesFuncAnt = new ArrayList(); this.listaPerfilesDatosAnt = new ArrayList();
						// Resetting all four lists for each assignment row keeps one company's
						// profiles from being compared with another's. For an inactive row they
						// stay empty, so tratamientoDeAuditorias writes no profile audit for it.
						this.listaPerfilesFuncNue = new ArrayList(); this.listaPerfilesDatosNue = new ArrayList();
						usuEmp = (UsuarioEmpresa)rgUsuEmp.getObject(sesion, "oid_usu_emp", UsuarioEmpresa.class);
						//Genera la Empresa
						Empresa empresa = (Empresa)rgUsuEmp.getObject(sesion, "oid_empresa", Empresa.class);
						// si la asignacion es activa
						if(rgUsuEmp.getBoolean("activo")){
							usuEmp.setEmpresa(empresa);
							usuEmp.setUsuario(usuario);
							// Only "S", in any case, marks this company as the user's default; any
							// other value clears the flag.
							if(rgUsuEmp.getString("default").equalsIgnoreCase("S")){
								usuEmp.setDefault(true);
							}else{
								usuEmp.setDefault(false);
							}
							// Si el UsuEmp no es nuevo debe realizar el proceso de
							// borrar todas las asignaciones anteriores de perfiles
							// funcionale y Datos.	
							if (!usuEmp.isNew()){
								// The previous assignments must be loaded before borrarPerfiles
								// runs, so that tratamientoDeAuditorias can tell which profiles
								// were added and which were removed. A new UsuarioEmpresa skips
								// this, its Ant lists stay empty, and every profile listed for it
								// is audited as an insert.
								this.generarListasPerfilesAnteriores(usuEmp);
								usuEmp.borrarPerfiles();
							}else{
								//auditar 1 x cada Empresa que se asigna
								StringBuffer comentario = new StringBuffer(128);
								// The insert audit reads the user and company back through usuEmp,
								// so setEmpresa and setUsuario above must already have run.
								comentario.append(" Se agrego el Usuario: "
										+ usuEmp.getUsuario().getCodigo()
										+ " - " + usuEmp.getUsuario().getApellido() + ", "
										+ usuEmp.getUsuario().getNombres() + "\n");
								comentario.append(" a la Empresa: "
										+ usuEmp.getEmpresa().getCodigo()
										+ " - " + usuEmp.getEmpresa().getDescripcion() + "\n");
								comentario.append(" Default: "
										+ usuEmp.isDefault());
								auditar(comentario.toString(), Auditoria.OPER_INSERT);
							}
							// se agregan los perfiles Funcionales
							Tabla tbPFAsig = rgUsuEmp.getTabla("mtPFAsig");
							PerfilFuncUsuEmp perfilFuncUsu;
							PerfilFuncional perfilFunc;
							Iterator itPFAsig = tbPFAsig.getRegitros().iterator();
							while(itPFAsig.hasNext()){
								Registro rgPFAsig = (Registro)itPFAsig.next();
								perfilFunc = (PerfilFuncional)rgPFAsig.getObject(sesion, "oid_per_fun", PerfilFuncional.class);
								// trataPerfilFunc reuses the stored assignment for this pair when
								// its lookup finds one and creates one otherwise, and it records
								// the result in listaPerfilesFuncNue for the audit comparison.
								usuEmp.addPerfil(trataPerfilFunc(usuEmp, perfilFunc));
							}
							// se agregan los perfiles de Datos
							Tabla tbPDAsig = rgUsuEmp.getTabla("mtPDAsig");
							PerfilDatos perfilDatos;
							Iterator itPDAsig = tbPDAsig.getRegitros().iterator();
							while(itPDAsig.hasNext()){
								Registro rgPDAsig = (Registro)itPDAsig.next();
								perfilDatos = (PerfilDatos)rgPDAsig.getObject(sesion, "oid_per_datos", PerfilDatos.class);
								usuEmp.addPerfil(trataPerfilDatos(usuEmp, perfilDatos));
							}
							
					    }else{
							// An inactive row only marks the assignment for deletion; its profile
							// tables are not read.
							usuEmp.setForDelete();
						}// if del UsuEMp
						// Runs after the profile rows because it compares the Nue lists they
						// filled with the Ant lists loaded above.
						this.tratamientoDeAuditorias(usuEmp);		
						//se agrega el UsuEmp en el Usuario
						usuario.addUsuarioEmpresa(usuEmp);
					}// while UsuEmp
			// The user is added only after all of its company rows, so those changes travel with
			// it when tran is saved.
			tran.addObject(usuario);
		}//while Usuario
		tran.save();
		return 0;
	}

	/**
	 * Looks up the assignment of aPerfilFunc to aUsuEmp with SELECT_BY_USU_EMP_PER_FUN. The
	 * condition uses the usuEmp OID and the profile; when the OID is still null, as for a new
	 * UsuarioEmpresa, 0 is put in its place.
	 */
	private PerfilFuncUsuEmp trataPerfilFunc(UsuarioEmpresa aUsuEmp, PerfilFuncional aPerfilFunc)
		throws ExceptionDS 		
	{
		Integer oid = aUsuEmp.getOIDInteger();
		if(oid == null)	oid = 0;
		Map cond = new HashMap();
		cond.put("OidUsuarioEmpresa", oid);
		cond.put("PerfilFuncional", aPerfilFunc);
		IObjectServer sPerfilFuncUsuEmp = sesion.getObjectServer(PerfilFuncUsuEmp.class);
		PerfilFuncUsuEmp perfilFuncUsuEmp =
			(PerfilFuncUsuEmp) sPerfilFuncUsuEmp.getObjects(DBPerfilFuncUsuEmp.SELECT_BY_USU_EMP_PER_FUN, cond, new ObjectObserver());
		// When the lookup returns null, a new object is taken from the server. In either case both
		// links are set and the object is added to listaPerfilesFuncNue.
		if (perfilFuncUsuEmp == null){
			perfilFuncUsuEmp = (PerfilFuncUsuEmp)sPerfilFuncUsuEmp.getNewObject();
		}
		perfilFuncUsuEmp.setUsuarioEmpresa(aUsuEmp);
		perfilFuncUsuEmp.setPerfilFuncional(aPerfilFunc);
		this.listaPerfilesFuncNue.add(perfilFuncUsuEmp);
		return perfilFuncUsuEmp;
	}

	/**
	 * Follows the same steps as trataPerfilFunc for data profiles, using
	 * SELECT_BY_USU_EMP_PER_DATOS and recording the result in listaPerfilesDatosNue.
	 */
	private PerfilDatosUsuEmp trataPerfilDatos(UsuarioEmpresa aUsuEmp, PerfilDatos aPerfilDatos)
		throws ExceptionDS 		
	{
		Integer oid = aUsuEmp.getOIDInteger();
		if(oid == null)	oid = 0;
		Map cond = new HashMap();
		cond.put("OidUsuarioEmpresa", oid);
		cond.put("PerfilDatos", aPerfilDatos);
		IObjectServer sPerfilDatosUsuEmp = sesion.getObjectServer(PerfilDatosUsuEmp.class);
		PerfilDatosUsuEmp perfilDatosUsuEmp =
			(PerfilDatosUsuEmp) sPerfilDatosUsuEmp.getObjects(DBPerfilDatosUsuEmp.SELECT_BY_USU_EMP_PER_DATOS, cond, new ObjectObserver());
		if (perfilDatosUsuEmp == null){
			perfilDatosUsuEmp = (PerfilDatosUsuEmp)sPerfilDatosUsuEmp.getNewObject();
		}
		perfilDatosUsuEmp.setUsuarioEmpresa(aUsuEmp);
		perfilDatosUsuEmp.setPerfilDatos(aPerfilDatos);
		this.listaPerfilesDatosNue.add(perfilDatosUsuEmp);
		return perfilDatosUsuEmp;
	}

	/**
	 * Replaces the two Ant lists with every stored functional and data profile assignment of
	 * usuEmp, queried by SELECT_BY_USU_EMP with usuEmp as the parameter.
	 */
	private void generarListasPerfilesAnteriores(UsuarioEmpresa usuEmp) throws ExceptionDS
	{
		IObjectServer perfilesFuncUsuEmpServer = sesion.getObjectServer(PerfilFuncUsuEmp.class);
		IObjectServer perfilesDatosUsuEmpServer = sesion.getObjectServer(PerfilDatosUsuEmp.class);
		
		this.listaPerfilesFuncAnt = (List)perfilesFuncUsuEmpServer.getObjects(DBPerfilFuncUsuEmp.SELECT_BY_USU_EMP, usuEmp, new ListObserver());
		this.listaPerfilesDatosAnt = (List)perfilesDatosUsuEmpServer.getObjects(DBPerfilDatosUsuEmp.SELECT_BY_USU_EMP, usuEmp, new ListObserver());
	}

	//tratamiento de las auditorias
	private void tratamientoDeAuditorias(UsuarioEmpresa usuEmp) throws ExceptionDS {
		//iterar en la listaNueva:
		Iterator itFuncNue = this.listaPerfilesFuncNue.iterator();
		// Compares the two lists by the getCodigo of their profiles. Each new assignment with no
		// matching old one is audited as an insert, and each old one with no matching new one as a
		// delete; functional profiles come first, then data profiles. Example: old codes A,B and
		// new codes B,C give an insert for C, a delete for A and nothing for B.
		PerfilFuncUsuEmp perfilFuncUsuEmpNue, perfilFuncUsuEmpAnt;
		boolean hallado;
		Iterator itFuncAnt;
		while (itFuncNue.hasNext()){
			perfilFuncUsuEmpNue = (PerfilFuncUsuEmp)itFuncNue.next();
			itFuncAnt = this.listaPerfilesFuncAnt.iterator();
			// With an empty old list, every new assignment is audited as an insert without
			// searching.
			if(!this.listaPerfilesFuncAnt.isEmpty()){
				hallado = false;
				perfilFuncUsuEmpAnt = null;
				// The search stops at the first old assignment whose code matches.
				while (itFuncAnt.hasNext() && !hallado){
					perfilFuncUsuEmpAnt = (PerfilFuncUsuEmp)itFuncAnt.next();
					//buscarlo en la listaAnterior:
					if (perfilFuncUsuEmpNue.getPerfilFuncional().getCodigo() == 
						perfilFuncUsuEmpAnt.getPerfilFuncional().getCodigo()){
						//ya estaba asignado, no se audita
						hallado = true;
					}
				}// while de lisPerAnt
				if(!hallado)
					this.preAuditarPerfilFuncionalIns(perfilFuncUsuEmpNue);
			}else{
				//auditar porque es nuevo
				this.preAuditarPerfilFuncionalIns(perfilFuncUsuEmpNue);
			}
		}//while de lista Nueva
		
		//iterar en la listaVieja 
		hallado = false;
		itFuncAnt = this.listaPerfilesFuncAnt.iterator();
		while(itFuncAnt.hasNext()){
			perfilFuncUsuEmpAnt = (PerfilFuncUsuEmp)itFuncAnt.next();
			itFuncNue = this.listaPerfilesFuncNue.iterator();
			// With no new assignments, every old one is audited as removed.
			if(!this.listaPerfilesFuncNue.isEmpty()){
					hallado = false;
					perfilFuncUsuEmpNue = null;
					while(itFuncNue.hasNext() && !hallado){
						perfilFuncUsuEmpNue = (PerfilFuncUsuEmp)itFuncNue.next();
						if(perfilFuncUsuEmpNue.getPerfilFuncional().getCodigo() == 
							perfilFuncUsuEmpAnt.getPerfilFuncional().getCodigo()){
							hallado = true;
						}
					}//while lista Nueva
				if(!hallado){
					this.preAuditarPerfilFuncionalDel(perfilFuncUsuEmpAnt);
				}
			}else{
				this.preAuditarPerfilFuncionalDel(perfilFuncUsuEmpAnt);
			}
		}//while lista vieja

		//*****************auditar los datos
		hallado = false;
		// The data-profile pass repeats both comparisons over the Datos lists, matching on the
		// getPerfilDatos codes.
		Iterator itDatosNue = this.listaPerfilesDatosNue.iterator();
		PerfilDatosUsuEmp perfilDatosUsuEmpNue, perfilDatosUsuEmpAnt;
		Iterator itDatosAnt;
		while(itDatosNue.hasNext()){
			perfilDatosUsuEmpNue = (PerfilDatosUsuEmp)itDatosNue.next();
			itDatosAnt = this.listaPerfilesDatosAnt.iterator();
			if(!this.listaPerfilesDatosAnt.isEmpty()){
				hallado = false;
				perfilDatosUsuEmpAnt = null;
				while(itDatosAnt.hasNext() && !hallado){
					perfilDatosUsuEmpAnt = (PerfilDatosUsuEmp)itDatosAnt.next();
					//buscarlo en la listaAnterior:
					if (perfilDatosUsuEmpNue.getPerfilDatos().getCodigo() == 
						perfilDatosUsuEmpAnt.getPerfilDatos().getCodigo()){
						//ya estaba asignado, no se audita
						hallado = true;
					}
				}// while de lista anterior 
				if(!hallado){
					this.preAuditarPerfilDatosIns(perfilDatosUsuEmpNue);
				}
			}else{
				this.preAuditarPerfilDatosIns(perfilDatosUsuEmpNue);
			}
		}// while de lista nueva 

		//auditar los que se quitaron
		hallado = false;
		itDatosAnt = this.listaPerfilesDatosAnt.iterator();
		while(itDatosAnt.hasNext()){
			perfilDatosUsuEmpAnt = (PerfilDatosUsuEmp)itDatosAnt.next();
			itDatosNue = this.listaPerfilesDatosNue.iterator();
			if(!this.listaPerfilesDatosNue.isEmpty()){
					hallado = false;
					perfilDatosUsuEmpNue = null;
					while(itDatosNue.hasNext() && !hallado){
						perfilDatosUsuEmpNue = (PerfilDatosUsuEmp)itDatosNue.next();
						if(perfilDatosUsuEmpNue.getPerfilDatos().getCodigo() == 
							perfilDatosUsuEmpAnt.getPerfilDatos().getCodigo()){
							hallado = true;
						}
					}//while lista Nueva
				if(!hallado){
					this.preAuditarPerfilDatosDel(perfilDatosUsuEmpAnt);
				}
			}else{
				this.preAuditarPerfilDatosDel(perfilDatosUsuEmpAnt);
			}
		}//while lista vieja
	}

	//*****************FUNCIONALES
	private void preAuditarPerfilFuncionalIns(PerfilFuncUsuEmp perfilFuncUsuEmpNue) throws ExceptionDS {
		// Builds a three-line text: the profile code and description, then the user's code and
		// name, then the company, with user and company read through the assignment's
		// UsuarioEmpresa. The three other preAuditar methods use the same layout and differ only
		// in the wording and the Auditoria operation.
		StringBuffer sb = new StringBuffer(128);
		sb.append( " Se asigno el Perfil Funcional: "
						+ perfilFuncUsuEmpNue.getPerfilFuncional().getCodigo()
						+ " - "
						+ perfilFuncUsuEmpNue.getPerfilFuncional().getDescripcion()
						+ "\n");
		sb.append( " al Usuario : "
						+ perfilFuncUsuEmpNue.getUsuarioEmpresa().getUsuario().getCodigo()
		                + " - " + perfilFuncUsuEmpNue.getUsuarioEmpresa().getUsuario().getApellido()
						+ ", " + perfilFuncUsuEmpNue.getUsuarioEmpresa().getUsuario().getNombres()
						+ "\n");
		sb.append( " para la Empresa: "
						+ perfilFuncUsuEmpNue.getUsuarioEmpresa().getEmpresa().getCodigo()
		                + " - " + perfilFuncUsuEmpNue.getUsuarioEmpresa().getEmpresa().getDescripcion());
		this.auditar(sb.toString(), Auditoria.OPER_INSERT);
	}
	
	//*****************DATOS
	private void preAuditarPerfilDatosIns(PerfilDatosUsuEmp perfilDatosUsuEmpNue)throws ExceptionDS{
		StringBuffer sb = new StringBuffer(128);
		sb.append( " Se asigno el Perfil de Datos: "
						+ perfilDatosUsuEmpNue.getPerfilDatos().getCodigo()
						+ " - "
						+ perfilDatosUsuEmpNue.getPerfilDatos().getDescripcion()
						+ "\n");
		sb.append( " al Usuario : "
						+ perfilDatosUsuEmpNue.getUsuarioEmpresa().getUsuario().getCodigo()
		                + " - " + perfilDatosUsuEmpNue.getUsuarioEmpresa().getUsuario().getApellido()
						+ ", " + perfilDatosUsuEmpNue.getUsuarioEmpresa().getUsuario().getNombres()
						+ "\n");
		sb.append( " para la Empresa: "
						+ perfilDatosUsuEmpNue.getUsuarioEmpresa().getEmpresa().getCodigo()
		                + " - " + perfilDatosUsuEmpNue.getUsuarioEmpresa().getEmpresa().getDescripcion());
		this.auditar(sb.toString(), Auditoria.OPER_INSERT);
	}

	private void preAuditarPerfilFuncionalDel(PerfilFuncUsuEmp perfilFuncUsuEmpAnt) throws ExceptionDS {
		StringBuffer sb = new StringBuffer(128);
		sb.append( " Se quito el Perfil Funcional: "
						+ perfilFuncUsuEmpAnt.getPerfilFuncional().getCodigo()
						+ " - "
						+ perfilFuncUsuEmpAnt.getPerfilFuncional().getDescripcion()
						+ "\n");
		sb.append( " al Usuario : "
						+ perfilFuncUsuEmpAnt.getUsuarioEmpresa().getUsuario().getCodigo()
		                + " - " + perfilFuncUsuEmpAnt.getUsuarioEmpresa().getUsuario().getApellido()
						+ ", " + perfilFuncUsuEmpAnt.getUsuarioEmpresa().getUsuario().getNombres()
						+ "\n");
		sb.append( " para la Empresa: "
						+ perfilFuncUsuEmpAnt.getUsuarioEmpresa().getEmpresa().getCodigo()
		                + " - " + perfilFuncUsuEmpAnt.getUsuarioEmpresa().getEmpresa().getDescripcion());
		// Removals are recorded as OPER_DELETE; additions use OPER_INSERT.
		this.auditar(sb.toString(), Auditoria.OPER_DELETE);
	}

	private void preAuditarPerfilDatosDel(PerfilDatosUsuEmp perfilDatosUsuEmpAnt) throws ExceptionDS {
		StringBuffer sb = new StringBuffer(128);
		sb.append( " Se quito el Perfil de Datos: "
						+ perfilDatosUsuEmpAnt.getPerfilDatos().getCodigo()
						+ " - "
						+ perfilDatosUsuEmpAnt.getPerfilDatos().getDescripcion()
						+ "\n");
		sb.append( " al Usuario : "
						+ perfilDatosUsuEmpAnt.getUsuarioEmpresa().getUsuario().getCodigo()
		                + " - " + perfilDatosUsuEmpAnt.getUsuarioEmpresa().getUsuario().getApellido()
						+ ", " + perfilDatosUsuEmpAnt.getUsuarioEmpresa().getUsuario().getNombres()
						+ "\n");
		sb.append( " para la Empresa: "
						+ perfilDatosUsuEmpAnt.getUsuarioEmpresa().getEmpresa().getCodigo()
		                + " - " + perfilDatosUsuEmpAnt.getUsuarioEmpresa().getEmpresa().getDescripcion());
		this.auditar(sb.toString(), Auditoria.OPER_DELETE);
	}

	//registra una auditoria del modulo de seguridad
	private void auditar(String comentario, int operacion)
		throws ExceptionDS
	{
		// Each audit record is saved by its own auditoria.save() as soon as it is built, and is
		// not added to the transaction used by execute.
		IObjectServer sAuditoria = sesion.getObjectServer(Auditoria.class);
		Auditoria auditoria = (Auditoria)sAuditoria.getNewObject();
		auditoria.setComentario(comentario);
		// Every record gets the same fixed program code and the security module.
		auditoria.setCodigoPrograma("TFPuma0026");
		auditoria.setModulo(Auditoria.MODULO_SEGURIDAD);
		auditoria.setOperacion(operacion);
		auditoria.save();
	}

}
