package ObnoRix.Base;

public class TElDCOperationResponseMessage {
	public int getKeysRDN() {
		throw new UnsupportedOperationException("TElDCOperationResponseMessage.getKeysRDN");
	}

	public static int getOperation() {
		throw new UnsupportedOperationException("TElDCOperationResponseMessage.getOperation");
	}

	public byte[] getOperationResult() {
		throw new UnsupportedOperationException("TElDCOperationResponseMessage.getOperationResult");
	}

	public static TElDCOperationRequestMessage getOriginalMessage() {
		throw new UnsupportedOperationException("TElDCOperationResponseMessage.getOriginalMessage");
	}
}
