/*
 * Holds a bound handler that receives a sender, protected-object info, two TSBString records and a
 * TSBBoolean record, and fires it through invoke. The string and boolean records are passed as the
 * same objects the caller supplied, with no copy made here. This differs from the conditional list
 * wrapper, which deep-copies its key record first. Binding works from an object and method name,
 * from a TMethod, or from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvProtectionPasswordNeededEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback(
			TObject Sender, 
			TElBuiltInProtectedObjectInfo KeyInfo, 
			TSBString PrivateKeyPassword, 
			TSBString AlgorithmNewPasswords, 
			TSBBoolean ModifyProtection
		);
	}
	
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent()
  {
    super();
  }

	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method using five parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBBuiltInCryptoProvProtectionPasswordNeededEvent(Callback callback)
  {
  	new FpcBaseProcVarType(
  		callback, 
			"tsbBuiltInCryptoProvProtectionPasswordNeededEventCallback", 
			new Class[] {
      	TObject.class, 
        TElBuiltInProtectedObjectInfo.class, 
        TSBString.class, 
        TSBString.class, 
        TSBBoolean.class
      }
    ).method.fpcDeepCopy(method);
  }
  
  public final void invoke(
  	TObject Sender, 
    TElBuiltInProtectedObjectInfo KeyInfo, 
    TSBString PrivateKeyPassword, 
    TSBString AlgorithmNewPasswords, 
    TSBBoolean ModifyProtection
  )
  {
  	// The records go into the argument array unchanged, in the same order as the bound class list.
  	invokeObjectFunc(
    	new Object[] {
      	Sender, 
        KeyInfo, 
        PrivateKeyPassword, 
        AlgorithmNewPasswords, 
        ModifyProtection
      }
    );
  }
}
