package ObnoRix.Base;

/** Sets the field type and P; the work is ParseUtils.setFieldTypeAndP. */
public final class ECFieldTypeSetter {
	public static void setFieldTypeAndP(TElECDomainParameters params, int fieldType, String p, boolean littleEndian, int size) {
		ParseUtils.setFieldTypeAndP(params, fieldType, p, littleEndian, size);
	}
}
