package ObnoRix.Base;

/** The process-wide calculator that prepares public-key computations ahead of their use. */
public final class SBPKIAsync {
	private static TElPublicKeyAsyncCalculator G_AsyncCalculator;

	public static TElPublicKeyAsyncCalculator getGlobalAsyncCalculator() {
		synchronized (SBPKIAsync.class) {
			if (G_AsyncCalculator == null) {
				G_AsyncCalculator = new TElPublicKeyAsyncCalculator();
				SBUtils.registerGlobalObject(G_AsyncCalculator);
			}
			return G_AsyncCalculator;
		}
	}
}
