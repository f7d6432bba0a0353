/*
 * Holds one TElRelativeDistinguishedName reference in field Rdn; no methods.
 */
package ObnoRix.Base;

public class NestedVars {
	public TElRelativeDistinguishedName Rdn;
}
