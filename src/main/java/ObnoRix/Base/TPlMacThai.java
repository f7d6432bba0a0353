/*
 * Defines a charset class that takes all of its conversion behavior from TPlASCII and adds only
 * its own alias list, category and description strings. Instances come either from the three
 * public constructors, which pass straight to TPlASCII, or from the static create overloads. Each
 * create overload builds a proc-var object from the class argument, the method name
 * create__fpcvirtualclassmethod__ and a parameter type list. It then copies that object into a
 * second proc-var and invokes the copy. Each create__fpcvirtualclassmethod__ overload ignores its
 * class argument and calls the matching constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/** TPlMacThai implements Thai charset.*/
public class TPlMacThai  extends TPlASCII
{
	@Override
	public String getAliases() {
		// The aliases come back as a single comma-separated string holding three names, not as an
		// array.
		return "x-mac-thai,10021,macthai";
	}

	@Override
	public String getCategory() {
		return "South-West Asian";
	}

	@Override
	public String getDescription() {
		return "Thai (Mac)";
	}

	public static boolean allowSerializationData(Class cls)
	{
		// Forwards to the parent's static method, so this class answers the same as TPlASCII for
		// any cls.
		return ObnoRix.Base.TPlASCII.allowSerializationData(cls);
	}


	public static TPlMacThai create(Class cls)
	{
		// dispatches to the virtual class constructor of cls
		CreateNoArgs fpcTempVar = new CreateNoArgs();
		// The proc-var is built with cls as owner, the create__fpcvirtualclassmethod__ name and a
		// parameter list of Class only, which picks the first of the three same-named overloads.
		CreateNoArgs fpcTempProcVar = (CreateNoArgs)new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class }));
		// fpcTempProcVar only serves as the source of the copy; the invoke below runs on
		// fpcTempVar.
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke();
	}

	public static TPlMacThai create__fpcvirtualclassmethod__(Class cls)
	{
		// cls is never read, so the result is always a plain TPlMacThai built with the no-argument
		// constructor.
		return new TPlMacThai();
	}

	/**
	 * Has an empty body, so the static initializer below changes no class state.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		// Unlike allowSerializationData above, this forwards to the parent's
		// __fpcvirtualclassmethod__ variant rather than its plain static method.
		return ObnoRix.Base.TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
	}

	public TPlMacThai()
	{
		super();
	}

	public TPlMacThai(boolean useContainers)
	{
		super(useContainers);
	}

	public TPlMacThai(int eightBit)
	{
		// eightBit is passed on unchanged; what the value does is decided in TPlASCII.
		super(eightBit);
	}

	public static TPlMacThai create(Class cls, int eightBit)
	{
		CreateWithInt fpcTempVar = new CreateWithInt();
		// The parameter list Class plus int selects the int overload of
		// create__fpcvirtualclassmethod__.
		CreateWithInt fpcTempProcVar = (CreateWithInt)new CreateWithInt(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Integer.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(eightBit);
	}

	public static TPlMacThai create__fpcvirtualclassmethod__(Class cls, int eightBit)
	{
		return new TPlMacThai(eightBit);
	}
	
	public static TPlMacThai create(Class cls, boolean useContainers)
	{
		CreateWithBoolean fpcTempVar = new CreateWithBoolean();
		CreateWithBoolean fpcTempProcVar = (CreateWithBoolean)new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Boolean.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(useContainers);
	}

	public static TPlMacThai create__fpcvirtualclassmethod__(Class cls, boolean useContainers)
	{
		return new TPlMacThai(useContainers);
	}

	/**
	 * Proc-var type for the no-argument factory; invoke casts the Object it gets back to
	 * TPlMacThai, so a result of any other type throws ClassCastException.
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

		public final TPlMacThai invoke()
		{
			return (TPlMacThai)this.invokeObjectFunc(new Object[0]);
		}
	}

	/**
	 * Same as CreateNoArgs except that invoke passes eightBit as the single argument.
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

		public final TPlMacThai invoke(int eightBit)
		{
			return (TPlMacThai)this.invokeObjectFunc(new Object[]{eightBit});
		}
	}
	
	/**
	 * Same as CreateNoArgs except that invoke passes useContainers as the single argument.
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

		public final TPlMacThai invoke(boolean useContainers)
		{
			return (TPlMacThai)this.invokeObjectFunc(new Object[]{useContainers});
		}
	}

}
