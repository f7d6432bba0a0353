package ObnoRix.Base;

public class ECFieldTypeSetter {
	public static void setFieldTypeAndP(TElECDomainParameters p0, int p1, String p2, boolean p3, int p4) {
		throw new UnsupportedOperationException("ECFieldTypeSetter.setFieldTypeAndP");
	}
}
