/*
 * Registers the TPlMacRomanian charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csMacRomanian {
	static final String SMacRomanian = "Romanian (Mac)";

	static boolean bIsInit = false;

	private static void CSMACROMANIAN_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacRomanian.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacRomanian.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
