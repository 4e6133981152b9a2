/*
 * Tests SubscriptionRenewalPostSave, which on an added renewal copies the form's valid_upto into
 * LIC_VALID_UPTO of the named enterprise. It is checked once through the start and once directly
 * on a connection, where an edit or an unknown enterprise must leave the date as seeded.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ibase.system.config.ConnDriver;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubscriptionRenewalPostSaveTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		TestDb.exec("INSERT INTO ENTERPRISE (ENTERPRISE, LIC_VALID_UPTO) VALUES ('E1', DATE '2026-12-31')");
	}

	private static String renewal(String enterprise, String validUpto)
	{
		return "<Root><Detail1><enterprise>" + enterprise + "</enterprise><valid_upto>" + validUpto + "</valid_upto></Detail1></Root>";
	}

	@Test
	void anAddedRenewalSetsTheEnterprisesValidUptoThroughTheStart() throws Exception
	{
		// valid_upto is in dd/MM/yy form, so 31/03/27 is stored as 2027-03-31.
		assertEquals("", TestDb.start("postsave", "SubscriptionRenewalPostSave", "A", renewal("E1", "31/03/27")));
		assertEquals("2027-03-31", TestDb.value("SELECT TO_CHAR(LIC_VALID_UPTO, 'YYYY-MM-DD') FROM ENTERPRISE"));
	}

	@Test
	void anEditOrAnUnknownEnterpriseChangesNothing() throws Exception
	{
		// postSave takes the caller's connection, which the test closes itself before reading the
		// date back.
		Connection conn = new ConnDriver().getConnectDB("Driver");
		SubscriptionRenewalPostSave postSave = TestDb.component(new SubscriptionRenewalPostSave());
		assertEquals("", postSave.postSave("E", TestDb.XTRA, conn, renewal("E1", "31/03/27")));
		assertEquals("", postSave.postSave("A", TestDb.XTRA, conn, renewal("E9", "31/03/27")));
		conn.close();
		assertEquals("2026-12-31", TestDb.value("SELECT TO_CHAR(LIC_VALID_UPTO, 'YYYY-MM-DD') FROM ENTERPRISE"));
	}
}
