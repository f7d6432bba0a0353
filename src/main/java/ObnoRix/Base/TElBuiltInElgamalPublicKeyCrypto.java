/*
 * Runs Elgamal encryption, decryption, signing and verification with key material held by the base
 * class, using big-integer helpers from SBMath, SBUtils and SBElgamal. Each operation goes in the
 * order init, update, final. The init method checks the key and empties FSpool, and each update
 * either appends bytes to FSpool or feeds a hash function. The final method reads p, g and x or y
 * from the key, turns them and the gathered data into big integers, runs the primitive and passes
 * the encoded bytes to writeToOutput. Encryption and signing can instead finish a computation held
 * in a token on the key, through the global async calculator.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Keeps per-operation state across the init, update and final calls, so one instance runs one
 * operation at a time; every init method resets FSpool and the final methods read it.
 */
public class TElBuiltInElgamalPublicKeyCrypto extends TElBuiltInPublicKeyCrypto 
{
    /**
     * Hash algorithm id used when signInit or verifyInit create FHashFunction; every constructor
     * and reset set it to 28929, and setHashAlgorithm only takes effect if called before the init
     * method.
     */
    int FHashAlgorithm;
    /**
     * Private copy of the encoded signature made by verifyInit; verifyFinal splits it into r and
     * s.
     */
    byte[] FSignature;
    /**
     * Collects input between init and final: the plaintext for encryption, the ciphertext for
     * decryption, or the ready hash for signing and verifying when FInputIsHash is true.
     */
    byte[] FSpool;
    /**
     * Set only by signInit or verifyInit when FInputIsHash is false; signFinal, verifyFinal and
     * Destroy free it through freeAndNil.
     */
    TElBuiltInHashFunction FHashFunction;

    static{ fpc_init_typed_consts_helper(); } 

    /**
     * Accepts only an oid for which isAlgorithmSupported holds; otherwise throws error 88081 with
     * the oid shown as text.
     */
    public TElBuiltInElgamalPublicKeyCrypto(byte[] oid) throws ClassNotFoundException 
    {
        if (!isAlgorithmSupported(getClass(),  oid)) {
    		throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)",  SBStrUtils.oidToStr(oid));
    	}
        this.FHashAlgorithm = 28929;
    } 
    
    /**
     * Frees a hash function left over from an operation that was started but not finished, then
     * lets the base class release its own state.
     */
    public void Destroy()
    {
        if (FHashFunction != null)
        {
            // The one-element array acts as an out parameter: freeAndNil works on the slot and the
            // field takes back whatever it leaves there.
            Object[] functionRef = {FHashFunction};
            SBUtils.freeAndNil( functionRef );
            FHashFunction = (TElBuiltInHashFunction)functionRef[0];
        }
        super.Destroy();
    } 
    
    
    /**
     * Decrypts all of FSpool in one step: it splits the spool into its two encoded parts, turns
     * each into a big integer and recovers m using p, g and x. The inner finally destroys the big
     * integers and the outer finally releases the byte buffers, so both run even when decoding
     * throws.
     */
    public  void  decryptFinal()
    { 
        byte[] a = new byte[0]; byte[] b = new byte[0]; byte[] rs = new byte[0]; byte[] p = new byte[0];
        byte[] g = new byte[0]; byte[] x = new byte[0];
        TLInt m = null; TLInt pInt = null; TLInt gInt = null; TLInt xInt = null;
        TLInt cInt = null; TLInt dInt = null;
        TLInt[] intRef;
        byte[][] aRef; byte[][] bRef; int[] alenRef; int[] blenRef;
        int l = 0; int alen = 0; int blen = 0;
        try 
        {
            // All six big integers exist before the inner try begins, so the lDestroy calls in its
            // finally always get created values.
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); m = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); pInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); gInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); xInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); cInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); dInt = intRef[0];
            try 
            {
                p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
                g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
                x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
                intRef = new TLInt[]{m}; SBUtils.pointerToLInt( intRef, FSpool ); m = intRef[0];
                intRef = new TLInt[]{pInt}; SBUtils.pointerToLInt( intRef, p ); pInt = intRef[0];
                intRef = new TLInt[]{gInt}; SBUtils.pointerToLInt( intRef, g ); gInt = intRef[0];
                intRef = new TLInt[]{xInt}; SBUtils.pointerToLInt( intRef, x ); xInt = intRef[0];
                // first call only obtains the sizes of both parts
                aRef = new byte[][]{a}; alenRef = new int[]{0};
                bRef = new byte[][]{b}; blenRef = new int[]{0};
                SBElgamal.decodeResult( FSpool, aRef, alenRef, bRef, blenRef );
                a = aRef[0]; alen = alenRef[0];
                b = bRef[0]; blen = blenRef[0];
                // Once the sizes are known, both buffers are sized to alen and blen bytes and the
                // second call fills them; the lengths are read back from alenRef and blenRef after
                // that call.
                a = (byte[])system.fpc_setlength_dynarr_generic( a, new byte[alen], false, true);
                b = (byte[])system.fpc_setlength_dynarr_generic( b, new byte[blen], false, true);
                aRef = new byte[][]{a}; alenRef = new int[]{alen};
                bRef = new byte[][]{b}; blenRef = new int[]{blen};
                // Only the second call's result is checked. A false result means the spool is not
                // a valid encoding, and decryption stops with an exception instead of returning a
                // status.
                if (!SBElgamal.decodeResult( FSpool, aRef, alenRef, bRef, blenRef ))
                    throw new EElBuiltInCryptoProviderError("Invalid encoded data");
                a = aRef[0]; alen = alenRef[0];
                b = bRef[0]; blen = blenRef[0];
                // Only the first alen and blen bytes are converted, so any spare bytes at the end
                // of a buffer are ignored.
                intRef = new TLInt[]{cInt}; SBUtils.pointerToLInt( intRef, a, alen ); cInt = intRef[0];
                intRef = new TLInt[]{dInt}; SBUtils.pointerToLInt( intRef, b, blen ); dInt = intRef[0];
                SBElgamal.decrypt( pInt, gInt, xInt, cInt, dInt, m );
                // Shifting Length left by two gives four bytes for each unit of m.Length; Length
                // 32, for example, gives a 128-byte buffer. lIntToPointer updates lRef, and only
                // that many bytes are written out.
                l = m.Length << 2;
                rs = (byte[])system.fpc_setlength_dynarr_generic( rs, new byte[l], false, true);
                byte[][] rsRef = {rs};
                int[] lRef = {l};
                SBUtils.lIntToPointer( m, rsRef, lRef );
                rs = rsRef[0];
                writeToOutput( rs, 0, lRef[0] );
            } 
            finally 
            {
                SBMath.lDestroy( new TLInt[]{m} );
                SBMath.lDestroy( new TLInt[]{pInt} );
                SBMath.lDestroy( new TLInt[]{gInt} );
                SBMath.lDestroy( new TLInt[]{xInt} );
                SBMath.lDestroy( new TLInt[]{cInt} );
                SBMath.lDestroy( new TLInt[]{dInt} );
            } 
        } 
        finally 
        {
            SBUtils.releaseArray( new byte[][]{a} );
            SBUtils.releaseArray( new byte[][]{b} );
            SBUtils.releaseArray( new byte[][]{rs} );
            SBUtils.releaseArray( new byte[][]{p} );
            SBUtils.releaseArray( new byte[][]{g} );
            SBUtils.releaseArray( new byte[][]{x} );
        } 
    } 
    
    
    
    /**
     * Decryption needs secret key material, so error 88070 is raised when no key is set or the key
     * has no secret part. The new empty FSpool drops any data left from an earlier operation.
     */
    public  void  decryptInit()
    { 
        if ((FKeyMaterial == null) || 
            (!FKeyMaterial.getIsSecret()))
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FSpool = new byte[0];
    } 
    
    
    
    /**
     * Appends size bytes from buffer, starting at offset, to the end of FSpool; a null spool
     * counts as empty. For example, a 10-byte spool and size 6 give a 16-byte spool with the new
     * bytes at indexes 10 to 15.
     */
    public  void  decryptUpdate( byte[] buffer, int offset, int size )
    { 
        int l = 0;
        l = ((FSpool != null) ? FSpool.length : 0);
        FSpool = (byte[])system.fpc_setlength_dynarr_generic( FSpool, new byte[l+ size], false, true);
        SBUtils.sbMove( buffer, offset, FSpool, l, size );
    } 
    
    
    
    /**
     * Encrypts all of FSpool as one big integer m, giving the pair c1 and c2, which are written
     * out as a single encoded block. If the key is an Elgamal key that holds a token, the global
     * async calculator supplies the pair and p, g and y are never read. Otherwise the pair is
     * computed here from the public values p, g and y.
     */
    public  void  encryptFinal()
    { 
        TLInt m = null; TLInt pInt = null; TLInt gInt = null; TLInt yInt = null;
        TLInt c1Int = null; TLInt c2Int = null;
        byte[] c1 = new byte[0]; byte[] c2 = new byte[0]; byte[] rs = new byte[0];
        int rlen = 0;
        byte[] p = new byte[0]; byte[] g = new byte[0]; byte[] y = new byte[0];
        TLInt[] intRef;
        try 
        {
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); m = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); pInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); gInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); yInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); c1Int = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); c2Int = intRef[0];
            try 
            {
                if (getKeyMaterial() instanceof TElBuiltInElgamalCryptoKey &&
                    (((TElBuiltInElgamalCryptoKey)getKeyMaterial()).FToken != null))
                {
                    intRef = new TLInt[]{m}; SBUtils.pointerToLInt( intRef, FSpool ); m = intRef[0];
                    try 
                    {
                        SBPKIAsync.getGlobalAsyncCalculator().endElgamalEncryption
                        (
                                ((TElBuiltInElgamalCryptoKey)getKeyMaterial()).FToken,
                                m, c1Int, c2Int
                        );
                    } 
                    finally 
                    {
                        // This finally runs even when endElgamalEncryption throws, so a token
                        // marked FReleaseToken is released and the key's field is reloaded from
                        // the freeAndNil slot.
                        TElBuiltInElgamalCryptoKey elgamalKey = (TElBuiltInElgamalCryptoKey)getKeyMaterial();
                        if (elgamalKey.FReleaseToken)
                        {
                            Object[] tokenRef = {elgamalKey.FToken};
                            SBUtils.freeAndNil( tokenRef );
                            elgamalKey.FToken = (TElPublicKeyComputationToken)tokenRef[0];
                        }
                    } 
                }  
                else 
                {
                    p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
                    g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
                    y = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.emptyArray());
                    intRef = new TLInt[]{m}; SBUtils.pointerToLInt( intRef, FSpool ); m = intRef[0];
                    intRef = new TLInt[]{pInt}; SBUtils.pointerToLInt( intRef, p ); pInt = intRef[0];
                    intRef = new TLInt[]{gInt}; SBUtils.pointerToLInt( intRef, g ); gInt = intRef[0];
                    intRef = new TLInt[]{yInt}; SBUtils.pointerToLInt( intRef, y ); yInt = intRef[0];
                    SBElgamal.encrypt( m, pInt, gInt, yInt, c1Int, c2Int );
                } 
                // The buffers get four bytes for each unit of Length, as in decryptFinal. No
                // length is read back here, so encodeResult receives both arrays at their full
                // size.
                c1 = (byte[])system.fpc_setlength_dynarr_generic( c1, new byte[c1Int.Length << 2], false, true);
                c2 = (byte[])system.fpc_setlength_dynarr_generic( c2, new byte[c2Int.Length << 2], false, true);
                byte[][] c1Ref = {c1};
                SBUtils.lIntToPointer( c1Int, c1Ref );
                c1 = c1Ref[0];
                byte[][] c2Ref = {c2};
                SBUtils.lIntToPointer( c2Int, c2Ref );
                c2 = c2Ref[0];
                // first call only obtains the encoded size
                byte[][] rsRef = {rs};
                int[] rlenRef = {0};
                SBElgamal.encodeResult( c1, c2, rsRef, rlenRef );
                rs = rsRef[0];
                rlen = rlenRef[0];
                rs = (byte[])system.fpc_setlength_dynarr_generic( rs, new byte[rlen], false, true);
                rsRef = new byte[][]{rs};
                rlenRef = new int[]{rlen};
                // The second call writes into rs, which has rlen bytes, and may update rlenRef;
                // only rlenRef[0] bytes go to writeToOutput.
                SBElgamal.encodeResult( c1, c2, rsRef, rlenRef );
                rs = rsRef[0];
                writeToOutput( rs, 0, rlenRef[0] );
            } 
            finally 
            {
                SBMath.lDestroy( new TLInt[]{m} );
                SBMath.lDestroy( new TLInt[]{pInt} );
                SBMath.lDestroy( new TLInt[]{gInt} );
                SBMath.lDestroy( new TLInt[]{yInt} );
                SBMath.lDestroy( new TLInt[]{c1Int} );
                SBMath.lDestroy( new TLInt[]{c2Int} );
            } 
        } 
        finally 
        {
            SBUtils.releaseArray( new byte[][]{c1} );
            SBUtils.releaseArray( new byte[][]{c2} );
            SBUtils.releaseArray( new byte[][]{rs} );
            SBUtils.releaseArray( new byte[][]{p} );
            SBUtils.releaseArray( new byte[][]{g} );
            SBUtils.releaseArray( new byte[][]{y} );
        } 
    } 
    
    
    
    /**
     * Encryption needs public key material, so error 88070 is raised when no key is set or the key
     * has no public part. FSpool starts out empty.
     */
    public  void  encryptInit()
    { 
        if ((FKeyMaterial == null) || 
            (!FKeyMaterial.getIsPublic()))
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FSpool = new byte[0];
    } 
    
    
    
    /**
     * Appends in the same way as decryptUpdate. Calling it without encryptInit keeps whatever an
     * earlier operation left in FSpool.
     */
    public  void  encryptUpdate( byte[] buffer, int offset, int size )
    { 
        int l = 0;
        l = ((FSpool != null) ? FSpool.length : 0);
        FSpool = (byte[])system.fpc_setlength_dynarr_generic( FSpool, new byte[l+ size], false, true);
        SBUtils.sbMove( buffer, offset, FSpool, l, size );
    } 
    
    
    
    /**
     * Bounds the output from the key size alone and never reads inBuffer. For ordinal 0 the input
     * may be at most s bytes. Ordinals 0 and 3 return 2*s + 16, ordinal 1 returns s, and any other
     * ordinal returns 0. A 1024-bit key gives s = 128, so the result is 272 for ordinals 0 and 3
     * and 128 for ordinal 1.
     */
    public  long estimateOutputSize( byte[] inBuffer, long inOffset, long inSize, 
        TSBBuiltInPublicKeyOperation operation)
    { 
        int s = 0;
        if (getKeyMaterial().getAlgorithm() != 29699)
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        // Bit counts that are not multiples of eight round down; 1023 bits gives 127 bytes.
        s = getKeyMaterial().getBits() >>> 3;
        if ((operation.fpcOrdinal() == 0) && 
            (s < inSize))
            throw new EElBuiltInCryptoProviderError("Input too long");
        if ((operation.fpcOrdinal() == 0) || 
            (operation.fpcOrdinal() == 3))
            s = (s << 1)+ 16;
        else 
        if (operation.fpcOrdinal() != 1)
            return 0;
        return s;
    } 
    
    public int getHashAlgorithm()
    {
        return FHashAlgorithm;
    }
    
    public void setHashAlgorithm(int Value)
    {
        FHashAlgorithm = Value;
    }
    /**
     * Reports encryption and signing as available whatever key is set; the init methods are where
     * the key is checked.
     */
    public boolean getSupportsEncryption()
    {
        return true;
    }
    public boolean getSupportsSigning()
    {
        return true;
    }
    
    /**
     * Restores the defaults the constructors set: input to signing and verifying is again treated
     * as a ready hash, and the hash algorithm id goes back to 28929.
     */
    public  void  reset()
    { 
        super.reset();
        FInputIsHash = true;
        FHashAlgorithm = 28929;
    } 
    
    
    
    /**
     * Keeps only keys whose algorithm equals 29699, the one value isAlgorithmSupported accepts.
     * The check calls a method on value, so a null value throws from getAlgorithm instead of
     * clearing the key.
     */
    public  void  setKeyMaterial( TElCustomCryptoKey value)
    { 
        if (value.getAlgorithm() != 29699)
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FKeyMaterial = value;
    } 
    
    
    
    /**
     * Makes the signature once and reuses it. The first call hashes or copies the input, signs it,
     * encodes r and s, writes them out and sets FFinished; later calls go straight to copying
     * FOutput. When FOutputIsStream is false, a caller can pass an empty hash[0] to learn the size
     * in hsize[0], then call again with room for that many bytes.
     */
    public  void  signFinal( byte[][] hash, int hbuffer, int[] hsize )
    { 
        byte[] x = new byte[0];
        TLInt dgst = null; 
        TLInt xInt = null; 
        TLInt rInt = null; 
        TLInt sInt = null; 
        TLInt pInt = null; 
        TLInt gInt = null; 
        byte[] r = new byte[0]; byte[] s = new byte[0]; byte[] a = new byte[0]; 
        byte[] p = new byte[0]; byte[] g = new byte[0]; byte[] xPriv = new byte[0]; 
        int rlen = 0;
        TLInt[] intRef;
        try 
        {
            if (!FFinished)
            {
                // If FInputIsHash is false the digest comes from the running hash function, which
                // is then freed; otherwise the spooled bytes are copied and used as the digest
                // unchanged.
                if (!FInputIsHash)
                {
                    x = FHashFunction.finish();
                    Object[] functionRef = {FHashFunction};
                    SBUtils.freeAndNil( functionRef );
                    FHashFunction = (TElBuiltInHashFunction)functionRef[0];
                }  
                else 
                {
                    x = (byte[])system.fpc_setlength_dynarr_generic( x, new byte[(FSpool !=null) ? FSpool.length : 0], false, true);
                    SBUtils.sbMove( FSpool, 0, x, 0, ((x!=null) ? x.length : 0) );
                } 
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); pInt = intRef[0];
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); gInt = intRef[0];
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); xInt = intRef[0];
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); rInt = intRef[0];
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); sInt = intRef[0];
                intRef = new TLInt[1]; SBMath.lCreate( intRef ); dgst = intRef[0];
                try 
                {
                    // In the token branch only the private value x and the digest are loaded, and
                    // p and g are never read; endElgamalSigning fills rInt and sInt from the
                    // token.
                    if (getKeyMaterial() instanceof TElBuiltInElgamalCryptoKey &&
                        (((TElBuiltInElgamalCryptoKey)getKeyMaterial()).FToken != null))
                    {
                        xPriv =  getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
                        intRef = new TLInt[]{xInt}; SBUtils.pointerToLInt( intRef, xPriv ); xInt = intRef[0];
                        intRef = new TLInt[]{dgst}; SBUtils.pointerToLInt( intRef, x, 0, ((x!=null) ? x.length : 0) ); dgst = intRef[0];
                        try 
                        {
                            SBPKIAsync.getGlobalAsyncCalculator().endElgamalSigning( 
                                    ((TElBuiltInElgamalCryptoKey)getKeyMaterial()).FToken,                         
                                    xInt, dgst, rInt, sInt
                            );  
                        } 
                        finally 
                        {
                            // Runs even when endElgamalSigning throws, so a token marked
                            // FReleaseToken is released on every path out of this branch.
                            TElBuiltInElgamalCryptoKey elgamalKey = (TElBuiltInElgamalCryptoKey)getKeyMaterial();
                            if (elgamalKey.FReleaseToken)
                            {
                                Object[] tokenRef = {elgamalKey.FToken};
                                SBUtils.freeAndNil( tokenRef );
                                elgamalKey.FToken = (TElPublicKeyComputationToken)tokenRef[0];
                            }
                        } 
                    }   
                    else 
                    {   
                        p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
                        xPriv =  getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
                        g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
                        
                        intRef = new TLInt[]{dgst}; SBUtils.pointerToLInt( intRef, x ); dgst = intRef[0];
                        
                        intRef = new TLInt[]{pInt}; SBUtils.pointerToLInt( intRef, p ); pInt = intRef[0];
                        intRef = new TLInt[]{gInt}; SBUtils.pointerToLInt( intRef, g ); gInt = intRef[0];
                        intRef = new TLInt[]{xInt}; SBUtils.pointerToLInt( intRef, xPriv ); xInt = intRef[0];

                        SBElgamal.sign( dgst, pInt, gInt, xInt, rInt, sInt ); 
                    }
                    // r and s are sized at four bytes for each unit of Length, as the encryption
                    // results are, before they are encoded into one block.
                    r = (byte[])system.fpc_setlength_dynarr_generic( r, new byte[rInt.Length << 2], false, true);
                    s = (byte[])system.fpc_setlength_dynarr_generic( s, new byte[sInt.Length << 2], false, true);
                    byte[][] rRef = {r};
                    SBUtils.lIntToPointer( rInt, rRef );
                    r = rRef[0];
                    byte[][] sRef = {s};
                    SBUtils.lIntToPointer( sInt, sRef );
                    s = sRef[0];
                    // first call only obtains the encoded size
                    byte[][] aRef = {a};
                    int[] rlenRef = {0};
                    SBElgamal.encodeResult( r, s, aRef, rlenRef );
                    a = aRef[0];
                    rlen = rlenRef[0];
                    a = (byte[])system.fpc_setlength_dynarr_generic( a, new byte[rlen], false, true);
                    aRef = new byte[][]{a};
                    rlenRef = new int[]{rlen};
                    SBElgamal.encodeResult( r, s, aRef, rlenRef );
                    a = aRef[0];
                    writeToOutput( a, 0, rlenRef[0] );
                } 
                finally 
                {
                    SBMath.lDestroy( new TLInt[]{pInt} );
                    SBMath.lDestroy( new TLInt[]{gInt} );
                    SBMath.lDestroy( new TLInt[]{xInt} );
                    SBMath.lDestroy( new TLInt[]{rInt} );
                    SBMath.lDestroy( new TLInt[]{sInt} );
                    SBMath.lDestroy( new TLInt[]{dgst} );
                } 
                // Set only after writeToOutput returns, which is what lets later calls reuse
                // FOutput instead of signing again.
                FFinished = true;
            } 
            if (!FOutputIsStream)
            {
                // A non-empty hash[0] means the caller wants the bytes. With a 130-byte FOutput
                // and hsize[0] of 128, the call throws 88080; with hsize[0] of 130 or more, 130
                // bytes are copied into hash[0] at hbuffer and hsize[0] becomes 130. The caller
                // must make sure hash[0] has hsize[0] bytes free from hbuffer onward.
                if (((hash[0]!=null) ? hash[0].length : 0) != 0)
                {
                    if (((FOutput!=null) ? FOutput.length : 0) > hsize[0])
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    hsize[0] = ((FOutput!=null) ? FOutput.length : 0);
                    SBUtils.sbMove( FOutput, 0, hash[0], hbuffer, ((FOutput!=null) ? FOutput.length : 0) );
                }   
                else 
                hsize[0] = ((FOutput!=null) ? FOutput.length : 0);
            } 
        } 
        finally 
        {
            SBUtils.releaseArray( new byte[][]{x} );
            SBUtils.releaseArray( new byte[][]{r} );
            SBUtils.releaseArray( new byte[][]{s} );
            SBUtils.releaseArray( new byte[][]{a} );
            SBUtils.releaseArray( new byte[][]{p} );
            SBUtils.releaseArray( new byte[][]{g} );
            SBUtils.releaseArray( new byte[][]{xPriv} );
        } 
    } 
    
    
    
    /**
     * Starts a signing run with an empty spool. When FInputIsHash is false a new hash function for
     * the current FHashAlgorithm is created, so setHashAlgorithm must be called before this.
     */
    public  void  signInit( boolean forMsg )
    { 

        // Signing needs secret key material. The private value is read later, in signFinal.
        if ((FKeyMaterial == null) || 
            (!FKeyMaterial.getIsSecret()))
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

        FSpool = new byte[0];

        if (!FInputIsHash)
            FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, 
                                                null, null);
    } 
    
    
    
    /**
     * Sends data to the hash function or, when the data is already a hash, to the end of FSpool.
     * FInputIsHash decides which path is taken, so it must not change between signInit and
     * signFinal.
     */
    public  void  signUpdate( byte[] hash, int offset, int size )
    { 
        int l = 0;
        if (!FInputIsHash)
            FHashFunction.update(hash, offset, size);
        else 
        {
            l = ((FSpool != null) ? FSpool.length : 0);
            FSpool = (byte[])system.fpc_setlength_dynarr_generic( FSpool, new byte[l+ size], false, true);
            SBUtils.sbMove( hash, offset, FSpool, l, size );
        } 
    } 
    
    
    
    /**
     * Returns 0 when FSignature matches the digest of the input under p, g and y, and 1 otherwise.
     * A signature that cannot be decoded also gives 1 instead of an exception, unlike
     * decryptFinal. There is no FFinished guard and no token branch here.
     */
    public  int  verifyFinal()
    { 
        byte[] x = new byte[0]; 
        int alen = 0; int blen = 0;
        byte[] r = new byte[0]; byte[] s = new byte[0]; byte[] p = new byte[0]; byte[] g = new byte[0]; byte[] y = new byte[0];
        int result = 0;
        boolean decoded = false;
        TLInt dgst = null; TLInt yInt = null; TLInt pInt = null; TLInt gInt = null; TLInt rInt = null; TLInt sInt = null;
        TLInt[] intRef;
        byte[][] rRef; byte[][] sRef; int[] alenRef; int[] blenRef;
        try 
        {
            if (!FInputIsHash)
            {
                x = FHashFunction.finish();
                Object[] functionRef = {FHashFunction};
                SBUtils.freeAndNil( functionRef );
                FHashFunction = (TElBuiltInHashFunction)functionRef[0];
            }  
            else 
            {
                x = (byte[])system.fpc_setlength_dynarr_generic( x, new byte[(FSpool !=null) ? FSpool.length : 0], false, true);
                // The copy length comes from FSpool itself, matching the buffer just sized from
                // it.
                SBUtils.sbMove( FSpool, 0, x, 0, ((FSpool!=null) ? FSpool.length : 0) );
            } 
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); dgst = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); pInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); gInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); yInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); rInt = intRef[0];
            intRef = new TLInt[1]; SBMath.lCreate( intRef ); sInt = intRef[0];
            try 
            {
                p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.emptyArray());
                g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.emptyArray());
                y = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.emptyArray());
                intRef = new TLInt[]{pInt}; SBUtils.pointerToLInt( intRef, p ); pInt = intRef[0];
                intRef = new TLInt[]{gInt}; SBUtils.pointerToLInt( intRef, g ); gInt = intRef[0];
                intRef = new TLInt[]{yInt}; SBUtils.pointerToLInt( intRef, y ); yInt = intRef[0];
                // first call only obtains the sizes of both parts
                rRef = new byte[][]{r}; alenRef = new int[]{0};
                sRef = new byte[][]{s}; blenRef = new int[]{0};
                SBElgamal.decodeResult( FSignature, rRef, alenRef, 
                    sRef, blenRef );
                r = rRef[0]; alen = alenRef[0];
                s = sRef[0]; blen = blenRef[0];
                // As in decryptFinal, r and s are sized from the lengths the first call reported
                // and then filled by the second call.
                r = (byte[])system.fpc_setlength_dynarr_generic( r, new byte[alen], false, true);
                s = (byte[])system.fpc_setlength_dynarr_generic( s, new byte[blen], false, true);
                rRef = new byte[][]{r}; alenRef = new int[]{alen};
                sRef = new byte[][]{s}; blenRef = new int[]{blen};
                decoded = SBElgamal.decodeResult( FSignature, rRef, alenRef, 
                    sRef, blenRef );
                r = rRef[0]; alen = alenRef[0];
                s = sRef[0]; blen = blenRef[0];
                // decoded holds only the second call's result; the first call's return value is
                // not used.
                if (!decoded)
                    result = 1;
                else 
                {
                    // Only alen and blen bytes of r and s are converted, while the whole digest x
                    // is used.
                    intRef = new TLInt[]{rInt}; SBUtils.pointerToLInt( intRef, r, alen ); rInt = intRef[0];
                    intRef = new TLInt[]{sInt}; SBUtils.pointerToLInt( intRef, s, blen ); sInt = intRef[0];
                    intRef = new TLInt[]{dgst}; SBUtils.pointerToLInt( intRef, x ); dgst = intRef[0];
                    if (SBElgamal.verify( dgst, pInt, gInt, yInt, rInt, sInt ))
                        result = 0;
                    else 
                        result = 1;
                }
            } 
            finally 
            {
                SBMath.lDestroy( new TLInt[]{dgst} );
                SBMath.lDestroy( new TLInt[]{pInt} );
                SBMath.lDestroy( new TLInt[]{gInt} );
                SBMath.lDestroy( new TLInt[]{yInt} );
                SBMath.lDestroy( new TLInt[]{rInt} );
                SBMath.lDestroy( new TLInt[]{sInt} );
            } 
        } 
        finally 
        {
            SBUtils.releaseArray( new byte[][]{r} );
            SBUtils.releaseArray( new byte[][]{s} );
            SBUtils.releaseArray( new byte[][]{x} );
            SBUtils.releaseArray( new byte[][]{p} );
            SBUtils.releaseArray( new byte[][]{g} );
            SBUtils.releaseArray( new byte[][]{y} );
        } 
        return result;
    } 
    
    
    
    /**
     * Checks for public key material, then copies ssize bytes of the signature from soffset into
     * FSignature, so later changes to the caller's array do not affect verification. Both checks
     * raise the same error, 88070.
     */
    public  void  verifyInit( boolean msg, byte[] signature, int soffset, 
        int ssize )
    { 
    	if (FKeyMaterial == null)
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        if (!FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        FSpool = new byte[0];
        FSignature = (byte[])system.fpc_setlength_dynarr_generic( FSignature, new byte[ssize], false, true);
        SBUtils.sbMove( signature, soffset, FSignature, 0, ssize );
        if (!FInputIsHash)
            FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, 
                                                null, null);
    } 
    
    
    
    /**
     * Routes data the same way signUpdate does: to the hash function when FInputIsHash is false,
     * otherwise onto the end of FSpool.
     */
    public  void  verifyUpdate( byte[] hash, int offset, int size )
    { 
        int l = 0;
        if (!FInputIsHash)
            FHashFunction.update(hash, offset, size);
        else 
        {
            l = ((FSpool != null) ? FSpool.length : 0);
            FSpool = (byte[])system.fpc_setlength_dynarr_generic( FSpool, new byte[l+ size], false, true);
            SBUtils.sbMove( hash, offset, FSpool, l, size );
        } 
    } 
    
    
    
    /**
     * Passes straight to the base class; every final method in this class sends its result through
     * this call.
     */
    public  void  writeToOutput( byte[] data, int offset, int size )
    { 
        super.writeToOutput( data, offset, size );
    } 
    
    /**
     * Throws 88081 with the algorithm number when isAlgorithmSupported rejects it; otherwise sets
     * the default hash algorithm, as the other constructors do.
     */
    public  TElBuiltInElgamalPublicKeyCrypto(int algorithm)
    { 
        
        if (!TElBuiltInElgamalPublicKeyCrypto.isAlgorithmSupported(this.getClass(), algorithm))
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
        FHashAlgorithm = 28929;
    } 

    /**
     * Passes self on to the base class version. The variant with the longer name accepts exactly
     * the value 29699.
     */
    public static boolean isAlgorithmSupported(Class self,int algorithm)
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(self, algorithm);
	}

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self,int algorithm)
	{
		return algorithm == 29699;
	}

    /**
     * Builds a callable from self, the name create__fpcvirtualclassmethod__ and a parameter list
     * holding only Class, copies it into method and invokes it. The variant found on the class
     * passed in decides what gets built.
     */
    public static TElBuiltInElgamalPublicKeyCrypto create(Class self)
	{
		__fpc_virtualclassmethod_pv_t738 method = new __fpc_virtualclassmethod_pv_t738();
		new __fpc_virtualclassmethod_pv_t738(self, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

    /**
     * Uses the no-argument constructor, which performs no algorithm check.
     */
    public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class self)
	{
		return new TElBuiltInElgamalPublicKeyCrypto();
	}

    /**
     * Works like the no-argument create, but the parameter list also includes int, so the
     * algorithm is passed on and the checking constructor runs.
     */
    public static TElBuiltInElgamalPublicKeyCrypto create(Class self,int algorithm)
	{
		__fpc_virtualclassmethod_pv_t728 method = new __fpc_virtualclassmethod_pv_t728();
		new __fpc_virtualclassmethod_pv_t728(self, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, Integer.TYPE}).fpcDeepCopy(method);
		return method.invoke(algorithm);
	}

    public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class self,int algorithm)
	{
		return new TElBuiltInElgamalPublicKeyCrypto(algorithm);
	}

    public static boolean isAlgorithmSupported(Class self,byte[] oid) throws ClassNotFoundException
	{
		return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(self, oid);
	}

    /**
     * Returns false for every oid.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self,byte[] oid)
	{
		return false;
	}

    public static TElBuiltInElgamalPublicKeyCrypto create(Class self,byte[] oid) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t718 method = new __fpc_virtualclassmethod_pv_t718();
		// Class.forName("[B") is the class of byte[], which is why this overload declares
		// ClassNotFoundException.
		new __fpc_virtualclassmethod_pv_t718(self, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, Class.forName("[B")}).fpcDeepCopy(method);
		return method.invoke(oid);
	}

    /**
     * Uses the oid constructor, which throws 88081 when isAlgorithmSupported rejects the oid.
     */
    public static TElBuiltInElgamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class self,byte[] oid) throws ClassNotFoundException
	{
		return new TElBuiltInElgamalPublicKeyCrypto(oid);
	}

    public static String getName(Class self)
	{
		return TElBuiltInPublicKeyCrypto.getName(self);
	}

    /**
     * The fixed name this class reports; getName above passes self to the base class.
     */
    public static String getName__fpcvirtualclassmethod__(Class self)
	{
		return "Elgamal";
	}
    public static String getDescription(Class self)
	{
		return TElBuiltInPublicKeyCrypto.getDescription(self);
	}

    public static String getDescription__fpcvirtualclassmethod__(Class self)
	{
		return "Implements Elgamal encryption and signing functions";
	}
    /**
     * Creates an instance without any algorithm check, with only the default hash algorithm set.
     */
    public TElBuiltInElgamalPublicKeyCrypto()
	{
		FHashAlgorithm = 28929;
	}


    /**
     * Called from the static initializer; its body is empty, so loading the class does nothing
     * more.
     */
    public static  void  fpc_init_typed_consts_helper()
    {
    }

/**
 * Typed wrapper whose invoke packs the oid into an argument array, calls the bound method through
 * invokeObjectFunc and casts the result.
 */
public final static class  __fpc_virtualclassmethod_pv_t718 extends FpcBaseProcVarType
    {
    	public final TElBuiltInElgamalPublicKeyCrypto invoke(byte[] oid)
    	{
    		return ((TElBuiltInElgamalPublicKeyCrypto)invokeObjectFunc(new Object[]{oid}));
    	}

    	public __fpc_virtualclassmethod_pv_t718(Object aobj, String aname, java.lang.Class[] params)
    	{
    		super(aobj, aname, params);
    	}

    	public __fpc_virtualclassmethod_pv_t718(TMethod amethod)
    	{
    		super(amethod);
    	}

    	public __fpc_virtualclassmethod_pv_t718()
    	{
    	}
    }

    /**
     * Same wrapper pattern for a single int argument, which is boxed into the argument array.
     */
    public final static class  __fpc_virtualclassmethod_pv_t728 extends FpcBaseProcVarType
    {
    	public final TElBuiltInElgamalPublicKeyCrypto invoke(int algorithm)
    	{
    		return ((TElBuiltInElgamalPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm}));
    	}

    	public __fpc_virtualclassmethod_pv_t728(Object aobj, String aname, java.lang.Class[] params)
    	{
    		super(aobj, aname, params);
    	}

    	public __fpc_virtualclassmethod_pv_t728(TMethod amethod)
    	{
    		super(amethod);
    	}

    	public __fpc_virtualclassmethod_pv_t728()
    	{
    	}
    }

/**
 * Same wrapper pattern with an empty argument array, used by the no-argument create.
 */
public final static class  __fpc_virtualclassmethod_pv_t738 extends FpcBaseProcVarType
    {
    	public final TElBuiltInElgamalPublicKeyCrypto invoke()
    	{
    		return ((TElBuiltInElgamalPublicKeyCrypto)invokeObjectFunc(new Object[]{}));
    	}

    	public __fpc_virtualclassmethod_pv_t738(Object aobj, String aname, java.lang.Class[] params)
    	{
    		super(aobj, aname, params);
    	}

    	public __fpc_virtualclassmethod_pv_t738(TMethod amethod)
    	{
    		super(amethod);
    	}

    	public __fpc_virtualclassmethod_pv_t738()
    	{
    	}
    }
}
