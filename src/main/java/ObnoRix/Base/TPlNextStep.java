/*
 * Provides a charset class that keeps all conversion logic from TPlASCII and supplies only its
 * alias list, category and description. Callers obtain instances through the constructors, which
 * forward their argument to TPlASCII, or through the static create overloads. Each create overload
 * binds cls and the name create__fpcvirtualclassmethod__ with a parameter type list into a
 * proc-var, deep-copies it into another proc-var and invokes that one. Whatever class is passed,
 * the factory overloads construct a TPlNextStep.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/** TPlNextStep implements NeXTSTEP charset. */
public class TPlNextStep  extends TPlASCII
{
	@Override
	public String getAliases() {
		// Three aliases packed into one comma-separated string.
		return "nextstep,x-nextstep,next";
	}

	@Override
	public String getCategory() {
		return "Western European";
	}

	@Override
	public String getDescription() {
		return "NeXTSTEP";
	}

	public static boolean allowSerializationData(Class cls)
	{
		// Returns whatever TPlASCII's static method returns for cls.
		return ObnoRix.Base.TPlASCII.allowSerializationData(cls);
	}


	public static TPlNextStep create(Class cls)
	{
		// dispatches to the virtual class constructor of cls
		CreateNoArgs fpcTempVar = new CreateNoArgs();
		// Binds to the create__fpcvirtualclassmethod__ overload whose sole parameter type is
		// Class.
		CreateNoArgs fpcTempProcVar = (CreateNoArgs)new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class }));
		// The invoke below runs on the copy, fpcTempVar, not on fpcTempProcVar.
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke();
	}

	public static TPlNextStep create__fpcvirtualclassmethod__(Class cls)
	{
		// cls is not consulted; a default TPlNextStep is always returned.
		return new TPlNextStep();
	}

	/**
	 * Empty, so running it from the static initializer leaves the class unchanged.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		// Forwards to the parent's __fpcvirtualclassmethod__ variant, separate from the plain
		// static method above.
		return ObnoRix.Base.TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
	}

	public TPlNextStep()
	{
		super();
	}

	public TPlNextStep(boolean useContainers)
	{
		super(useContainers);
	}

	public TPlNextStep(int eightBit)
	{
		// eightBit goes to TPlASCII untouched; how it is used is decided there.
		super(eightBit);
	}

	public static TPlNextStep create(Class cls, int eightBit)
	{
		CreateWithInt fpcTempVar = new CreateWithInt();
		// The parameter list Class plus int picks the int overload among the three
		// create__fpcvirtualclassmethod__ methods.
		CreateWithInt fpcTempProcVar = (CreateWithInt)new CreateWithInt(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Integer.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(eightBit);
	}

	public static TPlNextStep create__fpcvirtualclassmethod__(Class cls, int eightBit)
	{
		return new TPlNextStep(eightBit);
	}
	
	public static TPlNextStep create(Class cls, boolean useContainers)
	{
		CreateWithBoolean fpcTempVar = new CreateWithBoolean();
		// The parameter list Class plus boolean picks the boolean overload.
		CreateWithBoolean fpcTempProcVar = (CreateWithBoolean)new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Boolean.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(useContainers);
	}

	public static TPlNextStep create__fpcvirtualclassmethod__(Class cls, boolean useContainers)
	{
		return new TPlNextStep(useContainers);
	}

	/**
	 * Proc-var wrapper invoked with no arguments; the returned Object is cast to TPlNextStep, and
	 * a result of another type throws ClassCastException.
	 */
	public static final class CreateNoArgs extends FpcBaseProcVarType
	{
		public CreateNoArgs(TMethod method)
		{
			super(method);
		}

		public CreateNoArgs(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateNoArgs()
		{
		}

		public final TPlNextStep invoke()
		{
			return (TPlNextStep)this.invokeObjectFunc(new Object[0]);
		}
	}

	/**
	 * Like CreateNoArgs, but invoke boxes eightBit into the one-element argument array.
	 */
	public static final class CreateWithInt extends FpcBaseProcVarType
	{
		public CreateWithInt(TMethod method)
		{
			super(method);
		}

		public CreateWithInt(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateWithInt()
		{
		}

		public final TPlNextStep invoke(int eightBit)
		{
			return (TPlNextStep)this.invokeObjectFunc(new Object[]{eightBit});
		}
	}
	
	/**
	 * Like CreateNoArgs, but invoke boxes useContainers into the one-element argument array.
	 */
	public static final class CreateWithBoolean extends FpcBaseProcVarType
	{
		public CreateWithBoolean(TMethod method)
		{
			super(method);
		}

		public CreateWithBoolean(Object owner, String methodName, Class[] paramTypes)
		{
			super(owner, methodName, paramTypes);
		}

		public CreateWithBoolean()
		{
		}

		public final TPlNextStep invoke(boolean useContainers)
		{
			return (TPlNextStep)this.invokeObjectFunc(new Object[]{useContainers});
		}
	}

}
