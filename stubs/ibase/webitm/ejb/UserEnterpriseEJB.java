/*
 * Stand-in for the application framework's UserEnterpriseEJB: a new enterprise code on every
 * call, the prefix and the time in base 36, usable as a schema name.
 */
package ibase.webitm.ejb;

public class UserEnterpriseEJB
{
	private static long lastCode = 0;

	public String generateEnterpriseCode(String userId, String prefix)
	{
		synchronized (UserEnterpriseEJB.class)
		{
			lastCode = Math.max(System.currentTimeMillis(), lastCode + 1);
			return prefix + Long.toString(lastCode, 36).toUpperCase();
		}
	}
}
