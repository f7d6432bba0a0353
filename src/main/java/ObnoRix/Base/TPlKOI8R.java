/*
 * Describes the KOI8-R character set as a subclass of TPlASCII, adding only its alias list,
 * category and description, while all coding behaviour comes from the base class. Each create
 * overload builds a procedure-variable reference to a static method named
 * create__fpcvirtualclassmethod__ on the class it is given, with matching parameter types, copies
 * it into a fresh holder and invokes it, so the class argument decides which factory runs. The
 * three nested reference types differ only in what they pass: nothing, an int or a boolean.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8R extends TPlASCII 
{
	public TPlKOI8R(int oem)
	{
		super(oem);
	}
	
	/**
	 * Static methods are not overridden in Java, so this hides the TPlASCII version and returns
	 * whatever that version returns for the same class.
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
	public static TPlKOI8R create(Class pvClass)
	{
		CreateRef procVar = new CreateRef();
		// The reference is looked up by method name and parameter types on pvClass, then copied
		// into procVar by fpcDeepCopy; the call below goes through the copy.
		new CreateRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TPlKOI8R create__fpcvirtualclassmethod__(Class pvClass)
	{
		return new TPlKOI8R();
	}
	
	/**
	 * Runs once when the class is initialized; the helper's body is empty here, so nothing more is
	 * set up.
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
		// Comma-separated with no spaces: splitting on commas gives six aliases, from koi8-r to
		// 20866.
		return "koi8-r,csKOI8R,koi,koi8,koi8r,20866";
	}
	
	@Override
	public String getCategory()
	{
		return "Cyrillic";
	}
	
	@Override
	public String getDescription()
	{
		return "Cyrillic (KOI8-R)";
	}
	
	public TPlKOI8R(boolean ascii)
	{
		super(ascii);
	}
	
	public static TPlKOI8R create(Class pvClass, int oem)
	{
		CreateIntRef procVar = new CreateIntRef();
		new CreateIntRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class}).fpcDeepCopy(procVar);
		return procVar.invoke(oem);
	}
	
	public static TPlKOI8R create__fpcvirtualclassmethod__(Class pvClass,int oem)
	{
		return new TPlKOI8R(oem);
	}
	
	public static TPlKOI8R create(Class pvClass, boolean ascii)
	{
		CreateBoolRef procVar = new CreateBoolRef();
		new CreateBoolRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar);
		return procVar.invoke(ascii);
	}
	
	public static TPlKOI8R create__fpcvirtualclassmethod__(Class pvClass,boolean ascii)
	{
		return new TPlKOI8R(ascii);
	}
	
	public TPlKOI8R()
	{
		super();
	}
	
	public static final class CreateRef extends FpcBaseProcVarType 
	{
		public CreateRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKOI8R invoke()
		{
			// The empty array is the argument list, and the result is cast to TPlKOI8R, so a
			// target returning another type fails with ClassCastException.
			return (TPlKOI8R) invokeObjectFunc(new Object[]{});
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
		
		public final TPlKOI8R invoke(int oem)
		{
			return (TPlKOI8R) invokeObjectFunc(new Object[]{oem});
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
		
		public final TPlKOI8R invoke(boolean ascii)
		{
			return (TPlKOI8R) invokeObjectFunc(new Object[]{ascii});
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
