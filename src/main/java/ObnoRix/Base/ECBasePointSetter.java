package ObnoRix.Base;

public class ECBasePointSetter {
	public static void setYAndSeed(String p0, boolean p1, int p2, TElECDomainParameters p3, String p4, boolean p5, int p6) {
		throw new UnsupportedOperationException("ECBasePointSetter.setYAndSeed");
	}
}
