/*
 * Stand-in for what the application framework's component beans (ValidatorEJB, ProcessEJB,
 * ActionHandlerEJB) share: the session that the framework hands in, the transaction connection
 * and the helpers that the components call.
 */
package ibase.webitm.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;

public class ComponentEJB
{
	private UserInfoBean userInfo = null;

	// the framework hands the session in before it calls the component
	public void setUserInfo(UserInfoBean userInfo)
	{
		this.userInfo = userInfo;
	}

	public UserInfoBean getUserInfo()
	{
		return userInfo;
	}

	// a connection of the session's transaction database (DriverITM with no session), auto-commit off
	public Connection getConnection() throws ITMException
	{
		Connection conn = new ConnDriver().getConnectDB(userInfo == null ? "DriverITM" : userInfo.getTransDB());
		try
		{
			conn.setAutoCommit(false);
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
		return conn;
	}

	public String getValueFromXTRA_PARAMS(String xtraParams, String name)
	{
		return new E12GenericUtility().getValueFromXTRA_PARAMS(xtraParams, name);
	}

	public String getErrorString(String columnName, String msgNo, String userId) throws ITMException
	{
		return new ITMDBAccessEJB().getErrorString(columnName, msgNo, userId);
	}
}
