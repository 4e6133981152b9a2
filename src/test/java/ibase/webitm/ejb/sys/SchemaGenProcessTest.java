/*
 * Tests SchemaGenProcess, which creates the requested number of enterprises and imports, for each
 * one, the dump file named in GENCODES. The dump is a script that creates and fills an ITEM table.
 * The tests check the enterprise rows, a schema per enterprise, a bad count, and a rollback that
 * leaves no enterprise behind.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SchemaGenProcessTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		String dump = TestDb.file("CREATE TABLE ITEM (ITEM_CODE VARCHAR2(10)); INSERT INTO ITEM VALUES ('I1');");
		// The UDF_STR1 of APP_NAME under W_REGISTRATION holds the path of the dump file.
		TestDb.exec("INSERT INTO GENCODES (FLD_NAME, MOD_NAME, UDF_STR1) VALUES ('APP_NAME', 'W_REGISTRATION', '" + dump + "')");
	}

	@Test
	void createsAnEnterpriseAndImportsTheDumpForEachSchemaThroughTheStart() throws Exception
	{
		// A schema_no of 2 gives VPITPROC9.
		String result = TestDb.start("process", "SchemaGenProcess", "<Root/>", "<Root><Detail1><schema_no>2</schema_no></Detail1></Root>");
		assertTrue(result.contains("VPITPROC9"), result);
		// Each new enterprise has its id as its description and carries the audit user U1 and
		// terminal T1 from TestDb.XTRA.
		assertEquals("2", TestDb.value("SELECT COUNT(*) FROM ENTERPRISE WHERE ENTERPRISE = ENTERPRISE_DESCR AND ENT_TYPE = '0' AND SMTP_FALLBACK = 'Y'"
			+ " AND ACT_STATUS = 'I' AND ADD_USER = 'U1' AND CHG_USER = 'U1' AND ADD_TERM = 'T1' AND CHG_TERM = 'T1'"));
		// Each enterprise has its own schema holding an ITEM table, and the first schema holds the
		// dumped row I1.
		assertEquals("2", TestDb.value("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES T JOIN ENTERPRISE E ON T.TABLE_SCHEMA = E.ENTERPRISE WHERE T.TABLE_NAME = 'ITEM'"));
		String schema = TestDb.value("SELECT MIN(ENTERPRISE) FROM ENTERPRISE");
		assertEquals("I1", TestDb.value("SELECT ITEM_CODE FROM " + schema + ".ITEM"));
	}

	@Test
	void noCountGivesItsMessageAndABadOneRollsBack() throws Exception
	{
		SchemaGenProcess process = TestDb.component(new SchemaGenProcess());
		// An empty count gives NOOFSCHEMA. The count "two" fails with NumberFormatException inside
		// Errors, and no enterprise row is left behind.
		assertTrue(process.process("<Root/>", "<Root><Detail1><schema_no></schema_no></Detail1></Root>", "", TestDb.XTRA).contains("NOOFSCHEMA"));
		String result = process.process("<Root/>", "<Root><Detail1><schema_no>two</schema_no></Detail1></Root>", "", TestDb.XTRA);
		assertTrue(result.contains("<Errors>") && result.contains("NumberFormatException"), result);
		assertEquals("0", TestDb.value("SELECT COUNT(*) FROM ENTERPRISE"));
	}
}
