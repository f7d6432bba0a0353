/*
 * Registers the TPlKOI8T charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csKOI8T {
	static final String SKOI8T = "Cyrillic/Tajik (KOI8-T)";

	static boolean bIsInit = false;

	private static void CSKOI8T_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlKOI8T.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlKOI8T.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
