/*
 * Four-value enum; fpcOrdinal puts csvsOptimistic at 0 and csvsNoCrossCertification at 3.
 */
package ObnoRix.Base;

public enum TSBX509CrossCertificationValidationStrategy {
	csvsOptimistic, csvsPessimistic, csvsSmart, csvsNoCrossCertification;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
