/*
 * Adds a fourth TPlASCII subclass whose overrides return a different alias list, category and
 * description. Its static create overloads resolve create__fpcvirtualclassmethod__ with the given
 * parameter types on the class passed in. Each then invokes it through a nested proc var, so a
 * subclass declaring the same static signatures is the one constructed. The factories defined here
 * ignore their Class argument and call the constructor with the same remaining parameters.
 * allowSerializationData adds no logic and returns what TPlASCII returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_5 extends TPlASCII
{

	static 
	{
		// The static initializer calls an empty helper exactly once per class load.
		fpc_init_typed_consts_helper();
	}
  
	public TPlISO_8859_5(boolean eraseData)
	{
		super(eraseData);
	}
	
	public TPlISO_8859_5(int defaultCapacity)
	{
		super(defaultCapacity);
	}

	public static boolean allowSerializationData(Class classType)
	{
		return TPlASCII.allowSerializationData(classType);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class classType)
	{
		// Same delegation as allowSerializationData above, but to the TPlASCII method with the
		// longer name.
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(classType);
	}

	public static TPlISO_8859_5 create(Class classType)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static TPlISO_8859_5 create__fpcvirtualclassmethod__(Class classType)
	{
		return new TPlISO_8859_5();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TPlISO_8859_5()
	{
	}

	@Override
	public String getAliases() 
	{
		// Seven comma-separated names; this list has no l-prefixed short name.
		return "iso-8859-5,csISOLatinCyrillic,cyrillic,ISO_8859-5,ISO_8859-5:1988,iso-ir-144,28595";
	}

	@Override
	public String getCategory() 
	{
		return "Cyrillic";
	}

	@Override
	public String getDescription() 
	{
		return "Cyrillic (ISO-8859-5)";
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

		public final TPlISO_8859_5 invoke(boolean eraseData)
		{
			return (TPlISO_8859_5)invokeObjectFunc(new Object[] { eraseData });
		}
	}

	public static TPlISO_8859_5 create(Class classType, boolean eraseData)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateBoolProcVar procVar = new CreateBoolProcVar();
		// Looks for a static taking Class then boolean; a method with another parameter order
		// would not match.
		new CreateBoolProcVar(classType, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, boolean.class }).fpcDeepCopy(procVar);
		return procVar.invoke(eraseData);
	}

	public static TPlISO_8859_5 create__fpcvirtualclassmethod__(Class classType, boolean eraseData)
	{
		return new TPlISO_8859_5(eraseData);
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

		public final TPlISO_8859_5 invoke(int defaultCapacity)
		{
			// Boxes the capacity and casts the returned object, so any non-matching return type
			// fails with ClassCastException.
			return (TPlISO_8859_5)invokeObjectFunc(new Object[] { defaultCapacity });
		}
	}

	public static TPlISO_8859_5 create(Class classType, int defaultCapacity)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateIntProcVar procVar = new CreateIntProcVar();
		new CreateIntProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke(defaultCapacity);
	}

	public static TPlISO_8859_5 create__fpcvirtualclassmethod__(Class classType, int defaultCapacity)
	{
		// Builds the instance from defaultCapacity alone; classType is unused.
		return new TPlISO_8859_5(defaultCapacity);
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

		public final TPlISO_8859_5 invoke()
		{
			// Passes an empty argument array, matching the no-argument factory bound in
			// create(Class).
			return (TPlISO_8859_5)invokeObjectFunc(new Object[0]);
		}
	}
}
