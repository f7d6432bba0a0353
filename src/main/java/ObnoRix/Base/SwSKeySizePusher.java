/*
 * Processing unit that pushes the constant 256 onto the shared stack and returns 59. It leaves the
 * license untouched. It is built through the same method-reference factory as the other units.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSKeySizePusher extends TElSwSBaseProcessingUnit 
{
	
	
    
	@Override
    public int process(ArrayList stack) 
	{
		// This pushes a value rather than popping one, so a later unit that pops an integer will
		// see 256 first.
		SBUtils.swSPushInteger(stack, 256L);
		return 59;
    }

	public static  SwSKeySizePusher create(Class classRef)
	{
		SwSKeySizePusher.CreateMethodRef methodRef = new SwSKeySizePusher.CreateMethodRef();
		new SwSKeySizePusher.CreateMethodRef(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodRef);
		return methodRef.invoke();
	}	
	public static  SwSKeySizePusher create__fpcvirtualclassmethod__(Class classRef)
	{
		SwSKeySizePusher self = new SwSKeySizePusher();
		
		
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
		public final SwSKeySizePusher invoke()
		{
		return (SwSKeySizePusher) invokeObjectFunc(new Object[]{});
		}
	}
	
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public SwSKeySizePusher ()
	{
	
	
	}
	
}
