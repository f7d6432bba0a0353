/*
 * A three-constant enum whose fpcOrdinal returns the Java ordinal, 0 to 2.
 */
package ObnoRix.Base;

public enum TElInstructionCode {
	icNone, icCallIssuer, icReject;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
