package ObnoRix.SSLClient;

import ObnoRix.SSLCommon.SBSSLCommon;
import ObnoRix.SSLCommon.TSBDigestAlgorithm;
import ObnoRix.SSLCommon.TSBEncryptAlgorithm;
import ObnoRix.SSLCommon.TSBKeyExchangeAlgorithm;
import ObnoRix.SSLCommon.TSBSignatureAlgorithm;

/**
 * The cipher suites a client offers per protocol family (SB_SUITE_* indexes) and, per entry, the
 * algorithms and export flag of that suite as SBSSLCommon lists them. SSL 2.0 has its seven
 * RSA/MD5 suites; those four that exist in SSL 2.0 only (RC2, IDEA, DES and 3DES with MD5) are
 * left out of SSL 3.0 and TLS, which share the other suites up to 49 (SSL 3.0) or all of them (TLS).
 */
public final class SBSSLClient {
	private static final short[] SSL2_ONLY = { 5, 6, 8, 10 };

	public static final short[] SSL2Suites = { 3, 36, 5, 35, 6, 8, 10 };
	public static final short[] SSL3Suites = suitesUpTo(49);
	public static final short[] TLS1Suites = suitesUpTo(232);

	public static final TSBEncryptAlgorithm[] SSL2SuitesEncryptions = encryptions(SSL2Suites);
	public static final boolean[] SSL2SuitesExportables = exportables(SSL2Suites);

	public static final TSBEncryptAlgorithm[] SSL3SuitesEncryptions = encryptions(SSL3Suites);
	public static final TSBKeyExchangeAlgorithm[] SSL3SuitesExchanges = exchanges(SSL3Suites);
	public static final TSBSignatureAlgorithm[] SSL3SuitesSignatures = signatures(SSL3Suites);
	public static final TSBDigestAlgorithm[] SSL3SuitesDigests = digests(SSL3Suites);
	public static final boolean[] SSL3SuitesExportables = exportables(SSL3Suites);

	public static final TSBEncryptAlgorithm[] TLS1SuitesEncryptions = encryptions(TLS1Suites);
	public static final TSBKeyExchangeAlgorithm[] TLS1SuitesExchanges = exchanges(TLS1Suites);
	public static final TSBSignatureAlgorithm[] TLS1SuitesSignatures = signatures(TLS1Suites);
	public static final TSBDigestAlgorithm[] TLS1SuitesDigests = digests(TLS1Suites);
	public static final boolean[] TLS1SuitesExportables = exportables(TLS1Suites);

	private SBSSLClient() {
	}

	private static short[] suitesUpTo(int last) {
		short[] result = new short[last + 1 - SSL2_ONLY.length];
		int n = 0;
		for (short i = 0; i <= last; i++) {
			if (i != 5 && i != 6 && i != 8 && i != 10) {
				result[n++] = i;
			}
		}
		return result;
	}

	private static TSBEncryptAlgorithm[] encryptions(short[] suites) {
		TSBEncryptAlgorithm[] result = new TSBEncryptAlgorithm[suites.length];
		for (int i = 0; i < suites.length; i++) {
			result[i] = SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[suites[i]];
		}
		return result;
	}

	private static TSBKeyExchangeAlgorithm[] exchanges(short[] suites) {
		TSBKeyExchangeAlgorithm[] result = new TSBKeyExchangeAlgorithm[suites.length];
		for (int i = 0; i < suites.length; i++) {
			result[i] = SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[suites[i]];
		}
		return result;
	}

	private static TSBSignatureAlgorithm[] signatures(short[] suites) {
		TSBSignatureAlgorithm[] result = new TSBSignatureAlgorithm[suites.length];
		for (int i = 0; i < suites.length; i++) {
			result[i] = SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[suites[i]];
		}
		return result;
	}

	private static TSBDigestAlgorithm[] digests(short[] suites) {
		TSBDigestAlgorithm[] result = new TSBDigestAlgorithm[suites.length];
		for (int i = 0; i < suites.length; i++) {
			result[i] = SBSSLCommon.SSLCipherSuiteDigestAlgorithms[suites[i]];
		}
		return result;
	}

	/** The export suites are SB_SUITE_RSA_RC2_MD5_EXPORT (35) to SB_SUITE_DH_ANON_DES_SHA_EXPORT (43). */
	private static boolean[] exportables(short[] suites) {
		boolean[] result = new boolean[suites.length];
		for (int i = 0; i < suites.length; i++) {
			result[i] = suites[i] >= 35 && suites[i] <= 43;
		}
		return result;
	}
}
