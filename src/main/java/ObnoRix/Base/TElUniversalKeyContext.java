package ObnoRix.Base;

public class TElUniversalKeyContext {
	public byte[] getKeyID() {
		throw new UnsupportedOperationException("TElUniversalKeyContext.getKeyID");
	}
}
