/*
 * Registers the TPlISO_8859_6 charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_6 {
	static final String SISO_8859_6 = "Arabic (ISO-8859-6)";

	static boolean bIsInit = false;

	private static void CSISO_8859_6_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_6.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_6.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
