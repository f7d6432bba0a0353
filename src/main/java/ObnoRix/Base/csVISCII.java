/*
 * Registers TPlVISCII with SBChSConvBase on class load, guarded by bIsInit against repeats, and
 * keeps its display name and category strings.
 */
package ObnoRix.Base;

public final class csVISCII {
	static final String SVISCII = "Vietnamese (VISCII)";

	static final String SVISCIICategory = "South-West Asian";

	static boolean bIsInit = false;

	private static void CSVISCII_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlVISCII.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlVISCII.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
