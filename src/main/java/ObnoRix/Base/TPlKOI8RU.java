/*
 * Describes the KOI8-RU character set on top of TPlASCII, overriding only the alias list, category
 * and description; encoding and decoding are inherited unchanged. The static create overloads do
 * not construct directly: each resolves a static create__fpcvirtualclassmethod__ with matching
 * parameters on the class passed in, through a procedure-variable wrapper, and runs it. The nested
 * CreateRef, CreateIntRef and CreateBoolRef wrappers type that call for no argument, an int and a
 * boolean respectively, and cast the result back to TPlKOI8RU.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8RU extends TPlASCII 
{
	public TPlKOI8RU(int oem)
	{
		super(oem);
	}
	
	/**
	 * Delegates straight to the base class, so the answer for any pvClass matches TPlASCII's.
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
	public static TPlKOI8RU create(Class pvClass)
	{
		CreateRef procVar = new CreateRef();
		// A temporary reference is bound to pvClass and the factory name with parameter list
		// (Class), then deep-copied into procVar before the call.
		new CreateRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TPlKOI8RU create__fpcvirtualclassmethod__(Class pvClass)
	{
		return new TPlKOI8RU();
	}
	
	/**
	 * Executed once at class load; the helper it calls is empty, so class loading does no further
	 * work.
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
		// Three comma-separated names, no spaces: koi8-ru, csKOI8RU and koi8ru.
		return "koi8-ru,csKOI8RU,koi8ru";
	}
	
	@Override
	public String getCategory()
	{
		return "Cyrillic";
	}
	
	@Override
	public String getDescription()
	{
		return "Cyrillic/Russian-Belarusian-Ukrainian (KOI8-RU)";
	}
	
	public TPlKOI8RU(boolean ascii)
	{
		super(ascii);
	}
	
	public static TPlKOI8RU create(Class pvClass, int oem)
	{
		CreateIntRef procVar = new CreateIntRef();
		new CreateIntRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class}).fpcDeepCopy(procVar);
		return procVar.invoke(oem);
	}
	
	public static TPlKOI8RU create__fpcvirtualclassmethod__(Class pvClass,int oem)
	{
		return new TPlKOI8RU(oem);
	}
	
	public static TPlKOI8RU create(Class pvClass, boolean ascii)
	{
		CreateBoolRef procVar = new CreateBoolRef();
		new CreateBoolRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar);
		return procVar.invoke(ascii);
	}
	
	public static TPlKOI8RU create__fpcvirtualclassmethod__(Class pvClass,boolean ascii)
	{
		return new TPlKOI8RU(ascii);
	}
	
	public TPlKOI8RU()
	{
		super();
	}
	
	public static final class CreateRef extends FpcBaseProcVarType 
	{
		public CreateRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKOI8RU invoke()
		{
			// Invokes the bound method with an empty argument array and casts the result; a
			// non-TPlKOI8RU result raises ClassCastException.
			return (TPlKOI8RU) invokeObjectFunc(new Object[]{});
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
		
		public final TPlKOI8RU invoke(int oem)
		{
			// The int is autoboxed to Integer to fit the Object argument array.
			return (TPlKOI8RU) invokeObjectFunc(new Object[]{oem});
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
		
		public final TPlKOI8RU invoke(boolean ascii)
		{
			return (TPlKOI8RU) invokeObjectFunc(new Object[]{ascii});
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
