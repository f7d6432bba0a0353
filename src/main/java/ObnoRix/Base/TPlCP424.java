/*
 * Defines the IBM EBCDIC Hebrew charset (code page 424) as a subclass of TPlTableCharset, not
 * TPlASCII, adding only a description, aliases and a category. Conversion comes from the
 * table-based parent. The constructors pass their argument straight through. Each static create
 * overload invokes the matching create__fpcvirtualclassmethod__ through a procedure-variable
 * binding on __self, built from the method name and the parameter types and deep-copied into the
 * holder, and the target builds the new instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * MBCS / SBCS encoding.
 */
public class TPlCP424 extends TPlTableCharset {
	public TPlCP424() {
		super();
	}

	public TPlCP424(int encBaseIndex) {
		super(encBaseIndex);
	}

	public TPlCP424(boolean intfCall) {
		super(intfCall);
	}

	public static TPlCP424 create(Class __self) {
		CreateNoArg proc = new CreateNoArg();
		// The Class-only type list must match the one-parameter create__fpcvirtualclassmethod__.
		// fpcDeepCopy fills proc from this temporary binding.
		new CreateNoArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class })
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TPlCP424 create__fpcvirtualclassmethod__(Class __self) {
		TPlCP424 tmpResult = new TPlCP424();
		return tmpResult;
	}

	/**
	  * CreateNoArg (constructor)
	*/
	public static final class CreateNoArg extends FpcBaseProcVarType {
		public final TPlCP424 invoke() {
			return (TPlCP424) invokeObjectFunc(new Object[] {});
		}

		public CreateNoArg(Object instance, String method,
				Class<?>[] parameters) {
			super(instance, method, parameters);
		}

		public CreateNoArg(TMethod method) {
			super(method);
		}

		public CreateNoArg() {
			super();
		}
	}

	/**
	  * CreateIntArg (constructor)
	*/
	public static final class CreateIntArg extends FpcBaseProcVarType {
		public final TPlCP424 invoke(int encBaseIndex) {
			// encBaseIndex is autoboxed to Integer, matching the Integer.TYPE slot that create
			// registers. The cast throws if the bound function returns another type.
			return (TPlCP424) invokeObjectFunc(new Object[] { encBaseIndex });
		}

		public CreateIntArg(Object instance, String method,
				Class<?>[] parameters) {
			super(instance, method, parameters);
		}

		public CreateIntArg(TMethod method) {
			super(method);
		}

		public CreateIntArg() {
			super();
		}
	}

	public static TPlCP424 create(Class __self,
			int encBaseIndex) {
		CreateIntArg proc = new CreateIntArg();
		new CreateIntArg(__self, "create__fpcvirtualclassmethod__",
				new Class<?>[] { Class.class, Integer.TYPE })
				.fpcDeepCopy(proc);
		return proc.invoke(encBaseIndex);
	}

	public static TPlCP424 create__fpcvirtualclassmethod__(Class __self,
			int encBaseIndex) {
		TPlCP424 tmpResult = new TPlCP424(encBaseIndex);
		return tmpResult;
	}

	/**
	  * CreateBoolArg (constructor)
	*/
	public static final class CreateBoolArg extends FpcBaseProcVarType {
		public final TPlCP424 invoke(boolean intfCall) {
			return (TPlCP424) invokeObjectFunc(new Object[] { intfCall });
		}

		public CreateBoolArg(Object instance, String method,
				Class<?>[] parameters) {
			super(instance, method, parameters);
		}

		public CreateBoolArg(TMethod method) {
			super(method);
		}

		public CreateBoolArg() {
			super();
		}
	}

	public static TPlCP424 create(Class __self,
			boolean intfCall) {
		CreateBoolArg proc = new CreateBoolArg();
		// Boolean.TYPE names the primitive boolean, as the target overload declares it.
		new CreateBoolArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class,
				Boolean.TYPE }).fpcDeepCopy(proc);
		return proc.invoke(intfCall);
	}

	public static TPlCP424 create__fpcvirtualclassmethod__(Class __self,
			boolean intfCall) {
		TPlCP424 tmpResult = new TPlCP424(intfCall);
		return tmpResult;
	}

	public static boolean allowSerializationData(
			Class __self) {
		// This delegates to TPlTableCharset, the actual parent, because static methods are hidden
		// rather than inherited virtually.
		return TPlTableCharset.allowSerializationData(__self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(
			Class __self) {
		return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(__self);
	}

	@Override
	public String getDescription() {
		return "IBM EBCDIC Israel (Hebrew)";
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public String getAliases() {
		// This returns seven comma-separated names with no spaces, including both "ibm-424" and
		// "ibm424", so a lookup that splits on commas matches either form.
		return "x-ebcdic-hebrew,ibm-424,cp424,ibm424,424,ebcdic-cp-he,csIBM424";
	}

	@Override
	public String getCategory() {
		return "Hebrew";
	}

	static {
		// This runs once at class initialization, and the helper's empty body means nothing else
		// is set up.
		fpc_init_typed_consts_helper();
	}
};
