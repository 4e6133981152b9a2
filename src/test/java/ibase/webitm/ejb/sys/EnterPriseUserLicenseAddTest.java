/*
 * Tests the licence-addition form of EnterPriseUserLicenseAdd against the shared in-memory
 * database. Before each test it reseeds enterprises, users, licence rows and a licence charge.
 * Each test then builds a Detail1 XML form and checks validation errors or item-change output by
 * substring. Some calls go through TestDb.start as the framework makes them, and others call
 * wfValData or itemChanged on a component joined to the session of TestDb.XTRA, whose login
 * enterprise is E1.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnterPriseUserLicenseAddTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		// E1 has two type-E licence rows, 5 and 3, so its licence total is 8 against its two
		// users. E2 has 4 licences, one user and no LIC_VALID_UPTO, and type E is charged 310.
		TestDb.exec("INSERT INTO ENTERPRISE (ENTERPRISE, LIC_VALID_UPTO) VALUES ('E1', DATE '2026-12-31')",
			"INSERT INTO ENTERPRISE (ENTERPRISE) VALUES ('E2')",
			"INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE) VALUES ('U1', 'E1', 'E')",
			"INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE) VALUES ('U2', 'E1', 'E')",
			"INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE) VALUES ('U3', 'E2', 'E')",
			"INSERT INTO ENTP_USERS_LICENCE (ENTERPRISE, USER_LIC_TYPE, LIC_USERS) VALUES ('E1', 'E', 5)",
			"INSERT INTO ENTP_USERS_LICENCE (ENTERPRISE, USER_LIC_TYPE, LIC_USERS) VALUES ('E1', 'E', 3)",
			"INSERT INTO ENTP_USERS_LICENCE (ENTERPRISE, USER_LIC_TYPE, LIC_USERS) VALUES ('E2', 'E', 4)",
			"INSERT INTO USERTYPE_LIC_CHRGS (USER_LIC_TYPE, CHRG_AMT) VALUES ('E', 310)");
	}

	// a Detail1 form of the columns and values given in pairs
	private static String form(String... columns)
	{
		StringBuilder xml = new StringBuilder("<Root><Detail1>");
		// Columns come in name and value pairs, so an odd count reads past the array's end at
		// columns[i + 1] and throws.
		for (int i = 0; i < columns.length; i += 2)
		{
			xml.append("<").append(columns[i]).append(">").append(columns[i + 1]).append("</").append(columns[i]).append(">");
		}
		return xml.append("</Detail1></Root>").toString();
	}

	private static String valid(String column, String value)
	{
		// A form that passes validation: 8 before plus 2 added gives 10 after, and 600 is the
		// amount for the two added users. A column name that matches nothing, such as the empty
		// string, leaves every value as it is.
		String[] columns = {"enterprise", "E1", "user_lic_type", "E", "eff_from", "01/12/26", "lic_users_before", "8",
			"lic_users_add", "2", "lic_users_after", "10", "lic_amt", "600"};
		for (int i = 0; i < columns.length; i += 2)
		{
			if (columns[i].equals(column))
			{
				columns[i + 1] = value;
			}
		}
		return form(columns);
	}

	private static String validate(String xml, String editFlag) throws Exception
	{
		// Validates form 1, with editFlag as the tests pass it: A for add and E for edit.
		return TestDb.component(new EnterPriseUserLicenseAdd()).wfValData(xml, null, null, "1", editFlag, TestDb.XTRA);
	}

	@Test
	void validFormPassesThroughTheStart() throws Exception
	{
		// An empty string from the validate call means that no error was raised.
		assertEquals("", TestDb.start("validate", "EnterPriseUserLicenseAdd", "1", "A", valid("", "")));
	}

	@Test
	void anEmptyColumnIsReportedAgainstItself() throws Exception
	{
		// Each blanked column maps to the error id it must raise, and the three count columns
		// share VTLICENT.
		String[][] cases = {{"enterprise", "VTNULENT"}, {"eff_from", "VTDTENT"}, {"lic_users_before", "VTLICENT"},
			{"lic_users_add", "VTLICENT"}, {"lic_users_after", "VTLICENT"}, {"lic_amt", "VTAMTENT"}};
		for (String[] each : cases)
		{
			String result = validate(valid(each[0], ""), "A");
			// The error has to name both its id and the blanked column, so an error reported
			// against the wrong field fails the test.
			assertTrue(result.contains("id=\"" + each[1] + "\"") && result.contains("column_name=\"" + each[0] + "\""), each[0] + ": " + result);
			assertTrue(result.contains("<Errors>"), result);
		}
	}

	@Test
	void aNegativeCountIsInvalid() throws Exception
	{
		for (String column : new String[] {"lic_users_before", "lic_users_add", "lic_users_after"})
		{
			String result = validate(valid(column, "-1"), "A");
			assertTrue(result.contains("VTINVENT") && result.contains("column_name=\"" + column + "\""), column + ": " + result);
		}
	}

	@Test
	void onAddTheEnterpriseMustExistAndBeTheLoginUsers() throws Exception
	{
		// E9 does not exist, so it gives VTEXTENT. E2 exists but is not the login enterprise E1,
		// so it gives VTDIFENT. On edit the same E2 form gives no error, so these two checks apply
		// only to adds.
		assertTrue(validate(valid("enterprise", "E9"), "A").contains("VTEXTENT"));
		assertTrue(validate(valid("enterprise", "E2"), "A").contains("VTDIFENT"));
		assertEquals("", validate(valid("enterprise", "E2"), "E"));
	}

	@Test
	void defaultsAndTotalsThroughTheStart() throws Exception
	{
		// With only the type given, itm_default fills today's date as a protected eff_from and E1
		// from the session. It fills lic_users_before as 8, which is 5 plus 3. It shows two E
		// users against 8 licences and 0/0 for read-only users, who have no rows.
		String result = TestDb.start("itemchange", "EnterPriseUserLicenseAdd", "1", "itm_default", "A", form("user_lic_type", "E"));
		assertTrue(result.contains("<eff_from protect='1'><![CDATA[" + new SimpleDateFormat("dd/MM/yy").format(new Date()) + "]]>"), result);
		assertTrue(result.contains("<enterprise><![CDATA[E1]]>"), result);
		assertTrue(result.contains("<lic_users_before protect='1'><![CDATA[8]]>"), result);
		assertTrue(result.contains("Total Enterprise Users:- 2/8") && result.contains("Total ReadOnly Users:- 0/0"), result);
	}

	@Test
	void withoutLicencesTheFiguresAreReset() throws Exception
	{
		// Type R has no licence rows and no charge, so the amount is forced to a protected 0 and
		// the read-only total is left blank.
		String result = TestDb.component(new EnterPriseUserLicenseAdd()).itemChanged(form("user_lic_type", "R"), null, null, "1", "itm_default", "A", TestDb.XTRA);
		assertTrue(result.contains("<lic_amt protect = '1'><![CDATA[0]]>") && result.contains("Total ReadOnly Users:- ]]>"), result);
	}

	@Test
	void enterpriseTypeAndEditRefreshTheFigures() throws Exception
	{
		// On edit, a change to the enterprise, a change to the type and itm_defaultedit all
		// recount for E2, giving 4 licences and one user of 4.
		String xml = form("enterprise", "E2", "user_lic_type", "E", "lic_users_before", "0", "lic_users_after", "0", "eff_from", "01/12/26");
		for (String column : new String[] {"enterprise", "user_lic_type", "itm_defaultedit"})
		{
			String result = TestDb.component(new EnterPriseUserLicenseAdd()).itemChanged(xml, null, null, "1", column, "E", TestDb.XTRA);
			assertTrue(result.contains("<lic_users_before protect='1'><![CDATA[4]]>"), column + ": " + result);
			assertTrue(result.contains("Total Enterprise Users:- 1/4"), column + ": " + result);
		}
	}

	@Test
	void addedUsersGiveTheTotalAndTheProRatedAmountThroughTheStart() throws Exception
	{
		// Changing lic_users_add gives lic_users_after as 8 plus 2, which is 10. The amount is 310
		// / 31 = 10 a day, times 30 days, times 2 users, which is 600.
		String result = TestDb.start("itemchange", "EnterPriseUserLicenseAdd", "1", "lic_users_add", "A", valid("", ""));
		assertTrue(result.contains("<lic_users_after protect='1'><![CDATA[10]]>"), result);
		// 310 a month of 31 days, 30 days to 31/12/26, 2 users
		assertTrue(result.contains("<lic_amt protect = '1'><![CDATA[600]]>"), result);
	}

	@Test
	void amountIsLeftOpenWithoutValidUptoAndResetWithoutUsers() throws Exception
	{
		EnterPriseUserLicenseAdd component = TestDb.component(new EnterPriseUserLicenseAdd());
		// E2 has no LIC_VALID_UPTO, so the amount is left empty and not protected.
		String result = component.itemChanged(valid("enterprise", "E2"), null, null, "1", "lic_users_add", "A", TestDb.XTRA);
		assertTrue(result.contains("<lic_amt><![CDATA[]]>"), result);
		// A blank lic_users_add sets both lic_users_after and lic_amt to a protected 0.
		result = component.itemChanged(valid("lic_users_add", ""), null, null, "1", "lic_users_add", "A", TestDb.XTRA);
		assertTrue(result.contains("<lic_users_after protect='1'><![CDATA[0]]>") && result.contains("<lic_amt protect = '1'><![CDATA[0]]>"), result);
	}
}
