/*
 * Reports the data profiles and functional profiles assigned to each user in each company, as rows
 * of the TInfoPerfiles table. execute runs one UNION ALL query built by sqlInfoPerfiles and copies
 * each result row into the writer, numbering the rows itself.
 */
package com.lorvavik.seguridad.bm.op;

import com.lorvavik.framework.request.Operation;
import com.lorvavik.framework.util.ExceptionDS;
import com.lorvavik.framework.util.MapDS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TraerInfoPerfiles
 *
 */
public class TraerInfoPerfiles extends Operation {

    public TraerInfoPerfiles() {
        super();
    }

    /* (non-Javadoc)
     * @see com.lorvavik.framework.request.Operation#execute(com.lorvavik.framework.util.MapDS)
     */
    public Integer execute(MapDS aParams) throws Exception {

        PreparedStatement ps;
        ResultSet rs;
        // The oid column is a running row counter that starts at 1, not a database key. For
        // example, three result rows go out with oid 1, 2 and 3.
        int oid = 0;

        writer.addTabla("TInfoPerfiles");

        // The schema name is placed directly in front of each table name. The value from
        // getSchemaSeguridad must therefore include any separator the database needs between
        // schema and table.
        ps = this.sesion.getConnection().prepareStatement(this.sqlInfoPerfiles(this.sesion.getSchemaSeguridad()));

        rs = ps.executeQuery();

        while (rs.next()) {

            oid++;
            writer.addFila();
            writer.addColumna("oid", oid);
            writer.addColumna("tipo_perfil", rs.getString("tipo_perfil"));
            writer.addColumna("codigo", rs.getString("codigo"));
            writer.addColumna("apellido", rs.getString("apellido"));
            writer.addColumna("nombres", rs.getString("nombres"));
            writer.addColumna("empresa", rs.getString("razon"));
            // perfilDatos carries the profile description for both kinds of row. In a UNION ALL
            // the result columns take their names from the first select, so the second select's
            // alias, perfil, is never used.
            writer.addColumna("perfilDatos", rs.getString("perfilDatos"));
        }

        ps.close();
        rs.close();

        return 0;
    }

    /**
     * Perfiles de datos y funcionales asignados a cada usuario por empresa
     */
    private String sqlInfoPerfiles(String aSchema) throws ExceptionDS {
        // Each half joins the assignment table to the user-company, user, company and profile
        // tables. The first half lists data profiles and the second lists functional ones, and the
        // literal tipo_perfil column tells them apart.
        String sql = new StringBuffer()
                .append(" select  'Perfil Datos' tipo_perfil,  " )
                .append("c.codigo,  " )
                .append("c.apellido,  " )
                .append("c.nombres,  " )
                .append("d.razon,  " )
                .append("e.descripcion perfilDatos  " )
                .append("from " ).append(aSchema).append("jkPerfilDatosUsuEmp a, " )
                .append(aSchema).append("jkUsuEmp b, " )
                .append(aSchema).append("jkUsuario c, " )
                .append(aSchema).append("jkEmpresa d, " )
                .append(aSchema).append("jkPerfilDatos e " )
                .append(" where " ).append(" a.oid_usu_emp = b.oid_usu_emp and " )
                .append(" c.oid_usuario = b.oid_usuario and " )
                .append(" d.oid_empresa = b.oid_empresa and " )
                .append(" e.oid_per_datos = a.oid_per_datos " )
                .append(" union all " )
                .append(" select " )
                .append(" 'Perfil Funcional' tipo_perfil, " )
                .append(" c.codigo, " )
                .append(" c.apellido, " )
                .append(" c.nombres, " )
                .append(" d.razon, " )
                .append(" e.descripcion perfil " )
                .append(" from " )
                .append(aSchema).append("jkPerfilFuncUsuEmp a, " )
                .append(aSchema).append("jkUsuEmp b, " )
                .append(aSchema).append("jkUsuario c, " )
                .append(aSchema).append("jkEmpresa d, " )
                .append(aSchema).append("jkPerfilFunc e " )
                .append(" where " )
                .append(" a.oid_usu_emp = b.oid_usu_emp and " )
                .append(" c.oid_usuario = b.oid_usuario and " )
                .append(" d.oid_empresa = b.oid_empresa and " )
                .append(" e.oid_per_fun = a.oid_per_fun " )
                .toString();

        return sql;
    }
}
