package ObnoRix.Base;

public class SBZCommonUnit {
	public static int zlibVersion() {
		throw new UnsupportedOperationException("SBZCommonUnit.zlibVersion");
	}
}
