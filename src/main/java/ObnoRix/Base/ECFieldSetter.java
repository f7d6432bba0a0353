package ObnoRix.Base;

public class ECFieldSetter {
	public static void setFieldAndP(TElECDomainParameters p0, int p1, String p2, boolean p3, int p4) {
		throw new UnsupportedOperationException("ECFieldSetter.setFieldAndP");
	}
}
