/*
 * Stand-in for the application framework's CommonConstants: the installation's settings, read
 * from ibase.properties on the class path. A -D system property of the same name overrides each.
 */
package ibase.utility;

import ibase.webitm.utility.ITMException;

import java.io.InputStream;
import java.util.Properties;

public class CommonConstants
{
	private static Properties settings = null;
	public static String DB_NAME = getSetting("DB_NAME");
	// this host's address; empty until setIBASEHOME fills it
	public static String TOMCAT_HOME = "";
	public static String LICENCE_AUTH_URL = getSetting("LICENCE_AUTH_URL");
	public static String JBOSSHOME = getSetting("JBOSSHOME");
	public static String J2EE_VERSION = getSetting("J2EE_VERSION");
	public static String DEBUG_LEVEL = getSetting("DEBUG_LEVEL");

	public static void setIBASEHOME() throws ITMException
	{
		TOMCAT_HOME = getSetting("TOMCAT_HOME");
	}

	public static synchronized String getSetting(String name)
	{
		if (settings == null)
		{
			settings = new Properties();
			try
			{
				InputStream in = CommonConstants.class.getResourceAsStream("/ibase.properties");
				settings.load(in);
				in.close();
			}
			catch (Exception e)
			{
				System.out.println("CommonConstants: ibase.properties not read: " + e.getMessage());
			}
		}
		return System.getProperty(name, settings.getProperty(name, "")).trim();
	}
}
