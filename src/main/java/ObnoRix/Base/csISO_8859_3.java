/*
 * Registers the TPlISO_8859_3 charset class with SBChSConvBase when this class loads; bIsInit
 * makes later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_3 {
	static final String SISO_8859_3 = "South European (ISO-8859-3)";

	static boolean bIsInit = false;

	private static void CSISO_8859_3_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_3.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_3.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
