/*
 * Defines another character-set class on TPlASCII that differs from its siblings only in the alias
 * list, category and description strings it returns. The static create overloads look up
 * create__fpcvirtualclassmethod__ by name on the class they are given. They build the instance
 * through a nested proc var whose invoke casts the result back to this type. The eraseData and
 * defaultCapacity overloads forward their value to the matching TPlASCII constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_3 extends TPlASCII
{

	static 
	{
		// Executed at class initialisation, before any factory below can run; the helper does
		// nothing here.
		fpc_init_typed_consts_helper();
	}
  
	/**
	 * Passes eraseData straight to the TPlASCII constructor; this class keeps no fields of its
	 * own.
	 */
	public TPlISO_8859_3(boolean eraseData)
	{
		super(eraseData);
	}
	
	public TPlISO_8859_3(int defaultCapacity)
	{
		super(defaultCapacity);
	}

	public static boolean allowSerializationData(Class classType)
	{
		return TPlASCII.allowSerializationData(classType);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class classType)
	{
		// Hidden static that returns exactly what the TPlASCII version returns for the same
		// classType.
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(classType);
	}

	public static TPlISO_8859_3 create(Class classType)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static TPlISO_8859_3 create__fpcvirtualclassmethod__(Class classType)
	{
		return new TPlISO_8859_3();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TPlISO_8859_3()
	{
	}

	@Override
	public String getAliases() 
	{
		// Splitting on commas gives eight names. The list mixes lower- and upper-case spellings
		// exactly as written.
		return "iso-8859-3,csISOLatin3,ISO_8859-3,ISO_8859-3:1988,iso-ir-109,l3,latin3,28593";
	}

	@Override
	public String getCategory() 
	{
		return "South European";
	}

	@Override
	public String getDescription() 
	{
		return "South European (ISO-8859-3)";
	}

	public static final class CreateBoolProcVar extends FpcBaseProcVarType
	{
		public CreateBoolProcVar()
		{
			super();
		}

		public CreateBoolProcVar(Object obj, String methodName, Class[] argTypes)
		{
			super(obj, methodName, argTypes);
		}

		public CreateBoolProcVar(TMethod pv)
		{
			super(pv);
		}

		public final TPlISO_8859_3 invoke(boolean eraseData)
		{
			return (TPlISO_8859_3)invokeObjectFunc(new Object[] { eraseData });
		}
	}

	public static TPlISO_8859_3 create(Class classType, boolean eraseData)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateBoolProcVar procVar = new CreateBoolProcVar();
		// Both Class and boolean appear in the argument types, so only a static with that exact
		// pair of parameters matches the name lookup.
		new CreateBoolProcVar(classType, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, boolean.class }).fpcDeepCopy(procVar);
		return procVar.invoke(eraseData);
	}

	public static TPlISO_8859_3 create__fpcvirtualclassmethod__(Class classType, boolean eraseData)
	{
		// eraseData reaches the constructor unchanged, while classType is unused.
		return new TPlISO_8859_3(eraseData);
	}

	public static final class CreateIntProcVar extends FpcBaseProcVarType
	{
		public CreateIntProcVar()
		{
			super();
		}

		public CreateIntProcVar(Object obj, String methodName, Class[] argTypes)
		{
			super(obj, methodName, argTypes);
		}

		public CreateIntProcVar(TMethod pv)
		{
			super(pv);
		}

		public final TPlISO_8859_3 invoke(int defaultCapacity)
		{
			// The int is boxed into a one-element array before the call. A result of any other
			// type fails the cast with ClassCastException.
			return (TPlISO_8859_3)invokeObjectFunc(new Object[] { defaultCapacity });
		}
	}

	public static TPlISO_8859_3 create(Class classType, int defaultCapacity)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateIntProcVar procVar = new CreateIntProcVar();
		new CreateIntProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke(defaultCapacity);
	}

	public static TPlISO_8859_3 create__fpcvirtualclassmethod__(Class classType, int defaultCapacity)
	{
		return new TPlISO_8859_3(defaultCapacity);
	}

	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar()
		{
			super();
		}

		public CreateProcVar(Object obj, String methodName, Class[] argTypes)
		{
			super(obj, methodName, argTypes);
		}

		public CreateProcVar(TMethod pv)
		{
			super(pv);
		}

		public final TPlISO_8859_3 invoke()
		{
			return (TPlISO_8859_3)invokeObjectFunc(new Object[0]);
		}
	}
}
