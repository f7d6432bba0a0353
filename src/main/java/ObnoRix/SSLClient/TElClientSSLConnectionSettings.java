/*
 * Applies cipher-suite and protocol-version choices to an owning TElSSLClient rather than storing
 * them itself. Each cipher method walks suite indices 0 through 232, looks each suite up in
 * per-index tables of security levels and of digest, encryption, key-exchange and signature
 * algorithms, and calls the owner's setCipherSuite for the matching ones. The disable methods only
 * turn suites off and enableCiphers only turns them on, so calls compose in sequence, while
 * enableAllCiphers writes every index and so overrides earlier choices. Version get and set pass
 * straight through to the owner.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TSBBaseObject;
import ObnoRix.SSLCommon.EElSSLError;
import ObnoRix.SSLCommon.SBSSLCommon;
import ObnoRix.SSLCommon.SBSSLConstants;
import ObnoRix.SSLCommon.TSBDigestAlgorithm;
import ObnoRix.SSLCommon.TSBEncryptAlgorithm;
import ObnoRix.SSLCommon.TSBKeyExchangeAlgorithm;
import ObnoRix.SSLCommon.TSBSignatureAlgorithm;

public class TElClientSSLConnectionSettings extends TSBBaseObject{

	/**
	 * The client whose cipher-suite flags and versions every cipher and version method here reads
	 * or changes; the one-argument constructor refuses a null owner.
	 */
	protected TElSSLClient FOwner;

    static {
        fpc_init_typed_consts_helper();
    }

    // public

    public TElClientSSLConnectionSettings(TElSSLClient aOwner)
    {
        super();
        if (aOwner == null)
            throw new EElSSLError("The owning object should not be empty");
        this.FOwner = aOwner;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public final void activatePredefinedConfiguration(TSBClientSSLPredefinedConfiguration aConfiguration)
    {
        // Intentionally empty.
    }

    public final void disableAllCiphers()
    {
        // Turns off every index in the range; a common sequence is to call this first and then
        // re-enable a chosen subset with enableCiphers.
        for (int i = 0; i <= 232; i++ )
            this.FOwner.setCipherSuite((short)i, false);
    }

    public final void disableCiphers(int aMinSecurityLevel, int aMaxSecurityLevel)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
        {
             // Both bounds are inclusive, so disableCiphers(1, 1) switches off only the suites
             // whose level is exactly 1 and leaves all others as they were.
             if ((SBSSLConstants.SSLCipherSuiteSecurityLevels[i] >= aMinSecurityLevel) && (SBSSLConstants.SSLCipherSuiteSecurityLevels[i] <= aMaxSecurityLevel))
                this.FOwner.setCipherSuite((short)i, false);
        }
    }

    public final void disableDigestAlgorithm(TSBDigestAlgorithm aAlgorithm)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
        {
            // Algorithms are matched by ordinal, so a suite is disabled only when its table entry
            // is the same enum value as aAlgorithm; suites with other digests keep their current
            // state.
            if (aAlgorithm.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteDigestAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
        }
    }

    public final void disableEncryptionAlgorithm(TSBEncryptAlgorithm aAlgorithm)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public final void disableKeyExchangeAlgorithm(TSBKeyExchangeAlgorithm aAlgorithm)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public final void disableSignatureAlgorithm(TSBSignatureAlgorithm aAlgorithm)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public final void enableAllCiphers()
    {
        enableAllCiphers(true);
    }

    /**
     * With aExcludeWeak false every suite is turned on; with true every suite is still written, so
     * a level-1 suite that was enabled earlier is switched off here.
     */
    public final void enableAllCiphers(boolean aExcludeWeak)
    {

        int i = 0;
        if (!aExcludeWeak)
        {
            for (i = 0; i <= 232; i++ )
                this.FOwner.setCipherSuite((short)i, true);
        }
        else
        // suites of security level 1 are switched off, all others on
        for (i = 0; i <= 232; i++ )
            this.FOwner.setCipherSuite((short)i, SBSSLConstants.SSLCipherSuiteSecurityLevels[i] != 1);
    }

    public final void enableCiphers(int aMinSecurityLevel, int aMaxSecurityLevel)
    {

        int i = 0;
        for (i = 0; i <= 232; i++ )
        {
             // Uses the same inclusive range test as disableCiphers and leaves suites outside the
             // range untouched, so enableCiphers(2, 3) after disableAllCiphers leaves only levels
             // 2 and 3 on.
             if ((SBSSLConstants.SSLCipherSuiteSecurityLevels[i] >= aMinSecurityLevel) && (SBSSLConstants.SSLCipherSuiteSecurityLevels[i] <= aMaxSecurityLevel))
                this.FOwner.setCipherSuite((short)i, true);
        }
    }

    public final short getVersions()
    {
        short result;
        result = this.FOwner.getVersions();
        return result;
    }

    public final void load(String aData)
    {
        // Intentionally empty.
    }

    public final String save()
    {
        String result;
        result = "";
        return result;
    }

    public final void setVersions(short Value)
    {
        this.FOwner.setVersions(Value);
    }

    /**
     * With aExcept true the test is inverted: every suite whose digest differs from aAlgorithm is
     * disabled, and suites that use aAlgorithm keep whatever state they had rather than being
     * enabled.
     */
    public final void disableDigestAlgorithm(TSBDigestAlgorithm aAlgorithm, boolean aExcept)
    {

        int i = 0;
        if (!aExcept)
            disableDigestAlgorithm(aAlgorithm);
        else
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteDigestAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    /**
     * Same inverted-match rule as the digest overload, applied to the encryption-algorithm table.
     */
    public final void disableEncryptionAlgorithm(TSBEncryptAlgorithm aAlgorithm, 
        boolean aExcept)
    {

        int i = 0;
        if (!aExcept)
            disableEncryptionAlgorithm(aAlgorithm);
        else
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public final void disableKeyExchangeAlgorithm(TSBKeyExchangeAlgorithm aAlgorithm, 
        boolean aExcept)
    {

        int i = 0;
        if (!aExcept)
            disableKeyExchangeAlgorithm(aAlgorithm);
        else
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public final void disableSignatureAlgorithm(TSBSignatureAlgorithm aAlgorithm, 
        boolean aExcept)
    {

        int i = 0;
        if (!aExcept)
            disableSignatureAlgorithm(aAlgorithm);
        else
        for (i = 0; i <= 232; i++ )
            if (aAlgorithm.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[i].fpcOrdinal())
                this.FOwner.setCipherSuite((short)i, false);
    }

    public TElClientSSLConnectionSettings()
    {
    }
}
