package ObnoRix.Base;

public class SBPKIAsync {
	public static TElPublicKeyAsyncCalculator getGlobalAsyncCalculator() {
		throw new UnsupportedOperationException("SBPKIAsync.getGlobalAsyncCalculator");
	}
}
