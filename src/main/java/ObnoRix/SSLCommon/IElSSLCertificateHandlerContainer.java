package ObnoRix.SSLCommon;

/**
 * Holds the certificate type handlers of an SSL object; getControl is the SSL object doing the work.
 */
public interface IElSSLCertificateHandlerContainer {
	void addCertTypeHandler(TElSSLCertificateTypeHandler handler);

	void removeCertTypeHandler(TElSSLCertificateTypeHandler handler);

	TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType certType);

	TElSSLClass getControl();
}
