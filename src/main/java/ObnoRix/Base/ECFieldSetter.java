package ObnoRix.Base;

/** Sets the field code and P; the work is BaseUtils.setFieldAndP. */
public final class ECFieldSetter {
	public static void setFieldAndP(TElECDomainParameters params, int field, String p, boolean littleEndian, int size) {
		BaseUtils.setFieldAndP(params, field, p, littleEndian, size);
	}
}
