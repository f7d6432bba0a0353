package ObnoRix.Base;

public class SBDCDef {
	public static TElDCDefaultRequestFactory defaultDCRequestFactory() {
		throw new UnsupportedOperationException("SBDCDef.defaultDCRequestFactory");
	}
}
