/*
 * Describes one character set as a TPlASCII subclass that supplies its own alias list, category
 * and description, and adds class-level factories. Each create overload binds a proc var to the
 * static create__fpcvirtualclassmethod__ on whatever class is passed in, so a subclass that
 * declares a static of that name and parameter list is built instead of this class. The matching
 * overload here calls the matching constructor. The three nested proc var types differ only in the
 * argument they pass, and each casts the result to this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_2 extends TPlASCII
{

	static 
	{
		// Runs once when the class loads; the helper it calls has an empty body here.
		fpc_init_typed_consts_helper();
	}
  
	public TPlISO_8859_2(boolean eraseData)
	{
		super(eraseData);
	}
	
	public TPlISO_8859_2(int defaultCapacity)
	{
		super(defaultCapacity);
	}

	/**
	 * Static, so this hides rather than overrides; calling it through this class gives the
	 * TPlASCII answer for classType.
	 */
	public static boolean allowSerializationData(Class classType)
	{
		return TPlASCII.allowSerializationData(classType);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class classType)
	{
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(classType);
	}

	public static TPlISO_8859_2 create(Class classType)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateProcVar procVar = new CreateProcVar();
		// Class comes first in the argument types, matching the factory signature below. The bound
		// method is copied into procVar, and the temporary is then dropped.
		new CreateProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static TPlISO_8859_2 create__fpcvirtualclassmethod__(Class classType)
	{
		// classType is not read here, so this always yields a plain instance of this class.
		return new TPlISO_8859_2();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * With no explicit super call, Java runs the TPlASCII no-argument constructor.
	 */
	public TPlISO_8859_2()
	{
	}

	@Override
	public String getAliases() 
	{
		// Comma-separated with no spaces, so splitting on commas yields nine names.
		return "iso-8859-2,csISOLatin2,iso_8859-2,iso_8859-2:1987,iso8859-2,iso-ir-101,l2,latin2,28592";
	}

	@Override
	public String getCategory() 
	{
		return "Central European";
	}

	@Override
	public String getDescription() 
	{
		return "Central European (ISO-8859-2)";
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

		public final TPlISO_8859_2 invoke(boolean eraseData)
		{
			// The boolean is boxed into the argument array. If the resolved method returns
			// something other than this class, the cast throws ClassCastException.
			return (TPlISO_8859_2)invokeObjectFunc(new Object[] { eraseData });
		}
	}

	public static TPlISO_8859_2 create(Class classType, boolean eraseData)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateBoolProcVar procVar = new CreateBoolProcVar();
		new CreateBoolProcVar(classType, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, boolean.class }).fpcDeepCopy(procVar);
		return procVar.invoke(eraseData);
	}

	public static TPlISO_8859_2 create__fpcvirtualclassmethod__(Class classType, boolean eraseData)
	{
		return new TPlISO_8859_2(eraseData);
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

		public final TPlISO_8859_2 invoke(int defaultCapacity)
		{
			return (TPlISO_8859_2)invokeObjectFunc(new Object[] { defaultCapacity });
		}
	}

	public static TPlISO_8859_2 create(Class classType, int defaultCapacity)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateIntProcVar procVar = new CreateIntProcVar();
		new CreateIntProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke(defaultCapacity);
	}

	public static TPlISO_8859_2 create__fpcvirtualclassmethod__(Class classType, int defaultCapacity)
	{
		return new TPlISO_8859_2(defaultCapacity);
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

		public final TPlISO_8859_2 invoke()
		{
			return (TPlISO_8859_2)invokeObjectFunc(new Object[0]);
		}
	}
}
