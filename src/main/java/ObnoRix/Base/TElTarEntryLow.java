package ObnoRix.Base;

public class TElTarEntryLow {
	public static TElBaseTarHeaderLow Base;
	public static int FilePos;
	public static long FileSize;
	public boolean HasUStar;
	public static TElUStarTarHeaderLow UStar;
}
