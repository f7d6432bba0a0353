/*
 * Computes message digests, checksums and MACs in-process, with the algorithm picked by a numeric
 * ID that every method switches on. A constructor validates the ID, works out whether the HMAC
 * construction applies, and calls initializeDigest. initializeDigest primes the matching context,
 * and for HMAC it also absorbs the key-derived inner pad. updateDigest then feeds data into that
 * same context, and finalizeDigest produces the result in FDigest, building the outer HMAC pass
 * from the stored key where needed. reset and clone rebuild or duplicate the per-algorithm
 * contexts so a hash can be restarted or forked partway through the data.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds one context object per hash family at once, but only the one selected by FAlgorithm is
 * read or advanced; the others sit in their initial or cloned state.
 */
public class TElBuiltInHashFunction extends TObject
{
    /**
     * Algorithm ID fixed at construction; every switch in updateDigest, initializeDigest and
     * finalizeDigest branches on it, and IDs missing from a switch raise the unsupported-algorithm
     * error there.
     */
    int FAlgorithm;
    /**
     * True for MAC IDs other than the four UMAC IDs; it makes initializeDigest absorb the inner
     * pad and finalizeDigest build the outer pad.
     */
    boolean FUseHMAC;
    /**
     * Set only by initializeDigest when HMAC is in use: 128 for two of the SHA-2 IDs, 72 to 144
     * for the SHA-3 HMAC IDs, 64 otherwise. It is both the pad length and the length limit above
     * which the key is hashed first.
     */
    int FHMACBlockSize;
    /**
     * Supplies the key bytes for HMAC, UMAC, GOST MAC and Poly1305, and the IV for UMAC and GOST
     * MAC. For HMAC, initializeDigest may overwrite its value with the hashed key, so later reads
     * see the shortened key.
     */
    TElCustomCryptoKey FKeyMaterial;
    /**
     * Each fixed context is allocated once here and reinitialized in place by initializeDigest, so
     * a reset reuses the same objects instead of allocating new ones.
     */
    TMD2Context FCtxMD2 = new TMD2Context();
    TMD5Context FCtxMD5 = new TMD5Context();
    /**
     * Shared by the plain SHA-1 ID, the combined MD5+SHA-1 ID and the SHA-1 HMAC ID; MD5 likewise
     * shares FCtxMD5 with the combined and HMAC IDs.
     */
    TSHA1Context FCtxSHA1 = new TSHA1Context();
    /**
     * Stays null until initializeDigest creates either a TElGOSTMD (hash ID 0x710C) or a TElGOST
     * (MAC ID 0x7314); updateDigest and finalizeDigest cast it to whichever type that ID created.
     */
    TElGOSTBase FCtxGOST;
    // SHA-224/256 share one context, SHA-384/512 the other
    TSHA256Context FCtxSHA256 = new TSHA256Context();
    TSHA512Context FCtxSHA512 = new TSHA512Context();
    /**
     * One Keccak-style context serves the fixed-length SHA-3 IDs, both SHAKE groups and the SHA-3
     * HMAC IDs; the length passed to initializeSHA3 decides which output the finalizer gives.
     */
    TSHA3Context FCtxSHA3 = new TSHA3Context();
    /**
     * The Blake2S and Blake2B contexts each serve a plain group of four IDs and a keyed-HMAC group
     * of four, told apart only by the key passed at initialization.
     */
    TBlake2SContext FCtxBlake2S = new TBlake2SContext();
    TBlake2BContext FCtxBlake2B = new TBlake2BContext();
    TRMD160Context FCtxRMD160 = new TRMD160Context();
    TWhirlpoolContext FCtxWhirlpool = new TWhirlpoolContext();
    /**
     * Running CRC value, reset to 0 by initializeDigest and passed back into each crc32 call so
     * that chunked input gives the same result as one call over all of it.
     */
    int FCRC32;
    /**
     * Rebuilt by every initializeDigest for the UMAC IDs, because its constructor takes the key
     * and tag length; the previous instance is freed first.
     */
    TElUMAC FCtxUMAC;
    /**
     * Result of the last finalization. Poly1305 input is gathered in FPoly1305Data until then.
     */
    byte[] FDigest;
    /**
     * Grows by one concatenation per updateDigest call and is emptied only by initializeDigest, so
     * it holds every byte fed since the last reset and its memory grows with the input.
     */
    byte[] FPoly1305Data;
    /**
     * Output byte count for the two configurable SHAKE IDs. initializeDigest sets it to 32 or 64,
     * setHashFunctionProp can change it afterwards, and finalizeDigest reads it.
     */
    int FShakeOutputLength;

    public int getAlgorithm()
    {
        return FAlgorithm;
    }
    /**
     * Advances the running state of the selected algorithm by Len bytes of Buffer starting at
     * Offset; nothing is produced until finalizeDigest. Calls for one object must follow
     * initializeDigest and precede finalizeDigest, and any ID not listed ends in the unsupported
     * error.
     */
    public final void updateDigest(byte[] Buffer, int Offset, int Len)
    {
        byte[] temp = new byte[0], UMAC;
        try {
            switch (FAlgorithm)
            {
                // The MD5 routine here takes an array and a length but no offset, so the slice is
                // first copied into temp to make the data start at index 0; the RIPEMD-160 cases
                // follow the same pattern.
                case 0x7102:
                    temp = SBUtils.cloneArray(Buffer, Offset, Len);
                    SBMD.hashMD5(FCtxMD5, temp, Len);
                    break;
                case 0x7101:
                    SBSHA.hashSHA1( FCtxSHA1, Buffer, Offset, Len);
                    break;
                case 0x7104:
                    SBSHA2.hashSHA256(FCtxSHA256, Buffer, Offset, Len);
                    break;
                case 0x7106:
                    SBSHA2.hashSHA512(FCtxSHA512, Buffer, Offset, Len);
                    break;
                case 0x7107:
                    SBSHA2.hashSHA224(FCtxSHA256, Buffer, Offset, Len);
                    break;
                case 0x7105:
                    SBSHA2.hashSHA384(FCtxSHA512, Buffer, Offset, Len);
                    break;
                case 0x7109:
                    temp = SBUtils.cloneArray(Buffer, Offset, Len);
                    SBRIPEMD.hashRMD160(FCtxRMD160, temp, Len);
                    break;
                // Needs FCtxGOST to be the TElGOSTMD that initializeDigest created for this ID;
                // otherwise the cast fails.
                case 0x710C:
                    ((TElGOSTMD)FCtxGOST).update(Buffer, Offset, Len);
                    break;
                // Feeds the GOST MAC engine that initializeDigest keyed and reset; the tag length
                // is chosen only at finalization.
                case 0x7314:
                    ((TElGOST)FCtxGOST).mac_Block(Buffer, Offset, Len);
                    break;
                // The previous CRC is passed in and the new one stored, so e.g. feeding "ab" then
                // "c" gives the same value as feeding "abc" once.
                case 0x710A:
                    FCRC32 = SBCRC.crc32(Buffer, Offset, Len, FCRC32);
                    break;
                case 0x7103:
                    SBMD.hashMD2(FCtxMD2, Buffer, Offset, Len);
                    break;
                // The combined ID advances both SHA-1 and MD5 over the same bytes, and
                // finalizeDigest joins the two results.
                case 0x710B:
                    SBSHA.hashSHA1(FCtxSHA1, Buffer, Offset, Len);
                    temp = SBUtils.cloneArray(Buffer, Offset, Len);
                    SBMD.hashMD5(FCtxMD5, temp, Len);
                    break;
                // All four UMAC IDs update identically; the tag length was fixed when FCtxUMAC was
                // built in initializeDigest.
                case 0x7310:
                    FCtxUMAC.update(Buffer, Offset, Len);
                    break;
                case 0x7311:
                    FCtxUMAC.update(Buffer, Offset, Len);
                    break;
                case 0x7312:
                    FCtxUMAC.update(Buffer, Offset, Len);
                    break;
                case 0x7313:
                    FCtxUMAC.update(Buffer, Offset, Len);
                    break;
                case 0x710D:
                    SBWhirlpool.hashWhirlpool(FCtxWhirlpool, Buffer, Offset, Len);
                    break;
                // Poly1305 is not streamed here; each slice is appended, and the tag is computed
                // over the whole buffer in finalizeDigest.
                case 0x7316:
                    FPoly1305Data = SBUtils.sbConcatArrays(FPoly1305Data, SBUtils.cloneArray(Buffer, Offset, Len));
                    break;
                // The four fixed-length SHA-3 IDs differ only in the length given to
                // initializeSHA3, so updating is the same call for all of them.
                case 0x710F:
                case 0x7110:
                case 0x7111:
                case 0x7112:
                    SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Len);
                    break;
                // SHA-3 HMAC IDs: the context already holds the inner pad from initializeDigest,
                // so message bytes follow it directly.
                case 0x7317:
                case 0x7318:
                case 0x7319:
                case 0x731A:
                    SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Len);
                    break;
                // Plain and keyed Blake2S IDs share this path; any key or inner pad was absorbed
                // by initializeDigest.
                case 0x7113:
                case 0x7114:
                case 0x7115:
                case 0x7116:
                case 0x731B:
                case 0x731C:
                case 0x731D:
                case 0x731E:
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, Buffer, Offset, Len);
                    break;
                case 0x7117:
                case 0x7118:
                case 0x7119:
                case 0x711A:
                case 0x731F:
                case 0x7320:
                case 0x7321:
                case 0x7322:
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, Buffer, Offset, Len);
                    break;
                // The four SHAKE IDs absorb through the same SHA-3 context; only finalization
                // differs.
                case 0x711B:
                case 0x711C:
                case 0x711D:
                case 0x711E:
                    SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Len);
                    break;
                // HMAC IDs from here on update the underlying hash exactly like the plain IDs,
                // because initializeDigest left the inner pad already absorbed in the context.
                case 0x7301:
                    SBSHA.hashSHA1(FCtxSHA1, Buffer, Offset, Len);
                    break;
                case 0x7302:
                    SBSHA2.hashSHA224(FCtxSHA256, Buffer, Offset, Len);
                    break;
                case 0x7303:
                    SBSHA2.hashSHA256(FCtxSHA256, Buffer, Offset, Len);
                    break;
                case 0x7304:
                    SBSHA2.hashSHA384(FCtxSHA512, Buffer, Offset, Len);
                    break;
                case 0x7305:
                    SBSHA2.hashSHA512(FCtxSHA512, Buffer, Offset, Len);
                    break;
                case 0x7306:
                    temp = SBUtils.cloneArray(Buffer, Offset, Len);
                    SBMD.hashMD5(FCtxMD5, temp, Len);
                    break;
                case 0x7307:
                    temp = SBUtils.cloneArray(Buffer, Offset, Len);
                    SBRIPEMD.hashRMD160(FCtxRMD160, temp, Len);
                    break;
                // Reached for 0 from the no-argument constructor and for any ID not listed above;
                // the finally block still runs.
                default:
                    throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", FAlgorithm);
            }
        } finally {
            // Releases temp whether or not the switch threw; for cases that never assign it, this
            // releases the initial zero-length array.
            byte[] tempTmp[] = new byte[1][];
            system.fpc_initialize_array_dynarr(tempTmp, 0);
            tempTmp[0] = temp;
            SBUtils.releaseArray(tempTmp);
        }
    }
    /**
     * Completes the running state into FDigest. For HMAC it first rebuilds the outer pad from the
     * stored key, finalizes the inner hash, reinitializes the same context, and hashes the outer
     * pad followed by the inner result. The context is left finalized, so reset or
     * initializeDigest must run before the object is reused.
     */
    public final void finalizeDigest()
    {
        TMessageDigest128 digest128 = new TMessageDigest128();
        TMessageDigest160 digest160 = new TMessageDigest160();
        TMessageDigest224 digest224 = new TMessageDigest224();
        TMessageDigest256 digest256 = new TMessageDigest256();
        TMessageDigest384 digest384 = new TMessageDigest384();
        TMessageDigest512 digest512 = new TMessageDigest512();
        byte[] DigestBytes = new byte[0];
        try
        {
            // The outer pad comes from FKeyMaterial rather than from state saved at
            // initialization, so the key must not change between initializeDigest and this call.
            if (FUseHMAC)
            {
                // outer HMAC pad: key XOR 0x5C
                DigestBytes = (byte[]) system.fpc_setlength_dynarr_generic(DigestBytes, new byte[FHMACBlockSize], false, true);
                system.fillchar(DigestBytes, FHMACBlockSize, (byte) 0x5C);

                // The loop covers the key length; because initializeDigest replaced keys longer
                // than FHMACBlockSize by their digest, the index stays inside the pad. For
                // example, a 20-byte key XORs pad bytes 0–19 and leaves bytes 20–63 at 0x5C.
                for (int I = 0, _to = (FKeyMaterial.getValue() != null ? FKeyMaterial.getValue().length : 0) - 1; I <= _to; ++I)
                    DigestBytes[I] = (byte) (((int) FKeyMaterial.getValue()[I] & 0xff & 0xff ^ (int) DigestBytes[I] & 0xff & 0xff) & 0xff);
            }
            // Each case turns the context into FDigest. Fixed-size digest records are copied into
            // local holders with fpcDeepCopy and then converted to byte arrays.
            switch (FAlgorithm)
            {
                case 0x7101:
                    SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    break;
                case 0x7102:
                    SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(digest128);
                    FDigest = SBUtils.digestToByteArray128(digest128);
                    break;
                case 0x7103:
                    SBMD.finalizeMD2(FCtxMD2).fpcDeepCopy(digest128);
                    FDigest = SBUtils.digestToByteArray128(digest128);
                    break;
                case 0x7104:
                    SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(digest256);
                    FDigest = SBUtils.digestToByteArray256(digest256);
                    break;
                case 0x7105:
                    SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(digest384);
                    FDigest = SBUtils.digestToByteArray384(digest384);
                    break;
                case 0x7106:
                    SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(digest512);
                    FDigest = SBUtils.digestToByteArray512(digest512);
                    break;
                case 0x7107:
                    SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(digest224);
                    FDigest = SBUtils.digestToByteArray224(digest224);
                    break;
                case 0x7109:
                    SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    break;
                // Little-endian byte order: a CRC of 0x12345678 gives FDigest = {0x78, 0x56, 0x34,
                // 0x12}.
                case 0x710A:
                    FDigest = (byte[]) system.fpc_setlength_dynarr_generic(FDigest, new byte[4], false, true);
                    FDigest[0] = (byte)(FCRC32 & 0xFF);
                    FDigest[1] = (byte)((FCRC32 >>> 8) & 0xff);
                    FDigest[2] = (byte)((FCRC32 >>> 16) & 0xff);
                    FDigest[3] = (byte)((FCRC32 >>> 24) & 0xff);
                    break;
                // The result is the MD5 digest followed by the SHA-1 digest, 16 + 20 = 36 bytes,
                // in that order.
                case 0x710B:
                    SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(digest128);
                    FDigest = SBUtils.digestToByteArray128(digest128);
                    SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(digest160);
                    FDigest = SBUtils.sbConcatArrays(FDigest, SBUtils.digestToByteArray160(digest160));
                    break;
                // finish writes its output through the one-element holder array; the result is
                // read back from slot 0 and then cloned into FDigest.
                case 0x710C:
                {
                    byte[] DigestBytesTmp[] = new byte[1][];
                    system.fpc_initialize_array_dynarr(DigestBytesTmp, 0);
                    ((TElGOSTMD)(FCtxGOST)).finish(DigestBytesTmp);
                    DigestBytes = DigestBytesTmp[0];
                    FDigest = SBUtils.cloneArray(DigestBytes);
                    break;
                }
                case 0x710D:
                    SBWhirlpool.finalizeWhirlpool(FCtxWhirlpool).fpcDeepCopy(digest512);
                    FDigest = SBUtils.digestToByteArray512(digest512);
                    break;
                // The output length is the one set by initializeSHA3 for this ID (28, 48, 64 or 32
                // bytes for 0x710F to 0x7112 in that order), so these cases need no length of
                // their own.
                case 0x710F:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                case 0x7110:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                case 0x7111:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                case 0x7112:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                // The output length was fixed by initializeBlake2S (16, 20, 28 or 32 bytes for
                // these IDs).
                case 0x7113:
                case 0x7114:
                case 0x7115:
                case 0x7116:
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    break;
                case 0x7117:
                case 0x7118:
                case 0x7119:
                case 0x711A:
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    break;
                // Fixed SHAKE outputs: 0x711B squeezes 32 bytes and 0x711C squeezes 64, matching
                // the 16 and 32 that initializeDigest passes to initializeSHA3.
                case 0x711B:
                    FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, 32);
                    break;
                case 0x711C:
                    FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, 64);
                    break;
                // These two IDs squeeze FShakeOutputLength bytes: 32 or 64 after initialization,
                // or whatever setHashFunctionProp stored later.
                case 0x711D:
                case 0x711E:
                    FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, FShakeOutputLength);
                    break;
                // SHA-1 HMAC outer pass: the inner 20-byte digest is taken, the context is
                // restarted, the 64-byte outer pad and then those 20 bytes (84 bytes in all) are
                // hashed, and the second digest replaces FDigest.
                case 0x7301:
                    SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    SBSHA.initializeSHA1(FCtxSHA1);
                    SBSHA.hashSHA1(FCtxSHA1, DigestBytes, FHMACBlockSize);
                    SBSHA.hashSHA1(FCtxSHA1, FDigest, FDigest != null?FDigest.length:0);
                    SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    break;
                // Same outer pass on the shared SHA-256 context in SHA-224 mode: 64 pad bytes,
                // then the 28-byte inner digest.
                case 0x7302:
                    SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(digest224);
                    FDigest = SBUtils.digestToByteArray224(digest224);
                    SBSHA2.initializeSHA224(FCtxSHA256);
                    SBSHA2.hashSHA224(FCtxSHA256, DigestBytes, 0, FHMACBlockSize);
                    SBSHA2.hashSHA224(FCtxSHA256, FDigest, 0, FDigest != null?FDigest.length:0);
                    SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(digest224);
                    FDigest = SBUtils.digestToByteArray224(digest224);
                    break;
                // SHA-256 outer pass: 64 pad bytes, then the 32-byte inner digest, 96 bytes in
                // all.
                case 0x7303:
                    SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(digest256);
                    FDigest = SBUtils.digestToByteArray256(digest256);
                    SBSHA2.initializeSHA256(FCtxSHA256);
                    SBSHA2.hashSHA256(FCtxSHA256, DigestBytes, 0, FHMACBlockSize);
                    SBSHA2.hashSHA256(FCtxSHA256, FDigest, 0, FDigest != null?FDigest.length:0);
                    SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(digest256);
                    FDigest = SBUtils.digestToByteArray256(digest256);
                    break;
                // Uses the 128-byte block size set in initializeDigest for this ID: 128 pad bytes,
                // then the 48-byte inner digest.
                case 0x7304:
                    SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(digest384);
                    FDigest = SBUtils.digestToByteArray384(digest384);
                    SBSHA2.initializeSHA384(FCtxSHA512);
                    SBSHA2.hashSHA384(FCtxSHA512, DigestBytes, 0, FHMACBlockSize);
                    SBSHA2.hashSHA384(FCtxSHA512, FDigest, 0, FDigest != null?FDigest.length:0);
                    SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(digest384);
                    FDigest = SBUtils.digestToByteArray384(digest384);
                    break;
                // SHA-512 outer pass: 128 pad bytes, then the 64-byte inner digest.
                case 0x7305:
                    SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(digest512);
                    FDigest = SBUtils.digestToByteArray512(digest512);
                    SBSHA2.initializeSHA512(FCtxSHA512);
                    SBSHA2.hashSHA512(FCtxSHA512, DigestBytes, 0, FHMACBlockSize);
                    SBSHA2.hashSHA512(FCtxSHA512, FDigest, 0, FDigest != null?FDigest.length:0);
                    SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(digest512);
                    FDigest = SBUtils.digestToByteArray512(digest512);
                    break;
                // MD5 outer pass: 64 pad bytes, then the 16-byte inner digest.
                case 0x7306:
                    SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(digest128);
                    FDigest = SBUtils.digestToByteArray128(digest128);
                    SBMD.initializeMD5(FCtxMD5);
                    SBMD.hashMD5(FCtxMD5, DigestBytes, FHMACBlockSize);
                    SBMD.hashMD5(FCtxMD5, FDigest, FDigest != null?FDigest.length:0);
                    SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(digest128);
                    FDigest = SBUtils.digestToByteArray128(digest128);
                    break;
                // RIPEMD-160 outer pass: 64 pad bytes, then the 20-byte inner digest.
                case 0x7307:
                    SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    SBRIPEMD.initializeRMD160(FCtxRMD160);
                    SBRIPEMD.hashRMD160(FCtxRMD160, DigestBytes, FHMACBlockSize);
                    SBRIPEMD.hashRMD160(FCtxRMD160, FDigest, FDigest != null?FDigest.length:0);
                    SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(digest160);
                    FDigest = SBUtils.digestToByteArray160(digest160);
                    break;
                // UMAC tags take the IV from the key object at finalization time, so the IV is
                // read here and not at initialization.
                case 0x7310:
                case 0x7311:
                case 0x7312:
                case 0x7313:
                {
                    TElUMAC umac = FCtxUMAC;
                    byte[] iv = FKeyMaterial.getIV();
                    byte[] DigestBytesTmp[] = new byte[1][];
                    system.fpc_initialize_array_dynarr(DigestBytesTmp, 0);
                    umac.final_(iv, DigestBytesTmp);
                    DigestBytes = DigestBytesTmp[0];
                    FDigest = SBUtils.cloneArray(DigestBytes);
                    break;
                }
                case 0x7314:
                {
                    TElGOST gost = (TElGOST)FCtxGOST;
                    // The tag size in bits comes from the same lookup that the constructor used to
                    // accept the ID, so an ID that got this far has a size there.
                    int digestSizeBits = getDigestSizeBits(getClass(), FAlgorithm);
                    byte[] DigestBytesTmp[] = new byte[1][];
                    system.fpc_initialize_array_dynarr(DigestBytesTmp, 0);
                    gost.mac_Finalize(digestSizeBits, DigestBytesTmp);
                    DigestBytes = DigestBytesTmp[0];
                    FDigest = SBUtils.cloneArray(DigestBytes);
                    break;
                }
                // The tag is computed over all data passed to updateDigest since initialization.
                case 0x7316:
                {
                    // The key value is passed straight to Poly1305 together with every byte
                    // gathered since initialization; no HMAC padding is involved.
                    byte[] UMAC = SBPoly1305.generatePoly1305(FKeyMaterial.getValue(), FPoly1305Data);
                    byte[] tmp = new byte[16];
                    // cut UMAC to 16 bytes fixed length
                    system.fpc_copy_shallow_array(UMAC, tmp, -1, -1);
                    // FDigest is resized to exactly 16 bytes and filled from tmp one byte at a
                    // time.
                    FDigest = (byte[]) system.fpc_setlength_dynarr_generic(FDigest, new byte[16], false, true);
                    for (int I = 0; I <= 15; ++I)
                        FDigest[I] = (byte) (tmp[I] & 0xff & 0xff);
                    break;
                }
                // SHA-3 HMAC outer pass: the context is restarted with the same 28-byte output
                // length used at initialization, then absorbs the 144-byte outer pad and the
                // 28-byte inner digest.
                case 0x7317:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    SBSHA3.initializeSHA3(FCtxSHA3, 28);
                    SBSHA3.hashSHA3(FCtxSHA3, DigestBytes, 0, FHMACBlockSize);
                    SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                // Same outer pass with a 32-byte output and the 136-byte pad.
                case 0x7318:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    SBSHA3.initializeSHA3(FCtxSHA3, 32);
                    SBSHA3.hashSHA3(FCtxSHA3, DigestBytes, 0, FHMACBlockSize);
                    SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                // Same outer pass with a 48-byte output and the 104-byte pad.
                case 0x7319:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    SBSHA3.initializeSHA3(FCtxSHA3, 48);
                    SBSHA3.hashSHA3(FCtxSHA3, DigestBytes, 0, FHMACBlockSize);
                    SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                // Same outer pass with a 64-byte output and the 72-byte pad.
                case 0x731A:
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    SBSHA3.initializeSHA3(FCtxSHA3, 64);
                    SBSHA3.hashSHA3(FCtxSHA3, DigestBytes, 0, FHMACBlockSize);
                    SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
                    break;
                // For keyed Blake2S the outer pass restarts without a key (empty key array),
                // whereas the inner pass in initializeDigest was keyed with keyMaterial; a
                // maintainer must keep this asymmetry unless both sides change.
                case 0x731B:
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    break;
                case 0x731C:
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    break;
                case 0x731D:
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    break;
                case 0x731E:
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
                    break;
                // Blake2B variant of the same outer pass, with a 20-byte output and an empty key;
                // the three cases below differ only in output length (32, 48, 64).
                case 0x731F:
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    break;
                case 0x7320:
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    break;
                case 0x7321:
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    break;
                case 0x7322:
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, SBUtils.emptyArray());
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, DigestBytes, 0, FHMACBlockSize);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, FDigest != null?FDigest.length:0);
                    FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
                    break;
                // An ID that initializeDigest accepted but that is missing here would fail only at
                // finalization, so both switches must list the same IDs.
                default:
                    throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", FAlgorithm);
            }
        } finally {
            // DigestBytes may hold the outer pad (key-derived) or a MAC result; it is released
            // here whether the switch completed or threw.
            byte[] DigestBytesTmp[] = new byte[1][];
            system.fpc_initialize_array_dynarr(DigestBytesTmp, 0);
            DigestBytesTmp[0] = DigestBytes;
            SBUtils.releaseArray(DigestBytesTmp);
        }
    }
    /**
     * Finalizes and returns SBUtils.cloneArray of FDigest. It does not reinitialize, so hashing
     * more data afterwards requires reset first.
     */
    public final byte[] finish()
    {
        finalizeDigest();
        return SBUtils.cloneArray(FDigest);
    }
    /**
     * Only stores the reference. initializeDigest and finalizeDigest both read it, so it should be
     * set before reset and left unchanged until finalization.
     */
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        FKeyMaterial = value;
    }
    public TElCustomCryptoKey getKeyMaterial()
    {
        return FKeyMaterial;
    }

    /**
     * Only the SHAKE output-length property is recognised, returned as an integer buffer; any
     * other property name yields aDefault unchanged.
     */
    public final byte[] getHashFunctionProp(byte[] aProp, byte[] aDefault)
    {
        if (SBUtils.compareContent(aProp, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH)))
            return SBCryptoProvUtils.getBufferFromInteger(FShakeOutputLength);
        else
            return aDefault;
    }

    /**
     * Brings the selected context to its starting state. For HMAC it first picks the block size,
     * checks the key type, hashes an over-long key and stores it back, then builds the inner pad
     * (key XOR 0x36) and absorbs it. The parameter object is accepted but not read in this method.
     */
    public final void initializeDigest(TElCPParameters aCryptoProviderParameters)
    {
        TMessageDigest128 digest128 = new TMessageDigest128();
        TMessageDigest160 digest160 = new TMessageDigest160();
        TMessageDigest224 digest224 = new TMessageDigest224();
        TMessageDigest256 digest256 = new TMessageDigest256();
        TMessageDigest384 digest384 = new TMessageDigest384();
        TMessageDigest512 digest512 = new TMessageDigest512();
        byte[] ipad = new byte[0], keyMaterial = new byte[0];
        try
        {
            // Non-HMAC IDs get an empty keyMaterial, so the Blake2 initializers below receive no
            // key for them.
            if (!FUseHMAC)
            {
                keyMaterial = SBUtils.emptyArray();
            } else {
                // Block sizes per ID: 128 for 0x7304/0x7305; 144, 136, 104 and 72 for the SHA-3
                // HMAC IDs, which is 200 minus twice their 28, 32, 48 or 64-byte output; 64 for
                // every other HMAC ID.
                switch (FAlgorithm)
                {
                    case 0x7304:
                    case 0x7305:
                        FHMACBlockSize = 128;
                        break;
                    case 0x7317:
                        FHMACBlockSize = 144;
                        break;
                    case 0x7318:
                        FHMACBlockSize = 136;
                        break;
                    case 0x7319:
                        FHMACBlockSize = 104;
                        break;
                    case 0x731A:
                        FHMACBlockSize = 72;
                        break;
                    default:
                        FHMACBlockSize = 64;
                        break;
                }
                // HMAC requires the key object to be a TElBuiltInMACKey; any other type, null
                // included, raises the invalid-key error before any context is touched.
                if (!(FKeyMaterial instanceof TElBuiltInMACKey))
                    throw new EElHashFunctionError(88070, "Invalid key material");

                // keys longer than the block size are hashed first
                if ((FKeyMaterial.getValue() != null?FKeyMaterial.getValue().length:0) > FHMACBlockSize)
                {
                    // Example: a 100-byte key for the SHA-256 HMAC ID exceeds 64, so it is
                    // replaced by its 32-byte SHA-256 digest before padding.
                    keyMaterial = SBUtils.cloneArray(FKeyMaterial.getValue());
                    switch (FAlgorithm)
                    {
                        // Only these eleven HMAC IDs can shorten a key; a key longer than the
                        // block size for any other HMAC ID, including the keyed Blake2 ones,
                        // reaches the default branch and raises the unsupported error.
                        case 0x7301:
                            SBSHA.hashSHA1(keyMaterial, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest160);
                            keyMaterial = SBUtils.digestToByteArray160(digest160);
                            break;
                        case 0x7302:
                            SBSHA2.hashSHA224(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest224);
                            keyMaterial = SBUtils.digestToByteArray224(digest224);
                            break;
                        case 0x7303:
                            SBSHA2.hashSHA256(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest256);
                            keyMaterial = SBUtils.digestToByteArray256(digest256);
                            break;
                        case 0x7304:
                            SBSHA2.hashSHA384(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest384);
                            keyMaterial = SBUtils.digestToByteArray384(digest384);
                            break;
                        case 0x7305:
                            SBSHA2.hashSHA512(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest512);
                            keyMaterial = SBUtils.digestToByteArray512(digest512);
                            break;
                        case 0x7306:
                            SBMD.hashMD5(keyMaterial, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest128);
                            keyMaterial = SBUtils.digestToByteArray128(digest128);
                            break;
                        case 0x7307:
                            SBRIPEMD.hashRMD160(keyMaterial, keyMaterial != null?keyMaterial.length:0).fpcDeepCopy(digest160);
                            keyMaterial = SBUtils.digestToByteArray160(digest160);
                            break;
                        case 0x7317:
                            keyMaterial = SBSHA3.hashSHA3(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0, 224 / 8);
                            break;
                        case 0x7318:
                            keyMaterial = SBSHA3.hashSHA3(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0, 256 / 8);
                            break;
                        case 0x7319:
                            keyMaterial = SBSHA3.hashSHA3(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0, 384 / 8);
                            break;
                        case 0x731A:
                            keyMaterial = SBSHA3.hashSHA3(keyMaterial, 0, keyMaterial != null?keyMaterial.length:0, 512 / 8);
                            break;
                        default:
                        	throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", getAlgorithm());
                    }
                    // Writing the shortened key back means later resets find it within the block
                    // size and skip hashing, and finalizeDigest builds the outer pad from the same
                    // short key, giving the same pads each time.
                    FKeyMaterial.setValue(SBUtils.cloneArray(keyMaterial));
                } else
                    keyMaterial = SBUtils.cloneArray(FKeyMaterial.getValue());

                // inner HMAC pad: key XOR 0x36
                ipad = (byte[]) system.fpc_setlength_dynarr_generic(ipad, new byte[FHMACBlockSize], false, true);
                // The pad is always FHMACBlockSize long; key bytes beyond the key's length leave
                // 0x36 untouched.
                system.fillchar(ipad, FHMACBlockSize, (byte) 0x36);

                // Key length never exceeds FHMACBlockSize at this point, because longer keys were
                // hashed just above.
                for (int I = 0, _to = (keyMaterial != null?keyMaterial.length:0) - 1; I <= _to; ++I)
                    ipad[I] = (byte) ((((int) keyMaterial[I] & 0xff & 0xff) ^ (int) ipad[I] & 0xff & 0xff) & 0xff);
            }
            // Second switch: sets up the context for every ID, and for HMAC IDs absorbs ipad right
            // after initialization so message bytes land after it.
            switch (FAlgorithm)
            {
                case 0x7101:
                    SBSHA.initializeSHA1(FCtxSHA1);
                    break;
                case 0x7102:
                    SBMD.initializeMD5(FCtxMD5);
                    break;
                case 0x7103:
                    SBMD.initializeMD2(FCtxMD2);
                    break;
                case 0x7104:
                    SBSHA2.initializeSHA256(FCtxSHA256);
                    break;
                case 0x7105:
                    SBSHA2.initializeSHA384(FCtxSHA512);
                    break;
                case 0x7106:
                    SBSHA2.initializeSHA512(FCtxSHA512);
                    break;
                case 0x7107:
                    SBSHA2.initializeSHA224(FCtxSHA256);
                    break;
                case 0x7109:
                    SBRIPEMD.initializeRMD160(FCtxRMD160);
                    break;
                // CRC starts from 0 on each initialization; updateDigest chains from there.
                case 0x710A:
                    FCRC32 = 0;
                    break;
                case 0x710B:
                    SBSHA.initializeSHA1(FCtxSHA1);
                    SBMD.initializeMD5(FCtxMD5);
                    break;
                // Created only when absent, so a reset keeps the same TElGOSTMD and with it any
                // parameter set applied through setHashFunctionProp.
                case 0x710C:
                    if (FCtxGOST == null)
                        FCtxGOST = new TElGOSTMD();

                    break;
                case 0x710D:
                    SBWhirlpool.initializeWhirlpool(FCtxWhirlpool);
                    break;
                case 0x710F:
                    SBSHA3.initializeSHA3(FCtxSHA3, 28);
                    break;
                case 0x7110:
                    SBSHA3.initializeSHA3(FCtxSHA3, 48);
                    break;
                case 0x7111:
                    SBSHA3.initializeSHA3(FCtxSHA3, 64);
                    break;
                case 0x7112:
                    SBSHA3.initializeSHA3(FCtxSHA3, 32);
                    break;
                case 0x7113:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, SBUtils.emptyArray());
                    break;
                case 0x7114:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, SBUtils.emptyArray());
                    break;
                case 0x7115:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, SBUtils.emptyArray());
                    break;
                case 0x7116:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, SBUtils.emptyArray());
                    break;
                case 0x7117:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, SBUtils.emptyArray());
                    break;
                case 0x7118:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, SBUtils.emptyArray());
                    break;
                case 0x7119:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, SBUtils.emptyArray());
                    break;
                case 0x711A:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, SBUtils.emptyArray());
                    break;
                // The SHAKE IDs pass 16 or 32 here, while finalizeDigest squeezes 32 or 64 bytes;
                // the initializer value is not the output length for these IDs.
                case 0x711B:
                    SBSHA3.initializeSHA3(FCtxSHA3, 16);
                    break;
                case 0x711C:
                    SBSHA3.initializeSHA3(FCtxSHA3, 32);
                    break;
                // Resets the configurable output length on every initialization, so a value set
                // through setHashFunctionProp before reset is overwritten.
                case 0x711D:
                    SBSHA3.initializeSHA3(FCtxSHA3, 16);
                    FShakeOutputLength = 32;
                    break;
                case 0x711E:
                    SBSHA3.initializeSHA3(FCtxSHA3, 32);
                    FShakeOutputLength = 64;
                    break;
                // HMAC inner pass: the hash starts over and absorbs the full FHMACBlockSize-byte
                // inner pad before any message data.
                case 0x7301:
                    SBSHA.initializeSHA1(FCtxSHA1);
                    SBSHA.hashSHA1(FCtxSHA1, ipad, FHMACBlockSize);
                    break;
                case 0x7302:
                    SBSHA2.initializeSHA224(FCtxSHA256);
                    SBSHA2.hashSHA224(FCtxSHA256, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7303:
                    SBSHA2.initializeSHA256(FCtxSHA256);
                    SBSHA2.hashSHA256(FCtxSHA256, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7304:
                    SBSHA2.initializeSHA384(FCtxSHA512);
                    SBSHA2.hashSHA384(FCtxSHA512, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7305:
                    SBSHA2.initializeSHA512(FCtxSHA512);
                    SBSHA2.hashSHA512(FCtxSHA512, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7306:
                    SBMD.initializeMD5(FCtxMD5);
                    SBMD.hashMD5(FCtxMD5, ipad, FHMACBlockSize);
                    break;
                case 0x7307:
                    SBRIPEMD.initializeRMD160(FCtxRMD160);
                    SBRIPEMD.hashRMD160(FCtxRMD160, ipad, FHMACBlockSize);
                    break;
                // The UMAC object is freed and rebuilt so that both the current key value and the
                // tag length derived from the ID apply. For example, ID 0x7312 gives (0x7312 −
                // 0x730F) × 4 = 12 bytes.
                case 0x7310:
                case 0x7311:
                case 0x7312:
                case 0x7313:
                    if (FCtxUMAC != null) {
                        Object FCtxUMACTmp[] = new Object[1];
                        FCtxUMACTmp[0] = FCtxUMAC;
                        SBUtils.freeAndNil(FCtxUMACTmp);
                        FCtxUMAC = (TElUMAC)FCtxUMACTmp[0];
                    }

                    // tag length: 4, 8, 12 or 16 bytes
                    FCtxUMAC = new TElUMAC(FKeyMaterial.getValue(), (FAlgorithm - 0x730F) * 4);
                    break;
                // The GOST MAC object is reused when present, but its IV and key are reloaded from
                // FKeyMaterial and it is reset on every initialization.
                case 0x7314:
                    if (FCtxGOST == null)
                        FCtxGOST = new TElGOST();

                    ((TElGOST)(FCtxGOST)).setIV(FKeyMaterial.getIV());
                    ((TElGOST)(FCtxGOST)).setKey(FKeyMaterial.getValue());
                    FCtxGOST.reset();
                    break;
                // Clears the gathered Poly1305 input so the next tag covers only data fed after
                // this point.
                case 0x7316:
                    FPoly1305Data = SBUtils.emptyArray();
                    break;
                // SHA-3 HMAC inner pass: initialized with the output length in bytes (224 / 8 =
                // 28, and so on), then the pad is absorbed.
                case 0x7317:
                    SBSHA3.initializeSHA3(FCtxSHA3, 224 / 8);
                    SBSHA3.hashSHA3(FCtxSHA3, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7318:
                    SBSHA3.initializeSHA3(FCtxSHA3, 256 / 8);
                    SBSHA3.hashSHA3(FCtxSHA3, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7319:
                    SBSHA3.initializeSHA3(FCtxSHA3, 384 / 8);
                    SBSHA3.hashSHA3(FCtxSHA3, ipad, 0, FHMACBlockSize);
                    break;
                case 0x731A:
                    SBSHA3.initializeSHA3(FCtxSHA3, 512 / 8);
                    SBSHA3.hashSHA3(FCtxSHA3, ipad, 0, FHMACBlockSize);
                    break;
                // The keyed Blake2 IDs both key the context with keyMaterial and absorb the inner
                // pad; finalizeDigest's outer pass uses no key.
                case 0x731B:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, keyMaterial);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, ipad, 0, FHMACBlockSize);
                    break;
                case 0x731C:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, keyMaterial);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, ipad, 0, FHMACBlockSize);
                    break;
                case 0x731D:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, keyMaterial);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, ipad, 0, FHMACBlockSize);
                    break;
                case 0x731E:
                    SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, keyMaterial);
                    SBBLAKE2.hashBlake2S(FCtxBlake2S, ipad, 0, FHMACBlockSize);
                    break;
                case 0x731F:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, keyMaterial);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7320:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, keyMaterial);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7321:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, keyMaterial);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, ipad, 0, FHMACBlockSize);
                    break;
                case 0x7322:
                    SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, keyMaterial);
                    SBBLAKE2.hashBlake2B(FCtxBlake2B, ipad, 0, FHMACBlockSize);
                    break;
                // Same error as the other defaults; for HMAC IDs the pad work above has already
                // run by this point.
                default:
                    throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", getAlgorithm());
            }
        } finally {
            // Both key-derived buffers, ipad and keyMaterial, are released on success and on
            // error.
            byte[] ipadTmp[] = new byte[1][];
            system.fpc_initialize_array_dynarr(ipadTmp, 0);
            ipadTmp[0] = ipad;
            SBUtils.releaseArray(ipadTmp);
            byte[] keyMaterialTmp[] = new byte[1][];
            system.fpc_initialize_array_dynarr(keyMaterialTmp, 0);
            keyMaterialTmp[0] = keyMaterial;
            SBUtils.releaseArray(keyMaterialTmp);
        }
    }

    /**
     * Applies named properties. The GOST parameter properties take effect only for ID 0x710C and
     * need FCtxGOST to exist already, which the constructor's initializeDigest ensures. The SHAKE
     * length is stored for any ID.
     */
    public final void setHashFunctionProp(byte[] prop, byte[] value)
    {
        // For other IDs the GOST property names are ignored silently rather than rejected.
        if (FAlgorithm == 0x710C)
            if (SBUtils.compareContent(prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET)))
            {
                // A parameter-set OID selects one of two built-in substitution tables; any other
                // value raises the invalid-value error without changing the engine.
                if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP_TEST)))
                    FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBGOSTCommon.SB_GOSTR3411_94_TestParamSet));
                else
                    if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP)))
                        FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBGOSTCommon.SB_GOSTR3411_94_CryptoProParamSet));
                    else
                        throw new EElHashFunctionError(88077, "Invalid property value");
            }
            else
                if (SBUtils.compareContent(prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMETERS)))
                    if ((value != null?value.length:0) == 128)
                        FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBUtils.stringOfBytes(value)));
                    else
                        throw new EElHashFunctionError(88077, "Invalid property value");

        // Takes effect at the next finalizeDigest, but initializeDigest overwrites it for the
        // SHAKE IDs, so it must be set after reset, not before.
        if (SBUtils.compareContent(prop, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH)))
            FShakeOutputLength = SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0);
    }

    /**
     * Restarts with no provider parameters; for HMAC this re-derives the inner pad from the key
     * object's current value.
     */
    public final void reset() {
        initializeDigest(null);
    }

    /**
     * Plain pass-through to updateDigest with the same offset and length rules.
     */
    public final void update(byte[] buf, int offset, int len) {
        updateDigest(buf, offset, len);
    }

    /**
     * Hashes up to aSize bytes from the stream in chunks of at most 32 KiB. Reading stops when
     * aSize is used up or the stream returns -1, so a short stream ends early without an error.
     */
    public final void update(InputStream aStream, long aSize) throws IOException {
        int NumBytesRead;
        // Chunk buffer of 1024 × 32 = 32768 bytes, allocated once per call and reused for every
        // read.
        byte[] TempBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[1024 * 32], false, true);
        // a size of zero means "read to the end of the stream"
        if (aSize == 0)
            aSize = Long.MAX_VALUE;

        NumBytesRead = 0;
        // Example: aSize = 40000 gives a read of up to 32768 bytes, then one of up to 7232, after
        // which aSize reaches 0 and the loop ends.
        while (((aSize > 0) && (NumBytesRead != -1)))
        {
            // The request never exceeds the remaining size, so exactly aSize bytes are hashed when
            // the stream has them; the cast to int is bounded by the 32768-byte buffer.
            NumBytesRead = aStream.read(TempBuffer, 0, (int) SBUtils.min(aSize, (TempBuffer != null?TempBuffer.length:0)));
            // A zero-byte read makes no progress and the loop simply asks again; only -1 ends it.
            if (NumBytesRead <= 0)
                continue;

            // Only the first NumBytesRead bytes of the converted buffer are hashed, so stale bytes
            // from earlier reads are ignored.
            updateDigest(SBUtils.jByteArrayToByteArray(TempBuffer), 0, NumBytesRead);
            aSize -= NumBytesRead;
        }
    }

    /**
     * Looks up the output size in bits for an ID; a negative lookup result means unknown and
     * raises the unsupported error. The class argument is not used in the lookup.
     */
    public static int getDigestSizeBits(Class<? extends TElBuiltInHashFunction> type, int aAlgorithmID) {
        int res = SBUtils.getDigestSizeBits(aAlgorithmID);
        if (res < 0)
            throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", aAlgorithmID);

        return res;
    }

    /**
     * Maps an OID to an ID first; 0x7FFF from that lookup means the OID is unknown, and the error
     * message shows the OID in text form.
     */
    public static int getDigestSizeBits(Class<? extends TElBuiltInHashFunction> type, byte[] aOID) {
        int a = SBConstants.getHashAlgorithmByOID(aOID);
        if (a == 0x7FFF)
            throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(aOID));

        return getDigestSizeBits(type, a);
    }

    /**
     * Returns true when the size is positive and false when it is exactly 0; a negative size
     * raises the unsupported error from getDigestSizeBits instead of returning false.
     */
    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInHashFunction> type, int aAlgorithm) {
        return (getDigestSizeBits(type, aAlgorithm) > 0);
    }

    /**
     * Passes the mapped ID through without the 0x7FFF check that the OID form of getDigestSizeBits
     * performs, so the result depends on how the size lookup treats that value.
     */
    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInHashFunction> type, byte[] aOID) {
        return isAlgorithmSupported(type, SBConstants.getHashAlgorithmByOID(aOID));
    }

    /**
     * Leaves FAlgorithm at 0, which no switch lists, so update or finalize on such an object
     * raises the unsupported error until fields are set by other means.
     */
    public TElBuiltInHashFunction() {
    }

    /**
     * Validates the ID, derives FUseHMAC, stores the key reference and runs initializeDigest, so
     * the object is ready for updates as soon as construction returns.
     */
    public TElBuiltInHashFunction(int aAlgorithm, TElCPParameters aCryptoProviderParameters, TElCustomCryptoKey keyMaterial) {
        super();
        if (!isAlgorithmSupported(getClass(), aAlgorithm))
            throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", aAlgorithm);

        // FAlgorithm must be set before FUseHMAC and initializeDigest, because both read it.
        FAlgorithm = aAlgorithm;
        // UMAC algorithms are MACs but do not use the HMAC construction
        FUseHMAC = SBConstants.isMACAlgorithm(FAlgorithm) &&
        (FAlgorithm != 0x7310) && (FAlgorithm != 0x7311) && (FAlgorithm != 0x7312) && (FAlgorithm != 0x7313);
        FKeyMaterial = keyMaterial;
        // Both engines start null so that initializeDigest creates the one its ID needs.
        FCtxGOST = null;
        FCtxUMAC = null;
        initializeDigest(aCryptoProviderParameters);
    }

    /**
     * Same as the ID constructor but resolves an OID first; an unknown OID fails in the support
     * check before any field is set.
     */
    public TElBuiltInHashFunction(byte[] aAlgorithm, TElCPParameters aCryptoProviderParameters, TElCustomCryptoKey keyMaterial) {
        super();
        int a = SBConstants.getHashAlgorithmByOID(aAlgorithm);
        if (!isAlgorithmSupported(getClass(), a))
            throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", a);

        FAlgorithm = a;
        FUseHMAC = SBConstants.isMACAlgorithm(a) &&
        (FAlgorithm != 0x7310) && (FAlgorithm != 0x7311) && (FAlgorithm != 0x7312) && (FAlgorithm != 0x7313);
        FKeyMaterial = keyMaterial;
        FCtxGOST = null;
        FCtxUMAC = null;
        initializeDigest(aCryptoProviderParameters);
    }

    /**
     * Frees the two engine objects that only this instance holds, releases the last digest and
     * drops the key reference before the base teardown.
     */
    @Override
    public void Destroy()
    {
        if (FCtxUMAC != null) {
            Object FCtxUMACTmp[] = new Object[1];
            FCtxUMACTmp[0] = FCtxUMAC;
            SBUtils.freeAndNil(FCtxUMACTmp);
            FCtxUMAC = (TElUMAC)FCtxUMACTmp[0];
        }
        if (FCtxGOST != null) {
            Object FCtxGOSTTmp[] = new Object[1];
            FCtxGOSTTmp[0] = FCtxGOST;
            SBUtils.freeAndNil(FCtxGOSTTmp);
            FCtxGOST = (TElGOSTBase)FCtxGOSTTmp[0];
        }
        // FDigest is handed through a holder so releaseArray can replace it, and the holder's slot
        // 0 is then written back to the field.
        byte[] FDigestTmp[] = new byte[1][];
        system.fpc_initialize_array_dynarr(FDigestTmp, 0);
        FDigestTmp[0] = FDigest;
        SBUtils.releaseArray(FDigestTmp);
        FDigest = FDigestTmp[0];
        // Only the reference is cleared; the key object itself is not released here.
        FKeyMaterial = null;
        super.Destroy();
    }

    /**
     * Forks the hash mid-stream. A new instance is built through the constructor, every context is
     * reinitialized, and then the internal state of each is copied across, so both objects can
     * continue independently from the same point.
     */
    @Override
    public Object clone() {
        // The constructor runs initializeDigest on the copy, including HMAC pad absorption and
        // creation of UMAC or GOST engines; the state copied below then overwrites that fresh
        // state.
        TElBuiltInHashFunction Result = new TElBuiltInHashFunction(FAlgorithm, null, FKeyMaterial);
        Result.FAlgorithm = this.FAlgorithm;
        Result.FUseHMAC = this.FUseHMAC;
        Result.FHMACBlockSize = this.FHMACBlockSize;
        Result.FCRC32 = this.FCRC32;
        Result.FPoly1305Data = SBUtils.cloneArray(this.FPoly1305Data);

        // Every context, not only the active one, is reinitialized and then overwritten, so an
        // unused context in the copy stays consistent too. SHA-3 and Blake2 take the source's
        // HashLength so the lengths match before the buffers are copied.
        SBMD.initializeMD2(Result.FCtxMD2);
        SBMD.initializeMD5(Result.FCtxMD5);
        SBSHA.initializeSHA1(Result.FCtxSHA1);
        SBSHA2.initializeSHA224(Result.FCtxSHA256);
        SBSHA2.initializeSHA256(Result.FCtxSHA256);
        SBSHA2.initializeSHA512(Result.FCtxSHA512);
        SBSHA2.initializeSHA384(Result.FCtxSHA512);
        SBSHA3.initializeSHA3(Result.FCtxSHA3, FCtxSHA3.HashLength);
        SBBLAKE2.initializeBlake2S(Result.FCtxBlake2S, FCtxBlake2S.HashLength, SBUtils.emptyArray());
        SBBLAKE2.initializeBlake2B(Result.FCtxBlake2B, FCtxBlake2B.HashLength, SBUtils.emptyArray());
        SBRIPEMD.initializeRMD160(Result.FCtxRMD160);

        {
            // MD2 state is copied as three 16-byte arrays plus the size and buffer-fill counters.
            Result.FCtxMD2.Size = this.FCtxMD2.Size;
            SBUtils.sbMove(this.FCtxMD2.Buffer, 0, Result.FCtxMD2.Buffer, 0, 16);
            Result.FCtxMD2.BufSize = this.FCtxMD2.BufSize;
            SBUtils.sbMove(this.FCtxMD2.Checksum, 0, Result.FCtxMD2.Checksum, 0, 16);
            SBUtils.sbMove(this.FCtxMD2.State, 0, Result.FCtxMD2.State, 0, 16);
        }
        {
            Result.FCtxMD5.Size = this.FCtxMD5.Size;
            SBUtils.sbMove(this.FCtxMD5.Buffer, 0, Result.FCtxMD5.Buffer, 0, 64);
            Result.FCtxMD5.BufSize = this.FCtxMD5.BufSize;
            Result.FCtxMD5.A = this.FCtxMD5.A;
            Result.FCtxMD5.B = this.FCtxMD5.B;
            Result.FCtxMD5.C = this.FCtxMD5.C;
            Result.FCtxMD5.D = this.FCtxMD5.D;
        }
        {
            Result.FCtxSHA1.Size = this.FCtxSHA1.Size;
            SBUtils.sbMove(this.FCtxSHA1.Buffer, 0, Result.FCtxSHA1.Buffer, 0, 64);
            Result.FCtxSHA1.BufSize = this.FCtxSHA1.BufSize;
            Result.FCtxSHA1.A = this.FCtxSHA1.A;
            Result.FCtxSHA1.B = this.FCtxSHA1.B;
            Result.FCtxSHA1.C = this.FCtxSHA1.C;
            Result.FCtxSHA1.D = this.FCtxSHA1.D;
            Result.FCtxSHA1.E = this.FCtxSHA1.E;
        }
        // Buffer copies are guarded by a non-empty check on the source, so a context whose buffer
        // was never allocated is skipped without error.
        if ((this.FCtxRMD160.Buffer != null?this.FCtxRMD160.Buffer.length:0) != 0)
            SBUtils.sbMove(this.FCtxRMD160.Buffer, 0, Result.FCtxRMD160.Buffer, 0, 16 * 4);

        Result.FCtxRMD160.BufSize = this.FCtxRMD160.BufSize;
        Result.FCtxRMD160.MessageSizeLo = this.FCtxRMD160.MessageSizeLo;
        Result.FCtxRMD160.MessageSizeHi = this.FCtxRMD160.MessageSizeHi;
        Result.FCtxRMD160.h1 = this.FCtxRMD160.h1;
        Result.FCtxRMD160.h2 = this.FCtxRMD160.h2;
        Result.FCtxRMD160.h3 = this.FCtxRMD160.h3;
        Result.FCtxRMD160.h4 = this.FCtxRMD160.h4;
        Result.FCtxRMD160.h5 = this.FCtxRMD160.h5;

        if ((this.FCtxSHA256.Buffer != null ? this.FCtxSHA256.Buffer.length : 0) != 0)
            SBUtils.sbMove(this.FCtxSHA256.Buffer, 0, Result.FCtxSHA256.Buffer, 0, 64);

        Result.FCtxSHA256.Size = this.FCtxSHA256.Size;
        Result.FCtxSHA256.BufSize = this.FCtxSHA256.BufSize;
        Result.FCtxSHA256.A = this.FCtxSHA256.A;
        Result.FCtxSHA256.B = this.FCtxSHA256.B;
        Result.FCtxSHA256.C = this.FCtxSHA256.C;
        Result.FCtxSHA256.D = this.FCtxSHA256.D;
        Result.FCtxSHA256.E = this.FCtxSHA256.E;
        Result.FCtxSHA256.F = this.FCtxSHA256.F;
        Result.FCtxSHA256.G = this.FCtxSHA256.G;
        Result.FCtxSHA256.H = this.FCtxSHA256.H;

        if ((this.FCtxSHA512.Buffer != null ? this.FCtxSHA512.Buffer.length : 0) != 0)
            SBUtils.sbMove(this.FCtxSHA512.Buffer, 0, Result.FCtxSHA512.Buffer, 0, 128);

        Result.FCtxSHA512.Size = this.FCtxSHA512.Size;
        Result.FCtxSHA512.BufSize = this.FCtxSHA512.BufSize;
        Result.FCtxSHA512.A = this.FCtxSHA512.A;
        Result.FCtxSHA512.B = this.FCtxSHA512.B;
        Result.FCtxSHA512.C = this.FCtxSHA512.C;
        Result.FCtxSHA512.D = this.FCtxSHA512.D;
        Result.FCtxSHA512.E = this.FCtxSHA512.E;
        Result.FCtxSHA512.F = this.FCtxSHA512.F;
        Result.FCtxSHA512.G = this.FCtxSHA512.G;
        Result.FCtxSHA512.H = this.FCtxSHA512.H;

        // The SHA-3 copy is bounded by the source's BlockLen, which depends on the output length
        // it was initialized with; that is why the copy was initialized with the same HashLength.
        if ((this.FCtxSHA3.Buffer != null?this.FCtxSHA3.Buffer.length:0) != 0)
            SBUtils.sbMove(this.FCtxSHA3.Buffer, 0, Result.FCtxSHA3.Buffer, 0, this.FCtxSHA3.BlockLen);

        Result.FCtxSHA3.Size = this.FCtxSHA3.Size;
        Result.FCtxSHA3.BufSize = this.FCtxSHA3.BufSize;
        // The state arrays are copied element by element up to the source array's length.
        for (int I = 0, _to = (this.FCtxSHA3.A != null?this.FCtxSHA3.A.length:0) - 1; I <= _to; ++I)
            Result.FCtxSHA3.A[I] = this.FCtxSHA3.A[I];

        for (int I = 0, _to = (this.FCtxSHA3.B != null?this.FCtxSHA3.B.length:0) - 1; I <= _to; ++I)
            Result.FCtxSHA3.B[I] = this.FCtxSHA3.B[I];

        for (int I = 0, _to = (this.FCtxSHA3.C != null?this.FCtxSHA3.C.length:0) - 1; I <= _to; ++I)
            Result.FCtxSHA3.C[I] = this.FCtxSHA3.C[I];

        for (int I = 0, _to = (this.FCtxSHA3.D != null?this.FCtxSHA3.D.length:0) - 1; I <= _to; ++I)
            Result.FCtxSHA3.D[I] = this.FCtxSHA3.D[I];

        // The Blake2 buffers are copied up to BlockLen, then the chaining values H and counters T
        // element by element, and HashLength last.
        if ((this.FCtxBlake2S.Buffer != null?this.FCtxBlake2S.Buffer.length:0)   != 0)
            SBUtils.sbMove(this.FCtxBlake2S.Buffer, 0, Result.FCtxBlake2S.Buffer, 0, this.FCtxBlake2S.BlockLen);

        for (int I = 0, _to = (this.FCtxBlake2S.H != null?this.FCtxBlake2S.H.length:0) - 1; I <= _to; ++I)
            Result.FCtxBlake2S.H[I] = this.FCtxBlake2S.H[I];

        for (int I = 0, _to = (this.FCtxBlake2S.T != null?this.FCtxBlake2S.T.length:0) - 1; I <= _to; ++I)
            Result.FCtxBlake2S.T[I] = this.FCtxBlake2S.T[I];

        Result.FCtxBlake2S.BufSize = this.FCtxBlake2S.BufSize;
        Result.FCtxBlake2S.HashLength = this.FCtxBlake2S.HashLength;

        if ((this.FCtxBlake2B.Buffer != null ? this.FCtxBlake2B.Buffer.length : 0) != 0)
            SBUtils.sbMove(this.FCtxBlake2B.Buffer, 0, Result.FCtxBlake2B.Buffer, 0, this.FCtxBlake2B.BlockLen);

        for (int I = 0, _to = (this.FCtxBlake2B.H != null?this.FCtxBlake2B.H.length:0) - 1; I <= _to; ++I)
            Result.FCtxBlake2B.H[I] = this.FCtxBlake2B.H[I];

        for (int I = 0, _to = (this.FCtxBlake2B.T != null?this.FCtxBlake2B.T.length:0) - 1; I <= _to; ++I)
            Result.FCtxBlake2B.T[I] = this.FCtxBlake2B.T[I];

        Result.FCtxBlake2B.BufSize = this.FCtxBlake2B.BufSize;
        Result.FCtxBlake2B.HashLength = this.FCtxBlake2B.HashLength;

        // Whirlpool is reinitialized here, unlike the group above, and its arrays are copied only
        // when the source buffer is non-empty.
        SBWhirlpool.initializeWhirlpool(Result.FCtxWhirlpool);
        if ((this.FCtxWhirlpool.Buffer != null ? this.FCtxWhirlpool.Buffer.length : 0) != 0)
        {
            SBUtils.sbMove(this.FCtxWhirlpool.BitsHashed, 0, Result.FCtxWhirlpool.BitsHashed, 0,
                FCtxWhirlpool.BitsHashed != null ? FCtxWhirlpool.BitsHashed.length : 0);

            SBUtils.sbMove(this.FCtxWhirlpool.Buffer, 0, Result.FCtxWhirlpool.Buffer, 0,
                FCtxWhirlpool.Buffer != null ? FCtxWhirlpool.Buffer.length : 0);

            // The byte count for State is its element count shifted left by 3, i.e. multiplied by
            // 8, so 8 elements copy 64 bytes.
            SBUtils.sbMove(this.FCtxWhirlpool.State, 0, Result.FCtxWhirlpool.State, 0,
                (FCtxWhirlpool.State != null ? FCtxWhirlpool.State.length : 0) << 3);
        }
        Result.FCtxWhirlpool.BufferSize = this.FCtxWhirlpool.BufferSize;

        // The UMAC engine the constructor just built for the copy is freed and replaced by a clone
        // of the source engine, which carries the running state.
        if (FCtxUMAC != null)
        {
            if (Result.FCtxUMAC != null) {
                Object FCtxUMACTmp[] = new Object[1];
                FCtxUMACTmp[0] = Result.FCtxUMAC;
                SBUtils.freeAndNil(FCtxUMACTmp);
                Result.FCtxUMAC = (TElUMAC)FCtxUMACTmp[0];
            }
            Result.FCtxUMAC = (TElUMAC)(FCtxUMAC.clone());
        }

        // The copy gets a new engine of the same concrete type as the source, then that engine
        // copies state from the source through clone(FCtxGOST).
        if (FCtxGOST != null)
        {
            if (Result.FCtxGOST != null) {
                Object FCtxGOSTTmp[] = new Object[1];
                FCtxGOSTTmp[0] = Result.FCtxGOST;
                SBUtils.freeAndNil(FCtxGOSTTmp);
                Result.FCtxGOST = (TElGOSTBase)FCtxGOSTTmp[0];
            }
            if (!(FCtxGOST instanceof TElGOSTMD))
                Result.FCtxGOST = new TElGOST();
            else
                Result.FCtxGOST = new TElGOSTMD();
            Result.FCtxGOST.clone(FCtxGOST);
        }
        return Result;
    }


    static {
        // Runs the typed-constant setup hook once when the class loads; the hook below has an
        // empty body.
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
