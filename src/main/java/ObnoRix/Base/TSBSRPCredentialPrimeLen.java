package ObnoRix.Base;

public class TSBSRPCredentialPrimeLen {
	public int fpcOrdinal() {
		throw new UnsupportedOperationException("TSBSRPCredentialPrimeLen.fpcOrdinal");
	}
}
