// Stand-in of the lorvavik framework (not in this repository), written from this project's calls.
package com.lorvavik.framework.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBPool
{
	public PreparedStatement getPreparedStatement(Connection aCon, String aSQL) throws SQLException
	{
		return aCon.prepareStatement(aSQL);
	}
}
