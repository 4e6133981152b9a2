/*
 * Stand-in for the application framework's BaseLogger: prints a message whose level is at most
 * the DEBUG_LEVEL setting.
 */
package ibase.utility;

public class BaseLogger
{
	public static void log(String level, UserInfoBean userInfo, String source, String message)
	{
		if (Integer.parseInt(level) <= Integer.parseInt(CommonConstants.DEBUG_LEVEL))
		{
			System.out.println(message);
		}
	}
}
