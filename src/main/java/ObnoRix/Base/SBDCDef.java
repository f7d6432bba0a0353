/*
 * Creates one TElDCDefaultRequestFactory lazily, registers it through
 * SBUtils.registerGlobalObject, and returns that instance afterwards.
 */
package ObnoRix.Base;

/** The process-wide factory of distributed-cryptography requests. */
public final class SBDCDef {
	private static TElDCDefaultRequestFactory G_DefaultDCRequestFactory;

	public static TElDCDefaultRequestFactory defaultDCRequestFactory() {
		// Locking makes creation and registration happen once under concurrent first calls.
		synchronized (SBDCDef.class) {
			if (G_DefaultDCRequestFactory == null) {
				G_DefaultDCRequestFactory = new TElDCDefaultRequestFactory();
				SBUtils.registerGlobalObject(G_DefaultDCRequestFactory);
			}
			return G_DefaultDCRequestFactory;
		}
	}
}
