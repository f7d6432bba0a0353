/*
 * Holds a bound handler that is given a sender, a certificate, a general-name location and an LDAP
 * server string, and returns a certificate retriever. invoke passes the arguments through the
 * inherited invokeObjectFunc and casts the result. Unlike the CRL variant, it has no chain
 * certificate and takes no incoming retriever.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateRetrieverUseEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public TElCustomCertificateRetriever 
		tsbBeforeCertificateRetrieverUseEventCallback(
			TObject Sender, 
			TElX509Certificate Certificate, 
			TSBGeneralName Location, 
			String LDAPServer
		);
	}
	
	public TSBBeforeCertificateRetrieverUseEvent()
  {
    super();
  }

	public TSBBeforeCertificateRetrieverUseEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBeforeCertificateRetrieverUseEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method with four parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBBeforeCertificateRetrieverUseEvent(Callback callback)
  {
		new FpcBaseProcVarType(
			callback, 
			"tsbBeforeCertificateRetrieverUseEventCallback", 
			new Class[] {
				TObject.class, 
        TElX509Certificate.class, 
        TSBGeneralName.class,
				String.class
			}
		).method.fpcDeepCopy(method);
  }
	
  public final TElCustomCertificateRetriever invoke(
  	TObject Sender, 
    TElX509Certificate Certificate, 
    TSBGeneralName Location,  
    String LDAPServer
  ) 
  {
  	// The trailing comma adds no element, so the array holds exactly four arguments. The result
  	// must be a TElCustomCertificateRetriever or null for the cast to succeed.
  	return (TElCustomCertificateRetriever) invokeObjectFunc(
    	new Object[] {
      	Sender, 
        Certificate, 
        Location, 
        LDAPServer,
      }
    );
  }
  
}
