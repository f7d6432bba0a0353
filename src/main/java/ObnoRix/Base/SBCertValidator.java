/*
 * Formats values for validator log messages and supplies one shared certificate cache. The string
 * helpers turn booleans, dates, cross-certification strategies and certificates into text, and
 * getCertificateCache creates the cache once under the global lock.
 */
package ObnoRix.Base;

import java.util.Date;

public final class SBCertValidator
{
	/**
	 * CRL errors sit just above base 1000 and OCSP errors just above base 2000, keeping the two
	 * sources apart.
	 */
	public static final short SB_VALIDATOR_CRL_ERROR_BASE = 1000;
	public static final short SB_VALIDATOR_CRL_ERROR_VALIDATION_FAILED = 1001;
	public static final short SB_VALIDATOR_CRL_ERROR_NO_RETRIEVER = 1002;
	public static final short SB_VALIDATOR_CRL_ERROR_RETRIEVER_FAILED = 1003;
	public static final short SB_VALIDATOR_CRL_ERROR_NO_CRLS_RETRIEVED = 1004;
	public static final short SB_VALIDATOR_CRL_ERROR_CERT_REVOKED = 1005;
	public static final short SB_VALIDATOR_OCSP_ERROR_BASE = 2000;
	public static final short SB_VALIDATOR_OCSP_ERROR_VALIDATION_FAILED = 2001;
	public static final short SB_VALIDATOR_OCSP_ERROR_NO_CLIENT = 2002;
	public static final short SB_VALIDATOR_OCSP_ERROR_CLIENT_FAILED = 2003;
	public static final short SB_VALIDATOR_OCSP_ERROR_INVALID_RESPONSE = 2004;
	public static final short SB_VALIDATOR_OCSP_ERROR_CERT_REVOKED = 2005;
	/**
	 * Single-bit values, so several system stores can be selected in one mask.
	 */
	public static final byte SB_SYSTEMSTORE_WINDOWS = 0x1;
	public static final byte SB_SYSTEMSTORE_APPLE = 0x2;
	public static final byte SB_SYSTEMSTORE_JAVA = 0x4;
	static TElCacheCertStorage G_CertCache;


	public static final String boolToStr(boolean value, boolean asInteger)
	{
		return !value ? "False" : "True";
	}


	public static final String dateTimeToStr(Date date)
	{
		return date.toString();
	}


	public static final String crossCertificationValidationStrategyToStr(TSBX509CrossCertificationValidationStrategy
		value)
	{
		int i;
		// The ordinal is compared to zero and decremented step by step: ordinal 2 fails twice,
		// reaches zero on the third test and yields "Smart"; negatives and values above 3 fall
		// through to "Unknown".
		i = value.fpcOrdinal();
		if (i >= 0)
		{
			if (i == 0)
				return "Optimistic";

			i--;
			if (i == 0)
				return "Pessimistic";

			i--;
			if (i == 0)
				return "Smart";

			i--;
			if (i == 0)
				return "No Cross Certification";

		}

		return "Unknown";
	}


	public static final String getCertIdentifierForLogger(TElX509Certificate certificateToValidate)
	{
		String result;
		if (null == certificateToValidate)
		{
			result = "<NULL>";
			return result;
		}

		// Subject DN string, then the SHA-1 digest converted to text with ':' (char 58) as the
		// separator.
		result = certificateToValidate.getSubjectRDN().saveToDNString() + ", hash: "
			+ SBUtils.beautifyBinaryString(SBUtils.binaryToString(SBUtils.digestToByteArray160(certificateToValidate
			.getHashSHA1())), (char)58);
		return result;
	}


	public static final TElCacheCertStorage getCertificateCache()
	{
		if (G_CertCache == null)
		{
			SBUtils.acquireGlobalLock();
			// Rechecked under the lock so racing callers create and register only one cache.
			if (G_CertCache == null)
				SBUtils.registerGlobalObject(G_CertCache = new TElCacheCertStorage());
			SBUtils.releaseGlobalLock();
		}

		return G_CertCache;
	}
}
