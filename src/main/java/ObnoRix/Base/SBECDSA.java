/*
 * Handles ECDSA keys and signatures over curves given as raw byte buffers: it decodes and encodes
 * an ASN.1 private-key structure, generates key pairs either with the library's own big-integer
 * arithmetic or with the platform's EC KeyPairGenerator, and signs and verifies hashes. Curve
 * parameters arrive as separate buffers for the coefficients A and B, the base point, the base
 * order and the field order, plus a field kind that picks the prime-field or binary-field routine.
 * Several methods take output capacities in one-element int arrays; when a capacity is too small
 * they write the needed lengths back and return false without producing output. Every TLInt is
 * created with lCreate and destroyed with lDestroy in a finally block, so exceptions do not skip
 * that cleanup.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import org.freepascal.rtl.system;

/**
 * Holds only static members; results leave through one-element arrays that act as out parameters,
 * alongside the boolean return value.
 */
public final class SBECDSA
{

/**
 * Message for the EElECError thrown when the field kind matches neither the prime nor the binary
 * arithmetic branch.
 */
static final String SUnsupportedField = "Unsupported field";

/**
 * Message for the EElECError that signEx throws when the private key has more bytes than the base
 * order.
 */
static final String SInvalidECParameter = "Invalid EC parameter";

/**
 * Parses an outer SEQUENCE holding a version INTEGER, the private key OCTET STRING, and optional
 * [0] curve OID and [1] public key tags anywhere after those two. Lengths are written back
 * whenever parsing succeeds, but bytes are copied into privKey, pubKeyX and pubKeyY only when
 * every capacity suffices, and the return value tells which of the two happened. Any structural
 * mismatch throws EElBasicCryptoError, and the finally block still frees the parsed tree.
 */
public static final boolean decodePrivateKey(byte[] encKey, 
    byte[][] privKey, int[] privKeyLen, byte[][] pubKeyX, 
    int[] pubKeyXLen, byte[][] pubKeyY, int[] pubKeyYLen, 
    int[] curveId)
{
    boolean b = false;
    int Offset = 0;
    int pubLen = 0;
    int CurveLen = 0;
    int privOffset = 0;
    TElASN1ConstrainedTag KeyTag = null;
    TElASN1ConstrainedTag CurveTag = null;
    TElASN1SimpleTag DataTag = null;
    // SourceTag is the only tag this method creates; KeyTag, CurveTag, DataTag and seq are all
    // fields reached through it, so none of them may be used once it is freed.
    TElASN1ConstrainedTag SourceTag = TElASN1ConstrainedTag.createInstance();
    try
    {
        // parsing private key structure
        if (!SourceTag.loadFromBuffer(encKey))
            throw new EElBasicCryptoError("");
        
        // the outer SEQUENCE
        if (SourceTag.getCount() < 1 
            || (SourceTag.getField(0).getTagId() & 0xff) != 0x30
            || !SourceTag.getField(0).getIsConstrained())
            throw new EElBasicCryptoError("");
        // Only the first top-level field is read, so any data after that first element is ignored.
        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)SourceTag.getField(0);
        // version INTEGER followed by the private key OCTET STRING
        if (!seq.checkType((byte)0x30, true)
            || seq.getCount() < 2
            || !seq.getField(0).checkType((byte)0x02, false)
            || !seq.getField(1).checkType((byte)0x04, false))
            throw new EElBasicCryptoError("");
        // Fields from index 2 onward are scanned in order; unknown tags are ignored, and a later
        // tag of the same kind replaces what an earlier one set.
        for (int i = 2; i <= seq.getCount() - 1; i++) {
            // [1] public key
            if (seq.getField(i).checkType((byte)0xA1, true))
            {
                KeyTag = (TElASN1ConstrainedTag)seq.getField(i);
                // An empty [1] tag leaves pubLen at 0, so no public coordinates are copied.
                if (KeyTag.getCount() != 0)
                {
                    byte[] keyContent = ((TElASN1SimpleTag)KeyTag.getField(0)).getContent();
                    int KeyLen = (keyContent == null )? 0: keyContent.length;
                    // leading unused-bits octet of the bit string
                    if ((keyContent[0] & 0xff) != 0)
                        Offset = 0;
                    else
                    {
                        KeyLen--;
                        Offset = 1;
                    }
                    // key type = uncompressed
                    if ((keyContent[Offset] & 0xff) != 0x04) 
                        pubLen = 0;
                    else
                    {
                        // Example: content 00 04 followed by 64 bytes has length 66; the leading
                        // zero drops KeyLen to 65 with Offset 1, then the 04 byte gives pubLen (65
                        // - 1) >>> 1 = 32 and Offset 2, so X is read from byte 2 and Y from byte
                        // 34. Any other type byte leaves pubLen at 0.
                        pubLen = (KeyLen - 1) >>> 1;
                        Offset++;
                    }
                }
            }
            // [0] curve OID
            if (seq.getField(i).checkType((byte)0xA0, true)) {
                CurveTag = (TElASN1ConstrainedTag)seq.getField(i);
                byte[] curveContent = ((TElASN1SimpleTag)CurveTag.getField(0)).getContent();
                // CurveLen only records whether an OID is present; the OID bytes are read again
                // from CurveTag after the size check.
                CurveLen = (curveContent == null )? 0: curveContent.length;
            }
        }
        DataTag = (TElASN1SimpleTag)seq.getField(1);
        int privLen = (DataTag.getContent() == null )? 0: DataTag.getContent().length;
        // The private key fits when its length, less one for a leading zero byte, is within
        // privKeyLen, and pubLen fits both coordinate capacities; example: a 33-byte content
        // starting with 00 needs a capacity of 32.
        if ((privLen - (((DataTag.getContent()[0] & 0xff) == 0) ? 1 : 0) <= privKeyLen[0]) && (pubLen <= pubKeyXLen[0]) && (pubLen <= pubKeyYLen[0])) 
            b = true;
        else
            b = false;
        // The needed lengths are reported whether b is true or false, so a caller can call again
        // with large enough buffers.
        privKeyLen[0] = (DataTag.getContent() == null )? 0: DataTag.getContent().length;
        pubKeyXLen[0] = pubLen;
        pubKeyYLen[0] = pubLen;
        // skipping the leading zero of the private key
        if ((DataTag.getContent()[0] & 0xff) != 0)
            privOffset = 0;
        else
        {
            privKeyLen[0] = privKeyLen[0] - 1;
            privOffset = 1;
        }
        if (b) {
            // Copying starts after the optional leading zero, so the 33-byte example yields 32
            // bytes taken from offset 1.
            SBUtils.sbMove(DataTag.getContent(), privOffset, privKey[0], 0, privKeyLen[0]);
            // pubKeyXLen is nonzero only when a [1] tag with a 04 type byte was seen, so KeyTag is
            // set whenever this branch runs.
            if (pubKeyXLen[0] > 0)
            {
                TElASN1SimpleTag simpleTag = (TElASN1SimpleTag)KeyTag.getField(0);
                SBUtils.sbMove(simpleTag.getContent(), Offset, pubKeyX[0], 0, pubKeyXLen[0]);
                SBUtils.sbMove(simpleTag.getContent(), Offset + pubKeyXLen[0], pubKeyY[0], 0, pubKeyYLen[0]);
            }
            // The value -1 remains when no OID is present or when it matches none of the constants
            // tested below.
            curveId[0] = -1;
            if (CurveLen > 0)
            {
                byte[] oid = ((TElASN1SimpleTag)CurveTag.getField(0)).getContent();
                // Each test compares only as many leading bytes of oid as the constant itself
                // holds, in the listed order, and the first match picks the numeric curve id.
                if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP192R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP192R1)))
                    curveId[0] = 25097;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP256R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP256R1)))
                    curveId[0] = 25101;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT163K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT163K1)))
                    curveId[0] = 25108;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP224R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP224R1)))
                    curveId[0] = 25099;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT233K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT233K1)))
                    curveId[0] = 25113;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT233R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT233R1)))
                    curveId[0] = 25114;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT283K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT283K1)))
                    curveId[0] = 25116;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP384R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP384R1)))
                    curveId[0] = 25102;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT409K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT409K1)))
                    curveId[0] = 25118;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT409R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT409R1)))
                    curveId[0] = 25119;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECP521R1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECP521R1)))
                    curveId[0] = 25103;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_SECT571K1)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_SECT571K1)))
                    curveId[0] = 25120;
                else if (SBUtils.compareMem(SBUtils.bytesOfString(TByteArrayConst.assign_2(SBConstants.SB_OID_EC_CURVE25519)), 0, oid, 0, SBUtils.constLength(SBConstants.SB_OID_EC_CURVE25519)))
                    curveId[0] = 25167;
            }
        }
    }
    finally
    {
        // Runs on both the normal and the exception path, so the parsed tree is released even when
        // a check above throws.
        SBUtils.freeAndNil(new Object[]{SourceTag});
    }
    return b;
}

/**
 * Builds the structure that decodePrivateKey reads back: version 1, the private key OCTET STRING,
 * a [0] tag with the OID chosen by curveId, and a [1] tag whose BIT STRING holds 00, 04, X and Y.
 * The return value is whatever saveToBuffer reports for encKey and encLen. A curveId missing from
 * the switch leaves the OID tag's content unset here.
 */
public static final boolean encodePrivateKey(byte[] privKey, byte[] pubKeyX, 
    byte[] pubKeyY, int curveId, byte[][] encKey, int[] encLen)
{
    boolean Result = false;
    byte[] buf = new byte[0];
    TElASN1ConstrainedTag DestTag = TElASN1ConstrainedTag.createInstance();
    TElASN1SimpleTag simpleTag = null;
    TElASN1ConstrainedTag constrainedTag = null;
    // SEQUENCE with the version INTEGER = 1
    simpleTag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(DestTag, (byte)0x30, false);
    simpleTag.setTagId((byte)0x02);
    simpleTag.setContent(SBUtils.getByteArrayFromByte((byte)(1)));
    try {
        // private key OCTET STRING
        simpleTag = (TElASN1SimpleTag)DestTag.getField(DestTag.addField(false));
        // The remaining tags are added to DestTag in the order OCTET STRING, [0], [1], matching
        // the positions decodePrivateKey checks.
        simpleTag.setTagId((byte)0x04);
        // A null privKey yields a zero-length buffer and so an empty OCTET STRING.
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[((privKey == null )? 0: privKey.length)], false, true);
        SBUtils.sbMove(privKey, 0, buf, 0, ((privKey == null )? 0: privKey.length));
        simpleTag.setContent(SBUtils.cloneArray(buf));
        // [0] curve OID
        constrainedTag = (TElASN1ConstrainedTag)DestTag.getField(DestTag.addField(true));
        constrainedTag.setTagId((byte)0xA0);
        simpleTag = (TElASN1SimpleTag)constrainedTag.getField(constrainedTag.addField(false));
        simpleTag.setTagId((byte)0x06);
        // Each case uses the same id for the same OID constant as decodePrivateKey, so a decoded
        // curve id encodes back to the OID it came from.
        switch (curveId) {
	
            case 25097 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP192R1));
                break;
		    
            case 25099 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP224R1));
                break;
		    
            case 25101 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP256R1));
                break;
		    
            case 25102 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP384R1));
                break;
		    
            case 25103 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECP521R1));
                break;
		    
            case 25108 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT163K1));
                break;
		    
            case 25113 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT233K1));
                break;
		    
            case 25114 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT233R1));
                break;
		    
            case 25116 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT283K1));
                break;
		    
            case 25118 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT409K1));
                break;
		    
            case 25119 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT409R1));
                break;
		    
            case 25120 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_SECT571K1));
                break;
		    
            case 25167 :
                simpleTag.setContent(SBUtils.cloneArray(SBConstants.SB_OID_EC_CURVE25519));
                break;
			}
        // [1] public key BIT STRING
        constrainedTag = (TElASN1ConstrainedTag)DestTag.getField(DestTag.addField(true));
        constrainedTag.setTagId((byte)0xA1);
        simpleTag = (TElASN1SimpleTag)constrainedTag.getField(constrainedTag.addField(false));
        // buf holds two header bytes followed by X and then Y; example: two 32-byte coordinates
        // give a 66-byte content with X at offset 2 and Y at offset 34, the layout
        // decodePrivateKey parses.
        buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[((pubKeyX == null )? 0: pubKeyX.length) + ((pubKeyY == null)? 0: pubKeyY.length) + 2], false, true);
        // no unused bits
        buf[0] = (byte)0x00;
        // key type = uncompressed
        buf[1] = 0x04;
        SBUtils.sbMove(pubKeyX, 0, buf, 2, ((pubKeyX == null)? 0: pubKeyX.length));
        SBUtils.sbMove(pubKeyY, 0, buf, ((pubKeyX == null )? 0: pubKeyX.length) + 2, ((pubKeyY == null )? 0: pubKeyY.length));
        simpleTag.setTagId((byte)0x03);
        simpleTag.setContent(SBUtils.cloneArray(buf));
        Result = DestTag.saveToBuffer(encKey, encLen);
    }
    finally {
        SBUtils.freeAndNil(new Object[]{DestTag});
        // buf is released whether or not saveToBuffer succeeded.
        SBUtils.releaseArray(new byte[][]{buf});
    }
    return Result;
}

/**
 * Size-checked wrapper around intExternalGenerate. It computes the byte lengths needed for the
 * private key and each coordinate, and when any capacity is short it only writes those lengths and
 * returns false. Otherwise it generates from local copies of the curve buffers, reports the actual
 * lengths and copies each result into the caller's holders.
 */
public static final boolean externalGenerateEx(byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int curveId, byte[] OID, int fieldKind, int flags, 
    byte[][] privKey, int[] privKeyLen, byte[][] pubKeyX, int[] pubKeyXLen, 
    byte[][] pubKeyY, int[] pubKeyYLen)
{
    boolean Result = false;
    int pboLen = 0;
    int ffoLen = 0;
    byte[] prtKey = new byte[0];
    byte[] pbkKeyX = new byte[0];
    byte[] pbkKeyY = new byte[0];
    byte[] faOrder = null;
    byte[] fbOrder = null;
    byte[] pbxOrder = null;
    byte[] pbyOrder = null;
    byte[] pboOrder = null;
    byte[] ffoOrder = null;
    SBUtils.intCheckA();
    // everything in bytes
    // number of bits in private key order
    pboLen = (SBUtils.bufferBitCount(baseOrder, 0, ((baseOrder == null )? 0: baseOrder.length)) + 7) >>> 3;
    // Only kind 24577 counts the full field bit length; example: a 521-bit field order gives (521
    // + 7) >>> 3 = 66, while a 234-bit polynomial on the other branch gives (234 + 6) >>> 3 = 30.
    if (fieldKind != 24577)
        // binary field: one bit less than the field polynomial
        ffoLen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7 - 1) >>> 3;
    else
        // number of bits in field order
        ffoLen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7) >>> 3;
    // Capacities are checked before any generation, so a caller can pass zero lengths to learn the
    // required sizes without generating a key.
    if ((privKeyLen[0] < pboLen ) || (ffoLen > pubKeyXLen[0] )
        || (ffoLen > pubKeyYLen[0]))
    {
        privKeyLen[0] = pboLen;
        pubKeyXLen[0] = ffoLen;
        pubKeyYLen[0] = ffoLen;
    }
    else {
        try {
            // making local copies of buffers
            faOrder = SBUtils.cloneArray(fieldOrderA);
            fbOrder = SBUtils.cloneArray(fieldOrderB);
            pbxOrder = SBUtils.cloneArray(pointBX);
            pbyOrder = SBUtils.cloneArray(pointBY);
            pboOrder = SBUtils.cloneArray(baseOrder);
            ffoOrder = SBUtils.cloneArray(fieldOrder);
            try {
                byte[][] prtKeyRef = new byte[1][];
                byte[][] pbkKeyXRef = new byte[1][];
                byte[][] pbkKeyYRef = new byte[1][];
                intExternalGenerate(faOrder, fbOrder, pbxOrder, pbyOrder, pboOrder, ffoOrder, curveId, OID, fieldKind, flags, prtKeyRef, pbkKeyXRef, pbkKeyYRef);
                prtKey = prtKeyRef[0];
                pbkKeyX = pbkKeyXRef[0];
                pbkKeyY = pbkKeyYRef[0];
                // The reported lengths are the actual lengths of the generated arrays, replacing
                // the estimates checked above.
                privKeyLen[0] = ((prtKey == null )? 0: prtKey.length);
                pubKeyXLen[0] = ((pbkKeyX == null )? 0: pbkKeyX.length);
                pubKeyYLen[0] = ((pbkKeyY == null )? 0: pbkKeyY.length);
                pboLen = ((prtKey == null )? 0: prtKey.length);
                SBStrUtils.copyOrCloneArray(prtKey, 0, pboLen, privKey);
                pboLen = ((pbkKeyX == null )? 0: pbkKeyX.length);
                SBStrUtils.copyOrCloneArray(pbkKeyX, 0, pboLen, pubKeyX);
                pboLen = ((pbkKeyY == null )? 0: pbkKeyY.length);
                SBStrUtils.copyOrCloneArray(pbkKeyY, 0, pboLen, pubKeyY);
            }
            finally {
                // The wrappers passed to releaseArrays are new arrays, so the local prtKey
                // reference is still set for the test that follows.
                SBUtils.releaseArrays(new byte[][]{faOrder}, new byte[][]{fbOrder}, new byte[][]{pbxOrder},
                    new byte[][]{pbyOrder}, new byte[][]{pboOrder}, new byte[][]{ffoOrder},
                    new byte[][]{prtKey}, new byte[][]{pbkKeyX}, new byte[][]{pbkKeyY});
            }
            // intExternalGenerate leaves the private key null unless generation ran to the end, so
            // a non-null prtKey marks success.
            Result = (prtKey != null);
        }
        catch (Exception E) {
            // defaultExceptionHandler decides whether E propagates; when it returns false the
            // exception is dropped and the method returns false.
            if (SBUtils.defaultExceptionHandler(E))
                throw E;
        }
    }
    return Result;
}

/**
 * Always returns true.
 */
public static final boolean externalGenerationSupported()
{
    boolean Result = false;
    Result = true;
    return Result;
}

/**
 * Generates a key pair with the library's own arithmetic. After the same capacity check as
 * externalGenerateEx, it draws a random scalar below the base order, multiplies the base point by
 * it, and writes the scalar as the private key and the product's coordinates as the public key.
 */
public static final boolean generateEx(byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int fieldKind, int flags, byte[][] privKey, 
    int[] privKeyLen, byte[][] pubKeyX, int[] publicXLen, byte[][] pubKeyY, 
    int[] publicYLen)
{
    SBUtils.intCheckA();
    boolean Result = false;
    int privateKeyLenBytes = (SBUtils.bufferBitCount(baseOrder, 0, ((baseOrder == null )? 0: baseOrder.length)) + 7) >>> 3;
    int numLen = 0;
    if (fieldKind != 24577)
        // binary field: one bit less than the field polynomial
        numLen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7 - 1) >>> 3;
    else
        // number of bits in field order
        numLen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7) >>> 3;
    if ((privKeyLen[0] < privateKeyLenBytes)
        || (numLen > publicXLen[0])
        || (numLen > publicYLen[0]))
    {
        privKeyLen[0] = privateKeyLenBytes;
        publicXLen[0] = numLen;
        publicYLen[0] = numLen;
    }
    else {
        // Base point X
        TLInt[] BaseX = new TLInt[1];
        SBMath.lCreate(BaseX);
        // Base point Y
        TLInt[] BaseY = new TLInt[1];
        SBMath.lCreate(BaseY);
        TLInt[] A = new TLInt[1];
        SBMath.lCreate(A);
        TLInt[] B = new TLInt[1];
        SBMath.lCreate(B);
        TLInt[] BaseOrder = new TLInt[1];
        SBMath.lCreate(BaseOrder);
        TLInt[] FieldOrder = new TLInt[1];
        SBMath.lCreate(FieldOrder);
        TLInt[] ExtendedPrivateKey = new TLInt[1];
        SBMath.lCreate(ExtendedPrivateKey);
        // results
        TLInt[] Rx = new TLInt[1];
        SBMath.lCreate(Rx);
        TLInt[] Ry = new TLInt[1];
        SBMath.lCreate(Ry);
        TLInt[] RandomPrivateKey = new TLInt[1];
        SBMath.lCreate(RandomPrivateKey);
        try
        {
            // Both orders are loaded first because bufferToFieldElement takes the field order when
            // it reads each coordinate and coefficient.
            SBUtils.pointerToLInt(FieldOrder, fieldOrder, ((fieldOrder == null)? 0: fieldOrder.length));
            SBUtils.pointerToLInt(BaseOrder, baseOrder, ((baseOrder == null)? 0: baseOrder.length));
            SBECCommon.bufferToFieldElement(pointBX, BaseX, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(pointBY, BaseY, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(fieldOrderA, A, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(fieldOrderB, B, FieldOrder[0]);
            // non-zero private key below the base point order
			do {
				// The random value has the order's TLInt length and is reduced by the order; a
				// zero remainder repeats the draw, so the loop ends with 1 <= key < order.
				SBMath.lGenerate(RandomPrivateKey, BaseOrder[0].Length);
				SBMath.lModEx(RandomPrivateKey[0], BaseOrder[0], ExtendedPrivateKey);
			} while (SBMath.lNull(ExtendedPrivateKey[0]));
            // Kind 24577 uses the prime-field routine and 24578 the binary-field one; any other
            // kind throws, and the finally block still destroys every TLInt.
            if (fieldKind == 24577) {
                SBECMath.ecpFpExpJA(BaseX[0], BaseY[0], FieldOrder[0], A[0], ExtendedPrivateKey[0], Rx, Ry, flags);
            } else
                if (fieldKind == 24578) {
                    SBECMath.ecpf2mPExpLDA(BaseX[0], BaseY[0], A[0], B[0], FieldOrder[0], ExtendedPrivateKey[0], Rx, Ry, flags);
                } else
                    throw new EElECError(SUnsupportedField);
            // Each output goes through lIntToPointerTrunc together with its length holder, whose
            // capacity was checked against the computed sizes above.
            SBUtils.lIntToPointerTrunc(ExtendedPrivateKey[0], privKey, privKeyLen);
            SBUtils.lIntToPointerTrunc(Rx[0], pubKeyX, publicXLen);
            SBUtils.lIntToPointerTrunc(Ry[0], pubKeyY, publicYLen);
        }
        finally
        {
            SBMath.lDestroy(BaseX);
            SBMath.lDestroy(BaseY);
            SBMath.lDestroy(A);
            SBMath.lDestroy(B);
            SBMath.lDestroy(BaseOrder);
            SBMath.lDestroy(FieldOrder);
            SBMath.lDestroy(ExtendedPrivateKey);
            SBMath.lDestroy(Rx);
            SBMath.lDestroy(Ry);
            SBMath.lDestroy(RandomPrivateKey);
        }
        // Result becomes true only when the try block and its cleanup finish without an exception.
        Result = true;
    }
    return Result;
}

/**
 * Generates a key pair like generateEx, but each public coordinate is first written in full into a
 * scratch buffer twice the X capacity, and then the last publicXLen or publicYLen bytes of that
 * output are copied to the caller. Capacities are checked and reported the same way as in
 * generateEx.
 */
public static final boolean generateforSSH(byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int fieldKind, int flags, byte[][] privKey, 
    int[] privKeyLen, byte [][] pubKeyX, int[] publicXLen, byte[][] pubKeyY, 
    int[] publicYLen)
{
    boolean Result = false;
    int pbkLen = 0;
    int forlen = 0;
    byte[] publicKeyX = new byte[0];
    byte[] publicKeyY = new byte[0];
    SBUtils.intCheckA();
    // everything in bytes
    // number of bits in private key order
    pbkLen = (SBUtils.bufferBitCount(baseOrder, 0, ((baseOrder == null )? 0: baseOrder.length)) + 7) >>> 3;
    if (fieldKind != 24577)
        // binary field: one bit less than the field polynomial
        forlen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7 - 1) >>> 3;
    else
        // number of bits in field order
        forlen = (SBUtils.bufferBitCount(fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length)) + 7) >>> 3;
    if ((privKeyLen[0] < pbkLen ) || (forlen > publicXLen[0] )
        || (forlen > publicYLen[0]))
    {
        privKeyLen[0] = pbkLen;
        publicXLen[0] = forlen;
        publicYLen[0] = forlen;
    }
    else
    {
        TLInt[] Bx = new TLInt[1];
        SBMath.lCreate(Bx);
        TLInt[] By = new TLInt[1];
        SBMath.lCreate(By);
        TLInt[] A = new TLInt[1];
        SBMath.lCreate(A);
        TLInt[] B = new TLInt[1];
        SBMath.lCreate(B);
        TLInt[] BaseOrder = new TLInt[1];
        SBMath.lCreate(BaseOrder);
        TLInt[] FieldOrder = new TLInt[1];
        SBMath.lCreate(FieldOrder);
        TLInt[] Ki = new TLInt[1];
        SBMath.lCreate(Ki);
        TLInt[] Rx = new TLInt[1];
        SBMath.lCreate(Rx);
        TLInt[] Ry = new TLInt[1];
        SBMath.lCreate(Ry);
        TLInt[] Kr = new TLInt[1];
        SBMath.lCreate(Kr);
        byte[] lX = null;
        byte[] lY = null;
        try
        {
            lX = publicKeyX;
            lY = publicKeyY;
            SBUtils.pointerToLInt(FieldOrder, fieldOrder, ((fieldOrder == null )? 0: fieldOrder.length));
            SBUtils.pointerToLInt(BaseOrder, baseOrder, ((baseOrder == null )? 0: baseOrder.length));
            SBECCommon.bufferToFieldElement(pointBX, Bx, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(pointBY, By, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(fieldOrderA, A, FieldOrder[0]);
            SBECCommon.bufferToFieldElement(fieldOrderB, B, FieldOrder[0]);
            // non-zero private key below the base point order
			do {
				SBMath.lGenerate(Kr, BaseOrder[0].Length);
				SBMath.lModEx(Kr[0], BaseOrder[0], Ki);
			} while (SBMath.lNull(Ki[0]));

            if (fieldKind == 24577)
                SBECMath.ecpFpExpJA(Bx[0], By[0], FieldOrder[0], A[0], Ki[0], Rx, Ry, flags);
            else if (fieldKind == 24578)
                SBECMath.ecpf2mPExpLDA(Bx[0], By[0], A[0], B[0], FieldOrder[0], Ki[0], Rx, Ry, flags);
            else
                throw new EElECError(SUnsupportedField); 
            // Example: a publicXLen of 32 gives 64-byte scratch buffers, with room for a full
            // coordinate before its tail is taken.
            int bufLen = publicXLen[0] << 1;
            lX = (byte[])system.fpc_setlength_dynarr_generic(publicKeyX, new byte[bufLen], false, true);
            lY = (byte[])system.fpc_setlength_dynarr_generic(publicKeyY, new byte[bufLen], false, true);
            byte[] xBuf = lX;
            byte[] yBuf = lY;
            // The private key is written straight into the caller's holder; only the coordinates
            // pass through the scratch buffers.
            SBUtils.lIntToPointerTrunc(Ki[0], privKey, privKeyLen);
            byte[][] xRef = {xBuf};
            int[] xLenRef = {bufLen};
            // The holders are read back after each call, so lX and lY refer to whatever buffers
            // lIntToPointer left in them.
            SBUtils.lIntToPointer(Rx[0], xRef, xLenRef);
            lX = xRef[0];
            byte[][] yRef = {yBuf};
            int[] yLenRef = {xLenRef[0]};
            SBUtils.lIntToPointer(Ry[0], yRef, yLenRef);
            lY = yRef[0];
            // written is the byte count reported for Y, and both copies take the bytes that end
            // there; example: written 33 with publicXLen 32 skips the first byte.
            int written = yLenRef[0];
            // public key coordinates are right-aligned in the buffers
            SBUtils.sbMove(lX, written - publicXLen[0], pubKeyX[0], 0, publicXLen[0]);
            SBUtils.sbMove(lY, written - publicYLen[0], pubKeyY[0], 0, publicYLen[0]);
        }
        finally
        {
            SBMath.lDestroy(Bx);
            SBMath.lDestroy(By);
            SBMath.lDestroy(A);
            SBMath.lDestroy(B);
            SBMath.lDestroy(BaseOrder);
            SBMath.lDestroy(FieldOrder);
            SBMath.lDestroy(Ki);
            SBMath.lDestroy(Rx);
            SBMath.lDestroy(Ry);
            SBMath.lDestroy(Kr);
            // lX and lY are released after the TLInts on both the normal and the exception path.
            SBUtils.releaseArray(new byte[][]{lX});
            SBUtils.releaseArray(new byte[][]{lY});
        }
        Result = true;
    }
    return Result;
}

/**
 * Clears all three holders and delegates to intExternalGenerateJava, discarding its boolean
 * result; that method assigns the private key last, so a null privKey afterwards marks a failed
 * generation.
 */
public static final void intExternalGenerate(byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int curveId, byte[] OID, int fieldKind, int flags, 
    byte[][] privKey, byte[][] pubKeyX, byte[][] pubKeyY)
{
    privKey[0] = null;
    pubKeyX[0] = null;
    pubKeyY[0] = null;
    intExternalGenerateJava(fieldOrderA, fieldOrderB, pointBX, pointBY, baseOrder, fieldOrder, curveId, OID, fieldKind, flags, privKey, pubKeyX, pubKeyY);
}

/**
 * Builds a java.security ECParameterSpec from the raw curve buffers, generates a key pair with the
 * platform's EC KeyPairGenerator and converts the results back to the library's byte format. The
 * cofactor is looked up from the OID when one is given, otherwise from curveId. Exceptions go to
 * defaultExceptionHandler, which either has them rethrown through sneakyThrow or lets the method
 * return false with privKey still null.
 */
public static final boolean intExternalGenerateJava(byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int curveId, byte[] OID, int fieldKindd, int flags, 
    byte[][] privKey, byte[][] pubKeyX, byte[][] pubKeyY)
{
    boolean Result = false;
    privKey[0] = null;
    pubKeyX[0] = null;
    pubKeyY[0] = null;
    int[] ks = new int[0];
    
    SBUtils.intCheckA();
    try 
    {
        ECField ecField;
        // Any kind other than 24577 is treated as binary: getBinaryFieldK splits the field
        // polynomial into the degree m and three exponents.
        if (fieldKindd != 24577)
        {
            TLInt[] fieldOrder1 = new TLInt[1];
            SBMath.lCreate(fieldOrder1);
            try
            {
                SBUtils.pointerToLInt(fieldOrder1, fieldOrder, 0, ((fieldOrder == null )? 0: fieldOrder.length));
                int[] m = {0};
                int[] k1 = {0};
                int[] k2 = {0};
                int[] k3 = {0};
                SBECMath.getBinaryFieldK(fieldOrder1[0], m, k1, k2, k3);
                ks = (int[])system.fpc_setlength_dynarr_generic(ks, new int[3], false, true);
                ks[0] = k1[0];
                ks[1] = k2[0];
                ks[2] = k3[0];
                // ks holds three middle exponents, the form Java's ECFieldF2m takes for a
                // pentanomial basis.
                ecField = new ECFieldF2m(m[0], ks);
            }
            finally
            {
                SBMath.lDestroy(fieldOrder1);
            }
        }
        else
        {
            // The prime path needs no TLInt; after sbbIntToJavaInt the bytes go straight to
            // BigInteger, which reads them as a big-endian two's-complement value.
            ecField = new ECFieldFp(new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(fieldOrder))));
        }
        EllipticCurve ellipticCurve = new EllipticCurve(
            ecField,
            new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(fieldOrderA))),
            new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(fieldOrderB))));
        ECPoint ecPoint = new ECPoint(
            new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(pointBX))),
            new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(pointBY))));
        int oid = 0; 
        // A null or empty OID falls back to curveId for the cofactor lookup.
        if (((OID == null )? 0: OID.length) <= 0)
            oid = curveId;
        else
            oid = SBECCommon.getCurveByOID(OID);
        ECParameterSpec ecParams = new ECParameterSpec(
            ellipticCurve,
            ecPoint,
            new BigInteger(SBUtils.byteArrayToJByteArray(SBMath.sbbIntToJavaInt(baseOrder))),
            SBECCommon.cofactorByCurve(oid));
        
        // Any exception from provider lookup, initialize or key generation lands in the catch
        // below.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
        keyGen.initialize(ecParams);
        KeyPair key = keyGen.genKeyPair();
        ECPublicKey pubKey = (ECPublicKey)key.getPublic();
        ECPrivateKey prvKey = (ECPrivateKey)key.getPrivate();
        pubKey.getParams();
        // BigInteger.toByteArray gives two's-complement bytes, so a coordinate with its top bit
        // set carries an extra leading zero byte into javaIntToSBBInt.
        pubKeyX[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(pubKey.getW().getAffineX().toByteArray()));
        pubKeyY[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(pubKey.getW().getAffineY().toByteArray()));
        // privKey is assigned after both coordinates, so it stays null if anything above fails.
        privKey[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(prvKey.getS().toByteArray()));
        Result = true;
    } catch (Exception E) {
        // sneakyThrow lets a checked exception leave this method unwrapped even though none is
        // declared.
        if (SBUtils.defaultExceptionHandler(E))
            throw sneakyThrow(E);
    }

    return Result;
}

/**
 * Produces an ECDSA signature (r, s) for inHash with privKey over the given curve, using the
 * library's TLInt arithmetic. Both r and s need lLen bytes, the byte length of the base order;
 * short buffers get lLen written back and a false result without signing. A fresh ephemeral key is
 * drawn until r is nonzero.
 */
public static final boolean signEx(byte[] inHash, byte[] privKey, 
    byte[] fieldOrderA, byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, 
    byte[] baseOrder, byte[] fieldOrder, int fieldKindd, int flags, 
    int hash, byte[][] sigR, int[] SigRLen, byte[][] sigS, int[] sigSLen)
{
    SBUtils.intCheckA();
    boolean Result = false;
    TLInt[] bInHash = new TLInt[1];
    SBMath.lCreate(bInHash);
    TLInt[] BPX = new TLInt[1];
    SBMath.lCreate(BPX);
    TLInt[] BPY = new TLInt[1];
    SBMath.lCreate(BPY);
    TLInt[] AOrder = new TLInt[1];
    SBMath.lCreate(AOrder);
    TLInt[] BOrder = new TLInt[1];
    SBMath.lCreate(BOrder);
    TLInt[] BPOrder = new TLInt[1];
    SBMath.lCreate(BPOrder);
    TLInt[] ffOrder = new TLInt[1];
    SBMath.lCreate(ffOrder);
    TLInt[] bKey = new TLInt[1];
    SBMath.lCreate(bKey);
    TLInt[] r = new TLInt[1];
    SBMath.lCreate(r);
    TLInt[] s = new TLInt[1];
    SBMath.lCreate(s);
    TLInt[] XOUT = new TLInt[1];
    SBMath.lCreate(XOUT);
    TLInt[] YOUT = new TLInt[1];
    SBMath.lCreate(YOUT);
    // ephemeral key and its inverse
    TLInt[] k = new TLInt[1];
    SBMath.lCreate(k);
    TLInt[] kInv = new TLInt[1];
    SBMath.lCreate(kInv);
    TLInt[] tmp = new TLInt[1];
    SBMath.lCreate(tmp);
    try
    {
        SBUtils.pointerToLInt(ffOrder, fieldOrder, ((fieldOrder == null )? 0: fieldOrder.length));
        SBUtils.pointerToLInt(BPOrder, baseOrder, ((baseOrder == null )? 0: baseOrder.length));
        SBECCommon.bufferToFieldElement(pointBX, BPX, ffOrder[0]);
        SBECCommon.bufferToFieldElement(pointBY, BPY, ffOrder[0]);
        SBECCommon.bufferToFieldElement(fieldOrderA, AOrder, ffOrder[0]);
        SBECCommon.bufferToFieldElement(fieldOrderB, BOrder, ffOrder[0]);
        // number of bytes for the base point order
        int lLen = (SBMath.lBitCount(BPOrder[0]) + 7) >>> 3;
        // An oversized key throws, unlike the buffer-size check below, which only returns false.
        if (((privKey == null )? 0: privKey.length) > lLen) 
			throw new EElECError(SInvalidECParameter);

        if ((lLen > sigSLen[0]) || (lLen > SigRLen[0]))
        {
            SigRLen[0] = lLen;
            sigSLen[0] = lLen;
        }
        else
        {
			SBUtils.pointerToLInt(bInHash, inHash, ((inHash == null )? 0: inHash.length));
			SBUtils.pointerToLInt(bKey, privKey, ((privKey == null )? 0: privKey.length));
			// Bit 0 of hash picks the reduction; when clear, the hash is shifted right by its
			// excess bits, e.g. a 64-byte hash against a 256-bit order shifts by 512 - 256 = 256
			// bits, and when set it goes through lModEx against the order under the lGreater test.
			if ((hash & 0x01) == 0) {
				// keeping only the leftmost bits of the hash
				int i = (((inHash == null )? 0: inHash.length) << 3) - SBMath.lBitCount(BPOrder[0]);
				if (i > 0) {
					SBMath.lShrEx(bInHash, i);
				}
			} else {
				if (SBMath.lGreater(BPOrder[0], bInHash[0]))
				{
					SBMath.lModEx(bInHash[0], BPOrder[0], tmp);
					SBMath.lCopy(bInHash, tmp[0]);
				}
			}
			while (true)
			{
				// random non-zero ephemeral key below the order
				SBMath.lGenerate(k, (lLen + 3) >>> 2);
				// A zero remainder is replaced by tmp + 1, so k is never zero when the point is
				// multiplied.
				SBMath.lModEx(k[0], BPOrder[0], tmp);
				if (!SBMath.lNull(tmp[0]))
					SBMath.lCopy(k, tmp[0]);
				else
					SBMath.lAdd(tmp[0], 1, k);
				
				// The same field-kind choice as in key generation; an unsupported kind throws on
				// the first pass.
				if (fieldKindd == 24577)
				{
					SBECMath.ecpFpExpJA(BPX[0], BPY[0], ffOrder[0], AOrder[0], k[0], XOUT, YOUT, flags);
				}
				else if (fieldKindd == 24578)
				{
					SBECMath.ecpf2mPExpLDA(BPX[0], BPY[0], AOrder[0], BOrder[0], ffOrder[0], k[0], XOUT, YOUT, flags);
				}
				else
				{
					throw new EElECError(SUnsupportedField);
				}
				// r = x(kG) mod order
				SBMath.lModEx(XOUT[0], BPOrder[0], r);
				// A zero r discards this k and the loop draws another; apart from an exception, a
				// nonzero r is the only way out of the loop.
				if (!SBMath.lNull(r[0]))
				{
					// s = k^-1 * (hash + r * key) mod order
					SBMath.lgcd(k[0], BPOrder[0], tmp, kInv);
					SBMath.lMult(bKey[0], r[0], YOUT);
					SBMath.lAdd(YOUT[0], bInHash[0], XOUT);
					SBMath.lMult(XOUT[0], kInv[0], YOUT);
					SBMath.lModEx(YOUT[0], BPOrder[0], s);
					// Both values leave through lIntToPointerTrunc within the lLen capacity
					// checked above.
					SBUtils.lIntToPointerTrunc(r[0], sigR, SigRLen);
					SBUtils.lIntToPointerTrunc(s[0], sigS, sigSLen);
					Result = true;
					break;
				}
			}
        }
    } finally
    {
        SBMath.lDestroy(bInHash);
        SBMath.lDestroy(BPX);
        SBMath.lDestroy(BPY);
        SBMath.lDestroy(AOrder);
        SBMath.lDestroy(BOrder);
        SBMath.lDestroy(BPOrder);
        SBMath.lDestroy(ffOrder);
        SBMath.lDestroy(bKey);
        SBMath.lDestroy(r);
        SBMath.lDestroy(s);
        SBMath.lDestroy(XOUT);
        SBMath.lDestroy(YOUT);
        SBMath.lDestroy(k);
        SBMath.lDestroy(kInv);
        SBMath.lDestroy(tmp);
    }
    return Result;
}

/**
 * Checks an ECDSA signature against a hash and public key using the library's TLInt arithmetic. It
 * returns false rather than throwing when a coordinate is longer than the field byte length, r or
 * s is out of range, or the summed point is at infinity. The hash goes through the same bit-0 rule
 * as in signEx, so both sides reduce it alike; only an unsupported field kind throws.
 */
public static final boolean verifyEx(byte[] inHash, byte[] pubKeyX, 
    byte[] pubKeyY, byte[] sigR, byte[] sigS, byte[] fieldOrderA, 
    byte[] fieldOrderB, byte[] pointBX, byte[] pointBY, byte[] baseOrder, 
    byte[] fieldOrder, int fieldKindd, int flags, int hash)
{
    // w = 1 / s mod order
    // u1 = hash * w mod order; u2 = r * w mod order
    // R' = u1 * G + u2 * Q
    // signature is valid if x(R') mod order = r
    SBUtils.intCheckA();
    boolean Result = false;
    TLInt[] InHash = new TLInt[1];
    SBMath.lCreate(InHash);
    TLInt[] BPX = new TLInt[1];
    SBMath.lCreate(BPX);
    TLInt[] BPY = new TLInt[1];
    SBMath.lCreate(BPY);
    TLInt[] AOrder = new TLInt[1];
    SBMath.lCreate(AOrder);
    TLInt[] BOrder = new TLInt[1];
    SBMath.lCreate(BOrder);
    TLInt[] BPOrder = new TLInt[1];
    SBMath.lCreate(BPOrder);
    TLInt[] ffOrder = new TLInt[1];
    SBMath.lCreate(ffOrder);
    TLInt[] X = new TLInt[1];
    SBMath.lCreate(X);
    TLInt[] Y = new TLInt[1];
    SBMath.lCreate(Y);
    TLInt[] r = new TLInt[1];
    SBMath.lCreate(r);
    TLInt[] s = new TLInt[1];
    SBMath.lCreate(s);
    TLInt[] InvS = new TLInt[1];
    SBMath.lCreate(InvS);
    TLInt[] u1GX = new TLInt[1];
    SBMath.lCreate(u1GX);
    TLInt[] u1GY = new TLInt[1];
    SBMath.lCreate(u1GY);
    TLInt[] u2QX = new TLInt[1];
    SBMath.lCreate(u2QX);
    TLInt[] u2QY = new TLInt[1];
    SBMath.lCreate(u2QY);
    TLInt[] u1 = new TLInt[1];
    SBMath.lCreate(u1);
    TLInt[] u2 = new TLInt[1];
    SBMath.lCreate(u2);
    TLInt[] tmp = new TLInt[1];
    SBMath.lCreate(tmp);
    try
    {
        SBUtils.pointerToLInt(ffOrder, fieldOrder, ((fieldOrder == null )? 0: fieldOrder.length));
        SBUtils.pointerToLInt(BPOrder, baseOrder, ((baseOrder == null )? 0: baseOrder.length));
        SBECCommon.bufferToFieldElement(pointBX, BPX, ffOrder[0]);
        SBECCommon.bufferToFieldElement(pointBY, BPY, ffOrder[0]);
        SBECCommon.bufferToFieldElement(fieldOrderA, AOrder, ffOrder[0]);
        SBECCommon.bufferToFieldElement(fieldOrderB, BOrder, ffOrder[0]);
        // number of bytes for the field order
        int lLen = (SBMath.lBitCount(ffOrder[0]) + 7) >>> 3;

        // Coordinates are limited to the field's byte length; example: a 521-bit field order gives
        // (521 + 7) >>> 3 = 66. A return inside the try still runs the finally block, so every
        // TLInt is destroyed on these early exits.
        if (((pubKeyX == null )? 0: pubKeyX.length) > lLen) 
            return Result;

        if (((pubKeyY == null )? 0: pubKeyY.length) > lLen)
            return Result;
        SBECCommon.bufferToFieldElement(pubKeyX, X, ffOrder[0]);
        SBECCommon.bufferToFieldElement(pubKeyY, Y, ffOrder[0]);
        SBUtils.pointerToLInt(InHash, inHash, ((inHash == null )? 0: inHash.length));
        SBUtils.pointerToLInt(r, sigR, ((sigR == null )? 0: sigR.length));
        SBUtils.pointerToLInt(s, sigS, ((sigS == null )? 0: sigS.length));
    
    	if ((hash & 0x01 ) == 0 ) {
			// keeping only the leftmost bits of the hash
			int i = (((inHash == null )? 0: inHash.length) << 3) - SBMath.lBitCount(BPOrder[0]);
			// i is how many bits the hash has beyond the order; example: a 48-byte hash against a
			// 256-bit order gives 384 - 256 = 128.
			if (i > 0) SBMath.lShrEx(InHash, i);
        } else {
			if (SBMath.lGreater(BPOrder[0], InHash[0])) {
				SBMath.lModEx(InHash[0], BPOrder[0], tmp);
				SBMath.lCopy(InHash, tmp[0]);
			}
		}
        // r and s must be in (0, order]
        if (SBMath.lGreater(r[0], BPOrder[0]) || SBMath.lGreater(s[0], BPOrder[0])
            || SBMath.lNull(r[0]) || SBMath.lNull(s[0]))
            return Result;

        // lgcd of s and the order yields InvS, from which u1 and u2 are formed; tmp serves as
        // scratch for each product before its reduction.
        SBMath.lgcd(s[0], BPOrder[0], tmp, InvS);
        SBMath.lMult(InvS[0], InHash[0], tmp);
        SBMath.lModEx(tmp[0], BPOrder[0], u1);
        SBMath.lMult(InvS[0], r[0], tmp);
        SBMath.lModEx(tmp[0], BPOrder[0], u2);
        if (fieldKindd == 24577)
        {
            SBECMath.ecpFpExpJA(BPX[0], BPY[0], ffOrder[0], AOrder[0], u1[0], u1GX, u1GY, flags);
            SBECMath.ecpFpExpJA(X[0], Y[0], ffOrder[0], AOrder[0], u2[0], u2QX, u2QY, flags);
            // The sum is written into BPX and BPY, reusing the base point holders because the base
            // point is not needed after the two multiplications.
            SBECMath.ecpFpAdd(u1GX[0], u1GY[0], u2QX[0], u2QY[0], ffOrder[0], AOrder[0], BPX, BPY, flags);
        }
        else if (fieldKindd == 24578)
        {
            SBECMath.ecpf2mPExpLDA(BPX[0], BPY[0], AOrder[0], BOrder[0], ffOrder[0], u1[0], u1GX, u1GY, flags);
            SBECMath.ecpf2mPExpLDA(X[0], Y[0], AOrder[0], BOrder[0], ffOrder[0], u2[0], u2QX, u2QY, flags);
            SBECMath.ecpf2mPAdd(u1GX[0], u1GY[0], u2QX[0], u2QY[0], AOrder[0], BOrder[0], ffOrder[0], BPX, BPY, flags);
        }
        else
            throw new EElECError(SUnsupportedField);
        // point at infinity
        if (BPX[0].Length == 0)
            return Result;
        // The x-coordinate of the sum is reduced by the order, and the signature is valid only
        // when this remainder equals r.
        SBMath.lModEx(BPX[0], BPOrder[0], tmp);
        Result = SBMath.lEqual(tmp[0], r[0]);
    } finally
    {
        SBMath.lDestroy(InHash);
        SBMath.lDestroy(BPX);
        SBMath.lDestroy(BPY);
        SBMath.lDestroy(AOrder);
        SBMath.lDestroy(BOrder);
        SBMath.lDestroy(BPOrder);
        SBMath.lDestroy(ffOrder);
        SBMath.lDestroy(X);
        SBMath.lDestroy(Y);
        SBMath.lDestroy(r);
        SBMath.lDestroy(s);
        SBMath.lDestroy(InvS);
        SBMath.lDestroy(u1GX);
        SBMath.lDestroy(u1GY);
        SBMath.lDestroy(u2QX);
        SBMath.lDestroy(u2QY);
        SBMath.lDestroy(u1);
        SBMath.lDestroy(u2);
        SBMath.lDestroy(tmp);
    }
    return Result;
}

// rethrows any throwable without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
    // The cast to T is erased at run time, so thrown leaves with its own type; the
    // RuntimeException return type only lets callers write throw sneakyThrow(E).
    throw (T) thrown;
}
}
