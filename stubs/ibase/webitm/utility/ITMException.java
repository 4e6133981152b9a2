/*
 * Stand-in for the application framework's ITMException: the checked exception that the
 * components hand back to the framework.
 */
package ibase.webitm.utility;

public class ITMException extends Exception
{
	public ITMException(Exception e)
	{
		super(e);
	}
}
