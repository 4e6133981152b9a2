/*
 * Activates an enterprise's users licence type by licence type and returns a message for the front
 * end. activateUser checks the session's user info and hands off to getActiveReqInfo. That method
 * compares each type's active-user count with its licence limit, gets an activation code from
 * callEXTWebService for every user without one, and stores it with saveToDataBase. It then
 * requests a new code for already-coded users whose decrypted code does not contain their code
 * plus licence type. callEXTWebService and getLicUserLimitFromAUT either work locally, when
 * TOMCAT_HOME equals LICENCE_AUTH_URL, or call REST endpoints under LICENCE_AUTH_URL. Each
 * database method opens and closes its own ConnDriver connection.
 */
package ibase.webitm.ejb.sys;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.HttpRequest;

import ibase.ejb.CommonDBAccessEJB;
import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.CommonConstants;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ActionHandlerEJB;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.utility.ITMException;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONException;

/**
 * Relies on the inherited getUserInfo for the session's user details and holds no fields, so every
 * call works only from its arguments and the database.
 */
public class EnterpriseUserActivation extends ActionHandlerEJB
{
	public EnterpriseUserActivation(){
			
	}

	/**
	 * Returns an empty string when tranId is null, without touching the database. XTRAParams and
	 * forcedFlag are only logged. Any ITMException from the helper passes through unchanged.
	 */
	public String activateUser(String tranId, String XTRAParams, String forcedFlag) throws ITMException
	{
		BaseLogger.log("2",null,null,"EnterpriseUserActivation.Activate user called...");
		BaseLogger.log("2",null,null, "tranId["+tranId+"]"+"conn["+XTRAParams+"]" +"forcedFlag["+forcedFlag);
		String responseMessage = "";
		try
		{
			UserInfoBean userInfo = getUserInfo();

			if(tranId != null)
			{
				if(userInfo != null)
				{
					//call helper method
					responseMessage = getActiveReqInfo(tranId.trim(), userInfo);
				}
				else
				{
					// A missing UserInfoBean is reported as an ITMException, so callers see the
					// same exception type as for database failures.
					throw new ITMException(new Exception("USER_INFO is null"));
				}
			}
		}
		catch (ITMException e)
		{
			throw e;
		}
		return responseMessage;
	}

	/**
	 * Activates the users of each licence type of the enterprise and reactivates
	 * already activated users whose activation code doesn't match
	 * @param tranId enterprise code
	 * @param userInfo
	 * @return response message
	 * @throws ITMException 
	 */
	private String getActiveReqInfo(String tranId, UserInfoBean userInfo) throws ITMException
	{
		PreparedStatement pstmt = null;
		Connection autConn = null;
		ResultSet rs = null;
		String responseMessage = "";

		String userCode = "";
		String activationCode = "";
		String encodedData = "";
		String enterprise = "";
		String sql = "";
		String sql1 = "";
		String usrLicType = "";
		int licUsrsLimit = 0;
		int licTypeCnt = 0;
		int activeUsrCnt = 0;
		int activeUsers = 0;
		int activatedUserCnt = 0;

		ConnDriver conDriver = null;
	
		try
		{
			CommonDBAccessEJB commonDBAccessEJB = new CommonDBAccessEJB();

			// The user's own enterprise is only written to the log further down. Every query in
			// this method filters on tranId instead.
			enterprise = checkNull(userInfo.getEnterprise());

			conDriver = new ConnDriver();
			userInfo.getTransDB();
			// This connection serves all the reads in this method. saveToDataBase opens a separate
			// connection and commits there, so each activation is stored even if a later step
			// fails.
			autConn = conDriver.getConnectDB("Driver");

			// A null STATUS counts as active ('A'), so users with no status are included in the
			// per-type counts and in every later query that uses the same CASE test.
			sql = " SELECT USER_LIC_TYPE, COUNT(CODE)  FROM USERS WHERE ENTERPRISE = ? AND (CASE WHEN STATUS IS NULL THEN 'A' ELSE STATUS END) = 'A'  GROUP BY USER_LIC_TYPE ";
		
			pstmt = autConn.prepareStatement(sql);
			pstmt.setString(1,tranId);
			rs = pstmt.executeQuery();

			while(rs.next())
			{
			
				usrLicType = checkNull(rs.getString(1));
				activeUsrCnt = rs.getInt(2);

				BaseLogger.log("3",userInfo,null,"usrLicType["+ usrLicType
						+"] Total activeUsrCnt::[" + activeUsrCnt + "]");

							
				// Rows with a blank licence type are skipped and not counted. If every row is
				// blank, or there are no rows at all, licTypeCnt stays 0 and the result is the
				// NULLLICTYP message.
				if(usrLicType.length() > 0)
				{
					licTypeCnt = licTypeCnt + 1;

					// Get licence users count from ENTP_USERS_LICENCE
					PreparedStatement pstmt1 = null;
					ResultSet rs1            = null;
					sql1 = "SELECT LIC_USERS FROM ENTP_USERS_LICENCE WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ? ";
					BaseLogger.log("3",null,null,"sql1 in getActiveReqInfo "+sql1);
					pstmt1 = autConn.prepareStatement(sql1);
					pstmt1.setString(1, tranId);
					pstmt1.setString(2, usrLicType);
					rs1 = pstmt1.executeQuery();
				
					// When ENTP_USERS_LICENCE has no row for this type, licUsrsLimit keeps the
					// value from the previous licence type, or 0 on the first one. A limit of 0
					// with any active users then fails the check below.
					if(rs1.next())
					{
						licUsrsLimit = rs1.getInt(1);
					}

					BaseLogger.log("3",userInfo,null,"licUsrsLimit["+ licUsrsLimit
							+"] enterprise["+ tranId +"]");
					// A limit of -1 means unlimited. Otherwise the type passes only if the limit
					// is at least the active count: a limit of 10 with 8 active users passes,
					// while a limit of 5 with 8 active gives LICUNAVAIL and ends the whole loop.
					rs1.close();
					rs1 = null;
					pstmt1.close();
					pstmt1 = null;

					//check for validity of user license
					if(licUsrsLimit == -1 || licUsrsLimit >= activeUsrCnt)
					{
						// placeholders and values of the user codes activated in this run
						String activatedUsers = "?";
						// Seeded with "X" to match the initial "?" placeholder, so the NOT IN list
						// below is never empty. Each activation appends one ",?" and one code,
						// keeping placeholders and values equal in number: two activations give
						// "?,?,?" and [X, U1, U2].
						ArrayList<String> activatedUserCodes = new ArrayList<String>();
						activatedUserCodes.add("X");
						//get activated user cnt
						sql1 = "SELECT COUNT(*) FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ? AND (CASE WHEN STATUS IS NULL THEN 'A' ELSE STATUS END) = 'A' AND ACTIVATION_CODE IS NOT NULL ";
						
						BaseLogger.log("3",null,null,"sql1 in getActiveReqInfo FOR activated users... "+sql1);
						pstmt1 = autConn.prepareStatement(sql1);
						pstmt1.setString(1, tranId);
						pstmt1.setString(2, usrLicType);
						rs1 = pstmt1.executeQuery();
					
						if(rs1.next())
						{
							// activeUsers starts at the number of users of this type that already
							// have a code. It is sent to the service as the running count: with 3
							// coded users, the first new user is sent 3 and the next 4.
							activeUsers = rs1.getInt(1);
						}

						BaseLogger.log("3",null,null,"inactivated activeUsers... "+ activeUsers);
						rs1.close();
						rs1 = null;
						pstmt1.close();
						pstmt1 = null;

						// Picks the active users of this type that have no activation code yet.
						// Each one is activated in turn below.
						sql1 = "SELECT CODE FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ? AND (CASE WHEN STATUS IS NULL THEN 'A' ELSE STATUS END) = 'A' AND ACTIVATION_CODE IS NULL  ";

						BaseLogger.log("3",null,null,"sql1 in getActiveReqInfo FOR inactivated USERS... "+sql1);
						pstmt1 = autConn.prepareStatement(sql1);
						pstmt1.setString(1, tranId);
						pstmt1.setString(2, usrLicType);
						rs1 = pstmt1.executeQuery();
						while(rs1.next())
						{
							userCode = rs1.getString(1);
							
							BaseLogger.log("3",null,null,"userCode is:::"+ userCode +" activeUsers::::["
									+ activeUsers +"]");
						
							//call encryption rest service
							encodedData = callEXTWebService(userCode,activeUsers,usrLicType,userInfo,tranId);
							
							//check whether data is encrypted or any error is found
							if(encodedData.length() > 0)
							{
								// A response containing "Errors" is returned to the caller as-is
								// and stops the whole run. Users saved before it keep their codes,
								// because each save is committed on its own. An empty response
								// throws instead.
								if(!encodedData.contains("Errors"))
								{
									saveToDataBase(encodedData,userInfo.getTransDB(),userCode);
									// The count rises only after a successful save, so the next
									// user is sent the next number.
									activeUsers = activeUsers + 1;
									activatedUsers = activatedUsers + ",?";
									activatedUserCodes.add(userCode);
								}
								else// show the error to front-end
								{
									BaseLogger.log("3",null,null,"encodedData is:::"+ encodedData);
									responseMessage = encodedData;
									return responseMessage;
								}
							}
							else	
							{
								// An empty response is treated as failure and aborts the run
								// through the ITMException handler below.
								throw new ITMException(new Exception("data not Saved successfully"));
							}
						}

						BaseLogger.log("3",userInfo,null,"userCode["+ userCode +"] enterprise..."
								+"["+ enterprise +"]");
						rs1.close();
						rs1 = null;
						pstmt1.close();
						pstmt1 = null;
				
						//FOR REACTIVATING ALREADY ACTIVATED USERS 
						//check the activation code of all the other active users and reactivate those that don't match
						sql1 = "SELECT CODE, ACTIVATION_CODE, USER_LIC_TYPE FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ? AND (CASE WHEN STATUS IS NULL THEN 'A' ELSE STATUS END) = 'A'  AND ACTIVATION_CODE IS NOT NULL AND CODE NOT IN (" + activatedUsers + ")";
						
						BaseLogger.log("3",null,null,"sql1 in getActiveReqInfo FOR reactivating already activated users... "+sql1);
						// The count is lowered by one before reactivation, so every reactivated
						// user is sent the same value. For example, 3 existing plus 2 new users
						// gives 5, and each reactivation is sent 4.
						activeUsers = activeUsers - 1;
						pstmt1 = autConn.prepareStatement(sql1);
						pstmt1.setString(1, tranId);
						pstmt1.setString(2, usrLicType);
						for(int i = 0; i < activatedUserCodes.size(); i++)
						{
							// The user-code placeholders start at index 3, after enterprise and
							// licence type, in the same order as the "?" list built above.
							pstmt1.setString(3 + i, activatedUserCodes.get(i));
						}
						rs1 = pstmt1.executeQuery();
						
						while(rs1.next())
						{
							userCode = rs1.getString(1);
							activationCode = checkNull(rs1.getString(2));

							BaseLogger.log("3",null,null,"userCode ["+ userCode +"] usrLicType["+ usrLicType 
									+"] activationCode [" + activationCode +"]");

							// Users with a blank code or blank activation code are skipped without
							// a reactivation call.
							if(activationCode.length() > 0 && userCode.length() > 0)
							{
								// The stored code is decrypted through CommonDBAccessEJB and
								// searched for the user code joined to the licence type. User "U1"
								// of type "A" is re-requested only if "U1A" is missing.
								String decryptedData = commonDBAccessEJB.decrypt(activationCode);
								BaseLogger.log("3",null,null,"decryptedData in " 
										+ "EnterpirceUserActivation ["+ decryptedData +"]");
								if(!decryptedData.contains(userCode +usrLicType))
								{
									BaseLogger.log("3",null,null,"Need to Reactivate activation"
											+ " code for user : " + userCode);
									//call ext service to validate the request
							        encodedData = callEXTWebService(userCode,activeUsers,usrLicType,
											userInfo,tranId);
									BaseLogger.log("3",null,null," After reactivation encodedData "
											+ "is:::["+ encodedData +"]");
									if(encodedData.length() > 0)
									{
										if(!encodedData.contains("Errors"))
										{
											// Unlike a first activation, a reactivation does not
											// change activeUsers.
											saveToDataBase(encodedData,userInfo.getTransDB() ,userCode);
										}
										else
										{
											BaseLogger.log("3",null,null,"inside error while reactivation is:::" + encodedData);
											responseMessage = encodedData;
											return responseMessage;
										}
									}
									else
									{
										throw new ITMException(new Exception("data not Saved successfully for reactivation"));
									}
								}
							}
						}
						rs1.close();
						rs1 = null;
						pstmt1.close();
						pstmt1 = null;
					}
					else
					{
						// "Users are more than Licenses, Check for Valid License.."
						ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
						// The message text comes from ITMDBAccessEJB for the LICUNAVAIL number.
						// break leaves the loop over licence types, so any later types are not
						// processed.
						String msgNo = "LICUNAVAIL";
						responseMessage = itmDbAccess.getErrorString("", msgNo, tranId);
						break;
					}
				}//licence type  valid
				else 
				{
					// Blank licence types are only logged.
					BaseLogger.log("3",null,null,"INSIDE ELSE INVLICTYP... ");
				}
			}//while

			// On the normal path the resources are closed and set to null here, so the finally
			// block below finds nothing left to close.
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			autConn.close();
			autConn = null;

			// NULLLICTYP is chosen only when no non-blank licence type was seen. Otherwise any
			// message already set (LICUNAVAIL) is kept.
			if(licTypeCnt == 0)
			{
				ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
				String msgNo = "NULLLICTYP";
				BaseLogger.log("3",null,null,"INSIDE ELSE NULLLICTYP... ");
				responseMessage = itmDbAccess.getErrorString("", msgNo, tranId);

			}
			else
			{
				if(responseMessage.length() == 0)
				{
					ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
					String msgNo = "ACTIVSUCC";
					// The ACTIVSUCC message is built with the last user code read by either loop,
					// or "" if none was read.
					responseMessage = itmDbAccess.getErrorString("", msgNo, userCode);
				}
			}
		}
		catch (ITMException itme){
			BaseLogger.log("0",userInfo,null,"ITMException :UserActivationEJB :getActiveReqInfo :==>");
			// ITMExceptions are rethrown as they are. SQL and other exceptions below are logged
			// and wrapped in ITMException.
			throw itme;
		}
		catch (SQLException ie) {
			BaseLogger.log("0",userInfo,null,"SQLException :UserActivationEJB :getActiveReqInfo :==>" + ie);
			throw new ITMException(ie);
		}
		catch (Exception e) {
			BaseLogger.log("0",userInfo,null,"Exception :UserActivationEJB :getActiveReqInfo :==>" + e);
			throw new ITMException(e);
		}finally{
			try
			{
				// Cleanup runs only while the connection is still open, which happens when an
				// exception or an early return left the statement, result set and connection
				// unclosed.
				if (autConn != null) {
					if (pstmt != null) {
						pstmt.close();
						pstmt = null;
					}

					if (rs != null)
					{
						rs.close();
						rs = null;
					}
					
					autConn.close();
					autConn = null;
				}
			} 
			catch (Exception e) {
				throw new ITMException(e);
			}
		}
		return responseMessage;
	}

	// rest call to encrypt ITM Auth user data
	private String callEXTWebService(String tranId, int activeUsrCnt, String usrLicType,UserInfoBean userInfoBean,String enterprise)throws ITMException
	{
        BaseLogger.log("2",null,null,"Calling EXTWebService.................");
		String returnValue = "";
		String APPLICATION_JSON = "application/json";
		try
		{
			ArrayList<String> paramList    = new ArrayList<String>();
			String sTransDb                = null;
		    String sactiveCnt              = null;
			sactiveCnt = String.valueOf(activeUsrCnt);
			sTransDb = checkNull(userInfoBean.getTransDB());
			paramList.add(sactiveCnt);
			paramList.add(usrLicType);

			
			BaseLogger.log("3",null,null,"CommonConstants.TOMCAT_HOME["+ CommonConstants.TOMCAT_HOME 
			+"] CommonConstants.LICENCE_AUTH_URL[" + CommonConstants.LICENCE_AUTH_URL +"]");

			// When TOMCAT_HOME is null or empty, CommonConstants.setIBASEHOME is called before
			// TOMCAT_HOME is compared below.
			if(CommonConstants.TOMCAT_HOME == null || CommonConstants.TOMCAT_HOME.length() == 0)
			{
				CommonConstants.setIBASEHOME();
				
			}
			
			// When this server is itself the licence server, the code is computed in-process by
			// getHashCode with no HTTP call.
			if(CommonConstants.TOMCAT_HOME.equals(CommonConstants.LICENCE_AUTH_URL))
			{
				returnValue = this.getHashCode(tranId,enterprise,sactiveCnt,usrLicType, sTransDb);

			}
			else
			{	
				try {
					BaseLogger.log("3",null,null,"Creating TrustManager......__");

					// default trust managers, so the server certificate is verified
					SSLContext sslcontext = SSLContext.getInstance("SSL");
					sslcontext.init(null, null, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
					SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext);
					CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
					Unirest.setHttpClient(httpclient);
					BaseLogger.log("3",null,null,"Setting Unirest HttpClient");
				} catch (Exception e) {
		
					e.printStackTrace();
				}
				String extWebServiceURI = "/ibase/rest/E12ExtService/getHashCode";
				// LICENCE_AUTH_URL is prefixed directly to the path, so it must not end with a
				// slash.
				extWebServiceURI = CommonConstants.LICENCE_AUTH_URL + extWebServiceURI;
				BaseLogger.log("3",null,null,"[USerActivationEJB]Service url :[" + extWebServiceURI + "]");

				// The same values getHashCode takes are sent as query parameters of a GET request.
				HttpRequest extServiceReq = Unirest.get(extWebServiceURI)
						.header("Content-Type", APPLICATION_JSON)
						.queryString("enterprise", enterprise)
						.queryString("activeUsrCnt", activeUsrCnt)
						.queryString("usrLicType", usrLicType)
						.queryString("tranId",tranId)
						.queryString("transDb", sTransDb)
						.getHttpRequest();
	
				// The status code is only logged. Whatever body comes back, including an error
				// page, is returned to the caller.
				HttpResponse<String> extServicelicObj = extServiceReq.asString();
				BaseLogger.log("3",null,null,"extServiceResp.getStatus()[" + extServicelicObj.getStatus() + "]");
				
				BaseLogger.log("3",null,null,"extServiceResp.getBody()[" + (String)extServicelicObj.getBody() + "]");
	
				String extServiceObj = ((String)extServicelicObj.getBody()).toString();
				
				BaseLogger.log("3",null,null,"extServiceObj[" + extServiceObj + "]");
	
				returnValue =extServiceObj.toString();
			}
		}
		catch (UnirestException urex)
		{
			// Transport failures are printed to stderr and wrapped, which aborts the caller's
			// activation run.
			System.err.println("Exception :UserActiviationEJB :callEXTWebService :\n"+urex.getMessage());
			throw new ITMException(urex);
		}
		catch (ITMException itme)
		{
			throw itme;
		}
		catch (Exception e)
		{
			System.err.println("Exception :UserActiviationEJB :callEXTWebService :\n"+e.getMessage());
			throw new ITMException(e);
		}

		return returnValue;
	}

	/**
	 * Stores the activation code and marks the user active, with a commit after each UPDATE. If
	 * the status update fails, the code already stored stays stored.
	 */
	private void saveToDataBase(String encoded,String transDB,String userId)throws ITMException
	{
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt = null;

		Connection autConn = null;
		ConnDriver conDriver = null;
		try
		{
			conDriver = new ConnDriver();
			autConn = conDriver.getConnectDB("Driver");
		
			// Filters only on CODE, not enterprise. The number of rows updated is not checked, so
			// an unknown code changes nothing and raises no error.
			String sql = "UPDATE USERS SET ACTIVATION_CODE=? WHERE CODE=?";
			pstmt = autConn.prepareStatement(sql);
			pstmt.setString(1, encoded);
			pstmt.setString(2, userId);
			pstmt.executeUpdate();
			autConn.commit();
			pstmt.close();
			pstmt = null;

			// Sets STATUS to 'A' explicitly, so the user stays active under the CASE test used by
			// the queries above.
			String sql1 = "UPDATE USERS SET STATUS='A' WHERE CODE=?";
			pstmt1 = autConn.prepareStatement(sql1);
			pstmt1.setString(1, userId);
			pstmt1.executeUpdate();
			autConn.commit();
			pstmt1.close();
			pstmt1 = null;
			
			autConn.close();
			autConn = null;
		}
		catch (ITMException itme){
			BaseLogger.log("0",null,null,"ITMException :E12ExtService :saveToDataBase :==>");
			throw itme;
		}
		catch (SQLException ie) {
			BaseLogger.log("0",null,null,"SQLException ::E12ExtService :saveToDataBase :==>" + ie);
			throw new ITMException(ie);
		}
		catch (Exception e) {
			BaseLogger.log("0",null,null,"Exception ::E12ExtService :saveToDataBase :==>" + e);
			throw new ITMException(e);
		}finally{
			try
			{
				if (autConn != null) {
					if (pstmt != null) {
						pstmt.close();
						pstmt = null;
					}

					if (pstmt1 != null) {
						pstmt1.close();
						pstmt1 = null;
					}

					autConn.close();
					autConn = null;
				}
			} 
			catch (Exception e) {
				throw new ITMException(e);
			}
		}
	}

	/**
	 * Turns null, "null" and "undefined" (any letter case) into "" and trims everything else. For
	 * example, "  AB " becomes "AB" and "NULL" becomes "".
	 */
	private static String checkNull(String input)
	{
		if (input == null || "null".equalsIgnoreCase(input) || "undefined".equalsIgnoreCase(input))
		{
			input = "";
		}
		return input.trim();
	}


	/**
	 * Integer.valueOf runs before the try block, so a non-numeric count throws
	 * NumberFormatException directly rather than as an ITMException.
	 */
	public String getHashCode(String tranId, String enterprise,String activeUsrCnt, String usrLicType,String transDB) throws JSONException,ITMException
	{
		/**
		* usrLicType is fetched from USERS Table
		* active count is fetched from USERS table
		* licUsrsLimit is fetched from ENTP_USERS_LICENCE table
		*/
		BaseLogger.log("2",null,null,"tranId[" + tranId + "]" + "activeUsrCnt[" + activeUsrCnt + "]"
				+ "usrLicType["
				+ usrLicType
				+ "]"
				+ "enterprise["
				+ enterprise
				+ "]");
		
				
		String responseString = "";
		int activeUsrsCnt = Integer.valueOf(activeUsrCnt);
		try
		{
			// Returns 0 when no licence row exists, and a limit of 0 refuses any count of 0 or
			// more.
			int licUsrsLimit = getLicUserLimit(usrLicType, enterprise);
			// check for valid key or tran_id is not contains test 
			 if(licUsrsLimit != -1 && licUsrsLimit <= activeUsrsCnt && !tranId.startsWith("TEST"))
				  {
					// A request is refused when the limit is not -1 and the count has reached it,
					// unless tranId starts with "TEST". With limit 5, count 5 gives VTINVLDLIC and
					// count 4 gives a code.
					ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
					String msgNo = "VTINVLDLIC";
					responseString = itmDbAccess.getErrorString("", msgNo, tranId);
				   
				  }
			 else
			  {
				  
				   BaseLogger.log("3",null,null,"valid Request");
				   // For user "U1", type "A" and count "3", the text to encode is "U1A3".
				   String data = tranId + usrLicType +activeUsrCnt;
				   String hashCode = createHashCode(data);
				   responseString = hashCode;
			  }
		}
		catch(Exception e)
		{			
			throw new ITMException(e);
		}
		BaseLogger.log("2",null,null,"respMessage[" + responseString + "]");

		return responseString;
	}

	/**
	 * Reads the first matching licence row, comparing against the trimmed ENTERPRISE column.
	 * Returns 0 when there is no row.
	 */
	public int getLicUserLimit(String usrLicType, String enterprise)throws ITMException
	{
		int licUsrsCnt = 0;
		PreparedStatement pstmt = null;
		Connection conn=null;
		ConnDriver conDriver=null;
		ResultSet rs = null;
		try
		{
			conDriver = new ConnDriver();
			conn = conDriver.getConnectDB("Driver");
			String sql = "SELECT LIC_USERS FROM ENTP_USERS_LICENCE WHERE TRIM(ENTERPRISE)=? AND USER_LIC_TYPE=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, enterprise);
			pstmt.setString(2, usrLicType);
			rs = pstmt.executeQuery();
			if(rs.next())
			{
				licUsrsCnt = rs.getInt(1);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
			conn.close();
			conn = null;
		}
		catch (ITMException itme){
			BaseLogger.log("0", null, null,
					"ITMException ::E12ExtService :validateRequest :==>["
							+ itme.getMessage() + "]");
			throw itme;
		}
		catch (SQLException ie) {
			BaseLogger.log("0", null, null,
					"SQLException ::E12ExtService :validateRequest:==>["
							+ ie.getMessage() + "]");
			throw new ITMException(ie);
		}
		catch (Exception e) {
			BaseLogger.log("0", null, null,
					"Exception ::E12ExtService :validateRequest:==>["
							+ e.getMessage() + "]");
			throw new ITMException(e);
		}finally{
			try
			{
				if (conn != null) 
				{
					if (pstmt != null) {
						pstmt.close();
						pstmt = null;
					}
				
					conn.close();
					conn = null;
				}
			} 
			catch (Exception e) {
				throw new ITMException(e);
			}
		}
		return licUsrsCnt;
	}
	
	/**
	 * Method to create the encrypted hash code of the data
	 * @param data
	 * @throws UnsupportedEncodingException 
	 * @throws ITMException 
	 */
	public String createHashCode(String data) throws UnsupportedEncodingException, ITMException
	{
		// Delegates to encrypt and logs the result. The output differs between calls for the same
		// data because encrypt draws random values.
		String encData = encrypt(data);
		BaseLogger.log("2",null,null,"encoded["+encData+"]");
		return encData;
	}

	/**
	 * Helper method for encrypting password
	 * @param as_passwd
	 */

	private String encrypt(String as_passwd)
	{
		BaseLogger.log("2",null,null,"E12ExtService..................encrypt...............");
		String ls_return = "";
		String ls_Seed = "";
		String passAsc = "";
		int finalVal = 0;
		int li_Seed = 0;
		Random li_Seed_r = null;

		String ls_passwd = as_passwd;
		try
		{
			BaseLogger.log("3",null,null,"Encrypting Password.....");
			int li_len = ls_passwd.length();

			for (int li_count = 0; li_count < li_len; li_count++)
			{
				// A new Random is created for every character, each seeded independently by the
				// JDK.
				li_Seed_r = new Random();
				li_Seed = li_Seed_r.nextInt(10);
				finalVal = ((int) ls_passwd.charAt(li_count)) + li_Seed
						+ li_count;
				passAsc = new Character((char) finalVal).toString();
				ls_return = ls_return + passAsc;
				finalVal = li_Seed + li_count;
				ls_Seed = new Character((char) finalVal).toString();
				ls_return = ls_return + ls_Seed;
			}
		}
		catch (Exception e)
		{
			BaseLogger.log("0",null,null,"Exception: E12ExtService: encrypt:==>\n"+ e.getMessage());
		}

		BaseLogger.log("2",null,null,"E12ExtService..................encrypt.......["+ ls_return + "]....");
		return ls_return;
	}

/**
 * Returns the licence limit as a string, "0" by default. On the local path it is read directly
 * through getLicUserLimit; otherwise it is the body of the LicUserCount endpoint.
 */
public String getLicUserLimitFromAUT(String usrLicType,String enterprise) throws ITMException{
		
		BaseLogger.log("2",null,null,"Calling EXTWebService.................LicUserCount");
		String returnValue = "0";
		String APPLICATION_JSON = "application/json";
		try
		{
			 if(CommonConstants.TOMCAT_HOME == null || CommonConstants.TOMCAT_HOME.length() == 0)
			  {
				CommonConstants.setIBASEHOME();
				
			  }
			 if(CommonConstants.TOMCAT_HOME.equals(CommonConstants.LICENCE_AUTH_URL))
			  {
				returnValue=""+getLicUserLimit(usrLicType, enterprise);
			  }
			 else
			  {
				String extWebServiceURI = "/ibase/rest/E12ExtService/LicUserCount";
				extWebServiceURI = CommonConstants.LICENCE_AUTH_URL + extWebServiceURI;
				BaseLogger.log("3",null,null,"[UserActivationEJB]Service url :[" + extWebServiceURI + "]");

				// No SSL setup is done here, so the request uses whatever client Unirest currently
				// holds, such as the one callEXTWebService installed.
				HttpRequest extServiceReq = Unirest.get(extWebServiceURI)
						.header("Content-Type", APPLICATION_JSON)
						.queryString("enterprise", enterprise)
						.queryString("usrLicType", usrLicType)
						.getHttpRequest();

				HttpResponse<String> extServicelicObj = extServiceReq.asString();
				BaseLogger.log("3",null,null,"extServiceResp.getStatus()[" + extServicelicObj.getStatus() + "]");
				
				BaseLogger.log("3",null,null,"extServiceResp.getBody()[" + (String)extServicelicObj.getBody() + "]");
				// The body is taken whatever the status code, so callers must parse the number
				// themselves.
				returnValue=((String)extServicelicObj.getBody()).toString();
				BaseLogger.log("3",null,null,"returnValue[" + returnValue + "]");
			  }
			
		}
		catch (UnirestException urex)
		{
			System.err.println("Exception :UserActiviationEJB :getLicUserCountResult :\n"+urex.getMessage());
			throw new ITMException(urex);
		}
		catch (ITMException itme)
		{
			throw itme;
		}
		catch (Exception e)
		{
			System.err.println("Exception :UserActiviationEJB :getLicUserCountResult :\n"+e.getMessage());
			throw new ITMException(e);
		}
		// A body of "null" or "undefined" becomes "" here, and surrounding whitespace is removed
		// before return.
		returnValue=checkNull(returnValue);
		return returnValue;
	}

}
