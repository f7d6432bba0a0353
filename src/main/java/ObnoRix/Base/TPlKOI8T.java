/*
 * Describes the KOI8-T character set as a TPlASCII subclass whose own code only supplies a single
 * alias, the category and a description. Creation goes through the create overloads, which bind a
 * procedure-variable wrapper to the static create__fpcvirtualclassmethod__ of the given class with
 * the matching parameter list, copy the binding into a new holder and invoke it, so the class
 * argument selects the factory. The nested wrappers each fix one call shape (no argument, int,
 * boolean) and cast the result to TPlKOI8T.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlKOI8T extends TPlASCII 
{
	public TPlKOI8T(int oem)
	{
		super(oem);
	}
	
	/**
	 * Hides rather than overrides the base method, since both are static; it returns TPlASCII's
	 * answer for the same class.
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
	public static TPlKOI8T create(Class pvClass)
	{
		CreateRef procVar = new CreateRef();
		// Binding happens on a temporary wrapper built from pvClass, the name and (Class);
		// fpcDeepCopy then transfers it into procVar, which performs the call.
		new CreateRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TPlKOI8T create__fpcvirtualclassmethod__(Class pvClass)
	{
		return new TPlKOI8T();
	}
	
	/**
	 * Class initialization runs this once; the called helper has no body here.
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
		// A single alias with no comma, so a comma split yields just one entry, koi8-t.
		return "koi8-t";
	}
	
	@Override
	public String getCategory()
	{
		return "Cyrillic";
	}
	
	@Override
	public String getDescription()
	{
		return "Cyrillic/Tajik (KOI8-T)";
	}
	
	public TPlKOI8T(boolean ascii)
	{
		super(ascii);
	}
	
	public static TPlKOI8T create(Class pvClass, int oem)
	{
		CreateIntRef procVar = new CreateIntRef();
		new CreateIntRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class}).fpcDeepCopy(procVar);
		return procVar.invoke(oem);
	}
	
	public static TPlKOI8T create__fpcvirtualclassmethod__(Class pvClass,int oem)
	{
		return new TPlKOI8T(oem);
	}
	
	public static TPlKOI8T create(Class pvClass, boolean ascii)
	{
		CreateBoolRef procVar = new CreateBoolRef();
		new CreateBoolRef(pvClass,"create__fpcvirtualclassmethod__",new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar);
		return procVar.invoke(ascii);
	}
	
	public static TPlKOI8T create__fpcvirtualclassmethod__(Class pvClass,boolean ascii)
	{
		return new TPlKOI8T(ascii);
	}
	
	public TPlKOI8T()
	{
		super();
	}
	
	public static final class CreateRef extends FpcBaseProcVarType 
	{
		public CreateRef(Object instance,String name,Class[] paramTypes)
		{
			super(instance,name,paramTypes);
		}
		
		public final TPlKOI8T invoke()
		{
			// The empty Object array is the argument list; the cast means any result that is not a
			// TPlKOI8T throws ClassCastException.
			return (TPlKOI8T) invokeObjectFunc(new Object[]{});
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
		
		public final TPlKOI8T invoke(int oem)
		{
			// oem is boxed to Integer before being handed to the reflective call.
			return (TPlKOI8T) invokeObjectFunc(new Object[]{oem});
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
		
		public final TPlKOI8T invoke(boolean ascii)
		{
			return (TPlKOI8T) invokeObjectFunc(new Object[]{ascii});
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
