/*
 * Adapts a Callback implementation to FpcBaseProcVarType for a notification after certificate
 * processing, passing the certificate and a TElAfterCertificateProcessingEventParams object.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCertificateProcessingEvent extends FpcBaseProcVarType {
	public static interface Callback {
		public void tsbAfterCertificateProcessingEventCallback(final TObject sender,
				final TElX509Certificate certificate, final TElAfterCertificateProcessingEventParams eventParams);
	}

	/**
	 * A temporary FpcBaseProcVarType is built from cb, the callback method name and the parameter
	 * classes, and only its method is kept, copied by fpcDeepCopy into this instance's method.
	 */
	public TSBAfterCertificateProcessingEvent(final Callback cb) {
		new FpcBaseProcVarType(cb, "tsbAfterCertificateProcessingEventCallback", new Class[] { TObject.class,
				TElX509Certificate.class, TElAfterCertificateProcessingEventParams.class }).method.fpcDeepCopy(method);
	}

	public final void invoke(final TObject sender, final TElX509Certificate certificate,
			final TElAfterCertificateProcessingEventParams eventParams) {
		invokeObjectFunc(new Object[] { sender, certificate, eventParams });
	}

	public TSBAfterCertificateProcessingEvent(Object o, String s, Class[] cs) {
		super(o, s, cs);
	}

	public TSBAfterCertificateProcessingEvent(TMethod method) {
		super(method);
	}

	public TSBAfterCertificateProcessingEvent() {
	}

}
