/*
 * Tests WorkFlowResetConf.confirm, which moves the workflow status rows of a reset's reference
 * into WF_PRC_STATUS_RESET under new transaction ids, then marks the reset confirmed. Each test
 * seeds two unconfirmed resets, R1 for SO1 and R2 for SO2, and two status rows for SO1 only. The
 * prefix of the new ids comes from TRANSETUP, and their numbering from TRAN_SERIES.
 */
package ibase.webitm.ejb.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkFlowResetConfTest
{
	@BeforeEach
	void rows() throws Exception
	{
		TestDb.reset();
		TestDb.exec("INSERT INTO WORKFLOW_RESET (TRAN_ID, REF_SER, REF_ID, CONFIRMED) VALUES ('R1', 'SORDER', 'SO1', 'N')",
			"INSERT INTO WORKFLOW_RESET (TRAN_ID, REF_SER, REF_ID, CONFIRMED) VALUES ('R2', 'SORDER', 'SO2', 'N')",
			"INSERT INTO WF_PRC_STATUS (PROCESS_ID, ACTIVITY_ID, STATUS_DATE, REF_SER, REF_ID) VALUES ('P1', 'A1', DATE '2026-12-01', 'SORDER', 'SO1')",
			"INSERT INTO WF_PRC_STATUS (PROCESS_ID, ACTIVITY_ID, STATUS_DATE, REF_SER, REF_ID) VALUES ('P1', 'A2', DATE '2026-12-02', 'SORDER', 'SO1')");
	}

	@Test
	void movesTheLiveRowsAndConfirmsThroughTheStart() throws Exception
	{
		// Under w_workflow_reset, key WR gives ids that start at WR000001 when no TRAN_SERIES row
		// exists.
		TestDb.exec("INSERT INTO TRANSETUP (TRAN_WINDOW, KEY_STRING) VALUES ('w_workflow_reset', 'WR')");
		String result = TestDb.start("action", "WorkFlowResetConf", "confirm", "R1");
		assertTrue(result.contains("VTRESTSC") && result.contains("Successfully"), result);
		assertEquals("WR000001 A1 WR000002 A2", TestDb.value("SELECT LISTAGG(TRAN_ID || ' ' || ACTIVITY_ID, ' ') WITHIN GROUP (ORDER BY TRAN_ID) FROM WF_PRC_STATUS_RESET WHERE REF_ID = 'SO1'"));
		assertEquals("0", TestDb.value("SELECT COUNT(*) FROM WF_PRC_STATUS"));
		// R1 is confirmed with a confirmation date and with the login user U1 as its approver,
		// while R2 stays unconfirmed.
		assertEquals("YU1", TestDb.value("SELECT CONFIRMED || EMP_CODE__APRV FROM WORKFLOW_RESET WHERE TRAN_ID = 'R1' AND CONF_DATE IS NOT NULL"));
		assertEquals("N", TestDb.value("SELECT CONFIRMED FROM WORKFLOW_RESET WHERE TRAN_ID = 'R2'"));
	}

	@Test
	void idsContinueTheSeriesUnderTheGeneralKey() throws Exception
	{
		// With only the GENERAL key G and a SORDER series at 7, the two ids are G000008 and
		// G000009, which leaves LAST_NO at 9.
		TestDb.exec("INSERT INTO TRANSETUP (TRAN_WINDOW, KEY_STRING) VALUES ('GENERAL', 'G')",
			"INSERT INTO TRAN_SERIES (REF_SER, LAST_NO) VALUES ('SORDER', 7)");
		assertTrue(TestDb.component(new WorkFlowResetConf()).confirm("R1", TestDb.XTRA, "").contains("VTRESTSC"));
		assertEquals("G000008", TestDb.value("SELECT MIN(TRAN_ID) FROM WF_PRC_STATUS_RESET"));
		assertEquals("9", TestDb.value("SELECT LAST_NO FROM TRAN_SERIES"));
	}

	@Test
	void noResetRowOrNothingToMoveChangesNothing() throws Exception
	{
		WorkFlowResetConf reset = TestDb.component(new WorkFlowResetConf());
		// R9 has no reset row, so it gives NOWFDATA. R2's reference SO2 has no status rows, so it
		// gives WFRSETFAIL, R2 stays N, and both SO1 rows remain.
		assertTrue(reset.confirm("R9", TestDb.XTRA, "").contains("NOWFDATA"));
		assertTrue(reset.confirm("R2", TestDb.XTRA, "").contains("WFRSETFAIL"));
		assertEquals("N", TestDb.value("SELECT CONFIRMED FROM WORKFLOW_RESET WHERE TRAN_ID = 'R2'"));
		assertEquals("2", TestDb.value("SELECT COUNT(*) FROM WF_PRC_STATUS"));
	}
}
