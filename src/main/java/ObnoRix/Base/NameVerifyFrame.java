/*
 * Plain holder of a single String field, null until assigned.
 */
package ObnoRix.Base;

public class NameVerifyFrame {
	public String hiddenZoneName;
}
