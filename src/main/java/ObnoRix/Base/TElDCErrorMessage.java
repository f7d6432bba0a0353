package ObnoRix.Base;

public class TElDCErrorMessage {
	public static int getCode() {
		throw new UnsupportedOperationException("TElDCErrorMessage.getCode");
	}

	public static String getErrorMessage() {
		throw new UnsupportedOperationException("TElDCErrorMessage.getErrorMessage");
	}
}
