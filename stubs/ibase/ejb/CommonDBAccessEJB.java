/*
 * Stand-in for the application framework's CommonDBAccessEJB: decrypts the activation codes that
 * EnterpriseUserActivation.encrypt makes, and reads one column of one row.
 */
package ibase.ejb;

import ibase.system.config.ConnDriver;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class CommonDBAccessEJB
{
	// encrypt writes each character raised by an offset, then the offset itself
	public String decrypt(String encrypted)
	{
		StringBuilder decrypted = new StringBuilder();
		for (int i = 0; i + 1 < encrypted.length(); i += 2)
		{
			decrypted.append((char) (encrypted.charAt(i) - encrypted.charAt(i + 1)));
		}
		return decrypted.toString();
	}

	// the column of the first row that the where clause selects, on the transDB data source
	public String getDBColumnValue(String tableName, String columnName, String whereClause, String transDB) throws ITMException
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String value = "";
		try
		{
			conn = new ConnDriver().getConnectDB(transDB);
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT " + columnName + " FROM " + tableName + " " + whereClause);
			if (rs.next())
			{
				value = rs.getString(1);
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
		finally
		{
			try
			{
				if (conn != null)
				{
					conn.close();
					conn = null;
				}
			}
			catch (Exception e)
			{
				throw new ITMException(e);
			}
		}
		return value;
	}
}
