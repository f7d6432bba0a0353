/*
 * Registers the TPlISO_8859_8i charset class with SBChSConvBase when this class loads; bIsInit
 * makes any later initialize() call do nothing.
 */
package ObnoRix.Base;

public final class csISO_8859_8i {
	static final String SISO_8859_8i = "Hebrew-Logical (ISO-8859-8-i)";

	static boolean bIsInit = false;

	private static void CSISO_8859_8I_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlISO_8859_8i.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlISO_8859_8i.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
