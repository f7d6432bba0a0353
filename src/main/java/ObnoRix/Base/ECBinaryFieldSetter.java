package ObnoRix.Base;

/** Sets a binary field's type, field code, degree M and K1; the work is ECParamHelpers.setFieldParameters. */
public final class ECBinaryFieldSetter {
	public static void setBinaryField(TElECDomainParameters params, int fieldType, int field, int m, int k1) {
		ECParamHelpers.setFieldParameters(params, fieldType, field, m, k1);
	}
}
