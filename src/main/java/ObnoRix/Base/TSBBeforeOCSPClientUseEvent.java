/*
 * Holds a bound handler that is given a sender, a certificate, a chain certificate, a service URL
 * string and an OCSP client, and returns an OCSP client. invoke forwards the arguments through the
 * inherited invokeObjectFunc and returns the handler's result as a TElOCSPClient. It can be bound
 * from an object and method name, from a TMethod, or from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeOCSPClientUseEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public TElOCSPClient 
		tsbBeforeOCSPClientUseEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TElX509Certificate Chain, 
			String ServiceURL, 
			TElOCSPClient Client
		);
	}
	
	public TSBBeforeOCSPClientUseEvent()
  {
    super();
  }

	public TSBBeforeOCSPClientUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBeforeOCSPClientUseEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method using five parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBBeforeOCSPClientUseEvent(Callback callback)
  {
		new FpcBaseProcVarType(
			callback, 
			"tsbBeforeOCSPClientUseEventCallback", 
			new Class[] {
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				String.class, 
				TElOCSPClient.class
			}
		).method.fpcDeepCopy(method);
  }
	
  public final TElOCSPClient invoke(
  	TObject Sender, 
    TElX509Certificate Certificate, 
    TElX509Certificate Chain, 
    String ServiceURL,  
    TElOCSPClient Client
  ) 
  {
  	// The result is cast, so the handler must return a TElOCSPClient or null. Argument order
  	// matches the binding class list.
  	return (TElOCSPClient) invokeObjectFunc(
    	new Object[] {
      	Sender, 
        Certificate, 
        Chain, 
        ServiceURL,
        Client
      }
    );
  }
  
}
