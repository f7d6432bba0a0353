/*
 * Holds a bound handler that takes a sender, a certificate, a chain certificate and validation
 * parameters, and fires it through invoke. A wrapper can be bound by the superclass from a target
 * object, method name and parameter classes, from an existing TMethod, or from a Callback
 * implementation. invoke returns nothing and passes its four arguments on to the inherited
 * invokeObjectFunc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterCertificateValidationEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		void
		tsbAfterCertificateValidationEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TElX509Certificate Chain, 
			TElAfterCertificateValidationEventParams ValidationParams
		);
	}
	
	public TSBAfterCertificateValidationEvent()
  {
    super();
  }

	public TSBAfterCertificateValidationEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBAfterCertificateValidationEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Builds a temporary wrapper bound to the Callback's method by name and parameter classes,
	 * then deep-copies that wrapper's method record into this instance's method field. The name
	 * string and class list must match the interface method exactly.
	 */
	public TSBAfterCertificateValidationEvent(Callback callback)
  {
		new FpcBaseProcVarType(
			callback, 
			"tsbAfterCertificateValidationEventCallback", 
			new Class[] {
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				TElAfterCertificateValidationEventParams.class
			}
		).method.fpcDeepCopy(method);
  }
	
  public final void invoke(
  	TObject Sender, 
    TElX509Certificate Certificate,
    TElX509Certificate Chain,
		TElAfterCertificateValidationEventParams
			ValidationParams
  )
  {
  	// Arguments must keep the order of the Class list given to the Callback constructor.
  	invokeObjectFunc( 
    	new Object[] {
      	Sender, 
        Certificate,
        Chain,
				ValidationParams
      }
    );
  }
  
}
