package ObnoRix.Base;

/** What signed and signed-and-enveloped PKCS#7 content share: signers, certificates, CRLs, OCSP responses and the content type. */
public interface IElPKCS7SignedDataCommon {
	byte[] getContentType();

	void setContentType(byte[] value);

	void preSerialize(boolean serializeEnvelopedContent, boolean serializeCertsAndCRLs);

	int getSignerCount();

	TElPKCS7Signer getSigner(int index);

	TElMemoryCertStorage getCertificates();

	TElMemoryCRLStorage getCRLs();

	TElOCSPResponseStorage getOCSPs();

	byte[] getEncodedCertificates();

	byte[] getEncodedCRLs();

	byte[] getEnvelopedContentPrefix();

	byte[] getEnvelopedContentPostfix();
}
