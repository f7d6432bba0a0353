/*
 * Holds a bound handler that is given a sender, a certificate, a chain certificate, a general-name
 * location, an LDAP server string and a CRL retriever, and returns a CRL retriever. invoke fires
 * the handler through the inherited invokeObjectFunc and hands its result back to the caller.
 * Binding works as in the other event wrappers: from object and method name, from a TMethod, or
 * from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCRLRetrieverUseEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{		
		TElCustomCRLRetriever  
		tsbBeforeCRLRetrieverUseEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TElX509Certificate Chain, 
			TSBGeneralName Location, 
			String LDAPServer, 
			TElCustomCRLRetriever CRLRetriever
		);
	}
	
	public TSBBeforeCRLRetrieverUseEvent()
  {
    super();
  }

	public TSBBeforeCRLRetrieverUseEvent(Object obj, String methodName, Class[] paramTypes)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBeforeCRLRetrieverUseEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method using its six parameter classes, then
	 * deep-copies that method record into this instance.
	 */
	public TSBBeforeCRLRetrieverUseEvent(Callback callback)
  {
		new FpcBaseProcVarType(
			callback, 
			"tsbBeforeCRLRetrieverUseEventCallback", 
			new Class[] {
				TObject.class, 
				TElX509Certificate.class, 
				TElX509Certificate.class, 
				TSBGeneralName.class, 
				String.class, 
				TElCustomCRLRetriever.class
			}
		).method.fpcDeepCopy(method);
  }
	
  public final TElCustomCRLRetriever invoke(
  	TObject Sender, 
    TElX509Certificate Certificate, 
    TElX509Certificate Chain, 
    TSBGeneralName Location, 
    String LDAPServer, 
    TElCustomCRLRetriever CRLRetriever
  )
  {
  	// The handler's return value is cast to TElCustomCRLRetriever, so whatever it returns must be
  	// of that type or null. Arguments follow the order of the binding class list.
  	return (TElCustomCRLRetriever) invokeObjectFunc(
    	new Object[] {
      	Sender, 
        Certificate, 
        Chain, 
        Location, 
        LDAPServer, 
        CRLRetriever
      }
    );
  }
  
}
