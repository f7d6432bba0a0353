/*
 * Registers the TPlKOI8U charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csKOI8U {
	static final String SKOI8U = "Cyrillic/Ukrainian (KOI8-U)";

	static boolean bIsInit = false;

	private static void CSKOI8U_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlKOI8U.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlKOI8U.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
