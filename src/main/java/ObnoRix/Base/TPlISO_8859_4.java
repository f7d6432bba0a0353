/*
 * Declares a TPlASCII subclass for one more character set, overriding the methods that report its
 * alias list, category and description. Creation can go through static create overloads that
 * resolve create__fpcvirtualclassmethod__ by name on a passed class, so a subclass can substitute
 * its own construction. Each overload pairs with a nested proc var type whose invoke supplies the
 * one argument, or none, and casts the result to this class. The serialization check simply
 * delegates to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_4 extends TPlASCII
{

	static 
	{
		// Called once at class load, with an empty helper body.
		fpc_init_typed_consts_helper();
	}
  
	public TPlISO_8859_4(boolean eraseData)
	{
		super(eraseData);
	}
	
	public TPlISO_8859_4(int defaultCapacity)
	{
		// defaultCapacity is handed unchanged to TPlASCII; no check on its range happens here.
		super(defaultCapacity);
	}

	public static boolean allowSerializationData(Class classType)
	{
		return TPlASCII.allowSerializationData(classType);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class classType)
	{
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(classType);
	}

	public static TPlISO_8859_4 create(Class classType)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateProcVar procVar = new CreateProcVar();
		// The type list names only Class, so the no-argument factory below is the one this
		// overload binds.
		new CreateProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static TPlISO_8859_4 create__fpcvirtualclassmethod__(Class classType)
	{
		// Ignores classType and constructs through the no-argument constructor.
		return new TPlISO_8859_4();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TPlISO_8859_4()
	{
	}

	@Override
	public String getAliases()
	{
		// Eight comma-separated names with no surrounding spaces.
		return "iso-8859-4,csISOLatin4,ISO_8859-4,ISO_8859-4:1988,iso-ir-110,l4,latin4,28594";
	}

	@Override
	public String getCategory()
	{
		return "Central European";
	}

	@Override
	public String getDescription()
	{
		return "Baltic (ISO-8859-4)";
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

		public final TPlISO_8859_4 invoke(boolean eraseData)
		{
			return (TPlISO_8859_4)invokeObjectFunc(new Object[] { eraseData });
		}
	}

	public static TPlISO_8859_4 create(Class classType, boolean eraseData)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateBoolProcVar procVar = new CreateBoolProcVar();
		new CreateBoolProcVar(classType, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, boolean.class }).fpcDeepCopy(procVar);
		// eraseData is the only value passed to invoke.
		return procVar.invoke(eraseData);
	}

	public static TPlISO_8859_4 create__fpcvirtualclassmethod__(Class classType, boolean eraseData)
	{
		return new TPlISO_8859_4(eraseData);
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

		public final TPlISO_8859_4 invoke(int defaultCapacity)
		{
			// The cast to this class throws ClassCastException if the resolved method returns
			// another type.
			return (TPlISO_8859_4)invokeObjectFunc(new Object[] { defaultCapacity });
		}
	}

	public static TPlISO_8859_4 create(Class classType, int defaultCapacity)
	{
		// Resolves the virtual class constructor of the given class by name
		CreateIntProcVar procVar = new CreateIntProcVar();
		new CreateIntProcVar(classType, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class })
				.fpcDeepCopy(procVar);
		return procVar.invoke(defaultCapacity);
	}

	public static TPlISO_8859_4 create__fpcvirtualclassmethod__(Class classType, int defaultCapacity)
	{
		// Forwards defaultCapacity to the int constructor; classType plays no part.
		return new TPlISO_8859_4(defaultCapacity);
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

		public final TPlISO_8859_4 invoke()
		{
			return (TPlISO_8859_4)invokeObjectFunc(new Object[0]);
		}
	}
}
