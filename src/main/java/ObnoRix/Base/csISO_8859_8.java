/*
 * Registers the TPlISO_8859_8 charset class with SBChSConvBase when this class loads; bIsInit
 * makes any later initialize() call do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_8 {
	static final String SISO_8859_8 = "Hebrew-Visual (ISO-8859-8)";

	static boolean bIsInit = false;

	private static void CSISO_8859_8_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_8.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_8.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
