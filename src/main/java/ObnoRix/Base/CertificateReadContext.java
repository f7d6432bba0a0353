package ObnoRix.Base;

public class CertificateReadContext {
	public int certificate;
}
