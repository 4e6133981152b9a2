/*
 * Stand-in for the application framework's DistCommon, which WorkFlowResetConf only constructs.
 */
package ibase.webitm.ejb.dis;

public class DistCommon
{
}
