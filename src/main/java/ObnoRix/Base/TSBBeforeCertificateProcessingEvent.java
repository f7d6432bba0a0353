/*
 * Holds a bound handler that receives a sender, a certificate, its validity and a CRL result code,
 * and fires it through invoke. It can be bound from an object and method name, from a TMethod, or
 * from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateProcessingEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void tsbBeforeCertificateProcessingEventCallback(
			TObject TSBSender, 
			TElX509Certificate Cert, 
			TSBCertificateValidity Validity, 
			int CRLResultCode
		);
	}
	
	public TSBBeforeCertificateProcessingEvent()
	{
		super();
	}
	
	public TSBBeforeCertificateProcessingEvent(Object obj, String methodName, Class[] paramTypes)
	{
	 	super(obj, methodName, paramTypes);
	}

	public TSBBeforeCertificateProcessingEvent(TMethod method)
	{
		super(method);
	}
	
	public TSBBeforeCertificateProcessingEvent(Callback callback)
	{
		// The int.class entry matches the primitive int parameter of the Callback method; the
		// bound method record is deep-copied into this instance.
		new FpcBaseProcVarType(callback, "tsbBeforeCertificateProcessingEventCallback", new Class[] {TObject.class, TElX509Certificate.class, TSBCertificateValidity.class, int.class}).method.fpcDeepCopy(method);
	}
	
	public final void invoke(TObject TSBSender, TElX509Certificate Cert, TSBCertificateValidity Validity, int CRLResultCode)
	{
		// CRLResultCode is boxed with Integer.valueOf so it fits the Object argument array.
		invokeObjectFunc (new Object[] { TSBSender, Cert, Validity, Integer.valueOf(CRLResultCode) });
	}
}
