package ObnoRix.Base;

public class TPlConversionTableRef {
	public static TPlConversionTable Value;
}
