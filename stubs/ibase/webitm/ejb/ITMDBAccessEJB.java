/*
 * Stand-in for the application framework's ITMDBAccessEJB: looks a message up in MESSAGES and
 * returns it as the framework's error XML.
 */
package ibase.webitm.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.E12GenericUtility;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ITMDBAccessEJB
{
	// on a connection of its own, to the Driver data source
	public String getErrorString(String columnName, String msgNo, String userId) throws ITMException
	{
		Connection conn = null;
		try
		{
			conn = new ConnDriver().getConnectDB("Driver");
			return getErrorString(columnName, msgNo, userId, "", conn);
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
	}

	// a code that MESSAGES lacks comes back with an empty text
	public String getErrorString(String columnName, String msgNo, String userId, String tranId, Connection conn) throws ITMException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String msgStr = "", msgDescr = "", msgType = "E";
		try
		{
			pstmt = conn.prepareStatement("SELECT MSG_STR, MSG_DESCR, MSG_TYPE FROM MESSAGES WHERE MSG_NO = ?");
			pstmt.setString(1, msgNo);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				msgStr = rs.getString("MSG_STR");
				msgDescr = rs.getString("MSG_DESCR");
				msgType = rs.getString("MSG_TYPE");
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
		return E12GenericUtility.getErrorXml(msgNo, msgType, msgStr, msgDescr, columnName);
	}
}
