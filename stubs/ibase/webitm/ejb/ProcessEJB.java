/*
 * Stand-in for the application framework's ProcessEJB, the base of the processes.
 */
package ibase.webitm.ejb;

import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;

public class ProcessEJB extends ComponentEJB
{
	public String process(String xmlString, String xmlString2, String windowName, String xtraParams) throws RemoteException, ITMException
	{
		return "";
	}
}
