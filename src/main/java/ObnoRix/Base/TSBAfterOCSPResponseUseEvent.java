/*
 * Holds a bound handler that takes a sender, a certificate, a chain certificate and an OCSP
 * response object, and fires it through invoke. It can be bound from a target object with a method
 * name and parameter classes, from a TMethod, or from a Callback. invoke forwards the arguments
 * and discards any result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBAfterOCSPResponseUseEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void
		tsbAfterOCSPResponseUseEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TElX509Certificate Chain, 
			TElOCSPResponse ResponseObject
		);
	}

	public TSBAfterOCSPResponseUseEvent()
  {
    super();
  }

	public TSBAfterOCSPResponseUseEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBAfterOCSPResponseUseEvent(TMethod method)
  {
  	super(method);
  }

	/**
	 * Binds a temporary wrapper to the Callback method by name and four parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBAfterOCSPResponseUseEvent(Callback callback)
  {
  	new FpcBaseProcVarType(
  		callback, 
			"tsbAfterOCSPResponseUseEventCallback", 
			new Class[] {
      	TObject.class, 
        TElX509Certificate.class, 
        TElX509Certificate.class, 
        TElOCSPResponse.class
      }
    ).method.fpcDeepCopy(method);
  }

  public final void invoke(
  	TObject Sender, 
    TElX509Certificate Certificate,
    TElX509Certificate Chain,
    TElOCSPResponse ResponseObject
  )
  {
  	// Argument order matches the Class list used when binding a Callback.
  	invokeObjectFunc( 
    	new Object[] {
      	Sender, 
        Certificate,
        Chain,
        ResponseObject
      }
    );
  }
}
