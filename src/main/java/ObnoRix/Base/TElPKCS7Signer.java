/*
 * Holds one signer's data: a version, an issuer, digest and digest-encryption algorithm
 * identifiers with their parameters as byte arrays, two attribute collections, the encrypted
 * digest, and several cached encodings. The byte-array setters store clones, while the getters
 * hand back the stored arrays themselves. The authenticated attributes are encoded on demand by
 * two getters, one in stored order and one sorted, and each result is cached until it is emptied.
 * recalculateAuthenticatedAttributes empties both caches and rebuilds them. recalculate writes the
 * signer to a temporary tag and passes that tag back to the parser.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Signer extends TObject {
    int FVersion;
    /**
     * Created with the signer and owned by it: Destroy frees it, reset clears it in place, and
     * assign copies into it rather than swapping the reference.
     */
    TElPKCS7Issuer FIssuer = new TElPKCS7Issuer();
    byte[] FDigestAlgorithm;
    byte[] FDigestAlgorithmParams;
    /**
     * Both attribute collections are owned the same way as the issuer, so callers get the live
     * instance from the getters and must not free it.
     */
    TElPKCS7Attributes FAuthenticatedAttributes = new TElPKCS7Attributes();
    TElPKCS7Attributes FUnauthenticatedAttributes = new TElPKCS7Attributes();
    byte[] FDigestEncryptionAlgorithm;
    byte[] FDigestEncryptionAlgorithmParams;
    byte[] FEncryptedDigest;
    /**
     * Cache for the getAuthenticatedAttributesPlain getter; a null or zero-length array means it
     * has not been built yet.
     */
    byte[] FAuthenticatedAttributesPlain;
    /**
     * Cache for getSortedAuthenticatedAttributesPlain, using the same empty-means-unbuilt rule.
     */
    byte[] FSortedAuthenticatedAttributesPlain;
    byte[] FContent;
    byte[] FEncodedValue;
    byte[] FArchivalEncodedValue;
    /**
     * Starts true; reset sets it back to true and assign copies it from the source.
     */
    boolean FWriteNullInDigestEncryptionAlgID = true;

    @Override
    public void Destroy() {
        // The helper takes a one-element array so that it can replace the element; the element is
        // written back so the field holds whatever the helper left there.
        Object[] fAuthenticated = new Object[]{FAuthenticatedAttributes};
        SBUtils.freeAndNil(fAuthenticated);
        FAuthenticatedAttributes = (TElPKCS7Attributes) fAuthenticated[0];

        Object[] fUnauthenticated = new Object[]{FUnauthenticatedAttributes};
        SBUtils.freeAndNil(fUnauthenticated);
        FUnauthenticatedAttributes = (TElPKCS7Attributes) fUnauthenticated[0];

        Object[] fIssuer = new Object[]{FIssuer};
        SBUtils.freeAndNil(fIssuer);
        FIssuer = (TElPKCS7Issuer) fIssuer[0];

        byte[][] fDigestAlgorithm = new byte[][]{FDigestAlgorithm};
        byte[][] fDigestAlgorithmParams = new byte[][]{FDigestAlgorithmParams};
        byte[][] fDigestEncryptionAlgorithm = new byte[][]{FDigestEncryptionAlgorithm};
        byte[][] fDigestEncryptionAlgorithmParams = new byte[][]{FDigestEncryptionAlgorithmParams};
        byte[][] fEncryptedDigest = new byte[][]{FEncryptedDigest};
        byte[][] fAuthenticatedAttributesPlain = new byte[][]{FAuthenticatedAttributesPlain};
        byte[][] fSortedAuthenticatedAttributesPlain = new byte[][]{FSortedAuthenticatedAttributesPlain};
        byte[][] fContent = new byte[][]{FContent};
        byte[][] fEncodedValue = new byte[][]{FEncodedValue};
        byte[][] fArchivalEncodedValue = new byte[][]{FArchivalEncodedValue};
        // All ten byte arrays are released in one call, and each field then takes back its slot.
        SBUtils.releaseArrays(fDigestAlgorithm, fDigestAlgorithmParams, fDigestEncryptionAlgorithm,
                fDigestEncryptionAlgorithmParams, fEncryptedDigest, fAuthenticatedAttributesPlain,
                fSortedAuthenticatedAttributesPlain, fContent, fEncodedValue, fArchivalEncodedValue);
        FDigestAlgorithm = fDigestAlgorithm[0];
        FDigestAlgorithmParams = fDigestAlgorithmParams[0];
        FDigestEncryptionAlgorithm = fDigestEncryptionAlgorithm[0];
        FDigestEncryptionAlgorithmParams = fDigestEncryptionAlgorithmParams[0];
        FEncryptedDigest = fEncryptedDigest[0];
        FAuthenticatedAttributesPlain = fAuthenticatedAttributesPlain[0];
        FSortedAuthenticatedAttributesPlain = fSortedAuthenticatedAttributesPlain[0];
        FContent = fContent[0];
        FEncodedValue = fEncodedValue[0];
        FArchivalEncodedValue = fArchivalEncodedValue[0];
        // The base destructor runs last, after every owned object and array has been handled.
        super.Destroy();
    }

    /**
     * Source must not be null. Byte arrays are cloned, so the two signers share no buffers.
     */
    public final void assign(TElPKCS7Signer Source) {
        FVersion = Source.FVersion;
        // The issuer and both attribute collections are filled in place, so this signer keeps its
        // own instances.
        FIssuer.assign(Source.FIssuer);
        FDigestAlgorithm = SBUtils.cloneArray(Source.FDigestAlgorithm);
        FDigestAlgorithmParams = SBUtils.cloneArray(Source.FDigestAlgorithmParams);
        // copy is called on the source with this signer's collection as the target, which is the
        // reverse of how the surrounding assignments read.
        Source.FAuthenticatedAttributes.copy(FAuthenticatedAttributes);
        Source.FUnauthenticatedAttributes.copy(FUnauthenticatedAttributes);
        FDigestEncryptionAlgorithm = SBUtils.cloneArray(Source.FDigestEncryptionAlgorithm);
        FDigestEncryptionAlgorithmParams = SBUtils.cloneArray(Source.FDigestEncryptionAlgorithmParams);
        FEncryptedDigest = SBUtils.cloneArray(Source.FEncryptedDigest);
        FAuthenticatedAttributesPlain = SBUtils.cloneArray(Source.FAuthenticatedAttributesPlain);
        FSortedAuthenticatedAttributesPlain = SBUtils.cloneArray(Source.FSortedAuthenticatedAttributesPlain);
        FContent = SBUtils.cloneArray(Source.FContent);
        FEncodedValue = SBUtils.cloneArray(Source.FEncodedValue);
        FArchivalEncodedValue = SBUtils.cloneArray(Source.FArchivalEncodedValue);
        FWriteNullInDigestEncryptionAlgID = Source.FWriteNullInDigestEncryptionAlgID;
    }

    public byte[] getArchivalEncodedValue() {
        return FArchivalEncodedValue;
    }

    public TElPKCS7Attributes getAuthenticatedAttributes() {
        return FAuthenticatedAttributes;
    }

    public final byte[] getAuthenticatedAttributesPlain() {
        byte[] __temp0;
        byte[] Result;
        int Length;
        TElASN1ConstrainedTag tmp;
        // Both null and zero length count as unbuilt. If the attributes encode to zero bytes, the
        // encoding is redone on every call.
        if ((FAuthenticatedAttributesPlain != null ? FAuthenticatedAttributesPlain.length : 0) <= 0) {
            tmp = TElASN1ConstrainedTag.createInstance();
            try {
                // The tag value 49 is passed exactly as the sorted getter passes it, so the two
                // encodings differ only in attribute order.
                SBPKCS7Utils.saveAttributes(tmp, FAuthenticatedAttributes, (byte) 49);
                // The cache is emptied first so the size query starts from a zero-length buffer.
                FAuthenticatedAttributesPlain = (byte[]) system.fpc_setlength_dynarr_generic(
                        FAuthenticatedAttributesPlain,
                        new byte[0],
                        false,
                        true);
                byte[][] temp = new byte[][]{FAuthenticatedAttributesPlain};
                // first pass only queries the required buffer size
                int[] lengthRef = new int[]{0};
                tmp.saveToBuffer(temp, lengthRef);
                // The required size is read back from the one-element reference array.
                Length = lengthRef[0];
                FAuthenticatedAttributesPlain = temp[0];
                // The buffer is resized to exactly Length bytes. For example, a size of 120 gives
                // a 120-byte buffer that the second saveToBuffer call fills.
                __temp0 = (byte[]) system.fpc_setlength_dynarr_generic(
                        FAuthenticatedAttributesPlain,
                        new byte[Length],
                        false,
                        true);
                FAuthenticatedAttributesPlain = __temp0;
                byte[][] temp2 = new byte[][]{FAuthenticatedAttributesPlain};
                tmp.saveToBuffer(temp2, new int[]{Length});
                FAuthenticatedAttributesPlain = temp2[0];
            } finally {
                Object[] fTmp = new Object[]{tmp};
                // The temporary tag is freed here even if encoding throws, and in that case the
                // cache may be left partly set.
                SBUtils.freeAndNil(fTmp);
                tmp = (TElASN1ConstrainedTag) fTmp[0];
            }
            // Both branches return a clone, so a caller that edits the result cannot corrupt the
            // cache.
            Result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
        } else {
            Result = SBUtils.cloneArray(FAuthenticatedAttributesPlain);
        }
        return Result;
    }

    public byte[] getContent() {
        return FContent;
    }

    public byte[] getDigestAlgorithm() {
        return FDigestAlgorithm;
    }

    public byte[] getDigestAlgorithmParams() {
        return FDigestAlgorithmParams;
    }

    public byte[] getDigestEncryptionAlgorithm() {
        return FDigestEncryptionAlgorithm;
    }

    public byte[] getDigestEncryptionAlgorithmParams() {
        return FDigestEncryptionAlgorithmParams;
    }

    public byte[] getEncodedValue() {
        return FEncodedValue;
    }

    public byte[] getEncryptedDigest() {
        return FEncryptedDigest;
    }

    public TElPKCS7Issuer getIssuer() {
        return FIssuer;
    }

    /**
     * Encodes a lexicographically sorted copy of the authenticated attributes. The stored
     * collection keeps its own order.
     */
    public final byte[] getSortedAuthenticatedAttributesPlain() {
        byte[] Result;
        byte[] __temp0;
        int AttrLength;
        TElPKCS7Attributes attrs;
        TElASN1ConstrainedTag saveTag;
        if ((FSortedAuthenticatedAttributesPlain != null ? FSortedAuthenticatedAttributesPlain.length : 0) <= 0) {
            attrs = new TElPKCS7Attributes();
            try {
                // The attributes are copied into a temporary collection so that sorting cannot
                // reorder the live collection.
                FAuthenticatedAttributes.copy(attrs);
                attrs.sortLexicographically();
                saveTag = TElASN1ConstrainedTag.createInstance();
                try {
                    SBPKCS7Utils.saveAttributes(saveTag, attrs, (byte) 49);
                    FSortedAuthenticatedAttributesPlain = (byte[]) system.fpc_setlength_dynarr_generic(
                            FSortedAuthenticatedAttributesPlain,
                            new byte[0],
                            false,
                            true);
                    byte[][] tmpArray = new byte[][]{FSortedAuthenticatedAttributesPlain};
                    // first pass only queries the required buffer size
                    int[] lengthRef = new int[]{0};
                    saveTag.saveToBuffer(tmpArray, lengthRef);
                    AttrLength = lengthRef[0];
                    FSortedAuthenticatedAttributesPlain = tmpArray[0];
                    __temp0 = (byte[]) system.fpc_setlength_dynarr_generic(
                            FSortedAuthenticatedAttributesPlain,
                            new byte[AttrLength],
                            false,
                            true);
                    FSortedAuthenticatedAttributesPlain = __temp0;
                    tmpArray = new byte[][]{FSortedAuthenticatedAttributesPlain};
                    saveTag.saveToBuffer(tmpArray, new int[]{AttrLength});
                    FSortedAuthenticatedAttributesPlain = tmpArray[0];
                } finally {
                    Object[] temp = new Object[]{saveTag};
                    // The inner finally frees the tag before the outer finally frees the sorted
                    // copy, so both are released even when encoding fails.
                    SBUtils.freeAndNil(temp);
                    saveTag = (TElASN1ConstrainedTag) temp[0];
                }
            } finally {
                Object[] temp2 = new Object[]{attrs};
                SBUtils.freeAndNil(temp2);
                attrs = (TElPKCS7Attributes) temp2[0];
            }
            Result = SBUtils.cloneArray(FSortedAuthenticatedAttributesPlain);
        } else {
            Result = SBUtils.cloneArray(FSortedAuthenticatedAttributesPlain);
        }
        return Result;
    }

    public TElPKCS7Attributes getUnauthenticatedAttributes() {
        return FUnauthenticatedAttributes;
    }

    public int getVersion() {
        return FVersion;
    }

    /**
     * Saving must come first, because processSignerInfo reads the tag that saveSignerInfo just
     * filled from this signer.
     */
    public final void recalculate() {
        TElASN1ConstrainedTag tmp = TElASN1ConstrainedTag.createInstance();
        try {
            SBPKCS7.saveSignerInfo(tmp, this);
            SBPKCS7.processSignerInfo(tmp, this);
        } finally {
            Object[] temp = new Object[]{tmp};
            SBUtils.freeAndNil(temp);
            tmp = (TElASN1ConstrainedTag) temp[0];
        }
    }

    /**
     * Rebuilds both caches without sorting the live collection.
     */
    public final void recalculateAuthenticatedAttributes() {
        recalculateAuthenticatedAttributes(false);
    }

    /**
     * Restores every array to empty and the flag to its default. The issuer and attribute objects
     * are cleared in place rather than replaced.
     */
    public final void reset() {
        FVersion = 0;
        FIssuer.reset();
        FDigestAlgorithm = SBUtils.emptyArray();
        FDigestAlgorithmParams = SBUtils.emptyArray();
        FAuthenticatedAttributes.clear();
        FUnauthenticatedAttributes.clear();
        FDigestEncryptionAlgorithm = SBUtils.emptyArray();
        FDigestEncryptionAlgorithmParams = SBUtils.emptyArray();
        FEncryptedDigest = SBUtils.emptyArray();
        FAuthenticatedAttributesPlain = SBUtils.emptyArray();
        FSortedAuthenticatedAttributesPlain = SBUtils.emptyArray();
        FContent = SBUtils.emptyArray();
        FEncodedValue = SBUtils.emptyArray();
        FArchivalEncodedValue = SBUtils.emptyArray();
        FWriteNullInDigestEncryptionAlgID = true;
    }

    /**
     * Each setter stores a clone, so a caller that later changes its own array does not change the
     * signer.
     */
    public final void setDigestAlgorithm(byte[] value) {
        FDigestAlgorithm = SBUtils.cloneArray(value);
    }

    public final void setDigestAlgorithmParams(byte[] value) {
        FDigestAlgorithmParams = SBUtils.cloneArray(value);
    }

    public final void setDigestEncryptionAlgorithm(byte[] value) {
        FDigestEncryptionAlgorithm = SBUtils.cloneArray(value);
    }

    public final void setDigestEncryptionAlgorithmParams(byte[] value) {
        FDigestEncryptionAlgorithmParams = SBUtils.cloneArray(value);
    }

    public final void setEncryptedDigest(byte[] value) {
        FEncryptedDigest = SBUtils.cloneArray(value);
    }

    public void setVersion(int value) {
        FVersion = value;
    }

    /**
     * With Sort true, the live collection itself is sorted, so the unsorted encoding also comes
     * out in sorted order.
     */
    public final void recalculateAuthenticatedAttributes(boolean Sort) {
        if (Sort) {
            FAuthenticatedAttributes.sortLexicographically();
        }
        // Emptying both caches forces the two getters below to re-encode. Their return values are
        // discarded because only the refreshed caches are needed.
        FAuthenticatedAttributesPlain = new byte[0];
        FSortedAuthenticatedAttributesPlain = new byte[0];
        getAuthenticatedAttributesPlain();
        getSortedAuthenticatedAttributesPlain();
    }

    static {
        // The static initializer only calls a helper that does nothing.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
        // no-op
    }
}
