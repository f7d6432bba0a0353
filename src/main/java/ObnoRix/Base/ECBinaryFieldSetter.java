package ObnoRix.Base;

public class ECBinaryFieldSetter {
	public static void setBinaryField(TElECDomainParameters p0, int p1, int p2, int p3, int p4) {
		throw new UnsupportedOperationException("ECBinaryFieldSetter.setBinaryField");
	}
}
