/*
 * Registers the TPlISO_8859_4 charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_4 {
	static final String SISO_8859_4 = "Baltic (ISO-8859-4)";

	static boolean bIsInit = false;

	private static void CSISO_8859_4_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_4.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_4.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
