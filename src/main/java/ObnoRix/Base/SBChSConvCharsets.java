package ObnoRix.Base;

public class SBChSConvCharsets {
	public static void initialize() {
		throw new UnsupportedOperationException("SBChSConvCharsets.initialize");
	}
}
