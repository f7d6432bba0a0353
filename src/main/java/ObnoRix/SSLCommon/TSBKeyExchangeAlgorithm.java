/*
 * Fifteen key exchanges, numbered by position: kaRSA is 0 and kaECDHE_PSK is 14.
 */
package ObnoRix.SSLCommon;

public enum TSBKeyExchangeAlgorithm {
	kaRSA, kaNULL, kaDH, kaDHE, kaDHanon, kaPSK, kaDHEPSK, kaRSAPSK, kaSRP, kaECDH_ECDSA, kaECDHE_ECDSA, kaECDH_RSA, kaECDHE_RSA, kaECDH_anon, kaECDHE_PSK;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
