package ObnoRix.Base;

public enum TSBX509CrossCertificationValidationStrategy {
	csvsOptimistic, csvsSmart;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
