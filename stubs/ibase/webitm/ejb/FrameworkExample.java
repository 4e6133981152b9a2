/*
 * The start: an example that plays the application framework's part and no more. It takes the
 * session as xtraParams text (loginCode, chgTerm, enterprise, transDB, country), creates the real
 * component of ibase.webitm.ejb.sys, calls it the way the framework does, commits or rolls back
 * where the framework would, and prints what the component returns. XML arguments are files.
 *
 * FrameworkExample XTRAPARAMS sql SCRIPT...                 (a file, or classpath:NAME; on Driver)
 * FrameworkExample XTRAPARAMS validate CLASS FORMNO EDITFLAG XML [XML1 [XML2]]
 * FrameworkExample XTRAPARAMS itemchange CLASS FORMNO COLUMN EDITFLAG XML [XML1 [XML2]]
 * FrameworkExample XTRAPARAMS postsave CLASS EDITFLAG XML
 * FrameworkExample XTRAPARAMS process CLASS XML XML2 [WINDOW]
 * FrameworkExample XTRAPARAMS action CLASS METHOD TRANID [FORCEDFLAG]
 * FrameworkExample XTRAPARAMS call CLASS METHOD [ARG...]
 * FrameworkExample XTRAPARAMS genval MODNAME FORMNO ACTION XML [FOCUSEDROW]
 */
package ibase.webitm.ejb;

import ibase.system.config.ConnDriver;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.sys.GenVal;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;

import org.h2.tools.RunScript;

public class FrameworkExample
{
	public static void main(String[] args) throws Exception
	{
		try
		{
			System.out.println("RESULT: " + run(args));
		}
		catch (InvocationTargetException e)
		{
			e.getCause().printStackTrace();
			System.exit(1);
		}
	}

	public static Object run(String[] args) throws Exception
	{
		String xtraParams = args[0], call = args[1];
		E12GenericUtility genericUtility = new E12GenericUtility();
		UserInfoBean userInfo = new UserInfoBean(genericUtility.getValueFromXTRA_PARAMS(xtraParams, "enterprise"),
			genericUtility.getValueFromXTRA_PARAMS(xtraParams, "transDB"), genericUtility.getValueFromXTRA_PARAMS(xtraParams, "country"));
		if ("sql".equals(call))
		{
			Connection conn = new ConnDriver().getConnectDB("Driver");
			for (int i = 2; i < args.length; i++)
			{
				Reader script = args[i].startsWith("classpath:") ? new InputStreamReader(FrameworkExample.class.getResourceAsStream("/" + args[i].substring(10)), "UTF-8")
					: Files.newBufferedReader(Paths.get(args[i]));
				RunScript.execute(conn, script);
				script.close();
			}
			conn.close();
			return "done";
		}
		if ("genval".equals(call))
		{
			HashMap<String, String> xtraParamsValues = new HashMap<String, String>();
			for (String pair : xtraParams.split("~~"))
			{
				xtraParamsValues.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			GenVal genVal = new GenVal(xtraParamsValues);
			if (args.length > 6)
			{
				return genVal.genVal(args[2], args[3], genericUtility.parseString(read(args, 5)), args[6], true, args[4], userInfo);
			}
			return genVal.genVal(args[2], args[3], genericUtility.parseString(read(args, 5)), args[4], userInfo);
		}
		ComponentEJB component = (ComponentEJB) Class.forName("ibase.webitm.ejb.sys." + args[2]).getDeclaredConstructor().newInstance();
		component.setUserInfo(userInfo);
		if ("validate".equals(call))
		{
			return ((ValidatorEJB) component).wfValData(read(args, 5), read(args, 6), read(args, 7), args[3], args[4], xtraParams);
		}
		if ("itemchange".equals(call))
		{
			return ((ValidatorEJB) component).itemChanged(read(args, 6), read(args, 7), read(args, 8), args[3], args[4], args[5], xtraParams);
		}
		if ("postsave".equals(call))
		{
			// the framework saves, hands its connection to the post-save, and commits after it
			Connection conn = component.getConnection();
			String result = ((ValidatorEJB) component).postSave(args[3], xtraParams, conn, read(args, 4));
			if (result.trim().length() == 0)
			{
				conn.commit();
			}
			else
			{
				conn.rollback();
			}
			conn.close();
			return result;
		}
		if ("process".equals(call))
		{
			return ((ProcessEJB) component).process(read(args, 3), read(args, 4), args.length > 5 ? args[5] : "", xtraParams);
		}
		if ("action".equals(call))
		{
			Method action = component.getClass().getMethod(args[3], String.class, String.class, String.class);
			return action.invoke(component, args[4], xtraParams, args.length > 5 ? args[5] : "");
		}
		if ("call".equals(call))
		{
			Class<?>[] types = new Class<?>[args.length - 4];
			Arrays.fill(types, String.class);
			return component.getClass().getMethod(args[3], types).invoke(component, (Object[]) Arrays.copyOfRange(args, 4, args.length));
		}
		throw new IllegalArgumentException("Unknown call " + call);
	}

	// the text of the XML file at that argument; null when it is not given
	private static String read(String[] args, int index) throws Exception
	{
		return args.length > index ? new String(Files.readAllBytes(Paths.get(args[index])), "UTF-8") : null;
	}
}
