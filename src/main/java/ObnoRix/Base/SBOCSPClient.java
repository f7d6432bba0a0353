/*
 * Produces the inputs an OCSP request needs: hashes of an issuer's name and public key that
 * identify a certificate, and encodings of an extension, a hash algorithm identifier and a nonce.
 * Name and key bytes are fetched in two passes: a first call with size zero reports the needed
 * length, the buffer is sized to it, and a second call fills it before it is trimmed to the
 * written count. Each hashing method creates its own hash object and frees it in a finally block.
 * One shared client manager is created at class load under the global lock and kept in a static
 * field.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBOCSPClient {
  static final String SInvalidOCSPResponse = "Invalid OCSP response";
  static final String SInternalOCSPSerializationError = "Internal OCSP serialization error";
  static final String SInvalidSingleResponse = "Invalid single OCSP response";
  static final String SUnsupportedSignatureAlgorithm = "Unsupported signature algorithm";
  /**
   * Option values 1 and 2 are distinct bits, so both can be combined in one int mask.
   */
  public static int ocoIncludeVersion = 1;
  public static int ocoIncludeSupportedResponseTypes = 2;
  /**
   * Shared manager instance, assigned only inside initializeOCSPClientManager and handed out by
   * ocspClientManagerAddRef.
   */
  static TElOCSPClientManager G_OCSPClientManager;

  static {
    // Creating the manager while the class loads means later ocspClientManagerAddRef calls just
    // return the existing instance.
    ocspClientManagerAddRef();
  }
  private static final void finalizeClient() {
    ocspClientManagerRelease();
  }
  /**
   * Computes the issuer name hash and issuer key hash of a certificate ID and writes them into
   * nameHash[0] and keyHash[0]; otherCertificate acts as the issuer. When certificate is null, the
   * subject name of otherCertificate stands in for the issuer name, so otherCertificate must then
   * be non-null; when otherCertificate is null, keyHash is empty.
   */
  @SuppressWarnings("unused")
public static final void getOCSPCertID(TElX509Certificate certificate, TElX509Certificate otherCertificate, int hashAlgorithm, byte[][] nameHash, byte[][] keyHash) {
    byte[] aCertName;
    byte[] aCertKey;
    TElASN1ConstrainedTag rdnTag;
    TElHashFunction hf;
    aCertName = SBUtils.emptyArray();
    aCertKey = SBUtils.emptyArray();
    rdnTag = TElASN1ConstrainedTag.createInstance();
    try {
    if (certificate == null) {
      otherCertificate.getSubjectRDN().saveToTag(rdnTag);
    }
    else {
      certificate.getIssuerRDN().saveToTag(rdnTag);
    }
    {
      // the first call reports the required size, the second one fills the buffer
      byte[][] nameBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(nameBuffer,0);
      nameBuffer[0] = aCertName;
      int[] nameSize = new int[] {0};
      rdnTag.saveToBuffer(nameBuffer, nameSize);
      aCertName = nameBuffer[0];
      int requiredSize = nameSize[0];
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[requiredSize], false, true);
      byte[][] filledBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(filledBuffer,0);
      filledBuffer[0] = aCertName;
      int[] writtenSize = new int[] {requiredSize};
      rdnTag.saveToBuffer(filledBuffer, writtenSize);
      aCertName = filledBuffer[0];
      // Trims the buffer to the count the second pass actually wrote, which can be shorter than
      // the size it reported.
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[writtenSize[0]], false, true);
    }
    }
    finally {
      // The one-slot holder lets freeAndNil replace the reference, and the slot is read back so
      // rdnTag matches it.
      Object[] tagHolder = new Object[] {rdnTag};
      SBUtils.freeAndNil(tagHolder);
      rdnTag = (TElASN1ConstrainedTag) tagHolder[0];
    }
    // With no issuer certificate the key bytes stay empty, which later gives an empty keyHash
    // instead of a digest.
    if (otherCertificate == null) {
      aCertKey = SBUtils.emptyArray();
    }
    else {
      {
        byte[][] keyBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(keyBuffer,0);
        keyBuffer[0] = aCertKey;
        int[] keySize = new int[] {0};
        // Same two passes as for the name: query the size, size the buffer, fill it, then trim it
        // to the written length.
        otherCertificate.getPublicKeyBlob(keyBuffer, keySize);
        aCertKey = keyBuffer[0];
        int requiredKeySize = keySize[0];
        aCertKey = (byte[]) system.fpc_setlength_dynarr_generic(aCertKey, new byte[requiredKeySize], false, true);
        byte[][] filledKeyBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(filledKeyBuffer,0);
        filledKeyBuffer[0] = aCertKey;
        int[] writtenKeySize = new int[] {requiredKeySize};
        otherCertificate.getPublicKeyBlob(filledKeyBuffer, writtenKeySize);
        aCertKey = filledKeyBuffer[0];
        aCertKey = (byte[]) system.fpc_setlength_dynarr_generic(aCertKey, new byte[writtenKeySize[0]], false, true);
      }
    }
    // One hash object serves both digests; the reset between them makes the key digest start fresh
    // instead of continuing over the name bytes.
    hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
    try {
      hf.update(aCertName, 0,  ( aCertName ==null ? 0 : aCertName.length));
      // A name digest is produced even when the encoded name is empty, since update then adds zero
      // bytes.
      nameHash[0] = hf.finish();
      hf.reset();
      // An empty key, whether from a null issuer or an empty blob, yields an empty keyHash rather
      // than the digest of zero bytes.
      if (( aCertKey ==null ? 0 : aCertKey.length) <= 0) {
        keyHash[0] = SBUtils.emptyArray();
      }
      else {
        hf.update(aCertKey, 0,  ( aCertKey ==null ? 0 : aCertKey.length));
        keyHash[0] = hf.finish();
      }
    }
    finally {
      Object[] hashHolder = new Object[] {hf};
      SBUtils.freeAndNil(hashHolder);
      hf = (TElHashFunction) hashHolder[0];
    }
  }
  /**
   * Creates the shared manager at most once; the null check runs inside the global lock, so
   * concurrent callers cannot both create and register an instance.
   */
  @SuppressWarnings("unused")
public static final void initializeOCSPClientManager() {
     SBUtils.acquireGlobalLock();
     try{
    if (G_OCSPClientManager == null) {
      G_OCSPClientManager = new TElOCSPClientManager();
      SBUtils.registerGlobalObject(G_OCSPClientManager);
    }
     }finally{
    SBUtils.releaseGlobalLock();
  }
  }
  /**
   * Returns the digest, under the algorithm given by hashOid, of the encoded issuer name of
   * certificate. The name is fetched with the same two-pass buffer pattern as getOCSPCertID.
   */
  @SuppressWarnings("unused")
public static final byte[] issuerNameHash(TElX509Certificate certificate, byte[] hashOid) {
    byte[] result;
    byte[] aCertName;
    byte[] rdnBin;
    TElHashFunction hf;
    TElASN1ConstrainedTag rdnTag;
    rdnTag = TElASN1ConstrainedTag.createInstance();
    aCertName = SBUtils.emptyArray();
    certificate.getIssuerRDN().saveToTag(rdnTag);
    {
      // the first call reports the required size, the second one fills the buffer
      byte[][] nameBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(nameBuffer,0);
      nameBuffer[0] = aCertName;
      int[] nameSize = new int[] {0};
      rdnTag.saveToBuffer(nameBuffer, nameSize);
      aCertName = nameBuffer[0];
      int requiredSize = nameSize[0];
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[requiredSize], false, true);
      byte[][] filledBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(filledBuffer,0);
      filledBuffer[0] = aCertName;
      int[] writtenSize = new int[] {requiredSize};
      rdnTag.saveToBuffer(filledBuffer, writtenSize);
      aCertName = filledBuffer[0];
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[writtenSize[0]], false, true);
    }
    rdnBin = aCertName;
    hf = new TElHashFunction(hashOid, (TElCustomCryptoProvider) null);
    try {
      hf.update(rdnBin, 0,  ( rdnBin ==null ? 0 : rdnBin.length));
      result = hf.finish();
      {
        byte[][] releaseHolder = new byte[1][];
  system.fpc_initialize_array_dynarr(releaseHolder,0);
        releaseHolder[0] = rdnBin;
        // The name bytes are released once their digest is taken; rdnBin and aCertName refer to
        // the same array.
        SBUtils.releaseArray(releaseHolder);
      }
    }
    finally {
      Object[] hashHolder = new Object[] {hf};
      SBUtils.freeAndNil(hashHolder);
      hf = (TElHashFunction) hashHolder[0];
    }

    {
      Object[] tagHolder = new Object[] {rdnTag};
      SBUtils.freeAndNil(tagHolder);
      rdnTag = (TElASN1ConstrainedTag) tagHolder[0];
    }
    return result;
  }
  /**
   * Returns the shared manager and creates it on first use; the unlocked null check only skips the
   * call, because initializeOCSPClientManager checks again under the lock.
   */
  public static final TElOCSPClientManager ocspClientManagerAddRef() {
    if (G_OCSPClientManager == null) {
      initializeOCSPClientManager();
    }
    return G_OCSPClientManager;
  }
  public static final void ocspClientManagerRelease() {
    ;
  }
  /**
   * Hashes the public key blob of certificate with the algorithm named by hashOid. Unlike
   * getOCSPCertID, it fetches the blob in a single call and hashes whatever comes back, treating a
   * null blob as zero bytes.
   */
  @SuppressWarnings("unused")
  public static final byte[] publicKeyHash(TElX509Certificate certificate, byte[] hashOid) {
    TElHashFunction hf;
    byte[] certKey;
    byte[] result;
    certKey = null;

    {
      byte[][] keyBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(keyBuffer,0);
      keyBuffer[0] = certKey;
      certificate.getPublicKeyBlob(keyBuffer);
      certKey = keyBuffer[0];
    }
    hf = new TElHashFunction(hashOid, (TElCustomCryptoProvider) null);
    try {
      hf.update(certKey, 0,  ( certKey ==null ? 0 : certKey.length));
      result = hf.finish();
      {
        byte[][] releaseHolder = new byte[1][];
  system.fpc_initialize_array_dynarr(releaseHolder,0);
        releaseHolder[0] = certKey;
        SBUtils.releaseArray(releaseHolder);
      }
    }
    finally {
      Object[] hashHolder = new Object[] {hf};
      SBUtils.freeAndNil(hashHolder);
      hf = (TElHashFunction) hashHolder[0];
    }

    return result;
  }
  /**
   * Returns the SHA-1 digest of data as bytes by copying the 160-bit digest record into a fresh
   * instance and converting that.
   */
  @SuppressWarnings("unused")
  public static final byte[] sha1Digest(byte[] data) {
    TMessageDigest160 hash;
    hash = new TMessageDigest160();
    SBSHA.hashSHA1(data).fpcDeepCopy(hash);
    return SBUtils.digestToBinary160(hash);
  }
  /**
   * Encodes a SEQUENCE of the OID and the value. A valueTag of 0 inserts value as already-encoded
   * bytes; any other tag wraps value in a primitive using only the tag's low eight bits, so 0x104
   * becomes 0x04.
   */
  @SuppressWarnings("unused")
public static final byte[] writeExtension(byte[] oid, byte[] value, int valueTag) {
    byte[][] parts = new byte[0][];
    system.fpc_initialize_array_dynarr(parts,0);
    byte[][] resizedParts = new byte[2][];
    system.fpc_initialize_array_dynarr(resizedParts,0);
    parts = (byte[][]) system.fpc_setlength_dynarr_generic(parts, resizedParts, false, true);
    parts[0] = SBASN1.writeOID(oid);
    if (valueTag == 0) {
      parts[1] = value;
    }
    else {
      parts[1] = SBASN1.writePrimitive((byte) (valueTag & 0xff), value);
    }
    return SBASN1.writeArraySequence(parts);
  }
  /**
   * Encodes an algorithm identifier as a SEQUENCE holding the OID followed by an ASN.1 NULL
   * parameter.
   */
  @SuppressWarnings("unused")
public static final byte[] writeHashAlgorithm(byte[] oid) {
    byte[][] parts = new byte[0][];
    system.fpc_initialize_array_dynarr(parts,0);
    byte[][] resizedParts = new byte[2][];
    system.fpc_initialize_array_dynarr(resizedParts,0);
    parts = (byte[][]) system.fpc_setlength_dynarr_generic(parts, resizedParts, false, true);
    parts[0] = SBASN1.writeOID(oid);
    parts[1] = SBASN1.writeNULL();
    return SBASN1.writeArraySequence(parts);
  }
  /**
   * Builds the nonce extension list. The inner SEQUENCE pairs the nonce OID with the nonce as an
   * OCTET STRING, and the outer SEQUENCE holds that single extension.
   */
  @SuppressWarnings("unused")
public static final byte[] writeNonce(byte[] nonce) {
    byte[][] parts = new byte[0][];
    system.fpc_initialize_array_dynarr(parts,0);
    byte[][] resizedParts = new byte[2][];
    system.fpc_initialize_array_dynarr(resizedParts,0);
    parts = (byte[][]) system.fpc_setlength_dynarr_generic(parts, resizedParts, false, true);
    {
      // Reading SB_OCSP_OID_NONCE triggers SBOCSPCommon's static initializer, which fills the
      // constant before it is used here.
      byte[] nonceOid = TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_NONCE);
      parts[0] = SBASN1.writeOID(nonceOid);
    }
    parts[1] = SBASN1.writeOctetString(nonce);
    byte[] nonceSequence = SBASN1.writeArraySequence(parts);
    byte[][] outerParts = new byte[1][];
    system.fpc_initialize_array_dynarr(outerParts,0);
    byte[][] wrappedParts = (byte[][]) system.fpc_setlength_dynarr_generic(parts, outerParts, false, true);
    wrappedParts[0] = nonceSequence;
    return SBASN1.writeArraySequence(wrappedParts);
  }
  /**
   * Works like the other getOCSPCertID, but the name hashed comes from issuer.getIssuer() and
   * certificate supplies the public key; a null certificate gives an empty keyHash.
   */
  @SuppressWarnings("unused")
public static final void getOCSPCertID(TElPKCS7Issuer issuer, TElX509Certificate certificate, int hashAlgorithm, byte[][] nameHash, byte[][] keyHash) {
    byte[] aCertName;
    byte[] aCertKey;
    TElASN1ConstrainedTag rdnTag;
    TElHashFunction hf;
    aCertName = SBUtils.emptyArray();
    aCertKey = SBUtils.emptyArray();
    rdnTag = TElASN1ConstrainedTag.createInstance();
    try {
    issuer.getIssuer().saveToTag(rdnTag);
    {
      // the first call reports the required size, the second one fills the buffer
      byte[][] nameBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(nameBuffer,0);
      nameBuffer[0] = aCertName;
      int[] nameSize = new int[] {0};
      rdnTag.saveToBuffer(nameBuffer, nameSize);
      aCertName = nameBuffer[0];
      int requiredSize = nameSize[0];
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[requiredSize], false, true);
      byte[][] filledBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(filledBuffer,0);
      filledBuffer[0] = aCertName;
      int[] writtenSize = new int[] {requiredSize};
      rdnTag.saveToBuffer(filledBuffer, writtenSize);
      aCertName = filledBuffer[0];
      aCertName = (byte[]) system.fpc_setlength_dynarr_generic(aCertName, new byte[writtenSize[0]], false, true);
    }
    }
    finally {
      Object[] tagHolder = new Object[] {rdnTag};
      SBUtils.freeAndNil(tagHolder);
      rdnTag = (TElASN1ConstrainedTag) tagHolder[0];
    }
    if (certificate == null) {
      aCertKey = SBUtils.emptyArray();
    }
    else {
      {
        byte[][] keyBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(keyBuffer,0);
        keyBuffer[0] = aCertKey;
        int[] keySize = new int[] {0};
        certificate.getPublicKeyBlob(keyBuffer, keySize);
        aCertKey = keyBuffer[0];
        int requiredKeySize = keySize[0];
        aCertKey = (byte[]) system.fpc_setlength_dynarr_generic(aCertKey, new byte[requiredKeySize], false, true);
        byte[][] filledKeyBuffer = new byte[1][];
  system.fpc_initialize_array_dynarr(filledKeyBuffer,0);
        filledKeyBuffer[0] = aCertKey;
        int[] writtenKeySize = new int[] {requiredKeySize};
        certificate.getPublicKeyBlob(filledKeyBuffer, writtenKeySize);
        aCertKey = filledKeyBuffer[0];
        aCertKey = (byte[]) system.fpc_setlength_dynarr_generic(aCertKey, new byte[writtenKeySize[0]], false, true);
      }
    }
    // As in the other overload, one hash object is reset between the name digest and the key
    // digest.
    hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
    try {
      hf.update(aCertName, 0,  ( aCertName ==null ? 0 : aCertName.length));
      nameHash[0] = hf.finish();
      hf.reset();
      if (( aCertKey ==null ? 0 : aCertKey.length) <= 0) {
        keyHash[0] = SBUtils.emptyArray();
      }
      else {
        hf.update(aCertKey, 0,  ( aCertKey ==null ? 0 : aCertKey.length));
        keyHash[0] = hf.finish();
      }
    }
    finally {
      Object[] hashHolder = new Object[] {hf};
      SBUtils.freeAndNil(hashHolder);
      hf = (TElHashFunction) hashHolder[0];
    }
  }
}
