/*
 * Stand-in for the application framework's ActionHandlerEJB, the base of the action handlers
 * that the framework's buttons call by name.
 */
package ibase.webitm.ejb;

public class ActionHandlerEJB extends ComponentEJB
{
}
