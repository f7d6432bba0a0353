package ObnoRix.Base;

public class TElDCBaseMessage {
	public TElDCBaseMessage() {
	}

	public TElDCBaseMessage(TElDCBaseMessage p0) {
	}

	public void Destroy() {
		throw new UnsupportedOperationException("TElDCBaseMessage.Destroy");
	}

	public void assign(TElDCBaseMessage p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.assign");
	}

	public TElDCBaseMessage clone_2() {
		throw new UnsupportedOperationException("TElDCBaseMessage.clone_2");
	}

	public static TElDCBaseMessage create(Class p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.create");
	}

	public void customLoadFromNode(TElDCNode p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.customLoadFromNode");
	}

	public void customSaveToNode(TElDCNode p0) {
		throw new UnsupportedOperationException("TElDCBaseMessage.customSaveToNode");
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
