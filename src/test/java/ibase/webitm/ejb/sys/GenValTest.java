/*
 * Tests GenVal, which checks a parsed XML form against the GENMST rows of a module and form.
 * GenVal returns one map per failure, from error code to field, so the list's toString shows both
 * the failures and their order. GENMST_APPL rows limit some GENMST rows by country, industry or
 * enterprise. GENCODES, TRANSETUP and DOC_TRANSACTION_LINK supply the codes, lookups and
 * attachments that the rows check against.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GenValTest
{
	/**
	 * Shared INSERT prefix for GENMST, so each seeded validation row gives only its values.
	 */
	private static final String GENMST = "INSERT INTO GENMST (TRAN_ID, MOD_NAME, FORM_NO, ACTION, FLD_NAME, VAL_TYPE, FLD_MIN, FLD_MAX, SQL_INPUT, ERROR_CD, BLANK_OPT) VALUES ";

	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		// G2 applies only to countries US and IN, G6 only to industry PHARMA, G7 to every user,
		// and G8 only to enterprise E9. item_type RAW is active and OLD is not. Lookup ITEM
		// resolves through table USERS on CODE, and D1 is attached as PDF and D2 as XLS.
		TestDb.exec("INSERT INTO ENTERPRISE (ENTERPRISE, INDUSTRY) VALUES ('E1', 'PHARMA')",
			"INSERT INTO USERS (CODE, STATUS) VALUES ('U1', 'C')",
			"INSERT INTO USERS (CODE, STATUS) VALUES ('U2', 'A')",
			GENMST + "('G1', 'W_ITEM', '1', 'add', 'item_type', 'M', NULL, NULL, NULL, 'VTITYPE', 'N')",
			GENMST + "('G2', 'W_ITEM', '1', 'add', 'qty', 'S', '1', '100', NULL, 'VTQTY', 'Y')",
			GENMST + "('G3', 'W_ITEM', '1', 'add', 'rate', 'X', '0', 'max_rate', NULL, 'VTRATE', 'Y')",
			GENMST + "('G4', 'W_ITEM', '1', 'add', 'user_code', 'Q', 'SELECT STATUS FROM USERS WHERE CODE = ?', 'A', '0.user_code', 'VTUSR', 'Y')",
			GENMST + "('G5', 'W_ITEM', '1', 'add', 'ref_user', 'L', 'ITEM', NULL, NULL, 'VTLOOK', 'Y')",
			GENMST + "('G6', 'W_ITEM', '1', 'add', 'email', 'P', '[a-z0-9.]+@[a-z0-9.]+', NULL, NULL, 'VTMAIL', 'Y')",
			GENMST + "('G7', 'W_ITEM', '1', 'add', 'doc_ref', 'A', 'PDF,JPG', NULL, NULL, 'VTATT', 'Y')",
			GENMST + "('G8', 'W_ITEM', '1', 'add', 'remarks', 'M', NULL, NULL, NULL, 'VTREM', 'N')",
			GENMST + "('G9', 'W_ITEM', '1', 'add', 'ref_user', 'Q', 'SELECT STATUS, CODE FROM USERS WHERE CODE = ?', 'C,U1', '0.ref_user', 'VTREF', 'Y')",
			GENMST + "('GX1', 'X', '1', 'add', 'max_rate', 'S', '0', '100', NULL, 'VTXMAX', 'Y')",
			"INSERT INTO GENMST_APPL (TRAN_ID, SCOPE, SCOPE_DATA) VALUES ('G2', 'C', 'US,IN')",
			"INSERT INTO GENMST_APPL (TRAN_ID, SCOPE, SCOPE_DATA) VALUES ('G6', 'I', 'PHARMA')",
			"INSERT INTO GENMST_APPL (TRAN_ID, SCOPE, SCOPE_DATA) VALUES ('G7', 'A', '')",
			"INSERT INTO GENMST_APPL (TRAN_ID, SCOPE, SCOPE_DATA) VALUES ('G8', 'E', 'E9')",
			"INSERT INTO GENCODES (FLD_NAME, MOD_NAME, FLD_VALUE, ACTIVE) VALUES ('item_type', 'W_ITEM', 'RAW', 'Y')",
			"INSERT INTO GENCODES (FLD_NAME, MOD_NAME, FLD_VALUE, ACTIVE) VALUES ('item_type', 'W_ITEM', 'OLD', 'N')",
			"INSERT INTO TRANSETUP (TRAN_WINDOW, REF_SER, TABLE_NAME, TRAN_ID_COL) VALUES ('w_item', 'ITEM', 'USERS', 'CODE')",
			"INSERT INTO DOC_TRANSACTION_LINK (REF_SER, REF_ID, DOC_TYPE_ATTACH) VALUES ('ITEM', 'D1', 'PDF')",
			"INSERT INTO DOC_TRANSACTION_LINK (REF_SER, REF_ID, DOC_TYPE_ATTACH) VALUES ('ITEM', 'D2', 'XLS')");
	}

	// a Detail1 row of a valid item, with the columns given in pairs changed
	private static String row(String... changes)
	{
		// Each value here passes every row that applies to E1 in country IN. remarks is left empty
		// because G8, which makes it mandatory, applies only to E9.
		String[] columns = {"item_type", "RAW", "qty", "5", "rate", "50", "max_rate", "60", "user_code", "U2", "ref_user", "U1",
			"email", "a.b@example.com", "doc_ref", "D1", "remarks", ""};
		StringBuilder xml = new StringBuilder("<Detail1>");
		for (int i = 0; i < columns.length; i += 2)
		{
			String value = columns[i + 1];
			for (int j = 0; j < changes.length; j += 2)
			{
				// When a column is named more than once, the last change wins. A change naming no
				// column is ignored.
				value = changes[j].equals(columns[i]) ? changes[j + 1] : value;
			}
			xml.append("\n\t<").append(columns[i]).append(">").append(value).append("</").append(columns[i]).append(">");
		}
		return xml.append("\n</Detail1>").toString();
	}

	private static String errors(String xml, UserInfoBean userInfo) throws Exception
	{
		ArrayList<HashMap<String, String>> errList = new GenVal(new HashMap<String, String>()).genVal("W_ITEM", "1",
			new E12GenericUtility().parseString(xml), "ADD", userInfo);
		return errList.toString();
	}

	private static String errors(String... changes) throws Exception
	{
		// Validates as enterprise E1 in country IN, for which G2, G6 and G7 all apply.
		return errors("<Root>\n" + row(changes) + "\n</Root>", new UserInfoBean("E1", "DriverITM", "IN"));
	}

	@Test
	void aValidFormPassesThroughTheStart() throws Exception
	{
		// A valid form validated through the start gives an empty error list.
		assertEquals("[]", TestDb.start("genval", "W_ITEM", "1", "add", "<Root>\n" + row() + "\n</Root>"));
	}

	@Test
	void eachTypeReportsItsErrorAgainstItsField() throws Exception
	{
		// An empty item_type fails G1, and so does OLD, whose GENCODES row is inactive.
		assertEquals("[{VTITYPE=item_type}]", errors("item_type", ""));
		assertEquals("[{VTITYPE=item_type}]", errors("item_type", "OLD"));
		// qty must lie in 1 to 100, so 500 fails, and so does text that is not a number.
		assertEquals("[{VTQTY=qty}]", errors("qty", "500"));
		assertEquals("[{VTQTY=qty}]", errors("qty", "many"));
		// The maximum of rate is the max_rate column of the same row, so 70 fails against 60.
		assertEquals("[{VTRATE=rate}]", errors("rate", "70"));
		// U1's STATUS is C, not the A that G4 expects.
		assertEquals("[{VTUSR=user_code}]", errors("user_code", "U1"));
		// U9 fails both the ITEM lookup of G5 and the two-column query of G9, and the errors come
		// in that order.
		assertEquals("[{VTLOOK=ref_user}, {VTREF=ref_user}]", errors("ref_user", "U9"));
		assertEquals("[{VTMAIL=email}]", errors("email", "not an email"));
		assertEquals("[{VTATT=doc_ref}]", errors("doc_ref", "D2"));
	}

	@Test
	void scopesDecideWhichRowsApply() throws Exception
	{
		String bad = "<Root>\n" + row("qty", "500", "email", "x", "doc_ref", "D9") + "\n</Root>";
		// As E1 in IN, a PHARMA enterprise, G2, G6 and G7 all fail.
		assertEquals("[{VTQTY=qty}, {VTMAIL=email}, {VTATT=doc_ref}]", errors(bad, new UserInfoBean("E1", "DriverITM", "IN")));
		TestDb.exec("UPDATE ENTERPRISE SET INDUSTRY = 'FOOD'");
		// With industry FOOD and country FR, only G7, which applies to all, still fails.
		assertEquals("[{VTATT=doc_ref}]", errors(bad, new UserInfoBean("E1", "DriverITM", "FR")));
		// As E9, G8 now applies, so the blank remarks fail as well.
		assertEquals("[{VTATT=doc_ref}, {VTREM=remarks}]", errors(bad, new UserInfoBean("E9", "DriverITM", "FR")));
	}

	@Test
	void theRowsOfModNameXRunToo() throws Exception
	{
		// GX1 belongs to module X, yet it runs while validating W_ITEM, and a max_rate of 200
		// exceeds its 100.
		assertEquals("[{VTXMAX=max_rate}]", errors("max_rate", "200"));
	}

	@Test
	void fromAButtonEachRowIsValidated() throws Exception
	{
		String xml = "<Root>\n" + row() + "\n" + row("user_code", "U1") + "\n</Root>";
		// With true, both Detail1 rows are checked, and only the second row's U1 fails G4.
		ArrayList<HashMap<String, String>> errList = new GenVal(new HashMap<String, String>()).genVal("W_ITEM", "1",
			new E12GenericUtility().parseString(xml), "2", true, "ADD", new UserInfoBean("E1", "DriverITM", "IN"));
		assertEquals("[{VTUSR=user_code}]", errList.toString());
	}

	@Test
	void aDetailFormIsValidatedOnItsFocusedRow() throws Exception
	{
		TestDb.exec(GENMST + "('G10', 'W_ITEM', '2', 'add', 'ref_user', 'L', 'ITEM', NULL, NULL, 'VTLOOK', 'Y')");
		String xml = "<Root>\n" + row() + "\n<Detail2>\n\t<ref_user>U1</ref_user>\n</Detail2>\n<Detail2>\n\t<ref_user>U9</ref_user>\n</Detail2>\n</Root>";
		// With form 2, row 2 and false, only the second Detail2 row, holding U9, is reported
		// against G10.
		ArrayList<HashMap<String, String>> errList = new GenVal(new HashMap<String, String>()).genVal("W_ITEM", "2",
			new E12GenericUtility().parseString(xml), "2", false, "ADD", new UserInfoBean("E1", "DriverITM", "IN"));
		assertEquals("[{VTLOOK=ref_user}]", errList.toString());
	}
}
