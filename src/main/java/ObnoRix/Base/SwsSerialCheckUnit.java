/*
 * Checks a serial popped from the buffers list against a value derived from SBUtils.G_SwSID. A
 * match returns 61; otherwise the method marks a failure in the shared license and returns 55.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsSerialCheckUnit extends TElSwSBaseProcessingUnit {
	public static SwsSerialCheckUnit create(Class cls) {
		CreateMethod m = new CreateMethod();
		new CreateMethod(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(m);
		return m.invoke();
	}

	public static SwsSerialCheckUnit create__fpcvirtualclassmethod__(Class _cls) {
		return new SwsSerialCheckUnit();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public SwsSerialCheckUnit() {
	}

	public final static class CreateMethod extends FpcBaseProcVarType {
		public CreateMethod() {
		}

		public CreateMethod(Object target, String methodName, Class<?>[] methodArgTypes) {
			super(target, methodName, methodArgTypes);
		}

		public CreateMethod(TMethod value) {
			super(value);
		}

		public SwsSerialCheckUnit invoke() {
			return (SwsSerialCheckUnit)invokeObjectFunc(new Object[] {});
		}

	}

	@Override
	public int process(ArrayList buffers) {
		long serial = SBUtils.swSPopInteger(buffers);
		int result = 0;
		// The expected value is G_SwSID XORed with 0x8206 and kept to its low 32 bits as a
		// non-negative long; for example, an ID of 0x10000 expects 0x18206.
		if (serial == ((SBUtils.G_SwSID ^ 0x8206) & 0xffffffffL)) {
			result = 61;
		} else {
			// The failure bit is ORed in, so bits set by other checks remain, and repeated
			// failures leave the same value.
			SBUtils.swSGetLicense().FValidationFailures |= 0x20L;
			result = 55;
		}
		return result;
	}

}
