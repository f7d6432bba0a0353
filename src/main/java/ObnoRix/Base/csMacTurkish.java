/*
 * Registers the TPlMacTurkish charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacTurkish {
	static final String SMacTurkish = "Turkish (Mac)";

	static boolean bIsInit = false;

	private static void CSMACTURKISH_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacTurkish.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacTurkish.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
