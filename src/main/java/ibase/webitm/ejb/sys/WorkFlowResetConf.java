/*
 * Confirms a workflow reset transaction by moving a document's live workflow records into matching
 * reset tables and then deleting the originals. The four-argument confirm reads ref_ser and ref_id
 * from the workflow_reset row, then handles wf_prc_status, wf_prc_data and obj_sign_trans in that
 * order. Each section copies every matching row with its own id from generateTranId, runs the
 * insert batch and deletes the source rows. The two-argument-less confirm opens the connection,
 * delegates, commits only when the returned message contains "Successfully", rolls back otherwise,
 * and closes. All inserts, deletes and id generation share that one connection, so they commit or
 * roll back together.
 */
package ibase.webitm.ejb.sys;

import ibase.utility.BaseLogger;
import ibase.utility.CommonConstants;
import ibase.utility.E12GenericUtility;
import ibase.webitm.ejb.ActionHandlerEJB;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.ejb.dis.DistCommon;
import ibase.webitm.ejb.fin.FinCommon;
import ibase.webitm.utility.ITMException;
import ibase.webitm.utility.TransIDGenerator;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.sql.CLOB;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Action handler for the reset confirmation. Its helper fields are created once per instance and
 * shared by every call.
 */
public class WorkFlowResetConf extends ActionHandlerEJB implements WorkFlowResetConfLocal, WorkFlowResetConfRemote{

	FinCommon finCommon = new FinCommon();
	DistCommon distCommon = new DistCommon();
	/**
	 * Used by confirm to read the login code from the extra parameters and to parse and serialize
	 * the XML columns; generateTranId uses its own local instance.
	 */
	E12GenericUtility genericUtility = new E12GenericUtility();
	/**
	 * Turns message codes such as the ones returned by confirm into message text, using the
	 * caller's connection.
	 */
	ITMDBAccessEJB itmDBAccessEJB = new ITMDBAccessEJB();
	String errCode = "";
	/**
	 * Entry point that owns the connection. The commit decision rests on the text of the returned
	 * message, not on a status flag.
	 */
	public String confirm(String tranID, String xtraParams, String forcedFlag)
			throws RemoteException, ITMException 
			{
				BaseLogger.log("3",getUserInfo(),null,"----------------confirmed1 method ---through button-----");
				String retString = "";
				Connection conn = null;
				try
				{
					conn = getConnection();
					retString = confirm(tranID,xtraParams,forcedFlag,conn);
					BaseLogger.log("3",getUserInfo(),null,"----------------confirmed1 @@-----" + retString);
				}
				catch (Exception exception) 
				{
					// If the rollback itself fails, that failure is wrapped and thrown in place of
					// the original exception.
					try 
					{
						conn.rollback();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						throw new ITMException(e);
					}
					BaseLogger.log("3",getUserInfo(),null,"Exception in [ Confirmation] confirm "+ exception.getMessage());
					exception.printStackTrace();
					throw new ITMException(exception);
				}
				finally
				{

					try 
					{
						// An empty result, which the inner confirm returns when the tran id is
						// blank, leads to neither commit nor rollback; the connection is only
						// closed.
						if(retString != null && retString.trim().length()>0)
						{
							// Success is decided by a substring match on the message text, so a
							// message whose wording lacks "Successfully" causes a rollback.
							if(retString.indexOf("Successfully") > -1)
							{
								BaseLogger.log("3",getUserInfo(),null,"Transaction commited111.............from BalTransferConf");
								conn.commit();
							}
							else 
							{
								BaseLogger.log("3",getUserInfo(),null,"CONNECTION Rollbacking......................................");
								conn.rollback();
								BaseLogger.log("3",getUserInfo(),null,"CONNECTION Rollback......................................");
							}
						}
						if(conn != null && !conn.isClosed()) 
						{
							conn.close();
							conn = null;
						}

					} catch (Exception ef) {
						BaseLogger.log("3",getUserInfo(),null,ef.getMessage());
						ef.printStackTrace();
						throw new ITMException(ef);
					}
				}
				return retString;
			}



	/**
	 * Does the reset on a caller-supplied connection and leaves commit to the caller. It returns a
	 * message string, or the generator's text when id generation reports an error. Rows are copied
	 * before they are deleted, so a failure between the two steps must be undone by the caller's
	 * rollback.
	 */
	public String confirm(String tranId, String xtraParams, String forcedFlag, Connection conn)
			throws RemoteException, ITMException {

		BaseLogger.log("3",getUserInfo(),null,"----------------confirmed method ( confirm2)---- with Connection-----");
		String sql = "";
		String confirm = "";
		String loginCode = "";
		String refSer = "";
		String refId = "";
		String tranIdPD = "";
		String xmlString = "";
		String errString = "";
		int cnt = 0;
		Timestamp currentdate = null;
		String errCode = "";
		HashMap dom = new HashMap();
		HashMap dtlEditMap = null;
		int counter = 0;
		ArrayList colNametmp = new ArrayList();
		SQLXML rssData = null;
		PreparedStatement pstmtHdr = null;
		PreparedStatement pstmtDtl = null;
		PreparedStatement pstmtDtl2 = null;
		ResultSet rs = null;
		try
		{
			System.out.println("@@@Transaction id" + tranId);
			currentdate = new Timestamp(System.currentTimeMillis());
			// The approver code written to workflow_reset at the end comes from the loginCode
			// entry of the extra parameters.
			loginCode =  genericUtility.getValueFromXTRA_PARAMS(xtraParams,"loginCode");
			// A blank tran id skips all work, and the method falls through to return an empty
			// string.
			if (tranId != null && tranId.trim().length() > 0) 
			{

				//workflow_reset
				sql = "select ref_ser,ref_id from workflow_reset where tran_id = ? ";
				pstmtHdr = conn.prepareStatement(sql);
				pstmtHdr.setString(1, tranId);
				rs = pstmtHdr.executeQuery();
				// Only the first matching row is used. With no row, refSer and refId stay empty
				// and the NOWFDATA branch below is taken.
				if(rs.next())
				{
					refSer = rs.getString("ref_ser");
					refId = rs.getString("ref_id");
				}
				rs.close(); rs=null;
				pstmtHdr.close(); pstmtHdr = null;
				if(refSer != null && refSer.trim().length() > 0 && refId != null && refId.trim().length() > 0)
				{

					//1)wf_prc_status_reset
					cnt  = 0;
					// The count is read first so that the reset insert statement is prepared only
					// when there are rows to copy.
					sql = "select count(*) from wf_prc_status where ref_ser = ? and ref_id = ? ";
					pstmtHdr = conn.prepareStatement(sql);
					pstmtHdr.setString(1, refSer);
					pstmtHdr.setString(2, refId);
					rs = pstmtHdr.executeQuery();
					if(rs.next())
					{
						cnt = rs.getInt(1);
					}
					rs.close(); rs=null;
					pstmtHdr.close(); pstmtHdr = null;
					if(cnt>0)
					{

						//wf_prc_status
						String sqlprcstatus="Insert into wf_prc_status_reset (TRAN_ID,PROCESS_ID,INSTANCE_ID,ACTIVITY_ID,PROCESS_STATUS,STATUS_DATE,ROLE_CODE__INIT,ENTITY_CODE__INIT,ROLE_CODE__PERF,ENTITY_CODE__PERF,ROLE_CODE__PERF_ACT,ENTITY_CODE__PERF_ACT,ENTITY_TYPE__PERF_ACT,OBJ_NAME,REF_SER,REF_ID,STATUS_REMARKS,SEQ_ID,PREVIOUS_ACTIVITY,ERR_STATUS,EVAL_DETAIL,WF_ABORT,RETRY_COUNTER,ACT_START_DATE,ACTIVITY_DESCR,ACT_END_DATE,PROCESS_BUSY,ACTION_INFO) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						pstmtDtl = conn.prepareStatement(sqlprcstatus);
						System.out.println("@@@ sql query status"+sqlprcstatus);
						sql = "select * from wf_prc_status where ref_ser = ? and ref_id = ? ";
						pstmtHdr = conn.prepareStatement(sql);
						pstmtHdr.setString(1, refSer);
						pstmtHdr.setString(2, refId);
						rs = pstmtHdr.executeQuery();
						while(rs.next())
						{
							// Every copied row gets a fresh id from the w_workflow_reset setup,
							// with refSer as the series. Any result containing "ERROR" aborts the
							// whole confirm with that text before the batch is executed.
							tranIdPD =generateTranId("w_workflow_reset", refSer,refId,conn);
							if(tranIdPD.indexOf("ERROR") > -1 )
							{
								return tranIdPD ;
							}
							System.out.println("@@@Transaction generated id" + tranIdPD);
							// Column-for-column copy. Only position 1 differs from the source: it
							// holds the new reset id instead of a source value.
							pstmtDtl.setString(1, tranIdPD);
							pstmtDtl.setString(2, rs.getString("PROCESS_ID"));
							pstmtDtl.setString(3, rs.getString("INSTANCE_ID"));
							pstmtDtl.setString(4, rs.getString("ACTIVITY_ID"));
							pstmtDtl.setString(5, rs.getString("PROCESS_STATUS"));
							pstmtDtl.setTimestamp(6, rs.getTimestamp("STATUS_DATE"));
							pstmtDtl.setString(7, rs.getString("ROLE_CODE__INIT"));
							pstmtDtl.setString(8, rs.getString("ENTITY_CODE__INIT"));
							pstmtDtl.setString(9, rs.getString("ROLE_CODE__PERF"));
							pstmtDtl.setString(10, rs.getString("ENTITY_CODE__PERF"));
							pstmtDtl.setString(11, rs.getString("ROLE_CODE__PERF_ACT"));
							pstmtDtl.setString(12, rs.getString("ENTITY_CODE__PERF_ACT"));
							pstmtDtl.setString(13, rs.getString("ENTITY_TYPE__PERF_ACT"));
							pstmtDtl.setString(14, rs.getString("OBJ_NAME"));
							pstmtDtl.setString(15, rs.getString("REF_SER"));
							pstmtDtl.setString(16, rs.getString("REF_ID"));
							pstmtDtl.setString(17, rs.getString("STATUS_REMARKS"));
							pstmtDtl.setString(18, rs.getString("SEQ_ID"));
							pstmtDtl.setString(19, rs.getString("PREVIOUS_ACTIVITY"));
							pstmtDtl.setString(20, rs.getString("ERR_STATUS"));
							pstmtDtl.setString(21, rs.getString("EVAL_DETAIL"));
							pstmtDtl.setString(22, rs.getString("WF_ABORT"));
							pstmtDtl.setString(23, rs.getString("RETRY_COUNTER"));
							pstmtDtl.setTimestamp(24, rs.getTimestamp("ACT_START_DATE"));
							pstmtDtl.setString(25, rs.getString("ACTIVITY_DESCR"));
							pstmtDtl.setTimestamp(26,rs.getTimestamp("ACT_END_DATE"));
							pstmtDtl.setString(27, rs.getString("PROCESS_BUSY"));
							pstmtDtl.setString(28, rs.getString("ACTION_INFO"));
							pstmtDtl.addBatch();
							// Clears the bound values so that no column from one row carries into
							// the next batched row.
							pstmtDtl.clearParameters();
							counter++;
						}
						// executeBatch returns one entry per queued row. For example, three status
						// rows give a length of 3 and leave counter at 3.
						int[] updcount = pstmtDtl.executeBatch();
						BaseLogger.log("3",getUserInfo(),null,"Data insert wf_prc_data count ["+updcount.length+"]");
						pstmtDtl.close(); pstmtDtl = null;
						// The length counts queued rows, so the delete runs whenever at least one
						// row was copied. It then raises counter once more, from 3 to 4 in the
						// example above.
						if (updcount.length>0)
						{
							sql = "";
							sql = "Delete from  wf_prc_status where ref_ser = ? and ref_id = ? ";
							pstmtHdr = conn.prepareStatement(sql);
							pstmtHdr.setString(1, refSer);
							pstmtHdr.setString(2, refId);
							int i = pstmtHdr.executeUpdate();
							BaseLogger.log("3",getUserInfo(),null,"wf_prc_status deleted Successfully@@@@@@@@@@@@@@@@@@@" + i);
							pstmtHdr.close(); pstmtHdr = null;
							counter++;
						}
					}
					//2)wf_prc_data_reset
					cnt  = 0;
					sql = "select count(*) from wf_prc_data where ref_ser = ? and ref_id = ? ";
					pstmtHdr = conn.prepareStatement(sql);
					pstmtHdr.setString(1, refSer);
					pstmtHdr.setString(2, refId);
					rs = pstmtHdr.executeQuery();
					if(rs.next())
					{
						cnt = rs.getInt(1);
					}
					rs.close(); rs=null;
					pstmtHdr.close(); pstmtHdr = null;
					if(cnt>0)
					{
						// Two insert forms are prepared. This one fills the XMLType column; the
						// second, below, leaves it out and is used for edit-flag rows.
						String sqlprcdata="Insert into wf_prc_data_reset (TRAN_ID,PROCESS_ID,INSTANCE_ID,ARGUMENT_ID,ARGUMENT_VALUE,REF_SER,REF_ID,ARGUMENT_VALUE_XML) values (?,?,?,?,?,?,?,XMLType(?))";
						pstmtDtl = conn.prepareStatement(sqlprcdata);
						System.out.println("@@@ sql qyery data "+sqlprcdata);
						String sqlprcdata2="Insert into wf_prc_data_reset (TRAN_ID,PROCESS_ID,INSTANCE_ID,ARGUMENT_ID,ARGUMENT_VALUE,REF_SER,REF_ID) values (?,?,?,?,?,?,?)";
						pstmtDtl2 = conn.prepareStatement(sqlprcdata2);
						System.out.println("@@@ sql qyery data "+sqlprcdata2);
						// getClobval() returns the XMLType column as a CLOB so that it can be read
						// as a string through getString below.
						sql = "select  wfc.PROCESS_ID,wfc.INSTANCE_ID,wfc.ARGUMENT_ID,wfc.ARGUMENT_VALUE,wfc.REF_SER,wfc.REF_ID, "
								+ "wfc.ARGUMENT_VALUE_XML.getClobval() "
								+ "AS ARGUMENT_VALUE_XML from wf_prc_data wfc where wfc.ref_ser = ? and wfc.ref_id = ?";
						pstmtHdr = conn.prepareStatement(sql);
						pstmtHdr.setString(1, refSer.trim());
						pstmtHdr.setString(2, refId.trim());

						rs = pstmtHdr.executeQuery();
						System.out.println("@@@wf_prc_data_reset");
						while(rs.next())
						{
							String argumentId = rs.getString("ARGUMENT_ID");
							BaseLogger.log("3",getUserInfo(),null,"argumentId--------["+argumentId+"]");
							// The id is generated before the argument check. Rows whose argument
							// id matches neither branch still use up an id and still raise
							// counter, but they are not copied.
							tranIdPD =generateTranId("w_workflow_reset", refSer,refId,conn);
							if(tranIdPD.indexOf("ERROR") > -1 )
							{
								return tranIdPD ;
							}
							BaseLogger.log("3",getUserInfo(),null,"tranIdPD--------["+tranIdPD+"]");
							// The match ignores case. Such rows copy ARGUMENT_VALUE as a Blob and
							// rebuild the XML column from the source text.
							if(argumentId.equalsIgnoreCase("$XML_DATA_ALL"))
							{
								pstmtDtl.setString(1, tranIdPD);
								pstmtDtl.setString(2, rs.getString("PROCESS_ID"));
								pstmtDtl.setString(3, rs.getString("INSTANCE_ID"));
								pstmtDtl.setString(4, rs.getString("ARGUMENT_ID"));
								pstmtDtl.setBlob(5, rs.getBlob("ARGUMENT_VALUE"));
								pstmtDtl.setString(6, rs.getString("REF_SER"));
								pstmtDtl.setString(7, rs.getString("REF_ID"));
								Element docElement = null;
								String xmlstring = rs.getString("ARGUMENT_VALUE_XML");
								// The XML is parsed and its root element serialized again, and
								// that text is what gets stored. A parse result of null leaves
								// docElement null for serializeDom.
								Document xmlDataDom = genericUtility.parseString(xmlstring);
								if (xmlDataDom != null)
									docElement = xmlDataDom.getDocumentElement();	
								BaseLogger.log("3",getUserInfo(),null,"Data insert xmlstring ["+xmlstring+"]");
								BaseLogger.log("3",getUserInfo(),null,"Data insert dataDom ["+xmlDataDom+"]");
								String argumentValue = genericUtility.serializeDom(docElement, true);
								// A temporary Oracle CLOB of session duration holds the serialized
								// text, and the XMLType(?) placeholder converts it on insert.
								CLOB xmlData = CLOB.createTemporary(conn.getMetaData().getConnection(), true, CLOB.DURATION_SESSION);
								xmlData.putString(1, argumentValue);
								BaseLogger.log("3",getUserInfo(),null,"Data insert xmlData ["+xmlData+"]");
								pstmtDtl.setClob(8,xmlData);
								pstmtDtl.addBatch();
								pstmtDtl.clearParameters();

							}
							// Edit-flag rows go through the second statement, which has no XML
							// column.
							if (argumentId.equalsIgnoreCase("$EDIT_FLAG")) {
								pstmtDtl2.setString(1, tranIdPD);
								pstmtDtl2.setString(2, rs.getString("PROCESS_ID"));
								pstmtDtl2.setString(3, rs.getString("INSTANCE_ID"));
								pstmtDtl2.setString(4, rs.getString("ARGUMENT_ID"));
								pstmtDtl2.setBlob(5, rs.getBlob("ARGUMENT_VALUE"));
								pstmtDtl2.setString(6, rs.getString("REF_SER"));
								pstmtDtl2.setString(7, rs.getString("REF_ID"));
							
								pstmtDtl2.addBatch();
								pstmtDtl2.clearParameters();
							}
							// counter rises once per row read in this section, whether or not the
							// row was queued in either batch.
							counter++;

						}
						// Both batches run even when one of them is empty; an empty batch returns
						// a zero-length array.
						int[] updcount2 = pstmtDtl.executeBatch();
						int[] updcount3 = pstmtDtl2.executeBatch();
						BaseLogger.log("3",getUserInfo(),null,"Data insert wf_prc_data count ["+updcount2.length+"]");
						BaseLogger.log("3",getUserInfo(),null,"Data insert wf_prc_data count ["+updcount3.length+"]");
						pstmtDtl.close(); pstmtDtl = null;
						pstmtDtl2.close(); pstmtDtl2 = null;
						// The live wf_prc_data rows are deleted once either batch has copied rows.
						if (updcount2.length>0 || updcount3.length>0)
						{
							sql = "";
							sql = "Delete from  wf_prc_data where ref_ser = ? and ref_id = ? ";
							pstmtHdr = conn.prepareStatement(sql);
							pstmtHdr.setString(1, refSer);
							pstmtHdr.setString(2, refId);
							int i = pstmtHdr.executeUpdate();
							BaseLogger.log("3",getUserInfo(),null,"wf_prc_data deleted Successfully@@@@@@@@@@@@@@@@@@@" + i);
							pstmtHdr.close(); pstmtHdr = null;
							counter++;
						}
					}

					//3)obj_sign_trans

					cnt  = 0;
					sql = "select count(*) from obj_sign_trans where ref_ser = ? and ref_id = ? ";
					pstmtHdr = conn.prepareStatement(sql);
					pstmtHdr.setString(1, refSer);
					pstmtHdr.setString(2, refId);
					rs = pstmtHdr.executeQuery();
					if(rs.next())
					{
						cnt = rs.getInt(1);
					}
					rs.close(); rs=null;
					pstmtHdr.close(); pstmtHdr = null;
					if(cnt>0)
					{
						// The 29th placeholder wraps the CLOB in XMLType, as in the data section;
						// all other values are copied as read.
						String sqlprcobj="Insert into obj_sign_trans_reset (TRAN_ID,REF_SER,REF_ID,LINE_NO,SIGN_FOR,ROLE_CODE__SIGN,SIGN_DATE,USER_ID__SIGN,"
								+ "SIGN_REMARKS,CERT_NO,SIGN_STATUS,TITLE,EMP_CODE,CREATE_DATE,TRANS_INFO,ROLE_TYPE,ROLE_ENTITY,ENTITY_CODE,PRC_INST__WF,MSG_FRM_FNAME,CONTEXT_1,CONTEXT_2,CONTEXT_3,RIGHTS_CHAR_SIGN,USER_INPUT,OBJ_NAME,RE_AUTH_OPT,SIGN_REASON,TRANS_INFO_XML) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,XMLType(?))";
						pstmtDtl = conn.prepareStatement(sqlprcobj);
						System.out.println("@@@ sql qyery data "+sqlprcobj);
						sql = "select ost.REF_SER,ost.REF_ID,ost.LINE_NO,ost.SIGN_FOR,ost.ROLE_CODE__SIGN,ost.SIGN_DATE,ost.USER_ID__SIGN,ost.SIGN_REMARKS,"
								+ "ost.CERT_NO,ost.SIGN_STATUS,ost.TITLE,ost.EMP_CODE,ost.CREATE_DATE,ost.TRANS_INFO,ost.ROLE_TYPE,ost.ROLE_ENTITY,ost.ENTITY_CODE,"
								+ "ost.PRC_INST__WF,ost.MSG_FRM_FNAME,ost.CONTEXT_1,ost.CONTEXT_2,ost.CONTEXT_3,ost.RIGHTS_CHAR_SIGN,"
								+ "ost.USER_INPUT,ost.OBJ_NAME,ost.RE_AUTH_OPT,ost.SIGN_REASON,ost.TRANS_INFO_XML.getClobval() "
								+ "AS TRANS_INFO_XML from obj_sign_trans ost where ref_ser = ? and ref_id = ? ";
						pstmtHdr = conn.prepareStatement(sql);
						pstmtHdr.setString(1, refSer);
						pstmtHdr.setString(2, refId);
						rs = pstmtHdr.executeQuery();
						while(rs.next())
						{
							// As in the other sections, one new id is taken per signature row, and
							// an error text aborts the confirm.
							tranIdPD =generateTranId("w_workflow_reset", refSer,refId,conn);
							if(tranIdPD.indexOf("ERROR") > -1 )
							{
								return tranIdPD ;
							}
							BaseLogger.log("3",getUserInfo(),null,"tranIdPD--------["+tranIdPD+"]");
							pstmtDtl.setString(1, tranIdPD);
							pstmtDtl.setString(2, rs.getString("REF_SER"));
							pstmtDtl.setString(3, rs.getString("REF_ID"));
							pstmtDtl.setString(4, rs.getString("LINE_NO"));
							pstmtDtl.setString(5, rs.getString("SIGN_FOR"));
							pstmtDtl.setString(6, rs.getString("ROLE_CODE__SIGN"));
							pstmtDtl.setTimestamp(7, rs.getTimestamp("SIGN_DATE"));
							pstmtDtl.setString(8, rs.getString("USER_ID__SIGN"));
							pstmtDtl.setString(9, rs.getString("SIGN_REMARKS"));
							pstmtDtl.setString(10, rs.getString("CERT_NO"));
							pstmtDtl.setString(11, rs.getString("SIGN_STATUS"));
							pstmtDtl.setString(12, rs.getString("TITLE"));
							pstmtDtl.setString(13, rs.getString("EMP_CODE"));
							pstmtDtl.setTimestamp(14, rs.getTimestamp("CREATE_DATE"));
							// TRANS_INFO is moved as a Blob rather than as text.
							pstmtDtl.setBlob(15, rs.getBlob("TRANS_INFO"));
							pstmtDtl.setString(16, rs.getString("ROLE_TYPE"));
							pstmtDtl.setString(17, rs.getString("ROLE_ENTITY"));
							pstmtDtl.setString(18, rs.getString("ENTITY_CODE"));
							pstmtDtl.setString(19, rs.getString("PRC_INST__WF"));
							pstmtDtl.setString(20, rs.getString("MSG_FRM_FNAME"));
							pstmtDtl.setString(21, rs.getString("CONTEXT_1"));
							pstmtDtl.setString(22, rs.getString("CONTEXT_2"));
							pstmtDtl.setString(23, rs.getString("CONTEXT_3"));
							pstmtDtl.setString(24, rs.getString("RIGHTS_CHAR_SIGN"));
							pstmtDtl.setString(25, rs.getString("USER_INPUT"));
							pstmtDtl.setString(26, rs.getString("OBJ_NAME"));
							pstmtDtl.setString(27, rs.getString("RE_AUTH_OPT"));
							pstmtDtl.setString(28, rs.getString("SIGN_REASON"));







							// TRANS_INFO_XML goes through the same parse, serialize and
							// temporary-CLOB steps as ARGUMENT_VALUE_XML above.
							String xmlstring = rs.getString("TRANS_INFO_XML");
							System.out.println("@@@XMLTYPe idxmlstring"+xmlstring);
							Element docElement = null;
							Document xmlDataDom = genericUtility.parseString(xmlstring);
							if (xmlDataDom != null)
								docElement = xmlDataDom.getDocumentElement();	
							BaseLogger.log("3",getUserInfo(),null,"Data insert xmlstring ["+xmlstring+"]");
							BaseLogger.log("3",getUserInfo(),null,"Data insert dataDom ["+xmlDataDom+"]");
							String argumentValue = genericUtility.serializeDom(docElement, true);
							CLOB xmlData = CLOB.createTemporary(conn.getMetaData().getConnection(), true, CLOB.DURATION_SESSION);
							xmlData.putString(1, argumentValue);
							BaseLogger.log("3",getUserInfo(),null,"Data insert xmlData ["+xmlData+"]");
							pstmtDtl.setClob(29,xmlData);
							pstmtDtl.addBatch();
							pstmtDtl.clearParameters();
							counter++;
						}
						// One count per queued signature row; any positive length triggers the
						// delete below and one more counter step.
						int[] updcount3 = pstmtDtl.executeBatch();
						BaseLogger.log("3",getUserInfo(),null,"Data insert wf_prc_data count ["+updcount3.length+"]");
						pstmtDtl.close(); pstmtDtl = null;
						if (updcount3.length>0)
						{
							sql = "";
							sql = "Delete from  obj_sign_trans where ref_ser = ? and ref_id = ? ";
							pstmtHdr = conn.prepareStatement(sql);
							pstmtHdr.setString(1, refSer);
							pstmtHdr.setString(2, refId);
							int i = pstmtHdr.executeUpdate();
							BaseLogger.log("3",getUserInfo(),null,"obj_sign_trans deleted Successfully@@@@@@@@@@@@@@@@@@@" + i);
							pstmtHdr.close(); pstmtHdr = null;
							counter++;
						}
					}

					System.out.println("@@@counter "+counter);

					// counter is zero only when none of the three tables had rows for this
					// reference. For example, with no status, data or signature rows, the
					// WFRSETFAIL message is returned and the caller rolls back.
					if(counter > 0 )
					{
						//udpate only for parent
						sql = "UPDATE workflow_reset set confirmed = 'Y' ,conf_date = ?, emp_code__aprv= ? where ref_ser = ? and ref_id = ?";
						pstmtHdr = conn.prepareStatement(sql);
						pstmtHdr.setTimestamp(1, currentdate);
						pstmtHdr.setString(2, loginCode);
						pstmtHdr.setString(3, refSer);
						pstmtHdr.setString(4, refId);
						pstmtHdr.executeUpdate();
						pstmtHdr.close();pstmtHdr = null;

						// The code is resolved to message text. The two-argument caller commits
						// only if that text contains "Successfully".
						errCode = "VTRESTSC";
						errString = itmDBAccessEJB.getErrorString("", errCode, "", "", conn);
						return errString;
					}
					else
					{
						errCode = "WFRSETFAIL";
						errString = itmDBAccessEJB.getErrorString("", errCode, "", "", conn);
						return errString;
					}
				}
				else
				{
					// Reached when the workflow_reset row is missing or has a blank ref_ser or
					// ref_id; nothing has been changed at that point.
					errCode = "NOWFDATA";
					errString = itmDBAccessEJB.getErrorString("", errCode, "", "", conn);
					return errString;
				}
			} // tran id

		}

		catch (Exception e)
		{
			// Rolls back any failure on the shared connection, ignores errors from the rollback,
			// and rethrows the failure wrapped in ITMException.
			try 
			{
				conn.rollback();
			} catch (Exception e1) {}

			e.printStackTrace();
			BaseLogger.log("3",getUserInfo(),null,"Exception ::" +e.getMessage());
			throw new ITMException(e);
		}
		finally
		{
			// Closes whatever an early return or an exception left open, for example the reader
			// and the insert statement when an id error returns from inside a loop.
			try {
				if(rs != null)
				{
					rs.close(); rs=null;
				}
				if(pstmtHdr != null)
				{
					pstmtHdr.close(); pstmtHdr = null;
				}
				if(pstmtDtl != null)
				{
					pstmtDtl.close(); pstmtDtl = null;
				}
				if(pstmtDtl2 != null)
				{
					pstmtDtl2.close(); pstmtDtl2 = null;
				}
			} catch (Exception ef) {
				BaseLogger.log("3",getUserInfo(),null,ef.getMessage());
				ef.printStackTrace();
				throw new ITMException(ef);
			}

		}
		// Reached only when the tran id was blank, so the value here is still the empty string.
		return errString;
	}

	/**
	 * Builds one transaction id. It looks up the key string for the window name in TRANSETUP,
	 * falls back to the GENERAL row, and passes a small XML with the reference and today's date to
	 * TransIDGenerator. It uses tranSer as the series.
	 */
	public String generateTranId(String windowName, String tranSer, String refId, Connection con) throws ITMException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String selSql = "", tranId = "", keyString = "";
		String xmlValues = "";
		Timestamp currDate = null;
		E12GenericUtility genericUtility = new E12GenericUtility();
		try
		{
			// The date goes into the XML in the application's date format, so the generator can
			// use it when building the id.
			SimpleDateFormat sdfAppl = new SimpleDateFormat(genericUtility.getApplDateFormat());
			currDate = new Timestamp(System.currentTimeMillis());
			String currDateStr = sdfAppl.format(currDate);

			selSql = "SELECT KEY_STRING FROM TRANSETUP WHERE TRAN_WINDOW = ? ";
			pstmt = con.prepareStatement(selSql);
			pstmt.setString(1,windowName);
			rs = pstmt.executeQuery();
			// Each branch closes its reader and statement right away, so the fallback query can
			// reuse the same variables.
			if(rs.next())
			{
				keyString = rs.getString("KEY_STRING");
				rs.close(); rs=null;
				pstmt.close(); pstmt = null;
			}
			else
			{
				rs.close(); rs=null;
				pstmt.close(); pstmt = null;
				// Fallback when the window has no row. If GENERAL is missing too, keyString stays
				// empty and is passed to the generator as it is.
				selSql = "SELECT KEY_STRING FROM TRANSETUP WHERE TRAN_WINDOW = 'GENERAL' ";
				pstmt = con.prepareStatement(selSql);
				rs = pstmt.executeQuery();
				if(rs.next())
				{
					keyString = rs.getString("KEY_STRING");
					rs.close(); rs=null;
					pstmt.close(); pstmt = null;
				}
			}
			BaseLogger.log("3",getUserInfo(),null,"keyString :"+keyString);

			BaseLogger.log("3",getUserInfo(),null,"tranSer :"+tranSer);

			// tran_id is left empty for the generator to fill; only ref_id and tran_date carry
			// values.
			xmlValues = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root>" ;
			xmlValues += "<Header></Header>"  ;
			xmlValues += "<Detail1>" ;
			xmlValues += "<tran_id></tran_id>" ;
			xmlValues += "<ref_id>"+refId+"</ref_id>" ;
			xmlValues += "<tran_date>"+currDateStr+"</tran_date>" ;
			xmlValues += "</Detail1></Root>" ;
			BaseLogger.log("3",getUserInfo(),null,"xmlValues  :["+xmlValues+"]");
			TransIDGenerator tg = new TransIDGenerator(xmlValues, "BASE", CommonConstants.DB_NAME);
			// The generator runs on the caller's connection, so any state it changes takes part in
			// the caller's commit or rollback.
			tranId = tg.generateTranSeqID(tranSer, "tran_id", keyString, con);

			BaseLogger.log("3",getUserInfo(),null,"tranId NEWLY WT SITECODE & DATE :"+tranId);
		}
		catch(SQLException ex)
		{
			BaseLogger.log("3",getUserInfo(),null,"Exception :generateTranId:"+selSql+ex.getMessage()+":");
                        ex.printStackTrace();
			throw new ITMException(ex);
		}
		catch (Exception e)
		{
			BaseLogger.log("3",getUserInfo(),null,"Exception :generateTranId:"+e.getMessage()+":");
                        e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			// Cleanup failures are ignored so that they cannot hide the id or an exception already
			// thrown.
			try
			{
				if(rs != null)
				{
					rs.close(); rs=null;
				}
				if(pstmt != null)
				{
					pstmt.close(); pstmt = null;
				}
				genericUtility = null;
			}
			catch(Exception e)
			{}
		}
		return tranId;
	}


	/**
	 * Returns an empty string for null or for the literal text "null"; any other input is returned
	 * unchanged, without trimming.
	 */
	private String checkNull(String input)
	{
		if (input == null || "null".equals(input))
		{
			input = "";
		}
		return input;
	}


}
