/*
 * Holds one TElX509Certificate in the public field self, and nothing else.
 */
package ObnoRix.Base;

public class CertReadContext {
	public TElX509Certificate self;
}
