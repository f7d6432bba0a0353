package ObnoRix.Base;

public class TElParseURLResult {
	public String Anchor;
	public String Host;
	public String Parameters;
	public String Password;
	public String Path;
	public int Port;
	public String Protocol;
	public String Username;

	public static void fpcDeepCopy(TElParseURLResult p0) {
		throw new UnsupportedOperationException("TElParseURLResult.fpcDeepCopy");
	}
}
