/*
 * Records what a connection negotiated: cipher suite, protocol version, algorithms, key sizes,
 * certificate chains, session ID and status flags. The owner constructor creates two memory
 * certificate storages, which this object frees in Destroy, and then calls reset. initialize
 * resets everything and then stores the suite, the version, the session ID and copies of the given
 * chains. It derives both authentication flags from the chain counts and the key exchange
 * algorithm. initializeNonSecure only resets and leaves the connection marked not secure. Helper
 * methods map an encryption algorithm's ordinal to its key bits, its block size and whether it is
 * AEAD.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElCustomCertStorage;
import ObnoRix.Base.TElMemoryCertStorage;
import ObnoRix.Base.TSBBaseObject;

public class TElSSLConnectionInfo extends TSBBaseObject
{

    protected TElSSLClass FOwner;

    protected int FCiphersuite;

    protected TSBEncryptAlgorithm FEncryptionAlgorithm;

    protected TSBKeyExchangeAlgorithm FKeyExchangeAlgorithm;

    protected TSBSignatureAlgorithm FSignatureAlgorithm;

    protected TSBDigestAlgorithm FDigestAlgorithm;

    protected int FKeyExchangeKeyBits;

	protected int FNamedECCurve;

    protected int FPublicKeyBits;

    protected int FSymmetricKeyBits;

    protected int FSymmetricBlockSize;

    protected TElCustomCertStorage FClientChain;

    protected TElCustomCertStorage FServerChain;

    protected boolean FClientAuthenticated;

    protected boolean FServerAuthenticated;

    protected short FVersion;

    protected boolean FExportable;

    protected boolean FResumedSession;

    protected byte[] FSessionID;

    protected boolean FPFSCipher;

    protected boolean FConnectionEstablished;

    protected boolean FAEADCipher;

    protected boolean FSecureConnection;

    /**
     * This constructor creates no chain storages, but reset, initialize and getPubKeyBits read the
     * chains, so those need an object built through the owner constructor.
     */
    public TElSSLConnectionInfo()
    {
    }

    public TElSSLConnectionInfo(TElSSLClass owner)
    {
    	FOwner = owner;
    	
    	FClientChain = new TElMemoryCertStorage(null);
    	FServerChain = new TElMemoryCertStorage(null);
    	
        // This call must come after the chains exist, because reset clears both of them.
        reset();
    }

    /**
     * Frees both chain storages created by the owner constructor and sets their fields to null
     * before the base destruction runs.
     */
    public /*override*/ void Destroy()
    {
        {Object a0[]={FClientChain};SBUtils.freeAndNil(a0);FClientChain=(TElCustomCertStorage)a0[0];};
        {Object a0[]={FServerChain};SBUtils.freeAndNil(a0);FServerChain=(TElCustomCertStorage)a0[0];};
        super.Destroy();
    }

    public boolean getAEADCipher()
    {
        return FAEADCipher;
    }

    public final String getCipherSuiteName()
    {
        // The suite number indexes SSLCipherSuiteNames, so only 0 to 232 are looked up, and the -1
        // set by reset gives "Unknown".
        if ((FCiphersuite < 0) || (FCiphersuite > 232))
            return "Unknown";
        else
            return SBSSLConstants.SSLCipherSuiteNames[FCiphersuite];
    }

    public int getCiphersuite()
    {
        return FCiphersuite;
    }

    public boolean getClientAuthenticated()
    {
        return FClientAuthenticated;
    }

    public TElCustomCertStorage getClientChain()
    {
        return FClientChain;
    }

    public boolean getConnectionEstablished()
    {
        return FConnectionEstablished;
    }

    public TSBDigestAlgorithm getDigestAlgorithm()
    {
        TSBDigestAlgorithm result = TSBDigestAlgorithm.daNULL;
        return FDigestAlgorithm;
    }

    public TSBEncryptAlgorithm getEncryptionAlgorithm()
    {
        TSBEncryptAlgorithm result = TSBEncryptAlgorithm.eaNULL;
        return FEncryptionAlgorithm;
    }

    public boolean getExportable()
    {
        return FExportable;
    }

    public TSBKeyExchangeAlgorithm getKeyExchangeAlgorithm()
    {
        TSBKeyExchangeAlgorithm result = TSBKeyExchangeAlgorithm.kaNULL;
        return FKeyExchangeAlgorithm;
    }

    public int getKeyExchangeKeyBits()
    {
        return FKeyExchangeKeyBits;
    }

    public int getNamedECCurve()
    {
        return FNamedECCurve;
    }

    public boolean getPFSCipher()
    {
        return FPFSCipher;
    }

    public final int getPubKeyBits()
    {
        // This value is derived from the first server certificate on each call, unlike
        // getPublicKeyBits, which returns the stored field; an empty chain gives 0.
        return (FServerChain.getCount() > 0) ? FServerChain.getCertificate(0).getPublicKeySize() : 0;
    }

    public int getPublicKeyBits()
    {
        return FPublicKeyBits;
    }

    public boolean getResumedSession()
    {
        return FResumedSession;
    }

    public boolean getSecureConnection()
    {
        return FSecureConnection;
    }

    public boolean getServerAuthenticated()
    {
        return FServerAuthenticated;
    }

    public TElCustomCertStorage getServerChain()
    {
        return FServerChain;
    }

    public byte[] getSessionID()
    {
        return FSessionID;
    }

    public TSBSignatureAlgorithm getSignatureAlgorithm()
    {
        TSBSignatureAlgorithm result = TSBSignatureAlgorithm.saAnonymous;
        return FSignatureAlgorithm;
    }

    /**
     * Maps algorithm ordinals to key bits. Export matters only for ordinals 1, 2 and 4 (RC4, RC2
     * and DES), so DES gives 64, or 40 when exportable. Ordinals not listed, 0 included, give 0.
     */
    public final int getSymKeyBitsByAlg(TSBEncryptAlgorithm Alg, boolean Export)
    {
        int euaddress = Alg.fpcOrdinal();
        switch (euaddress) {
            case 1:
            case 2:
                return (Export) ? 40 : 128;

            case 4:
                return (Export) ? 40 : 64;

            case 5:
                return 192;

            case 3:
            case 6:
            case 8:
            case 10:
            case 11:
            case 13:
                return 128;

            case 7:
            case 9:
            case 12:
            case 14:
            case 15:
                return 256;
        }

        return 0;
    }

    public final int getSymKeyBlockSizeByAlg(TSBEncryptAlgorithm Alg)
    {
    	// Ordinals 2 to 5 give 8-byte blocks and 6 to 14 give 16-byte blocks. Ordinal 1, ordinal
    	// 15 and any other give 0, so ordinal 15, for example, has 256 key bits but a block size
    	// of 0.
    	int euaddress = Alg.fpcOrdinal();
        switch (euaddress) {
            case 2:
            case 3:
            case 4:
            case 5:
                return 8;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return 16;
        }
        return 0;
    }

    public int getSymmetricBlockSize()
    {
        return FSymmetricBlockSize;
    }

    public int getSymmetricKeyBits()
    {
        return FSymmetricKeyBits;
    }

    public short getVersion()
    {
        return FVersion;
    }

    public void initialize(short Version, short Ciphersuite, TElCustomCertStorage serverChain,
        TElCustomCertStorage clientChain, byte[] sessionID, boolean resumed)
    {
        // Resetting first clears the chains, session and flags of any previous connection before
        // the new values are stored. The algorithm and key-size fields keep their reset values in
        // this method.
        reset();

        // The short suite value is sign-extended to int, so a negative value gets "Unknown" from
        // getCipherSuiteName.
        FCiphersuite = Ciphersuite;
        FVersion = Version;

        // Certificates are exported into this object's own storages, and a null chain leaves the
        // matching storage empty.
        if (serverChain != null)
            serverChain.exportTo(FServerChain);
        if (clientChain != null)
            clientChain.exportTo(FClientChain);

        FSessionID = SBUtils.cloneArray(sessionID);
        FResumedSession = resumed;
        // The client counts as authenticated whenever its chain holds at least one certificate.
        FClientAuthenticated = FClientChain.getCount() > 0;
        // key exchange ordinals 0 and 4 never authenticate the server
        switch (FKeyExchangeAlgorithm.fpcOrdinal()) {
            case 0:
            case 4: {
                FServerAuthenticated = false;
                break;
            }
            default : {
                FServerAuthenticated = FServerChain.getCount() > 0;
                break;
            }
        }
        // Within this class, only initialize sets the connection as established; reset and
        // initializeNonSecure leave the flag false.
        FConnectionEstablished = true;
        FSecureConnection = true;
    }

    public final void initializeNonSecure()
    {
        reset();
        FSecureConnection = false;
    }

    public final boolean isAEADCipher(TSBEncryptAlgorithm Alg)
    {
        int euaddress = Alg.fpcOrdinal();
        // Ordinals 11 to 15 inclusive count as AEAD.
        return euaddress >= 11 && euaddress <= 15;
    }

    public void reset()
    {
        // -1 marks that no suite is set, and getCipherSuiteName reports it as "Unknown".
        FCiphersuite = -1;
        FEncryptionAlgorithm = TSBEncryptAlgorithm.eaNULL;
        FKeyExchangeAlgorithm = TSBKeyExchangeAlgorithm.kaNULL;
        FSignatureAlgorithm = TSBSignatureAlgorithm.saNull;
        FDigestAlgorithm = TSBDigestAlgorithm.daNULL;
        FVersion = 1;
        FExportable = false;
        FSymmetricKeyBits = 0;
        FPublicKeyBits = 0;
        FKeyExchangeKeyBits = 0;
        FSymmetricBlockSize = 0;
        FAEADCipher = false;

        // The owned storages are emptied and reused, not replaced, so references returned by
        // getClientChain and getServerChain still point at the live chains.
        FClientChain.clear();
        FServerChain.clear();
        FSessionID = SBUtils.emptyArray();
        FResumedSession = false;
        FPFSCipher = false;
        FConnectionEstablished = false;
        FSecureConnection = false;
        FNamedECCurve = 0;
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
