package ObnoRix.Base;

public class TElCPParameters {
	public void add(byte[] p0, byte[] p1, byte p2) {
		throw new UnsupportedOperationException("TElCPParameters.add");
	}

	public int getCount() {
		throw new UnsupportedOperationException("TElCPParameters.getCount");
	}

	public byte[] getFirstValueByOID(byte[] p0) {
		throw new UnsupportedOperationException("TElCPParameters.getFirstValueByOID");
	}

	public int getOID(int p0) {
		throw new UnsupportedOperationException("TElCPParameters.getOID");
	}

	public byte[] getValue(int p0) {
		throw new UnsupportedOperationException("TElCPParameters.getValue");
	}

	public int indexOf(byte[] p0) {
		throw new UnsupportedOperationException("TElCPParameters.indexOf");
	}

	public boolean loadFromTag(TElASN1ConstrainedTag p0, boolean p1) {
		throw new UnsupportedOperationException("TElCPParameters.loadFromTag");
	}

	public void saveToTag(TElASN1ConstrainedTag p0) {
		throw new UnsupportedOperationException("TElCPParameters.saveToTag");
	}
}
