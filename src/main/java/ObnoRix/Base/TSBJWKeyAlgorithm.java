/*
 * Ten-value enum converted through declaration order by fpcOrdinal and fpcValueOf(int), where
 * jwkalUnknown is 1, not 0; indexes outside 0 to 9 throw.
 */
package ObnoRix.Base;

public enum TSBJWKeyAlgorithm {
	jwkalPBES2_HS256_A128KW, jwkalUnknown, fpcValueOf, jwkalECDH_ES_A128KW, jwkalECDH_ES_A256KW, jwkalECDH_ES_A192KW, jwkalRSA_OAEP, jwkalA128KW, jwkalA256KW, jwkalA192KW;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWKeyAlgorithm fpcValueOf(int value) {
		return values()[value];
	}
}
