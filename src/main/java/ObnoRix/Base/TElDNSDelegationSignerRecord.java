/*
 * Parses, copies, serializes and checks a Delegation Signer record. read takes the record data
 * that super.read left in FData and splits it into key tag, algorithm, digest type and digest.
 * saveRData writes the same layout back, and calcRData gives its length. validate rebuilds the
 * bytes of a given public key record, hashes them with the stored digest type and compares the
 * result with the stored digest. create builds a proc-var wrapper bound to
 * create__fpcvirtualclassmethod__ on the given class and invokes it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSDelegationSignerRecord extends TElDNSResourceRecord
{
    // Delegation Signer record implementation.
    // The Delegation Signer (DS) resource record contains a digest
    // of a DNSKEY resource record and is used to validate that key.
    protected byte FAlgorithm = 0;
    /**
     * Starts as an empty array, so calcRData returns 4 for a fresh record and saveRData writes
     * only the 4 fixed bytes.
     */
    protected byte[] FDigest = new byte[0];
    protected byte FDigestType = 0;
    protected short FKeyTag = 0;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElDNSDelegationSignerRecord() {
        super();
    }
    public static TElDNSDelegationSignerRecord create(Class cls) {
        __fpc_virtualclassmethod_pv_t508 method = new __fpc_virtualclassmethod_pv_t508();
        new __fpc_virtualclassmethod_pv_t508(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(method);
        return method.invoke();
    }
    public static TElDNSDelegationSignerRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSDelegationSignerRecord();
    }
    public static void fpc_init_typed_consts_helper() {
    }
    public void read(byte[] buffer, short[] offset) {
        // overriden
        super.read(buffer, offset);
        // A null FData counts as size 0, which fails the 4-byte minimum below with error 42812.
        int dataSize = (FData == null ? 0 : FData.length);
        // key tag (2), algorithm (1) and digest type (1) are mandatory
        if (dataSize < 4)
            throw new EElDNSSECError(42812, "Invalid Delegation Signer (DS) record data size: %d (expected at least 4 bytes)", dataSize);
        // Fields are parsed from FData, not from buffer, so super.read must run first; the key tag
        // comes from bytes 0 and 1 through swapUInt16.
        FKeyTag = (short)(SBUtils.swapUInt16(FData, 0) & 0xffff);
        FAlgorithm = (byte)(FData[2] & 0xff & 0xff);
        FDigestType = (byte)(FData[3] & 0xff & 0xff);
        // The digest takes everything after the 4 fixed bytes: 24 bytes of data give a 20-byte
        // digest, and exactly 4 bytes give an empty digest, in which case the copy is skipped.
        FDigest = (byte[]) system.fpc_setlength_dynarr_generic(FDigest, new byte[dataSize - 4], false, true);
        if (FDigest != null && FDigest.length > 0)
            SBUtils.sbMove(FData, 4, FDigest, 0, FDigest.length);
    }
    public void assign(TElDNSResourceRecord source) {
        // overriden
        super.assign(source);
        // Fields beyond the base ones are taken only when source is also a Delegation Signer
        // record; otherwise they keep their current values.
        if (source instanceof TElDNSDelegationSignerRecord) 
        {
            FAlgorithm = (byte)((TElDNSDelegationSignerRecord)source).FAlgorithm;
            FDigest = SBUtils.cloneArray(((TElDNSDelegationSignerRecord)source).FDigest);
            FDigestType = (byte)((TElDNSDelegationSignerRecord)source).FDigestType;
            FKeyTag = (short)((TElDNSDelegationSignerRecord)source).FKeyTag;
        }
    }

    /**
     * Returns 0 when the digest matches; otherwise 42774 for a null key record, 42775 for a key
     * tag or algorithm mismatch, 42777 for a digest mismatch, and 42773 for an unsupported digest
     * type.
     */
    public final int validate(TElDNSPublicKeyRecord publicKeyRecord) {
        int result = 0;
        byte[] MainData = new byte[0];
        int Count = 0;
        if (publicKeyRecord == null) 
        {
            result = 42774;
        }
        else 
        {
            // check keytag and algorithm
            if (((publicKeyRecord.getKeyTag() & 0xffff) != (FKeyTag & 0xffff)) || ((publicKeyRecord.getAlgorithm() & 0xff) != (FAlgorithm & 0xff)))
                result = 42775;
            else
            {
                // now build digest
                // prepare main data
                // encoded domain name, 2 for flags, 1 for protocol, 1 for algorithm
                Count = (publicKeyRecord.getName() == null ? 0 : publicKeyRecord.getName().length()) + 1;
                // Count is the space for the encoded name: the name length plus one, plus one more
                // when the name is not empty. For "a.bc" Count is 6, and with a 64-byte key
                // MainData gets 64 + 6 + 4 = 74 bytes.
                if (Count > 1) 
                    Count++;
                MainData = (byte[]) system.fpc_setlength_dynarr_generic(MainData, new byte[((publicKeyRecord.getPublicKey() == null ? 0 : publicKeyRecord.getPublicKey().length) + Count + 4)], false, true);
                byte[][] MainDataRef = new byte[][]{MainData};
                int[] Pos = {0};
                // The name is lowercased before encoding, so the hash does not depend on letter
                // case. Pos is one cursor shared by writeDomainName, swapUInt16 and the direct
                // writes below.
                SBDNSSECUtils.writeDomainName(SBStrUtils.lowerCase(publicKeyRecord.getName()), MainDataRef, Pos);
                // add flags
                SBUtils.swapUInt16((short)(0xffff & publicKeyRecord.getFlags()), MainDataRef, Pos);
                // The helpers work through the holder array, so the local reference is taken back
                // from it before indexing.
                MainData = MainDataRef[0];
                // add protocol
                MainData[Pos[0]] = (byte)(0xff & publicKeyRecord.getProtocol());
                Pos[0]++;
                // add algorithm
                MainData[Pos[0]] = (byte)(0xff & publicKeyRecord.getAlgorithm());
                Pos[0]++;
                // The key bytes fill the rest of MainData after the 4 fixed bytes.
                SBUtils.sbMove(publicKeyRecord.getPublicKey(), 0, MainData, Pos[0], (publicKeyRecord.getPublicKey() == null ? 0 : publicKeyRecord.getPublicKey().length));
                // select correct algorithm
                switch (0xff & 0xff & FDigestType)
                {
                    case 1: {
                        result = 42777;
                        byte[] DigestSha1 = SBUtils.digestToByteArray160(SBSHA.hashSHA1(MainData));
                        if (SBUtils.compareMem(FDigest, DigestSha1))
                            result = 0;
                        SBUtils.releaseArray(new byte[][]{DigestSha1});
                        break;
                    }
                    case 2: {
                        result = 42777;
                        byte[] DigestSha256 = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(MainData, 0, MainData.length));
                        if (SBUtils.compareMem(FDigest, DigestSha256))
                            result = 0;
                        SBUtils.releaseArray(new byte[][]{DigestSha256});
                        break;
                    }
                    default:
                        result = 42773;
                    
                }
                SBUtils.releaseArray(new byte[][]{MainData});
            }
        }
        return result;
    }

    public byte getAlgorithm() {
        return (byte)(0xff & FAlgorithm);
    }
    public byte[] getDigest() {
        return FDigest;
    }
    public byte getDigestType() {
        return (byte)(0xff & FDigestType);
    }
    public short getKeyTag() {
        return (short)(0xffff & FKeyTag);
    }
    public void setAlgorithm(byte value) {
        FAlgorithm = (byte)(0xff & value);
    }
    public final void setDigest(byte[] value) {
        FDigest = SBUtils.cloneArray(value);
    }
    public void setDigestType(byte value) {
        FDigestType = (byte)(0xff & value);
    }
    public void setKeyTag(short value) {
        FKeyTag = (short)(0xffff & value);
    }
    
    /**
     * Equals the number of bytes saveRData writes; for example, a 32-byte SHA-256 digest gives 36.
     */
    public int calcRData() {
        // overriden
        return 4 + (FDigest != null ? FDigest.length : 0);
    }
    /**
     * Typed proc-var wrapper used by create; invoke casts the untyped result to this record class.
     */
    public static final class __fpc_virtualclassmethod_pv_t508 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t508(Object o, String s, Class<?>[] p)
        {
            super(o, s, p);
        }
        public __fpc_virtualclassmethod_pv_t508(TMethod method)
        {
            super(method);
        }
        public __fpc_virtualclassmethod_pv_t508()
        {
        }
        public final TElDNSDelegationSignerRecord invoke() 
        {
            return (TElDNSDelegationSignerRecord)invokeObjectFunc(new Object[0]);
        }
    }
    
    /**
     * Writes the key tag, algorithm, digest type and digest in the order read expects. Bytes go
     * straight into buffer[0] at offset[0], so the caller must already have room for calcRData
     * bytes there; offset[0] ends just past the digest.
     */
    public void saveRData(byte[][] buffer, int[] offset) {
        // overriden
        short wFlags = 0;
        wFlags = (short)(0xFFFF & FKeyTag);
        SBUtils.swapUInt16(wFlags, buffer, offset);
        buffer[0][offset[0]] = (byte)(0xff & 0xff & FAlgorithm);
        offset[0]++;
        buffer[0][offset[0]] = (byte)(0xff & 0xff & FDigestType);
        offset[0]++;
        if ((FDigest == null ? 0 : FDigest.length) > 0)
        {
            SBUtils.sbMove(FDigest, 0, buffer[0], offset[0], FDigest.length);
            offset[0] += FDigest.length;
        }
    }
}
