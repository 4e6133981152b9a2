/*
 * Runs a schema-generation process in which the string entry point parses two XML payloads and
 * passes the resulting documents to the document entry point. That entry point reads the requested
 * schema count from the second document. For each requested schema it creates or reuses an
 * enterprise row, then imports a database dump into a schema named after that enterprise, using a
 * dump name stored in GENCODES. All work shares one connection, which is committed when the whole
 * run succeeds and rolled back when any step throws, and the outcome is returned as a message
 * looked up by code.
 */
package ibase.webitm.ejb.sys;

import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.CommonConstants;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.ejb.ProcessEJB;
import ibase.webitm.ejb.UserEnterpriseEJB;
import ibase.webitm.utility.GenericUtility;
import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.annotation.Resource;
import javax.ejb.SessionContext;

import org.w3c.dom.Document;

public class SchemaGenProcess extends ProcessEJB 
{
	/**
	 * Database name taken from CommonConstants, held as a static value shared by every instance.
	 */
	protected static String database		= CommonConstants.DB_NAME;
	@Resource
	private SessionContext cSessionContext;
	
	public String process() throws RemoteException, ITMException
	{
		return "";
	}

	/**
	 * Null or blank XML strings leave the matching document null instead of failing, and any
	 * exception, including a parse error or an ITMException from the document overload, is turned
	 * into an error string, so this overload reports problems by return value rather than by
	 * throwing.
	 */
	public String process(String xmlString, String xmlString2, String windowName, String xtraParams) throws RemoteException, ITMException
	{
		Document dom = null, dom2 = null;
		String errString = "";
		GenericUtility genericUtility = GenericUtility.getInstance();

		try
		{
			if (xmlString != null && (xmlString.trim()).length() != 0)
			{
				dom = genericUtility.parseString(xmlString);
				System.out.println("dom SchemaGenProcess ["+xmlString+"]");
			}
			if (xmlString2 != null && (xmlString2.trim()).length() != 0)
			{
				dom2 = genericUtility.parseString(xmlString2);
				System.out.println("dom2 SchemaGenProcess ["+xmlString2+"]");
			}

			errString = process(dom, dom2, windowName, xtraParams);
		} catch (Exception e)
		{
			errString = genericUtility.createErrorString(e);
		}
		return errString;
	}

	/**
	 * Reads loginCode and chgTerm from xtraParams and schema_no from the second document, and does
	 * not read the first document. A blank schema_no returns the NOOFSCHEMA message, while a
	 * non-blank one returns VPITPROC9 once every schema has been created.
	 */
	public String process(Document dom, Document dom2, String windowName, String xtraParams) throws RemoteException, ITMException
	{			
		String returnString = "";
		String loginCode = "";
		Connection conn = null;
		PreparedStatement pStmt = null,pstmt = null;
		ResultSet rs = null;
		boolean isError = false;
		PreparedStatement pstmtSprsPlace = null;
		GenericUtility genericUtility = GenericUtility.getInstance();
		
		try
		{				
			String dbDumpName="";
		    // Connecting to the database
			ConnDriver connDriver = new ConnDriver();
			conn = getConnection();
			
			ITMDBAccessEJB itmDBAccessEJB = new ITMDBAccessEJB();
			
			loginCode = genericUtility.getValueFromXTRA_PARAMS(xtraParams,"loginCode");
			String chgTerm = genericUtility.getValueFromXTRA_PARAMS(xtraParams,"chgTerm");
			
			String schemaType = genericUtility.getColumnValue("schema_type", dom2);
			String schemaNo = genericUtility.getColumnValue("schema_no", dom2);
			System.out.println("schemaType::::::"+schemaType);
			System.out.println("schemaNo::::::"+schemaNo);
			System.out.println("loginCode::::::"+loginCode);
			
			String userId = loginCode;
				
				if(schemaNo!=null&&schemaNo.trim().length()!=0)
				{
					String udfStr1 = "";
					// The dump name is UDF_STR1 of the GENCODES row with FLD_NAME APP_NAME and
					// MOD_NAME W_REGISTRATION, and if no row matches, an empty dump name is passed
					// on to the import.
					String sql="SELECT UDF_STR1, UDF_STR2 FROM GENCODES WHERE FLD_NAME = ? AND MOD_NAME = ? ";
					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, "APP_NAME");
					pstmt.setString(2, "W_REGISTRATION");
					rs = pstmt.executeQuery();
					if (rs.next())
					   {
						   udfStr1= rs.getString("UDF_STR1");					
					   }
					if (rs != null)
					{
						rs.close();
						rs = null;
					}
					if (pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
					dbDumpName=udfStr1;
					UserEnterpriseEJB userEnterpriseEJB = new UserEnterpriseEJB();
					int noOfSchema = 0;
	                if (schemaNo != null && schemaNo.length() != 0)
	                {
	                	// A non-numeric schema_no makes parseInt throw NumberFormatException,
	                	// which the catch below wraps, causing a rollback. A zero or negative
	                	// count runs no iterations but still reports success, and schema_no "3"
	                	// creates three enterprises and three schemas.
	                	noOfSchema = Integer.parseInt(schemaNo);
	                } 
					String enterprise="";
					
					System.out.println("dbDumpName::::::"+dbDumpName);
					System.out.println("enterprise::::::"+enterprise);
					System.out.println("noOfSchema::::::"+noOfSchema);
					for (int i = 0; i < noOfSchema; i++) 
					{
						// Each pass generates a fresh enterprise code, so each imported schema
						// gets its own name. The value returned by schemaCreation is only printed,
						// because failures arrive as exceptions instead.
						enterprise = generateEnterprise(userId, chgTerm,conn);
						
						String returnValue = schemaCreation(enterprise,dbDumpName,conn);
						System.out.println("returnValue::::::"+returnValue);
					}
					returnString = itmDBAccessEJB.getErrorString("", "VPITPROC9", "", "",conn);
				}
				else
				{
					returnString =itmDBAccessEJB.getErrorString("", "NOOFSCHEMA", "", "",conn);
				}
		 	}  catch (Exception e)
		{
			// Setting the flag before rethrowing makes the finally block roll back instead of
			// commit.
			isError = true;
			System.out.println("Error ");
			e.printStackTrace();
			throw new ITMException( e);
		} 
		finally
		{
			try
			{
				if (pStmt != null)
				{
					pStmt.close();
					pStmt = null;
				}
				if (rs != null)
				{
					rs.close();
					rs = null;
				}

				if (pstmt != null)
				{
					pstmt.close();
					pstmt = null;
				}	
				// Commit or rollback happens only here, after the loop, so the enterprise inserts
				// from every iteration are kept or discarded together, and the connection is
				// closed in both cases.
				if (conn != null)
				{
					if (pstmtSprsPlace != null)
					{
						pstmtSprsPlace.close();
						pstmtSprsPlace = null;
					}
					if (isError == false)
					{
						conn.commit();
					} else
					{
						conn.rollback();
					}
					conn.close();
					conn = null;
				}
			} catch (Exception e)
			{				
				e.printStackTrace();
				throw new ITMException( e);
			}

		}
		return returnString;
	}
	
	/**
	 * Maps null to an empty string and returns any other input unchanged, without trimming.
	 */
	private String checkNull(String input)
	{
		if (input == null)
		{
			input = "";
		}
		return input;
	}
	/**
	 * Calls the SYSTEM.SCHEMA_IMPORT procedure with the enterprise code as the target schema and
	 * the dump name as source; any failure is rethrown as ITMException, and the statement is
	 * closed either way.
	 */
	public String schemaCreation(String enterprise,String dbDumpName,Connection conn) throws RemoteException,ITMException
	{
		String transDB = enterprise;
		

		CallableStatement cstmt = null;
		try 
			{
		     String sql = "{call SYSTEM.SCHEMA_IMPORT (?,?)}";
		     cstmt = conn.prepareCall(sql);
		     cstmt.setString(1, transDB);cstmt.setString(2, dbDumpName);	 
		     // execute returns true only when the first result is a ResultSet, so a false value is
		     // logged as is and not treated as a failure.
		     boolean executed = cstmt.execute();
			
			BaseLogger.log("2", null, null,"RGP::SYSTEM.SCHEMA_IMPORT Procedure execute succesfully "+ executed);
			// Closing and nulling the statement here leaves nothing for the finally block to close
			// on the success path.
			cstmt.close();
			cstmt = null;
			
			return "";
		}
		catch(Exception e) 
		 {
           System.out.println("Error ");
		   e.printStackTrace();
		   throw new ITMException( e);
		 } 
		finally
		{
			try
			{
				if (cstmt != null)
				{
					cstmt.close();
					cstmt = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Asks UserEnterpriseEJB for an enterprise code for the user with type "E", then counts
	 * ENTERPRISE rows with that code and inserts a row only when the count is zero, so an existing
	 * code is reused without a second insert. The same date, user and terminal fill both the add
	 * and change columns. Any failure is rewrapped as a plain Exception, leaving the caller to
	 * roll back.
	 */
	private static String generateEnterprise(String userId, String chgTerm,Connection conn) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
				
		BaseLogger.log("3", null, null,"UserRegistration::In function generateEnterprise");
		String enterprise = "";
		int entpCnt = 0;
		try
		{
			BaseLogger.log("3", null, null,"userId ::: " + userId);
			
			// One date is taken once and bound to both ADD_DATE and CHG_DATE, so the two columns
			// always match.
			Date currentDate = new Date(new java.util.Date().getTime());		
			System.out.println("currentDate :" + currentDate);
			UserEnterpriseEJB userEnterpriseEJB = new UserEnterpriseEJB();
			enterprise = userEnterpriseEJB.generateEnterpriseCode(userId, "E");
			BaseLogger.log("3", null, null,"enterprise ::: " + enterprise);
			
			String enterpriseQuery = "select count(*) from ENTERPRISE where ENTERPRISE = ?";
			
			pstmt = conn.prepareStatement(enterpriseQuery);
			pstmt.setString(1, enterprise);

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				entpCnt = rs.getInt(1);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			BaseLogger.log("3", null, null,"entpCnt: " + entpCnt);
			if (entpCnt <= 0)
			{
				String empCode = userId;
				BaseLogger.log("3", null, null,"Inserting into Enterprise");
				enterpriseQuery = "Insert into ENTERPRISE (ENTERPRISE,ENTERPRISE_DESCR,ADD_DATE,ADD_USER,ADD_TERM,CHG_DATE,CHG_USER,CHG_TERM,ENT_TYPE,SMTP_FALLBACK,ACT_STATUS) values (?,?,?,?,?,?,?,?,?,?,?)";
				
				pstmt = conn.prepareStatement(enterpriseQuery);
				pstmt.setString(1, enterprise);
				pstmt.setString(2, enterprise);
				pstmt.setDate(3, currentDate);
				pstmt.setString(4, empCode);
				pstmt.setString(5, chgTerm);
				pstmt.setDate(6, currentDate);
				pstmt.setString(7, empCode);
				pstmt.setString(8, chgTerm);
				pstmt.setString(9, "0");
				pstmt.setString(10, "Y");
				pstmt.setString(11, "I");
				
				pstmt.executeUpdate();
				if (pstmt != null)
				{
					pstmt.close();
					pstmt = null;
				}
			}
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}
		finally
		{
			if (pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
		}
		return enterprise;
	}

}
