/*
 * Stand-in for the application framework's ValidatorEJB, the base of the form validators: a
 * validator that doesn't handle a call answers it with an empty string.
 */
package ibase.webitm.ejb;

import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;
import java.sql.Connection;

import org.w3c.dom.Document;

public class ValidatorEJB extends ComponentEJB
{
	public String wfValData(String xmlString, String xmlString1, String xmlString2, String objContext, String editFlag, String xtraParams) throws RemoteException, ITMException
	{
		return "";
	}

	public String wfValData(Document dom, Document dom1, Document dom2, String objContext, String editFlag, String xtraParams) throws RemoteException, ITMException
	{
		return "";
	}

	public String itemChanged(String xmlString, String xmlString1, String xmlString2, String objContext, String currentColumn, String editFlag, String xtraParams) throws RemoteException, ITMException
	{
		return "";
	}

	public String postSave(String editFlag, String xtraParams, Connection conn, String xmlString) throws ITMException
	{
		return "";
	}
}
