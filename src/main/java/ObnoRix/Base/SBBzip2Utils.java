package ObnoRix.Base;

/** Conditional values of the bzip2 code (Pascal has no ?: operator). */
public final class SBBzip2Utils {
	public static int ifThenInt(boolean condition, int whenTrue, int whenFalse) {
		return condition ? whenTrue : whenFalse;
	}

	public static int ifThenUInt32(boolean condition, int whenTrue, int whenFalse) {
		return condition ? whenTrue : whenFalse;
	}
}
