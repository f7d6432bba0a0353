package ObnoRix.Base;

/** Turns the result codes of file-system adapters into exceptions naming the file. */
public final class SBCustomFSAdapter {
	public static void raiseVFSAdapterError(int errorCode, String fileName) {
		String reason;
		switch (errorCode) {
			case 104536:
				reason = "File system is not accessible";
				break;
			case 103511:
				reason = "Invalid parameter";
				break;
			case 103427:
				reason = "Path not found";
				break;
			case 103426:
				reason = "I/O error";
				break;
			default:
				reason = "File system error " + errorCode;
		}
		throw new EElVFSAdapterError(errorCode, reason + ": " + fileName);
	}
}
