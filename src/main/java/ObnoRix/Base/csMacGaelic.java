/*
 * Registers TPlMacGaelic with SBChSConvBase on class load, guarded by bIsInit against repeats, and
 * keeps its display name and category strings.
 */
package ObnoRix.Base;

public final class csMacGaelic {
	static final String SMacGaelic = "Gaelic (Mac)";

	static final String SMacGaelicCategory = "North European";

	static boolean bIsInit = false;

	private static void CSMACGAELIC_$$_finalize() {
		SBChSConvBase.unregisterCharset(TPlMacGaelic.class);
	}

	public static void initialize() {
		if (!bIsInit) {
			SBChSConvBase.registerCharset(TPlMacGaelic.class);
			bIsInit = true;
		}
	}

	static {
		initialize();
	}

}
