/*
 * Validates and fills in a single-form screen that adds licensed users to an enterprise for one
 * user license type. Both public entry points take up to three XML strings, parse them into DOM
 * documents and pass them to a Document overload, which reads only the first document. wfValData
 * walks the children of the current Detail element and sets an error string for each empty,
 * negative or mismatched field, so the last failing field decides the result. itemChanged answers
 * a changed column with an XML fragment of field values built from queries on the license, user,
 * charge and enterprise tables, including a prorated license amount. Each Document overload opens
 * its own connection and closes it in its finally block.
 */
package ibase.webitm.ejb.sys;

import ibase.utility.E12GenericUtility;
import ibase.webitm.ejb.ValidatorEJB;
import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Validator for the user-license addition form; it overrides the String and Document forms of
 * wfValData from ValidatorEJB and supplies the matching itemChanged pair, with checkNull as the
 * shared helper that turns every column or query value into a non-null trimmed string.
 */
public class EnterPriseUserLicenseAdd extends ValidatorEJB
{ 
	/**
	 * One utility instance serves every method here: it parses the XML strings, reads column
	 * values out of the DOM, builds error strings from exceptions and supplies the application
	 * date format used by itemChanged.
	 */
	E12GenericUtility genericUtility= new E12GenericUtility();

	/**
	 * String entry point for validation: converts each non-blank XML string into a Document and
	 * returns whatever the Document overload returns, so the caller always gets a string back
	 * instead of an exception from parsing or validation.
	 */
	@Override
	public String wfValData(String xmlString, String xmlString1,
			String xmlString2, String objContext, String editFlag,
			String xtraParams) throws RemoteException, ITMException {
		Document dom = null;
		Document dom1 = null;
		Document dom2 = null;

		String errString = null;
		System.out.println("xmlString[" + xmlString + "]");
		System.out.println("xmlString1[" + xmlString1 + "]");
		System.out.println("xmlString2[" + xmlString2 + "]");

		try {

			// A null or blank string leaves its document null; the Document overload calls methods
			// on dom straight away, so a blank xmlString ends in that overload's catch block and
			// comes back as an error string rather than a clean pass.
			if (xmlString != null && xmlString.trim().length() != 0) {
				dom = genericUtility.parseString(xmlString);
			}
			if (xmlString1 != null && xmlString1.trim().length() != 0) {
				dom1 = genericUtility.parseString(xmlString1);
			}
			if (xmlString2 != null && xmlString2.trim().length() != 0) {
				dom2 = genericUtility.parseString(xmlString2);
			}

			// Only this call produces the validation result; dom1 and dom2 are handed on but the
			// overload reads nothing from them.
			errString = wfValData(dom, dom1, dom2, objContext, editFlag,
					xtraParams);
			System.out.println("ErrString: " + errString);

		} catch (Exception e) {
			System.out
					.println("Exception: EnterPriseUserLicenseAdd: wfValData(String xmlString): "
							+ e.getMessage() + ":");
			// A parse failure or an exception thrown out of the overload is turned into an error
			// string with createErrorString, so this method reports failures through its return
			// value and does not let them propagate.
			errString = genericUtility.createErrorString(e);
			e.printStackTrace();
		}
		
		System.out.println("Returning from EnterPriseUserLicenseAdd wfValData");
		return errString;
	}

	/**
	 * Validates the fields of form objContext in dom: it finds the Detail element numbered by
	 * objContext, visits each child node and, for form 1, checks that required fields have
	 * content, that the three license-user counts are not negative and, in add mode, that the
	 * enterprise exists and equals the login user's own enterprise. It returns an empty string
	 * when nothing failed, the code-based string from getErrorString for the last failing field,
	 * or a createErrorString result when an exception stops the walk.
	 */
	@Override
	public String wfValData(Document dom, Document dom1, Document dom2,
			String objContext, String editFlag, String xtraParams)
			throws RemoteException, ITMException {
		System.out.println("**Inside wfValData**");
		NodeList parentNodeList = null;
		NodeList childNodeList = null;

		Node parentNode = null;
		Node childNode = null;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String childNodeName = null;
		// Starts as an empty string, which is what the caller receives when every check passes or
		// when the form number has no checks.
		String errorString = "";
		String userId = "";
		String sql = "";

		int ctr = 0;
		int currentFormNo = 0;
		int childNodeListLength = 0;
		// Holds the enterprise row count from the existence query; it is only set inside the
		// enterprise branch and read right after.
		int count=0;

		try {
			// The connection is opened before any field is inspected, even for forms that run no
			// query, and is released in the finally block whatever path the method takes.
			conn=getConnection();
			
			// The login code from xtraParams serves both as the user id passed to getErrorString
			// and as the key of the users row whose enterprise the form must match.
			userId = getValueFromXTRA_PARAMS(xtraParams, "loginCode");
			
			// Get the current form no from objcontext.
			if (objContext != null && objContext.trim().length() > 0) {
				// objContext must hold a plain integer; a value such as "1" selects the Detail1
				// element, while a non-numeric value throws NumberFormatException and ends in the
				// catch block. A null or blank objContext leaves the form number at 0, so the
				// lookup below asks for Detail0.
				currentFormNo = Integer.parseInt(objContext);
			}

			// Only the first matching element is used; if the document has none, item(0) returns
			// null and the next line throws, which the catch block turns into an error string.
			parentNodeList = dom.getElementsByTagName("Detail" + currentFormNo);
			parentNode = parentNodeList.item(0);
			childNodeList = parentNode.getChildNodes();
			childNodeListLength = childNodeList.getLength();
			
			// getChildNodes includes text and whitespace nodes as well as field elements; those
			// nodes have names such as #text, match no branch below and are passed over.
			for (ctr = 0; ctr < childNodeListLength; ctr++) {
				childNode =  childNodeList.item(ctr);
				childNodeName = childNode.getNodeName();
				// Only form 1 has checks; for any other form number every child falls out of the
				// switch and the method returns the empty error string.
				switch (currentFormNo) {
				case 1:
					if (childNodeName.equalsIgnoreCase("enterprise")) {
						// The value is read with getColumnValue from the whole document rather
						// than from childNode, and checkNull trims it, so the later comparisons
						// see the text without surrounding spaces.
						String enterprise=checkNull(genericUtility.getColumnValue("enterprise", dom));
						// getFirstChild is null only when the element has no child node at all; an
						// element holding just spaces still has a text child and passes here,
						// although the trimmed value read above would be empty and the add-mode
						// checks below are then skipped.
						if (childNode.getFirstChild() == null) {
							errorString = getErrorString("enterprise","VTNULENT",userId);
							// Each break in this switch leaves only the switch, not the for loop,
							// so the walk goes on to the next child and a later failing field
							// overwrites this error string.
							break;
						}
						else if(enterprise != null && enterprise.trim().length()>0 && "A".equalsIgnoreCase(editFlag))
						{
							// count(*) always returns exactly one row, so cnt is 0 when the typed
							// enterprise has no row in the enterprise table, which gives the
							// VTEXTENT error and skips the user comparison.
							sql="select count(*) as cnt from enterprise where enterprise=?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1, enterprise);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								count=rs.getInt("cnt");
							}
							// The statement and result set are closed and nulled before the
							// variables are reused for the next query, so the finally block only
							// has to close what an exception left open.
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							if(count==0)
							{
								errorString = getErrorString("enterprise", "VTEXTENT",userId);
								break;
							}
							String enterpriseDb="";
							// Looks up the login user's own enterprise; if no users row has this
							// code, enterpriseDb stays an empty string and, because the typed
							// enterprise is non-blank here, the comparison below always fails.
							sql="select enterprise from users where code = ?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1, userId);
							rs=pstmt.executeQuery();
							if(rs.next())
							enterpriseDb=checkNull(rs.getString("enterprise"));
							
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							
							// The comparison ignores case, so a typed "abc" passes against a
							// stored "ABC"; any other difference sets the VTDIFENT error, which is
							// still overwritten if a later field fails.
							if (!enterprise.equalsIgnoreCase(enterpriseDb)) {
								errorString = getErrorString("enterprise", "VTDIFENT",userId);
							}
						}
						break;
					}
					else if (childNodeName.equalsIgnoreCase("eff_from")) {
						// eff_from is only checked for presence; its format and its relation to
						// any other date are not validated here.
						if (childNode.getFirstChild() == null) 
						{
						  errorString = getErrorString("eff_from","VTDTENT", userId);
						}
						break;
					}
					else if (childNodeName.equalsIgnoreCase("lic_users_before")) {
						// An element with no content gets the VTLICENT error and the break skips
						// the numeric check below.
						if (childNode.getFirstChild() == null) {
							errorString = getErrorString("lic_users_before","VTLICENT", userId);
							break;
						}
						// The count is read again through getColumnValue and trimmed, and it is
						// checked only when non-blank; for example "-3" parses to -3 and gives the
						// VTINVENT error, while "0" passes.
						String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
						int licenseUserBef=0;
						if (licenseUsersBefore != null && licenseUsersBefore.trim().length() > 0) 
						{
							// A value that is not a whole number, such as "2.5" or "ten", makes
							// parseInt throw NumberFormatException; the catch block then replaces
							// errorString with createErrorString and the remaining children are
							// not visited.
							licenseUserBef=Integer.parseInt(licenseUsersBefore);
							if(licenseUserBef<0)
							{
								errorString = getErrorString("lic_users_before","VTINVENT", userId);
							}
						}
					    break;
					}
					else if (childNodeName.equalsIgnoreCase("lic_users_add")) {
						// Same rule as lic_users_before: missing content gives VTLICENT, a
						// negative number gives VTINVENT and a non-numeric value ends in the catch
						// block.
						if (childNode.getFirstChild() == null) {
							errorString = getErrorString("lic_users_add","VTLICENT", userId);
							break;
						}
						String licenseUsersAdd=checkNull(genericUtility.getColumnValue("lic_users_add", dom));
						int licenseUserAdd=0;
						if (licenseUsersAdd != null && licenseUsersAdd.trim().length() > 0) 
						{
							licenseUserAdd=Integer.parseInt(licenseUsersAdd);
							if(licenseUserAdd<0)
							{
								errorString = getErrorString("lic_users_add","VTINVENT", userId);
							}
						}
						break;
					}
					else if (childNodeName.equalsIgnoreCase("lic_users_after")) {
						// Same rule again for lic_users_after; the three counts are each checked
						// against zero only and are not compared with one another here.
						if (childNode.getFirstChild() == null) {
							errorString = getErrorString("lic_users_after","VTLICENT", userId);
							break;
						}
						String licenseUsersAfter=checkNull(genericUtility.getColumnValue("lic_users_after", dom));
						int licenseUserAft=0;
						if (licenseUsersAfter != null && licenseUsersAfter.trim().length() > 0) 
						{
							licenseUserAft=Integer.parseInt(licenseUsersAfter);
							if(licenseUserAft<0)
							{
								errorString = getErrorString("lic_users_after","VTINVENT", userId);
							}
						}
						break;
					}
					else if (childNodeName.equalsIgnoreCase("lic_amt")) {
						// lic_amt is checked only for presence, not for being numeric or
						// non-negative.
						if (childNode.getFirstChild() == null) {
							errorString = getErrorString("lic_amt","VTAMTENT", userId);
						}
						break;
					}
					// Reached for child names that match none of the branches above, such as other
					// fields of the form or text nodes.
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			// Any exception in the walk, including the null document, the missing Detail element,
			// a bad number or a database error, is turned into the returned error string.
			System.out.println("Exception: EnterPriseUserLicenseAdd: wfValData: " + e.getMessage() + ":");
			errorString = genericUtility.createErrorString(e);
			e.printStackTrace();
		}
		finally
		{
			// Closing in the finally block covers the case where an exception struck between
			// executing a query and the in-line closes; the connection is closed first here, then
			// any open result set and statement.
			try
			{
				if(conn!=null)
				{
					conn.close();conn=null;
				}
				if(rs!=null)
				{
					rs.close();rs=null;
				}
				if(pstmt!=null)
				{
					pstmt.close();pstmt=null;
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception: EnterPriseUserLicenseAdd: Finally Exception in wfValData:" + e.getMessage()+ ":");
				e.printStackTrace();
			}
		}
		// An empty string means the form passed every check that applies to it.
		return errorString;
	}
	
	
	/*****************ITEM CHANGED STARTS HERE****************/
	
	public String itemChanged(String xmlString, String xmlString1,
			String xmlString2, String objContext, String currentColumn,
			String editFlag, String xtraParams) throws RemoteException,
			ITMException {
		// String entry point for field-change handling: blank strings leave their document null,
		// each non-blank one is parsed, and the result of the Document overload is returned as the
		// XML reply for the changed column.
		Document dom = null;
		Document dom1 = null;
		Document dom2 = null;
		String errString = null;
		
		try
		{
			System.out.println("Value in xmlString ::::" + xmlString);
			System.out.println("Value in xmlString1 ::::" + xmlString1);
			System.out.println("Value in xmlString2 ::::" + xmlString2);
			
			if (xmlString != null && xmlString.trim().length() != 0) {
				dom = genericUtility.parseString(xmlString);
			}
			if (xmlString1 != null && xmlString1.trim().length() != 0) {
				dom1 = genericUtility.parseString(xmlString1);
			}
			if (xmlString2 != null && xmlString2.trim().length() != 0) {
				dom2 = genericUtility.parseString(xmlString2);
			}
			
			// dom carries the form's current values; dom1 and dom2 are passed through but the
			// overload reads only dom.
			errString = itemChanged(dom, dom1, dom2, objContext, currentColumn, editFlag, xtraParams);
			System.out.println("ErrString :" + errString);
		} 
		catch (Exception e) 
		{
			System.out.println("Exception :EnterPriseUserLicenseAdd :itemChanged(String,String):" + e.getMessage() + ":");
			// A parse failure is returned as an error string built by createErrorString in place
			// of the value XML.
			errString = genericUtility.createErrorString(e);
		}
		System.out.println("returning from EnterPriseUserLicenseAdd itemChanged");
		return errString;
	}

	/**
	 * Builds the reply to a change of currentColumn on form 1: a Root element with a header
	 * holding editFlag and, for form 1, a Detail1 element with values for the affected fields. The
	 * branches for itm_default, itm_defaultedit, enterprise and user_lic_type look up the licensed
	 * total and the actual user count for the enterprise and license type and write per-type total
	 * labels; the lic_users_add branch also computes lic_users_after and a prorated lic_amt. Any
	 * other column gets an empty Detail1.
	 */
	public String itemChanged(Document dom, Document dom1, Document dom2,
			String objContext, String currentColumn, String editFlag,
			String xtraParams) throws RemoteException, ITMException {

		System.out.println("**Inside itemchange**");
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		
		// The reply is built by appending tags in order; several branches append the same tag more
		// than once, so the reply can carry two values for one field, and which one the consumer
		// keeps depends on code outside this method.
		StringBuffer valueXmlString=null;
		SimpleDateFormat sdf=null;
		SimpleDateFormat sdf2=null;
		SimpleDateFormat fMonth=null;
		SimpleDateFormat fYear=null;
		
		int currentFormNo = 0;
		
		String sql="";
		try
		{
			conn=getConnection(); 
			// The current date is taken once per call and is used only to default eff_from in the
			// itm_default branch.
			Calendar currentDate = Calendar.getInstance();
			// sdf uses the application date format and is used for values shown on the form; sdf2
			// uses a fixed year-month-day pattern that matches the form in which LIC_VALID_UPTO is
			// parsed; fMonth gives the month number without padding, for example 3 rather than 03,
			// and fYear the four-digit year.
			sdf = new SimpleDateFormat(genericUtility.getApplDateFormat());
			sdf2=new SimpleDateFormat("yyyy-MM-dd");
			fMonth=new SimpleDateFormat("M");
			fYear=new SimpleDateFormat("yyyy");
			String sysDate = sdf.format(currentDate.getTime());

			// The login code picks the users row whose enterprise becomes the default in the
			// itm_default branch.
			String userId = getValueFromXTRA_PARAMS(xtraParams, "loginCode");
			System.out.println("LoginEmpCode::"+userId);

			// Get the current form no from objcontext
			if (objContext != null && objContext.trim().length() > 0) {
				// As in wfValData, a non-numeric objContext throws and ends in the catch block; a
				// blank one leaves the form number at 0, for which the switch adds no Detail
				// element.
				currentFormNo = Integer.parseInt(objContext);
			}

			// The header echoes editFlag back unchanged as the content of the editFlag tag.
			valueXmlString = new StringBuffer("<?xml version=\"1.0\"?><Root><header><editFlag>");
			valueXmlString.append(editFlag).append("</editFlag></header>");
			switch (currentFormNo) 
			{
			
			
			// For Detail1 form
			case 1:
				
						// Every form-1 reply gets a Detail1 element, even when currentColumn
						// matches none of the branches.
						valueXmlString.append("<Detail1>");
						// itm_default fills a new record: counts start at 0, eff_from is set to
						// today in the application format, the enterprise defaults to the login
						// user's own, and the totals are then derived from that enterprise and
						// whatever user_lic_type the incoming form already holds.
						if ("itm_default".equalsIgnoreCase(currentColumn.trim())) 
						{
							// These zero and date values are written first; when a licensed total
							// is found below, a second lic_users_before tag with that total
							// follows.
							valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
							valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "0" + "]]></lic_users_after>\r\n");
							valueXmlString.append("<eff_from protect='1'><![CDATA["	+ sysDate + "]]></eff_from>\r\n");
							String enterpriseDb="";
							// Reads the login user's enterprise; without a users row enterpriseDb
							// stays empty and the later queries run with an empty enterprise.
							sql="select enterprise from users where code = ?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1, userId);
							rs=pstmt.executeQuery();
							if(rs.next())
							enterpriseDb=checkNull(rs.getString("enterprise"));
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							// The default enterprise is written unprotected, unlike the counts and
							// eff_from.
							valueXmlString.append("<enterprise><![CDATA[" + enterpriseDb + "]]></enterprise>\r\n");
							// user_lic_type and lic_users_before are taken from the incoming form,
							// not from the values just written to the reply.
							String userLicenseType=checkNull(genericUtility.getColumnValue("user_lic_type", dom));
							String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
							String licenseUsers="";
							int usrCnt=0;
							// SUM over no matching rows yields NULL, which checkNull turns into an
							// empty string, so an enterprise and type with no license rows goes to
							// the else branch with its placeholder labels.
							sql="select SUM(lic_users) as sum_usr_cnt from entp_users_licence where enterprise=? and user_lic_type=?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1,enterpriseDb);
							pstmt.setString(2,userLicenseType);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								licenseUsers=checkNull(rs.getString("sum_usr_cnt"));
							}
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							// A non-blank sum means at least one license row exists for this
							// enterprise and type; only then are the actual users counted and the
							// per-type totals written with numbers.
							if (licenseUsers != null && licenseUsers.trim().length() > 0) 
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsers + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "" + "]]></lic_users_after>\r\n");
								// Counts the users already assigned to this enterprise and license
								// type; the count is the first number in the total label and the
								// licensed sum the second.
								sql = "SELECT COUNT(*) AS CNT FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,enterpriseDb);
								pstmt.setString(2,userLicenseType);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									usrCnt=rs.getInt("CNT");
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								// Each recognised type letter writes all six total labels, putting
								// the real count over the licensed sum in the label for its own
								// type and 0/0 in the other five; for type R with 7 users and a
								// licensed sum of 10 the readonly_total reads "Total ReadOnly
								// Users:- 7/10". A type other than E, R, P, T, X or S writes no
								// total labels.
								if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("E"))
								{
									// checkNull never returns null, so this test passes for any
									// form value, including an empty one, and the numeric label is
									// written.
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- " +usrCnt+"/"+licenseUsers+ "]]></enterprise_total>\r\n");
									}
									else
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");		
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("R"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA[" + "Total ReadOnly Users:- " +usrCnt+"/"+licenseUsers+ "]]></readonly_total>\r\n");
									}
									else
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									}
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("P"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " +usrCnt+"/"+licenseUsers+ "]]></portal_total>\r\n");
									}
									else
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:-0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("T"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></partner_total>\r\n");
									}
									else
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");	
									}
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("X"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></external_total>\r\n");
									}
									else
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									}
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("S"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " +usrCnt+"/"+licenseUsers+ "]]></starter_total>\r\n");
									}
									else
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									}
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
							}
							else
							{
								// With no license rows the counts are reset, lic_users_add is
								// cleared and left editable, the labels carry no numbers and
								// lic_amt is set to 0.
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_add><![CDATA["	+ "" + "]]></lic_users_add>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "" + "]]></lic_users_after>\r\n");
								valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- " + "]]></enterprise_total>\r\n");
								valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " + "]]></portal_total>\r\n");
								valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- " + "]]></readonly_total>\r\n");
								valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " + "]]></external_total>\r\n");
								valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " + "]]></starter_total>\r\n");
								valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " + "]]></partner_total>\r\n");
								valueXmlString.append("<lic_amt protect = '1'><![CDATA[" + "0" + "]]></lic_amt>\r\n");
							}
						}
						else if ("itm_defaultedit".equalsIgnoreCase(currentColumn.trim())) 
						{
							String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
							String licenseUsersAfter=checkNull(genericUtility.getColumnValue("lic_users_after", dom));
							String enterprise=checkNull(genericUtility.getColumnValue("enterprise", dom));
							String userLicenseType=checkNull(genericUtility.getColumnValue("user_lic_type", dom));
							String effFrom=checkNull(genericUtility.getColumnValue("eff_from", dom));
							String licenseUsers="";
							// These echoed values come first; when a licensed sum is found, a
							// second lic_users_before with the sum and an empty lic_users_after
							// follow them.
							valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsersBefore + "]]></lic_users_before>\r\n");
							valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ licenseUsersAfter + "]]></lic_users_after>\r\n");
							valueXmlString.append("<eff_from protect='1'><![CDATA["	+ effFrom + "]]></eff_from>\r\n");
							
							int usrCnt=0;
							// Same lookup as in itm_default, keyed by the form's enterprise and
							// license type.
							sql="select SUM(lic_users) as sum_usr_cnt from entp_users_licence where enterprise=? and user_lic_type=?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1,enterprise);
							pstmt.setString(2,userLicenseType);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								licenseUsers=checkNull(rs.getString("sum_usr_cnt"));
							}
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							// The same test on the summed total decides between numeric labels and
							// the cleared placeholders below.
							if (licenseUsers != null && licenseUsers.trim().length() > 0) 
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsers + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "" + "]]></lic_users_after>\r\n");
								sql = "SELECT COUNT(*) AS CNT FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,enterprise);
								pstmt.setString(2,userLicenseType);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									usrCnt=rs.getInt("CNT");
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								// Same per-type layout: the label for the form's type gets
								// users/licensed, the other five get 0/0.
								if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("E"))
								{
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- " +usrCnt+"/"+licenseUsers+ "]]></enterprise_total>\r\n");
									}
									else
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");		
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("R"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA[" + "Total ReadOnly Users:- " +usrCnt+"/"+licenseUsers+ "]]></readonly_total>\r\n");
									}
									else
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									}
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("P"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " +usrCnt+"/"+licenseUsers+ "]]></portal_total>\r\n");
									}
									else
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:-0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("T"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></partner_total>\r\n");
									}
									else
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");	
									}
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("X"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></external_total>\r\n");
									}
									else
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									}
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("S"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " +usrCnt+"/"+licenseUsers+ "]]></starter_total>\r\n");
									}
									else
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									}
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
							}
							else
							{
								// Unlike the itm_default placeholder branch, lic_users_after is
								// reset to 0 here rather than emptied, and lic_amt is not written.
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_add><![CDATA["	+ "" + "]]></lic_users_add>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "0" + "]]></lic_users_after>\r\n");
								valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- " + "]]></enterprise_total>\r\n");
								valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " + "]]></portal_total>\r\n");
								valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- " + "]]></readonly_total>\r\n");
								valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " + "]]></external_total>\r\n");
								valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " + "]]></starter_total>\r\n");
								valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " + "]]></partner_total>\r\n");
							}
						} 
						else if ("enterprise".equalsIgnoreCase(currentColumn.trim())) 
						{
							String enterprise=checkNull(genericUtility.getColumnValue("enterprise", dom));
							String userLicenseType=checkNull(genericUtility.getColumnValue("user_lic_type", dom));
							String licenseUsers="";
							sql="select SUM(lic_users) as sum_usr_cnt from entp_users_licence where enterprise=? and user_lic_type=?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1,enterprise);
							pstmt.setString(2,userLicenseType);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								licenseUsers=checkNull(rs.getString("sum_usr_cnt"));
							}
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							// lic_users_before is written here in both cases, as the sum or as 0,
							// and in the non-blank case it is written again below with the same
							// sum.
							if (licenseUsers != null && licenseUsers.trim().length() > 0) 
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsers + "]]></lic_users_before>\r\n");
							}
							else
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
							}
							// This value is read from the incoming form, so it is the count before
							// this change, not the sum just written to the reply.
							String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
							int usrCnt=0;
							// With a licensed sum present, lic_users_after is reset to 0 rather
							// than emptied, and the actual users are counted for the labels.
							if (licenseUsers != null && licenseUsers.trim().length() > 0) 
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsers + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "0" + "]]></lic_users_after>\r\n");
								sql = "SELECT COUNT(*) AS CNT FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,enterprise);
								pstmt.setString(2,userLicenseType);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									usrCnt=rs.getInt("CNT");
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								// Same per-type labels as the other branches, keyed by the form's
								// license type.
								if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("E"))
								{
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- " +usrCnt+"/"+licenseUsers+ "]]></enterprise_total>\r\n");
									}
									else
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");		
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("R"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA[" + "Total ReadOnly Users:- " +usrCnt+"/"+licenseUsers+ "]]></readonly_total>\r\n");
									}
									else
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									}
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("P"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " +usrCnt+"/"+licenseUsers+ "]]></portal_total>\r\n");
									}
									else
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:-0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("T"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></partner_total>\r\n");
									}
									else
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");	
									}
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("X"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></external_total>\r\n");
									}
									else
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									}
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("S"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " +usrCnt+"/"+licenseUsers+ "]]></starter_total>\r\n");
									}
									else
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									}
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
							}
							else
							{
								// With no license rows for the new enterprise, lic_users_add is
								// cleared, lic_amt and both counts become 0 and the labels lose
								// their numbers.
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_add><![CDATA["	+ "" + "]]></lic_users_add>\r\n");
								valueXmlString.append("<lic_amt protect='1'><![CDATA["	+ "0" + "]]></lic_amt>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "0" + "]]></lic_users_after>\r\n");
								valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- " + "]]></enterprise_total>\r\n");
								valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " + "]]></portal_total>\r\n");
								valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- " + "]]></readonly_total>\r\n");
								valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " + "]]></external_total>\r\n");
								valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " + "]]></starter_total>\r\n");
								valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " + "]]></partner_total>\r\n");
							}
						} 
						else if ("user_lic_type".equalsIgnoreCase(currentColumn.trim())) 
						{
							String enterprise=checkNull(genericUtility.getColumnValue("enterprise", dom));
							String userLicenseType=checkNull(genericUtility.getColumnValue("user_lic_type", dom));
							
							String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
							String licenseUsers="";
							int usrCnt=0;
							// As in the other branches, no license rows for this pair gives an
							// empty sum and the placeholder branch below.
							sql="select SUM(lic_users) as sum_usr_cnt from entp_users_licence where enterprise=? and user_lic_type=?";	
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1,enterprise);
							pstmt.setString(2,userLicenseType);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								licenseUsers=checkNull(rs.getString("sum_usr_cnt"));
							}
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							if (licenseUsers != null && licenseUsers.trim().length() > 0) 
							{
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ licenseUsers + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "" + "]]></lic_users_after>\r\n");
								sql = "SELECT COUNT(*) AS CNT FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,enterprise);
								pstmt.setString(2,userLicenseType);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									usrCnt=rs.getInt("CNT");
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								// Only the label matching the chosen type shows users/licensed;
								// the others show 0/0.
								if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("E"))
								{
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- " +usrCnt+"/"+licenseUsers+ "]]></enterprise_total>\r\n");
									}
									else
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");		
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("R"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA[" + "Total ReadOnly Users:- " +usrCnt+"/"+licenseUsers+ "]]></readonly_total>\r\n");
									}
									else
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									}
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("P"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " +usrCnt+"/"+licenseUsers+ "]]></portal_total>\r\n");
									}
									else
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:-0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("T"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></partner_total>\r\n");
									}
									else
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");	
									}
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("X"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " +usrCnt+"/"+licenseUsers+ "]]></external_total>\r\n");
									}
									else
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									}
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userLicenseType!=null && userLicenseType.equalsIgnoreCase("S"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " +usrCnt+"/"+licenseUsers+ "]]></starter_total>\r\n");
									}
									else
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									}
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
							}
							else
							{
								// Placeholders for a type with no license rows: before is 0, after
								// is empty, lic_users_add is cleared and lic_amt is set to 0.
								valueXmlString.append("<lic_users_before protect='1'><![CDATA["	+ "0" + "]]></lic_users_before>\r\n");
								valueXmlString.append("<lic_users_add><![CDATA["	+ "" + "]]></lic_users_add>\r\n");
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "" + "]]></lic_users_after>\r\n");
								valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- " + "]]></enterprise_total>\r\n");
								valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " + "]]></portal_total>\r\n");
								valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- " + "]]></readonly_total>\r\n");
								valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " + "]]></external_total>\r\n");
								valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " + "]]></starter_total>\r\n");
								valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " + "]]></partner_total>\r\n");
								valueXmlString.append("<lic_amt protect = '1'><![CDATA[" + "0" + "]]></lic_amt>\r\n");
							}
						} 
						else if ("lic_users_add".equalsIgnoreCase(currentColumn.trim())) 
						{
							String licenseUsersAdd=checkNull(genericUtility.getColumnValue("lic_users_add", dom));
							String licenseUsersBefore=checkNull(genericUtility.getColumnValue("lic_users_before", dom));
							String enterprise=checkNull(genericUtility.getColumnValue("enterprise", dom));
							String userTypeLic=checkNull(genericUtility.getColumnValue("user_lic_type", dom));
							// eff_from is expected in the application date format, because it is
							// parsed with sdf further down.
							String effFrom=checkNull(genericUtility.getColumnValue("eff_from", dom));
							
							int licenseUserAfter=0;
							int usrCnt=0;
							String licenseUsersAfter="";
							
							// The actual user count is looked up before the added value is
							// checked, so it runs even when lic_users_add is blank.
							sql = "SELECT COUNT(*) AS CNT FROM USERS WHERE ENTERPRISE = ? AND USER_LIC_TYPE = ?";
							pstmt=conn.prepareStatement(sql);
							pstmt.setString(1,enterprise);
							pstmt.setString(2,userTypeLic);
							rs=pstmt.executeQuery();
							if(rs.next())
							{
								usrCnt=rs.getInt("CNT");
							}
							if(pstmt!=null)
							{
								pstmt.close(); pstmt=null;
							}
							if(rs!=null)
							{
								rs.close(); rs=null;
							}
							// A blank lic_users_add takes the else branch below, which writes zero
							// and empty values and no amount.
							if (licenseUsersAdd != null && licenseUsersAdd.trim().length() > 0) 
							{
								// Both values must be whole numbers: for lic_users_before "10" and
								// lic_users_add "5" the result is 15; an empty or non-numeric
								// lic_users_before throws NumberFormatException and ends in the
								// catch block.
								licenseUserAfter=Integer.parseInt(licenseUsersBefore)+Integer.parseInt(licenseUsersAdd);
								licenseUsersAfter=String.valueOf(licenseUserAfter);	
							}
							else
							{
								licenseUsersAfter="";
							}
							
							// Non-empty whenever lic_users_add was non-blank and parsed, since the
							// sum is always turned into a string.
							if(licenseUsersAfter!=null && licenseUsersAfter.trim().length() > 0)
							{
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ licenseUsersAfter + "]]></lic_users_after>\r\n");
								// In this branch the second number of each label is the form's
								// lic_users_before, not a fresh SUM query, so 7 users against a
								// before value of 10 read 7/10 even after users are added.
								if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("E"))
								{
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></enterprise_total>\r\n");
									}
									else
									{
										valueXmlString.append("<enterprise_total protect = '1'><![CDATA[" + "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");		
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("R"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA[" + "Total ReadOnly Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></readonly_total>\r\n");
									}
									else
									{
										valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									}
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("P"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></portal_total>\r\n");
									}
									else
									{
										valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									}
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:-0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("T"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></partner_total>\r\n");
									}
									else
									{
										valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");	
									}
								}
								else if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("X"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></external_total>\r\n");
									}
									else
									{
										valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									}
									valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								else if(userTypeLic!=null && userTypeLic.equalsIgnoreCase("S"))
								{
									valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- 0/0" + "]]></enterprise_total>\r\n");
									valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- 0/0" + "]]></portal_total>\r\n");
									valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- 0/0" + "]]></readonly_total>\r\n");
									valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- 0/0" + "]]></external_total>\r\n");
									if(licenseUsersBefore!=null)
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " +usrCnt+"/"+licenseUsersBefore+ "]]></starter_total>\r\n");
									}
									else
									{
										valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- 0/0" + "]]></starter_total>\r\n");
									}
									valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- 0/0" + "]]></partner_total>\r\n");
								}
								
								
								// The charge is read as an int, so a fractional CHRG_AMT would
								// lose its fraction; with no row for the type it stays 0 and the
								// amount below is 0.
								int chargeAmt=0;
								String validUpto="";
								// The charge is looked up per license type only; the enterprise
								// plays no part in it.
								sql="SELECT CHRG_AMT FROM USERTYPE_LIC_CHRGS WHERE USER_LIC_TYPE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,userTypeLic);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									chargeAmt=rs.getInt("CHRG_AMT");
									System.out.println("Charge Amount is::"+chargeAmt);
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								// The enterprise's license end date; no row or a NULL value leaves
								// validUpto empty, which leads to an empty, editable lic_amt.
								sql="SELECT LIC_VALID_UPTO AS VALID_UPTO FROM ENTERPRISE WHERE ENTERPRISE = ?";
								pstmt=conn.prepareStatement(sql);
								pstmt.setString(1,enterprise);
								rs=pstmt.executeQuery();
								if(rs.next())
								{
									validUpto=checkNull(rs.getString("VALID_UPTO"));
									System.out.println("Valid Upto is::"+validUpto);
								}
								if(pstmt!=null)
								{
									pstmt.close(); pstmt=null;
								}
								if(rs!=null)
								{
									rs.close(); rs=null;
								}
								
								System.out.println("Effective From date:["+effFrom+"] Valid Upto Date["+validUpto+"]");
								
								// eff_from is parsed with the application format, written out in
								// year-month-day form and parsed back, which leaves a Date at the
								// start of that calendar day; a value not in the application
								// format makes parse throw and ends in the catch block.
								Date effFromDate=sdf.parse(effFrom);
								String efFrom=sdf2.format(effFromDate);
								
								Date effFromDt=sdf2.parse(efFrom);
								// Month and year of eff_from select the month whose length divides
								// the charge, for example month 2 in a leap year gives 29 days.
								String monthNo=fMonth.format(effFromDt);
								String year=fYear.format(effFromDt);
								// The amount is computed only when the enterprise has an end date;
								// otherwise lic_amt is sent empty and unprotected for manual
								// entry.
								if (validUpto != null && validUpto.trim().length() > 0) 
								{
									// parse reads the leading year-month-day part and ignores any
									// text after it, such as a time portion in the stored value.
									Date validUptoDate=sdf2.parse(validUpto);
									
									// YearMonth handles month lengths and leap years, so the
									// divisor is 28, 29, 30 or 31 depending on eff_from.
									YearMonth yearMonth=YearMonth.of(Integer.parseInt(year), Integer.parseInt(monthNo));
									int daysInMonth = yearMonth.lengthOfMonth();
									System.out.println("Days in month are:"+daysInMonth);
									long diffInMillis=validUptoDate.getTime()-effFromDt.getTime();
									// Milliseconds are divided by 86,400,000 and the cast
									// truncates toward zero, so a gap of 10.5 days counts as 10;
									// an end date before eff_from gives a negative day count and
									// so a negative amount.
									int daysInBetween = (int) (diffInMillis / (1000 * 60 * 60 * 24));
 								    System.out.println("Days in between are:"+daysInBetween);
 								    // The cast makes the division floating point: a charge of 310
 								    // in a 31-day month over 10 days for 3 added users gives 310 /
 								    // 31 * 10 * 3 = 300.0, and a charge of 100 in a 30-day month
 								    // over 7 days for 1 user gives 23.33. Without the cast, 100 /
 								    // 30 would first truncate to 3.
 								    double finalAmt=(double) chargeAmt / daysInMonth * daysInBetween * Integer.parseInt(licenseUsersAdd);
 								    System.out.println("Amount for one month is:"+finalAmt);
 								    // Math.round rounds half up to the nearest whole unit, so
 								    // 23.33 becomes 23 and 23.5 becomes 24.
 								    long licAmt=Math.round(finalAmt);
 								    valueXmlString.append("<lic_amt protect = '1'><![CDATA[" + licAmt + "]]></lic_amt>\r\n");
								}
								else
								{
									valueXmlString.append("<lic_amt><![CDATA["	+ "" + "]]></lic_amt>\r\n");
								}
							}
							else
							{
								// A blank lic_users_add resets lic_users_after and lic_amt to 0
								// and strips the numbers from the total labels.
								valueXmlString.append("<lic_users_after protect='1'><![CDATA["	+ "0" + "]]></lic_users_after>\r\n");
								valueXmlString.append("<enterprise_total protect = '1'><![CDATA["+ "Total Enterprise Users:- " + "]]></enterprise_total>\r\n");
								valueXmlString.append("<portal_total protect = '1'><![CDATA["+ "Total Portal/SFA/ESS Users:- " + "]]></portal_total>\r\n");
								valueXmlString.append("<readonly_total protect = '1'><![CDATA["+ "Total ReadOnly Users:- " + "]]></readonly_total>\r\n");
								valueXmlString.append("<external_total protect = '1'><![CDATA["+ "Total External Access Users:- " + "]]></external_total>\r\n");
								valueXmlString.append("<starter_total protect = '1'><![CDATA["+ "Total Starter Users:- " + "]]></starter_total>\r\n");
								valueXmlString.append("<partner_total protect = '1'><![CDATA["+ "Total Partner Access Users:- " + "]]></partner_total>\r\n");
								valueXmlString.append("<lic_amt protect = '1'><![CDATA[" + "0" + "]]></lic_amt>\r\n");
							}
						} 
						
						// Detail1 is closed for every form-1 reply, including the case of an
						// unmatched column, which yields an empty Detail1.
						valueXmlString.append("</Detail1>\r\n");
					break;
			}
			// The Root element is closed after the switch, so a form number other than 1 still
			// yields a header-only reply.
			valueXmlString.append("</Root>\r\n");

		}
		    catch(Exception e)
		    {
			   // Exceptions are only logged here; nothing is added to the reply to mark the
			   // failure.
			   System.out.println("Exception :EnterPriseUserLicenseAdd :itemChanged(Document,String):" + e.getMessage() + ":");
			   e.printStackTrace();
		    }
		    
		    finally
			{
				// Closes the connection and any statement or result set still open after an
				// exception; on the normal path each statement has already been closed and nulled
				// right after its query.
				try
				{
					if(conn!=null)
					{
						conn.close();conn=null;
					}
					if(rs!=null)
					{
						rs.close();rs=null;
					}
					if(pstmt!=null)
					{
						pstmt.close();pstmt=null;
					}
				}
				catch(Exception e)
				{
					System.out.println("Exception :EnterPriseUserLicenseAdd :Exception in SQL"+e.getMessage()+":");
					e.printStackTrace();
				}
			}
		// The reply is returned as a string built from the buffer as it stood when processing
		// ended.
		return valueXmlString.toString();
		}
	/**
	 * Turns null into an empty string and trims everything else, so "  ABC " becomes "ABC";
	 * callers can therefore test length and call string methods without a null check.
	 */
	private String checkNull(String input) {
		if (input == null) {
			input = "";
		} else {
			input = input.trim();
		}
		return input;
	}
}
