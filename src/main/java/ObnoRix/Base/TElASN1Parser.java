package ObnoRix.Base;

public class TElASN1Parser {
	public static int FBusy;

	public static void Free() {
		throw new UnsupportedOperationException("TElASN1Parser.Free");
	}

	public static TElASN1Parser createInstance(Class p0) {
		throw new UnsupportedOperationException("TElASN1Parser.createInstance");
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class p0) {
		throw new UnsupportedOperationException("TElASN1Parser.createInstance__fpcvirtualclassmethod__");
	}

	public void parse() {
		throw new UnsupportedOperationException("TElASN1Parser.parse");
	}

	public static void reset() {
		throw new UnsupportedOperationException("TElASN1Parser.reset");
	}

	public void setAsyncDataMode(boolean p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setAsyncDataMode");
	}

	public void setMaxDataLength(int p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setMaxDataLength");
	}

	public void setMaxDataLength(long p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setMaxDataLength");
	}

	public void setMaxSimpleTagLength(int p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setMaxSimpleTagLength");
	}

	public void setRaiseOnEOC(boolean p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setRaiseOnEOC");
	}

	public void setSingleLoad(boolean p0) {
		throw new UnsupportedOperationException("TElASN1Parser.setSingleLoad");
	}
}
