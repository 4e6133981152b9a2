/*
 * Toggles a user account between locked and unlocked. actionHandler reads the user's acct_lock,
 * enterprise and trans_db over the Driver connection, opens a second connection to that trans_db
 * and keeps it in the toggleConn field, so setToggleUserLock runs its updates inside
 * actionHandler's transaction. When the toggle returns the success message or a blank string,
 * callEXTWebService may forward the same toggle to a REST service on the licence authority host.
 * The final response string then decides whether both connections commit or roll back.
 * setToggleUserLock opens a connection of its own when toggleConn is null.
 */
package ibase.webitm.ejb.sys;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.mashape.unirest.request.HttpRequest;

import ibase.system.config.ConnDriver;
import ibase.utility.BaseLogger;
import ibase.utility.CommonConstants;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ActionHandlerEJB;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.json.JSONException;

public class UserAccountsLock extends ActionHandlerEJB  {
	
	
	E12GenericUtility genericUtility= new E12GenericUtility();
	// actionHandler's connection for the toggle, committed or rolled back with its own
	Connection toggleConn = null;
	/**
	 * tranId is the users.code of the account to toggle. When tranId or the user info is null,
	 * nothing is read or changed and an empty string is returned.
	 */
	public String actionHandler(String tranId, String xtraParams, String forcedFlag) throws RemoteException, ITMException {
		
		Connection conn					= null;
		PreparedStatement pstmt			= null;
		String responseStr				= "";
		String retStr					= "";
		String sql						= "";
		String acctLock					= "";
		String enterprise				= "";
		String transDB = "";		
		ResultSet rs					= null;	
		
		try{

			ConnDriver connDriver = new ConnDriver();
			// Auto-commit is off on this connection, so its commit or rollback happens only in the
			// finally block, together with toggleConn.
			conn = connDriver.getConnectDB("Driver");
			conn.setAutoCommit(false);
			
			connDriver=null;
			
			UserInfoBean userInfo = getUserInfo();
			
			BaseLogger.log("3",getUserInfo(),null,"tranId[" + tranId + "]connection[" + conn + "]");
			BaseLogger.log("3",getUserInfo(),null,"acctLock...[" +acctLock+ "]userInfo...[" +userInfo+ "]");
			
			if(tranId !=null && userInfo !=null) {
					
				sql = "select acct_lock, enterprise, trans_db from users where code = ? ";

				pstmt = conn.prepareStatement(sql);
				
				pstmt.setString(1,tranId);

				rs = pstmt.executeQuery();

				// When no row matches, acctLock stays empty. Any acct_lock other than N, including
				// that empty string, takes the unlock branch in setToggleUserLock.
				if(rs.next()) {

					acctLock	= rs.getString("acct_lock");	
					enterprise	= rs.getString("enterprise");
					transDB     = rs.getString("trans_db");

				}

				rs.close();

				rs = null;
				pstmt.close();

				pstmt = null;

				// The connection is opened before the toggle so setToggleUserLock reuses it
				// instead of opening its own. With auto-commit off, its updates stay pending until
				// the finally block decides.
				toggleConn = new ConnDriver().getConnectDB(transDB);
				toggleConn.setAutoCommit(false);
				  retStr = setToggleUserLock(tranId, enterprise, acctLock, transDB);	
				
				
				BaseLogger.log("3",getUserInfo(),null,"setToggleUserLock.retStr...["+retStr+"]");
				// The external service is consulted only for a success or blank toggle result. Any
				// other message is returned as it is, and the finally block then rolls back both
				// connections.
				if(retStr.indexOf("VMSTATSUCC") > -1 || (retStr != null && retStr.trim().isEmpty())) {
					responseStr = callEXTWebService(tranId,acctLock,userInfo);
					BaseLogger.log("3",getUserInfo(),null,"callEXTWebService.responseStr...["+responseStr+"]");
					// On a host that is not the licence authority, callEXTWebService returns "",
					// so the local toggle message becomes the response, and it alone decides the
					// commit.
					if(responseStr != null && responseStr.trim().isEmpty()) {
						responseStr = retStr;
						
						BaseLogger.log("3",getUserInfo(),null,"return responseStr...["+responseStr+"]");
					}//END if
				}else {
					responseStr = retStr;
				}//END if
			
			}

		}catch (Exception e){
			// Both connections are rolled back here before the finally block runs, so the commit
			// or rollback there finds nothing pending.
			try{
				if(toggleConn != null) {
					toggleConn.rollback();
				}
				conn.rollback();
			}catch (Exception e1){}
			e.printStackTrace();
			BaseLogger.log("3",getUserInfo(),null,"Exception ::" +e.getMessage());
			throw new ITMException(e);
		}
		finally	{
			try{
				BaseLogger.log("3",getUserInfo(),null,"---COMMITTED==");
				if(pstmt != null) {
					pstmt.close() ; 
					pstmt = null;
				}//END if
				
				// toggleConn is closed and cleared in the same step, so the field does not carry a
				// connection into the next call on this instance.
				if(conn != null && !conn.isClosed()) {
					BaseLogger.log("3",getUserInfo(),null,"@Trace@ responseStr:::"+responseStr);
					// Commits on the success message or on a blank response, which is what
					// callEXTWebService returns when this host is not the licence authority; any
					// other response rolls back the Driver connection and the toggle.
					if(responseStr.indexOf("VMSTATSUCC") > -1 || (responseStr == null || responseStr.trim().isEmpty())) {
						conn.commit();
						if(toggleConn != null) {
							toggleConn.commit();
						}
					} else {
						conn.rollback();
						if(toggleConn != null) {
							toggleConn.rollback();
						}
					}//END if
					conn.close();
					conn = null;
					if(toggleConn != null) {
						toggleConn.close();
						toggleConn = null;
					}

				}//END if
			}catch(Exception e) {
				BaseLogger.log("3",getUserInfo(),null,e.getMessage());
				throw new ITMException(e);
			}//END catch
		}
		BaseLogger.log("3",getUserInfo(),null,"Returning Result ::" +responseStr);
		return responseStr;
	}

	/**
	 * The enterprise sent comes from the session's user info, not from the users row. acctLock is
	 * the value read before the toggle, and transDb is always sent as "Driver". Unirest failures
	 * become ITMException, which actionHandler catches before rolling back.
	 */
	private String callEXTWebService(String tranId,String acctLock,UserInfoBean userInfoBean) throws ITMException{

		BaseLogger.log("2",null,null,"Calling EXTWebService.................");
		String returnValue = "";

		try {

			String enterprise 	= checkNull(userInfoBean.getEnterprise());
			String transDb		= checkNull(userInfoBean.getTransDB());
					
			BaseLogger.log("3",getUserInfo(),null,"enterprise ::" +enterprise);
			BaseLogger.log("3",getUserInfo(),null,"transDb ::" +transDb);
			
			// TOMCAT_HOME is filled in lazily by setIBASEHOME before it is compared with the
			// licence authority URL.
			if(CommonConstants.TOMCAT_HOME == null || CommonConstants.TOMCAT_HOME.length() == 0){
				CommonConstants.setIBASEHOME();
			}
			// the external service is only called when running on the licence authority host
			if(CommonConstants.TOMCAT_HOME.equals(CommonConstants.LICENCE_AUTH_URL))
			{
				String extWebServiceURI = "/ibase/rest/E12ExtService/setToggleUserLock";
				extWebServiceURI = CommonConstants.LICENCE_AUTH_URL + extWebServiceURI;
				
				BaseLogger.log("3",null,null,"[USerActivationEJB]Service url :["+extWebServiceURI+"]");
				
				
				String APPLICATION_JSON = "application/json";
				// This is a GET request, so the parameters travel in the query string. The
				// Content-Type header goes with it but no body is sent.
				HttpRequest extServiceReq = Unirest.get(extWebServiceURI).header("Content-Type", APPLICATION_JSON )
				.queryString("enterprise", enterprise)
				.queryString("acctLock", acctLock)
				.queryString("tranId", tranId)
				.queryString("transDb", "Driver")
				.getHttpRequest();
				
				HttpResponse<String> extServiceResp = extServiceReq.asString();
				BaseLogger.log("3",null,null,"extServiceResp.getStatus()["+extServiceResp.getStatus()+"]");
				
				BaseLogger.log("3",null,null,"extServiceResp.getBody()["+extServiceResp.getBody()+"]");
				
				// The body is used whatever the HTTP status, which is only logged. A non-blank
				// error body without VMSTATSUCC makes actionHandler roll back.
				String extServiceObj = extServiceResp.getBody().toString();
				BaseLogger.log("3",null,null,"extServiceObj["+extServiceObj+"]");
				returnValue = extServiceObj.toString();
			}
		}catch(UnirestException urex){
			System.err.println("Exception :Sys.UserAccountsLock :callEXTWebService :\n"+urex.getMessage());
			throw new ITMException(urex);
		}catch(ITMException itme){
			throw itme;
		}catch(Exception e){
			System.err.println("Exception :Sys.UserAccountsLock :callEXTWebService :\n"+e.getMessage());
			throw new ITMException(e);
		}
		
		return returnValue;
	}//END callEXTWebService

	/**
	 * null, "null" and "undefined" in any letter case become "". Anything else is trimmed, so " E1
	 * " returns "E1".
	 */
	private static String checkNull (String input){
		if(input == null || "null".equalsIgnoreCase(input)  || "undefined".equalsIgnoreCase(input)){
			input = "";
		}//END if

		return input.trim();
	}//END checkNull

	// locks or unlocks the user account depending on the current acct_lock value
	public String setToggleUserLock(String tranId, String enterprise, String acctLock, String transDB) throws JSONException, ITMException {
		// An acctLock of N locks the account: status C, acct_lock Y, email and mobile cleared, and
		// deactivate_date stamped. Any other value unlocks it: status A, acct_lock N, and
		// deactivate_date cleared. enterprise is only logged.
		BaseLogger.log("2",null,null,"tranId["+ tranId +"]acctLock["+ acctLock +"]enterprise["+ enterprise +"]");
		PreparedStatement pstmt = null;
		String emailId			= "";
		String mobileNo			= "";
		String sql				= "";
		String code				= "";
		int updCnt				= 0;
		ResultSet rs 			= null;
		String responseString	= "";
		Connection conn			= null;
		ConnDriver conDriver    = null;
	
		try{
			conDriver = new ConnDriver();
			// toggleConn is reused when actionHandler has set it. Otherwise a connection to
			// transDB is opened here and closed in the finally block.
			conn = toggleConn != null ? toggleConn : conDriver.getConnectDB(transDB);
			
			BaseLogger.log("2",null,null,"transDB["+ transDB +"]");
			
			// Takes a row lock without waiting, so a concurrent toggle on the same user fails with
			// an SQLException instead of blocking; the lock holds until the transaction ends.
			sql = "select code from users where code =  ? for update nowait ";
			pstmt= conn.prepareStatement(sql);
			pstmt.setString(1, tranId);
			rs = pstmt.executeQuery();
			if(rs.next()){
				code = checkNull(rs.getString(1));
			}//END if
			pstmt.close();
			pstmt = null;
			rs.close();
			rs = null;
								
			Timestamp currDate = new Timestamp(System.currentTimeMillis());
			
			BaseLogger.log("2",null,null,"CurrDate--C.D1["+ currDate +"]");
			
			// The comparison ignores case, so "n" also locks. A null acctLock throws a
			// NullPointerException, which the generic catch wraps in an ITMException.
			if(acctLock.equalsIgnoreCase("N")){
				
				sql = "update users set status = 'C', acct_lock = 'Y', email_id = null, mobile_no = null, deactivate_date = ? where code = ? ";
				pstmt = conn.prepareStatement(sql);
				
				pstmt.setTimestamp(1,currDate);
				pstmt.setString(2, tranId);
				updCnt = pstmt.executeUpdate();//lock
				BaseLogger.log("3",getUserInfo(),null,"updCnt is["+ updCnt +"]");
					
				pstmt.close();
				pstmt = null;
			}else{ // unlock
				sql = "select email_id, mobile_no from users where code = ? ";
				pstmt= conn.prepareStatement(sql);
				pstmt.setString(1, tranId);
				rs = pstmt.executeQuery();
				if(rs.next()){
					emailId	= rs.getString("email_id");
					mobileNo		= rs.getString("mobile_no");
				}	
				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
				// Set when email_id is still present (non-blank) or null; a later message
				// overwrites this one, so only the final assignment reaches the caller.
				if(emailId == null || emailId.trim().length() > 0){

					ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
					responseString = itmDbAccess.getErrorString("","VTOBINI005",tranId);
				}

				if(mobileNo == null || mobileNo.trim().length() > 0){
					ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
					responseString = itmDbAccess.getErrorString("","VTADDCHG12",tranId);
				}
					
					// The unlock update runs whatever the email and mobile checks found.
					sql = "update users set status = 'A' , acct_lock = 'N', deactivate_date = null where code = ? ";
					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, tranId);
					updCnt = pstmt.executeUpdate(); //unlock
					BaseLogger.log("3",getUserInfo(),null,"unlock update count is["+ updCnt +"]");
				
					pstmt.close();
					pstmt = null;
					
					
			}//END else

			// The message depends only on the last update's row count. For example, a code with no
			// users row updates 0 rows and gets VMSTATFAIL, so actionHandler skips the external
			// call and rolls back.
			if(updCnt >0){
				ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
				responseString = itmDbAccess.getErrorString("","VMSTATSUCC",tranId);
			}else{
				ITMDBAccessEJB itmDbAccess = new ITMDBAccessEJB();
				responseString = itmDbAccess.getErrorString("","VMSTATFAIL",tranId);
			}//END else
		}catch (ITMException itme){
			BaseLogger.log("3",getUserInfo(),null,"ITMException :UserAccountsLock :setToggleUserLock :==>");
			throw itme;
		}catch(SQLException ie){
			BaseLogger.log("3",getUserInfo(),null,"SQLException :UserAccountsLock :setToggleUserLock :==>"+ie);
			throw new ITMException(ie);
		}catch (Exception e){
			BaseLogger.log("3",getUserInfo(),null,"Exception :UserAccountsLock :setToggleUserLock :==>"+e);
			throw new ITMException(e);
		}//END catch
		finally{
			try{
				// This compares object identity, so only a connection opened inside this method is
				// closed here.
				if(conn != null && conn != toggleConn) {
					// A connection of its own, outside actionHandler, keeps the data source's
					// auto-commit; actionHandler commits or rolls back toggleConn itself.
					conn.close();
					conn = null;
				}
			}catch (SQLException ie){
				BaseLogger.log("3",getUserInfo(),null,"SQLException :UserAccountsLock :setToggleUserLock :==>"+ie);
				throw new ITMException(ie);
			}//END catch
		}
		BaseLogger.log("2",null,null,"setToggleUserLock::respMessage["+ responseString +"]");
		return responseString;
	}
}
