/*
 * Declares a charset class built on TPlTableCharset that adds no alias, category or description
 * overrides of its own, so all such data and all conversion come from the base class. Its create
 * overloads obtain instances indirectly: a procedure-variable wrapper is bound to the static
 * create__fpcvirtualclassmethod__ of the given class with the matching parameter types, copied
 * into a new wrapper and invoked. The nested wrapper types fix the argument shape (none, int,
 * boolean) and cast the returned object to TPlKS_X_1001.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKS_X_1001 extends TPlTableCharset 
{
	public TPlKS_X_1001(int oem)
	{
		super(oem);
	}
	
	/**
	 * Static, so it hides rather than overrides TPlTableCharset's method and returns that method's
	 * result for the same pvClass.
	 */
	public static boolean allowSerializationData(Class pvClass)
	{
		return TPlTableCharset.allowSerializationData(pvClass);
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class pvClass)
	{
		return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(pvClass);
	}
	
	// Dispatches to the create__fpcvirtualclassmethod__ overload of the given class
	public static TPlKS_X_1001 create(Class pvClass)
	{
		CreateRef procVar = new CreateRef();
		// The temporary wrapper resolves the factory on pvClass by name and (Class) parameter
		// list; fpcDeepCopy copies it into procVar, which then runs it.
		new CreateRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TPlKS_X_1001 create__fpcvirtualclassmethod__(Class pvClass)
	{
		return new TPlKS_X_1001();
	}
	
	/**
	 * Executed once on class initialization; the helper has an empty body.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * The flag is passed to TPlTableCharset unchanged; its effect is decided there.
	 */
	public TPlKS_X_1001(boolean ascii)
	{
		super(ascii);
	}
	
	public static TPlKS_X_1001 create(Class pvClass, int oem)
	{
		CreateIntRef procVar = new CreateIntRef();
		new CreateIntRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class}).fpcDeepCopy(procVar);
		return procVar.invoke(oem);
	}
	
	public static TPlKS_X_1001 create__fpcvirtualclassmethod__(Class pvClass,int oem)
	{
		return new TPlKS_X_1001(oem);
	}
	
	public static TPlKS_X_1001 create(Class pvClass, boolean ascii)
	{
		CreateBoolRef procVar = new CreateBoolRef();
		new CreateBoolRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar);
		return procVar.invoke(ascii);
	}
	
	public static TPlKS_X_1001 create__fpcvirtualclassmethod__(Class pvClass,boolean ascii)
	{
		return new TPlKS_X_1001(ascii);
	}
	
	public TPlKS_X_1001()
	{
		super();
	}
	
	public static final class CreateRef extends FpcBaseProcVarType 
	{
		public CreateRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKS_X_1001 invoke()
		{
			// An empty argument array is passed, and the cast throws ClassCastException if the
			// bound method returns anything other than a TPlKS_X_1001.
			return (TPlKS_X_1001) invokeObjectFunc(new Object[]{});
		}
		
		public CreateRef(TMethod method)
		{
			super(method);
		}
		
		public CreateRef()
		{
			super();
		}
	}
	
	public static final class CreateIntRef extends FpcBaseProcVarType 
	{
		public CreateIntRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKS_X_1001 invoke(int oem)
		{
			// oem is autoboxed to Integer for the Object argument array.
			return (TPlKS_X_1001) invokeObjectFunc(new Object[]{oem});
		}
		
		public CreateIntRef(TMethod method)
		{
			super(method);
		}
		
		public CreateIntRef()
		{
			super();
		}
	}
	
	public static final class CreateBoolRef extends FpcBaseProcVarType 
	{
		public CreateBoolRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKS_X_1001 invoke(boolean ascii)
		{
			return (TPlKS_X_1001) invokeObjectFunc(new Object[]{ascii});
		}
		
		public CreateBoolRef(TMethod method)
		{
			super(method);
		}
		
		public CreateBoolRef()
		{
			super();
		}
	}
}
