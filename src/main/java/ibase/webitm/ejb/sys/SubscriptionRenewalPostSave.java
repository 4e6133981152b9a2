/*
 * Runs after a subscription-renewal record is saved, reading valid_upto and enterprise from the
 * saved XML. Only when the edit flag is "A" does it write that date into LIC_VALID_UPTO of the
 * matching ENTERPRISE row over the caller's connection. Errors are printed and swallowed, the
 * method always hands back an empty string, and it neither commits nor closes the connection.
 */
package ibase.webitm.ejb.sys;

import ibase.utility.E12GenericUtility;
import ibase.webitm.ejb.ValidatorEJB;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

public class SubscriptionRenewalPostSave extends ValidatorEJB
{
	private E12GenericUtility genericUtility = new E12GenericUtility();
	public String postSave() throws ITMException
	{
		return "";
	}
	
	public String postSave(String editFlag, String xtraParams, Connection conn, String domString) throws ITMException
	{
		String result = "";
		Document dom = null;
		String validUpto = "", enterprise = "";
		SimpleDateFormat sdf= null;
		try
		{
			// The date is first brought to the application date format by getValidDateString and
			// then parsed with the fixed dd/MM/yy pattern, and if parse throws, the catch below
			// absorbs it and the update is skipped.
			sdf = new SimpleDateFormat("dd/MM/yy");
			System.out.println("xmlStringAll::"+domString);            
			if( domString != null && (domString.trim()).length() != 0)
			{
				dom = genericUtility.parseString(domString);
			}			
			validUpto = genericUtility.getValidDateString(genericUtility.getColumnValue("valid_upto", dom),genericUtility.getApplDateFormat());
			Date validUptoDate = sdf.parse(validUpto);
			enterprise = checkNull(genericUtility.getColumnValue("enterprise", dom));
			System.out.println("ValidUpto Date on Post Save is["+validUpto+"] Formatted Date["+validUptoDate+"]");
			// Only edit flag "A", in any case, triggers the update, and any other flag leaves
			// ENTERPRISE unchanged.
			if("A".equalsIgnoreCase(editFlag))
			{
				if(validUpto != null)
				{
					result = updateEnterpriseValidUpto(validUptoDate, enterprise, conn);
				}
			}
		} 
        catch(Exception e)
        {
        	System.out.println("Exception: SubscriptionRenewalPostSave: wfValData: "+e.getMessage()+":");
            e.printStackTrace();
        }
		return result;
	}
	/**
	 * Converts the parsed java.util.Date to java.sql.Date for the update. A count of zero, meaning
	 * no row has that enterprise code, is not reported, and SQL errors are printed instead of
	 * thrown.
	 */
	private String updateEnterpriseValidUpto(Date validUpto, String enterprise, Connection conn) throws ITMException
	{
		String sql = "", resString = "";
		PreparedStatement pstmt = null;
		try
		{
			sql = "UPDATE ENTERPRISE SET LIC_VALID_UPTO = ? WHERE ENTERPRISE = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setDate(1, new java.sql.Date(validUpto.getTime()));
			pstmt.setString(2, enterprise);
			int enterpriseValidUptoCnt = pstmt.executeUpdate();
			if(enterpriseValidUptoCnt > 0)
			{
				System.out.println("enterpriseValidUptoCnt["+enterpriseValidUptoCnt+"]");
			}
			if(pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception: SubscriptionRenewalPostSave: wfValData: "+e.getMessage()+":");
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(pstmt != null)
				{
					pstmt.close();
					pstmt = null;
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception: SubscriptionRenewalPostSave: wfValData: "+e.getMessage()+":");
				e.printStackTrace();
			}
		}
		return resString;
	}
	/**
	 * Treats both null and the literal text "null" in any case as empty, and trims whatever
	 * remains, so "  E001 " becomes "E001".
	 */
	private String checkNull(String input)
	{
		if(input == null || "null".equalsIgnoreCase(input))
		{
			input = "";
		}
		return input.trim();
	}
}
