package ObnoRix.Base;

public class TElCustomExceptionHandler {
	public static boolean handleException(Exception p0) {
		throw new UnsupportedOperationException("TElCustomExceptionHandler.handleException");
	}
}
