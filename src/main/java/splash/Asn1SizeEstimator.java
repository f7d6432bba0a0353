package splash;

/** A size estimator that can be switched off; StringJoinHelpers implements it. */
public interface Asn1SizeEstimator {
    boolean isEnabled();
}
