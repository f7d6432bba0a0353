/*
 * Registers the TPlNextStep charset class with SBChSConvBase when this class loads; bIsInit makes
 * later initialize() calls do nothing.
 */
package ObnoRix.Base;

public final class csNextStep {
	static final String SNextStep = "NeXTSTEP";

	static boolean bIsInit = false;

	private static void CSNEXTSTEP_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlNextStep.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlNextStep.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
