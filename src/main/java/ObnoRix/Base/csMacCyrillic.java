/*
 * Registers the TPlMacCyrillic charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacCyrillic {
	static final String SMacCyrillic = "Cyrillic (Mac)";

	static boolean bIsInit = false;

	private static void CSMACCYRILLIC_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacCyrillic.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacCyrillic.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
