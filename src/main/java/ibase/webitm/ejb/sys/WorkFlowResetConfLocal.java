/*
 * Local EJB view of the workflow-reset confirmation, which confirms a reset by its transaction id,
 * either with no connection or on a JDBC connection that the caller passes in.
 */
package ibase.webitm.ejb.sys;

import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;
import java.sql.Connection;

import javax.ejb.Local;

@Local
public interface WorkFlowResetConfLocal
{
	public String confirm(String tranID, String xtraParams, String forcedFlag) throws RemoteException, ITMException;

	public String confirm(String tranId, String xtraParams, String forcedFlag, Connection conn) throws RemoteException, ITMException;
}
