package ObnoRix.Base;

public class TElCommonName {
	public void clear() {
		throw new UnsupportedOperationException("TElCommonName.clear");
	}

	public static int getContent() {
		throw new UnsupportedOperationException("TElCommonName.getContent");
	}
}
