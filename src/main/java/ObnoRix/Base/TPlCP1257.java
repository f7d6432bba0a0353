/*
 * Defines the Baltic Windows-1257 charset as a TPlASCII subclass that supplies only its
 * description, aliases and category, with all conversion inherited. The constructors forward their
 * single argument to the parent. Each static create overload reaches the matching
 * create__fpcvirtualclassmethod__ indirectly through an FpcBaseProcVarType bound to __self. It
 * registers the method name and the parameter types, deep-copies that binding into the holder it
 * invokes, and the target method returns a new instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * MBCS / SBCS encoding.
 */
public class TPlCP1257 extends TPlASCII {
	public TPlCP1257() {
		super();
	}

	public TPlCP1257(int encBaseIndex) {
		super(encBaseIndex);
	}

	public TPlCP1257(boolean intfCall) {
		super(intfCall);
	}

	public static TPlCP1257 create(Class __self) {
		CreateNoArg proc = new CreateNoArg();
		// The parameter-type list holds only Class.class because the target overload takes just
		// __self.
		new CreateNoArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class })
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	public static TPlCP1257 create__fpcvirtualclassmethod__(Class __self) {
		TPlCP1257 tmpResult = new TPlCP1257();
		return tmpResult;
	}

	/**
	  * CreateNoArg (constructor)
	*/
	public static final class CreateNoArg extends FpcBaseProcVarType {
		public final TPlCP1257 invoke() {
			return (TPlCP1257) invokeObjectFunc(new Object[] {});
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
		public final TPlCP1257 invoke(int encBaseIndex) {
			// encBaseIndex is autoboxed to Integer so that it lines up with the Integer.TYPE entry
			// registered by create. The cast throws if the bound function returns another type.
			return (TPlCP1257) invokeObjectFunc(new Object[] { encBaseIndex });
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

	public static TPlCP1257 create(Class __self,
			int encBaseIndex) {
		CreateIntArg proc = new CreateIntArg();
		new CreateIntArg(__self, "create__fpcvirtualclassmethod__",
				new Class<?>[] { Class.class, Integer.TYPE })
				.fpcDeepCopy(proc);
		return proc.invoke(encBaseIndex);
	}

	public static TPlCP1257 create__fpcvirtualclassmethod__(Class __self,
			int encBaseIndex) {
		TPlCP1257 tmpResult = new TPlCP1257(encBaseIndex);
		return tmpResult;
	}

	/**
	  * CreateBoolArg (constructor)
	*/
	public static final class CreateBoolArg extends FpcBaseProcVarType {
		public final TPlCP1257 invoke(boolean intfCall) {
			return (TPlCP1257) invokeObjectFunc(new Object[] { intfCall });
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

	public static TPlCP1257 create(Class __self,
			boolean intfCall) {
		CreateBoolArg proc = new CreateBoolArg();
		// The second type is the primitive Boolean.TYPE rather than Boolean.class, matching the
		// boolean parameter of the target overload.
		new CreateBoolArg(__self, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class,
				Boolean.TYPE }).fpcDeepCopy(proc);
		return proc.invoke(intfCall);
	}

	public static TPlCP1257 create__fpcvirtualclassmethod__(Class __self,
			boolean intfCall) {
		TPlCP1257 tmpResult = new TPlCP1257(intfCall);
		return tmpResult;
	}

	public static boolean allowSerializationData(
			Class __self) {
		// Because static methods are hidden rather than overridden, this forwarding gives
		// TPlCP1257 the same answer as TPlASCII for the same __self.
		return TPlASCII.allowSerializationData(__self);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(
			Class __self) {
		return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(__self);
	}

	@Override
	public String getDescription() {
		return "Baltic (Windows-1257)";
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public String getAliases() {
		return "windows-1257,x-cp1257,cp1257,1257";
	}

	@Override
	public String getCategory() {
		return "Central European";
	}

	static {
		// This runs once at class initialization. The helper has an empty body, so no other state
		// is prepared here.
		fpc_init_typed_consts_helper();
	}
};
