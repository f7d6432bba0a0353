/*
 * Fills client-side connection details from a negotiated version code and cipher suite. initialize
 * finds the suite in SBSSLClient's SSL2, SSL3 or TLS table and copies the matching row's
 * algorithms and exportability, then derives key sizes, block size and the AEAD and PFS flags. The
 * SSL2 path fixes RSA key exchange and signature and the MD5 digest instead. getKexBits turns the
 * key-exchange algorithm into a bit count from the owner's DH, EC or SRP parameters. initialize2
 * wraps a certificate chain in temporary storage for initialize and records the named curve for EC
 * exchanges.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TElX509CertificateChain;
import ObnoRix.SSLCommon.SBSSLCommon;
import ObnoRix.SSLCommon.TElSSLClass;
import ObnoRix.SSLCommon.TElSSLConnectionInfo;
import ObnoRix.SSLCommon.TSBDigestAlgorithm;
import ObnoRix.SSLCommon.TSBEncryptAlgorithm;
import ObnoRix.SSLCommon.TSBKeyExchangeAlgorithm;
import ObnoRix.SSLCommon.TSBSignatureAlgorithm;

import org.freepascal.rtl.system;

public class TElClientSSLConnectionInfo extends TElSSLConnectionInfo {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * getKexBits reads FOwner and uses DH, EC or SRP data only when it is a TElSSLClient.
     */
    public TElClientSSLConnectionInfo(TElSSLClass Owner) {
        super(Owner);
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public final int getKexBits() {
        int result = 0;
        // Ordinals 0 and 5 report no key-exchange size, and 1 and 7 reuse the public key size;
        // every other ordinal starts at 0 below.
        switch (this.FKeyExchangeAlgorithm.fpcOrdinal()) {
            case 0:
            case 5:
                return 0;
            case 1:
            case 7:
                return getPubKeyBits();
            default:
                // ordinals 2..4 (unsigned range check) and 6 use the DH parameters
                if (((this.FKeyExchangeAlgorithm.fpcOrdinal() - 2) ^ Integer.MIN_VALUE) < -2147483645 || this.FKeyExchangeAlgorithm.fpcOrdinal() == 6) {
                    // A non-TElSSLClient owner leaves the result at 0.
                    TElSSLClass owner = this.FOwner;
                    if (owner instanceof TElSSLClient) {
                        result = ((TElSSLClient) owner).FDHParams.getBits();
                    }
                }
                // ordinals 9..14 use the EC parameters
                if (((this.FKeyExchangeAlgorithm.fpcOrdinal() - 9) ^ Integer.MIN_VALUE) < -2147483642) {
                    TElSSLClass owner = this.FOwner;
                    if (owner instanceof TElSSLClient) {
                        result = ((TElSSLClient) owner).FECParams.getBits();
                        // When the EC parameters report 0 bits, the size is taken from the stored
                        // EC key as (length - 1) * 8, e.g. 65 bytes give 512, while an empty or
                        // null key keeps 0.
                        if (result == 0) {
                            TElSSLClass sslClass = this.FOwner;
                            byte[] ecKey = ((TElSSLClient) sslClass).FECKey;
                            int keyLength = ecKey != null ? ecKey.length : 0;
                            if (keyLength > 0) {
                                byte[] keyBytes = ((TElSSLClient) sslClass).FECKey;
                                result = ((keyBytes != null ? keyBytes.length : 0) - 1) << 3;
                            }
                        }
                    }
                }
                // Ordinal 8 falls in neither range, so its result is still 0 here and the SRP
                // parameters' size replaces it; other unmatched ordinals return 0.
                return this.FKeyExchangeAlgorithm.fpcOrdinal() == 8 && this.FOwner instanceof TElSSLClient ? ((TElSSLClient) this.FOwner).FSRPParams.getBits() : result;
        }
    }

    @Override // ObnoRix.SSLCommon.TElSSLConnectionInfo
    public void initialize(short AVersion, short AExtendedVersion, TElCustomCertStorage AOwnCertificates, TElCustomCertStorage ATrustedCAList, byte[] ACipherSuite, boolean AIsNegotiatedCipher) {
        super.initialize(AVersion, AExtendedVersion, AOwnCertificates, ATrustedCAList, ACipherSuite, AIsNegotiatedCipher);
        // Version code 1 uses the SSL2 table, and the do-while checks indices 0 through 6. If no
        // row matches, fields keep what super.initialize set.
        if (this.FVersion == 1) {
            int i = -1;
            do {
                i++;
                if (SBSSLClient.SSL2Suites[i] == this.FCiphersuite) {
                    TSBEncryptAlgorithm algorithm = SBSSLClient.SSL2SuitesEncryptions[i];
                    this.FEncryptionAlgorithm = algorithm;
                    this.FKeyExchangeAlgorithm = TSBKeyExchangeAlgorithm.kaRSA;
                    this.FSignatureAlgorithm = TSBSignatureAlgorithm.saRSA;
                    this.FDigestAlgorithm = TSBDigestAlgorithm.daMD5;
                    this.FExportable = SBSSLClient.SSL2SuitesExportables[i];
                    this.FSymmetricKeyBits = getSymKeyBitsByAlg(algorithm, this.FExportable);
                    // SSL2 sets the key-exchange size to the public key size rather than calling
                    // getKexBits.
                    this.FKeyExchangeKeyBits = getPubKeyBits();
                    this.FPublicKeyBits = this.FKeyExchangeKeyBits;
                    this.FSymmetricBlockSize = getSymKeyBlockSizeByAlg(this.FEncryptionAlgorithm);
                    this.FAEADCipher = false;
                    this.FPFSCipher = false;
                    return;
                }
            } while (i < 6);
        } else if (this.FVersion == 2) {
            // Version code 2 uses the SSL3 table, indices 0 through 45.
            int i2 = -1;
            do {
                i2++;
                if (SBSSLClient.SSL3Suites[i2] == this.FCiphersuite) {
                    TSBEncryptAlgorithm algorithm = SBSSLClient.SSL3SuitesEncryptions[i2];
                    this.FEncryptionAlgorithm = algorithm;
                    TSBKeyExchangeAlgorithm exchange = SBSSLClient.SSL3SuitesExchanges[i2];
                    this.FKeyExchangeAlgorithm = exchange;
                    TSBSignatureAlgorithm signature = SBSSLClient.SSL3SuitesSignatures[i2];
                    this.FSignatureAlgorithm = signature;
                    TSBDigestAlgorithm digest = SBSSLClient.SSL3SuitesDigests[i2];
                    this.FDigestAlgorithm = digest;
                    this.FExportable = SBSSLClient.SSL3SuitesExportables[i2];
                    this.FSymmetricKeyBits = getSymKeyBitsByAlg(algorithm, this.FExportable);
                    this.FPublicKeyBits = getPubKeyBits();
                    // getKexBits switches on FKeyExchangeAlgorithm, so it must run after that
                    // field is assigned above.
                    this.FKeyExchangeKeyBits = getKexBits();
                    this.FSymmetricBlockSize = getSymKeyBlockSizeByAlg(this.FEncryptionAlgorithm);
                    // SSL3 suites are never flagged AEAD.
                    this.FAEADCipher = false;
                    // PFS holds only when the key exchange is in the set built from the constant
                    // string.
                    this.FPFSCipher = system.fpc_enumset_from_string(TSBKeyExchangeAlgorithm.kaNULL, "\u122a").contains(this.FKeyExchangeAlgorithm);
                    return;
                }
            } while (i2 < 45);
        } else if (this.FVersion == 4 || this.FVersion == 8 || this.FVersion == 16) {
            // Version codes 4, 8 and 16 share the TLS table, indices 0 through 228.
            int i3 = -1;
            do {
                i3++;
                if (SBSSLClient.TLS1Suites[i3] == this.FCiphersuite) {
                    TSBEncryptAlgorithm algorithm = SBSSLClient.TLS1SuitesEncryptions[i3];
                    this.FEncryptionAlgorithm = algorithm;
                    TSBKeyExchangeAlgorithm exchange = SBSSLClient.TLS1SuitesExchanges[i3];
                    this.FKeyExchangeAlgorithm = exchange;
                    TSBSignatureAlgorithm signature = SBSSLClient.TLS1SuitesSignatures[i3];
                    this.FSignatureAlgorithm = signature;
                    TSBDigestAlgorithm digest = SBSSLClient.TLS1SuitesDigests[i3];
                    this.FDigestAlgorithm = digest;
                    this.FExportable = SBSSLClient.TLS1SuitesExportables[i3];
                    this.FSymmetricKeyBits = getSymKeyBitsByAlg(algorithm, this.FExportable);
                    this.FPublicKeyBits = getPubKeyBits();
                    this.FKeyExchangeKeyBits = getKexBits();
                    this.FSymmetricBlockSize = getSymKeyBlockSizeByAlg(this.FEncryptionAlgorithm);
                    // Unlike SSL3, TLS suites take the AEAD flag from the encryption algorithm.
                    this.FAEADCipher = isAEADCipher(this.FEncryptionAlgorithm);
                    this.FPFSCipher = system.fpc_enumset_from_string(TSBKeyExchangeAlgorithm.kaNULL, "\u122a").contains(this.FKeyExchangeAlgorithm);
                    return;
                }
            } while (i3 < 228);
        }
    }

    public final void initialize2(short AVersion, short AExtendedVersion, TElX509CertificateChain ACertificateChain, TElCustomCertStorage ATrustedCAList, byte[] ACipherSuite, boolean AIsNegotiatedCipher, int ANamedCurve) {
        // This temporary storage is passed to initialize in place of the chain, and a null or
        // empty chain yields an empty storage.
        TElMemoryCertStorage CertChain = new TElMemoryCertStorage(null);
        try {
            if (ACertificateChain != null) {
                int i2 = ACertificateChain.getCount() - 1;
                if (i2 >= 0) {
                    int I = -1;
                    do {
                        I++;
                        CertChain.add(ACertificateChain.getCertificate(I), false);
                    } while (i2 > I);
                }
            }
            initialize(AVersion, AExtendedVersion, CertChain, ATrustedCAList, ACipherSuite, AIsNegotiatedCipher);
            // Runs after initialize because it reads the key-exchange algorithm set there. The
            // curve is only recorded for ordinals 9..14 and when ANamedCurve differs from 25088.
            if (ANamedCurve != 25088 && (((this.FKeyExchangeAlgorithm.fpcOrdinal() - 9) ^ Integer.MIN_VALUE) < -2147483642)) {
                this.FNamedECCurve = SBSSLCommon.getTlsCurveByCurve(ANamedCurve);
            }
        } finally {
            // freeAndNil takes a one-element array whose slot is copied back into CertChain, and
            // the finally block frees the storage even when initialize throws.
            Object[] objArr = {CertChain};
            SBUtils.freeAndNil(objArr);
            CertChain = (TElMemoryCertStorage) objArr[0];
        }
    }

    @Override // ObnoRix.SSLCommon.TElSSLConnectionInfo
    public void reset() {
        super.reset();
    }

    public TElClientSSLConnectionInfo() {
    }
}
