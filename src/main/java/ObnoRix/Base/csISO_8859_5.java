/*
 * Registers the TPlISO_8859_5 charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_5 {
	static final String SISO_8859_5 = "Cyrillic (ISO-8859-5)";

	static boolean bIsInit = false;

	private static void CSISO_8859_5_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_5.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_5.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
