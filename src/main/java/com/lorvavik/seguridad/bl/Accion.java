/*
 * Descriptible entity with no members of its own: code, description, active flag.
 */
package com.lorvavik.seguridad.bl;

import com.lorvavik.common.bm.Descriptible;

public class Accion extends Descriptible
{
}
