package ObnoRix.Base;

public class TElEDIPartyName {
	public int FNameAssigner;
	public int FPartyName;

	public static String getNameAssigner() {
		throw new UnsupportedOperationException("TElEDIPartyName.getNameAssigner");
	}

	public static String getPartyName() {
		throw new UnsupportedOperationException("TElEDIPartyName.getPartyName");
	}

	public void setNameAssigner(String p0) {
		throw new UnsupportedOperationException("TElEDIPartyName.setNameAssigner");
	}

	public void setPartyName(String p0) {
		throw new UnsupportedOperationException("TElEDIPartyName.setPartyName");
	}
}
