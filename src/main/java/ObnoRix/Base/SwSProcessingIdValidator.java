/*
 * Processing unit that pops one integer and compares it with a value derived from the global
 * G_SwSID. A match returns 48. A mismatch sets failure bit 128 on the current license and returns
 * 55, so a later license check will reject the key.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSProcessingIdValidator extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		int result = 0;
		// The expected value is G_SwSID XORed with 0x9b87 and masked to its low 32 bits. For
		// example, a G_SwSID of 0x9b87 would expect 0. Exactly one value is popped in either case.
		if (((SBUtils.G_SwSID ^ 0x9b87) & 0xffffffffL) == ((long)SBUtils.swSPopInteger(stack))) result = 48; else 
		{
			SBUtils.swSGetLicense().FValidationFailures |= 128L;
			result = 55;
		}
		return result;
    }

	public static  SwSProcessingIdValidator create(Class classRef)
	{
		SwSProcessingIdValidator.CreateMethodRef methodRef = new SwSProcessingIdValidator.CreateMethodRef();
		new SwSProcessingIdValidator.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSProcessingIdValidator create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSProcessingIdValidator self = new SwSProcessingIdValidator();
		
		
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
		public final SwSProcessingIdValidator invoke()
		{
		return (SwSProcessingIdValidator) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSProcessingIdValidator ()
	{
	
	
	}
	
}
