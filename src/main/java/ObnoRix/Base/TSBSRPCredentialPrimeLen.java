package ObnoRix.Base;

/** Size of the built-in SRP group prime a credential is generated with, 1024 to 8192 bits. */
public enum TSBSRPCredentialPrimeLen {
	pl1024, pl1536, pl2048, pl3072, pl4096, pl6144, pl8192;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
