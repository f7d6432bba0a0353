package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

/**
 * Fills a unit's typed byte-string constants in order: each step copies the pending value into
 * the next constant and returns the value built from the following literal, so a chain of calls
 * hands every literal to the constant declared after the one it stands beside.
 */
public class ByteArrayConstChain {
	/** Copies value into dst; returns the bytes of next (one byte per char). */
	public static TByteArrayConst copyAndAssign(TByteArrayConst value, TByteArrayConst dst, String next) {
		value.fpcDeepCopy(dst);
		return TByteArrayConst.assign(SBUtils.bytesOfString(next));
	}

	/** Copies value into dst; returns next as an ANSI literal of the given code page. */
	public static TByteArrayConst assignNext(TByteArrayConst value, TByteArrayConst dst, String next, short codePage) {
		value.fpcDeepCopy(dst);
		return TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(next, codePage)));
	}
}
