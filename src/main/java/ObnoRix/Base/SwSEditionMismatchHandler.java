/*
 * Processing unit that always aborts: process ignores the stack and throws a license error saying
 * the key does not fit the current edition, so it never returns a next-step number. Instances come
 * from create, which binds a method reference to the static create__fpcvirtualclassmethod__ of the
 * given class reference and invokes it; that static method returns a fresh instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSEditionMismatchHandler extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		// Any caller running a chain of units stops here with this exception.
		throw new EElLicenseError("The provided license key cannot be used with current edition of the product. Please contact support to get a new key.");
    }

	public static  SwSEditionMismatchHandler create(Class classRef)
	{
		SwSEditionMismatchHandler.CreateMethodRef methodRef = new SwSEditionMismatchHandler.CreateMethodRef();
		// The reference is built for a one-parameter (Class) method named
		// create__fpcvirtualclassmethod__ and then copied into methodRef before being invoked.
		new SwSEditionMismatchHandler.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSEditionMismatchHandler create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSEditionMismatchHandler self = new SwSEditionMismatchHandler();
		
		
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
		public final SwSEditionMismatchHandler invoke()
		{
		return (SwSEditionMismatchHandler) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSEditionMismatchHandler ()
	{
	
	
	}
	
}
