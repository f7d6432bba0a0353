/*
 * Defines a processing unit whose process never returns a code: it always throws EElLicenseError
 * with a message about the executable name of the current process. It pops nothing, so the stack
 * is left as it was when the exception propagates to the caller. The remaining static members
 * create instances by looking up the factory method by name through FpcBaseProcVarType.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSExecutableNameCheckUnit extends TElSwSBaseProcessingUnit
{
	/**
	 * main processing procedure
	 */
	@Override
	public int process(ArrayList stack)
	{
		// Thrown unconditionally, regardless of the stack contents or the license state.
		throw (new EElLicenseError(
				"The provided license key is not valid for use with the executable name of the current process"));
	}

	public static SwSExecutableNameCheckUnit create__fpcvirtualclassmethod__(Class cls) {
		return new SwSExecutableNameCheckUnit();
	}

	/**
	 * Wrapper used only by create to call the factory through a name-bound method reference.
	 */
	public static final class CreateProcVar extends FpcBaseProcVarType {

		public CreateProcVar(TMethod tMethod) {
			super(tMethod);
		}

		public CreateProcVar() {
		}

		public CreateProcVar(Object obj, String name, Class[] params) {
			super(obj, name, params);
		}

		public final SwSExecutableNameCheckUnit invoke() {
			return (SwSExecutableNameCheckUnit) invokeObjectFunc(new Object[0]);
		}
	}

	/**
	 * Creates an instance through the virtual class method looked up by name on the given class.
	 */
	public static SwSExecutableNameCheckUnit create(Class cls) {
		CreateProcVar procVar = new CreateProcVar();
		// The factory is found by its name string, so renaming it breaks creation at run time
		// rather than at compile time.
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public SwSExecutableNameCheckUnit() {
	}
}
