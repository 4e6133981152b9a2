/*
 * Remote EJB view of the workflow-reset confirmation, which offers only the confirm that takes
 * three strings and has no connection overload.
 */
package ibase.webitm.ejb.sys;

import ibase.webitm.utility.ITMException;

import java.rmi.RemoteException;

import javax.ejb.Remote;

@Remote
public interface WorkFlowResetConfRemote
{
	public String confirm(String tranID, String xtraParams, String forcedFlag) throws RemoteException, ITMException;
}
