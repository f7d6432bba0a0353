/*
 * Pairs a TElX509Certificate with an int named Res, both public, with no methods.
 */
package ObnoRix.Base;

public class CertFindContext {
	public TElX509Certificate Certificate;
	public int Res;
}
