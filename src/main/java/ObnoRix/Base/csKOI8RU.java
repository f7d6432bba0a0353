/*
 * Registers the TPlKOI8RU charset class with SBChSConvBase when this class loads; bIsInit makes
 * any later initialize() call do nothing.
 */
package ObnoRix.Base;

public final class csKOI8RU {
	static final String SKOI8RU = "Cyrillic/Russian-Belarusian-Ukrainian (KOI8-RU)";

	static boolean bIsInit = false;

	private static void CSKOI8RU_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlKOI8RU.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlKOI8RU.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
