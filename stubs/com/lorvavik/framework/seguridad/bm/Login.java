// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.seguridad.bm;

import com.lorvavik.framework.Aplicacion;
import com.lorvavik.framework.request.ISesion;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.ExceptionValidacion;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * El login de una sesion: su usuario, la empresa actual y un certificado.
 */
public class Login
{
	private static final SecureRandom azar = new SecureRandom();

	private IUsuario usuario;
	private IDatabase empresa;
	private String certificado;

	/**
	 * Busca por codigo el usuario de la clase configurada y compara el password ya
	 * codificado; autoLogin no evita el control.
	 */
	public void setUsuario(String aCodigo, String aPassword, String aAutoLogin, ISesion aSesion) throws ExceptionDS
	{
		IUsuario encontrado = (IUsuario) aSesion.getObjectServer(Aplicacion.getAplicacion().getClaseUsuario())
			.getObjectByCodigo(aCodigo);
		if (encontrado == null || !encontrado.isActivo() || !encontrado.isPassOK(aPassword))
			{
			throw new ExceptionValidacion(null, "Usuario o Password inexistente");
			}
		usuario = encontrado;
		empresa = encontrado.getEmpresaDefault();
		certificado = nuevoCertificado();
		aSesion.setLogin(this);
	}

	public IUsuario getUsuario()
	{
		return usuario;
	}

	public String getCertifiedKey()
	{
		return certificado;
	}

	public void setCurrentEmpresa(IDatabase aEmpresa)
	{
		empresa = aEmpresa;
		certificado = nuevoCertificado();
	}

	public IDatabase getCurrentEmpresa()
	{
		return empresa;
	}

	private static String nuevoCertificado()
	{
		byte[] bytes = new byte[16];
		azar.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}
}
