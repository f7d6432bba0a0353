/*
 * Registers the TPlKOI8R charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csKOI8R {
	static final String SKOI8R = "Cyrillic (KOI8-R)";

	static boolean bIsInit = false;

	private static void CSKOI8R_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlKOI8R.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlKOI8R.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
