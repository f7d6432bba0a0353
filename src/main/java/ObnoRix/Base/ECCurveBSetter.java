package ObnoRix.Base;

/** Sets a curve's B, order N and cofactor H; the work is MiscUtils.setCurveParameters. */
public final class ECCurveBSetter {
	public static void setBOrderCofactor(String b, boolean bLittleEndian, int bSize, TElECDomainParameters params, String n, boolean nLittleEndian, int nSize, int h) {
		MiscUtils.setCurveParameters(b, bLittleEndian, bSize, params, n, nLittleEndian, nSize, h);
	}
}
