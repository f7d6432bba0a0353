package ObnoRix.Base;

public class TElIManagedObject {
	public static void reset() {
		throw new UnsupportedOperationException("TElIManagedObject.reset");
	}
}
