/*
 * Describes the KOI8-U character set by extending TPlASCII and overriding only the alias list,
 * category and description. The create overloads route construction through a procedure-variable
 * wrapper: each binds the static create__fpcvirtualclassmethod__ of the class it receives, matched
 * by name and parameter types, copies that binding into a fresh wrapper and invokes it. The three
 * nested wrapper types share this pattern and differ in the single argument they forward, none, an
 * int or a boolean, casting the result to TPlKOI8U.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8U extends TPlASCII 
{
	public TPlKOI8U(int oem)
	{
		super(oem);
	}
	
	/**
	 * Both this and the base method are static, so this hides TPlASCII's version and simply
	 * returns its result for pvClass.
	 */
	public static boolean allowSerializationData(Class pvClass)
	{
		return TPlASCII.allowSerializationData(pvClass);
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class pvClass)
	{
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(pvClass);
	}
	
	// Dispatches to the create__fpcvirtualclassmethod__ overload of the given class
	public static TPlKOI8U create(Class pvClass)
	{
		CreateRef procVar = new CreateRef();
		// The lookup uses pvClass, the factory name and parameter list (Class); fpcDeepCopy copies
		// that binding into procVar, whose invoke performs the call.
		new CreateRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TPlKOI8U create__fpcvirtualclassmethod__(Class pvClass)
	{
		return new TPlKOI8U();
	}
	
	/**
	 * Runs once when the class is initialized; since the helper is empty, nothing else happens
	 * here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public String getAliases()
	{
		// Four comma-separated aliases without spaces: koi8-u, csKOI8U, koi8u and 21866.
		return "koi8-u,csKOI8U,koi8u,21866";
	}
	
	@Override
	public String getCategory()
	{
		return "Cyrillic";
	}
	
	@Override
	public String getDescription()
	{
		return "Cyrillic/Ukrainian (KOI8-U)";
	}
	
	public TPlKOI8U(boolean ascii)
	{
		super(ascii);
	}
	
	public static TPlKOI8U create(Class pvClass, int oem)
	{
		CreateIntRef procVar = new CreateIntRef();
		new CreateIntRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class}).fpcDeepCopy(procVar);
		return procVar.invoke(oem);
	}
	
	public static TPlKOI8U create__fpcvirtualclassmethod__(Class pvClass,int oem)
	{
		return new TPlKOI8U(oem);
	}
	
	public static TPlKOI8U create(Class pvClass, boolean ascii)
	{
		CreateBoolRef procVar = new CreateBoolRef();
		new CreateBoolRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar);
		return procVar.invoke(ascii);
	}
	
	public static TPlKOI8U create__fpcvirtualclassmethod__(Class pvClass,boolean ascii)
	{
		return new TPlKOI8U(ascii);
	}
	
	public TPlKOI8U()
	{
		super();
	}
	
	public static final class CreateRef extends FpcBaseProcVarType 
	{
		public CreateRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKOI8U invoke()
		{
			// Calls the bound method with no arguments and casts the result, so a result of
			// another type throws ClassCastException.
			return (TPlKOI8U) invokeObjectFunc(new Object[]{});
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
		
		public final TPlKOI8U invoke(int oem)
		{
			return (TPlKOI8U) invokeObjectFunc(new Object[]{oem});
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
		
		public final TPlKOI8U invoke(boolean ascii)
		{
			// The boolean is autoboxed to Boolean so it fits the Object argument array.
			return (TPlKOI8U) invokeObjectFunc(new Object[]{ascii});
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
