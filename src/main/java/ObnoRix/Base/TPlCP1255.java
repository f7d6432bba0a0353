/*
 * Defines the Hebrew Windows-1255 charset as a TPlASCII subclass that adds only a description, an
 * alias list and a category, so all conversion behaviour comes from the parent. The three
 * constructors pass their argument to the parent unchanged. Each static create overload binds a
 * procedure-variable object to __self and the name create__fpcvirtualclassmethod__, copies that
 * binding into a fresh holder and invokes it. The bound method then runs the matching constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * MBCS / SBCS encoding.
 */
public class TPlCP1255 extends TPlASCII {
	public TPlCP1255() {
		super();
	}

	public TPlCP1255(int encBaseIndex) {
		super(encBaseIndex);
	}

	public TPlCP1255(boolean intfCall) {
		super(intfCall);
	}

	public static TPlCP1255 create(Class __self) {
		CreateNoArg proc = new CreateNoArg();
		// The Class array must stay in step with the one-parameter create__fpcvirtualclassmethod__
		// overload, because the name and the types together identify the call target. fpcDeepCopy
		// moves the binding into proc, and the temporary object is dropped.
		new CreateNoArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class })
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TPlCP1255 create__fpcvirtualclassmethod__(Class __self) {
		TPlCP1255 tmpResult = new TPlCP1255();
		return tmpResult;
	}

	/**
	  * CreateNoArg (constructor)
	*/
	public static final class CreateNoArg extends FpcBaseProcVarType {
		public final TPlCP1255 invoke() {
			// The cast throws ClassCastException if the bound function returns anything other than
			// a TPlCP1255.
			return (TPlCP1255) invokeObjectFunc(new Object[] {});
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
		public final TPlCP1255 invoke(int encBaseIndex) {
			// encBaseIndex is autoboxed to Integer here, which pairs with the Integer.TYPE entry
			// that create registers.
			return (TPlCP1255) invokeObjectFunc(new Object[] { encBaseIndex });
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

	public static TPlCP1255 create(Class __self,
			int encBaseIndex) {
		CreateIntArg proc = new CreateIntArg();
		new CreateIntArg(__self, "create__fpcvirtualclassmethod__",
				new Class<?>[] { Class.class, Integer.TYPE })
				.fpcDeepCopy(proc);
		return proc.invoke(encBaseIndex);
	}

	public static TPlCP1255 create__fpcvirtualclassmethod__(Class __self,
			int encBaseIndex) {
		TPlCP1255 tmpResult = new TPlCP1255(encBaseIndex);
		return tmpResult;
	}

	/**
	  * CreateBoolArg (constructor)
	*/
	public static final class CreateBoolArg extends FpcBaseProcVarType {
		public final TPlCP1255 invoke(boolean intfCall) {
			return (TPlCP1255) invokeObjectFunc(new Object[] { intfCall });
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

	public static TPlCP1255 create(Class __self,
			boolean intfCall) {
		CreateBoolArg proc = new CreateBoolArg();
		new CreateBoolArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class,
				Boolean.TYPE }).fpcDeepCopy(proc);
		return proc.invoke(intfCall);
	}

	public static TPlCP1255 create__fpcvirtualclassmethod__(Class __self,
			boolean intfCall) {
		TPlCP1255 tmpResult = new TPlCP1255(intfCall);
		return tmpResult;
	}

	public static boolean allowSerializationData(
			Class __self) {
		// Java hides static methods rather than overriding them, so this explicit delegation makes
		// the class answer exactly as TPlASCII does for the same __self.
		return TPlASCII.allowSerializationData(__self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(
			Class __self) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(__self);
	}

	@Override
	public String getDescription() {
		return "Hebrew (Windows-1255)";
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public String getAliases() {
		// There are four comma-separated names and no spaces, so splitting on commas yields exact
		// tokens.
		return "windows-1255,x-cp1255,cp1255,1255";
	}

	@Override
	public String getCategory() {
		return "Hebrew";
	}

	static {
		fpc_init_typed_consts_helper();
	}
};
