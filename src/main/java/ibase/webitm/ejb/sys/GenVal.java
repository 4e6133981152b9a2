/*
 * Runs table-driven validation over a form's XML data. Rules are read from GENMST by module,
 * action and form number. Each rule is filtered by GENMST_APPL scope rows against the user's
 * country, enterprise or industry, then applied to values taken from the DOM's Detail<n> elements.
 * Each rule's VAL_TYPE selects a check: query result, numeric range, master code, lookup, pattern
 * or attachment. A failure becomes a trace string that is split into a map and added to errList.
 * After the module's rules, the rules of module X run once more through the same path. The helpers
 * share state through the fields flag, rowCtr, isFromButton, the focused row and the log file.
 */
package ibase.webitm.ejb.sys;

import ibase.ejb.CommonDBAccessEJB;
import ibase.system.config.ConnDriver;
import ibase.utility.CommonConstants;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ITMDBAccessEJB;
import ibase.webitm.utility.ITMException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenVal
{
	/**
	 * Supplies the application and database date formats used when date parameters of query rules
	 * are converted before binding.
	 */
	E12GenericUtility		genericUtility			= new E12GenericUtility();
	ITMDBAccessEJB			itmDBAccessEJB			= new ITMDBAccessEJB();
	/**
	 * Read for J2EE_VERSION and JBOSSHOME, which decide where the log file and the metadata XML
	 * files are looked for.
	 */
	CommonConstants			commonConstants			= new CommonConstants();
	/**
	 * Used only by industry scope checks, to read the INDUSTRY of the user's ENTERPRISE row.
	 */
	CommonDBAccessEJB		commonDBAccessEJB		= new CommonDBAccessEJB();
	/**
	 * Set false before each rule and set true by getValueFromDom or getValueFromDomRow when the
	 * DOM holds an element named like the field, even an empty one. A rule is checked, and its
	 * error recorded, only while flag is true, so fields absent from the form are skipped.
	 */
	boolean					flag					= false;
	/**
	 * Guards the extra pass over module X rules. It is cleared while that pass runs so the nested
	 * call does not start another one, then set back to true.
	 */
	boolean 				xFlag 					= true;
	/**
	 * Selects row-wise checking of every Detail row instead of only the focused row. Only the
	 * overload taking the boolean sets it, and the value stays on the instance for later calls.
	 */
	boolean       			isFromButton 			= false; 
	/**
	 * One-based focused row of the current form, parsed from the focusedRow argument.
	 * getValueFromDom reads that row, falling back to the last row when the form has fewer rows.
	 */
	int						formCtxFocusedRow 		= 0;
	/**
	 * The genval.log file that writeLog appends to. Only the focused-row overload assigns it, and
	 * writeLog swallows the failure when it is unset.
	 */
	File					filePtr;
    File 					logDir ;
    String 					logDirName 				= "";
	/**
	 * FORM_NO of the rule being processed; in row-wise mode it names the Detail element whose rows
	 * are scanned.
	 */
	String					formNo					= "";
	/**
	 * Index of the Detail row being checked in row-wise mode. The query, trace and lookup helpers
	 * read it so their values come from the same row.
	 */
	int						rowCtr = 0;
	String xtraParams = ""; 

	/**
	 * Collects one map per recorded error. None of these methods clear it, so repeated calls on
	 * one instance also return earlier errors. The nested module X pass adds to this same list.
	 */
	ArrayList<HashMap<String, String>> errList = new ArrayList<HashMap<String, String>>();

	public GenVal()
	{
	}
	
	/**
	 * Values for query-rule SQL_INPUT tokens that carry no form prefix, matched to the token by
	 * name ignoring case.
	 */
	HashMap<String, String> xtraparamsValMap = new HashMap<String, String>();
	
	public GenVal(HashMap<String, String> xtraparamsValues)
	{
		// Keeps the caller's map itself rather than a copy, so entries the caller adds later are
		// seen by query rules.
		xtraparamsValMap = xtraparamsValues;
	}

	// Opens its own connection and runs the generic validation for the form.
	public ArrayList<HashMap<String, String>> genVal(String modName, String objContext, Document data, String action,UserInfoBean userInfo)
			throws ITMException
	{
		// Opens a connection from ConnDriver with auto-commit off and closes it in finally only
		// when it was opened here; conn starts null, so the open always happens. isFromButton is
		// not touched, so whatever mode an earlier call left on the instance applies. Any failure
		// is rethrown as ITMException.
		Connection conn = null;
		boolean isGenValConn = false;
		try
		{
			if (conn == null)
			{
				System.out.println(" create genVal@ for wfValData ");
				ConnDriver connDriver = null;
				connDriver = new ConnDriver();
				conn = connDriver.getConnectDB("DriverITM");
				conn.setAutoCommit(false);
				isGenValConn = true;
			}

			errList = this.genVal(modName, objContext, data, conn, action,userInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			if (isGenValConn && conn != null )
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		return errList;
	}

	// Generic validation for multiple form numbers.
	// param DOM , modname,objContext,Conn
	public ArrayList<HashMap<String, String>> genVal(String modName, String objContext, Document data, Connection conn,String action,UserInfoBean userInfo) throws ITMException
	{
		// Rules come from GENMST for the upper-cased module, the upper-cased action and objContext
		// as the form number. When there are none and the call is not row-wise, the module's
		// FORM_NO 'X' rules with ACTION 'edit' are used instead. The caller owns conn; only
		// statements and result sets are closed here. SQL and other exceptions are rethrown as
		// ITMException.
		System.out.println("Generalized Validation Is In Process.************************************.......");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String fldName = "", valType = "", fldMin = "", sqlInput = "", fldMax = "", errCD = "", blankOpt = "" ;
		String fldData = "", fldType = "" , tranid = "";
		String errCode = "";
		String sql = "\tSELECT FLD_NAME,VAL_TYPE,FLD_MIN,SQL_INPUT,FLD_MAX,ERROR_CD,BLANK_OPT "
				+ ",FLD_TYPE FROM GENMST WHERE MOD_NAME= '" + modName.toUpperCase() + "'";
		System.out.println (">>>>>>>>sql in genVal:"+sql);
		
		String errMsg 		= 	" ";
		NodeList dataList = null;
		StringTokenizer st = null;
		String colValue = "", colName1 = "";
		Vector sqlInputVec = new Vector();
		HashMap<String, String> errorMap = null;

		// get form no
		sql = "SELECT FLD_NAME,VAL_TYPE,FLD_MIN,SQL_INPUT,FLD_MAX,ERROR_CD,BLANK_OPT "
				+ ",FLD_TYPE,FORM_NO,TRAN_ID FROM GENMST WHERE MOD_NAME= ? and upper(ACTION) = ? and FORM_NO= ?";

		System.out.println ("SQL :::::["+sql+"]") ;
		
		
		try
		{
			System.out.println ("GenVal.genVal() this.isFromButton::["+this.isFromButton+"]") ;
			
			PreparedStatement cntstmt = null;
			ResultSet cntrs = null;
			// The count decides between the form's own rules and the fallback set below; it uses
			// the same three binds as the rule query.
			String countSql = "SELECT COUNT(1) AS COUNT FROM GENMST WHERE MOD_NAME= ? and upper(ACTION) = ? and FORM_NO= ?";
			cntstmt = conn.prepareStatement(countSql);
			cntstmt.setString(1, modName.toUpperCase());
			cntstmt.setString(2, action.toUpperCase());
			cntstmt.setString(3, objContext);
			cntrs = cntstmt.executeQuery();
			int count = 0;
			if (cntrs.next())
			{
				count = cntrs.getInt(1);
				System.out.println ("GenVal.genVal() count against formNo and action::["+count+"]") ;
			}
			cntrs.close();
			cntrs = null;
			cntstmt.close();
			cntstmt = null;
			
			// execute this query o/p will be n lines.
			if( count >0)
			{
				// No ORDER BY is given, so the database decides the order in which rules run and
				// errors are added.
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, modName.toUpperCase());
				stmt.setString(2, action.toUpperCase());
				stmt.setString(3, objContext);
				rs = stmt.executeQuery();
				
				while (rs.next())
				{
					System.out.println("In GenVal 179");
					// Both are reset per rule: callGenval stays false until the scope check
					// passes, and flag must be set again by a DOM read of this rule's field.
					boolean callGenval = false;
					flag = false;
					fldName = rs.getString(1).trim();
					valType = rs.getString(2);
					fldMin	= rs.getString(3);
					sqlInput = rs.getString(4);
					fldMax = rs.getString(5);
					errCD = rs.getString(6);
					blankOpt = rs.getString(7);
					fldType = rs.getString(8);
					formNo = rs.getString(9);
					tranid = rs.getString(10);
					String scope = "",scopedata="";
					PreparedStatement stment = null;
					ResultSet relset = null;
					int gencount = 0;
					// Scope rows are keyed by the rule's TRAN_ID; a rule with no GENMST_APPL rows
					// applies to every user.
					sql = "select count(*) as gencount from GENMST_APPL where tran_id = '"+tranid+"' ";
					stment = conn.prepareStatement(sql);
					relset = stment.executeQuery();
					if(relset.next())
					{
						gencount = relset.getInt(1);
					}
					relset.close();
					relset = null;
					stment.close();
					stment = null;
					
					if(gencount > 0)
					{
						PreparedStatement sstment = null;
						ResultSet srelset = null;
						sql = "select scope, scope_data from GENMST_APPL where tran_id = '"+tranid+"' ";
						sstment = conn.prepareStatement(sql);
						srelset = sstment.executeQuery();
						
						while(srelset.next())
						{
							scope = E12GenericUtility.checkNull(srelset.getString(1));
							scopedata = E12GenericUtility.checkNull(srelset.getString(2));
							
							
							// SCOPE_DATA is a comma list. For example, scope C with 'IN,US'
							// applies to a user whose country is 'us', because the compare ignores
							// case.
							String scopevalueArr[] = scopedata.split(",");
							if("A".equalsIgnoreCase(scope))
							{
								System.out.println ("GenVal.genVal() Scope matched for ALL") ;
								callGenval = true;
								break;
							}
							
							else if("C".equalsIgnoreCase(scope))
							{
								String usercountry = E12GenericUtility.checkNull(userInfo.getUserCountry());
								
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String country = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(country.equalsIgnoreCase(usercountry))
									{
										System.out.println ("GenVal.genVal() Scope matched for country") ;
										callGenval = true;
										break;
									}
								}
							}
							else if("E".equalsIgnoreCase(scope))
							{
								String userenterprice = E12GenericUtility.checkNull(userInfo.getEnterprise());
								
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String enterprice = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(enterprice.equalsIgnoreCase(userenterprice))
									{
										System.out.println ("GenVal.genVal() Scope matched for enterprise") ;
										callGenval = true;
										break;
									}
								}
							}
							else if("I".equalsIgnoreCase(scope))
							{
								String value = userInfo.getEnterprise();
								String transdb = userInfo.getTransDB();
								String userindustry = "";
								
								// The industry is read from the ENTERPRISE row of the user's
								// enterprise in the user's transaction database, then compared
								// with each listed value.
								userindustry  = commonDBAccessEJB.getDBColumnValue("ENTERPRISE", "INDUSTRY", "WHERE ENTERPRISE = '"+value+"'", transdb);
								
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String industry = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(industry.equalsIgnoreCase(userindustry))
									{
										System.out.println ("GenVal.genVal() Scope matched for industry") ;
										callGenval = true;
										break;
									}
								}
							}
						}
						srelset.close();
						srelset = null;
						sstment.close();
						sstment = null;
					}
					else
					{
						callGenval = true;
					}
						
					System.out.println("GenVal.genVal() callgenval : ["+callGenval+"]");
					
					if(callGenval)
					{
						
						// In row-wise mode the rule's FORM_NO replaces objContext, and the change
						// stays for the later rules of this call.
						if ( this.isFromButton && formNo != null && formNo.trim().length() >0	)
						{
							//If Called from Button click then objcontext would be = formNo in case of all call-comp bt
							objContext = formNo ;
						}
						
						
						
						//Getting Column name with which the data of the same linenumber col will get compaired.
						//This will be used in the case where called from button
						System.out.println("Getting objcontext ==form_no>>>>>"+objContext);
						System.out.println("Getting sqlInput====="+sqlInput);
						// SQL_INPUT is split on ':' into tokens such as '0.col_a'. The vector is
						// cleared first so an earlier rule's tokens do not carry over, but a null
						// SQL_INPUT leaves the previous rule's tokens in place.
						if ( sqlInput != null )
						{
							System.out.println("SQL Input==not null");
						      st = new StringTokenizer(sqlInput,":");
						      sqlInputVec.clear();
						      while( st.hasMoreTokens() )
						      {
						    	  sqlInputVec.add(st.nextToken());
						      }
						      System.out.println("sqlInputVec============="+sqlInputVec);
						}
						
						
					// Row-wise mode checks the rule once per Detail<formNo> row, with rowCtr as
					// the row index for every value read.
					if (this.isFromButton)
						{
							//Getting Column name with which the data of the same linenumber col will get compaired.
							//This will be used in the case where called from button
							
								if ( sqlInputVec.size() != 0 )
								{
									System.out.println("SQL Input=!=0========"+sqlInputVec.size());
									// Only colName1 survives this loop: the text after the first
									// '.' of the last token, with commas turned to spaces. For
									// example, '0.col_a:1.col_b' leaves 'col_b'. It names the row
									// child that triggers reading the field's value.
									for(int ctr= 0;ctr<sqlInputVec.size();ctr++ )
									{
										System.out.println("For===========");
										String colName = (String) (sqlInputVec.get(ctr ) );
										System.out.println("colName======"+colName);
										int objContextInt = Integer.parseInt( colName.substring(0,colName.indexOf(".") ) ) ;
										objContextInt ++;
										String objContext1 = new Integer(objContextInt).toString();
										System.out.println("objContext1======"+objContext1);
										
										colName1 = colName.substring((colName.indexOf(".")+1));
										colName1 = colName1.replaceAll(",", " ");
											colName1 = colName1.trim(); // colname when in sqlinput has more than 1 colname CSV
										System.out.println("get colName1======"+colName1);
									
									}
								}
								
								
								//Getting Detail0/1/2/3 from the form no
								dataList	 = data.getElementsByTagName( "Detail" + formNo);
								// The rows are all Detail<formNo> elements in document order.
								// rowCtr walks them and is shared with the helpers.
								System.out.println("Getting  dataList lenght===="+dataList.getLength());
								rowCtr = 0;
								
								while (rowCtr < dataList.getLength() )
								{
									System.out.println("*************1st for");
									Node detailListNode = dataList.item(rowCtr);
									NodeList valueList	= detailListNode.getChildNodes();

									
									System.out.println("valueList.getLength()============="+valueList.getLength());
									for (int cntr = 0; cntr < valueList.getLength(); cntr++)
									{
										System.out.println("Particular line==========="+rowCtr);
										Node valueNode = valueList.item(cntr);
										System.out.println("colName1=check==========="+colName1);
										System.out.println("valueNode.getNodeName()=check==========="+valueNode.getNodeName());
										// fldData is refreshed only when the row has a child named
										// like colName1. That read also sets flag when the field
										// exists in the row.
										if (colName1.equalsIgnoreCase(valueNode.getNodeName()) )
										{
											System.out.println("colName1.equalsIgnoreCase(fldName");
											fldData = getValueFromDomRow(data, fldName, objContext,rowCtr);
											System.out.println("FLD-DATA Is ================"+fldData);
										}
									
									}
									// An error produced for the previous row is recorded here,
									// before this row is checked, stored whole as a key mapped to
									// the field name. The last row's error is not handled here; it
									// reaches the split after the loop.
									if (errMsg != null && errMsg.trim().length() > 0	&& flag)
                                    {
                                                      System.out.println(">>>>>>>>>>>Error Caught");
                                                      System.out.println(">>>>>>>>Before Adding to errorMap >fldName:" + fldName);
                                                      System.out.println(">>>>>>>>Before Adding to errorMap >errMsg:" + errMsg);
                                                      errorMap = new HashMap<String, String> ();
                                                      errorMap.put(errMsg.trim(), fldName.trim());
                                                      errList.add(errorMap);
                                                      errMsg = "";
                                     }

									// validation block
									if (flag)
									{
										// A blank value fails only for type M rules whose
										// BLANK_OPT is N or null; for other types the blank test's
										// result is ignored.
										if (checkBlank(fldName, fldData, blankOpt) && valType.trim().equalsIgnoreCase("M"))
										{
											// The first assignment is replaced at once by the
											// trace string, so errCD reaches the result only
											// through the appended suffix, e.g.
											// '1.col_a=A1~...~error_code=E1'.
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;
										}
										else
										{
											// Type M goes on to the master check only when the
											// value is not blank; every other type is checked even
											// when blank.
											if(fldData != null && fldData.trim().length() > 0 && "M".equalsIgnoreCase(valType.trim())  || !("M".equalsIgnoreCase(valType.trim())) )
											{
										
											if (valType == null)
											{
												valType = " ";
											}
											if (valType.equalsIgnoreCase("Q"))
											{
												// Type Q: FLD_MIN holds the SQL, SQL_INPUT its
												// binds, and FLD_MAX the expected comma-separated
												// results.
												errMsg = genVal(fldName, modName, data, objContext, fldMin, sqlInput, fldMax, errCD, conn,userInfo);
												System.out.println("Return error mesg if Found======="+errMsg);
											}
											else if (valType.equalsIgnoreCase("S"))
											{
												try
												{
													// Type S: the value, FLD_MIN and FLD_MAX must all
													// parse as numbers, with the value inside the closed
													// range. For example, min 1 and max 10 pass 10 and
													// fail 12, and a blank or non-numeric value also
													// fails.
													double fldValue = 0, fldMinValue = 0, fldMaxValue = 0;
													fldValue = Double.parseDouble(fldData);
													fldMinValue = Double.parseDouble(fldMin);
													fldMaxValue = Double.parseDouble(fldMax);

													if (fldValue < fldMinValue || fldValue > fldMaxValue)
													{
														errMsg = errCD;
														errMsg = this.getTraceErrStrOnError(data, modName, objContext);
														errMsg += "error_code="+errCD;
													}
												}
												catch (NumberFormatException noFormat)
												{
													errMsg = errCD;
													errMsg = this.getTraceErrStrOnError(data, modName, objContext);
													errMsg += "error_code="+errCD;

												}

											}
											else if (valType.equalsIgnoreCase("X"))
											{
												
												// Type X: each bound is a number or, when it does
												// not parse, the name of a field whose form value is
												// used; a blank field leaves that bound at 0. A
												// blank value counts as 0 and a non-numeric one
												// fails. For example, FLD_MIN '0' with FLD_MAX
												// naming a field holding '50' fails 60 and passes
												// 50.
												double	fldValue	=		0,fldMinValue	=	0,	fldMaxValue		=	0;	
												try
												{
													fldMinValue = Double.parseDouble( fldMin );	
												}
												catch (NumberFormatException noFormat)
												{
													String fldMinValueStr = getValueFromDom( data, fldMin, objContext);
													if (  fldMinValueStr != null && fldMinValueStr.trim().length() != 0 )
														fldMinValue = Double.parseDouble( fldMinValueStr );
												}
												try
												{
													fldMaxValue = Double.parseDouble( fldMax );
												}
												catch (NumberFormatException noFormat)
												{
													String fldMaxValueStr = getValueFromDom( data, fldMax, objContext);

													if (  fldMaxValueStr != null && fldMaxValueStr.trim().length() != 0 )
														fldMaxValue = Double.parseDouble( fldMaxValueStr );
												}
												double dfldData = 0;
												if ( fldData != null && fldData.trim().length() != 0 )
												{
													try
													{
														dfldData = Double.parseDouble(fldData);
													}
													catch (NumberFormatException noFormat)
													{
														dfldData = Double.NaN;
													}
												}
												if (  Double.isNaN(dfldData) || dfldData < fldMinValue || dfldData > fldMaxValue )
												{
													errMsg = errCD;
													errMsg = this.getTraceErrStrOnError(data, modName, objContext);
													errMsg += "error_code="+errCD;
												}
											}
											else if (valType.trim().equalsIgnoreCase("M"))
											{
												System.out.println(">>>>>>>If valType M:" + valType);
												// Type M: the value must be an active GENCODES entry
												// for this field.
												errMsg = masterVal(	fldName, modName, fldData, errCD, data, objContext, conn);
											}
											else if (valType.equalsIgnoreCase("L"))
											{
												System.out.println(">>>>>>>If valType L:" + valType	);
												// Type L: FLD_MIN names the window whose transaction
												// table must contain the value; rowCtr picks the row
												// to read.
												errMsg = lookupObject(fldName, modName, errCD, fldMin, data, objContext, conn, fldData,sqlInput,rowCtr);
											}
											else if (valType.equalsIgnoreCase("P"))
											{
												System.out.println(">>>>>>>If valType P:" + valType);
            									// Type P: FLD_MIN is a regular expression that must
            									// match the whole value.
            									errMsg = validatePattern(fldName,data, fldMin, errCD, modName,objContext,fldData);
            									
											
											}
											else if (valType.equalsIgnoreCase("A"))
											{
												System.out.println(">>>>>>>If valType A:" + valType);
            									// Type A: FLD_MIN lists the accepted attachment
            									// document types for the reference held in the
            									// value.
            									errMsg = validateAttachment(fldName,modName,fldData,fldMin,errCD,data,objContext,conn);
        
												
											}
											}
										}
									}
									rowCtr++;
								}
							
						}
						else
						{
							System.out.println("Not from Button");
							// Outside row-wise mode the field is read from the focused row of form
							// objContext, and this read is what sets flag when the field exists.
							fldData = getValueFromDom(data, fldName, objContext);
							
							System.out.println("objContext********************[" + objContext + "]");
							System.out.println("Fld Name :[" + fldName + "] Value : [" + fldData + "] Present[" + flag+ "]"); 
							
							// validation block
							if (flag)
							{
								// perform validation
								if (checkBlank(fldName, fldData, blankOpt) && valType.trim().equalsIgnoreCase("M"))
								{
									errMsg = errCD;
									errMsg = this.getTraceErrStrOnError(data, modName, objContext);
									errMsg += "error_code="+errCD;
								
								}
								else
								{
									System.out.println("NOt from button");
									
									if(fldData != null && fldData.trim().length() > 0 && "M".equalsIgnoreCase(valType.trim())  || !("M".equalsIgnoreCase(valType.trim())) )
									{
									
									
									if (valType == null)
									{
										valType = " ";
									}
									if (valType.equalsIgnoreCase("Q"))
									{
										System.out.println("Not from isFromButton====================");

										// call general procedure.
										errMsg = genVal(fldName, modName, data,	objContext, fldMin, sqlInput, fldMax, errCD, conn,userInfo);
									}
									else if (valType.equalsIgnoreCase("S"))
									{
										try
										{
											double fldValue = 0, fldMinValue = 0, fldMaxValue = 0;
											fldValue = Double.parseDouble(fldData);
											fldMinValue = Double.parseDouble(fldMin);
											fldMaxValue = Double.parseDouble(fldMax);

											if (fldValue < fldMinValue || fldValue > fldMaxValue)
											{
												errMsg = errCD;
												errMsg = this.getTraceErrStrOnError(data, modName, objContext);
												errMsg += "error_code="+errCD;
											}

										}
										catch (NumberFormatException noFormat)
										{
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;

										}
									}
									else if (valType.equalsIgnoreCase("X"))
									{
										
										double	fldValue	=		0,fldMinValue	=	0,	fldMaxValue		=	0;	
										try
										{
											fldMinValue = Double.parseDouble( fldMin );	
										}
										catch (NumberFormatException noFormat)
										{
											String fldMinValueStr = getValueFromDom( data, fldMin, objContext);
											if (  fldMinValueStr != null && fldMinValueStr.trim().length() != 0 )
												fldMinValue = Double.parseDouble( fldMinValueStr );
										}
										try
										{
											fldMaxValue = Double.parseDouble( fldMax );
										}
										catch (NumberFormatException noFormat)
										{
											String fldMaxValueStr = getValueFromDom( data, fldMax, objContext);

											if (  fldMaxValueStr != null && fldMaxValueStr.trim().length() != 0 )
												fldMaxValue = Double.parseDouble( fldMaxValueStr );
										}
										double dfldData = 0;
										if ( fldData != null && fldData.trim().length() != 0 )
										{
											try
											{
												dfldData = Double.parseDouble(fldData);
											}
											catch (NumberFormatException noFormat)
											{
												dfldData = Double.NaN;
											}
										}
										if (  Double.isNaN(dfldData) || dfldData < fldMinValue || dfldData > fldMaxValue )
										{
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;
										}
									}
									else if (valType.trim().equalsIgnoreCase("M"))
									{
										errMsg = masterVal(	fldName, modName, fldData, errCD, data, objContext, conn);
									}
									else if (valType.equalsIgnoreCase("L"))
									{
										System.out.println(">>>>>>>If valType L:...681" + valType);
										// Row index 0 is passed, but lookupObject uses the index
										// only in row-wise mode.
										errMsg = lookupObject(fldName, modName, errCD, fldMin, data, objContext, conn, fldData,sqlInput,0);
									}
									else if (valType.equalsIgnoreCase("P"))
									{
										System.out.println(">>>>>>>If valType P:...685" + valType);
										errMsg = validatePattern(fldName,data, fldMin, errCD, modName,objContext,fldData);
									}
									else if (valType.equalsIgnoreCase("A"))
									{
										System.out.println(">>>>>>>If valType A:...691" + valType);
										errMsg = validateAttachment(fldName,modName,fldData,fldMin,errCD,data,objContext,conn);
									}
								
									}
								}
							}
						}
						// Split the error string into trace keys and the error code for this field.
						System.out.println( ">>>>>>>>>Get fldName:"+fldName);
						System.out.println( ">>>>>>>>>Get errMsg:"+errMsg);
						// An error is recorded only while flag is true, that is, when the field
						// was found in the DOM. Each '~' piece is split at its first '='. Trace
						// pieces become key/value pairs, and the error_code piece is stored as
						// code mapped to field name. For example,
						// '1.col_a=A1~2.col_b=B2~error_code=E1' gives {1.col_a=A1, 2.col_b=B2,
						// E1=fldName}. With no metadata file the string is just 'error_code=E1'.
						if (errMsg != null && errMsg.trim().length() > 0	&& flag)
                        {
                                          System.out.println(">>>>>>>>Before Adding to errorMap >fldName:" + fldName);
                                          System.out.println(">>>>>>>>Before Adding to errorMap >errMsg:" + errMsg);
                                          errorMap = new HashMap<String, String> ();
                                          
                                          String[] traceNodeArry = errMsg.split("~");
                                          for(String traceNodeKeyValue : traceNodeArry)
                                          {
                                          			String traceKey = traceNodeKeyValue.substring(0,traceNodeKeyValue.indexOf("="));
                                          			String traceValue = traceNodeKeyValue.substring(traceNodeKeyValue.indexOf("=")+1);
                                          			if(!"error_code".equalsIgnoreCase(traceKey))
                                          		        errorMap.put(traceKey, traceValue);
											  		else
                                          				errorMap.put(traceValue.trim(), fldName.trim());
                                          }
                                         
                                          System.out.println( "final errorMap["+errorMap+"]");
                                          errList.add(errorMap);
                                          // Cleared so the next rule starts without an error and
                                          // the module X test below sees a blank message.
                                          errMsg = "";
                         }
					}
				}
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
			}
			else if( !this.isFromButton )
			{
				// Fallback set: the module's rules stored with FORM_NO 'X' and ACTION 'edit'. They
				// go through the same steps as the loop above, including the scope checks.
				System.out.println("inside else if condition...702");
				sql = "SELECT FLD_NAME,VAL_TYPE,FLD_MIN,SQL_INPUT,FLD_MAX,ERROR_CD,BLANK_OPT "
				+ ",FLD_TYPE,FORM_NO,TRAN_ID FROM GENMST WHERE MOD_NAME= ? and FORM_NO='X' and ACTION='edit'";
		
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, modName.toUpperCase());
				rs = stmt.executeQuery();
				System.out.println("In GenVal 567");
				while (rs.next())
				{
					boolean callGenval = false;
					flag = false;
					System.out.println("In GenVal 571");
					fldName = rs.getString(1).trim();
					valType = rs.getString(2);
					fldMin	= rs.getString(3);
					sqlInput = rs.getString(4);
					fldMax = rs.getString(5);
					errCD = rs.getString(6);
					blankOpt = rs.getString(7);
					fldType = rs.getString(8);
					formNo = rs.getString(9);
					tranid = rs.getString(10);
					String scope = "",scopedata="";
					PreparedStatement stment = null;
					ResultSet relset = null;
					int gencount = 0;
					sql = "select count(*) as gencount from GENMST_APPL where tran_id = '"+tranid+"' ";
					stment = conn.prepareStatement(sql);
					relset = stment.executeQuery();
					if(relset.next())
					{
						gencount = relset.getInt(1);
					}
					relset.close();
					relset = null;
					stment.close();
					stment = null;
					
					if(gencount > 0)
					{
						PreparedStatement sstment = null;
						ResultSet srelset = null;
						sql = "select scope, scope_data from GENMST_APPL where tran_id = '"+tranid+"' ";
						sstment = conn.prepareStatement(sql);
						srelset = sstment.executeQuery();
						
						while(srelset.next())
						{									
							scope = E12GenericUtility.checkNull(srelset.getString(1));
							scopedata = E12GenericUtility.checkNull(srelset.getString(2));
							
							
							String scopevalueArr[] = scopedata.split(",");
							if(scope.equalsIgnoreCase("A"))
							{
								System.out.println ("GenVal.genVal() Scope matched for ALL") ;
								callGenval = true;
								break;
							}
							
							else if(scope.equalsIgnoreCase("C"))
							{
								String usercountry = E12GenericUtility.checkNull(userInfo.getUserCountry());
								
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String country = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(country.equalsIgnoreCase(usercountry))
									{
										System.out.println ("GenVal.genVal() Scope matched for country") ;
										callGenval = true;
										break;
									}
								}
							}
							else if(scope.equalsIgnoreCase("E"))
							{
								String userenterprice = E12GenericUtility.checkNull(userInfo.getEnterprise());
								System.out.println("Inside if......839"+userenterprice);
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String enterprice = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(enterprice.equalsIgnoreCase(userenterprice))
									{
										System.out.println ("GenVal.genVal() Scope matched for Enterprise") ;
										callGenval = true;
										break;
									}
								}
							}
							else if(scope.equalsIgnoreCase("I"))
							{
								String value = userInfo.getEnterprise();
								String transdb = userInfo.getTransDB();
								String userindustry = "";
								
								userindustry  = commonDBAccessEJB.getDBColumnValue("ENTERPRISE", "INDUSTRY", "WHERE ENTERPRISE = '"+value+"'", transdb);
								
								for(int i = 0; i < scopevalueArr.length; i++)
								{
									String industry = E12GenericUtility.checkNull(scopevalueArr[i]);
									
									if(industry.equalsIgnoreCase(userindustry))
									{
										System.out.println ("GenVal.genVal() Scope matched for industry") ;
										callGenval = true;
										break;
									}
								}
							}
						}
						srelset.close();
						srelset = null;
						sstment.close();
						sstment = null;
					}
					else
					{
						callGenval = true;
					}
					
					System.out.println("GenVal.genVal() callGenVal result : ["+callGenval+"]");

					if(callGenval)
					{
						
						if ( this.isFromButton && formNo != null && formNo.trim().length() >0	)
						{
							//If Called from Button click then objcontext would be = formNo in case of all call-comp bt
							objContext = formNo ;
						}
						
						
						
						//Getting Column name with which the data of the same linenumber col will get compaired.
						//This will be used in the case where called from button
						System.out.println("Getting objcontext ==form_no>>>>>"+objContext);
						System.out.println("Getting sqlInput====="+sqlInput);
						if ( sqlInput != null )
						{
							System.out.println("SQL Input==not null");
						      st = new StringTokenizer(sqlInput,":");
						      sqlInputVec.clear();
						      while( st.hasMoreTokens() )
						      {
						    	  sqlInputVec.add(st.nextToken());
						      }
						      System.out.println("sqlInputVec============="+sqlInputVec);
						}
						
						
					if (this.isFromButton)
						{
							//Getting Column name with which the data of the same linenumber col will get compaired.
							//This will be used in the case where called from button
							
								if ( sqlInputVec.size() != 0 )
								{
									System.out.println("SQL Input=!=0========"+sqlInputVec.size());
									for(int ctr= 0;ctr<sqlInputVec.size();ctr++ )
									{
										System.out.println("For===========");
										String colName = (String) (sqlInputVec.get(ctr ) );
										System.out.println("colName======"+colName);
										int objContextInt = Integer.parseInt( colName.substring(0,colName.indexOf(".") ) ) ;
										objContextInt ++;
										String objContext1 = new Integer(objContextInt).toString();
										System.out.println("objContext1======"+objContext1);
										
										colName1 = colName.substring((colName.indexOf(".")+1));
										colName1 = colName1.replaceAll(",", " ");
											colName1 = colName1.trim(); // colname when in sqlinput has more than 1 colname CSV
										System.out.println("get colName1======"+colName1);
									
									}
								}
								
								
								//Getting Detail0/1/2/3 from the form no
								dataList	 = data.getElementsByTagName( "Detail" + formNo);
								System.out.println("Getting  dataList lenght===="+dataList.getLength());
								rowCtr = 0;
								
								while (rowCtr < dataList.getLength() )
								{
									System.out.println("*************1st for");
									Node detailListNode = dataList.item(rowCtr);
									NodeList valueList	= detailListNode.getChildNodes();

									
									System.out.println("valueList.getLength()============="+valueList.getLength());
									for (int cntr = 0; cntr < valueList.getLength(); cntr++)
									{
										System.out.println("Particular line==========="+rowCtr);
										Node valueNode = valueList.item(cntr);
										System.out.println("colName1=check==========="+colName1);
										System.out.println("valueNode.getNodeName()=check==========="+valueNode.getNodeName());
										if (colName1.equalsIgnoreCase(valueNode.getNodeName()) )
										{
											System.out.println("colName1.equalsIgnoreCase(fldName");
											fldData = getValueFromDomRow(data, fldName, objContext,rowCtr);
											System.out.println("FLD-DATA Is ================"+fldData);
										}
									
									}
									if (errMsg != null && errMsg.trim().length() > 0	&& flag)
                                    {
                                                      System.out.println(">>>>>>>>>>>Error Caught");
                                                      System.out.println(">>>>>>>>Before Adding to errorMap >fldName:" + fldName);
                                                      System.out.println(">>>>>>>>Before Adding to errorMap >errMsg:" + errMsg);
                                                      errorMap = new HashMap<String, String> ();
                                                      errorMap.put(errMsg.trim(), fldName.trim());
                                                      errList.add(errorMap);
                                                      errMsg = "";
                                     }

									// validation block
									if (flag)
									{
										if (checkBlank(fldName, fldData, blankOpt) && valType.trim().equalsIgnoreCase("M"))
										{
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;
										}
										else
										{
											if(fldData != null && fldData.trim().length() > 0 && "M".equalsIgnoreCase(valType.trim())  || !("M".equalsIgnoreCase(valType.trim())) )
											{
										
											if (valType == null)
											{
												valType = " ";
											}
											if (valType.equalsIgnoreCase("Q"))
											{
												errMsg = genVal(fldName, modName, data, objContext, fldMin, sqlInput, fldMax, errCD, conn,userInfo);
												System.out.println("Return error mesg if Found======="+errMsg);
											}
											else if (valType.equalsIgnoreCase("S"))
											{
												try
												{
													double fldValue = 0, fldMinValue = 0, fldMaxValue = 0;
													fldValue = Double.parseDouble(fldData);
													fldMinValue = Double.parseDouble(fldMin);
													fldMaxValue = Double.parseDouble(fldMax);

													if (fldValue < fldMinValue || fldValue > fldMaxValue)
													{
														errMsg = errCD;
														errMsg = this.getTraceErrStrOnError(data, modName, objContext);
														errMsg += "error_code="+errCD;
													}
												}
												catch (NumberFormatException noFormat)
												{
													errMsg = errCD;
													errMsg = this.getTraceErrStrOnError(data, modName, objContext);
													errMsg += "error_code="+errCD;

												}

											}
											else if (valType.equalsIgnoreCase("X"))
											{
												
												double	fldValue	=		0,fldMinValue	=	0,	fldMaxValue		=	0;	
												try
												{
													fldMinValue = Double.parseDouble( fldMin );	
												}
												catch (NumberFormatException noFormat)
												{
													String fldMinValueStr = getValueFromDom( data, fldMin, objContext);
													if (  fldMinValueStr != null && fldMinValueStr.trim().length() != 0 )
														fldMinValue = Double.parseDouble( fldMinValueStr );
												}
												try
												{
													fldMaxValue = Double.parseDouble( fldMax );
												}
												catch (NumberFormatException noFormat)
												{
													String fldMaxValueStr = getValueFromDom( data, fldMax, objContext);

													if (  fldMaxValueStr != null && fldMaxValueStr.trim().length() != 0 )
														fldMaxValue = Double.parseDouble( fldMaxValueStr );
												}
												double dfldData = 0;
												if ( fldData != null && fldData.trim().length() != 0 )
												{
													try
													{
														dfldData = Double.parseDouble(fldData);
													}
													catch (NumberFormatException noFormat)
													{
														dfldData = Double.NaN;
													}
												}
												if (  Double.isNaN(dfldData) || dfldData < fldMinValue || dfldData > fldMaxValue )
												{
													errMsg = errCD;
													errMsg = this.getTraceErrStrOnError(data, modName, objContext);
													errMsg += "error_code="+errCD;
												}
											}
											else if (valType.trim().equalsIgnoreCase("M"))
											{
												System.out.println(">>>>>>>If valType M:" + valType);
												errMsg = masterVal(	fldName, modName, fldData, errCD, data, objContext, conn);
											}
											else if (valType.equalsIgnoreCase("L"))
											{
												System.out.println(">>>>>>>If valType L:...1102" + valType	);
												errMsg = lookupObject(fldName, modName, errCD, fldMin, data, objContext, conn, fldData,sqlInput,rowCtr);
											}
											else if (valType.equalsIgnoreCase("P"))
											{
												System.out.println(">>>>>>>If valType P:...1108" + valType);
            									errMsg = validatePattern(fldName,data, fldMin, errCD, modName,objContext,fldData);
            									
											
											}
											else if (valType.equalsIgnoreCase("A"))
											{
												System.out.println(">>>>>>>If valType A:...1114" + valType);
            									errMsg = validateAttachment(fldName,modName,fldData,fldMin,errCD,data,objContext,conn);
        
												
											}
											}
										}
									}
									rowCtr++;
								}
							
						}
						else
						{
							System.out.println("Not from Button");
							fldData = getValueFromDom(data, fldName, objContext);
							
							System.out.println("objContext********************[" + objContext + "]");
							System.out.println("Fld Name :[" + fldName + "] Value : [" + fldData + "] Present[" + flag+ "]"); 
							
							// validation block
							if (flag)
							{
								// perform validation
								if (checkBlank(fldName, fldData, blankOpt) && valType.trim().equalsIgnoreCase("M"))
								{
									errMsg = errCD;
									errMsg = this.getTraceErrStrOnError(data, modName, objContext);
									errMsg += "error_code="+errCD;
								
								}
								else
								{
									System.out.println("NOt from button");
									
									if(fldData != null && fldData.trim().length() > 0 && "M".equalsIgnoreCase(valType.trim())  || !("M".equalsIgnoreCase(valType.trim())) )
									{
									
									
									if (valType == null)
									{
										valType = " ";
									}
									if (valType.equalsIgnoreCase("Q"))
									{
										System.out.println("Not from isFromButton====================");

										// call general procedure.
										errMsg = genVal(fldName, modName, data,	objContext, fldMin, sqlInput, fldMax, errCD, conn,userInfo);
									}
									else if (valType.equalsIgnoreCase("S"))
									{
										try
										{
											double fldValue = 0, fldMinValue = 0, fldMaxValue = 0;
											fldValue = Double.parseDouble(fldData);
											fldMinValue = Double.parseDouble(fldMin);
											fldMaxValue = Double.parseDouble(fldMax);

											if (fldValue < fldMinValue || fldValue > fldMaxValue)
											{
												errMsg = errCD;
												errMsg = this.getTraceErrStrOnError(data, modName, objContext);
												errMsg += "error_code="+errCD;
											}

										}
										catch (NumberFormatException noFormat)
										{
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;

										}
									}
									else if (valType.equalsIgnoreCase("X"))
									{
										
										double	fldValue	=		0,fldMinValue	=	0,	fldMaxValue		=	0;	
										try
										{
											fldMinValue = Double.parseDouble( fldMin );	
										}
										catch (NumberFormatException noFormat)
										{
											String fldMinValueStr = getValueFromDom( data, fldMin, objContext);
											if (  fldMinValueStr != null && fldMinValueStr.trim().length() != 0 )
												fldMinValue = Double.parseDouble( fldMinValueStr );
										}
										try
										{
											fldMaxValue = Double.parseDouble( fldMax );
										}
										catch (NumberFormatException noFormat)
										{
											String fldMaxValueStr = getValueFromDom( data, fldMax, objContext);

											if (  fldMaxValueStr != null && fldMaxValueStr.trim().length() != 0 )
												fldMaxValue = Double.parseDouble( fldMaxValueStr );
										}
										double dfldData = 0;
										if ( fldData != null && fldData.trim().length() != 0 )
										{
											try
											{
												dfldData = Double.parseDouble(fldData);
											}
											catch (NumberFormatException noFormat)
											{
												dfldData = Double.NaN;
											}
										}
										if (  Double.isNaN(dfldData) || dfldData < fldMinValue || dfldData > fldMaxValue )
										{
											errMsg = errCD;
											errMsg = this.getTraceErrStrOnError(data, modName, objContext);
											errMsg += "error_code="+errCD;
										}
									}
									else if (valType.trim().equalsIgnoreCase("M"))
									{
										errMsg = masterVal(	fldName, modName, fldData, errCD, data, objContext, conn);
									}
									else if (valType.equalsIgnoreCase("L"))
									{
										System.out.println(">>>>>>>If valType L:...1241" + valType);
										errMsg = lookupObject(fldName, modName, errCD, fldMin, data, objContext, conn, fldData,sqlInput,0);
									}
									else if (valType.equalsIgnoreCase("P"))
									{
										System.out.println(">>>>>>>If valType P:...1247" + valType);
										errMsg = validatePattern(fldName,data, fldMin, errCD, modName,objContext,fldData);
									}
									else if (valType.equalsIgnoreCase("A"))
									{
										System.out.println(">>>>>>>If valType A:...1253" + valType);
										errMsg = validateAttachment(fldName,modName,fldData,fldMin,errCD,data,objContext,conn);
									}
								
									}
								}
							}
						}
						// Split the error string into trace keys and the error code for this field.
						System.out.println( ">>>>>>>>>Get fldName:"+fldName);
						System.out.println( ">>>>>>>>>Get errMsg:"+errMsg);
						if (errMsg != null && errMsg.trim().length() > 0	&& flag)
                        {
                                          System.out.println(">>>>>>>>Before Adding to errorMap >fldName:" + fldName);
                                          System.out.println(">>>>>>>>Before Adding to errorMap >errMsg:" + errMsg);
                                          errorMap = new HashMap<String, String> ();
                                          
                                          String[] traceNodeArry = errMsg.split("~");
                                          for(String traceNodeKeyValue : traceNodeArry)
                                          {
                                          			String traceKey = traceNodeKeyValue.substring(0,traceNodeKeyValue.indexOf("="));
                                          			String traceValue = traceNodeKeyValue.substring(traceNodeKeyValue.indexOf("=")+1);
                                          			if(!"error_code".equalsIgnoreCase(traceKey))
                                          		        errorMap.put(traceKey, traceValue);
											  		else
                                          				errorMap.put(traceValue.trim(), fldName.trim());
                                          }
                                         
                                          System.out.println( "final errorMap["+errorMap+"]");
                                          errList.add(errorMap);
                                          errMsg = "";
                         }
					}
				}
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
			}
			
			// After the module's rules, the module X rules for the same form run through a nested
			// call. xFlag is cleared during that call so it does not recurse again, and both
			// passes add to the same list. The pass runs only when errMsg is blank, which holds
			// after each recorded error resets it.
			if ( errMsg.trim().length() == 0 && this.xFlag )
			{
				System.out.println( ">>>>>>>>>>>>>Check for ModeName:X"  );
				this.xFlag = false;
				errList = genVal("X",objContext,data,conn,action,userInfo);
				System.out.println( ">>>>>>>>>>>>>errList from Mod Name=X :"+errList  );
				this.xFlag = true;
			}
			


			System.out.println( ">>>>>>>>Final Return errList:"+errList);
		}
		catch (SQLException sx)
		{
			sx.printStackTrace();
			throw new ITMException(sx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			// Closes only the rule query objects; the scope and count statements are closed inside
			// the loop.
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return errList;

	} // multi form validation

	// Opens its own connection; isFromButton selects row-wise validation.
	public ArrayList<HashMap<String, String>> genVal(String modName, String objContext, Document data, String focusedRow , boolean isFromButton,String action , UserInfoBean userInfo)
			throws ITMException
	{
		// Same connection handling as the first entry point, but focusedRow and isFromButton are
		// passed through, so the row-wise mode and the focused row are set before validation.
		Connection conn = null;
		boolean isGenValConn = false;
		try
		{
			if (conn == null)
			{
				System.out.println(" create genVal @@ for wfValData ");
				ConnDriver connDriver = null;
				connDriver = new ConnDriver();
				conn = connDriver.getConnectDB("DriverITM");
				conn.setAutoCommit(false);
				isGenValConn = true;
			}

			errList = this.genVal(modName, objContext, data, focusedRow, isFromButton, conn,action,userInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			if (isGenValConn && conn != null )
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		return errList;
	}
	/**
	 * Stores the mode on the instance before delegating; it stays set for any later call on this
	 * object.
	 */
	public ArrayList<HashMap<String, String>> genVal(String modName, String objContext, Document data, String focusedRow , boolean isFromButton, Connection conn,String action,UserInfoBean userInfo) throws ITMException
	{
		System.out.println("focusedRow==========="+focusedRow);
		this.isFromButton 		= isFromButton; 
		return genVal(modName, objContext, data, focusedRow, conn,action,userInfo);
		
	}
	// Sets the focused row and the log file, then runs the validation.
	public ArrayList<HashMap<String, String>> genVal(String modName, String objContext, Document data, String focusedRow, Connection conn , String action, UserInfoBean userInfo) throws ITMException
	{
		// focusedRow must be null or an integer string; a non-numeric value throws
		// NumberFormatException out of this method. The log directory depends on J2EE_VERSION '1'
		// or '2'; for other values logDirName keeps its previous value. The local errList is
		// replaced by the field list the delegate returns.
		String 	errMsg 			= 	" ";
		ArrayList<HashMap<String, String>>	errList	= new ArrayList<HashMap<String, String>>();
		
		if( focusedRow !=null	)
		{
			this.formCtxFocusedRow = Integer.parseInt(focusedRow);
		}
		if ( commonConstants.J2EE_VERSION.equals("1") )
        {
                      this.logDirName = commonConstants.JBOSSHOME +File.separator + "log";
        }
        else if ( commonConstants.J2EE_VERSION.equals("2") )
        {
                     this.logDirName = commonConstants.JBOSSHOME +File.separator + "server" + File.separator+ "default" + File.separator +  "log";
        }
        logDir = new File(logDirName);
        filePtr = new File(logDirName + File.separator + "genval.log");
		
        // filePtr is assigned before validation starts because every helper logs through it.
        writeLog( filePtr  ,  "GenVal called"  , true );
         
		errList 	= 	this.genVal(modName,objContext,data, conn,action,userInfo);
		System.out.println(">>>>>>>>>>>Return errList in GenVal:"+errList );
		return errList;
	}

	// Check blank.
	private boolean checkBlank(String colName, String colValue, String blankOpt)	throws ITMException
	{
		// Returns true only when BLANK_OPT is N (null counts as N) and the value is null or
		// whitespace. Any other BLANK_OPT allows blanks, and colName plays no part in the
		// decision.
		boolean result = false;
		try
		{
			writeLog( filePtr ,"Blank Option " + blankOpt, true );
			if ( blankOpt == null )
				blankOpt = "N" ;
			if (blankOpt != null && blankOpt.equalsIgnoreCase("N"))
			{
	          if (colValue == null || colValue.trim().length()==0)
				{
	        	  result = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		return result;
	}

	/**
	 * Counts active GENCODES rows for the field whose right-trimmed value equals the right-trimmed
	 * data, within the module or, for module X, within the X codes. When no row matches, it
	 * returns the trace string ending in 'error_code=' plus errCD. A match returns an empty
	 * string, which the caller treats as no error.
	 */
	private String masterVal(String fldName, String modName, String fldData,String errCD, Document dom, String objContext, Connection conn) throws ITMException
	{
		String err = " ";
		PreparedStatement mst = null;
		ResultSet mrs = null;
		int count = 0;
		String sql = "" ;
		String 	traceNodeStr 	= 	"";
		writeLog( filePtr ,"fldData:::::::::" + fldData ,true );
		try
		{
			// For module X the module is fixed in the SQL, so only the value is bound; otherwise
			// the upper-cased module is bound first.
			if( modName.equalsIgnoreCase("X") )
			{
			 	sql = "SELECT COUNT(*) "
				+ " FROM GENCODES WHERE FLD_NAME = '" + fldName + "'"
				+ "AND MOD_NAME = 'X' "
				+ "AND RTRIM(FLD_VALUE) = RTRIM(?) "
				+ "AND ACTIVE = 'Y'";
			}
			else
			{
				sql = "SELECT COUNT(*) "
					+ " FROM GENCODES WHERE FLD_NAME = '" + fldName + "' "
					+ "AND MOD_NAME = ? "
					+ "AND RTRIM(FLD_VALUE) = RTRIM(?) "
					+ "AND ACTIVE = 'Y'";
			}
			
			writeLog( filePtr ,"Excecuting Query(valtype=M);:::::::::::::::" + sql ,true );
			System.out.println(">>>>>>>>>>>>>in masterVal sql:"+sql);

			mst = conn.prepareStatement(sql);
			if( modName.equalsIgnoreCase("X") )
			{
				mst.setString(1, fldData);
			}
			else
			{
				mst.setString(1, modName.toUpperCase());
				mst.setString(2, fldData);
			}
			mrs = mst.executeQuery();

			if (mrs.next())
			{
				count = mrs.getInt(1);
			}
			mrs.close();
			mrs = null;
			mst.close();
			mst = null;
			System.out.println(">>>>>>>>>>>>>in masterVal count:"+count);
			if (count == 0)
			{
				err = errCD;
				writeLog( filePtr  , "Master validation record Not Found" , true );
			}
			// err starts as a single space, so it is blank unless the count was zero.
			if (err.trim().length() > 0 && err != null)
			{
				traceNodeStr = this.getTraceErrStrOnError(dom, modName, objContext);
				traceNodeStr += "error_code="+err;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			try
			{
				if (mrs != null)
				{
					mrs.close();
					mrs = null;
				}
				if (mst != null)
				{
					mst.close();
					mst = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return traceNodeStr;
	}

	// Runs the configured query and compares its result with the expected values.
	private String genVal(String fldName, String modName, Document dom,String objContext, 
			String queryFrDB, String sqlInput, String resultStr, String errcd,Connection conn, UserInfoBean userInfo)throws Exception
	{
		// Checks a type Q rule. It binds the SQL_INPUT tokens into the FLD_MIN query and reads
		// every column of every row into dataVec. It then compares dataVec in order with the
		// comma-separated expected values from FLD_MAX. Returns '' when all match; otherwise the
		// trace string with the rule's error code, or with CONFIGERR when the column count differs
		// from the number of expected values.
		writeLog( filePtr ,"Result Should come as " + resultStr , true);
		PreparedStatement pstmt1 	= null;
		ResultSet rs1 	= null;
		Vector resultStrVec = new Vector();
	    Vector sqlInputVec = new Vector();
	    Vector dataVec = new Vector();
	    StringTokenizer st = null;
		String data = "";
		String errCode = " ";
		String colType = "";
		String colValue = "";
		String 	traceNodeStr 	= 	"";
		boolean isValExistInMap = false;

		String colNameInput = "";
		
	    
		try
		{
			
			
				writeLog( filePtr ,"Mod Name :::" + modName, true );
				writeLog( filePtr ,"Field Name :::" + fldName, true );
				writeLog( filePtr ,"Database queries :::" + queryFrDB, true );
				writeLog( filePtr ,"Input to query :::" + sqlInput, true );
				writeLog( filePtr ,"Value after execute :::" + resultStr, true );
				
				System.out.println(">>>>>>>>>>>>>>>In genVal Start>>>>>>>>>>>>>>>>>>>>"); 
				 System.out.println(">>>>>>>>queryFrDB:"+queryFrDB );
				System.out.println(">>>>>>>>sqlInput:"+sqlInput);
				System.out.println(">>>>>>>>resultStr:"+resultStr);
				System.out.println(">>>>>>>>fldName:"+fldName);
				
				if(sqlInput != null)
				{
				      // Input tokens are ':'-separated and expected results ','-separated, so an
				      // expected value cannot itself contain a comma.
				      st = new StringTokenizer(sqlInput,":");
				      while( st.hasMoreTokens() )
				      {
				    	  sqlInputVec.add( st.nextToken());
				      }
				}
				System.out.println(">>>>>>>>>>>>sqlInputVec:"+sqlInputVec.toString());
			      st = new StringTokenizer(resultStr,",");
			      while( st.hasMoreTokens() )
			      {
			    	  resultStrVec.add( st.nextToken());
			      }
			      System.out.println(">>>>>>>>>>>>resultStrVec:"+resultStrVec.toString());
		}
		catch (Exception e)
		{
			writeLog( filePtr  , "Excetion in seperating sql input ::" , true );
			e.printStackTrace();
			throw new ITMException(e);
		}
		
		try
		{
		    // Assigning value to sql query
			StringBuffer QueryBuf = new StringBuffer(queryFrDB);
			// The SQL from FLD_MIN is used as written; parameter n of the query is filled from the
			// nth SQL_INPUT token.
			pstmt1 = conn.prepareStatement(QueryBuf.toString());
			if ( sqlInputVec.size() != 0 )
			{
				int objContextInt;
				String objContext1;
				String colName1;
				for(int ctr= 0;ctr<sqlInputVec.size();ctr++ )
				{
					isValExistInMap = false;
					String colName = (String) (sqlInputVec.get(ctr ) );
					System.out.println("colName is 121["+colName+"]");
					System.out.println("Values in HashMap :: [" + xtraparamsValMap + "]");
					// A token without '.' names an extra parameter and is looked up in
					// xtraparamsValMap, ignoring case.
					if(colName != null && colName.trim().length()>0 && colName.indexOf(".")==-1)
					{
						colNameInput = colName.substring((colName.indexOf(".")+1));
						colNameInput = colNameInput.replaceAll(",", " ");
						colNameInput = colNameInput.trim(); 
						System.out.println("colNameInput is ["+colNameInput+"]");
						// a name absent from the map is bound as an empty value
						colType = "String" ;
						colValue = "" ;
					
						for( String keys : xtraparamsValMap.keySet() )
						{
							if(colNameInput.equalsIgnoreCase(keys))
							{
								colType = "String" ;
								colValue = xtraparamsValMap.get(keys);
								if(colValue == null || colValue.trim().length()==0)
									colValue = "" ;
								System.out.println("colType [" + colType + "] \t colValue [" + colValue + "]");
								isValExistInMap = true;
							}
						}
					}
					
					System.out.println("GenVal.genVal() isValExistInMap 1396:["+isValExistInMap+"]"); 
					// A token 'n.col' reads col from form n+1, so '0.col_a' reads col_a from
					// Detail1. The column type comes from that form's metadata. The row is rowCtr
					// in row-wise mode and the focused row otherwise.
					if(!isValExistInMap && colName.indexOf(".") != -1)
					{
					    objContextInt = Integer.parseInt( colName.substring(0,colName.indexOf(".") ) ) ;
						objContextInt ++;
					    objContext1 = new Integer(objContextInt).toString();
						
						colName1 = colName.substring((colName.indexOf(".")+1));
						colName1 = colName1.replaceAll(",", " ");
						colName1 = colName1.trim(); // colname when in sqlinput has more than 1 colname CSV
						colType = getType(modName, objContext1,colName1);
						System.out.println("Ctr===========" + rowCtr );
						if ( isFromButton )
							colValue = this.getValueFromDomRow (dom, colName1, objContext1,rowCtr);
						else
							colValue = this.getValueFromDom (dom, colName1, objContext1);
					}
					writeLog( filePtr ,"colValue form dom===[" + colValue + "]" +" Col Type [" + colType + "]", true);
					System.out.println("GenVal.genVal() colName : [" + colName + "]");
					System.out.println("GenVal.genVal() colType : [" + colType + "]");
					System.out.println("GenVal.genVal() colValue : [" + colValue + "]");


					String dataBase = null ;
					dataBase = CommonConstants.DB_NAME ;
					
					// DATETIME columns: a blank value binds NULL. A value containing ':' is bound
					// as a timestamp and anything else as a date, after conversion from the
					// application date format to the database format.
					if (colType.toUpperCase().indexOf("DATETIME") != -1 )
					{
						String dateColValue	=	null; 
						dateColValue = colValue ;
						if(dateColValue == null || ( dateColValue != null && "".equalsIgnoreCase(dateColValue))  )
						{	     
							pstmt1.setTimestamp(ctr +1 , null	);
						}
						else
						{
							if(dateColValue != null  && dateColValue.contains(":"))
							{
								dateColValue=genericUtility.getValidDateTimeString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat());
								System.out.println("GenVal.genVal() DATETIME dateColValue in if : ["+ dateColValue + "]");
								
		 						pstmt1.setTimestamp(ctr +1 , Timestamp.valueOf(dateColValue)	);
							}
							else
							{
								dateColValue=genericUtility.getValidDateString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat());
								System.out.println("GenVal.genVal() DATETIME dateColValue in else : ["+ dateColValue + "]");
								
		 						pstmt1.setDate(ctr +1 , Date.valueOf(dateColValue));
							}
						}
					}
					else if (colType.equalsIgnoreCase("DATE"))
					{
						// DATE columns bind a date on Oracle and a timestamp on other databases,
						// as chosen by CommonConstants.DB_NAME; a blank value binds NULL.
						String dateColValue = null;
						dateColValue = colValue ;
						if(dateColValue == null || ( dateColValue != null && "".equalsIgnoreCase(dateColValue))  )
						{    
							pstmt1.setDate(ctr +1 , null	);
						}
						else
						{
							if( dataBase.equalsIgnoreCase("Oracle") )
							{
							 	dateColValue=genericUtility.getValidDateString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat());
							 	System.out.println("GenVal.genVal() DATE dateColValue in if : ["+ dateColValue + "]");
								
			     				pstmt1.setDate(ctr +1 , Date.valueOf(dateColValue));
							}
							else
							{
								dateColValue=genericUtility.getValidDateTimeString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat());
								System.out.println("GenVal.genVal() DATE dateColValue in else : ["+ dateColValue + "]");
								
		     					pstmt1.setTimestamp(ctr +1 , Timestamp.valueOf(dateColValue)	);
							}
						}
					
					}
					else if (colType.toUpperCase().indexOf("STRING") != -1
							|| colType.toUpperCase().indexOf("CHAR") != -1 || colType.toUpperCase().indexOf("VARCHAR") != -1)
					{
						// String, numeric and unknown types, including the empty type returned
						// when metadata is missing, are all bound as the raw string value.
						System.out.println("GenVal.genVal() String colValue : [" + colValue + "]");
						 pstmt1.setObject(ctr + 1, colValue);
					}
					else if (colType.toUpperCase().indexOf("DECIMAL") != -1
							|| colType.toUpperCase().indexOf("DOUBLE") != -1 || colType.toUpperCase().indexOf("NUMBER") != -1 || colType.toUpperCase().indexOf("LONG") != -1)
					{
						System.out.println("GenVal.genVal() numeric colValue : [" + colValue + "]");
						 pstmt1.setObject(ctr + 1, colValue);
					}
					else
					{
						System.out.println("GenVal.genVal() in else colValue : [" + colValue + "]");
						pstmt1.setObject(ctr + 1, colValue);
					}
				}
			}
			writeLog( filePtr ,"After replace parameter Final \tQuery[*********]:::"+QueryBuf.toString() , true); 
			rs1 = pstmt1.executeQuery();
			ResultSetMetaData rsmd = rs1.getMetaData();
		    int numberOfColumns = rsmd.getColumnCount();
		    System.out.println(">>>>>>>>>>>numberOfColumns:"+numberOfColumns);
		    // A column count that does not match the expected values is treated as a configuration
		    // error, and the comparison is skipped.
		    if (numberOfColumns == resultStrVec.size())
			{
		    	// Values are appended row by row, so with several rows the comparison only sees
		    	// the first row's columns.
		    	while (rs1.next())
				{
				  for(int ctr=1;ctr<=numberOfColumns;ctr++)
				  {
					    // Each value becomes text by JDBC type. INTEGER gives a whole number, and
					    // DECIMAL goes through Double, so 5 gives '5.0'. NUMERIC goes through
					    // BigDecimal with trailing zeros stripped, so 5.00 gives '5' and 12.50
					    // gives '12.5'. Types not listed leave data as it was for the previous
					    // column.
					    int metaType=rsmd.getColumnType(ctr);
					    writeLog( filePtr, "metaType----------------------------------"+ metaType,true); 
					    if (metaType == java.sql.Types.VARCHAR)
					    {
					      data= rs1.getString(ctr);
					    }
					    else if (metaType == java.sql.Types.CHAR)
					    {
						  data= rs1.getString(ctr);
						}
					    else if (metaType == java.sql.Types.INTEGER)
					    {
					      data= new Integer(rs1.getInt(ctr) ).toString();
					    }
					    else if (metaType == java.sql.Types.DECIMAL)
					    {
					      data = new Double(rs1.getDouble(ctr)).toString();
					    }
					    else if (metaType == java.sql.Types.TIMESTAMP)
					    {
							data = rs1.getTimestamp(ctr).toString();
					    }
						else if (metaType == java.sql.Types.NUMERIC)
						{
							data = java.math.BigDecimal.valueOf(rs1.getDouble(ctr)).stripTrailingZeros().toPlainString();
						}
					    System.out.println(">>>>>>>>>>>in for numberOfColumns data:"+data);
					    writeLog( filePtr  , "Query RESULT ====>>>" +data  , true );
					    dataVec.add(data);
				  }
				}
			}
			else
			{
				
				System.out.println("Error at GenVal.genVal() for Mod name = " + modName + " and Field Name = " + fldName);
				errCode	=	"CONFIGERR";
			}

				rs1.close();
				rs1 = null;
				pstmt1.close();
				pstmt1 = null;
				System.out.println(">>>>>>>resultStrVec:"+resultStrVec.toString());
				// Expected and actual values are compared by position, trimmed and ignoring case.
				// A missing value fails, for example when the query returns no rows. FLD_MAX 'Y,1'
				// against one row ('Y', 1) passes.
				for(int counter=0; counter < resultStrVec.size() && !"CONFIGERR".equals(errCode); counter++)
				{
					System.out.println(">>>>>>>In for resultStrVec:");
							String result = (String) resultStrVec.get(counter);
				    		String valueFrDatabase = counter < dataVec.size() ? (String) dataVec.get( counter ) : null;
				    		System.out.println(">>>>>>>>>>result:"+result);
				    		System.out.println(">>>>>>>>>>valueFrDatabase:"+valueFrDatabase);
				    		writeLog( filePtr   , "valueFrDatabase=" + valueFrDatabase	, true);
				    		writeLog( filePtr   , "QRY Result" + result	, true);
							
				    		if (valueFrDatabase == null || !result.trim().equalsIgnoreCase(valueFrDatabase.trim())) 
							{
				    			System.out.println(">>>>>>>>>>>Assign errcd to errCode:"+errcd);
				    			errCode = errcd;
				    			break;
							}
				}
		}
		catch (SQLException sx)
		{
			writeLog( filePtr   , "Exception in executing ", true);
			sx.printStackTrace();
			throw new ITMException(sx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		finally
		{
			try
			{
				if (rs1 != null)
				{
					rs1.close();
					rs1 = null;
				}
				if (pstmt1 != null)
				{
					pstmt1.close();
					pstmt1 = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Any non-blank code, CONFIGERR included, produces the trace string.
		if (errCode.trim().length() > 0 && errCode != null)
		{
			traceNodeStr 	= this.getTraceErrStrOnError(dom, modName, objContext);
			traceNodeStr += "error_code="+errCode;
		}

		System.out.println(">>>>>>>>>>>traceNodeStr from genVal:"+traceNodeStr );
		
		System.out.println(">>>>>>>>>>>>>>>In genVal End>>>>>>>>>>>>>>>>>>>>"); 
		return traceNodeStr;
	}

	// Looks up the column type of a field in the form's metadata file.
	private String getType(String winName,String objContext, String fldName)
	{
		// Loads the form's metadata file, named from the window name without its first two
		// characters, then '2', then the form number; 'w_order' with form '1' gives order21.xml,
		// and the name's case is kept. Returns the type of the first table_column whose name
		// matches fldName ignoring case. It returns '' when nothing matches or the file cannot be
		// read, since every exception is caught here.
		Document dom 	= null;
		NodeList parentNodeList = null;
		NodeList childNodeList 	= null;
		Node parentNode 		= null;
		Node childNode 			= null;
		int parentNodeListLength= 0;
		int childNodeListLength = 0;
		String tagName 			= null;
		String tagValue			= null;
		String colName			= "";
		String colType			= "";
		String childNodeName	= "";
		String fldType 			= "";

		try
		{
			String ObjName = winName.substring(2,winName.length()) + "2" +  objContext;
			String filename = "";
       		filename = commonConstants.JBOSSHOME +File.separator + "server" + File.separator+ "default" + File.separator +"deploy"+ File.separator +"ibase.ear"+File.separator+"metadata"+File.separator + ObjName.trim() + ".xml";
			File file 			= new File(filename);
			DocumentBuilder parser1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			dom 				= parser1.parse(file);

			NodeList columnsNodeList 	= dom.getElementsByTagName("table_column");
			int tableColLength 			= columnsNodeList.getLength();
			for (int i=0; i<tableColLength; i++)
			{
				NodeList columnNodeList 	= (columnsNodeList.item(i)).getChildNodes();
				int tableColChildLength 	= columnNodeList.getLength();
				for (int j=0; j<tableColChildLength; j++)
				{
					Node colNode = columnNodeList.item(j);
					tagName = colNode.getNodeName();
					if (tagName.equals("type"))
					{
						colType	= (colNode.getFirstChild()).getNodeValue();
					}
					if (tagName.equals("name"))
					{
						colName	= (colNode.getFirstChild()).getNodeValue();
					}
				}
				if (fldName.equalsIgnoreCase(colName)  )
				{
					fldType  = colType;
					break;
				}
			}
		}
		catch (FileNotFoundException fileNotFound)
		{
			fileNotFound.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return fldType;
	}

	/**
	 * Reads fldName from one Detail<n> element, with n taken from objContext (0 when blank). Form
	 * 1 always uses the first element. Other forms use the one-based focused row, or the last
	 * element when there are fewer rows: focused row 3 with 5 elements reads index 2, with 2
	 * elements index 1. Returns '' when the field is empty or absent, and on any exception, such
	 * as no Detail element at all.
	 */
	private String getValueFromDom(Document dom, String fldName,	String objContext)
	{
		String 		value 				= "";
		int 		currentFormNo		= 0;
		NodeList 	parentNodeList 		= null;
		Node 		parentNode 			= null;
		NodeList 	childNodeList 		= null;
		int 		childNodeListLength = 0;
		Node 		childNode 			= null;
		String 		childNodeName 		= "";

		try
		{
			System.out.println("Enter in getValueFromDom>>>>>>>>>>>>");
			if (objContext != null && objContext.trim().length() > 0)
			{
				currentFormNo = Integer.parseInt(objContext);
			}

			String tag = "Detail" + currentFormNo;
			System.out.println("tag==========="+tag);
			parentNodeList = dom.getElementsByTagName(tag);
			System.out.println("parentNodeList==========="+parentNodeList);
			if ( parentNodeList != null && parentNodeList.getLength() < formCtxFocusedRow	)
			{
				parentNode = parentNodeList.item(currentFormNo == 1 ? 0 : parentNodeList.getLength() - 1);
			}
			else
			{
				parentNode = parentNodeList.item( currentFormNo == 1 ? 0 : Math.max(formCtxFocusedRow, 1) - 1 );
			}
			System.out.println("parentNode========="+parentNode);
			
			childNodeList = parentNode.getChildNodes();
			System.out.println("childNodeList========="+childNodeList);
			childNodeListLength = childNodeList.getLength();
			System.out.println("childNodeListLength========="+childNodeListLength);
			fldName = fldName.replaceAll(",", " ");
			fldName = fldName.trim();
			System.out.println("fldName========="+fldName);
			// The scan starts at the second child node, so the first child is never compared.
			// Finding the name sets flag even when the element is empty, and the loop stops at the
			// first match that has content.
			for (int ctr = 1; ctr < childNodeListLength; ctr++)
			{
				childNode = childNodeList.item(ctr);
				childNodeName = childNode.getNodeName();
				if (childNodeName.equalsIgnoreCase(fldName))
				{
					flag = true;
					if (childNode.getFirstChild() != null)
					{
						value = childNode.getFirstChild().getNodeValue();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;

	}
	
	// Reads a field value from the given detail row.
	private String getValueFromDomRow(Document dom, String fldName, String objContext,int cnt) throws ITMException
	{
		// Works like getValueFromDom but reads zero-based row cnt of Detail<n> and scans every
		// child from the first. A row index past the last element, or a non-numeric objContext,
		// ends in an ITMException instead of an empty result.
		String 		value 				= "";
		int 		currentFormNo		= 0;
		NodeList 	parentNodeList 		= null;
		Node 		parentNode 			= null;
		NodeList 	childNodeList 		= null;
		int 		childNodeListLength = 0;
		Node 		childNode 			= null;
		String 		childNodeName 		= "";

		try
		{
			
			System.out.println("Enter in getValueFromDom>>>>>>>>>>>>");
			
			if (objContext != null && objContext.trim().length() > 0)
			{
				currentFormNo = Integer.parseInt(objContext);
			}

			String tag = "Detail" + currentFormNo;
			System.out.println("tag==========="+tag);
			parentNodeList = dom.getElementsByTagName(tag);
			System.out.println("parentNodeList==========="+parentNodeList);
		
			fldName = fldName.replaceAll(",", " ");
			fldName = fldName.trim();
			System.out.println("fldName========="+fldName);
			System.out.println("Count====="+cnt);
			
			parentNode = parentNodeList.item(cnt);
			childNodeList = parentNode.getChildNodes();
			childNodeListLength = childNodeList.getLength();
		
			for (int ctr = 0; ctr < childNodeListLength; ctr++)
			{
				childNode = childNodeList.item(ctr);
				childNodeName = childNode.getNodeName();
				if (childNodeName.equalsIgnoreCase(fldName))
				{
					flag = true;
					if (childNode.getFirstChild() != null)
					{
						value = childNode.getFirstChild().getNodeValue();
						break	;
					}
				}
			}
			
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		System.out.println("Printing Dom======="+dom.toString());
		return value		;

	}
	
	// get form values
	private String getFormValue(Document dom,String fldName,String objContext, String formNo) throws ITMException
	{
		String 		value 		= "";
		int 	currentFormNo	= 0;
		NodeList 	parentNodeList 		= null;
		Node 		parentNode 			= null;
		NodeList 	childNodeList 		= null;
		int 		childNodeListLength = 0;
		Node 		childNode 			= null;
		String 		childNodeName 		= "";

		try
		{
			if (objContext != null && objContext.trim().length() > 0)
			{
				currentFormNo = Integer.parseInt(objContext);
			}

			String tag = "Detail" + currentFormNo;
			parentNodeList = dom.getElementsByTagName(tag);
			System.out.println("parentNodeList============="+parentNodeList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ITMException(e);
		}
		return value;
	}

	private String getDateInAppFormat(String dateColValue)
	{
		String appDate = null;
		Object date = null;
		SimpleDateFormat DBDate = null;

		try
		{
			DBDate = new SimpleDateFormat(genericUtility.getApplDateFormat());
			date = DBDate.parse( Timestamp.valueOf(genericUtility.getValidDateTimeString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat())).toString()	);
			appDate = DBDate.format(date).toString()+" 00:00:00";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return appDate	;
	}

	private String getDateInAppFormat(String dateColValue, String dateFormat)
	{
		String appDate = null;
		Object date = null;
		SimpleDateFormat DBDate = null;
		
		if( dateColValue !=null && dateColValue.trim().length() != 0		)
		{
			try
			{
				DBDate = new SimpleDateFormat(dateFormat);
				date = DBDate.parse( Timestamp.valueOf(genericUtility.getValidDateTimeString(dateColValue,genericUtility.getApplDateFormat(),genericUtility.getDBDateFormat())).toString()	);
				appDate = DBDate.format(date).toString();
				writeLog( filePtr, appDate	, true );
			}
			catch (Exception e)
			{
				writeLog( filePtr  , "Exception in getDateInFormat" , true );
			}
		}
		else
		{
			appDate = "";
		}
	
		return appDate	;
	}

	// for writting log
	static void writeLog( File f  , String Msg , boolean flag)
	{
		// Appends one 'PosSave ::' line when CommonConstants.DEBUG_LEVEL is not '0', opening and
		// closing the file on each call; flag sets both append mode and auto-flush. Errors,
		// including an unset file, are printed and never rethrown, so logging cannot stop
		// validation.
		try
		{
			if (!CommonConstants.DEBUG_LEVEL.equals("0"))
			{
				PrintWriter pw = new PrintWriter(new FileOutputStream(f,flag),flag);
				pw.println("PosSave ::"+ Msg);
				pw.close();
			}
		}
		catch( Exception exWm)
		{
			exWm.printStackTrace();
		}
	}
	
	/**
	 * Method used to get Trace Node str on error
	 * Node str format=>1.nodename=nodevalue~2.nodename=nodevalue~3.nodename=nodevalue~4.nodename=nodevalue~
	 * @param dom
	 * @param modName
	 * @param objContext
	 * @return String
	 * @throws Exception
	 */
	private String getTraceErrStrOnError(Document dom,String modName, String objContext) throws Exception
	{
		// Reads the ColumnObject entries from metadata/<name>2<objContext>.xml, where name is the
		// lower-cased module after 'w_'. Entries with id 1 to 4 fill the four trace slots, and
		// other ids are ignored. A missing file gives '', so the error string then holds only the
		// error code.
		String retTraceStr = ""; 
		String objName			 = "";
		String tempModName 	 = "";
		String fileName		 = "";
		String nodeName		 = "";
		String traceNodeValue  = "";
		String traceNodeStr  = "";
		Document			dwDoc			= null;
		DocumentBuilderFactory	dbf				= null;
		DocumentBuilder	db				= null;
		File				dwFile			= null;
		NodeList			columnObjNodeList	= null;
		int 				nodeId			= 0;
		int 				colNodeListLen  = 0;
		int 				nodeIndex		= 0;
		String[]			traceNodeArray	= new String[4];

		try
		{
			System.out.println("modName is ["+modName+"] objContext ["+objContext+"]");
			// For module X, objName stays empty, so the file looked up is just '2' plus the form
			// number.
			if(!"X".equalsIgnoreCase(modName))
     		{			
  			tempModName = modName.toLowerCase();
			objName	=  tempModName.substring(tempModName.indexOf("w_")+2);
			}
			dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setIgnoringComments(true);
			db = dbf.newDocumentBuilder();
			fileName = commonConstants.JBOSSHOME+File.separator+"server"+File.separator+"default"
            		+ File.separator +"deploy"+File.separator+"ibase.ear"+File.separator+"metadata"+File.separator+objName+"2"+objContext+".xml";
			dwFile = new File(fileName) ;
			if(!dwFile.exists())
			{
				
				return "";
			}
			dwDoc = db.parse(dwFile);

			columnObjNodeList =  dwDoc.getElementsByTagName("ColumnObject");
			colNodeListLen = columnObjNodeList.getLength();

			for (int i = 0;i < colNodeListLen ; i++)
			{
				Node eachColObjNode = columnObjNodeList.item(i);
				NodeList eachColObjNodeList = eachColObjNode.getChildNodes();
				for (int j = 0;j < eachColObjNodeList.getLength() ; j++)
				{
					Node childNode = eachColObjNodeList.item(j);
					if ("id".equalsIgnoreCase(childNode.getNodeName()))
					{
						nodeId =  Integer.parseInt(childNode.getTextContent());
					}
					else if ("name".equalsIgnoreCase(childNode.getNodeName()))
					{
						nodeName = childNode.getTextContent();
					}
				}

				// A later ColumnObject with the same id replaces the earlier name in that slot.
				switch (nodeId)
				{
				case 1: traceNodeArray[0] = nodeName;
				break;
				case 2: traceNodeArray[1] = nodeName;
				break;
				case 3: traceNodeArray[2] = nodeName;
				break;
				case 4: traceNodeArray[3] = nodeName;
				break;
				}
			}

			// All four slots are always emitted, and an empty slot shows its name as 'null' with
			// no value. With ids 1 and 2 only, the result is
			// '1.col_a=A1~2.col_b=B2~3.null=~4.null=~'. Values come from row rowCtr in row-wise
			// mode and from the focused row otherwise, and these reads can also set flag.
			for(String traceNode : traceNodeArray)
	  		{
				// metadata with fewer than four trace columns leaves the rest without a value
				if( traceNode == null )
					traceNodeValue = "";
		  		else if( isFromButton )
					traceNodeValue = this.getValueFromDomRow( dom, traceNode,  objContext , rowCtr );
				else
					traceNodeValue = this.getValueFromDom( dom, traceNode,  objContext );    
		  	retTraceStr += (++nodeIndex)+"."+traceNode+"="+traceNodeValue+"~";
	  		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception(e);
		}
		return retTraceStr;
	}
	
	// Lookup validation against the transaction table of the given window
	private String lookupObject(String fldName, String modName, String errCD, String fldMin, Document data,String objContext, Connection conn, String fldData,String sqlInput,int domId) throws ITMException
	{
		// FLD_MIN names the window. The last transetup row for 'w_' plus its lower-cased name
		// supplies the key column or columns and the table. If there is no such row, or the column
		// or table is blank, nothing is checked and '' is returned. Otherwise the rows matching
		// the form values are counted, and zero matches yields the trace string with errCD.
		String err = " ";
		String 	traceNodeStr 	= 	"";
		String sql = "";
		String tranidcol = "";
		String tablename = "";
		int cnt = 0;
		Statement stateM = null ;
		ResultSet resSet = null ;
		try
		{
		     sql = "select tran_id_col, table_name from transetup where " +
		               "tran_window = 'w_"+fldMin.toLowerCase()+"'" ;
			stateM = conn.createStatement();
			resSet = stateM.executeQuery(sql);
			while(resSet.next())
			{
				// flag is cleared for each transetup row; the form value reads below set it again
				// when the field exists, and only then can the caller record an error.
				flag = false ;
				tranidcol = E12GenericUtility.checkNull(resSet.getString(1));
				tablename = E12GenericUtility.checkNull(resSet.getString(2));
			}

			resSet.close();
			resSet = null;
			stateM.close();
			stateM = null;
			PreparedStatement countStm = null;
			ResultSet countSet = null;
			if(tranidcol.length() > 0 && tablename.length() > 0)
			{
				// Several key columns pair by position with the comma-separated field names in
				// sqlInput. For example, key 'col_a,col_b' with sqlInput 'f1,f2' builds 'col_a = ?
				// and col_b = ?', bound to the form values of f1 and f2.
				if(tranidcol.contains(",")) //Here we have to take corresponding value for each tranidcol
				{
					String wherepart = "";
					ArrayList<String> whereValues = new ArrayList<String>();
					String[] tranidcolArr = tranidcol.split(",");
					System.out.println("GenVal.lookupObject() sqlInput:["+sqlInput+"]");
					String[] sqlInputArr = sqlInput.split(",");
					for(int i = 0; i < tranidcolArr.length; i++)
					{
						String columnData = tranidcolArr[i];
						String value = isFromButton ? getValueFromDomRow( data, sqlInputArr[i],  objContext,domId ) : getValueFromDom( data, sqlInputArr[i],  objContext );
						wherepart = wherepart +" "+ columnData +" = ?" ;
						whereValues.add(value);
						if (i != tranidcolArr.length-1)
							wherepart = wherepart+" and ";
					}
					
					sql = "select count(*) as cnt from "+tablename+" where "+wherepart ;
					countStm = conn.prepareStatement(sql);
					for(int i = 0; i < whereValues.size(); i++)
					{
						countStm.setString(i + 1, whereValues.get(i));
					}
					countSet = countStm.executeQuery();
					if(countSet.next())
					{
						cnt = countSet.getInt(1) ;
					}
					countStm.close();
					countStm = null;
					countSet.close();
					countSet = null;
					if (cnt == 0)
					{
						err = errCD;
						writeLog( filePtr  , "Lookup validation record Not Found" , true );
					}
					if (err.trim().length() > 0 && err != null)
					{
						traceNodeStr = this.getTraceErrStrOnError(data, modName, objContext);
						traceNodeStr += "error_code="+err;
					}
				}
				
				else //Work in tranidcol having only 1 col 
				{
					try
					{
						String columnData = tranidcol ;
						// A single key column is matched against the rule's own field value; domId
						// is the row used in row-wise mode.
						String value = isFromButton ? getValueFromDomRow( data, fldName,  objContext,domId ) : getValueFromDom( data, fldName,  objContext );
						sql = "select count(*) as cnt from "+tablename+" where "+
							  columnData +" = ?" ;
						countStm = conn.prepareStatement(sql);
						countStm.setString(1, value);
						countSet = countStm.executeQuery();
						if(countSet.next())
						{
							cnt = countSet.getInt(1) ;
						}
						countStm.close();
						countStm = null;
						countSet.close();
						countSet = null;
						if (cnt == 0)
						{
							err = errCD;
							writeLog( filePtr  , "Lookup validation record Not Found" , true );
						}
						if (err.trim().length() > 0 && err != null)
						{
							traceNodeStr = this.getTraceErrStrOnError(data, modName, objContext);
							traceNodeStr += "error_code="+err;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						throw new ITMException(e);
					}
					finally
					{
						try
						{
							if (resSet != null)
							{
								resSet.close();
								resSet = null;
							}
							if (stateM != null)
							{
								stateM.close();
								stateM = null;
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("GenVal.lookupObject() Exception : ["+E12GenericUtility.getStackTrace(e)+"]");
			throw new ITMException(e);
		}
		finally
		{
			try
			{
				if (resSet != null)
				{
					resSet.close();
					resSet = null;
				}
				if (stateM != null)
				{
					stateM.close();
					stateM = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return traceNodeStr;
	}
	
	/**
	 * FLD_MIN is compiled as a regular expression and must match the entire value: '[0-9]{3}'
	 * passes '123' but not '1234' or '12a'. A mismatch returns the trace string with errCD, and an
	 * invalid pattern or a null value ends in ITMException.
	 */
	private String validatePattern(String fldName, Document data, String fldMin, String errCD, String modName, String objContext, String fldData) throws ITMException
	{
		System.out.println("Inside GenVal validatePattern line no 2525");
		String err = " ";
		String 	traceNodeStr 	= 	"";
		try
		{
			String value = fldData;
			Pattern pattern = Pattern.compile(fldMin);
			Matcher matcher = pattern.matcher(value);
			int result;
			if (matcher.matches()) 
			{
				result = 1;
			}
			else
			{
				result = 0;
			}
			
			if (result == 0)
			{
				err = errCD;
				writeLog( filePtr  , "Pattern not matched with data" , true );
			}
			if (err.trim().length() > 0 && err != null)
			{
				traceNodeStr = this.getTraceErrStrOnError(data, modName, objContext);
				traceNodeStr += "error_code="+err;
			}
			
		}
		catch(Exception e)
		{
			System.out.println("GenVal.validatePatern() Exception : ["+E12GenericUtility.getStackTrace(e)+"]");
			throw new ITMException(e);			
		}
		System.out.println("Inside GenVal validatePattern line no 2576...."+traceNodeStr);
		return traceNodeStr;
	}
	
	/**
	 * Takes the reference series from transetup for the module's lower-cased window name, with the
	 * last row winning. It then reads DOC_TYPE_ATTACH from doc_transaction_link rows whose REF_ID
	 * is the field value. The check passes when any type occurs as a substring of FLD_MIN, so
	 * 'INV,PO' accepts 'PO'. No rows, or no matching type, returns the trace string with errCD.
	 */
	private String validateAttachment(String fldName, String modName, String fldData, String fldMin, String errCD, Document data, String objContext, Connection conn) throws ITMException
	{
		System.out.println("inside validateAttachment line no 2576....");
		String err = " ";
		PreparedStatement vast = null;
		ResultSet vars = null;
		String refserSql = "";
		String ref_ser = "";
		String 	traceNodeStr 	= 	"";
		String doctypeattach = "";
		PreparedStatement vst = null; 
		ResultSet vrs	= null;
		int result = 0;
		String sql = "" ;
		try
		{	
			refserSql = "select ref_ser from transetup where tran_window = ?" ;
			vast = conn.prepareStatement(refserSql);
			vast.setString(1, modName.toLowerCase());
			vars = vast.executeQuery();
			while(vars.next())
			{
				ref_ser = E12GenericUtility.checkNull(vars.getString(1));
			}
			vars.close();
			vars = null;
			vast.close();
			vast = null;
			
			String value = fldData;
			sql = "select DOC_TYPE_ATTACH from doc_transaction_link where REF_ID = ? and REF_SER = ?";
			vst = conn.prepareStatement(sql);
			vst.setString(1, value);
			vst.setString(2, ref_ser);
			vrs = vst.executeQuery();
			while(vrs.next())
			{
				doctypeattach = E12GenericUtility.checkNull(vrs.getString(1));
				// contains is a substring test, so an empty DOC_TYPE_ATTACH also counts as found.
				if (fldMin.contains(doctypeattach))
				{
					result = 1;
					break;
				}
				else
				{
					result = 0;
				}
			}
			vrs.close();
			vrs = null;
			vst.close();
			vst = null;
			if (result == 0)
			{
				err = errCD;
				writeLog( filePtr  , "Attachment validation record Not Found" , true );
				
			}
			if (err.trim().length() > 0 && err != null)
			{
				traceNodeStr = this.getTraceErrStrOnError(data, modName, objContext);
				traceNodeStr += "error_code="+err;
			}
			
		}
		catch(Exception e)
		{
			System.out.println("GenVal.validateAttachment() Exception : ["+E12GenericUtility.getStackTrace(e)+"]");
			throw new ITMException(e);
		}
		finally
		{
			try
			{
				if (vars != null)
				{
					vars.close();
					vars = null;
				}
				if (vast != null)
				{
					vast.close();
					vast = null;
				}
				if (vrs != null)
				{
					vrs.close();
					vrs = null;
				}
				if (vst != null)
				{
					vst.close();
					vst = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		System.out.println("Inside GenVal validateAttachment line no 2642...."+traceNodeStr);
		return traceNodeStr;
	}
}
