/*
 * Registers the TPlMacCentralEuropean charset class with SBChSConvBase when this class loads; the
 * bIsInit flag makes any later initialize() call do nothing.
 */
package ObnoRix.Base;

public final class csMacCentralEuropean {
	static final String SMacCentralEuropean = "Central European (Mac)";

	static boolean bIsInit = false;

	private static void CSMACCENTRALEUROPEAN_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacCentralEuropean.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacCentralEuropean.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
