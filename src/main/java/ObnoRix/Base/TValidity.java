package ObnoRix.Base;

import java.util.Date;

public class TValidity {
	public Date NotAfter;
	public Date NotBefore;

	public static void fpcDeepCopy(TValidity p0) {
		throw new UnsupportedOperationException("TValidity.fpcDeepCopy");
	}
}
