/*
 * Registers TPlMacThai with SBChSConvBase on class load, guarded by bIsInit against repeats, and
 * keeps its display name and category strings.
 */
package ObnoRix.Base;

public final class csMacThai {
	static final String SMacThai = "Thai (Mac)";

	static final String SMacThaiCategory = "South-West Asian";

	static boolean bIsInit = false;

	private static void CSMACTHAI_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacThai.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacThai.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
