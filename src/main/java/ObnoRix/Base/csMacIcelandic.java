/*
 * Registers the TPlMacIcelandic charset class with SBChSConvBase when this class loads; bIsInit
 * makes any later initialize() call do nothing.
 */
package ObnoRix.Base;

public final class csMacIcelandic {
	static final String SMacIcelandic = "Icelandic (Mac)";

	static boolean bIsInit = false;

	private static void CSMACICELANDIC_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacIcelandic.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacIcelandic.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
