/*
 * Processing unit that reads a count and then that many byte arrays from the shared stack. It
 * appends each array to the executables list of the current license and returns 60. Creation goes
 * through the same method-reference factory as the other units.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSExecutablesLoader extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		// The popped count is XORed with 46 and capped at 16. For example, 47 gives 1, so one
		// array is read; 0 gives 46, which is capped to 16. A negative result reads nothing.
		int i = ((int)SBUtils.min(SBUtils.swSPopInteger(stack) ^ 46L, 16L));
		// The arrays are added in pop order, and duplicates are kept.
		for (; i > 0; i--) SBUtils.swSGetLicense().FExecutables.add(SBUtils.swSPopByteArray(stack));
		return 60;
    }

	public static  SwSExecutablesLoader create(Class classRef)
	{
		SwSExecutablesLoader.CreateMethodRef methodRef = new SwSExecutablesLoader.CreateMethodRef();
		new SwSExecutablesLoader.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSExecutablesLoader create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSExecutablesLoader self = new SwSExecutablesLoader();
		
		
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
		public final SwSExecutablesLoader invoke()
		{
		return (SwSExecutablesLoader) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSExecutablesLoader ()
	{
	
	
	}
	
}
