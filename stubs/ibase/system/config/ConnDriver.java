/*
 * Stand-in for the application framework's ConnDriver, which hands out connections of the
 * server's data sources. Here each data-source name (Driver, DriverITM or a user's trans_db) has
 * the JDBC URL of the setting DB_URL_<name>, else that of DB_URL: H2 in Oracle mode stands for
 * the Oracle server. Connections come in auto-commit mode, as a data source hands them out.
 */
package ibase.system.config;

import ibase.utility.CommonConstants;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnDriver
{
	public Connection getConnectDB(String dataSource) throws ITMException
	{
		String url = CommonConstants.getSetting("DB_URL_" + dataSource);
		if (url.length() == 0)
		{
			url = CommonConstants.getSetting("DB_URL");
		}
		try
		{
			return DriverManager.getConnection(url, CommonConstants.getSetting("DB_USER"), CommonConstants.getSetting("DB_PASSWORD"));
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
	}
}
