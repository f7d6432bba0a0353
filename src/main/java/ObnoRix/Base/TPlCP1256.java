/*
 * Defines the Arabic Windows-1256 charset as a TPlASCII subclass that adds only a description, an
 * alias list and a category. Every conversion detail is left to the parent. Instances come either
 * from the three pass-through constructors or from the static create overloads. Those overloads
 * build a procedure-variable binding on __self for create__fpcvirtualclassmethod__ with a matching
 * parameter-type list, invoke it, and that method calls the constructor with the same argument.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * MBCS / SBCS encoding.
 */
public class TPlCP1256 extends TPlASCII {
	public TPlCP1256() {
		super();
	}

	public TPlCP1256(int encBaseIndex) {
		super(encBaseIndex);
	}

	public TPlCP1256(boolean intfCall) {
		super(intfCall);
	}

	public static TPlCP1256 create(Class __self) {
		CreateNoArg proc = new CreateNoArg();
		// The name and the Class-only type list must match the one-parameter
		// create__fpcvirtualclassmethod__. fpcDeepCopy fills proc from this short-lived binding.
		new CreateNoArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class })
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TPlCP1256 create__fpcvirtualclassmethod__(Class __self) {
		TPlCP1256 tmpResult = new TPlCP1256();
		return tmpResult;
	}

	/**
	  * CreateNoArg (constructor)
	*/
	public static final class CreateNoArg extends FpcBaseProcVarType {
		public final TPlCP1256 invoke() {
			return (TPlCP1256) invokeObjectFunc(new Object[] {});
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
		public final TPlCP1256 invoke(int encBaseIndex) {
			// The int is boxed before it is placed in the argument array, which matches the
			// Integer.TYPE slot that create declares.
			return (TPlCP1256) invokeObjectFunc(new Object[] { encBaseIndex });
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

	public static TPlCP1256 create(Class __self,
			int encBaseIndex) {
		CreateIntArg proc = new CreateIntArg();
		new CreateIntArg(__self, "create__fpcvirtualclassmethod__",
				new Class<?>[] { Class.class, Integer.TYPE })
				.fpcDeepCopy(proc);
		return proc.invoke(encBaseIndex);
	}

	public static TPlCP1256 create__fpcvirtualclassmethod__(Class __self,
			int encBaseIndex) {
		TPlCP1256 tmpResult = new TPlCP1256(encBaseIndex);
		return tmpResult;
	}

	/**
	  * CreateBoolArg (constructor)
	*/
	public static final class CreateBoolArg extends FpcBaseProcVarType {
		public final TPlCP1256 invoke(boolean intfCall) {
			// The boolean is boxed to Boolean for invokeObjectFunc. The cast fails with
			// ClassCastException if the result is not a TPlCP1256.
			return (TPlCP1256) invokeObjectFunc(new Object[] { intfCall });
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

	public static TPlCP1256 create(Class __self,
			boolean intfCall) {
		CreateBoolArg proc = new CreateBoolArg();
		new CreateBoolArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class,
				Boolean.TYPE }).fpcDeepCopy(proc);
		return proc.invoke(intfCall);
	}

	public static TPlCP1256 create__fpcvirtualclassmethod__(Class __self,
			boolean intfCall) {
		TPlCP1256 tmpResult = new TPlCP1256(intfCall);
		return tmpResult;
	}

	public static boolean allowSerializationData(
			Class __self) {
		// Static methods are not virtual in Java, so this forwarding gives callers who name
		// TPlCP1256 the same result as TPlASCII.
		return TPlASCII.allowSerializationData(__self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(
			Class __self) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(__self);
	}

	@Override
	public String getDescription() {
		return "Arabic (Windows-1256)";
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public String getAliases() {
		// This returns four comma-separated spellings of one code page with no spaces between
		// them.
		return "windows-1256,x-cp1256,cp1256,1256";
	}

	@Override
	public String getCategory() {
		return "Arabic";
	}

	static {
		fpc_init_typed_consts_helper();
	}
};
