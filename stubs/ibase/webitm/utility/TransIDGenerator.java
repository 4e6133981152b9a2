/*
 * Stand-in for the application framework's TransIDGenerator: the next id of a series is the key
 * string (the series when there is none) and a six-digit running number, kept in TRAN_SERIES on
 * the caller's connection so that it commits or rolls back with the caller's work.
 */
package ibase.webitm.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class TransIDGenerator
{
	public TransIDGenerator(String xmlValues, String userId, String dbName)
	{
	}

	public String generateTranSeqID(String tranSer, String columnName, String keyString, Connection conn) throws ITMException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int lastNo = 0;
		try
		{
			pstmt = conn.prepareStatement("SELECT LAST_NO FROM TRAN_SERIES WHERE REF_SER = ? FOR UPDATE");
			pstmt.setString(1, tranSer);
			rs = pstmt.executeQuery();
			boolean found = rs.next();
			if (found)
			{
				lastNo = rs.getInt(1);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			pstmt = conn.prepareStatement(found ? "UPDATE TRAN_SERIES SET LAST_NO = ? WHERE REF_SER = ?" : "INSERT INTO TRAN_SERIES (LAST_NO, REF_SER) VALUES (?, ?)");
			pstmt.setInt(1, lastNo + 1);
			pstmt.setString(2, tranSer);
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
		String prefix = keyString == null || keyString.trim().length() == 0 ? tranSer : keyString.trim();
		return prefix + String.format("%06d", lastNo + 1);
	}
}
