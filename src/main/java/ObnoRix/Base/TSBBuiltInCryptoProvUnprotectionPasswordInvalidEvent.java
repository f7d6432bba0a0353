/*
 * Holds a bound handler that receives a sender, protected-object info and a TSBBoolean record, and
 * fires it through invoke. It can be bound from an object and method name, from a TMethod, or from
 * a Callback. The boolean record is passed as the caller's own object, with no copy made here.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public void tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback(
			TObject Sender, 
			TElBuiltInProtectedObjectInfo KeyInfo, 
			TSBBoolean ModifyProtection
		);
	}
	
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent()
  {
    super();
  }

	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(
		Object obj, String methodName, Class[] paramTypes
	)
  {
  	super(obj, methodName, paramTypes);
  }

	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(TMethod method)
  {
  	super(method);
  }
  	
	/**
	 * Binds a temporary wrapper to the Callback method using three parameter classes, then
	 * deep-copies its method record into this instance.
	 */
	public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent(Callback callback)
  {
  	new FpcBaseProcVarType(
  		callback, 
			"tsbBuiltInCryptoProvUnprotectionPasswordInvalidEventCallback", 
			new Class[] {
      	TObject.class, 
        TElBuiltInProtectedObjectInfo.class, 
        TSBBoolean.class
      }
    ).method.fpcDeepCopy(method);
  }
  
  public final void invoke(
  	TObject Sender, 
    TElBuiltInProtectedObjectInfo KeyInfo, 
    TSBBoolean ModifyProtection
  )
  {
  	// Arguments keep the order of the bound class list, and ModifyProtection is passed as the same
  	// record the caller gave.
  	invokeObjectFunc(
    	new Object[] {
      	Sender, 
        KeyInfo, 
        ModifyProtection
      }
    );
  }
}
