/*
 * Registers the TPlMacRoman charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacRoman {
	static final String SMacRoman = "Roman (Mac)";

	static boolean bIsInit = false;

	private static void CSMACROMAN_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacRoman.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacRoman.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
