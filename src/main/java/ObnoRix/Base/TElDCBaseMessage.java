package ObnoRix.Base;

public class TElDCBaseMessage {
	public TElDCBaseMessage() {
	}

	public TElDCBaseMessage(TElDCBaseMessage p0) {
	}

	public static TElDCBaseMessage create(Class p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.create");
	}

	public static String getID() {
		throw new UnsupportedOperationException("TElDCBaseMessage.getID");
	}

	public static String getMessageTypeID(Class p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.getMessageTypeID");
	}

	public void loadFromNode(TElDCNode p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.loadFromNode");
	}

	public static void saveToStream(TElMemoryStream p0, int p1, String p2) {
		throw new UnsupportedOperationException("TElDCBaseMessage.saveToStream");
	}
}
