package ObnoRix.Base;

/**
 * Plain holder of one int field, self, which is zero until a caller sets it.
 */
public class ReadCertificateFromASNVars {
	public int self;
}
