package ObnoRix.Base;

public class TElDCAsyncState {
	public int clone_2() {
		throw new UnsupportedOperationException("TElDCAsyncState.clone_2");
	}

	public EObnoRixError getMessages() {
		throw new UnsupportedOperationException("TElDCAsyncState.getMessages");
	}

	public int getStateSubtypes() {
		throw new UnsupportedOperationException("TElDCAsyncState.getStateSubtypes");
	}

	public String getStateType() {
		throw new UnsupportedOperationException("TElDCAsyncState.getStateType");
	}

	public static int getUserData() {
		throw new UnsupportedOperationException("TElDCAsyncState.getUserData");
	}

	public void loadFromNode(TElDCNode p0) {
		throw new UnsupportedOperationException("TElDCAsyncState.loadFromNode");
	}

	public static void saveToNode(TElDCNode p0) {
		throw new UnsupportedOperationException("TElDCAsyncState.saveToNode");
	}

	public void setStateType(String p0) {
		throw new UnsupportedOperationException("TElDCAsyncState.setStateType");
	}

	public boolean subtypePresent(String p0) {
		throw new UnsupportedOperationException("TElDCAsyncState.subtypePresent");
	}
}
