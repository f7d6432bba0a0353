/*
 * Registers the TPlMacGreek charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacGreek {
	static final String SMacGreek = "Greek (Mac)";

	static boolean bIsInit = false;

	private static void CSMACGREEK_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacGreek.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacGreek.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
