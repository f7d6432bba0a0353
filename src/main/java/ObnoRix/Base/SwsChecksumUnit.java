/*
 * Validates one framed byte record popped from the shared buffers list. When the record's trailing
 * 8-byte checksum matches, it splits the record and pushes the pieces back for later units.
 * process returns 12 on success and 81 for every failure, including any exception. create builds
 * an instance through a CreateMethod bound by name to create__fpcvirtualclassmethod__ on the given
 * class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwsChecksumUnit extends TElSwSBaseProcessingUnit {
	public static SwsChecksumUnit create(Class cls) {
		CreateMethod m = new CreateMethod();
		new CreateMethod(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(m);
		return m.invoke();
	}

	public static SwsChecksumUnit create__fpcvirtualclassmethod__(Class _cls) {
		return new SwsChecksumUnit();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public SwsChecksumUnit() {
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

		public SwsChecksumUnit invoke() {
			return (SwsChecksumUnit)invokeObjectFunc(new Object[] {});
		}

	}

	@Override
	public int process(ArrayList buffers) {
		int result = 0;
		try {
			byte[] content = SBUtils.swSPopByteArray(buffers);
			// The length L must be at least 18. The byte at L-9, just before the checksum, is read
			// as unsigned 0..255 to give idLen, which must be at least 1 with L >= 17 + idLen.
			if (((content == null) ? 0 : ((byte[])content).length) >= 18) {
				int idLen = ((int)(((int)(content[(((content == null) ? 0 : ((byte[])content).length)) - 9]) & 0xff))
					& 255);
				if (idLen >= 1) {
					if (((content == null) ? 0 : ((byte[])content).length) >= (17 + idLen)) {
						byte[] idBlock = SBUtils.cloneArray(content, 0, 8);
						// The proof block starts at byte 8 and runs for L - 17 - idLen bytes; for
						// example, L = 40 with idLen = 5 gives 18 bytes, covering bytes 8 through
						// 25.
						byte[] proofBlock = SBUtils.cloneArray(content, 8,
							(((content == null) ? 0 : ((byte[])content).length) - 16) - 1
								- idLen);
						// the trailing 8 bytes hold the checksum of everything before them
						byte[] checksum = SBUtils.swSCalculateOuterChecksum(SBUtils.cloneArray(content, 0,
							((content == null) ? 0 : ((byte[])content).length) - 8));
						if (SBUtils.compareContent(content, ((content == null) ? 0 : ((byte[])content).length) - 8,
								8, checksum, 0, ((checksum == null) ? 0 : ((byte[])checksum).length))) {
							SBUtils.swSPushByteArray(buffers, checksum);
							SBUtils.swSPushByteArray(buffers, idBlock);
							SBUtils.swSPushByteArray(buffers, proofBlock);
							result = 12;
						} else {
							result = 81;
						}
					} else {
						result = 81;
					}
				} else {
					result = 81;
				}
			} else {
				result = 81;
			}
		} catch (Exception e) {
			result = 81;
		}
		return result;
	}

}
