/*
 * Tests EnterpriseUserActivation, which stores an encrypted activation code on the users of an
 * enterprise. The licence count and the licence authority decide whether codes are stored. Before
 * each test this host is made the licence authority and three type-E users are seeded under a
 * limit of 2: U1 active, U2 with a null status and U3 with status C. The tests decrypt the stored
 * codes with CommonDBAccessEJB and check how they begin.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ibase.ejb.CommonDBAccessEJB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnterpriseUserActivationTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		TestDb.authority(true);
		TestDb.exec("INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE, STATUS) VALUES ('U1', 'E1', 'E', 'A')",
			"INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE, STATUS) VALUES ('U2', 'E1', 'E', NULL)",
			"INSERT INTO USERS (CODE, ENTERPRISE, USER_LIC_TYPE, STATUS) VALUES ('U3', 'E1', 'E', 'C')",
			"INSERT INTO ENTP_USERS_LICENCE (ENTERPRISE, USER_LIC_TYPE, LIC_USERS) VALUES ('E1', 'E', 2)");
	}

	private static String activate() throws Exception
	{
		return TestDb.component(new EnterpriseUserActivation()).activateUser("E1", TestDb.XTRA, "");
	}

	private static String decryptedCode(String user) throws Exception
	{
		// Only rows with STATUS 'A' are read, so null here means the user was not activated.
		String code = TestDb.value("SELECT ACTIVATION_CODE FROM USERS WHERE CODE = '" + user + "' AND STATUS = 'A'");
		return code == null ? null : new CommonDBAccessEJB().decrypt(code);
	}

	@Test
	void activatesTheUsersWithinTheLicencesThroughTheStart() throws Exception
	{
		// U1 and U2 are activated, each with a code that decrypts to its user code followed by
		// licence type E. U3, with status C, gets no code at all.
		assertTrue(TestDb.start("action", "EnterpriseUserActivation", "activateUser", "E1").contains("ACTIVSUCC"));
		assertTrue(decryptedCode("U1").startsWith("U1E"), decryptedCode("U1"));
		assertTrue(decryptedCode("U2").startsWith("U2E"), decryptedCode("U2"));
		assertNull(TestDb.value("SELECT ACTIVATION_CODE FROM USERS WHERE CODE = 'U3'"));
	}

	@Test
	void theLicenceLimitDecides() throws Exception
	{
		// A limit of 1 against the two users to activate refuses the whole run, so not even U1
		// gets a code. A limit of -1 lets the activation go through.
		TestDb.exec("UPDATE ENTP_USERS_LICENCE SET LIC_USERS = 1");
		assertTrue(activate().contains("LICUNAVAIL"));
		assertNull(decryptedCode("U1"));
		TestDb.exec("UPDATE ENTP_USERS_LICENCE SET LIC_USERS = -1");
		assertTrue(activate().contains("ACTIVSUCC"));
		assertTrue(decryptedCode("U2").startsWith("U2E"));
	}

	@Test
	void usersWithoutALicenceTypeAreNotActivated() throws Exception
	{
		TestDb.exec("UPDATE USERS SET USER_LIC_TYPE = NULL");
		assertTrue(activate().contains("NULLLICTYP"));
	}

	@Test
	void aCodeOfAnotherUserIsReplaced() throws Exception
	{
		// U1's code is also set on U2. After activation U1 keeps it, and U2 gets a code of its
		// own.
		String u1Code = new EnterpriseUserActivation().createHashCode("U1E0");
		TestDb.exec("UPDATE USERS SET ACTIVATION_CODE = '" + u1Code + "' WHERE CODE IN ('U1', 'U2')");
		assertTrue(activate().contains("ACTIVSUCC"));
		assertEquals(u1Code, TestDb.value("SELECT ACTIVATION_CODE FROM USERS WHERE CODE = 'U1'"));
		assertTrue(decryptedCode("U2").startsWith("U2E"), decryptedCode("U2"));
	}

	@Test
	void theAuthorityRefusesPastTheLimitUnlessTesting() throws Exception
	{
		EnterpriseUserActivation activation = new EnterpriseUserActivation();
		// With a limit of 2, a count argument of 2 is refused with VTINVLDLIC and 1 is accepted.
		// The decrypted code is the user, then the type, then that count. A user whose code starts
		// with TEST is accepted at 2.
		assertTrue(activation.getHashCode("U9", "E1", "2", "E", "").contains("VTINVLDLIC"));
		assertTrue(new CommonDBAccessEJB().decrypt(activation.getHashCode("U9", "E1", "1", "E", "")).equals("U9E1"));
		assertTrue(new CommonDBAccessEJB().decrypt(activation.getHashCode("TESTU9", "E1", "2", "E", "")).equals("TESTU9E2"));
		assertEquals("2", activation.getLicUserLimitFromAUT("E", "E1"));
	}

	@Test
	void elsewhereTheRemoteAuthorityRefuses() throws Exception
	{
		// When this host is not the authority, the remote authority refuses. The result carries
		// LICREFUSED inside Errors, and no user is activated.
		TestDb.authority(false);
		String result = activate();
		assertTrue(result.contains("<Errors>") && result.contains("LICREFUSED"), result);
		assertNull(decryptedCode("U1"));
		result = new EnterpriseUserActivation().getLicUserLimitFromAUT("E", "E1");
		assertTrue(result.contains("LICREFUSED"), result);
	}
}
