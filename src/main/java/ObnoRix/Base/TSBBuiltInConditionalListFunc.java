/*
 * Holds a bound predicate that receives a sender, two key-container object contexts, a key hash
 * byte array, a key record and parameters, and returns a boolean. invoke deep-copies the key
 * record before calling, so the handler gets a fresh copy rather than the caller's object. It then
 * unboxes the handler's Boolean result. It can be bound from an object and method name, from a
 * TMethod, or from a Callback.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInConditionalListFunc extends FpcBaseProcVarType
{	
	public interface Callback
	{
		public boolean tsbBuiltInConditionalListFuncCallback(
			TObject Sender, 
			TElBuiltInCryptoKeyContainerObjectContext ObjectContext, 
			byte [] KeyHash, 
			TElBuiltInCryptoKeyContainerObjectContext PrivateContext, 
			TSBObject AKey, 
			TElCPParameters Parms
		);
	}
	
	public TSBBuiltInConditionalListFunc()
	{
		super();
	}
	
	public TSBBuiltInConditionalListFunc(Object obj, String methodName, Class[] paramTypes)
	{
	 	super(obj, methodName, paramTypes);
	}

	public TSBBuiltInConditionalListFunc(TMethod method)
	{
		super(method);
	}
	
	/**
	 * Class.forName("[B") names the byte[] class for the lookup, which is why this constructor
	 * declares ClassNotFoundException. The bound method record is then deep-copied into this
	 * instance.
	 */
	public TSBBuiltInConditionalListFunc(Callback callback) throws ClassNotFoundException
	{
		new FpcBaseProcVarType(callback, 
			"tsbBuiltInConditionalListFuncCallback", 
			new Class[] {
				TObject.class, 
				TElBuiltInCryptoKeyContainerObjectContext.class, 
				Class.forName("[B"), 
				TElBuiltInCryptoKeyContainerObjectContext.class, 
				TSBObject.class, 
				TElCPParameters.class
			}
		).method.fpcDeepCopy(method);
	}
	
	public final boolean invoke(
		TObject Sender, 
		TElBuiltInCryptoKeyContainerObjectContext ObjectContext, 
		byte [] KeyHash, 
		TElBuiltInCryptoKeyContainerObjectContext PrivateContext, 
		TSBObject AKey, 
		TElCPParameters Parms
	)
	{
		boolean result;
		// A fresh TSBObject receives AKey's contents, so AKey must not be null. The handler gets
		// this copy in place of the caller's record.
		TSBObject _AKey_ = new TSBObject();
		AKey.fpcDeepCopy(_AKey_);
		
		// The returned object is cast to Boolean and unboxed, so the handler has to return a
		// non-null Boolean.
		result = ((Boolean) invokeObjectFunc(
			new Object[] {Sender, 
			ObjectContext, 
			KeyHash, 
			PrivateContext, 
			_AKey_, 
			Parms}
		)).booleanValue();
		
		return result;
	}
}
