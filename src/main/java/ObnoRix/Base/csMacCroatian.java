/*
 * Registers the TPlMacCroatian charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacCroatian {
	static final String SMacCroatian = "Croatian (Mac)";

	static boolean bIsInit = false;

	private static void CSMACCROATIAN_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacCroatian.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacCroatian.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
