/*
 * Registers the TPlMacCeltic charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacCeltic {
	static final String SMacCeltic = "Celtic (Mac)";

	static boolean bIsInit = false;

	private static void CSMACCELTIC_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacCeltic.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacCeltic.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
