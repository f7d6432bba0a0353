/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a notification after a CRL has been
 * used, passing the certificate, its issuer and the CRL.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCRLUseEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbAfterCRLUseEventCallback(final TObject sender, final TElX509Certificate certificate,
				final TElX509Certificate issuer, final TElAbstractCRL crl);
	}

	public TSBAfterCRLUseEvent(final Callback cb) {
		// Both certificate parameters use TElX509Certificate.class, so the order of certificate
		// and issuer is fixed only by position, here and in invoke.
		new FpcBaseProcVarType(cb, "tsbAfterCRLUseEventCallback", new Class[] { TObject.class, TElX509Certificate.class,
				TElX509Certificate.class, TElAbstractCRL.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final TElX509Certificate certificate,
			final TElX509Certificate issuer, final TElAbstractCRL crl) {
		invokeObjectFunc(new Object[] { sender, certificate, issuer, crl });
	}

	public TSBAfterCRLUseEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBAfterCRLUseEvent(TMethod method) {
		super(method);
	}

	public TSBAfterCRLUseEvent() {
	}

}
