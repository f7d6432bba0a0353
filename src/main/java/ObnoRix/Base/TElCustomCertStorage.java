/*
 * Holds the shared logic of an abstract certificate store whose subclasses supply getCount,
 * getCertificate, add and remove. It searches by hash, by exact bytes or by lookup criteria, finds
 * issuers, builds chains, validates a certificate against the stored ones and an optional CRL, and
 * loads or saves the whole set as PEM, PFX, PKCS#7, PkiPath, JKS or BKS. Every loader decodes its
 * input into certificates, plus keys where the format carries them, and passes each one to add
 * with cloning requested; every saver walks the certificates by index into a format object. The
 * JKS and PEM buffer savers report the needed size in NumBytes and return false when the buffer is
 * empty or too small, and each stream saver calls its buffer saver once with an empty buffer to
 * learn the size, allocates, then calls again and writes. A shared-resource lock is taken around
 * some passes, and the list of chain ends is rebuilt lazily while FRebuildChains is set.
 */
package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomCertStorage extends TElBaseCertStorage
{
	/**
	 * CRL consulted by validate: a certificate found in it gets Reason bit 2 and is marked
	 * invalid. Destroy only drops the reference, so this class never frees the CRL.
	 */
	protected TElAbstractCRL FCRL;

	/**
	 * Provider manager passed to the PKCS#12 message in loadFromBufferPFX when it is set. Like
	 * FCRL it is held by reference, and Destroy only clears it.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	/**
	 * Indexes of the certificates that issue none of the others, as filled by buildAllChains and
	 * read by getChain and getChainCount. The contents can be relied on only while FRebuildChains
	 * is false.
	 */
	protected int[] FChains;

	/**
	 * Starts true, so the first getChain or getChainCount call builds FChains. clear sets it again
	 * and buildAllChains resets it.
	 */
	protected boolean FRebuildChains =  true;

	/**
	 * Reader/writer lock. beginRead/endRead, buildAllChains, saveToBufferPKCS7 and validate take
	 * it for reading, and loadFromBufferPKCS7 takes it for writing while it adds certificates. It
	 * is freed in Destroy.
	 */
	protected TElSharedResource FSharedResource =  new TElSharedResource();

	/**
	 * Option bits. Bit 1 is passed as the last argument of isIssuerCertificate wherever issuers
	 * are matched. Bit 2 makes loadFromBufferPEM skip undecodable or unknown blocks instead of
	 * failing. The default 3 sets both.
	 */
	short FOptions = 3;

    static {
        // Runs once when the class loads; initTypedConstants has an empty body here.
        initTypedConstants();
    }

    /**
     * Scans state.Buf from Position[0] for the next block framed by four runs of five dashes, as
     * in -----BEGIN L----- ... -----END L-----. On success Position[0] becomes the first dash of
     * the block, MessageLength[0] the length through the last dash, and Label[0] the label. On
     * failure it returns false with MessageLength[0] at 0 and Position[0] unchanged. The BEGIN
     * text must be at least 7 characters and the END text at least 5, so each carries at least one
     * label character.
     */
    public static final boolean findNextPemMessage(PemScanState state, int[] Position, int[] MessageLength, String[] Label) {
        boolean result =  false;
        int M1 =  0;
        int M2 =  0;
        int M3 =  0;
        int M4 =  0;
        String S1 =  "";
        String S2 =  "";
        byte[] Ta = new byte[0];
        byte[] Tb = null;

        // Cleared first so every false return leaves a zero length, which loadFromBufferPEM reads
        // as the end of its input.
        MessageLength[0] = 0;

        // Each marker search starts one byte after the previous hit. For "-----BEGIN
        // X-----\nAAAA\n-----END X-----" the four runs start at M1 0, M2 12, M3 23 and M4 33.
        M1 = nextFiveDashes(state, Position[0]);

        // Any missing run ends the search with false, so a truncated last block is never reported.
        if (M1 >= 0) {
            M2 =  nextFiveDashes(state, M1 + 1);
        } else {
            return false;
        }

        if (M2 >= 0) {
            M3 =  nextFiveDashes(state, M2 + 1);
        } else {
            return false;
        }

        if (M3 >= 0) {
            M4 =  nextFiveDashes(state, M3 + 1);
        } else {
            return false;
        }

        if (M4 < 0) {
            return false;
        }

        // Holds the text between the first two runs, bytes M1+5 up to M2, which is "BEGIN X" (7
        // bytes) in the example. Tb below likewise holds the text between the third and fourth
        // runs, "END X".
        Ta =  new byte[M2 - M1 - 5];
        SBUtils.sbMove(state.Buf, M1 + 5, Ta, 0, Ta != null ? Ta.length : 0);
        S1 =  SBUtils.stringOfBytes(Ta);
        Tb =  new byte[M4 - M3 - 5];
        SBUtils.sbMove(state.Buf, M3 + 5, Tb, 0, Tb != null ? Tb.length : 0);
        S2 =  SBUtils.stringOfBytes(Tb);
        if (((S1 == null )? 0 : S1.length()) >= 7 && ((S2 == null )? 0 : S2.length()) >= 5)
        {
            // Substrings are 1-based here. Characters 1..6 must read "BEGIN ", characters 1..4 of
            // the END text must read "END ", and the label after "BEGIN " is compared with the
            // text after "END ".
            if (SBUtils.compareStr(SBStrUtils.stringSubstring(S1, 1, 6),"BEGIN ") == 0 &&
                SBUtils.compareStr(SBStrUtils.stringSubstring(S2, 1, 4),"END ") == 0 &&
                SBUtils.compareStr(SBStrUtils.stringSubstring(S1, 7, ((S1 == null )? 0 : S1.length()) - 6),
                SBStrUtils.stringSubstring(S2, 5, ((S1 == null )? 0 : S1.length()) - 4)) == 0)
            {
                // The label is everything after "BEGIN ", for example "CERTIFICATE" or "RSA
                // PRIVATE KEY".
                Label[0] = SBStrUtils.stringSubstring(S1, 7, ((S1 == null )? 0 : S1.length()) - 6);
                Position[0] = M1;
                // Adds 5 so the trailing dash run is included. In the example 33 - 0 + 5 = 38,
                // which is the whole input.
                MessageLength[0] = M4 - M1 + 5;
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the index of the first of five consecutive '-' bytes (value 45) at or after
     * StartPos, or -1. Only start indexes up to state.Size - 5 are tested, so I + 4 stays inside
     * the logical size. Example with Size 10 and StartPos 3: indexes 3, 4 and 5 are tested, and
     * the last one covers bytes 5..9.
     */
    public static final int nextFiveDashes(PemScanState state, int StartPos) {
        boolean stayIn =  false;
        int result =  0;
        int I =  0;

        // If fewer than five bytes remain from StartPos, the loop never runs and -1 is returned.
        stayIn = state.Size - 5 >= StartPos;
        I = StartPos - 1;

        result = - 1;

        while (stayIn)
        {
            I++;
            if ((state.Buf[I] & 255 & 0xFF) == 45 && (state.Buf[I + 1] & 255 & 0xFF) == 45 && (state.Buf[I + 2] & 255 & 0xFF) == 45 &&
                (state.Buf[I + 3] & 255 & 0xFF) == 45 && (state.Buf[I + 4] & 255 & 0xFF) == 45)
            {
                result = I;
                return result;
            }

            stayIn = state.Size - 5 > I;
        }

        return result;
    }

    /**
     * Produces the alias for the next keystore entry and advances State.CurrAliasIndex on every
     * call. When State.OnAliasNeeded is assigned and returns true, its string is used. Otherwise
     * the alias is "alias" followed by the counter, and saveToBufferJKSEx starts the counter at 1.
     * The counter also moves when the handler supplies the alias, so a fallback on the third entry
     * is "alias3".
     */
    public static final String getSubsequentAlias(JksSaveState State, TElX509Certificate Certificate) {
        String result =  "";

        TSBString S =  new TSBString();
        boolean H =  false;
        // A null code pointer means no handler was supplied, as with the empty event that
        // saveToBufferJKS passes.
        if (State.OnAliasNeeded.method.code != null) {
            H = State.OnAliasNeeded.invoke(Certificate, S);
            result = TSBString.assign(S);
        }

        if (!H)
        {
            // no alias from the handler: use simple 'alias<num>'
            String[] AliasRef = new String[1];
            system.fpc_initialize_array_unicodestring(AliasRef, 0);
            AliasRef[0] = result;
            // The concatenation writes into AliasRef[0], replacing any string the handler left in
            // result when it returned false.
            system.fpc_unicodestr_concat(AliasRef, "alias", SBStrUtils.intToStr(State.CurrAliasIndex));

            result = AliasRef[0];
        }

        // Incremented after both branches, so the counter always equals the number of entries
        // named so far plus one.
        State.CurrAliasIndex++;

        return result;
    }

    /**
     * Empty constructor. The field initializers set the defaults: chains marked for rebuild, a new
     * shared resource and options 3.
     */
    public TElCustomCertStorage(TObject __Self) {
        ;
    }

    /**
     * Empty hook called from the static initializer.
     */
    public static void initTypedConstants() {
        ;
    }

    /**
     * Proc-var type that wraps a boolean class method taking no arguments; isReadOnly uses it to
     * dispatch by reflection.
     */
    public static final class IsReadOnlyProcVar extends FpcBaseProcVarType {
public final boolean invoke() {return ((Boolean)invokeObjectFunc((java.lang.Object[])(new java.lang.Object[] {}))).booleanValue();}
public IsReadOnlyProcVar(final Object targetObject, final String methodName, final Class[] parameterTypes) {super(targetObject, methodName, parameterTypes);}
public IsReadOnlyProcVar(final TMethod method) {super(method);}
public IsReadOnlyProcVar() {super();}
    }
/**
 * Builds a proc-var naming isReadOnly__fpcvirtualclassmethod__ on classType, deep-copies it into a
 * second instance and invokes that copy.
 */
public static boolean isReadOnly(final Class<? extends TElCustomCertStorage> classType) {IsReadOnlyProcVar __procvar1 = new IsReadOnlyProcVar();((IsReadOnlyProcVar)(new IsReadOnlyProcVar(classType, "isReadOnly__fpcvirtualclassmethod__", new Class[] {Class.class}))).fpcDeepCopy(__procvar1);return __procvar1.invoke();}

    /**
     * Base answer: storages of this class report false.
     */
    public static boolean isReadOnly__fpcvirtualclassmethod__(Class<? extends TElCustomCertStorage> classType) {
        boolean result =  false;

        return result;
    }

    /**
     * Releases the shared resource and drops the CRL and provider manager references without
     * freeing them, then runs the base teardown. freeAndNil takes a one-element array so it can
     * clear the reference, and that reference is then copied back into the field.
     */
    @Override
    public void Destroy() {
        Object[] SharedResourceRef = new Object[] { FSharedResource };
        SBUtils.freeAndNil(SharedResourceRef);
        FSharedResource = (TElSharedResource)SharedResourceRef[0];

        FCRL =  null;
        FCryptoProviderManager =  null;

        super.Destroy();
    }

    /**
     * Alias handler used on the sizing call of both saveToStreamJKSEx overloads. It always returns
     * true, so getSubsequentAlias takes its string, whose length the runtime helper sets to 64,
     * instead of a numbered alias. The caller's own handler therefore runs only on the second
     * call.
     */
    public final boolean aliasNeededInt(TElX509Certificate Sender, TSBString Alias) {
        boolean result =  false;

        String[] AliasBuf = new String[1];
        system.fpc_initialize_array_unicodestring(AliasBuf, 0);
        AliasBuf[0] = "";
        system.fpc_unicodestr_setlength(AliasBuf, 64);
        Alias.value = AliasBuf[0];
        result = true;

        return result;
    }

    /**
     * Takes the read side of FSharedResource. Each call must be matched by endRead, which releases
     * it.
     */
    public final void beginRead() {
        FSharedResource.waitToRead();
    }

    public final void buildAllChains() {
        boolean[] Flags = new boolean[0];
        int I =  0;
        int J =  0;
        int Issuer =  0;

        // Held for reading for the whole rebuild and released by done() at the end.
        FSharedResource.waitToRead();

        // Flags is sized to the current count, and the loop below sets every element to false.
        Flags = (boolean[])(system.fpc_setlength_dynarr_generic(Flags, new boolean[getCount()], false, true));
        J = getCount() - 1;
        if (J >= 0) {
            I =  - 1;
            do {
                I++;
                Flags[I] = false;
            } while (!(J <= I));
        }

        // Marking all CAs.
        J = getCount() - 1;
        if (J >= 0) {
            I =  - 1;
            do {
                I++;
                Issuer = getIssuerCertificate(getCertificate(I));
                // A result of -1 means no issuer was found in the storage, so nothing is marked.
                if (Issuer >= 0) {
                    Flags[Issuer] =  true;
                }
            } while (!(J <= I));
        }

        // Reset before the append loop so chain ends from an earlier build do not remain.
        FChains =  new int[0];

        // certificates that issue none of the others are chain ends
        J = getCount() - 1;
        if (J >= 0) {
            I =  - 1;
            do {
                I++;
                if (!Flags[I]) {
                    int[] Chains = FChains;
                    int Length = (Chains != null ? Chains.length : 0);
                    // Grows the array by one element per chain end, and the new last slot receives
                    // I.
                    FChains = (int[])(system.fpc_setlength_dynarr_generic(Chains, new int[Length + 1], false, true));
                    FChains[Length] = I;
                }
            } while (!(J <= I));
        }

        // Cleared so getChain and getChainCount reuse FChains until clear sets the flag again.
        FRebuildChains = false;

        FSharedResource.done();
    }

    public final TElX509CertificateChain buildChain(TElX509Certificate Certificate) {
        TElX509Certificate Cert =  null;
        TElCertificateLookup Lookup =  null;
        ArrayList Found =  null;
        TElX509CertificateChain result =  null;
        int I =  0;

        result = new TElX509CertificateChain(null);

        if (Certificate == null) {
            return result;
        }

        Found = new ArrayList();
        Cert = Certificate;
        try
        {
            // here we search for issuers in this storage
            addToChain(result, Cert);
            // Found records each certificate added, so the loop can detect a repeat.
            Found.add_2(Cert);

			Lookup = new TElCertificateLookup(null);
			try
			{
				Lookup.getSubjectRDN().assign(Certificate.getIssuerRDN());

                // Criteria and options are passed to the lookup as numbers. findFirst restarts the
                // search from the first stored certificate on each step.
                Lookup.setCriteria(2);
                Lookup.setOptions((short)3);

                I = findFirst(Lookup);
                while (I != (-1))
                {
                    Certificate = getCertificate(I);
                    // A certificate already in the chain ends the walk, so a cycle of any length
                    // cannot loop forever.
                    if (Found.indexOf(Certificate) >= 0)
                    {
                        // cyclic chain detected!!! abort operation here
                        break;
                    }

                    // The chain grows only when the match differs from the last added certificate.
                    if (Cert != Certificate)
                    {
                        Cert = Certificate;

                        addToChain(result, Cert);
                        Found.add_2(Cert);
                    }

                    // The next step searches for the issuer of the certificate just matched.
                    Lookup.getSubjectRDN().assign(Certificate.getIssuerRDN());
                    I = findFirst(Lookup);
                }

			}
			finally
			{
                // Lookup and Found are freed in nested finally blocks, so they are released even
                // when addToChain or findFirst throws. The chain itself goes to the caller.
                Object[] LookupRef = new Object[] { Lookup };
                SBUtils.freeAndNil(LookupRef);
                Lookup = (TElCertificateLookup)LookupRef[0];
			}
        }
        finally
        {
            Object[] FoundRef = new Object[] { Found };
            SBUtils.freeAndNil(FoundRef);
            Found = (ArrayList)FoundRef[0];
        }

        return result;
    }

    /**
     * Removes from the last index down, so the remaining indexes stay valid while the count
     * shrinks, then marks chains for rebuild. An empty storage skips the loop.
     */
    public void clear() {
        while (getCount() > 0) {
            remove(getCount() - 1);
        }

        FRebuildChains = true;
    }

    /**
     * Finds a candidate by the SHA-1 of its encoded certificate and then confirms it with equals,
     * so a hash match alone is not enough. Only the first index with that hash is checked.
     * Certificate must not be null.
     */
    public final boolean contains(TElX509Certificate Certificate) {
        boolean result =  false;

        // searches via hash first
        int Index = findByHashSHA1(Certificate.getHashSHA1());
        result = Index != - 1 && Certificate.equals(getCertificate(Index));

        return result;
    }

    /**
     * Releases the read access taken by beginRead.
     */
    public final void endRead() {
        FSharedResource.done();
    }

    /**
     * Compares the six name fields (country, state or province, locality, organization, unit and
     * common name) as strings; any difference gives false. Both arguments must be non-null because
     * their fields are read directly.
     */
    public final boolean equal(TName A, TName B) {
        boolean result =  false;

        // all value must be equal
        result = system.fpc_unicodestr_compare_equal(A.Country, B.Country) == 0 && system.fpc_unicodestr_compare_equal(A.StateOrProvince, B.StateOrProvince) == 0 &&
            system.fpc_unicodestr_compare_equal(A.Locality, B.Locality) == 0 &&
            system.fpc_unicodestr_compare_equal(A.Organization, B.Organization) == 0 &&
            system.fpc_unicodestr_compare_equal(A.OrganizationUnit, B.OrganizationUnit) == 0 &&
            system.fpc_unicodestr_compare_equal(A.CommonName, B.CommonName) == 0;

        return result;
    }

    /**
     * Adds every certificate of this storage to Storage in index order, with cloning requested;
     * duplicates are not filtered here. saveToBufferPKCS7 uses it to fill the message's
     * certificate list.
     */
    public void exportTo(TElCustomCertStorage Storage) {
        int I =  0;

        SBUtils.checkLicenseKey();

        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                Storage.add(getCertificate(I), true);
            } while (!(Last <= I));
        }
    }

    /**
     * Linear search that hashes the full encoding of each stored certificate with MD5 on every
     * call and returns the first matching index, or -1. An empty storage returns -1 without
     * hashing anything.
     */
    public final int findByHashMD5(TMessageDigest128 HashMD5) {
        int result =  - 1;
        TMessageDigest128 CurrHash = new TMessageDigest128();
        int I =  0;

        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                byte[] Binary = getCertificate(I).getCertificateBinary();
                // fpcDeepCopy copies the digest into CurrHash, which is reused across iterations.
                SBMD.hashMD5(Binary, Binary != null ? Binary.length : 0).fpcDeepCopy(CurrHash);
                if (SBUtils.compareMD128(CurrHash, HashMD5))
                {
                    result = I;
                    return result;
                }
            } while (!(Last <= I));
        }

        return result;
    }

    /**
     * Same search with SHA-1, returning the first match or -1; contains relies on it.
     */
    public final int findByHashSHA1(TMessageDigest160 HashSHA1) {
        int result =  - 1;
        TMessageDigest160 CurrHash = new TMessageDigest160();
        int I =  0;

        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                byte[] Binary = getCertificate(I).getCertificateBinary();
                SBSHA.hashSHA1(Binary, Binary != null ? Binary.length : 0).fpcDeepCopy(CurrHash);
                if (SBUtils.compareMD160(CurrHash, HashSHA1))
                {
                    result = I;
                    return result;
                }
            } while (!(Last <= I));
        }

        return result;
    }

    /**
     * Resets the lookup's position to -1 so the search begins with the first certificate. findNext
     * then continues from whatever position the lookup keeps.
     */
    public final int findFirst(TElCertificateLookup Lookup) {
        int result =  0;
        Lookup.FLastIndex = - 1;
        result = findNext(Lookup);

        return result;
    }

    /**
     * The lookup tests its criteria against this storage and returns the next matching index, or
     * -1.
     */
    public final int findNext(TElCertificateLookup Lookup) {
        int result =  0;
        result = Lookup.findNext(this);

        return result;
    }

    public TElAbstractCRL getCRL() {
        TElAbstractCRL result =  null;
        result = FCRL;

        return result;
    }

    /**
     * Returns null here. Every index-based loop in this class reads certificates through this
     * method and getCount.
     */
    public TElX509Certificate getCertificate(int Index) {
        TElX509Certificate result =  null;

        return result;
    }

    /**
     * Returns the index of the Index-th chain end, building FChains first when it is stale, or -1
     * when Index is negative or past the end. Example: with FChains [2, 5], getChain(1) is 5 and
     * getChain(2) is -1.
     */
    public final int getChain(int Index) {
        int result =  0;

        if (FRebuildChains)
        {
            buildAllChains();
        }

        if (Index >= 0)
        {
            int[] Chains = FChains;
            if ((Chains != null ? Chains.length : 0) > Index)
            {
                result = Chains[Index];

                return result;
            }
        }

        result = -1;

        return result;
    }

    /**
     * Number of chain ends, rebuilding first when stale; an empty storage gives 0.
     */
    public final int getChainCount() {
        int result =  0;

        if (FRebuildChains)
        {
            buildAllChains();
        }

        int[] Chains = FChains;
        result = (Chains != null ? Chains.length : 0);

        return result;
    }

    /**
     * Returns 0 here, so every loop bounded by getCount skips its body unless the method is
     * overridden.
     */
    public int getCount() {
        int result =  0;

        return result;
    }

    public TElCustomCryptoProviderManager getCryptoProviderManager() {
        TElCustomCryptoProviderManager result =  null;
        result = FCryptoProviderManager;

        return result;
    }

    /**
     * Returns the index of the first stored certificate that isIssuerCertificate accepts as an
     * issuer of Certificate and whose MD5 differs from Certificate's own, or -1. The hash test
     * keeps a self-signed certificate from being reported as its own issuer. Options bit 1 is read
     * on each iteration.
     */
    public int getIssuerCertificate(TElX509Certificate Certificate) {
        int result =  0;
        TElX509Certificate Cert =  null;
        TMessageDigest128 Hash1 = new TMessageDigest128();
        TMessageDigest128 Hash2 = new TMessageDigest128();
        boolean Self =  false;
        int I =  0;
        result = - 1;

        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                Cert = getCertificate(I);

                Self = ((short)(getOptions() & 1)) == 1;

                if (SBCustomCertStorage.isIssuerCertificate(Certificate, Cert, Self))
                {
                    Certificate.getHashMD5().fpcDeepCopy(Hash1);
                    Cert.getHashMD5().fpcDeepCopy(Hash2);
                    if (!SBUtils.compareMD128(Hash1, Hash2))
                    {
                        result = I;
                        return result;
                    }
                }
            } while (!(Last <= I));
        }

        return result;
    }

    /**
     * Appends to Certificates every stored issuer of Certificate that is not the same certificate.
     * With Distinct set, an issuer already in the list is skipped, checked by sameCertificate and
     * including entries the caller put there before; the check scans the whole list each time.
     */
    public void getIssuerCertificates(TElX509Certificate Certificate, ArrayList Certificates, boolean Distinct) {
        int I =  0;
        TElX509Certificate Cert =  null;
        int J =  0;
        boolean Found =  false;

        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                Cert = getCertificate(I);
                if (SBCustomCertStorage.isIssuerCertificate(Certificate, Cert, ((short)(getOptions() & 1)) == 1) &&
                    !Certificate.sameCertificate(Cert))
                {
                    if (!Distinct)
                    {
                        Certificates.add_2(Cert);
                    }
                    else
                    {
                        Found = false;

                        int LastFound = Certificates.getCount() - 1;
                        if (LastFound >= 0) {
                            J =  - 1;
                            do {
                                J++;
                                if (((TElX509Certificate)Certificates.getItem(J)).sameCertificate(Cert))
                                {
                                    Found = true;
                                    break;
                                }
                            } while (!(LastFound <= J));
                        }

                        if (!Found)
                        {
                            Certificates.add_2(Cert);
                        }
                    }

                }
            } while (!(Last <= I));
        }
    }

    public short getOptions() {
        short result =  0;
        result = FOptions;

        return result;
    }

    /**
     * Imports the whole chain, including its element at index 0.
     */
    public void importFrom(TElX509CertificateChain Chain) {
        importFrom(Chain, true);
    }

    /**
     * Compares encodings byte for byte and returns the first index whose binary equals
     * Certificate's, or -1. An empty storage gives -1 without touching Certificate.
     */
    public int indexOf(TElX509Certificate Certificate) {
        int result =  0;
        byte[] Temp1 = new byte[0];
        byte[] Temp2 = new byte[0];
        boolean stayIn =  false;
        int I =  0;
        I =  - 1;

        result = - 1;

        int Last = getCount() - 1;
        stayIn = Last >= 0;
        while (stayIn)
        {
            I++;
            Temp1 = getCertificate(I).getCertificateBinary();
            Temp2 = Certificate.getCertificateBinary();
            if (SBUtils.compareMem(Temp1, Temp2))
            {
                result = I;
                return result;
            }

            stayIn = Last > I;
        }

        return result;
    }

    /**
     * True when indexOf finds an identical encoding.
     */
    public final boolean isPresent(TElX509Certificate Certificate) {
        boolean result =  false;
        result = indexOf(Certificate) >= 0;

        return result;
    }

    /**
     * Converts the buffer for an in-memory input stream and delegates to loadFromStreamBKS, which
     * decides the result and the exception handling.
     */
    public final boolean loadFromBufferBKS(byte[] Buffer, String Password) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        boolean result =  false;
        InputStream Stream =  null;

        Stream = new ByteArrayInputStream(SBUtils.byteArrayToJByteArray(Buffer));

        result = loadFromStreamBKS(Stream, Password);

        return result;
    }

    /**
     * Loads a JKS keystore from Buffer. It returns false when the keystore fails to load, or when
     * a private key could not be decoded or attached; in the second case the certificate is still
     * added, without its key. Trusted entries are added directly. For key entries the first
     * certificate receives the key and the entry's other certificates follow it.
     */
    public final boolean loadFromBufferJKS(byte[] Buffer, String Password, TElJKSPasswordEvent OnPassword) {
        boolean result =  false;
        TElJKS Jks =  null;
        byte[] PrivKey = new byte[0];
        TSBString Pass =  new TSBString();
        TSBString Alias =  new TSBString();
        int I =  0;
        int J =  0;
        boolean SubRes =  false;
        TElX509Certificate Certificate =  null;
        TElJKSPasswordEvent TempPasswordEvent =  new TElJKSPasswordEvent();

        // Copies the caller's event, and the loop below invokes that copy.
        OnPassword.fpcDeepCopy(TempPasswordEvent);

        SBUtils.checkLicenseKey();
        Jks = new TElJKS();
        try
        {
            // A zero return from loadFromBuffer means the keystore parsed; the int array receives
            // a value that is not read here.
            SubRes = Jks.loadFromBuffer(Buffer, Buffer != null ? Buffer.length : 0, new int[]{0}, Password) == 0;

            if (!SubRes)
            {
                return result;
            }

            result = true;

            // read all the certificates into the storage,
            // along with their private keys, if any

            int LastEntry = Jks.getEntries_Count() - 1;
            if (LastEntry >= 0) {
                I =  - 1;
                do {
                    I++;
                    // Entries without a private key are trusted certificates and are added as they
                    // are.
                    if (!Jks.getIsPrivateKey(I))
                    {
                        Certificate = Jks.getTrustedCertificate(I);
                        add(Certificate, true);
                    }
                    else
                    {
                        int KeyCertCount = Jks.getPrivateKeyCert_Count(I);
                        // A key entry with no certificates is skipped, key included.
                        if (KeyCertCount > 0)
                        {
                            Certificate = Jks.getKeyCertificate(I, 0);

                            TSBString.assign(Jks.getAlias(I)).fpcDeepCopy(Alias);
                            // The first attempt uses the keystore password for the key.
                            TSBString.assign(Password).fpcDeepCopy(Pass);

                            // Tries the key password. On failure it asks OnPassword for a new one
                            // by alias and tries again, looping as long as the handler returns
                            // true. A missing handler, or one that returns false, ends the loop
                            // with SubRes false.
                            do
                            {
                                String PassValue = TSBString.assign(Pass);
                                byte[][] PrivKeyRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(PrivKeyRef, 0);
                                PrivKeyRef[0] = PrivKey;
                                SubRes = Jks.getPrivateKey(I, PassValue, PrivKeyRef);
                                PrivKey = PrivKeyRef[0];

                                if (!SubRes)
                                {
                                    // ask the password
                                    // if the event handler code is not assigned or password wasn't
                                    // correctly entered, exit loop and fall to the error handling
                                    // below

                                    TSBString.assign("").fpcDeepCopy(Pass);
                                    // Pass was emptied just before, so the handler fills it from
                                    // scratch.
                                    if (!(TempPasswordEvent.method.code == null) &&
                                        TempPasswordEvent.invoke(TSBString.assign(Alias), Pass))
                                    {
                                        continue;
                                    }

                                }

                                break;
                            }
                            while(true);

                            if (SubRes)
                            {
                                try
                                {
                                    // A failure to load the key goes to defaultExceptionHandler.
                                    // When that returns true the exception leaves the method, and
                                    // Jks is still freed; otherwise the load is marked failed and
                                    // the certificate is still added below.
                                    Certificate.loadKeyFromBuffer(PrivKey);
                                }
                                catch (Exception E)
                                {
                                    if (SBUtils.defaultExceptionHandler(E))
                                    {
                                        throw E;
                                    }
                                    else
                                    {
                                        result = false;
                                    }
                                }
                            }
                            else
                            {
                                // unable to decode the private key! must signal error
                                result = false;
                            }

                            add(Certificate, true);

                            // add extra certificates, if present
                            int LastKeyCert = Jks.getPrivateKeyCert_Count(I) - 1;
                            // Extra certificates start at position 1 because position 0 already
                            // went in with the key. For an entry with three certificates, J takes
                            // 1 and then 2.
                            if (LastKeyCert >= 1) {
                                J =  0;
                                do {
                                    J++;
                                    add(Jks.getKeyCertificate(I, J), true);
                                } while (!(LastKeyCert <= J));
                            }

                        }
                    }
                } while (!(LastEntry <= I));
            }

        }
        finally
        {
            // Jks is freed even when an exception leaves the loop.
            Object[] JksRef = new Object[] { Jks };
            SBUtils.freeAndNil(JksRef);
            Jks = (TElJKS)JksRef[0];
        }

        return result;
    }

    /**
     * Reads every PEM block in Buffer in two phases. The first collects raw certificate blocks
     * (labels CERTIFICATE and X509 CERTIFICATE) and decodes any block whose label ends in PRIVATE
     * KEY using KeyPassword. The second loads each certificate, attaches the first decoded key
     * that keyCorresponds accepts, and adds it. Returns 0 on success or the first error code; with
     * options bit 2 set, bad keys, other labels and bad certificates are skipped instead.
     */
    public final int loadFromBufferPEM(byte[] Buffer, String KeyPassword) {
        int result = 0;
        byte[] CertBuf = new byte[0];
        byte[] KeyBuf = new byte[0];
        String Marker1 =  "";
        int Offset =  0;
        int I =  0;
        int J =  0;
        int MsgLen =  0;
        int IDecodeRes =  0;
        TElX509Certificate Certificate =  null;
        ArrayList CertBuffers =  null;
        ArrayList KeyBuffers =  null;
        int DecodeRes =  0;
        boolean IgnoreErrors =  false;
        String StringTemp =  "";

        // ScanState presents the whole input, and findNextPemMessage and nextFiveDashes read only
        // Buf and Size.
        PemScanState ScanState = new PemScanState();
        ScanState.hiddenBuf = new byte[0];
        ScanState.hiddenSize = 0;
        ScanState.Size = Buffer != null ? Buffer.length : 0;
        ScanState.Buf = Buffer;

        // Options bit 2 turns per-block failures into skips.
        IgnoreErrors = ((short)(getOptions() & 2)) != 0;

        CertBuffers = new ArrayList();
        KeyBuffers = new ArrayList();
        try
        {
            do
            {
                int[] PositionRef = new int[1];
                PositionRef[0] = Offset;
                int[] LengthRef = new int[1];
                LengthRef[0] = 0;
                String[] MarkerRef = new String[1];
                system.fpc_initialize_array_unicodestring(MarkerRef, 0);
                MarkerRef[0] = Marker1;
                boolean MessageFound = findNextPemMessage(ScanState, PositionRef, LengthRef, MarkerRef);
                int MsgStart = PositionRef[0];
                MsgLen = LengthRef[0];
                Marker1 = MarkerRef[0];

                // Preset code returned when no block is found, or when a block with another label
                // appears and errors are not ignored.
                DecodeRes = 7425;

                // Fails when no block is found while both lists are still empty. Once something
                // has been collected, running out of blocks just ends the scan. With errors
                // ignored, an input without blocks ends with result 0 and nothing added.
                if (!MessageFound && !IgnoreErrors && CertBuffers.getCount() == 0 && KeyBuffers.getCount() == 0)
                {
                    // could not find any PEM msg in the buffer - exit!
                    result = DecodeRes;
                    return result;
                }

                // findNextPemMessage leaves MsgLen at 0 whenever it returns false, so this is the
                // normal end of the scan.
                if (MsgLen == 0) break;

                if (SBUtils.compareStr(Marker1, "CERTIFICATE") == 0 ||
                    SBUtils.compareStr(Marker1, "X509 CERTIFICATE") == 0)
                {
                    // store this buffer
                    CertBuf = (byte[])(system.fpc_setlength_dynarr_generic(CertBuf, new byte[MsgLen], false, true));
                    SBUtils.sbMove(ScanState.Buf, MsgStart, CertBuf, 0, MsgLen);
                    CertBuffers.add(CertBuf);
                    // Scanning resumes just past this block's last dash.
                    Offset = MsgLen + MsgStart;

                    byte[][] CertBufRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(CertBufRef, 0);
                    CertBufRef[0] = CertBuf;
                    SBUtils.releaseArray(CertBufRef);
                    CertBuf = CertBufRef[0];
                }
                else
                {
                    // Compares the last 11 characters of the label with "PRIVATE KEY", using a
                    // 1-based start of length - 10. Example: "RSA PRIVATE KEY" has 15 characters,
                    // so the substring starts at 5 and reads "PRIVATE KEY".
                    int KeyMarkerStart = ((Marker1 == null )? 0 : Marker1.length()) - 10;
                    if (SBUtils.compareStr(SBStrUtils.stringSubstring(Marker1, KeyMarkerStart, 11), "PRIVATE KEY") == 0)
                    {
                        // decode this buffer
                        byte[] EncodedBuf = (byte[])(system.fpc_setlength_dynarr_generic(CertBuf, new byte[MsgLen], false, true));
                        SBUtils.sbMove(ScanState.Buf, MsgStart, EncodedBuf, 0, MsgLen);
                        // storage for decoded msg
                        I = EncodedBuf != null ? EncodedBuf.length : 0;
                        // The output buffer is sized to the encoded length, and SizeRef passes
                        // that capacity in.
                        byte[][] KeyBufRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(KeyBufRef, 0);
                        KeyBufRef[0] = (byte[])(system.fpc_setlength_dynarr_generic(KeyBuf, new byte[I], false, true));
                        int[] SizeRef = new int[1];
                        SizeRef[0] = I;
                        String[] HeaderRef = new String[1];
                        system.fpc_initialize_array_unicodestring(HeaderRef, 0);
                        HeaderRef[0] = StringTemp;
                        // SBPEM.decode turns the whole encoded block into key bytes with
                        // KeyPassword and reports the decoded size through SizeRef. A nonzero
                        // result is an error code.
                        DecodeRes = SBPEM.decode(EncodedBuf, KeyBufRef, KeyPassword, SizeRef, HeaderRef);
                        byte[] DecodedBuf = KeyBufRef[0];
                        I = SizeRef[0];
                        StringTemp = HeaderRef[0];

                        // A failing key ends the load unless errors are ignored; in that case the
                        // block is dropped and scanning moves on.
                        if (DecodeRes != 0)
                        {
                            // could not decode the key -- skip,
                            // maybe we'll find some better one?
                            if (!IgnoreErrors)
                            {
                                result = DecodeRes;
                                return result;
                            }
                        }
                        else
                        {
                            // Trims the buffer to the decoded size before keeping it.
                            DecodedBuf = (byte[])(system.fpc_setlength_dynarr_generic(DecodedBuf, new byte[I], false, true));
                            KeyBuffers.add(DecodedBuf);
                        }

                        Offset = MsgLen + MsgStart;

                        byte[][] EncodedRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(EncodedRef, 0);
                        EncodedRef[0] = EncodedBuf;
                        SBUtils.releaseArray(EncodedRef);
                        CertBuf = EncodedRef[0];

                        byte[][] DecodedRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(DecodedRef, 0);
                        DecodedRef[0] = DecodedBuf;
                        SBUtils.releaseArray(DecodedRef);
                        KeyBuf = DecodedRef[0];
                    }
                    else
                    {
                        // Any other label ends the load with the preset code unless errors are
                        // ignored.
                        if (!IgnoreErrors)
                        {
                            result = DecodeRes;
                            return result;
                        }

                        // ignore this buffer
                        Offset = MsgLen + MsgStart;
                    }

                }

            }
            while(true);

            // Reached only when the scan runs out of blocks. Certificates are loaded after all
            // keys are collected, so a key can come before or after its certificate in the input.
            result = 0;

            int LastCert = CertBuffers.getCount() - 1;
            if (LastCert >= 0) {
                I =  - 1;
                do {
                    I++;

                    Certificate = new TElX509Certificate(null);
                    try
                    {
                        byte[] Item = (byte[])CertBuffers.getItem(I);
                        byte[] ItemForLength = (byte[])CertBuffers.getItem(I);
                        // Each stored block is parsed as one PEM certificate with KeyPassword.
                        IDecodeRes = Certificate.loadFromBufferPEM(Item, 0, ItemForLength != null ? ItemForLength.length : 0, KeyPassword);

                        if (IDecodeRes != 0)
                        {
                            // When errors are not ignored, the first bad certificate ends the loop
                            // with its code, and certificates added before it stay in the storage.
                            if (!IgnoreErrors)
                            {
                                result = IDecodeRes;
                                // signal error
                                break;
                            }
                        }
                        else
                        {
							int LastKey = KeyBuffers.getCount() - 1;

							if (LastKey >= 0)
							{
								J = -1;

								do
								{
									J++;
									// The first key that keyCorresponds accepts is loaded and no
									// later key is tried. Keys stay in the list, so one key can be
									// attached to several certificates.
									if (Certificate.keyCorresponds((byte[])KeyBuffers.getItem(J)))
									{
										Certificate.loadKeyFromBuffer(KeyBuffers.getArrays(J));
										break;
									}
								} while (!(LastKey <= J));
							}

							add(Certificate, true);
                        }

                    }
                    finally
                    {
                        // The local certificate is freed after each iteration, whether or not it
                        // was added.
                        Object[] CertificateRef = new Object[] { Certificate };
                        SBUtils.freeAndNil(CertificateRef);
                        Certificate = (TElX509Certificate)CertificateRef[0];
                    }

                } while (!(LastCert <= I));
            }

        }
        finally
        {
            // Both lists are freed even on the early returns inside the scan.
            Object[] CertBuffersRef = new Object[] { CertBuffers };
            SBUtils.freeAndNil(CertBuffersRef);
            CertBuffers = (ArrayList)CertBuffersRef[0];
            Object[] KeyBuffersRef = new Object[] { KeyBuffers };
            SBUtils.freeAndNil(KeyBuffersRef);
            KeyBuffers = (ArrayList)KeyBuffersRef[0];
        }

        return result;
    }

    /**
     * Loads a PKCS#12 message with Password and, when the load returns 0, adds its certificates in
     * order. Any other value is returned unchanged and nothing is added. The provider manager is
     * passed along only when one is set.
     */
    public final int loadFromBufferPFX(byte[] Buffer, String Password) throws EElMathException, UnsupportedEncodingException {
        int result =  0;
        TElPKCS12Message Msg =  null;
        int I =  0;

        SBUtils.checkLicenseKey();

        Msg = new TElPKCS12Message();
        if (FCryptoProviderManager != null)
        {
            Msg.setCryptoProviderManager(FCryptoProviderManager);
        }

        Msg.setPassword(Password);

        result = Msg.loadFromBuffer(Buffer);

        if (result == 0)
        {
            int Last = Msg.getCertificates().getCount() - 1;
            if (Last >= 0)
            {
                I =  - 1;

                do
                {
                    I++;
                    add(Msg.getCertificates().getCertificate(I), true);
                } while (!(Last <= I));
            }
        }

        // The message is freed after its certificates have been added.
        Object[] MsgRef = new Object[] { Msg };
        SBUtils.freeAndNil(MsgRef);
        Msg = (TElPKCS12Message)MsgRef[0];

        return result;
    }

    /**
     * Turns Buffer into binary before parsing: base64 in a Unicode encoding, plain base64, or a
     * PEM certificate block with its begin and end lines removed, and otherwise the bytes are used
     * as given. The message must carry signed data, and its certificates are added under the write
     * lock. Returns the message load code, which is 0 on success.
     */
    public final int loadFromBufferPKCS7(byte[] Buffer) {
        int result =  0;
        TElPKCS7Message Msg =  null;
        int I =  0;
        byte[] Buf = new byte[0];
        int Size = (Buffer != null ? Buffer.length : 0);

        // Buf is sized to the input length, which is enough for each branch because base64 output
        // is shorter than its input.
        Buf = (byte[])(system.fpc_setlength_dynarr_generic(Buf, new byte[Size], false, true));

        if (SBPEM.isBase64UnicodeSequence(Buffer, 0, Buffer != null ? Buffer.length : 0))
        {
            byte[][] BufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufRef, 0);
            BufRef[0] = Buf;
            // The int array carries the buffer size into the decoder; any size it writes back is
            // not read here.
            SBEncoding.base64UnicodeDecode(Buffer, BufRef, new int[]{Size});
            Buf = BufRef[0];
        }
        else if (SBPEM.isBase64Sequence(Buffer, 0, Buffer != null ? Buffer.length : 0))
        {
            byte[][] BufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufRef, 0);
            BufRef[0] = Buf;
            SBEncoding.base64Decode(Buffer, BufRef, new int[]{Size});
            Buf = BufRef[0];
        }
        else
        {
            if (SBPEM.isPEMSequence(Buffer))
            {
                SBUtils.sbMove(Buffer, 0, Buf, 0, Size);
                // The body starts right after the begin line, and its length leaves out both the
                // begin and end lines, so only the payload between them is decoded. The buffer
                // must start with the begin line and end with the end line exactly.
                int BeginLength = SBUtils.constLength(SBPEM.PEM_BEGIN_CERTIFICATE_LINE);
                int EndLength = SBUtils.constLength(SBPEM.PEM_END_CERTIFICATE_LINE);
                byte[] Body = SBStrUtils.sbCopy(Buf, BeginLength, Size - SBUtils.constLength(SBPEM.PEM_BEGIN_CERTIFICATE_LINE) - EndLength);
                byte[][] BufRef = new byte[1][];
                system.fpc_initialize_array_dynarr(BufRef, 0);
                BufRef[0] = Buf;
                SBEncoding.base64Decode(Body, BufRef, new int[]{Size});
                Buf = BufRef[0];
            }
            else SBUtils.sbMove(Buffer, 0, Buf, 0, Size);

        }

        try
        {
            Msg = new TElPKCS7Message();
            try
            {
                result = Msg.loadFromBuffer(Buf);

                if (result == 0)
                {
                    // Content types whose ordinal is not 1 raise EElCertStorageError, and Msg is
                    // still freed by the inner finally.
                    if (Msg.getContentType().fpcOrdinal() != 1)
                    {
                        throw new EElCertStorageError("No signed data found");
                    }

                    // Write access is held while adding and released in the finally block even if
                    // add throws.
                    FSharedResource.waitToWrite();
                    try
                    {
                        int Last = Msg.getSignedData().getCertificates().getCount() - 1;
                        if (Last >= 0)
                        {
                            I =  - 1;

                            do
                            {
                                I++;
                                add(Msg.getSignedData().getCertificates().getCertificate(I), true);
                            } while (!(Last <= I));
                        }

                    }
                    finally
                    {
                        FSharedResource.done();
                    }

                }

            }
            finally
            {
                Object[] MsgRef = new Object[] { Msg };
                SBUtils.freeAndNil(MsgRef);
                Msg = (TElPKCS7Message)MsgRef[0];
            }

        }
        finally
        {
            // Buf is released whether parsing succeeded or threw.
            byte[][] BufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufRef, 0);
            BufRef[0] = Buf;
            SBUtils.releaseArray(BufRef);
        }

        return result;
    }

    /**
     * Parses Buffer as PkiPath: one ASN.1 SEQUENCE (tag 0x30) whose elements are encoded
     * certificates, each loaded and added in order. Returns false when an element cannot be
     * re-encoded, and certificates added before that stay in the storage.
     */
    public final boolean loadFromBufferPkiPath(byte[] Buffer) {
        boolean result =  false;
        TElASN1ConstrainedTag Tag =  null;
        TElX509Certificate Certificate =  null;
        int I =  0;
        TSBInteger Size = new TSBInteger();
        byte[] Buf = new byte[0];
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // 1. the buffer must contain a sequence
            result = Tag.loadFromBuffer(Buffer);

            // The parsed buffer must hold exactly one top-level field.
            if (result && Tag.getCount() == 1)
            {
                Tag = (TElASN1ConstrainedTag)Tag.getField(0);

                if (Tag.checkType((byte)48, true))
                {
                    // 2. the sequence must contain only (correct) certificates
                    int Last = Tag.getCount() - 1;
                    if (Last >= 0) {
                        I =  - 1;
                        do {
                            I++;
                            TElASN1CustomTag Field = (TElASN1ConstrainedTag)Tag.getField(I);
                            TSBInteger.assign(0).fpcDeepCopy(Size);
                            Buf = new byte[0];
                            // The first save into an empty buffer only reports the needed length
                            // in Size. The buffer is then sized, the element is saved again, and
                            // the buffer is trimmed to the length actually written.
                            Field.saveToBuffer(Buf, Size);
                            Buf = (byte[])(system.fpc_setlength_dynarr_generic(Buf, new byte[TSBInteger.assign(Size)], false, true));
                            result = Field.saveToBuffer(Buf, Size);
                            Buf = (byte[])(system.fpc_setlength_dynarr_generic(Buf, new byte[TSBInteger.assign(Size)], false, true));

                            if (!result)
                            {
                                return result;
                            }

                            Certificate = new TElX509Certificate(null);
                            try
                            {
                                // The element's full encoding is loaded as a certificate, and the
                                // local instance is freed after add whether or not loading threw.
                                Certificate.loadFromBuffer(Buf);
                                add(Certificate, true);
                            }
                            finally
                            {
                                Object[] CertificateRef = new Object[] { Certificate };
                                SBUtils.freeAndNil(CertificateRef);
                                Certificate = (TElX509Certificate)CertificateRef[0];
                            }

                        } while (!(Last <= I));
                    }

                    result = true;
                }
            }

        }
        finally
        {
            Object[] TagRef = new Object[] { Tag };
            SBUtils.freeAndNil(TagRef);
            Tag = (TElASN1ConstrainedTag)TagRef[0];
            byte[][] BufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufRef, 0);
            BufRef[0] = Buf;
            SBUtils.releaseArray(BufRef);
        }

        return result;
    }

    /**
     * Reads a keystore of type BKS through java.security.KeyStore, which needs a registered
     * provider for that type, and opens it with Password. For each alias the certificate and key
     * are converted by toSBBCertificate and added when the conversion succeeds. Exceptions go to
     * defaultExceptionHandler: they are rethrown when it returns true, and otherwise the method
     * returns false.
     */
    public final boolean loadFromStreamBKS(InputStream Stream, String Password) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        boolean result =  false;
        try
        {
            KeyStore Store =  KeyStore.getInstance("BKS");
            Store.load(Stream, Password.toCharArray());

            Enumeration<String> Aliases =  Store.aliases();

            while (Aliases.hasMoreElements()) {
              String Alias = Aliases.nextElement();
              X509Certificate jCertificate = (X509Certificate)Store.getCertificate(Alias);
              // Keys are read with the keystore password. This call sits outside the inner try, so
              // a failure here ends the whole load through the outer catch.
              PrivateKey key = (PrivateKey)Store.getKey(Alias, Password.toCharArray());
              TElX509Certificate Certificate = null;

              try
              {
                  // toSBBCertificate returns null when the conversion fails, so such aliases are
                  // skipped. An exception while converting one alias is swallowed for that alias
                  // unless the handler wants it rethrown.
                  Certificate = toSBBCertificate(jCertificate, key);
                  if (Certificate != null) {
                    add(Certificate, true);
                  }
              }
              catch (Exception E)
              {
                  if  (SBUtils.defaultExceptionHandler(E))
                  {
                      throw E;
                  }

              }
            }

            result = true;
        }
        catch (Exception E)
        {
            if  (SBUtils.defaultExceptionHandler(E))
            {
                throw E;
            }

            result = false;
        }

        return result;
    }

    /**
     * Reads a JKS image from the stream's current position and delegates to loadFromBufferJKS. A
     * nonzero NumBytes is limited by StreamSizes.clampToRemaining, and zero means everything from
     * the position to the end. Example: length 1000 and position 200 with NumBytes 0 read 800
     * bytes.
     */
    public final boolean loadFromStreamJKS(TElStream Stream, String Password, int NumBytes, TElJKSPasswordEvent OnPassword) {
        boolean result =  false;
        byte[] Buffer = new byte[0];
        TElJKSPasswordEvent TempPasswordEvent =  new TElJKSPasswordEvent();
        int Size =  0;

        OnPassword.fpcDeepCopy(TempPasswordEvent);
        if (NumBytes != 0)
        {
            Size = (int)StreamSizes.clampToRemaining(Stream, Stream.getPosition(), NumBytes);
        }
        else
        {
            long Position = Stream.getPosition();
            Size = (int)(Stream.getLength() - Position);
        }

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true));
        Stream.read(Buffer, 0, Size);
        result = loadFromBufferJKS(Buffer, Password, TempPasswordEvent);

        // The buffer is released after the load, whatever the result.
        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Reads the input with streamToBuffer, passing NumBytes as given, and parses it with
     * loadFromBufferPEM.
     */
    public final int loadFromStreamPEM(InputStream Stream, String KeyPassword, int NumBytes) {
        int result =  0;
        byte[] Buffer = new byte[0];

        Buffer = SBUtils.streamToBuffer(Stream, NumBytes);

        result = loadFromBufferPEM(Buffer, KeyPassword);

        return result;
    }

    /**
     * Reads the input with streamToBuffer and parses it with loadFromBufferPFX, returning that
     * code.
     */
    public final int loadFromStreamPFX(InputStream Stream, String Password, int NumBytes) throws EElMathException, UnsupportedEncodingException {
        int result =  0;
        byte[] Buffer = new byte[0];

        Buffer = SBUtils.streamToBuffer(Stream, NumBytes);

        result = loadFromBufferPFX(Buffer, Password);

        return result;
    }

    /**
     * Reads the input with streamToBuffer and parses it with loadFromBufferPKCS7.
     */
    public final int loadFromStreamPKCS7(InputStream Stream, int NumBytes) {
        int result =  0;
        byte[] Buffer = new byte[0];
        Buffer = SBUtils.streamToBuffer(Stream, NumBytes);

        result = loadFromBufferPKCS7(Buffer);

        return result;
    }

    /**
     * Reads the input with streamToBuffer and parses it with loadFromBufferPkiPath.
     */
    public final boolean loadFromStreamPkiPath(InputStream Stream, int NumBytes) {
        boolean result =  false;
        byte[] Buffer = new byte[0];

        Buffer = SBUtils.streamToBuffer(Stream, NumBytes);

        result = loadFromBufferPkiPath(Buffer);

        return result;
    }

    /**
     * A zero NumBytes means the rest of the stream. A nonzero value is used as given, without the
     * clamp applied by the other TElStream loaders.
     */
    public final int loadFromStreamPEM(TElStream Stream, String KeyPassword, int NumBytes) {
        int result =  0;
        byte[] Buffer = new byte[0];

        if (NumBytes == 0)
        {
            long Position = Stream.getPosition();
            NumBytes = (int)(Stream.getLength() - Position);
        }

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[NumBytes], false, true));
        Stream.read(Buffer, 0, NumBytes);
        result = loadFromBufferPEM(Buffer, KeyPassword);

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Same sizing as loadFromStreamJKS: a clamped NumBytes, or the rest of the stream when it is
     * zero.
     */
    public final int loadFromStreamPFX(TElStream Stream, String Password, int NumBytes) throws EElMathException, UnsupportedEncodingException {
        int result =  0;
        byte[] Buffer = new byte[0];
        int Size =  0;

        if (NumBytes != 0)
        {
            Size = (int)StreamSizes.clampToRemaining(Stream, Stream.getPosition(), NumBytes);
        }
        else
        {
            long Position = Stream.getPosition();
            Size = (int)(Stream.getLength() - Position);
        }

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true));
        Stream.read(Buffer, 0, Size);
        result = loadFromBufferPFX(Buffer, Password);

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Same sizing rule as the other TElStream loaders, then parses with loadFromBufferPKCS7.
     */
    public final int loadFromStreamPKCS7(TElStream Stream, int NumBytes) {
        int result =  0;
        byte[] Buffer = new byte[0];
        int Size =  0;

        if (NumBytes != 0)
        {
            Size = (int)StreamSizes.clampToRemaining(Stream, Stream.getPosition(), NumBytes);
        }
        else
        {
            long Position = Stream.getPosition();
            Size = (int)(Stream.getLength() - Position);
        }

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true));
        Stream.read(Buffer, 0, Size);

        result = loadFromBufferPKCS7(Buffer);

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Same sizing rule as the other TElStream loaders, then parses with loadFromBufferPkiPath.
     */
    public final boolean loadFromStreamPkiPath(TElStream Stream, int NumBytes) {
        boolean result =  false;
        byte[] Buffer = new byte[0];
        int Size =  0;

        if (NumBytes != 0)
        {
            Size = (int)StreamSizes.clampToRemaining(Stream, Stream.getPosition(), NumBytes);
        }
        else
        {
            long Position = Stream.getPosition();
            Size = (int)(Stream.getLength() - Position);
        }

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[Size], false, true));
        Stream.read(Buffer, 0, Size);

        result = loadFromBufferPkiPath(Buffer);

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Saves with an empty alias event, so every entry gets a numbered alias such as "alias1".
     */
    public final boolean saveToBufferJKS(byte[] Buffer, String Password, TSBInteger NumBytes) {
        return saveToBufferJKSEx(Buffer, Password, NumBytes, new TElJKSAliasNeededEvent());
    }

    /**
     * Builds a JKS keystore from all certificates. Those without a private key go in as trusted
     * certificates; the others go in as a private key entry protected with Password, plus the
     * certificate. Each entry is named through getSubsequentAlias. If Buffer is empty or NumBytes
     * is smaller than the keystore needs, NumBytes receives the needed size and false is returned.
     * Otherwise the keystore is written, and true means saveToBuffer returned 0.
     */
    public final boolean saveToBufferJKSEx(byte[] Buffer, String Password, TSBInteger NumBytes, TElJKSAliasNeededEvent OnAliasNeeded) {
        boolean result =  false;

        TElJKS Store =  null;
        JksSaveState State =  new JksSaveState();
        TElJKSAliasNeededEvent TempAliasNeededEvent =  new TElJKSAliasNeededEvent();

        OnAliasNeeded.fpcDeepCopy(TempAliasNeededEvent);
        State.hiddenCurrAliasIndex = 0;
        TempAliasNeededEvent.fpcDeepCopy(State.OnAliasNeeded);
        SBUtils.checkLicenseKey();

        // Numbered aliases start at 1.
        State.CurrAliasIndex = 1;

        Store = new TElJKS();
        try
        {
            // put the certificates into the keystore

            int Last = getCount() - 1;
            if (Last >= 0) {
                int I =  - 1;
                do {
                    I++;
                    // The add methods return the new entry count, so subtracting 1 gives the index
                    // whose alias is set.
                    if (!getCertificate(I).getPrivateKeyExists())
                    {
                        // the certificate should be installed as a trusted certificate
                        Store.setAlias(Store.addTrustedCertificate(getCertificate(I)) - 1, getSubsequentAlias(State, getCertificate(I)));
                    }
                    else
                    {
                        // put its private key into the store along with the certificate
                        TElX509Certificate Certificate = getCertificate(I);
                        byte[][] PrivKeyRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(PrivKeyRef, 0);
                        // saveKeyToBuffer fills PrivKeyRef with the key bytes that addPrivateKey
                        // stores under the keystore password.
                        Certificate.saveKeyToBuffer(PrivKeyRef);

                        int NewIndex = Store.addPrivateKey(Password, PrivKeyRef[0]) - 1;

                        Store.addKeyCertificate(NewIndex, getCertificate(I));
                        Store.setAlias(NewIndex, getSubsequentAlias(State, getCertificate(I)));
                    }

                } while (!(Last <= I));
            }

            // The whole keystore is built even on the sizing call, so an alias handler runs on
            // both calls unless the caller swaps it, as saveToStreamJKSEx does.
            if (((Buffer != null ? Buffer.length : 0) == 0) || TSBInteger.lower(NumBytes, Store.getSaveBufferSize()))
            {
                TSBInteger.assign(Store.getSaveBufferSize()).fpcDeepCopy(NumBytes);
                return result;
            }

            byte[][] BufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufferRef, 0);
            BufferRef[0] = Buffer;
            // The int array receives a value that is not read here.
            if (Store.saveToBuffer(BufferRef, TSBInteger.assign(NumBytes), new int[]{0}, Password) == 0)
            {
                result = true;
            }

        }
        finally
        {
            // Store is freed on every path, including the sizing return.
            Object[] StoreRef = new Object[] { Store };
            SBUtils.freeAndNil(StoreRef);
            Store = (TElJKS)StoreRef[0];
        }

        return result;
    }

    /**
     * Delegates with flags 28675 and CBC mode for any exported keys.
     */
    public final boolean saveToBufferPEM(byte[] Buffer, TSBInteger NumBytes, String KeyPassword) {
        return saveToBufferPEM(Buffer, NumBytes, KeyPassword, 28675, TSBSymmetricCryptoMode.cmCBC);
    }

    /**
     * Builds a PKCS#12 message with Password, the given key and certificate encryption algorithms
     * and 2048 iterations, adds every certificate with cloning requested, and returns the
     * message's save code. NumBytes is passed through, so sizing follows
     * TElPKCS12Message.saveToBuffer. The stream savers call this once with an empty buffer to
     * learn the size.
     */
    public final int saveToBufferPFX(byte[] Buffer, TSBInteger NumBytes, String Password, int KeyCryptAlgorithm, int CertCryptAlgorithm) throws EElMathException, UnsupportedEncodingException {
        int result =  0;
        TElPKCS12Message Msg =  null;
        int I =  0;

        SBUtils.checkLicenseKey();

        Msg = new TElPKCS12Message();
        Msg.setPassword(Password);
        Msg.setKeyEncryptionAlgorithm(KeyCryptAlgorithm);
        Msg.setCertEncryptionAlgorithm(CertCryptAlgorithm);
        Msg.setIterations(2048);
        int Last = getCount() - 1;
        if (Last >= 0) {
            I =  - 1;
            do {
                I++;
                Msg.getCertificates().add(getCertificate(I), true);
            } while (!(Last <= I));
        }

        result = Msg.saveToBuffer(Buffer, NumBytes);

        Object[] MsgRef = new Object[] { Msg };
        SBUtils.freeAndNil(MsgRef);
        Msg = (TElPKCS12Message)MsgRef[0];

        return result;
    }

    /**
     * Wraps all certificates in a signed-data PKCS#7 message with version 1 and saves it under the
     * read lock. Sizing follows the message's saveToBuffer through NumBytes.
     */
    public final boolean saveToBufferPKCS7(byte[] Buffer, TSBInteger NumBytes) {
        boolean result =  false;
        TElPKCS7Message Msg =  null;
        SBUtils.checkLicenseKey();
        FSharedResource.waitToRead();
        Msg = new TElPKCS7Message();
        Msg.setContentType(TSBPKCS7ContentType.ctSignedData);
        try
        {
            Msg.getSignedData().setVersion(1);
            exportTo(Msg.getSignedData().getCertificates());

            result = Msg.saveToBuffer(Buffer, NumBytes);
        }
        finally
        {
            // The read lock is released and the message freed even if saving throws.
            FSharedResource.done();
            Object[] MsgRef = new Object[] { Msg };
            SBUtils.freeAndNil(MsgRef);
            Msg = (TElPKCS7Message)MsgRef[0];
        }

        return result;
    }

    /**
     * Writes all certificates as one ASN.1 SEQUENCE (tag 0x30). Each element is a simple tag with
     * header writing turned off, holding a certificate's encoding. Length and Count are passed
     * through to Tag.saveToBuffer, which decides sizing.
     */
    public final boolean saveToBufferPkiPath(byte[] Buffer, int Length, TSBInteger Count) {
        boolean result =  false;
        TElASN1ConstrainedTag Tag =  null;
        TElASN1SimpleTag SimpleTag =  null;
        TElX509Certificate Certificate =  null;
        int I =  0;
        Tag = TElASN1ConstrainedTag.createInstance();
        Tag.setTagId((byte)48);
        try
        {
            // build the sequence
            int Last = getCount() - 1;
            if (Last >= 0) {
                I =  - 1;
                do {
                    I++;
                    Certificate = getCertificate(I);

                    // addField(false) returns the new field's index, and the field is read back as
                    // a simple tag.
                    SimpleTag = (TElASN1SimpleTag)Tag.getField(Tag.addField(false));
                    SimpleTag.setWriteHeader(false);
                    SimpleTag.setContent(Certificate.getCertificateBinary());

                } while (!(Last <= I));
            }

            result = Tag.saveToBuffer(Buffer, Length, Count);
        }
        finally
        {
            Object[] TagRef = new Object[] { Tag };
            SBUtils.freeAndNil(TagRef);
            Tag = (TElASN1ConstrainedTag)TagRef[0];
        }

        return result;
    }

    /**
     * Saves with an empty alias event, so aliases are numbered.
     */
    public final boolean saveToStreamJKS(TElStream Stream, String Password) {
        return saveToStreamJKSEx(Stream, Password, new TElJKSAliasNeededEvent());
    }

    /**
     * Two passes. The first call uses aliasNeededInt only to learn the size, the buffer is
     * allocated to that size, and the second call with the caller's handler produces the bytes,
     * which are written only when it succeeds.
     */
    public final boolean saveToStreamJKSEx(TElStream Stream, String Password, TElJKSAliasNeededEvent OnAliasNeeded) {
        boolean result =  false;

        byte[] Buffer = new byte[0];
        TSBInteger Count = new TSBInteger();
        TElJKSAliasNeededEvent TempAliasNeededEvent =  new TElJKSAliasNeededEvent();

        OnAliasNeeded.fpcDeepCopy(TempAliasNeededEvent);
        // Count starts at 0 with an empty buffer, which makes the first call a size query.
        TSBInteger.assign(0).fpcDeepCopy(Count);

        saveToBufferJKSEx(Buffer, Password, Count, new TElJKSAliasNeededEvent(this, "aliasNeededInt", new Class[] { TElX509Certificate.class, TSBString.class }));

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferJKSEx(Buffer, Password, Count, TempAliasNeededEvent);

        if (result)
        {
            Stream.write(Buffer, 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Delegates with flags 28675 and CBC mode for any exported keys.
     */
    public final boolean saveToStreamPEM(TElStream Stream, String KeyPassword) {
        return saveToStreamPEM(Stream, KeyPassword, 28675, TSBSymmetricCryptoMode.cmCBC);
    }

    /**
     * Sizes with one call, allocates, saves again, and writes only when the second call returns 0.
     */
    public final int saveToStreamPFX(TElStream Stream, String Password, int KeyCryptAlgorithm, int CertCryptAlgorithm) throws EElMathException, UnsupportedEncodingException {
        int result =  0;

        TSBInteger Count = new TSBInteger();
        TSBInteger.assign(0).fpcDeepCopy(Count);
        byte[] Buffer = new byte[0];

        saveToBufferPFX(Buffer, Count, Password, KeyCryptAlgorithm, CertCryptAlgorithm);

        Buffer = new byte[TSBInteger.assign(Count)];

        result = saveToBufferPFX(Buffer, Count, Password, KeyCryptAlgorithm, CertCryptAlgorithm);

        if (result == 0)
        {
            Stream.write(Buffer, 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Same two-pass pattern with saveToBufferPKCS7; the stream receives Count bytes only on
     * success.
     */
    public final boolean saveToStreamPKCS7(TElStream Stream) {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        TSBInteger.assign(0).fpcDeepCopy(Count);
        byte[] Buffer = new byte[0];
        saveToBufferPKCS7(Buffer, Count);
        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferPKCS7(Buffer, Count);

        if (result)
        {
            Stream.write(Buffer, 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Same two-pass pattern with saveToBufferPkiPath and a Length of 0.
     */
    public final boolean saveToStreamPkiPath(TElStream Stream) {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        TSBInteger.assign(0).fpcDeepCopy(Count);
        byte[] Buffer = new byte[0];
        saveToBufferPkiPath(Buffer, (int)(0), Count);
        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferPkiPath(Buffer, (int)(0), Count);

        if (result)
        {
            Stream.write(Buffer, 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Keeps the reference; the storage does not take ownership.
     */
    public final void setCRL(TElAbstractCRL Value) {
        if (FCRL != Value)
        {
            FCRL = Value;
        }
    }

    /**
     * Keeps the reference; the storage does not take ownership.
     */
    public final void setCryptoProviderManager(TElCustomCryptoProviderManager Value) {
        if (FCryptoProviderManager != Value)
        {
            FCryptoProviderManager = Value;
        }
    }

    /**
     * Replaces all option bits at once; see FOptions for what bits 1 and 2 control.
     */
    public void setOptions(short Value) {
        FOptions = Value;
    }

    /**
     * Converts a Java certificate and key with fromX509Certificate. When that reports 0 the new
     * certificate is returned; otherwise it is freed and null is returned. An exception during
     * conversion is rethrown when defaultExceptionHandler says so, and is otherwise treated as a
     * failed conversion.
     */
    public final TElX509Certificate toSBBCertificate(X509Certificate jCertificate, PrivateKey key) throws CertificateEncodingException {
        boolean converted = false;

        TElX509Certificate sbbCertificate =  null;
        sbbCertificate = new TElX509Certificate();
        try
        {
            converted = 0 == sbbCertificate.fromX509Certificate(jCertificate, key);
        }
        catch (Exception e)
        {
            if  (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }

            converted = false;
        }
        if (!converted) {
          Object[] CertificateRef =  new Object[] { sbbCertificate }  ;
          SBUtils.freeAndNil(CertificateRef);
          sbbCertificate = (TElX509Certificate)CertificateRef[0];
        }

        return sbbCertificate;
    }

    /**
     * Validates without checking the dates of stored certificates.
     */
    public TElCertificateValidityInfo validate(TElX509Certificate Certificate, Date DateTime) {
        TElCertificateValidityInfo result =  new TElCertificateValidityInfo();
        validate(Certificate, false, DateTime).fpcDeepCopy(result);
        return result;
    }

    /**
     * Adds the chain certificates that contains does not already find, starting at index 0, or at
     * index 1 when WithRoot is false. Example: a three-element chain with WithRoot false considers
     * indexes 1 and 2, and a one-element chain adds nothing.
     */
    public void importFrom(TElX509CertificateChain Chain, boolean WithRoot) {
        int I =  0;

        I = !WithRoot?1:0;

        int Last = Chain.getCount() - 1;
        if (Last >= I) {
            I--;
            do {
                I++;
                if (!contains(Chain.getCertificate(I)))
                {
                    add(Chain.getCertificate(I), true);
                }
            } while (!(Last <= I));
        }
    }

    /**
     * Works in two modes. When NumBytes is 0 or Buffer is empty, it sums the PEM size of every
     * certificate plus, where a private key exists and is extractable, that key's PEM size with
     * flags, cryptoMode and KeyPassword; it stores the total in NumBytes and returns false.
     * Otherwise it encodes them one after another into Tmp and copies the result into Buffer when
     * it fits. Example: certificates of 1200 and 1300 PEM bytes, the second with an extractable
     * 1700-byte key, need 4200 bytes.
     */
    public final boolean saveToBufferPEM(byte[] Buffer, TSBInteger NumBytes, String KeyPassword, int flags, TSBSymmetricCryptoMode cryptoMode) {
        try
        {
            boolean result =  false;
            byte[] KeyTmp = new byte[0];
            byte[] Tmp = SBUtils.emptyArray();

            int I =  0;
            int J =  0;

            int Offs =  0;

            TElX509Certificate Certificate =  null;

            try
            {
                if (TSBInteger.equal(NumBytes, 0) || (Buffer != null ? Buffer.length : 0) == 0)
                {
                    // here we'll need to count bytes

                    Offs = 0;

                    int Last = getCount() - 1;
                    if (Last >= 0) {
                        I =  - 1;
                        do {
                            I++;

                            Certificate = getCertificate(I);

                            byte[][] TmpRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(TmpRef, 0);
                            TmpRef[0] = Tmp;
                            int[] SizeRef = new int[]{0};
                            // A call with a size of 0 only reports the needed length through
                            // SizeRef.
                            Certificate.saveToBufferPEM(TmpRef, SizeRef, KeyPassword);
                            Tmp = TmpRef[0];
                            Offs += SizeRef[0];

                            // Keys are counted only when they exist and are extractable, the same
                            // test the writing pass uses, so both passes agree on the total.
                            if (getCertificate(I).getPrivateKeyExists() && getCertificate(I).getPrivateKeyExtractable())
                            {
                                Certificate = getCertificate(I);

                                TmpRef = new byte[1][];
                                system.fpc_initialize_array_dynarr(TmpRef, 0);
                                TmpRef[0] = Tmp;
                                SizeRef = new int[]{0};
                                Certificate.saveKeyToBufferPEM(TmpRef, SizeRef, flags, cryptoMode, KeyPassword);
                                Tmp = TmpRef[0];
                                Offs += SizeRef[0];
                            }

                        } while (!(Last <= I));
                    }

                    TSBInteger.assign(Offs).fpcDeepCopy(NumBytes);

                    return result;
                }

                // will really export the certificates
                Offs = 0;

                int Last = getCount() - 1;
                if (Last >= 0) {
                    I =  - 1;
                    do {
                        I++;

                        Certificate = getCertificate(I);

                        byte[][] TmpRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(TmpRef, 0);
                        TmpRef[0] = Tmp;
                        int[] SizeRef = new int[]{0};
                        // Same size query, then Tmp grows to Offs + J so the block can be appended
                        // at Offs.
                        Certificate.saveToBufferPEM(TmpRef, SizeRef, KeyPassword);
                        J = SizeRef[0];
                        Tmp = (byte[])(system.fpc_setlength_dynarr_generic(TmpRef[0], new byte[Offs + J], false, true));

                        KeyTmp = (byte[])(system.fpc_setlength_dynarr_generic(KeyTmp, new byte[J], false, true));
                        byte[][] KeyTmpRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(KeyTmpRef, 0);
                        KeyTmpRef[0] = KeyTmp;
                        int[] WrittenRef = new int[]{J};
                        // The block is written into KeyTmp, sized J, and copied into Tmp only when
                        // the call succeeds. A failed block is left out and Offs does not move.
                        boolean Saved = getCertificate(I).saveToBufferPEM(KeyTmpRef, WrittenRef, KeyPassword);
                        KeyTmp = KeyTmpRef[0];
                        J = WrittenRef[0];

                        if (Saved)
                        {
                            SBUtils.sbMove(KeyTmp, 0, Tmp, Offs, J);
                            Offs += J;
                        }

                        // Each key follows its certificate in the output, in the same order as the
                        // sizing pass.
                        if (getCertificate(I).getPrivateKeyExists() && getCertificate(I).getPrivateKeyExtractable())
                        {
                            Certificate = getCertificate(I);

                            TmpRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(TmpRef, 0);
                            TmpRef[0] = Tmp;
                            SizeRef = new int[]{0};
                            Certificate.saveKeyToBufferPEM(TmpRef, SizeRef, flags, cryptoMode, KeyPassword);
                            J = SizeRef[0];
                            Tmp = (byte[])(system.fpc_setlength_dynarr_generic(TmpRef[0], new byte[Offs + J], false, true));

                            KeyTmp = (byte[])(system.fpc_setlength_dynarr_generic(KeyTmp, new byte[J], false, true));
                            KeyTmpRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(KeyTmpRef, 0);
                            KeyTmpRef[0] = KeyTmp;
                            WrittenRef = new int[]{J};
                            Saved = getCertificate(I).saveKeyToBufferPEM(KeyTmpRef, WrittenRef, flags, cryptoMode, KeyPassword);
                            KeyTmp = KeyTmpRef[0];
                            J = WrittenRef[0];

                            if (Saved)
                            {
                                SBUtils.sbMove(KeyTmp, 0, Tmp, Offs, J);
                                Offs += J;
                            }
                        }

                    } while (!(Last <= I));
                }

                // If the caller's NumBytes is smaller than what was produced, NumBytes receives
                // the needed size and false is returned with Buffer untouched.
                if (TSBInteger.lower(NumBytes, Offs))
                {
                    TSBInteger.assign(Offs).fpcDeepCopy(NumBytes);
                    return result;
                }

                SBUtils.sbMove(Tmp, 0, Buffer, 0, Offs);
                TSBInteger.assign(Offs).fpcDeepCopy(NumBytes);
                result = true;
            }
            finally
            {
                // Tmp is released on every path.
                byte[][] TmpRef = new byte[1][];
                system.fpc_initialize_array_dynarr(TmpRef, 0);
                TmpRef[0] = Tmp;
                SBUtils.releaseArray(TmpRef);
            }

            return result;
        }
        catch (Throwable E)
        {
            // rethrow lets checked exceptions from the certificate calls propagate even though
            // this method declares none.
            throw rethrow(E);
        }
    }

    /**
     * Saves with an empty alias event, so aliases are numbered.
     */
    public final boolean saveToStreamJKS(OutputStream Stream, String Password) throws IOException {
        return saveToStreamJKSEx(Stream, Password, new TElJKSAliasNeededEvent());
    }

    /**
     * The first call with Count 0 and an empty buffer sizes the buffer; the second fills it, and
     * the bytes are written only on success.
     */
    public final boolean saveToStreamPEM(TElStream Stream, String KeyPassword, int flags, TSBSymmetricCryptoMode cryptoMode) {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        TSBInteger.assign(0).fpcDeepCopy(Count);
        byte[] Buffer = new byte[0];
        saveToBufferPEM(Buffer, Count, KeyPassword, flags, cryptoMode);
        Buffer = new byte[TSBInteger.assign(Count)];

        result = saveToBufferPEM(Buffer, Count, KeyPassword, flags, cryptoMode);

        if (result)
        {
            Stream.write(Buffer, 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Validates Certificate at DateTime, or at the current UTC time when DateTime converts to 0.0.
     * Reason starts with bit 0x20 set, and the date, self-signed, CRL and storage checks then set
     * or clear bits. Validity ends cvInvalid when a failing check was hit or when nothing in the
     * storage resolved the certificate. Example: a certificate inside its dates, not self-signed,
     * checked against an empty storage ends with Reason 0x20 and cvInvalid.
     */
    public TElCertificateValidityInfo validate(TElX509Certificate Certificate, boolean CheckCACertDates, Date DateTime) {
        TElCertificateValidityInfo result =  new TElCertificateValidityInfo();
        SBUtils.checkLicenseKey();
        result.Validity = TSBCertificateValidity.cvOk;
        result.Reason = 32;
        try
        {
            double Now = SBUtils.dateTimeToOADate(DateTime);
            if (0.0 == Now)
            {
                Now = SBUtils.dateTimeToOADate(SBUtils.utcNow());
            }

            // Bit 4 marks a start date after Now and bit 8 an end date before it; either makes the
            // certificate invalid.
            if (SBUtils.dateTimeToOADate(Certificate.getValidFrom()) > Now)
            {
                result.Reason |= 4;
                result.Validity = TSBCertificateValidity.cvInvalid;
            }

            if (SBUtils.dateTimeToOADate(Certificate.getValidTo()) < Now)
            {
                result.Reason |= 8;
                result.Validity = TSBCertificateValidity.cvInvalid;
            }

            // A self-signed certificate clears 0x20 and returns at once when its own validate()
            // succeeds, skipping the CRL and storage checks. On failure it gets bit 0x10, becomes
            // invalid, and the checks continue.
            if (Certificate.getSelfSigned())
            {
                // Validity keeps its value when its ordinal is already 2; otherwise it becomes
                // cvSelfSigned.
                if (result.Validity.fpcOrdinal() != 2)
                {
                    result.Validity = TSBCertificateValidity.cvSelfSigned;
                }

                result.Reason &= ~0x20;
                if (Certificate.validate())
                {
                    return result;
                }

                result.Validity = TSBCertificateValidity.cvInvalid;
                result.Reason |= 0x10;
            }

            TElAbstractCRL CRL = FCRL;
            if (CRL != null && CRL.isPresent(Certificate))
            {
                result.Validity = TSBCertificateValidity.cvInvalid;
                result.Reason |= 2;
            }

            // set when a matching issuer or the certificate itself is found in the storage
            boolean Resolved = false;
            FSharedResource.waitToRead();
            try
            {
                int Last = getCount() - 1;
                if (Last >= 0) {
                    int I =  - 1;
                    do {
                        I++;
                        TElX509Certificate Cert = getCertificate(I);
                        // With CheckCACertDates set, each stored certificate visited before the
                        // loop stops has its dates checked, not only issuers, and sets the same
                        // bits as above.
                        if (CheckCACertDates)
                        {
                            if (SBUtils.dateTimeToOADate(Cert.getValidFrom()) > Now)
                            {
                                result.Reason |= 4;
                                result.Validity = TSBCertificateValidity.cvInvalid;
                            }

                            if (SBUtils.dateTimeToOADate(Cert.getValidTo()) < Now)
                            {
                                result.Reason |= 8;
                                result.Validity = TSBCertificateValidity.cvInvalid;
                            }
                        }

                        // A stored certificate that is not an issuer resolves the check only when
                        // it is byte-identical to Certificate.
                        if (!SBCustomCertStorage.isIssuerCertificate(Certificate, Cert, ((short)(getOptions() & 1)) == 1))
                        {
                            if (Cert.getCertificateSize() == Certificate.getCertificateSize() &&
                                SBUtils.compareMem(Certificate.getCertificateBinary(), Cert.getCertificateBinary()))
                            {
                                result.Reason = result.Reason & ~0x10 & ~0x20;
                                Resolved = true;
                                break;
                            }
                        }
                        else
                        {
                            // An issuer that validates Certificate clears bits 0x10 and 0x20 and
                            // ends the loop. One that does not sets 0x10 and marks it invalid, and
                            // the loop goes on to the next certificate. Success clears only Reason
                            // bits; Validity keeps whatever earlier steps set.
                            if (Certificate.validateWithCA(Cert))
                            {
                                result.Reason = result.Reason & ~0x10 & ~0x20;
                                Resolved = true;
                                break;
                            }

                            result.Reason = (result.Reason | 0x10) & ~0x20;
                            result.Validity = TSBCertificateValidity.cvInvalid;
                        }
                    } while (!(Last <= I));
                }
            }
            finally
            {
                FSharedResource.done();
            }

            // When a self-signed certificate has already cleared 0x20, an unresolved search does
            // not change Validity here.
            if (!Resolved && (result.Reason & 0x20) == 32)
            {
                result.Validity = TSBCertificateValidity.cvInvalid;
            }
        }
        catch (Exception E)
        {
            // The inner finally has already released the read lock. The exception is rethrown when
            // the handler says so; otherwise the result reports cvStorageError.
            if (SBUtils.defaultExceptionHandler(E))
            {
                throw E;
            }

            result.Validity = TSBCertificateValidity.cvStorageError;
        }

        return result;
    }

    /**
     * Default constructor that delegates to the TObject constructor with null.
     */
    public TElCustomCertStorage() {
        this(null);
    }

    /**
     * Same two passes as the TElStream variant: the sizing call uses aliasNeededInt, and the
     * second call uses the caller's handler. The bytes are converted for the OutputStream before
     * writing.
     */
    public final boolean saveToStreamJKSEx(OutputStream Stream, String Password, TElJKSAliasNeededEvent OnAliasNeeded) throws IOException {
        boolean result =  false;

        byte[] Buffer = new byte[0];
        TSBInteger Count = new TSBInteger();
        TElJKSAliasNeededEvent TempAliasNeededEvent =  new TElJKSAliasNeededEvent();

        OnAliasNeeded.fpcDeepCopy(TempAliasNeededEvent);

        saveToBufferJKSEx(Buffer, Password, Count, new TElJKSAliasNeededEvent(this, "aliasNeededInt", new Class[] { TElX509Certificate.class, TSBString.class }));

        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferJKSEx(Buffer, Password, Count, TempAliasNeededEvent);

        if (result)
        {
            Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Delegates with the default key and certificate algorithms 29187 and 29189.
     */
    public final int saveToStreamPFX(TElStream Stream, String Password) throws EElMathException, UnsupportedEncodingException {
        return saveToStreamPFX(Stream, Password, 29187, 29189);
    }

    /**
     * The first call with an empty buffer learns the size in Count; the second fills the buffer,
     * and the bytes are written only on success.
     */
    public final boolean saveToStreamPKCS7(OutputStream Stream) throws IOException {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        byte[] Buffer = new byte[0];
        saveToBufferPKCS7(Buffer, Count);
        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferPKCS7(Buffer, Count);

        if (result)
        {
            Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Two-pass PkiPath save to an OutputStream, with Length 0 and the size learned in Count.
     */
    public final boolean saveToStreamPkiPath(OutputStream Stream) throws IOException {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        byte[] Buffer = new byte[0];
        saveToBufferPkiPath(Buffer, (int)(0), Count);
        Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte[TSBInteger.assign(Count)], false, true));

        result = saveToBufferPkiPath(Buffer, (int)(0), Count);

        if (result)
        {
            Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Delegates with flags 28675 and CBC mode for any exported keys.
     */
    public final boolean saveToStreamPEM(OutputStream Stream, String KeyPassword) throws IOException {
        return saveToStreamPEM(Stream, KeyPassword, 28675, TSBSymmetricCryptoMode.cmCBC);
    }

    /**
     * Delegates with the default algorithms 29187 and 29189.
     */
    public final int saveToStreamPFX(OutputStream Stream, String Password) throws EElMathException, IOException {
        return saveToStreamPFX(Stream, Password, 29187, 29189);
    }

    /**
     * Sizes with one PEM call, allocates Count bytes, saves again, and writes only on success.
     */
    public final boolean saveToStreamPEM(OutputStream Stream, String KeyPassword, int flags, TSBSymmetricCryptoMode cryptoMode) throws IOException {
        boolean result =  false;
        TSBInteger Count = new TSBInteger();
        byte[] Buffer = new byte[0];
        saveToBufferPEM(Buffer, Count, KeyPassword, flags, cryptoMode);
        Buffer = new byte[TSBInteger.assign(Count)];

        result = saveToBufferPEM(Buffer, Count, KeyPassword, flags, cryptoMode);

        if (result)
        {
            Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Sizes with one PFX call, allocates, saves again, and writes only when the code is 0.
     */
    public final int saveToStreamPFX(OutputStream Stream, String Password, int KeyCryptAlgorithm, int CertCryptAlgorithm) throws EElMathException, IOException {
        int result =  0;

        TSBInteger Count = new TSBInteger();
        byte[] Buffer = new byte[0];

        saveToBufferPFX(Buffer, Count, Password, KeyCryptAlgorithm, CertCryptAlgorithm);

        Buffer = new byte[TSBInteger.assign(Count)];

        result = saveToBufferPFX(Buffer, Count, Password, KeyCryptAlgorithm, CertCryptAlgorithm);

        if (result == 0)
        {
            Stream.write(SBUtils.byteArrayToJByteArray(Buffer), 0, TSBInteger.assign(Count));
        }

        byte[][] BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);

        return result;
    }

    /**
     * Reads the input with streamToBuffer and delegates to loadFromBufferJKS with a copy of the
     * password event.
     */
    public final boolean loadFromStreamJKS(InputStream Stream, String Password, int NumBytes, TElJKSPasswordEvent OnPassword) {
        boolean result =  false;
        byte[] Buffer = new byte[0];
        TElJKSPasswordEvent TempPasswordEvent =  new TElJKSPasswordEvent();

        OnPassword.fpcDeepCopy(TempPasswordEvent);

        Buffer = SBUtils.streamToBuffer(Stream, NumBytes);

        result = loadFromBufferJKS(Buffer, Password, TempPasswordEvent);

        return result;
    }

    /**
     * Allocates a temporary of NumBytes bytes, saves into it with the default algorithms, and
     * copies NumBytes bytes to Buffer at Position when the save returns 0. NumBytes must already
     * hold a large enough size, and Buffer needs that much room from Position on.
     */
    public final int saveToBufferPFX(byte[] Buffer, int Position, TSBInteger NumBytes, String Password) throws EElMathException, UnsupportedEncodingException {
        int result =  0;
        byte[] Buf = new byte[0];

        Buf = (byte[])(system.fpc_setlength_dynarr_generic(Buf, new byte[TSBInteger.assign(NumBytes)], false, true));

        result = saveToBufferPFX(Buf, NumBytes, Password, 29187, 29189);

        if (result == 0)
        {
            SBUtils.sbMove(Buf, 0, Buffer, Position, TSBInteger.assign(NumBytes));
        }

        byte[][] BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return result;
    }

    /**
     * Builds the chain for the Index-th chain end, or returns null when Index is past the last
     * chain end.
     */
    public final TElX509CertificateChain buildChain(int Index) {
        TElX509CertificateChain result =  null;

        if (getChainCount() - 1 >= Index)
        {
            result = buildChain(getCertificate(getChain(Index)));
        }

        return result;
    }

    /**
     * Same walk as buildChain(TElX509Certificate), with the chain told through
     * setCloneCertificates whether to clone the certificates it receives.
     */
    public final TElX509CertificateChain buildChain(TElX509Certificate Certificate, boolean Clone) {
        TElX509CertificateChain result =  null;
        TElX509Certificate Cert =  null;
        TElCertificateLookup Lookup =  null;
        ArrayList Found =  null;

        int I =  0;

        result = new TElX509CertificateChain(null);
        result.setCloneCertificates(Clone);

        if (Certificate == null)
        {
            return result;
        }

        Found = new ArrayList();
        Cert = Certificate;
        try
        {
            // here we search for issuers in this storage
            addToChain(result, Cert);
            Found.add_2(Cert);

			Lookup = new TElCertificateLookup(null);
			try
			{
				Lookup.getSubjectRDN().assign(Certificate.getIssuerRDN());

                Lookup.setCriteria(2);
                Lookup.setOptions((short)3);

                I = findFirst(Lookup);
                while (I != (-1))
                {
                    Certificate = getCertificate(I);
                    if (Found.indexOf(Certificate) >= 0)
                    {
                        // cyclic chain detected!!! abort operation here
                        break;
                    }

                    if (Cert != Certificate)
                    {
                        Cert = Certificate;

                        addToChain(result, Cert);
                        Found.add_2(Cert);
                    }

                    Lookup.getSubjectRDN().assign(Certificate.getIssuerRDN());
                    I = findFirst(Lookup);
                }

			}
			finally
			{
                Object[] LookupRef = new Object[] { Lookup };
                SBUtils.freeAndNil(LookupRef);
                Lookup = (TElCertificateLookup)LookupRef[0];
			}
        }
        finally
        {
            Object[] FoundRef = new Object[] { Found };
            SBUtils.freeAndNil(FoundRef);
            Found = (ArrayList)FoundRef[0];
        }

        return result;
    }

    /**
     * Builds the chain for the Index-th chain end with the given clone setting, or returns null
     * when Index is past the last one.
     */
    public final TElX509CertificateChain buildChain(int Index, boolean Clone) {
        TElX509CertificateChain result =  null;

        if (getChainCount() - 1 >= Index)
        {
            result = buildChain(getCertificate(getChain(Index)), Clone);
        }

        return result;
    }

    /**
     * Each loader in this class calls it with AClone true.
     */
    public abstract void add(TElX509Certificate Certificate, boolean AClone);

    /**
     * clear calls it from the highest index down to 0.
     */
    public abstract void remove(int Index);

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
