package ObnoRix.ZIP;

public class SBTarUtils {
	public static long oct2Dec(String p0) {
		throw new UnsupportedOperationException("SBTarUtils.oct2Dec");
	}
}
