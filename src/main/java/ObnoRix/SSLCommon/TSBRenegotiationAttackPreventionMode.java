/*
 * Declares only rapmCompatible, so fpcOrdinal always returns 0.
 */
package ObnoRix.SSLCommon;

public enum TSBRenegotiationAttackPreventionMode {
	rapmCompatible;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
