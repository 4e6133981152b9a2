/*
 * Stand-in for the application framework's GenericUtility: the same helpers as
 * E12GenericUtility, handed out as one shared instance.
 */
package ibase.webitm.utility;

import ibase.utility.E12GenericUtility;

public class GenericUtility extends E12GenericUtility
{
	private static GenericUtility instance = new GenericUtility();

	public static GenericUtility getInstance()
	{
		return instance;
	}
}
