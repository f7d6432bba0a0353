/*
 * Registers the TPlMacHebrew charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacHebrew {
	static final String SMacHebrew = "Hebrew (Mac)";

	static boolean bIsInit = false;

	private static void CSMACHEBREW_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacHebrew.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacHebrew.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
