package ObnoRix.Base;

public class DoSignRequestVars {
	public TElX509Certificate Cert;
	public int hiddenCert;
	public TElOCSPClass self;
}
