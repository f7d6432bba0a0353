package ObnoRix.ZIP;

import ObnoRix.Base.SBTar;

/**
 * Tar helpers of the archive classes; the octal parsing is SBTar's.
 */
public final class SBTarUtils {
	private SBTarUtils() {
	}

	/** An octal header field as a number; a NUL ends it, spaces are skipped. */
	public static long oct2Dec(String oct) {
		return SBTar.oct2Dec(oct);
	}
}
