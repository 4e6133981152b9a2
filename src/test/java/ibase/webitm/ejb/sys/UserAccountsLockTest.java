/*
 * Tests UserAccountsLock, whose action toggles a user between locked and unlocked. A locked user
 * has STATUS C, ACCT_LOCK Y, no email, no mobile number and a deactivation date. By default this
 * host is not the licence authority.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserAccountsLockTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		TestDb.authority(false);
		TestDb.exec("INSERT INTO USERS (CODE, ENTERPRISE, TRANS_DB, STATUS, ACCT_LOCK, EMAIL_ID, MOBILE_NO) VALUES ('U1', 'E1', 'DriverITM', 'A', 'N', 'u1@example.com', '999')");
	}

	private static String user() throws Exception
	{
		// Packs the user into one string: status, lock flag, email or '-', mobile or '-', then 'D'
		// if DEACTIVATE_DATE is set, else '-'.
		return TestDb.value("SELECT STATUS || ACCT_LOCK || NVL(EMAIL_ID, '-') || NVL(MOBILE_NO, '-') || NVL2(DEACTIVATE_DATE, 'D', '-') FROM USERS WHERE CODE = 'U1'");
	}

	@Test
	void locksAndUnlocksThroughTheStart() throws Exception
	{
		// The first call locks U1 and clears its contact details. The second unlocks it and clears
		// the deactivation date, but the email and mobile stay cleared.
		assertTrue(TestDb.start("action", "UserAccountsLock", "actionHandler", "U1").contains("VMSTATSUCC"));
		assertEquals("CY--D", user());
		assertTrue(TestDb.start("action", "UserAccountsLock", "actionHandler", "U1").contains("VMSTATSUCC"));
		assertEquals("AN---", user());
	}

	@Test
	void anUnknownUserIsNotChanged() throws Exception
	{
		// An unknown user gives VMSTATFAIL, and U1 keeps its row unchanged.
		String result = TestDb.component(new UserAccountsLock()).actionHandler("U9", TestDb.XTRA, "");
		assertTrue(result.contains("VMSTATFAIL"), result);
		assertEquals("AN" + "u1@example.com" + "999-", user());
	}

	@Test
	void onTheAuthorityItsServiceAnswers() throws Exception
	{
		// When this host is the authority, the action returns LICREFUSED inside Errors and U1 is
		// not changed.
		TestDb.authority(true);
		String result = TestDb.component(new UserAccountsLock()).actionHandler("U1", TestDb.XTRA, "");
		assertTrue(result.contains("<Errors>") && result.contains("LICREFUSED"), result);
		assertEquals("AN" + "u1@example.com" + "999-", user());
	}
}
