/*
 * Stand-in for the application framework's FinCommon, which WorkFlowResetConf only constructs.
 */
package ibase.webitm.ejb.fin;

public class FinCommon
{
}
