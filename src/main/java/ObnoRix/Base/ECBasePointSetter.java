package ObnoRix.Base;

/** Sets the base point's Y and the curve seed; the work is LogUtils.setYAndSeed. */
public final class ECBasePointSetter {
	public static void setYAndSeed(String y, boolean yLittleEndian, int ySize, TElECDomainParameters params, String seed, boolean seedLittleEndian, int seedSize) {
		LogUtils.setYAndSeed(y, yLittleEndian, ySize, params, seed, seedLittleEndian, seedSize);
	}
}
