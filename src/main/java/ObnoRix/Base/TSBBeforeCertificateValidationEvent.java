/*
 * Holds a bound handler that receives a sender, a certificate and a chain certificate, and fires
 * it through invoke. It can be bound from an object, method name and classes, from a TMethod, or
 * from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateValidationEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void
		tsbBeforeCertificateValidationEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TElX509Certificate Chain
		);
	}
	
	public TSBBeforeCertificateValidationEvent()
  {
    super();
  }

	public TSBBeforeCertificateValidationEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBeforeCertificateValidationEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method by name and three parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBBeforeCertificateValidationEvent(Callback callback)
  {
  	new FpcBaseProcVarType(
  		callback, 
			"tsbBeforeCertificateValidationEventCallback", 
			new Class[] {
				TObject.class, 
        TElX509Certificate.class, 
        TElX509Certificate.class
      }
    ).method.fpcDeepCopy(method);
  }
	
  public final void invoke(
  	TObject Sender, 
    TElX509Certificate Certificate,
    TElX509Certificate Chain
  )
  {
  	// The trailing comma does not add an element; the array has three entries, matching the three
  	// bound parameter classes.
  	invokeObjectFunc( 
    	new Object[] {
      	Sender, 
        Certificate,
        Chain,
      }
    );
  }
}
