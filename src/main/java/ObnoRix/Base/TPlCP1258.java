/*
 * Defines the Vietnamese Windows-1258 charset as a TPlASCII subclass that contributes only
 * descriptive text, aliases and a category. Encoding work stays in the parent. The constructors
 * forward to the parent unchanged. Each static create overload binds __self and the method name
 * create__fpcvirtualclassmethod__ with its parameter types into a procedure-variable object,
 * copies that binding into the holder, and invokes it. The target method then calls the
 * constructor that takes the same argument.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * MBCS / SBCS encoding.
 */
public class TPlCP1258 extends TPlASCII {
	public TPlCP1258() {
		super();
	}

	public TPlCP1258(int encBaseIndex) {
		super(encBaseIndex);
	}

	public TPlCP1258(boolean intfCall) {
		super(intfCall);
	}

	public static TPlCP1258 create(Class __self) {
		CreateNoArg proc = new CreateNoArg();
		// fpcDeepCopy transfers this binding into proc. The name and the type list together must
		// keep matching the one-parameter create__fpcvirtualclassmethod__.
		new CreateNoArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class })
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TPlCP1258 create__fpcvirtualclassmethod__(Class __self) {
		TPlCP1258 tmpResult = new TPlCP1258();
		return tmpResult;
	}

	/**
	  * CreateNoArg (constructor)
	*/
	public static final class CreateNoArg extends FpcBaseProcVarType {
		public final TPlCP1258 invoke() {
			return (TPlCP1258) invokeObjectFunc(new Object[] {});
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
		public final TPlCP1258 invoke(int encBaseIndex) {
			// The argument array holds the boxed int, which matches the Integer.TYPE entry
			// declared by the two-parameter create. The cast throws ClassCastException on any
			// other result type.
			return (TPlCP1258) invokeObjectFunc(new Object[] { encBaseIndex });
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

	public static TPlCP1258 create(Class __self,
			int encBaseIndex) {
		CreateIntArg proc = new CreateIntArg();
		new CreateIntArg(__self, "create__fpcvirtualclassmethod__",
				new Class<?>[] { Class.class, Integer.TYPE })
				.fpcDeepCopy(proc);
		return proc.invoke(encBaseIndex);
	}

	public static TPlCP1258 create__fpcvirtualclassmethod__(Class __self,
			int encBaseIndex) {
		TPlCP1258 tmpResult = new TPlCP1258(encBaseIndex);
		return tmpResult;
	}

	/**
	  * CreateBoolArg (constructor)
	*/
	public static final class CreateBoolArg extends FpcBaseProcVarType {
		public final TPlCP1258 invoke(boolean intfCall) {
			return (TPlCP1258) invokeObjectFunc(new Object[] { intfCall });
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

	public static TPlCP1258 create(Class __self,
			boolean intfCall) {
		CreateBoolArg proc = new CreateBoolArg();
		// Class and the primitive boolean type mirror the signature of the
		// create__fpcvirtualclassmethod__ overload that takes intfCall.
		new CreateBoolArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class,
				Boolean.TYPE }).fpcDeepCopy(proc);
		return proc.invoke(intfCall);
	}

	public static TPlCP1258 create__fpcvirtualclassmethod__(Class __self,
			boolean intfCall) {
		TPlCP1258 tmpResult = new TPlCP1258(intfCall);
		return tmpResult;
	}

	public static boolean allowSerializationData(
			Class __self) {
		// Java does not override static methods, so this explicit forwarding makes the class
		// report whatever TPlASCII reports for __self.
		return TPlASCII.allowSerializationData(__self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(
			Class __self) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(__self);
	}

	@Override
	public String getDescription() {
		return "Vietnamese (Windows-1258)";
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public String getAliases() {
		// This holds four comma-separated names with no spaces, all for the same code page.
		return "windows-1258,x-cp1258,cp1258,1258";
	}

	@Override
	public String getCategory() {
		return "South-West Asian";
	}

	static {
		fpc_init_typed_consts_helper();
	}
};
