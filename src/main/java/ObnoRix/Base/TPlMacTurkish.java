/*
 * Declares a charset class that inherits every conversion method from TPlASCII and overrides only
 * the alias, category and description strings. Objects are made through the public constructors,
 * which hand their argument to TPlASCII, or through the static create overloads. Those overloads
 * wrap the named create__fpcvirtualclassmethod__ overload of the given class in a proc-var, copy
 * it into a second proc-var and invoke that copy. The factory overloads ignore the class argument
 * and always build a TPlMacTurkish.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/** TPlMacTurkish implements Turkish charset.*/
public class TPlMacTurkish  extends TPlASCII
{
	@Override
	public String getAliases() {
		// Returned as one comma-separated string of three aliases; a caller wanting single names
		// has to split on the comma.
		return "x-mac-turkish,10081,macturkish";
	}

	@Override
	public String getCategory() {
		return "South European";
	}

	@Override
	public String getDescription() {
		return "Turkish (Mac)";
	}

	public static boolean allowSerializationData(Class cls)
	{
		// Delegates to TPlASCII's static method, giving the same answer as the parent for every
		// class argument.
		return ObnoRix.Base.TPlASCII.allowSerializationData(cls);
	}


	public static TPlMacTurkish create(Class cls)
	{
		// dispatches to the virtual class constructor of cls
		CreateNoArgs fpcTempVar = new CreateNoArgs();
		// Binding uses cls as owner and the parameter list Class alone, matching the first
		// create__fpcvirtualclassmethod__ overload below.
		CreateNoArgs fpcTempProcVar = (CreateNoArgs)new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class }));
		// The copy in fpcTempVar is what gets invoked; fpcTempProcVar is not used after this line.
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke();
	}

	public static TPlMacTurkish create__fpcvirtualclassmethod__(Class cls)
	{
		// The cls argument is unused, so the object is always a TPlMacTurkish from the no-argument
		// constructor.
		return new TPlMacTurkish();
	}

	/**
	 * The body is empty, so the static block that calls it has no effect.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		// Forwards to the parent's __fpcvirtualclassmethod__ variant, not to its plain
		// allowSerializationData.
		return ObnoRix.Base.TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
	}

	public TPlMacTurkish()
	{
		super();
	}

	public TPlMacTurkish(boolean useContainers)
	{
		super(useContainers);
	}

	public TPlMacTurkish(int eightBit)
	{
		// Hands eightBit to TPlASCII unchanged; this class applies no shift of its own.
		super(eightBit);
	}

	public static TPlMacTurkish create(Class cls, int eightBit)
	{
		CreateWithInt fpcTempVar = new CreateWithInt();
		// Class and int as parameter types select the int-taking create__fpcvirtualclassmethod__.
		CreateWithInt fpcTempProcVar = (CreateWithInt)new CreateWithInt(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Integer.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(eightBit);
	}

	public static TPlMacTurkish create__fpcvirtualclassmethod__(Class cls, int eightBit)
	{
		return new TPlMacTurkish(eightBit);
	}
	
	public static TPlMacTurkish create(Class cls, boolean useContainers)
	{
		CreateWithBoolean fpcTempVar = new CreateWithBoolean();
		// Class and boolean as parameter types select the boolean-taking
		// create__fpcvirtualclassmethod__.
		CreateWithBoolean fpcTempProcVar = (CreateWithBoolean)new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", (new Class[] { Class.class, Boolean.TYPE }));
		fpcTempProcVar.fpcDeepCopy(fpcTempVar);
		return fpcTempVar.invoke(useContainers);
	}

	public static TPlMacTurkish create__fpcvirtualclassmethod__(Class cls, boolean useContainers)
	{
		return new TPlMacTurkish(useContainers);
	}

	/**
	 * Proc-var wrapper whose invoke passes an empty argument array and casts the returned Object
	 * to TPlMacTurkish; any other result type throws ClassCastException.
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

		public final TPlMacTurkish invoke()
		{
			return (TPlMacTurkish)this.invokeObjectFunc(new Object[0]);
		}
	}

	/**
	 * Differs from CreateNoArgs only in passing eightBit, boxed to Integer, as the one argument.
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

		public final TPlMacTurkish invoke(int eightBit)
		{
			return (TPlMacTurkish)this.invokeObjectFunc(new Object[]{eightBit});
		}
	}
	
	/**
	 * Differs from CreateNoArgs only in passing useContainers, boxed to Boolean, as the one
	 * argument.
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

		public final TPlMacTurkish invoke(boolean useContainers)
		{
			return (TPlMacTurkish)this.invokeObjectFunc(new Object[]{useContainers});
		}
	}

}
