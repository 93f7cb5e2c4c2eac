package com.lorvavik.seguridad;

import org.junit.jupiter.api.BeforeEach;

/** Test helper: each test starts on a fresh database holding the Escenario. */
abstract class ConEscenario
{
	Escenario e;

	/**
	 * A fresh database before each test, so no test sees another's writes.
	 */
	@BeforeEach
	void armar() throws Exception
	{
		Pedidos.baseNueva();
		e = Escenario.armar();
	}
}
