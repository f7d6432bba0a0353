/*
 * Two shutdown directions; fpcOrdinal returns the Java ordinal, 0 or 1.
 */
package ObnoRix.Base;

public enum TElShutdownDirection {
	sdSendAndReceive, sdSend;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
