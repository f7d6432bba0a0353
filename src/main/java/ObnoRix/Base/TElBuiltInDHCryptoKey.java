/*
 * Holds a Diffie-Hellman key for the built-in crypto provider as byte arrays (prime P, generator
 * G, private X, public Y, peer Y) plus two flags that say whether a public part and a secret part
 * are present. generate fills all four main arrays, using either the library's own big-integer
 * code or the Java platform's "DH" KeyPairGenerator, chosen from the provider's options. The
 * import and export methods move P, G and Y or X through a DER structure SEQUENCE { INTEGER 0,
 * SEQUENCE { P, G }, Y-or-X }, and X can also move as raw bytes. setKeyProp writes single fields,
 * and generate reads FPreserveGroupParams to decide whether an existing P and G are kept, so that
 * flag must be set before generate is called.
 */
package ObnoRix.Base;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInDHCryptoKey extends TElBuiltInCryptoKey 
{

    /**
     * Group prime as unsigned bytes; getBits derives the key size from its length alone.
     */
    byte []FP;
    byte []FG;
    /**
     * Public value; generate computes it as G^X mod P.
     */
    byte []FY;
    byte []FX;
    /**
     * Value stored under the DH_PEER_Y property; setKeyProp counts it toward both the public and
     * the secret flag.
     */
    byte []FPeerY;
    boolean FPublicKey;
    boolean FSecretKey;
    /**
     * When true, generate keeps a non-empty P and G and only draws a new X and Y.
     */
    boolean FPreserveGroupParams;

    public void Destroy() 
    {
        super.Destroy();
    }

    public void clearPublic() 
    {
        // reset clears every array and both flags, group parameters and the preserve flag
        // included, not just the public part.
        reset();
    }

    public void clearSecret() 
    {
        FX = SBUtils.emptyArray();
        FSecretKey = false;
    }


    /**
     * Builds a fresh key on the same provider and copies each array through SBUtils.cloneArray,
     * along with all three flags.
     */
    public TElCustomCryptoKey clone(TElCPParameters useParams)
    {
        TElBuiltInDHCryptoKey Result = new TElBuiltInDHCryptoKey(FCryptoProvider);

        Result.FP = SBUtils.cloneArray(FP);
        Result.FG = SBUtils.cloneArray(FG);
        Result.FX = SBUtils.cloneArray(FX);
        Result.FY = SBUtils.cloneArray(FY);
        Result.FPeerY = SBUtils.cloneArray(FPeerY);
        Result.FPublicKey = FPublicKey;
        Result.FSecretKey = FSecretKey;
        Result.FPreserveGroupParams = FPreserveGroupParams;

        return Result;
    }

    public TElCustomCryptoKey clonePublic(TElCPParameters useParams)
    {
        TElBuiltInDHCryptoKey Result;
        Result = (TElBuiltInDHCryptoKey) clone(useParams);
        // Only X and the secret flag are dropped; P, G, Y, peer Y and FPublicKey carry over from
        // the full clone.
        Result.FX = SBUtils.emptyArray();
        Result.FSecretKey = false;

        return Result;
    }


    /**
     * Two-call size protocol: with Size[0] == 0 only an estimate is stored, otherwise the DER
     * encoding is built and saveToBuffer writes it through Buffer and Size.
     */
    public void exportPublic(byte[][] Buffer, int StartIndex, int[] Size, TElCPParameters useParams)
    {
        // The estimate is the three array lengths plus 48 for tags and length octets; e.g. P of
        // 128 bytes, G of 1 and Y of 128 gives 305.
        if (Size[0] == 0)
            Size[0] = ((int)((FP != null) ? FP.length : 0) + (int)((FG != null) ? FG.length : 0)) + (int)((FY != null) ? FY.length : 0) + 48;
        else
        {
            TElASN1ConstrainedTag AsnTag = new TElASN1ConstrainedTag();
            try
            {
                // 0x30 is the ASN.1 SEQUENCE tag and 0x02 the INTEGER tag used for each number
                // below.
                AsnTag.setTagId((byte) (0x30));

                TElASN1SimpleTag intTag = (TElASN1SimpleTag) AsnTag.getField(AsnTag.addField(false));
                // Leading INTEGER 0; importPublic rejects any other value in this position.
                intTag.setContent(SBUtils.getByteArrayFromByte((byte) (0)));
                intTag.setTagId((byte) (0x02));

                // addField(true) adds a constructed child, which holds the P and G pair.
                TElASN1ConstrainedTag ASNTag = (TElASN1ConstrainedTag) AsnTag.getField(AsnTag.addField(true));
                ASNTag.setTagId((byte) (0x30));

                intTag = (TElASN1SimpleTag) ASNTag.getField(ASNTag.addField(false));
                intTag.setContent(FP);
                intTag.setTagId((byte) (0x02));

                intTag = (TElASN1SimpleTag) ASNTag.getField(ASNTag.addField(false));
                intTag.setContent(FG);
                intTag.setTagId((byte) (0x02));

                // Y is added to the outer sequence, not the inner one, so it becomes the third
                // outer element that importPublic reads.
                intTag = (TElASN1SimpleTag) AsnTag.getField(AsnTag.addField(false));
                intTag.setContent(FY);
                intTag.setTagId((byte) (0x02));

                AsnTag.saveToBuffer(Buffer, Size);
            }
            finally
            {
                Object[] tagRef = {AsnTag};
                // The tag is freed in finally so it is released even when encoding throws.
                SBUtils.freeAndNil(tagRef);
            }
        }
    }

    public void exportSecret(byte[][] Buffer, int StartIndex, int[] Size, TElCPParameters useParams)
    {
        // SB_KEYPROP_STD_FORMAT, read from useParams with default false, selects the DER layout;
        // otherwise X is exported as raw bytes.
        if (SBCryptoProvUtils.getBoolParameter(useParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))
        {
            // Same estimate as exportPublic with X in place of Y.
            if (Size[0] == 0)
                Size[0] = ((int)((FP != null) ? FP.length : 0) + (int)((FG != null) ? FG.length : 0)) + (int)((FX != null) ? FX.length : 0) + 48;
            else
            {
                TElASN1ConstrainedTag AsnTag = new TElASN1ConstrainedTag();
                try
                {
                    AsnTag.setTagId((byte) (0x30));

                    TElASN1SimpleTag intTag = (TElASN1SimpleTag) AsnTag.getField(AsnTag.addField(false));
                    intTag.setContent(SBUtils.getByteArrayFromByte((byte) (0)));
                    intTag.setTagId((byte) (0x02));

                    TElASN1ConstrainedTag ASNTag = (TElASN1ConstrainedTag) AsnTag.getField(AsnTag.addField(true));
                    ASNTag.setTagId((byte) (0x30));

                    intTag = (TElASN1SimpleTag) ASNTag.getField(ASNTag.addField(false));
                    intTag.setContent(FP);
                    intTag.setTagId((byte) (0x02));

                    intTag = (TElASN1SimpleTag) ASNTag.getField(ASNTag.addField(false));
                    intTag.setContent(FG);
                    intTag.setTagId((byte) (0x02));

                    intTag = (TElASN1SimpleTag) AsnTag.getField(AsnTag.addField(false));
                    intTag.setContent(FX);
                    intTag.setTagId((byte) (0x02));

                    AsnTag.saveToBuffer(Buffer, Size);
                }
                finally
                {
                    Object[] tagRef = {AsnTag};
                    SBUtils.freeAndNil(tagRef);
                }
            }
        }
        else
        {
            if (Size[0] == 0)
            {
                // Size query for the raw form: just the length of X.
                Size[0] = (FX != null) ? FX.length : 0;
            }
            else if (((FX != null) ? FX.length : 0) > Size[0])
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            else
            {
                // Size[0] is overwritten with the bytes actually written; e.g. X of 32 bytes into
                // Size 64 copies 32 bytes to Buffer[0] at StartIndex and reports 32, while Size 16
                // throws above.
                Size[0] = (FX != null) ? FX.length : 0;
                SBUtils.sbMove(FX, 0, Buffer[0], StartIndex, Size[0]);
            }
        }
    }

    /**
     * Parses the layout written by exportPublic and, only after every check passes, replaces P, G
     * and Y and sets the public flag.
     */
    public void importPublic(byte[] Buffer, int StartIndex, int Size, TElCPParameters useParams)
    {

        TElASN1ConstrainedTag AsnTag = new TElASN1ConstrainedTag();
        try
        {
            boolean bSuccess;

            bSuccess = AsnTag.loadFromBuffer(Buffer, StartIndex, Size);
            // Requires exactly one top-level element, a SEQUENCE whose first three children are an
            // INTEGER, a SEQUENCE and an INTEGER; a failed parse and a wrong shape raise the same
            // error.
            if (!bSuccess ||
                (AsnTag.getCount() != 1) || !AsnTag.getField(0).checkType((byte) (0x30), true) ||
                !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(0).checkType((byte) (0x02), false) ||
                !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(1).checkType((byte) (0x30), true) ||
                !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(2).checkType((byte) (0x02), false))
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

            // The leading INTEGER must read as zero.
            if (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(0)) != 0)
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

            TElASN1ConstrainedTag ASNTag = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(1);
            // The inner sequence must hold exactly two INTEGERs, taken as P and then G.
            if ((ASNTag.getCount() != 2) || !ASNTag.getField(0).checkType((byte) (0x02), false) ||
                !ASNTag.getField(1).checkType((byte) (0x02), false))
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

            FP = ((TElASN1SimpleTag)ASNTag.getField(0)).getContent();
            FG = ((TElASN1SimpleTag)ASNTag.getField(1)).getContent();
            FY = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(2)).getContent();
            FPublicKey = true;
        }
        finally
        {
            Object[] tagRef = {AsnTag};
            SBUtils.freeAndNil(tagRef);
        }
    }

    public void importSecret(byte[] Buffer, int StartIndex, int SecretKeySize, TElCPParameters useParams)
    {
        // With the std-format flag, expects the DER layout that exportSecret writes, with X as the
        // third element; without it, the input is taken as raw X.
        if (SBCryptoProvUtils.getBoolParameter(useParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))
        {
            TElASN1ConstrainedTag AsnTag = new TElASN1ConstrainedTag();
            try
            {
                boolean bSuccess;

                bSuccess = AsnTag.loadFromBuffer(Buffer, StartIndex, SecretKeySize);
                if (!bSuccess ||
                    (AsnTag.getCount() != 1) || !AsnTag.getField(0).checkType((byte) (0x30), true) ||
                    !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(0).checkType((byte) (0x02), false) ||
                    !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(1).checkType((byte) (0x30), true) ||
                    !((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(2).checkType((byte) (0x02), false))
                        throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

                if (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(0)) != 0)
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

                TElASN1ConstrainedTag ASNTag = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(1);
                if ((ASNTag.getCount() != 2) || !ASNTag.getField(0).checkType((byte) (0x02), false) ||
                    !ASNTag.getField(1).checkType((byte) (0x02), false))
                        throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");

                FP = ((TElASN1SimpleTag)ASNTag.getField(0)).getContent();
                FG = ((TElASN1SimpleTag)ASNTag.getField(1)).getContent();
                FX = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)AsnTag.getField(0)).getField(2)).getContent();
                // Only the secret flag is set here; the public flag keeps its previous value.
                FSecretKey = true;
            }
            finally
            {
                Object[] tagRef = {AsnTag};
                SBUtils.freeAndNil(tagRef);
            }
        }
        else
        {
            // FX is sized from a SecretKeySize-byte array, and that many bytes are copied from
            // StartIndex, so the caller's Size must cover the whole raw value.
            FX = (byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[SecretKeySize], false, true);
            SBUtils.sbMove(Buffer, StartIndex, FX, 0, (FX != null) ? FX.length : 0);
            FSecretKey = true;
        }
    }

    /**
     * Reports whether two keys share a group: same algorithm, and P and G equal in length and
     * content; Y and X are not compared.
     */
    public boolean matches(TElCustomCryptoKey aKey, TElCPParameters useParams)
    {
        boolean Result;

        Result = false;
        // Keys of another algorithm are never a match, so no property is read from them.
        if ((aKey.getAlgorithm() == getAlgorithm()))
        {
            byte []aBuf;

            aBuf = null;
            try
            {
                aBuf = (byte [])aKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), null);
                // Lengths are compared first so compareMem only runs over equal-length arrays; a
                // null on either side counts as length 0.
                Result = ((aBuf != null) ? aBuf.length : 0) == ((FP != null) ? FP.length : 0) && SBUtils.compareMem(FP, 0, aBuf, 0, (FP != null) ? FP.length : 0);
                aBuf = (byte [])aKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), null);
                Result = Result && ((aBuf != null) ? aBuf.length : 0) == ((FG != null) ? FG.length : 0) && SBUtils.compareMem(FG, 0, aBuf, 0, (FG != null) ? FG.length : 0);
            }
            finally
            {
                byte[][] bufRef = {aBuf};
                SBUtils.releaseArray(bufRef);
            }
        }

        return Result;
    }


    /**
    * Compares two keys by algorithm, P, G and Y.
    *
    * @param aKey          A key to compare with.
    * @return Returns true if the keys match.
    */
    public boolean equals(TElCustomCryptoKey aKey, boolean publicOnly, TElCPParameters useParams)
    {
        boolean Result;

        Result = false;
        if ((aKey.getAlgorithm() == getAlgorithm()))
        {
            byte []aBuf;

            aBuf = null;
            try
            {
                aBuf = (byte [])aKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), null);
                // Same P and G test as matches, then Y is checked the same way, each step combined
                // with && onto the previous result.
                Result = ((aBuf != null) ? aBuf.length : 0) == ((FP != null) ? FP.length : 0) && SBUtils.compareMem(FP, 0, aBuf, 0, (FP != null) ? FP.length : 0);
                aBuf = (byte [])aKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), null);
                Result = Result && ((aBuf != null) ? aBuf.length : 0) == ((FG != null) ? FG.length : 0) && SBUtils.compareMem(FG, 0, aBuf, 0, (FG != null) ? FG.length : 0);
                aBuf = (byte [])aKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_Y), null);
                Result = Result && ((aBuf != null) ? aBuf.length : 0) == ((FY != null) ? FY.length : 0) && SBUtils.compareMem(FY, 0, aBuf, 0, (FY != null) ? FY.length : 0);
            }
            finally
            {
                byte[][] bufRef = {aBuf};
                SBUtils.releaseArray(bufRef);
            }
        }

        return Result;
    }

 
    /**
     * Builds a new key pair; on success both flags end true, and with FPreserveGroupParams set and
     * P and G non-empty only X and Y change.
     */
    public void generate(int bitsCount, TElCPParameters useParams, TSBProgressFunc progressFunc, TObject progressObj)
    {
        MiscUtils2.resetProgress(progressFunc);
        // Applies only when a provider exists and its MaxPublicKeySize is positive; e.g. a limit
        // of 2048 with bitsCount 4096 throws before any state is touched.
        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < bitsCount))
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        
        // reset also clears P, G and the preserve flag; resetPartial leaves P and G in place for
        // reuse below.
        if (!FPreserveGroupParams)
            reset();
        else
            resetPartial();

        // The built-in path runs when the provider is not a TElBuiltInCryptoProvider or platform
        // key generation is off; because externalGenerationSupported returns true here, the third
        // clause is always false.
        if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider) || (!((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getUsePlatformKeyGeneration()) || (!externalGenerationSupported() && ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getRollbackToBuiltInKeyGeneration()))
        {
            TLInt[] pRef = new TLInt[1];
            SBMath.lCreate(pRef);
            TLInt tliP = pRef[0];
            TLInt[] gRef = new TLInt[1];
            SBMath.lCreate(gRef);
            TLInt tliG = gRef[0];
            TLInt[] xRef = new TLInt[1];
            SBMath.lCreate(xRef);
            TLInt tliX = xRef[0];
            TLInt[] yRef = new TLInt[1];
            SBMath.lCreate(yRef);
            TLInt tliY = yRef[0];
            try
            {
                // Stored P and G are reused only if the preserve flag is set and both are
                // non-empty; otherwise a fresh group is made.
                if ((FPreserveGroupParams && ((FP != null) ? FP.length : 0) != 0 && ((FG != null) ? FG.length : 0) != 0))
                {
                    SBUtils.pointerToLInt(pRef, FP, FP.length);
                    tliP = pRef[0];
                    SBUtils.pointerToLInt(gRef, FG, FG.length);
                    tliG = gRef[0];
                }
                else
                {
                    // bitsCount >>> 5 is the size in 32-bit words, matching the Length << 2 byte
                    // conversion below; e.g. 1024 bits gives 32 words, later 128 bytes.
                    SBMath.lGenPrime(tliP, bitsCount >>> 5, false, new TSBMathProgressFunc(), null, false);
                    // The fresh group always uses generator 2.
                    SBMath.lInit(gRef, "2");
                    tliG = gRef[0];
                }

                // Without a built-in provider X gets bitsCount >>> 5; with one, UseShortenedDHKeys
                // false passes bitsCount >>> 4 (64 for 1024 bits) and true passes bitsCount >>> 5
                // (32).
                if ((FCryptoProvider == null) || !(FCryptoProvider instanceof TElBuiltInCryptoProvider))
                    SBRandom.sbRndGenerateLInt(tliX, bitsCount >>> 5);
                else
                    if (!((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getUseShortenedDHKeys())
                        SBRandom.sbRndGenerateLInt(tliX, bitsCount >>> 4);
                    else
                        SBRandom.sbRndGenerateLInt(tliX, bitsCount >>> 5);

                // Y = G^X mod P, written into yRef, so tliY is reloaded from it on the next line.
                SBMath.lmModPower(tliG, tliX, tliP, yRef, new TSBMathProgressFunc(), null, false);
                tliY = yRef[0];

                // Each buffer starts at the word count times 4 bytes, the largest size
                // lIntToPointer can need.
                int gSize = tliG.Length << 2;
                FG = (byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[gSize], false, true);
                int xSize = tliX.Length << 2;
                FX = (byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[xSize], false, true);
                int pSize = tliP.Length << 2;
                FP = (byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[pSize], false, true);
                int ySize = tliY.Length << 2;
                FY = (byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[ySize], false, true);

                // lIntToPointer reports the number of bytes actually written
                byte[][] gBuf = {FG};
                int[] gLen = {gSize};
                SBUtils.lIntToPointer(tliG, gBuf, gLen);
                FG = gBuf[0];
                byte[][] xBuf = {FX};
                int[] xLen = {xSize};
                SBUtils.lIntToPointer(tliX, xBuf, xLen);
                FX = xBuf[0];
                byte[][] pBuf = {FP};
                int[] pLen = {pSize};
                SBUtils.lIntToPointer(tliP, pBuf, pLen);
                FP = pBuf[0];
                byte[][] yBuf = {FY};
                int[] yLen = {ySize};
                SBUtils.lIntToPointer(tliY, yBuf, yLen);
                FY = yBuf[0];
                // Each array is cut to the length lIntToPointer reported, so getBits and the
                // exports see only written bytes.
                FG = (byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[gLen[0]], false, true);
                FX = (byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[xLen[0]], false, true);
                FP = (byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[pLen[0]], false, true);
                FY = (byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[yLen[0]], false, true);
            }
            finally
            {
                // The four big integers are destroyed in finally whether generation succeeds or
                // throws.
                SBMath.lDestroy(new TLInt[]{tliP});
                SBMath.lDestroy(new TLInt[]{tliG});
                SBMath.lDestroy(new TLInt[]{tliX});
                SBMath.lDestroy(new TLInt[]{tliY});
            }
        }
        else
        {
            // One-element arrays act as out parameters; the fields change only after
            // externalGenerate returns.
            byte[][] pBuf = {FP};
            byte[][] gBuf = {FG};
            byte[][] yBuf = {FY};
            byte[][] xBuf = {FX};
            externalGenerate(bitsCount, pBuf, gBuf, yBuf, xBuf);
            FP = pBuf[0];
            FG = gBuf[0];
            FY = yBuf[0];
            FX = xBuf[0];
        }

        // Both flags are set only after either path finishes; if either throws they keep the false
        // left by reset or resetPartial.
        FPublicKey = true;
        FSecretKey = true;
    }

    public int getAlgorithm()
    {
        // Diffie-Hellman algorithm identifier
        return 29703;
    }

    public int getBits()
    {
        // Byte length of P times 8; e.g. a 128-byte P reports 1024 bits.
        return ((FP != null) ? FP.length : 0) << 3;
    }

    public boolean getIsExportable()
    {
        return true;
    }

    public boolean getIsPersistent()
    {
        return false;
    }

    public boolean getIsPublic()
    {
        return FPublicKey;
    }

    public boolean getIsSecret()
    {
        return FSecretKey;
    }

    public boolean getIsValid()
    {
        return true;
    }

    public TElCustomCryptoKeyContainer getKeyContainer()
    {
        return null;
    }

    public byte [] getKeyProp(byte []Name, byte []Value)
    {
          byte []Result;
          // Names are matched by content; any name not listed is passed on to the superclass.
          if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_P)))
           Result = SBUtils.cloneArray(FP);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_G)))
           Result = SBUtils.cloneArray(FG);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_X)))
           Result = SBUtils.cloneArray(FX);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_Y)))
           Result = SBUtils.cloneArray(FY);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PEER_Y)))
           Result = SBUtils.cloneArray(FPeerY);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS)))
           Result = SBCryptoProvUtils.getBufferFromBool(FPreserveGroupParams);
          else
           Result = super.getKeyProp(Name, Value);

          return Result;
    }

    public void setKeyProp(byte []Name, byte []Buffer)
    {
          // Names are matched as in getKeyProp, and for every name, own or superclass, the two
          // flags are recomputed below from the current arrays.
          if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_P)))
           FP = SBUtils.cloneArray(Buffer);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_G)))
           FG = SBUtils.cloneArray(Buffer);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_X)))
           FX = SBUtils.cloneArray(Buffer);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_Y)))
           FY = SBUtils.cloneArray(Buffer);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PEER_Y)))
           FPeerY = SBUtils.cloneArray(Buffer);
          else if (SBUtils.compareContent(Name, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS)))
           FPreserveGroupParams = SBCryptoProvUtils.getBoolFromBuffer(Buffer, false);
          else
           super.setKeyProp(Name, Buffer);
          // Public when P and G are non-empty and either Y or peer Y is non-empty; e.g. setting P,
          // then G, then Y leaves the flag false until the third call.
          if ((((FP != null) ? FP.length : 0) > 0) && (((FG != null) ? FG.length : 0) > 0) && (((FY != null) ? FY.length : 0) > 0 || ((FPeerY != null) ? FPeerY.length : 0) > 0))
           FPublicKey = true;
          else
           FPublicKey = false;
          // Secret requires the public condition plus a non-empty X or peer Y, so an X set before
          // P, G and Y leaves the flag false.
          if (FPublicKey && (((FX != null) ? FX.length : 0) > 0 || ((FPeerY != null) ? FPeerY.length : 0) > 0))
           FSecretKey = true;
          else
           FSecretKey = false;
    }

    /**
     * reset runs here so every array starts empty rather than null.
     */
    public  TElBuiltInDHCryptoKey(TElCustomCryptoProvider aProvider)
    {
        super(aProvider);
        reset();
    }

    /**
     * Callable wrapper that invokes a class method by name and casts its result to
     * TElBuiltInDHCryptoKey.
     */
    public static final class VirtualClassMethodPointer extends FpcBaseProcVarType
    {
        public VirtualClassMethodPointer(Object aobj, String atypename, Class<?>[] params)
        {
            super(aobj, atypename, params);
        }

        public final TElBuiltInDHCryptoKey invoke(TElCustomCryptoProvider sbRSA)
        {
            return (TElBuiltInDHCryptoKey) invokeObjectFunc(new Object[]{sbRSA});
        }

        public VirtualClassMethodPointer(TMethod m)
        {
            super(m);
        }

        public VirtualClassMethodPointer()
        {
            super();
        }

    }

    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElBuiltInDHCryptoKey create(Class cls, TElCustomCryptoProvider aProvider)
    {
        VirtualClassMethodPointer m;
        m = new VirtualClassMethodPointer();
        // The pointer looks up create__fpcvirtualclassmethod__ on cls, is deep-copied into m, and
        // m is invoked with the provider.
        new VirtualClassMethodPointer(cls, "create__fpcvirtualclassmethod__", new Class [] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(m);
        return m.invoke(aProvider);
    }

    /**
     * Target that create invokes by name; here it returns a plain TElBuiltInDHCryptoKey.
     */
    public static TElBuiltInDHCryptoKey create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider aProvider)
    {
        return new TElBuiltInDHCryptoKey(aProvider);
    }

    public final void externalGenerate(int bitsCount, byte[][] p, byte[][] g, byte[][] y, byte [][]x)
    {
        // Fresh local out arrays receive the results, and the caller's arrays are overwritten only
        // after the call returns.
        byte[][] lP = new byte[1][], lG = new byte[1][], lX = new byte[1][], lY = new byte[1][];
        intExternalGenerateJava(bitsCount, lP, lG, lY, lX);
        p[0] = lP[0];
        g[0] = lG[0];
        y[0] = lY[0];
        x[0] = lX[0];
    }

    public final boolean externalGenerationSupported()
    {
        return true;
    }

    public void reset()
    {
        super.reset();
        FP = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FPeerY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
        FPreserveGroupParams = false;
    }

    public final void resetPartial()
    {
        FY = new byte[0];
        FPeerY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
    }

    /**
     * Fields stay null here; the null-tolerant length checks throughout treat null as length 0.
     */
    public TElBuiltInDHCryptoKey()
    {

    }

    /**
     * Asks the Java platform for a DH key pair of bitsCount bits and passes P, G, Y and X back
     * through the one-element arrays.
     */
    public final void intExternalGenerateJava(int bitsCount, byte[][] p, byte[][] g, byte[][] y, byte[][] x)
    {
        KeyPairGenerator kpg = null;
        try {
            // Outputs are cleared first, so any slot not yet written after a failure holds null.
            p[0] = null;
            g[0] = null;
            y[0] = null;
            x[0] = null;

            kpg = KeyPairGenerator.getInstance("DH");
            // Group parameters come from the platform provider and differ from the built-in path's
            // generator 2.
            kpg.initialize(bitsCount);
            KeyPair keyPair = kpg.genKeyPair();

            DHPublicKey jPub = (DHPublicKey) keyPair.getPublic();
            DHPrivateKey jPrv = (DHPrivateKey) keyPair.getPrivate();

            DHParameterSpec jDHSpec = jPub.getParams();
            // BigInteger.toByteArray gives big-endian two's complement bytes, which
            // jByteArrayToByteArray and javaIntToSBBInt convert into the library's format.
            p[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(jDHSpec.getP().toByteArray()));
            g[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(jDHSpec.getG().toByteArray()));
            y[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(jPub.getY().toByteArray()));
            x[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(jPrv.getX().toByteArray()));

        }
        catch (Throwable e)
        {
            // Any failure, checked ones such as NoSuchAlgorithmException included, is rethrown
            // unchanged without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    public static void fpc_init_typed_consts_helper() 
    {

    }

    static {
        // Runs once when the class loads; the helper it calls has an empty body.
        fpc_init_typed_consts_helper();
    }
}
