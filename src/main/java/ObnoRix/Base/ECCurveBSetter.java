package ObnoRix.Base;

public class ECCurveBSetter {
	public static void setBOrderCofactor(String p0, boolean p1, int p2, TElECDomainParameters p3, String p4, boolean p5, int p6, int p7) {
		throw new UnsupportedOperationException("ECCurveBSetter.setBOrderCofactor");
	}
}
