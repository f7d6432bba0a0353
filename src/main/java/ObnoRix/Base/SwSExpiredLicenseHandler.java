/*
 * Processing unit that always aborts: process ignores the stack and throws a license error saying
 * the key has expired or is not yet valid. Like the other units, it is built by create, which
 * invokes the static create__fpcvirtualclassmethod__ of the given class reference through a method
 * reference.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSExpiredLicenseHandler extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		// No value is ever returned, so a chain of units driven by these step numbers ends with
		// this exception.
		throw new EElLicenseError("The provided license key has expired or is not yet valid for use with the current version of the product. Please contact support to get a new key.");
    }

	public static  SwSExpiredLicenseHandler create(Class classRef)
	{
		SwSExpiredLicenseHandler.CreateMethodRef methodRef = new SwSExpiredLicenseHandler.CreateMethodRef();
		new SwSExpiredLicenseHandler.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSExpiredLicenseHandler create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSExpiredLicenseHandler self = new SwSExpiredLicenseHandler();
		
		
		return self;
	}
	
	public static final class CreateMethodRef extends FpcBaseProcVarType
	{
		public CreateMethodRef (Object instance, String methodName, Class[] params)
		{
		super(instance, methodName, params);
		}
		public CreateMethodRef (TMethod value)
		{
		super(value);
		}
		public CreateMethodRef ()
		{
		}
		public final SwSExpiredLicenseHandler invoke()
		{
		return (SwSExpiredLicenseHandler) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSExpiredLicenseHandler ()
	{
	
	
	}
	
}
