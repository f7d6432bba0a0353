/*
 * Copies three values popped from the buffers list into the shared license object and returns 49
 * whenever it completes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsLicenseInfoUnit extends TElSwSBaseProcessingUnit {
	public static SwsLicenseInfoUnit create(Class cls) {
		CreateMethod m = new CreateMethod();
		new CreateMethod(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(m);
		return m.invoke();
	}

	public static SwsLicenseInfoUnit create__fpcvirtualclassmethod__(Class _cls) {
		return new SwsLicenseInfoUnit();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public SwsLicenseInfoUnit() {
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

		public SwsLicenseInfoUnit invoke() {
			return (SwsLicenseInfoUnit)invokeObjectFunc(new Object[] {});
		}

	}

	@Override
	public int process(ArrayList buffers) {
		// The pops run in a fixed order: timestamp bytes, then FMagic bytes, then the key version,
		// so the producing unit must push them to match. There is no catch, so a failing pop or
		// decode escapes with the earlier fields already written.
		TElSwSLicenseInformation license = SBUtils.swSGetLicense();
		{
			byte[] buffer = SBUtils.swSPopByteArray(buffers);
			license.FCreated = SBUtils.swSDecodeTimestamp(buffer);
		}
		license.FMagic = SBUtils.swSPopByteArray(buffers);
		license.FKeyVersion = (int)SBUtils.swSPopInteger(buffers);
		return 49;
	}

}
