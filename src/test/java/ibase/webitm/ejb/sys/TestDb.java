package ibase.webitm.ejb.sys;

import ibase.system.config.ConnDriver;
import ibase.utility.CommonConstants;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.ComponentEJB;
import ibase.webitm.ejb.E12ExtService;
import ibase.webitm.ejb.FrameworkExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The in-memory database of the tests (DB_URL in the build), made once from the shipped scripts
 * through the start, emptied of all but its messages before each test.
 */
class TestDb
{
	/**
	 * Session parameters split by "~~". The enterprise E1 and the transDB here match the
	 * UserInfoBean given in component.
	 */
	static final String XTRA = "loginCode=U1~~chgTerm=T1~~enterprise=E1~~transDB=DriverITM~~country=IN";
	private static boolean created = false;
	private static boolean authorityStarted = false;

	static synchronized void reset() throws Exception
	{
		// The scripts run once per JVM. After that a reset only deletes rows.
		if (!created)
		{
			FrameworkExample.run(new String[] {XTRA, "sql", "classpath:oracle-system.sql", "classpath:ibase-schema.sql"});
			created = true;
		}
		// Every table a test inserts into must be listed, or rows leak into the next test.
		exec("DELETE FROM ENTERPRISE", "DELETE FROM USERS", "DELETE FROM ENTP_USERS_LICENCE", "DELETE FROM USERTYPE_LIC_CHRGS",
			"DELETE FROM GENCODES", "DELETE FROM GENMST", "DELETE FROM GENMST_APPL", "DELETE FROM TRANSETUP", "DELETE FROM TRAN_SERIES",
			"DELETE FROM DOC_TRANSACTION_LINK", "DELETE FROM WORKFLOW_RESET", "DELETE FROM WF_PRC_STATUS", "DELETE FROM WF_PRC_STATUS_RESET");
	}

	// the refusing licence authority at LICENCE_AUTH_URL; this host is the authority or not
	static synchronized void authority(boolean thisHost) throws Exception
	{
		if (!authorityStarted)
		{
			E12ExtService.start(CommonConstants.LICENCE_AUTH_URL);
			authorityStarted = true;
		}
		// A TOMCAT_HOME equal to LICENCE_AUTH_URL makes this host the authority. The service
		// itself is started only once.
		CommonConstants.TOMCAT_HOME = thisHost ? CommonConstants.LICENCE_AUTH_URL : "";
	}

	static void exec(String... sql) throws Exception
	{
		// Each call has its own auto-commit connection, so the rows are visible to the component's
		// connections.
		Connection conn = new ConnDriver().getConnectDB("Driver");
		Statement stmt = conn.createStatement();
		for (String each : sql)
		{
			stmt.execute(each);
		}
		stmt.close();
		conn.close();
	}

	// the first column of the first row, as text; null when there is no row
	static String value(String sql) throws Exception
	{
		Connection conn = new ConnDriver().getConnectDB("Driver");
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		String value = rs.next() ? rs.getString(1) : null;
		stmt.close();
		conn.close();
		return value;
	}

	// a call through the start, with the tests' session; XML arguments are given as text
	static String start(String... args) throws Exception
	{
		String[] all = new String[args.length + 1];
		all[0] = XTRA;
		for (int i = 0; i < args.length; i++)
		{
			// An argument starting with "<" is written to a temp file, and its path is passed
			// instead.
			all[i + 1] = args[i].startsWith("<") ? file(args[i]) : args[i];
		}
		// A null result becomes the text "null".
		return String.valueOf(FrameworkExample.run(all));
	}

	static String file(String text) throws Exception
	{
		Path path = Files.createTempFile("ibase", ".xml");
		path.toFile().deleteOnExit();
		Files.write(path, text.getBytes("UTF-8"));
		return path.toString();
	}

	// a component joined to the tests' session, as the start joins it
	static <T extends ComponentEJB> T component(T component)
	{
		component.setUserInfo(new UserInfoBean("E1", "DriverITM", "IN"));
		return component;
	}
}
