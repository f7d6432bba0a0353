package ObnoRix.Base;

/** The side a certificate is validated for: none, server, client or both (extended key usage checks). */
public enum TSBHostRole {
	hrNone, hrServer, hrClient, hrBoth;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
