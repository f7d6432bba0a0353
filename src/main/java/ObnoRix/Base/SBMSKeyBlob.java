/*
 * Converts keys between the Microsoft-style key blob layout and the ASN.1 encodings used elsewhere
 * in the library, for RSA, DSS and GOST keys. Reading starts at parseMSKeyBlob. It checks the
 * 8-byte header with parsePublicKeyStruc, reads the RSA or DSS sub-header, and reverses each
 * little-endian field into big-endian order. It then hands the numbers to SBRSA, SBDSA or the
 * CryptoPro key unwrap. Writing runs the other way: writeMSKeyBlob and writeMSKeyBlobEx size the
 * output, write the header and call writeRSAPrivateKey, writeDSSPrivateKey or
 * writeCPGOSTPrivateKey for the body, while the two public-key writers build a public blob
 * directly. Results come back through one-element arrays, and when a buffer is too small most
 * writers store the needed size so the caller can retry; the two static 32-byte key-encryption
 * arrays are shared by every GOST call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.system;

public final class SBMSKeyBlob
{
  /**
   * Header byte values: 1, 6, 7 and 8 are the blob types parsePublicKeyStruc accepts in byte 0,
   * and 2 is the version it requires in byte 1; the methods below use the literal values rather
   * than these names.
   */
  static final byte MS_SIMPLEKEYBLOB = (byte)1;
  
  static final byte MS_PUBLICKEYBLOB = (byte)6;
  
  static final byte MS_PRIVATEKEYBLOB = (byte)7;
  
  static final byte MS_PLAINTEXTKEYBLOB = (byte)8;
  
  /**
   * Equals the byte-12 value that parseMSKeyBlob requires in a GOST blob and that writeMSKeyBlobEx
   * writes there.
   */
  static final byte MS_CP_VERSION = (byte)32;
  
  static final byte MS_VERSION = (byte)2;
  
  /**
   * Values for the blobType argument of estimateBlobSize and writeMSKeyBlob; writeMSKeyBlobEx maps
   * RSA and DSA algorithm identifiers to 1 and 2.
   */
  public static final byte SB_KEY_BLOB_RSA = (byte)1;
  
  public static final byte SB_KEY_BLOB_DSS = (byte)2;
  
  /**
   * Key-encryption key that parseMSKeyBlob uses to unwrap GOST private keys; static and filled
   * once by the initializer below, so every call and thread reads the same array, which is copied
   * into a local kek before use.
   */
  static byte[] parseKekPassword = new byte[32];
  
  /**
   * Key-encryption key for wrapping in writeCPGOSTPrivateKey, set up the same way as
   * parseKekPassword.
   */
  static byte[] writeKekPassword;
  
  /**
   * Runs once when the class loads; both arrays hold 32 bytes, the amount the GOST methods copy
   * out of them.
   */
  static
  {
    system.fpc_tcon_byte_array_from_string("", writeKekPassword = new byte[32], 0, 32);
    system.fpc_tcon_byte_array_from_string("", parseKekPassword, 0, 32);
  }
  
  /**
   * Result codes, returned by the methods below as plain int literals with 0 for success: 8449 for
   * a blob type byte outside 1, 6, 7, 8; 8450 for bad layout or short data; 8451 for a version
   * byte other than 2; 8452 when the output capacity is too small; 8454 for an algorithm ID the
   * parser does not handle.
   */
  public static final int SB_MSKEYBLOB_ERROR_INVALID_FORMAT = 8450;
  
  public static final int SB_MSKEYBLOB_ERROR_UNSUPPORTED_VERSION = 8451;
  
  public static final int SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL = 8452;
  
  public static final int SB_MSKEYBLOB_ERROR_NO_PRIVATE_KEY = 8453;
  
  public static final int SB_MSKEYBLOB_ERROR_UNSUPPORTED_BLOB_TYPE = 8449;
  
  public static final int SB_MSKEYBLOB_ERROR_UNSUPPORTED_ALGORITHM = 8454;
  
  /**
   * Upper bound on the blob writeMSKeyBlob produces for a DER key, used to reject short output
   * buffers before anything is written. It opens the single outer SEQUENCE, checks its member
   * count and takes the content length of the second member; a structural failure throws
   * EElMSKeyBlobError, and any blobType other than 1 or 2 returns 0.
   */
  public static final int estimateBlobSize(byte[] keyBlob, byte blobType)
  {
    int size = 0;
    switch (blobType & 0xFF & 0xFF)
    {
    case 1: 
    {
      TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        if (!tag.loadFromBuffer(keyBlob)) {
          throw new EElMSKeyBlobError("");
        }
        if ((tag.getCount() != 1) || (!tag.getField(0).getIsConstrained())) {
          throw new EElMSKeyBlobError("");
        }
        // RSA needs exactly nine members, because writeRSAPrivateKey reads members 1 to 8.
        if (((TElASN1ConstrainedTag)tag.getField(0)).getCount() != 9) {
          throw new EElMSKeyBlobError("");
        }
        byte[] modulus = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent();
        int length = modulus != null ? modulus.length : 0;
        
        // Example: a 129-byte second member (128 bytes after its leading zero) gives 129 * 5 + 16
        // = 661, while the blob actually written for a 1024-bit key is 8 + 12 + 128 + 5 * 64 + 128
        // = 596.
        size = length * 5 + 16;
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { tag });
      }
      break;
    }
    case 2: 
    {
      TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        if (!tag.loadFromBuffer(keyBlob)) {
          throw new EElMSKeyBlobError("");
        }
        if ((tag.getCount() != 1) || (!tag.getField(0).getIsConstrained())) {
          throw new EElMSKeyBlobError("");
        }
        // DSS needs exactly six members; again only the second member's length feeds the estimate.
        if (((TElASN1ConstrainedTag)tag.getField(0)).getCount() != 6) {
          throw new EElMSKeyBlobError("");
        }
        byte[] prime = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent();
        int length = prime != null ? prime.length : 0;
        
        // Example: a 128-byte member gives 256 + 96 = 352, while writeDSSPrivateKey writes 328
        // body bytes plus the 8-byte header when P and G are 128 bytes and Q is 20.
        size = (length << 1) + 96;
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { tag });
      }
      break;
    }
    }
    return size;
  }
  
  /**
   * Reads the 8-byte DSS sub-header at offset: a four-byte magic that must be one of the two DSS
   * values, then the bit length, both little-endian. A bad magic returns 8450 with bitLength left
   * at 0; the buffer length is not checked here, so the caller must guarantee offset + 8 bytes.
   */
  public static final int parseDSSPUBKEY(byte[] buffer, int offset, int[] bitLength)
  {
    int result = 0;
    bitLength[0] = 0;
    // Little-endian assembly: bytes 44 53 53 31 in buffer order combine to 0x31535344 = 827544388.
    int magic = 
      (buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | 
      (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | 
      (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF;
    // "DSS1" or "DSS2"
    if ((magic != 827544388) && (magic != 844321604))
    {
      result = 8450;
    }
    else
    {
      offset += 4;
      bitLength[0] = 
        (buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF;
    }
    return result;
  }
  
  /**
   * Validates the 8-byte header at offset: byte 0 blob type, byte 1 version, bytes 2 and 3
   * reserved, bytes 4 to 7 algorithm ID. Outputs are zeroed first, and blobType is set as soon as
   * byte 0 passes, so it stays filled even when a later check fails.
   */
  public static final int parsePublicKeyStruc(byte[] buffer, int offset, int[] blobType, int[] algId)
  {
    int result = 0;
    blobType[0] = 0;
    algId[0] = 0;
    byte typeByte = buffer[offset];
    int type = typeByte & 0xFF & 0xFF;
    // Accepts 1, 6, 7 and 8; for example 5 or 9 returns 8449 at once.
    if ((type != 1) && ((type < 6) || (type > 8))) {
      return 8449;
    }
    blobType[0] = (typeByte & 0xFF & 0xFF);
    offset++;
    if ((buffer[offset] & 0xFF & 0xFF) != 2) {
      return 8451;
    }
    offset++;
    if (((buffer[offset] & 0xFF & 0xFF) != 0) || ((buffer[(offset + 1)] & 0xFF & 0xFF) != 0)) {
      return 8450;
    }
    offset += 2;
    // Little-endian: bytes 00 A4 00 00 at positions 4 to 7 give 0x0000A400 = 41984.
    algId[0] = 
      ((buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF);
    
    return result;
  }
  
  /**
   * Reads the 12-byte RSA sub-header: magic, bit length and public exponent, each little-endian.
   * The magic must agree with blobType, 6 with the first value and 7 with the second; any other
   * pairing returns 8450 and leaves both outputs at 0.
   */
  public static final int parseRSAPUBKEY(byte[] buffer, int offset, int blobType, int[] bitLength, int[] publicExponent)
  {
    int result = 0;
    bitLength[0] = 0;
    publicExponent[0] = 0;
    int magic = 
      (buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | 
      (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | 
      (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF;
    // "RSA1" goes with a public key blob, "RSA2" with a private key blob
    if (((magic != 826364754) || (blobType != 6)) && ((magic != 843141970) || (blobType != 7)))
    {
      result = 8450;
    }
    else
    {
      offset += 4;
      bitLength[0] = 
        (buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF;
      offset += 4;
      // As stored, bytes 01 00 01 00 give 65537.
      publicExponent[0] = 
        (buffer[(offset + 2)] & 0xFF & 0xFF) << 16 | (buffer[(offset + 3)] & 0xFF & 0xFF) << 24 | (buffer[(offset + 1)] & 0xFF & 0xFF) << 8 | buffer[offset] & 0xFF & 0xFF;
    }
    return result;
  }
  
  /**
   * Builds a DER SEQUENCE of two INTEGERs, modulus then exponent, and saves it into blob through
   * saveToBuffer, whose boolean is returned. Both inputs are big-endian magnitudes whose first
   * byte decides the sign padding, so neither may be empty. The scratch buffer is released and the
   * tag freed on every exit.
   */
  public static final boolean encodeRSAPublicKey(byte[] modulus, byte[] exponent, byte[][] blob, int[] blobSize)
  {
    byte[] buffer = new byte[0];
    try
    {
      int modulusLength = modulus != null ? modulus.length : 0;
      int exponentLength = exponent != null ? exponent.length : 0;
      TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
      // 48 is the SEQUENCE tag; 2, set on each member below, is the INTEGER tag.
      tag.setTagId((byte)48);
      TElASN1SimpleTag modulusField = (TElASN1SimpleTag)tag.getField(tag.addField(false));
      modulusField.setTagId((byte)2);
      int start;
      // an INTEGER with the high bit set gets a leading zero byte
      if ((modulus[0] & 0xFF & 0xFF) < 128)
      {
        // The buffer fits the modulus exactly, or is one byte longer when a zero prefix is needed;
        // start marks where the copy begins.
        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[modulusLength], false, true);
        start = 0;
      }
      else
      {
        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[modulusLength + 1], false, true);
        buffer[0] = 0;
        start = 1;
      }
      try
      {
        // Copies length minus start bytes, so a prefixed buffer receives the whole modulus after
        // its zero.
        SBUtils.sbMove(modulus, 0, buffer, start, (buffer != null ? buffer.length : 0) - start);
        // The field gets its own copy because buffer is reused for the exponent and released in
        // the outer finally.
        modulusField.setContent(SBUtils.cloneArray(buffer));
        TElASN1SimpleTag exponentField = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        exponentField.setTagId((byte)2);
        if ((exponent[0] & 0xFF & 0xFF) < 128)
        {
          buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[exponentLength], false, true);
          start = 0;
        }
        else
        {
          buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[exponentLength + 1], false, true);
          buffer[0] = 0;
          start = 1;
        }
        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[exponentLength], false, true);
        SBUtils.sbMove(exponent, 0, buffer, start, (buffer != null ? buffer.length : 0) - start);
        exponentField.setContent(SBUtils.cloneArray(buffer));
        // saveToBuffer writes the encoding into blob[0] and its size into blobSize[0].
        return tag.saveToBuffer(blob, blobSize);
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { tag });
      }
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { buffer });
    }
  }
  
  /**
   * Parses a whole key blob into the DER key encoding of SBRSA or SBDSA, or into a raw 32-byte
   * GOST key. The header picks the branch: public or private RSA, DSS private, GOST wrapped key,
   * or, for blob types 1 and 8, a plain copy of everything after the header. blobType receives the
   * type byte once it passes the first header check, even if later checks fail. Key material held
   * in the local arrays is released in the finally block on every path.
   */
  public static final int parseMSKeyBlob(byte[] blob, byte[][] key, int[] keySize, int[] blobType)
  {
    byte[] publicExponent = new byte[0];
    byte[] modulus = new byte[0];
    byte[] privateExponent = new byte[0];
    byte[] prime1 = new byte[0];
    byte[] prime2 = new byte[0];
    byte[] exponent1 = new byte[0];
    byte[] exponent2 = new byte[0];
    byte[] coefficient = new byte[0];
    byte[] ukm = new byte[0];
    byte[] kek = new byte[0];
    byte[] wrappedKey = new byte[0];
    byte[] unwrappedKey = new byte[0];
    byte[] mac = new byte[0];
    byte[] header = new byte[0];
    blobType[0] = 0;
    blobType[0] = 0;
    try
    {
      // Four bytes to hold the RSA public exponent big-endian.
      publicExponent = (byte[])system.fpc_setlength_dynarr_generic(publicExponent, new byte[4], false, true);
      ukm = new byte[0];
      kek = new byte[0];
      wrappedKey = new byte[0];
      unwrappedKey = new byte[0];
      mac = new byte[0];
      header = new byte[0];
      int length = blob != null ? blob.length : 0;
      // Shorter than the 8-byte header: 8450 before any field is read.
      if (length < 8) {
        return 8450;
      }
      int[] typeRef = new int[1];
      int[] algRef = new int[1];
      int result = parsePublicKeyStruc(blob, 0, typeRef, algRef);
      int type = typeRef[0];
      blobType[0] = type;
      int algId = algRef[0];
      if (result != 0) {
        return result;
      }
      // rest counts the bytes after the header.
      int rest = length - 8;
      if ((type >= 6) && (type <= 7))
      {
        // The 12-byte RSA sub-header is the minimum here; the DSS and GOST branches apply their
        // own stricter size checks.
        if (rest < 12) {
          return 8450;
        }
        // RSA key exchange or RSA signature
        if ((algId == 41984) || (algId == 9216))
        {
          int[] bitLengthRef = new int[1];
          int[] exponentRef = new int[1];
          int rsaResult = parseRSAPUBKEY(blob, 8, type, bitLengthRef, exponentRef);
          int bitLength = bitLengthRef[0];
          int exponent = exponentRef[0];
          if (rsaResult != 0) {
            return rsaResult;
          }
          // Stores the exponent big-endian, so 65537 becomes 00 01 00 01.
          publicExponent[0] = ((byte)(exponent >>> 24 & 0xFF));
          publicExponent[1] = ((byte)(exponent >>> 16 & 0xFF & 0xFF));
          publicExponent[2] = ((byte)(exponent >>> 8 & 0xFF & 0xFF));
          publicExponent[3] = ((byte)(exponent & 0xFF & 0xFF));
          int available = rest - 12;
          // A 1024-bit key gives 128 modulus bytes; a bit length not divisible by 8 is rounded
          // down.
          int modulusLength = bitLength >>> 3;
          // available counts bytes after the sub-header, so a public blob needs at least 20 +
          // modulusLength bytes.
          if (modulusLength > available) {
            return 8450;
          }
          // Public blob: only the modulus follows the sub-header, starting at byte 20.
          if (blobType[0] == 6)
          {
            modulus = (byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLength], false, true);
            for (int i = 0; i < modulusLength; i++) {
              // For i = 0 the index is 19 + modulusLength, the last modulus byte, so the stored
              // little-endian value comes out big-endian.
              modulus[i] = ((byte)(blob[(20 + modulusLength - i - 1)] & 0xFF & 0xFF));
            }
            // A false result from the encoder is reported as 8452.
            if (encodeRSAPublicKey(modulus, publicExponent, key, keySize)) {
              return 0;
            }
            return 8452;
          }
          // Each CRT value takes half the modulus width: 64 bytes for 1024 bits.
          int halfLength = bitLength >>> 4;
          // The private body is the modulus, five half-width values and the private exponent,
          // which is bitLength / 2 + bitLength / 16 bytes: for 1024 bits, 512 + 64 = 576 after the
          // sub-header, a 596-byte blob.
          if ((bitLength >>> 1) + halfLength > available) {
            return 8450;
          }
          modulus = (byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLength], false, true);
          privateExponent = (byte[])system.fpc_setlength_dynarr_generic(privateExponent, new byte[modulusLength], false, true);
          prime1 = (byte[])system.fpc_setlength_dynarr_generic(prime1, new byte[halfLength], false, true);
          prime2 = (byte[])system.fpc_setlength_dynarr_generic(prime2, new byte[halfLength], false, true);
          exponent1 = (byte[])system.fpc_setlength_dynarr_generic(exponent1, new byte[halfLength], false, true);
          exponent2 = (byte[])system.fpc_setlength_dynarr_generic(exponent2, new byte[halfLength], false, true);
          coefficient = (byte[])system.fpc_setlength_dynarr_generic(coefficient, new byte[halfLength], false, true);
          // the blob stores all values little-endian
          for (int i = 0; i < modulusLength; i++)
          {
            // Each index names the last byte of its field, which is read first; for 1024 bits the
            // private exponent starts at 256 + 320 + 20 - 1 = 595 and runs down to 468, after the
            // modulus at 20 to 147.
            modulus[i] = ((byte)(blob[(20 + modulusLength - i - 1)] & 0xFF & 0xFF));
            privateExponent[i] = ((byte)(blob[((modulusLength << 1) + halfLength * 5 + 20 - i - 1)] & 0xFF & 0xFF));
          }
          for (int i = 0; i < halfLength; i++)
          {
            // For 1024 bits: prime1 occupies 148 to 211, prime2 212 to 275, exponent1 276 to 339
            // (192 + 128 + 20 - 1 = 339), exponent2 340 to 403 and coefficient 404 to 467.
            prime1[i] = ((byte)(blob[(modulusLength + halfLength + 20 - i - 1)] & 0xFF & 0xFF));
            prime2[i] = ((byte)(blob[((halfLength << 1) + modulusLength + 20 - i - 1)] & 0xFF & 0xFF));
            exponent1[i] = ((byte)(blob[((bitLength * 3 >>> 4) + modulusLength + 20 - i - 1)] & 0xFF & 0xFF));
            exponent2[i] = ((byte)(blob[((halfLength << 2) + modulusLength + 20 - i - 1)] & 0xFF & 0xFF));
            coefficient[i] = ((byte)(blob[((bitLength * 5 >>> 4) + modulusLength + 20 - i - 1)] & 0xFF & 0xFF));
          }
          // SBRSA.encodePrivateKey writes into key and keySize; a false result becomes 8452.
          if (SBRSA.encodePrivateKey(modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient, key, keySize)) {
            return 0;
          }
          return 8452;
        }
        // DSS signature
        if (algId == 8704)
        {
          int[] bitLengthRef = new int[1];
          // Only the bit length is taken from the DSS sub-header at bytes 8 to 15; the private
          // values begin at byte 16.
          parseDSSPUBKEY(blob, 8, bitLengthRef);
          // partLength is the byte width of P and G; Q and X take 20 bytes each.
          int partLength = bitLengthRef[0] >>> 3;
          // Requires 8 + 2 * partLength + 40 bytes after the header: for 1024 bits that is 304, a
          // blob of at least 312 bytes.
          if ((partLength << 1) + 40 > rest - 8) {
            return 8450;
          }
          return dss2PrivateKey(blob, 16, partLength, key, keySize);
        }
        // GOST R 34.10 keys wrapped with the CryptoPro key wrap
        if ((algId == 11806) || (algId == 11811))
        {
          // Unlike the other branches, this one checks the caller's capacity first: keySize[0]
          // below 32 gets 32 back with 8452.
          if (keySize[0] < 32)
          {
            keySize[0] = 32;
            return 8452;
          }
          // Only one layout is accepted: exactly 106 bytes after the header, 114 in all, the size
          // writeMSKeyBlobEx produces.
          if (rest != 106) {
            return 8450;
          }
          header = (byte[])system.fpc_setlength_dynarr_generic(header, new byte[4], false, true);
          SBUtils.sbMove(blob, 8, header, 0, 4);
          if (!SBUtils.compareMem(header, 0, SBUtils.bytesOfString(""), 0, 4)) {
            return 8450;
          }
          SBUtils.sbMove(blob, 12, header, 0, 4);
          // Byte 12 must be 32, the value writeMSKeyBlobEx puts there.
          if ((header[0] & 0xFF & 0xFF) != 32) {
            return 8450;
          }
          ukm = (byte[])system.fpc_setlength_dynarr_generic(ukm, new byte[8], false, true);
          mac = (byte[])system.fpc_setlength_dynarr_generic(mac, new byte[4], false, true);
          kek = (byte[])system.fpc_setlength_dynarr_generic(kek, new byte[32], false, true);
          wrappedKey = (byte[])system.fpc_setlength_dynarr_generic(wrappedKey, new byte[32], false, true);
          unwrappedKey = (byte[])system.fpc_setlength_dynarr_generic(unwrappedKey, new byte[32], false, true);
          // Fixed offsets into the DER that writeCPGOSTPrivateKey encodes at byte 16: the 8-byte
          // UKM at 22, the 32-byte wrapped key at 34 and the 4-byte MAC at 68.
          SBUtils.sbMove(blob, 22, ukm, 0, 8);
          SBUtils.sbMove(blob, 34, wrappedKey, 0, 32);
          SBUtils.sbMove(blob, 68, mac, 0, 4);
          // Works on a local copy of the shared key-encryption key.
          SBUtils.sbMove(parseKekPassword, 0, kek, 0, 32);
          byte[][] unwrappedRef = { unwrappedKey };
          int[] unwrappedSize = { rest };
          boolean unwrapped = SBGOST2814789.keyUnwrapCryptoPro(ukm, wrappedKey, kek, mac, unwrappedRef, unwrappedSize);
          unwrappedKey = unwrappedRef[0];
          if (!unwrapped) {
            return 8450;
          }
          // key[0] must already have room for 32 bytes; keySize[0] of at least 32 was checked
          // above.
          SBUtils.sbMove(unwrappedKey, 0, key[0], 0, 32);
          keySize[0] = 32;
          return 0;
        }
        // Public or private blob with an algorithm ID other than the RSA, DSS and GOST values.
        return 8454;
      }
      // Blob types 1 and 8 return the body after the header unchanged; keySize[0] is set to rest
      // whether or not it fit, so the caller can retry with the reported size.
      result = 8452;
      if (keySize[0] >= rest)
      {
        SBUtils.sbMove(blob, 8, key[0], 0, rest);
        result = 0;
      }
      keySize[0] = rest;
      return result;
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { modulus });
      SBUtils.releaseArray(new byte[][] { privateExponent });
      SBUtils.releaseArray(new byte[][] { prime1 });
      SBUtils.releaseArray(new byte[][] { prime2 });
      SBUtils.releaseArray(new byte[][] { exponent1 });
      SBUtils.releaseArray(new byte[][] { exponent2 });
      SBUtils.releaseArray(new byte[][] { coefficient });
      SBUtils.releaseArray(new byte[][] { ukm });
      SBUtils.releaseArray(new byte[][] { kek });
      SBUtils.releaseArray(new byte[][] { wrappedKey });
      SBUtils.releaseArray(new byte[][] { unwrappedKey });
      SBUtils.releaseArray(new byte[][] { mac });
      SBUtils.releaseArray(new byte[][] { header });
    }
  }
  
  /**
   * Decodes a DSS private body of P, Q, G and X, stored little-endian from offset, and encodes it
   * through SBDSA.encodePrivateKey. Y is not read from the body but computed here. size is the
   * byte width of P and G, while Q and X are 20 bytes each, so the body spans 2 * size + 40 bytes.
   * Returns 0, or 8452 if either encode call reports false.
   */
  public static final int dss2PrivateKey(byte[] buffer, int offset, int size, byte[][] blob, int[] blobSize)
  {
    byte[] p = new byte[0];
    byte[] q = new byte[0];
    byte[] g = new byte[0];
    byte[] x = new byte[0];
    byte[] y = new byte[0];
    try
    {
      // P, Q, G and X are stored little-endian
      p = (byte[])system.fpc_setlength_dynarr_generic(p, new byte[size], false, true);
      // Fills p from its last index backwards, turning little-endian input into big-endian; offset
      // keeps advancing through all four loops.
      for (int i = size - 1; i >= 0; i--)
      {
        p[i] = ((byte)(buffer[offset] & 0xFF & 0xFF));
        offset++;
      }
      q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[20], false, true);
      for (int i = 19; i >= 0; i--)
      {
        q[i] = ((byte)(buffer[offset] & 0xFF & 0xFF));
        offset++;
      }
      g = (byte[])system.fpc_setlength_dynarr_generic(g, new byte[size], false, true);
      for (int i = size - 1; i >= 0; i--)
      {
        g[i] = ((byte)(buffer[offset] & 0xFF & 0xFF));
        offset++;
      }
      x = (byte[])system.fpc_setlength_dynarr_generic(x, new byte[20], false, true);
      for (int i = 19; i >= 0; i--)
      {
        x[i] = ((byte)(buffer[offset] & 0xFF & 0xFF));
        offset++;
      }
      // Y is zero-filled at G's length plus 4 for the first encode, which runs before Y is known;
      // a false result there returns 8452 before the modular power is computed.
      y = (byte[])system.fpc_setlength_dynarr_generic(y, new byte[(g != null ? g.length : 0) + 4], false, true);
      if (!SBDSA.encodePrivateKey(p, q, g, y, x, blob, blobSize)) {
        return 8452;
      }
      // Y = G^X mod P
      TLInt[] xRef = new TLInt[1];
      SBMath.lCreate(xRef);
      TLInt[] gRef = new TLInt[1];
      SBMath.lCreate(gRef);
      TLInt[] pRef = new TLInt[1];
      SBMath.lCreate(pRef);
      TLInt[] yRef = new TLInt[1];
      SBMath.lCreate(yRef);
      SBUtils.pointerToLInt(xRef, x, 20);
      SBUtils.pointerToLInt(gRef, g, size);
      SBUtils.pointerToLInt(pRef, p, size);
      // X is loaded as 20 bytes and G and P as size bytes before the power is taken.
      SBMath.lmModPower(gRef[0], xRef[0], pRef[0], yRef, new TSBMathProgressFunc(), null, false);
      // Sized at four bytes per unit of the result's Length before lIntToPointer writes the value.
      y = (byte[])system.fpc_setlength_dynarr_generic(y, new byte[yRef[0].Length << 2], false, true);
      byte[][] yBytes = { y };
      SBUtils.lIntToPointer(yRef[0], yBytes);
      y = yBytes[0];
      SBMath.lDestroy(new TLInt[] { xRef[0] });
      SBMath.lDestroy(new TLInt[] { gRef[0] });
      SBMath.lDestroy(new TLInt[] { pRef[0] });
      SBMath.lDestroy(new TLInt[] { yRef[0] });
      // The second encode, now with the real Y, produces the final key in blob.
      if (!SBDSA.encodePrivateKey(p, q, g, y, x, blob, blobSize)) {
        return 8452;
      }
      return 0;
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { p });
      SBUtils.releaseArray(new byte[][] { q });
      SBUtils.releaseArray(new byte[][] { g });
      SBUtils.releaseArray(new byte[][] { x });
      SBUtils.releaseArray(new byte[][] { y });
    }
  }
  
  /**
   * Writes a DSS private body at blob[0][offset]: sub-header, then P, Q, G and X little-endian,
   * then four 0xFF bytes and 20 random bytes. Returns the number of bytes written, or -1 when the
   * key does not decode. The caller must supply room; writeMSKeyBlob checks estimateBlobSize
   * before calling.
   */
  public static final int writeDSSPrivateKey(byte[] key, byte[][] blob, int offset)
  {
    byte[] p = new byte[0];
    byte[] q = new byte[0];
    byte[] g = new byte[0];
    byte[] y = new byte[0];
    byte[] x = new byte[0];
    try
    {
      byte[][] pRef = { p };
      int[] pSize = { 0 };
      byte[][] qRef = { q };
      int[] qSize = { 0 };
      byte[][] gRef = { g };
      int[] gSize = { 0 };
      byte[][] yRef = { y };
      int[] ySize = { 0 };
      byte[][] xRef = { x };
      int[] xSize = { 0 };
      // The first decode passes zero capacities to learn the five sizes; its boolean is not used,
      // and any size of zero or less returns -1.
      SBDSA.decodePrivateKey(key, pRef, pSize, qRef, qSize, gRef, gSize, yRef, ySize, xRef, xSize);
      p = pRef[0];
      q = qRef[0];
      g = gRef[0];
      y = yRef[0];
      x = xRef[0];
      int pLength = pSize[0];
      int qLength = qSize[0];
      int gLength = gSize[0];
      int yLength = ySize[0];
      int xLength = xSize[0];
      if ((pLength <= 0) || (qLength <= 0) || (gLength <= 0) || (xLength <= 0) || (yLength <= 0)) {
        return -1;
      }
      p = (byte[])system.fpc_setlength_dynarr_generic(p, new byte[pLength], false, true);
      q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[qLength], false, true);
      g = (byte[])system.fpc_setlength_dynarr_generic(g, new byte[gLength], false, true);
      y = (byte[])system.fpc_setlength_dynarr_generic(y, new byte[yLength], false, true);
      x = (byte[])system.fpc_setlength_dynarr_generic(x, new byte[xLength], false, true);
      pRef = new byte[][] { p };
      pSize = new int[] { pLength };
      qRef = new byte[][] { q };
      qSize = new int[] { qLength };
      gRef = new byte[][] { g };
      gSize = new int[] { gLength };
      yRef = new byte[][] { y };
      ySize = new int[] { yLength };
      xRef = new byte[][] { x };
      xSize = new int[] { xLength };
      // The second decode fills arrays of the reported sizes.
      boolean decoded = SBDSA.decodePrivateKey(key, pRef, pSize, qRef, qSize, gRef, gSize, yRef, ySize, xRef, xSize);
      p = pRef[0];
      q = qRef[0];
      g = gRef[0];
      y = yRef[0];
      x = xRef[0];
      if (!decoded) {
        return -1;
      }
      p = (byte[])system.fpc_setlength_dynarr_generic(p, new byte[pSize[0]], false, true);
      q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[qSize[0]], false, true);
      g = (byte[])system.fpc_setlength_dynarr_generic(g, new byte[gSize[0]], false, true);
      x = (byte[])system.fpc_setlength_dynarr_generic(x, new byte[xSize[0]], false, true);
      // Strips leading zeros: P completely, Q and X down to 20 bytes, G down to P's length, so
      // each field fits the width the DSS readers expect.
      while ((p[0] & 0xFF & 0xFF) == 0) {
        p = SBStrUtils.copy(p, 1, p.length);
      }
      while (((q[0] & 0xFF & 0xFF) == 0) && (q.length > 20)) {
        q = SBStrUtils.copy(q, 1, q.length);
      }
      while (((g[0] & 0xFF & 0xFF) == 0) && (g.length > p.length)) {
        g = SBStrUtils.copy(g, 1, g.length);
      }
      while (((x[0] & 0xFF & 0xFF) == 0) && (x.length > 20)) {
        x = SBStrUtils.copy(x, 1, x.length);
      }
      pLength = p.length;
      qLength = q.length;
      gLength = g.length;
      xLength = x.length;
      // The bit length comes from P's trimmed length: 128 bytes give 1024.
      int bits = pLength << 3;
      byte[] out = blob[0];
      // "DSS2" followed by the bit length
      out[offset] = 68;out[(offset + 1)] = 83;out[(offset + 2)] = 83;out[(offset + 3)] = 50;out[(offset + 4)] = ((byte)(bits & 0xFF & 0xFF));out[(offset + 5)] = ((byte)(bits >>> 8 & 0xFF & 0xFF));out[(offset + 6)] = ((byte)(bits >>> 16 & 0xFF & 0xFF));out[(offset + 7)] = ((byte)(bits >>> 24 & 0xFF & 0xFF));
      int pos = offset + 8;
      for (int i = 0; i < pLength; i++) {
        blob[0][(pos + i)] = ((byte)(p[(pLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += pLength;
      for (int i = 0; i < qLength; i++) {
        blob[0][(pos + i)] = ((byte)(q[(qLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += qLength;
      for (int i = 0; i < gLength; i++) {
        blob[0][(pos + i)] = ((byte)(g[(gLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += gLength;
      for (int i = 0; i < xLength; i++) {
        blob[0][(pos + i)] = ((byte)(x[(xLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += xLength;
      // X is padded to 20 bytes
      for (int i = 0; i <= 19 - xLength; i++) {
        // An X shorter than 20 bytes gets zero high bytes after its little-endian value; with
        // exactly 20 bytes this loop writes nothing.
        blob[0][(pos + i)] = 0;
      }
      pos += 20 - xLength;
      // seed counter 0xFFFFFFFF followed by a random seed
      for (int i = 0; i < 4; i++) {
        blob[0][(pos + i)] = -1;
      }
      pos += 4;
      for (int i = 0; i < 20; i++) {
        blob[0][(pos + i)] = ((byte)(SBRandom.sbRndGenerate(256) & 0xFF));
      }
      // Body length is 8 + P + Q + G + 20 + 24; for 128, 20 and 128 that is 328.
      return pos + 20 - offset;
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { p });
      SBUtils.releaseArray(new byte[][] { q });
      SBUtils.releaseArray(new byte[][] { g });
      SBUtils.releaseArray(new byte[][] { y });
      SBUtils.releaseArray(new byte[][] { x });
    }
  }
  
  /**
   * Writes the 12-byte RSA sub-header little-endian at blob[0][offset]. blobType 6 and 7 select
   * the two magics parseRSAPUBKEY accepts; any other type returns 8450 without touching size. A
   * capacity below 12 sets size to 12 and returns 8452; on success size also becomes 12.
   */
  public static final int writeRSAPUBKEY(int blobType, int bitLength, int publicExponent, byte[][] blob, int offset, int[] size)
  {
    int result = 0;
    if (size[0] >= 12)
    {
      int magic;
      switch (blobType)
      {
      case 6: 
        magic = 826364754;
        break;
      case 7: 
        magic = 843141970;
        break;
      default: 
        return 8450;
      }
      byte[] out = blob[0];
      out[offset] = ((byte)(magic & 0xFF & 0xFF));out[(offset + 1)] = ((byte)(magic >>> 8 & 0xFF & 0xFF));out[(offset + 2)] = ((byte)(magic >>> 16 & 0xFF & 0xFF));out[(offset + 3)] = ((byte)(magic >>> 24 & 0xFF & 0xFF));
      // Same byte order parseRSAPUBKEY reads: a bitLength of 1024 is written as 00 04 00 00.
      out[(offset + 4)] = ((byte)(bitLength & 0xFF & 0xFF));out[(offset + 5)] = ((byte)(bitLength >>> 8 & 0xFF & 0xFF));out[(offset + 6)] = ((byte)(bitLength >>> 16 & 0xFF & 0xFF));out[(offset + 7)] = ((byte)(bitLength >>> 24 & 0xFF & 0xFF));
      out[(offset + 8)] = ((byte)(publicExponent & 0xFF & 0xFF));out[(offset + 9)] = ((byte)(publicExponent >>> 8 & 0xFF & 0xFF));out[(offset + 10)] = ((byte)(publicExponent >>> 16 & 0xFF & 0xFF));out[(offset + 11)] = ((byte)(publicExponent >>> 24 & 0xFF & 0xFF));
      size[0] = 12;
    }
    else
    {
      size[0] = 12;
      result = 8452;
    }
    return result;
  }
  
  /**
   * Converts a DER RSA private key, a SEQUENCE of at least nine primitive INTEGERs, into the body
   * of a private blob at blob[0][offset], returning its length or -1. Member 1 sets the modulus
   * and the bit length. Members 4 to 8 are written at half width and member 3 at full width, each
   * reversed to little-endian. parseMSKeyBlob reads them back in that order as prime1, prime2,
   * exponent1, exponent2, coefficient and private exponent.
   */
  public static final int writeRSAPrivateKey(byte[] key, byte[][] blob, int offset)
  {
    byte[] modulus = SBUtils.emptyArray();
    byte[] value = SBUtils.emptyArray();
    byte[] padded = SBUtils.emptyArray();
    try
    {
      TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        // Unparsable input, more than one top-level element, a primitive top element or fewer than
        // nine members returns -1, as does any constructed member among the first nine in the loop
        // below.
        if ((!tag.loadFromBuffer(key)) || (tag.getCount() != 1) || (!tag.getField(0).getIsConstrained()) || (((TElASN1ConstrainedTag)tag.getField(0)).getCount() < 9)) {
          return -1;
        }
        for (int i = 0; i <= 8; i++) {
          if (((TElASN1ConstrainedTag)tag.getField(0)).getField(i).getIsConstrained()) {
            return -1;
          }
        }
        modulus = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent();
        int zeros;
        // Counts leading zero bytes, such as a DER sign byte, so they are left out of the bit
        // length.
        for (zeros = 0; ((modulus != null ? modulus.length : 0) - 1 >= zeros) && ((modulus[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        modulus = SBUtils.cloneArray(modulus, zeros, (modulus != null ? modulus.length : 0) - zeros);
        // A 129-byte member with one leading zero becomes 128 bytes and 1024 bits.
        int bits = (modulus != null ? modulus.length : 0) << 3;
        byte[] out = blob[0];
        // "RSA2" followed by the bit length
        out[offset] = 82;out[(offset + 1)] = 83;out[(offset + 2)] = 65;out[(offset + 3)] = 50;out[(offset + 4)] = ((byte)(bits & 0xFF & 0xFF));out[(offset + 5)] = ((byte)(bits >>> 8 & 0xFF & 0xFF));out[(offset + 6)] = ((byte)(bits >>> 16 & 0xFF & 0xFF));out[(offset + 7)] = ((byte)(bits >>> 24 & 0xFF));
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(2)).getContent();
        // The public exponent must fit in four bytes; shorter values are left-padded so
        // value[0..3] is big-endian and then stored reversed: 01 00 01 becomes 00 01 00 01 and is
        // written as 01 00 01 00.
        if ((value != null ? value.length : 0) > 4) {
          return -1;
        }
        if ((value != null ? value.length : 0) < 4)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[4], false, true);
          system.fillchar(padded, 4, (byte)0);
          SBUtils.sbMove(value, 0, padded, 4 - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[4], false, true);
          SBUtils.sbMove(padded, 0, value, 0, 4);
        }
        blob[0][(offset + 8)] = ((byte)(value[3] & 0xFF & 0xFF));blob[0][(offset + 9)] = ((byte)(value[2] & 0xFF & 0xFF));blob[0][(offset + 10)] = ((byte)(value[1] & 0xFF & 0xFF));blob[0][(offset + 11)] = ((byte)(value[0] & 0xFF & 0xFF));
        
        int pos = offset + 12;
        for (int i = 0; i < (modulus != null ? modulus.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(modulus[((modulus != null ? modulus.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (modulus != null ? modulus.length : 0);
        
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(4)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        // Half the modulus byte width, 64 for 1024 bits; each of members 4 to 8 is stripped of
        // leading zeros and padded back to this width, so every slot has the size parseMSKeyBlob
        // assumes.
        int halfLength = bits >>> 4;
        if ((value != null ? value.length : 0) < halfLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[halfLength], false, true);
          system.fillchar(padded, halfLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, halfLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[halfLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, halfLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(5)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        if ((value != null ? value.length : 0) < halfLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[halfLength], false, true);
          system.fillchar(padded, halfLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, halfLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[halfLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, halfLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(6)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        if ((value != null ? value.length : 0) < halfLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[halfLength], false, true);
          system.fillchar(padded, halfLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, halfLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[halfLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, halfLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(7)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        if ((value != null ? value.length : 0) < halfLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[halfLength], false, true);
          system.fillchar(padded, halfLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, halfLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[halfLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, halfLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(8)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        if ((value != null ? value.length : 0) < halfLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[halfLength], false, true);
          system.fillchar(padded, halfLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, halfLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[halfLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, halfLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        
        // the private exponent comes last, padded to the modulus length
        value = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(3)).getContent();
        for (zeros = 0; ((value != null ? value.length : 0) > zeros) && ((value[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
        value = SBStrUtils.copy(value, zeros, value != null ? value.length : 0);
        // Full modulus width, 128 bytes for 1024 bits.
        int fullLength = bits >>> 3;
        if ((value != null ? value.length : 0) < fullLength)
        {
          padded = (byte[])system.fpc_setlength_dynarr_generic(padded, new byte[fullLength], false, true);
          system.fillchar(padded, fullLength, (byte)0);
          SBUtils.sbMove(value, 0, padded, fullLength - (value != null ? value.length : 0), value != null ? value.length : 0);
          value = (byte[])system.fpc_setlength_dynarr_generic(value, new byte[fullLength], false, true);
          SBUtils.sbMove(padded, 0, value, 0, fullLength);
        }
        for (int i = 0; i < (value != null ? value.length : 0); i++) {
          blob[0][(pos + i)] = ((byte)(value[((value != null ? value.length : 0) - i - 1)] & 0xFF & 0xFF));
        }
        pos += (value != null ? value.length : 0);
        // For 1024 bits, 12 + 128 + 5 * 64 + 128 = 588, so writeMSKeyBlob reports 596 with its
        // 8-byte header.
        return pos - offset;
      }
      finally
      {
        SBUtils.freeAndNil(new Object[] { tag });
      }
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { modulus });
      SBUtils.releaseArray(new byte[][] { value });
      SBUtils.releaseArray(new byte[][] { padded });
    }
  }
  
  /**
   * Writes a public-key blob for an RSA key taken from key[keyOffset .. keyOffset + keyLength).
   * Only blobType 1 is handled; any other sets size to 0 and returns false. On success size holds
   * 20 + the trimmed modulus length, counted from offset.
   */
  public static final boolean writeMSPublicKeyBlob(byte[] key, int keyOffset, int keyLength, byte[][] blob, int offset, int[] size, byte blobType)
  {
    int type = blobType & 0xFF & 0xFF;
    boolean result = false;
    byte[] modulus = new byte[0];
    byte[] exponent = new byte[0];
    byte[] algorithm = SBUtils.emptyArray();
    if (type == 1)
    {
      // Required capacity is twice the input plus 1024; for example, a 294-byte key input demands
      // 1612, and a shortfall stores that figure in size and returns false.
      int required = (keyLength << 1) + 1024;
      if (size[0] >= required)
      {
        byte[] out = blob[0];
        // Public key blob (6), version 2, reserved zeros; the algorithm ID below is written
        // big-endian, so bytes 00 A4 00 00 read back through parsePublicKeyStruc as 41984, one of
        // its RSA values.
        out[offset] = 6;
        out[(offset + 1)] = 2;
        out[(offset + 2)] = 0;
        out[(offset + 3)] = 0;
        int algId;
        switch (type)
        {
        case 1: 
          algId = 10747904;
          break;
        case 2: 
          algId = 2228224;
          break;
        default: 
          algId = 0;
        }
        out[(offset + 4)] = ((byte)(algId >>> 24 & 0xFF));out[(offset + 5)] = ((byte)(algId >>> 16 & 0xFF & 0xFF));out[(offset + 6)] = ((byte)(algId >>> 8 & 0xFF & 0xFF));out[(offset + 7)] = ((byte)(algId & 0xFF & 0xFF));
        int pos = offset + 8;
        if (algId == 10747904)
        {
          byte[][] modulusRef = { modulus };
          int[] modulusSize = { 0 };
          byte[][] exponentRef = { exponent };
          int[] exponentSize = { 0 };
          byte[][] algorithmRef = { algorithm };
          // The first decode passes zero capacities to learn the modulus and exponent sizes, and
          // the second fills arrays of those sizes; if the second fails, false is returned with
          // size unchanged.
          SBRSA.decodePublicKey(SBUtils.cloneArray(key, keyOffset, keyLength), modulusRef, modulusSize, exponentRef, exponentSize, algorithmRef, true);
          modulus = modulusRef[0];
          int modulusLength = modulusSize[0];
          exponent = exponentRef[0];
          int exponentLength = exponentSize[0];
          algorithm = algorithmRef[0];
          modulus = (byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLength], false, true);
          exponent = (byte[])system.fpc_setlength_dynarr_generic(exponent, new byte[exponentLength], false, true);
          modulusRef = new byte[][] { modulus };
          modulusSize = new int[] { modulusLength };
          exponentRef = new byte[][] { exponent };
          exponentSize = new int[] { exponentLength };
          algorithmRef = new byte[][] { algorithm };
          boolean decoded = SBRSA.decodePublicKey(SBUtils.cloneArray(key, keyOffset, keyLength), modulusRef, modulusSize, exponentRef, exponentSize, algorithmRef, true);
          modulus = modulusRef[0];
          modulusLength = modulusSize[0];
          exponent = exponentRef[0];
          exponentLength = exponentSize[0];
          if (decoded)
          {
            // Leading zeros of the modulus are dropped so the bit length counts only significant
            // bytes.
            byte[] trimmed = SBUtils.trimZeros((byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[modulusLength], false, true));
            int trimmedLength = trimmed != null ? trimmed.length : 0;
            // the exponent is big-endian
            int publicExponent = 0;
            int shift = 0;
            // Folds the big-endian exponent into an int from its last byte upwards: 01 00 01 gives
            // 65537.
            for (int i = exponentLength - 1; i >= 0; i--)
            {
              publicExponent |= (exponent[i] & 0xFF & 0xFF) << shift;
              shift += 8;
            }
            int[] headerSize = { 12 };
            // headerSize starts at 12, so writeRSAPUBKEY does not report the capacity as too small
            // here.
            writeRSAPUBKEY(6, trimmedLength << 3, publicExponent, blob, pos, headerSize);
            pos += headerSize[0];
            for (int i = 0; i < trimmedLength; i++) {
              blob[0][(pos + i)] = ((byte)(trimmed[(trimmedLength - i - 1)] & 0xFF & 0xFF));
            }
            // Example: a 128-byte modulus gives 8 + 12 + 128 = 148.
            size[0] = pos + trimmedLength - offset;
            return true;
          }
        }
      }
      else
      {
        size[0] = required;
      }
    }
    else
    {
      size[0] = 0;
    }
    return result;
  }
  
  /**
   * Writes a DSS public-key blob from big-endian P, Q, G and Y. A capacity below 1024 sets size to
   * 1024 and returns false; otherwise the blob is written, size is set to its length from offset
   * and true is returned.
   */
  public static final boolean writeMSDSSPublicKeyBlob(byte[] p, byte[] q, byte[] g, byte[] y, byte[][] blob, int offset, int[] size)
  {
    boolean result = false;
    if (size[0] >= 1024)
    {
      int pLength = p != null ? p.length : 0;
      int qLength = q != null ? q.length : 0;
      int gLength = g != null ? g.length : 0;
      int yLength = y != null ? y.length : 0;
      byte[] out = blob[0];
      // Public key blob, version 2, reserved zeros, then 00 22 00 00, which parsePublicKeyStruc
      // reads little-endian as 8704, the DSS value.
      out[offset] = 6;out[(offset + 1)] = 2;out[(offset + 2)] = 0;out[(offset + 3)] = 0;out[(offset + 4)] = 0;out[(offset + 5)] = 34;out[(offset + 6)] = 0;out[(offset + 7)] = 0;
      int pos = offset + 8;
      // "DSS1"
      out[pos] = 68;out[(pos + 1)] = 83;out[(pos + 2)] = 83;out[(pos + 3)] = 49;
      int zeros;
      // Skipping P's leading zeros; partLength sets both the bit length and the width of the P, G
      // and Y slots.
      for (zeros = 0; (zeros < pLength) && ((p[zeros] & 0xFF & 0xFF) == 0); zeros++) {}
      int partLength = pLength - zeros;
      int bits = partLength << 3;
      out[(pos + 4)] = ((byte)(bits & 0xFF & 0xFF));out[(pos + 5)] = ((byte)(bits >>> 8 & 0xFF & 0xFF));out[(pos + 6)] = ((byte)(bits >>> 16 & 0xFF & 0xFF));out[(pos + 7)] = ((byte)(bits >>> 24 & 0xFF & 0xFF));
      pos += 8;
      // The three part-width slots and the 20-byte Q slot are zeroed first, so shorter values end
      // with zero high bytes.
      SBUtils.fillChar(out, partLength * 3 + 20, (byte)0, pos);
      for (int i = 0; i < partLength; i++) {
        blob[0][(pos + i)] = ((byte)(p[(pLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += partLength;
      // At most Q's 20 low-order bytes are written, least significant first.
      int last = (int)SBUtils.min(19L, qLength - 1);
      for (int i = 0; i <= last; i++) {
        blob[0][(pos + i)] = ((byte)(q[(qLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += 20;
      long limit = partLength & 0xFFFFFFFFL;
      // G and Y each contribute at most partLength low-order bytes.
      last = (int)(SBUtils.min(limit, gLength) - 1L);
      for (int i = 0; i <= last; i++) {
        blob[0][(pos + i)] = ((byte)(g[(gLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += partLength;
      last = (int)(SBUtils.min(limit, yLength) - 1L);
      for (int i = 0; i <= last; i++) {
        blob[0][(pos + i)] = ((byte)(y[(yLength - i - 1)] & 0xFF & 0xFF));
      }
      pos += partLength;
      // Four 0xFF bytes and, below, 20 zero bytes close the blob.
      out[pos] = -1;out[(pos + 1)] = -1;out[(pos + 2)] = -1;out[(pos + 3)] = -1;
      pos += 4;
      SBUtils.fillChar(out, 20, (byte)0, pos);
      // For a 128-byte P: 8 + 8 + 128 + 20 + 128 + 128 + 24 = 444.
      size[0] = pos + 20 - offset;
      return true;
    }
    size[0] = 1024;
    return result;
  }
  
  /**
   * Wraps a 32-byte GOST private key with the CryptoPro key wrap, using writeKekPassword and a
   * fresh random 8-byte UKM. It encodes UKM, wrapped key, MAC and algorithm parameters as DER and
   * copies the result to blob[0][offset]. Returns 98 on success and 0 otherwise, including for a
   * key that is not 32 bytes or a failed wrap; blob[0] needs room for 98 bytes past offset.
   */
  public static final int writeCPGOSTPrivateKey(byte[] key, byte[][] blob, int offset, TElAlgorithmIdentifier algorithm)
  {
    int result = 0;
    byte[] ukm = new byte[0];
    byte[] mac = new byte[0];
    byte[] trailer = new byte[0];
    byte[] keyCopy = new byte[0];
    byte[] wrappedKey = new byte[0];
    byte[] kek = new byte[0];
    byte[] workBuffer = new byte[0];
    byte[] encoded = new byte[0];
    if ((key != null ? key.length : 0) == 32)
    {
      try
      {
        ukm = (byte[])system.fpc_setlength_dynarr_generic(ukm, new byte[8], false, true);
        mac = (byte[])system.fpc_setlength_dynarr_generic(mac, new byte[4], false, true);
        trailer = (byte[])system.fpc_setlength_dynarr_generic(trailer, new byte[4], false, true);
        keyCopy = (byte[])system.fpc_setlength_dynarr_generic(keyCopy, new byte[32], false, true);
        kek = (byte[])system.fpc_setlength_dynarr_generic(kek, new byte[32], false, true);
        workBuffer = (byte[])system.fpc_setlength_dynarr_generic(workBuffer, new byte[32], false, true);
        wrappedKey = (byte[])system.fpc_setlength_dynarr_generic(wrappedKey, new byte[32], false, true);
        
        // A new UKM on each call, so two blobs of the same key differ.
        SBRandom.sbRndGenerate(ukm, 8);
        SBUtils.sbMove(key, 0, keyCopy, 0, 32);
        SBUtils.sbMove(writeKekPassword, 0, kek, 0, 32);
        byte[][] wrappedRef = { wrappedKey };
        byte[][] macRef = { mac };
        // Yields a 32-byte wrapped key and a 4-byte MAC.
        boolean wrapped = SBGOST2814789.keyWrapCryptoPro(ukm, keyCopy, kek, 
          wrappedRef, new int[] { 32 }, macRef, new int[] { 4 });
        wrappedKey = wrappedRef[0];
        mac = macRef[0];
        if (wrapped)
        {
          // The trailing OCTET STRING holds four zero bytes.
          trailer[0] = 0;
          trailer[1] = 0;
          trailer[2] = 0;
          trailer[3] = 0;
          TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
          tag.setTagId((byte)48);
          int encodedSize;
          try
          {
            // Outer SEQUENCE: a constructed key-info element, then a primitive element that
            // becomes the trailer OCTET STRING.
            tag.addField(true);
            tag.addField(false);
            
            TElASN1ConstrainedTag keyInfo = (TElASN1ConstrainedTag)tag.getField(0);
            // Key info holds an OCTET STRING with the UKM, a SEQUENCE of wrapped key and MAC, and
            // a constructed parameters element.
            keyInfo.setTagId((byte)48);
            keyInfo.addField(false);
            keyInfo.addField(true);
            keyInfo.addField(true);
            ((TElASN1SimpleTag)keyInfo.getField(0)).setTagId((byte)4);
            ((TElASN1SimpleTag)keyInfo.getField(0)).setContent(ukm);
            
            TElASN1ConstrainedTag encryptedKey = (TElASN1ConstrainedTag)keyInfo.getField(1);
            encryptedKey.setTagId((byte)48);
            encryptedKey.addField(false);
            encryptedKey.getField(0).setTagId((byte)4);
            ((TElASN1SimpleTag)encryptedKey.getField(0)).setContent(wrappedKey);
            encryptedKey.addField(false);
            encryptedKey.getField(1).setTagId((byte)4);
            ((TElASN1SimpleTag)encryptedKey.getField(1)).setContent(mac);
            
            TElASN1ConstrainedTag parameters = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(2);
            // -96 is 0xA0, the context-specific constructed [0] tag.
            parameters.setTagId((byte)-96);
            parameters.addField(false);
            parameters.getField(0).setTagId((byte)3);
            ((TElASN1SimpleTag)parameters.getField(0)).setContent(SBUtils.bytesOfString(""));
            parameters.addField(true);
            // The algorithm identifier is saved into its own element and retagged [0]; when that
            // element's second member has three children, the third is removed.
            algorithm.saveToTag((TElASN1ConstrainedTag)parameters.getField(1));
            parameters.getField(1).setTagId((byte)-96);
            if ((((TElASN1ConstrainedTag)parameters.getField(1)).getCount() >= 2) && (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)parameters.getField(1)).getField(1)).getCount() == 3)) {
              ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)parameters.getField(1)).getField(1)).removeField(2);
            }
            ((TElASN1SimpleTag)tag.getField(1)).setTagId((byte)4);
            ((TElASN1SimpleTag)tag.getField(1)).setContent(trailer);
            
            // the first call only reports the required size
            byte[][] encodedRef = { encoded };
            int[] sizeRef = { 0 };
            tag.saveToBuffer(encodedRef, sizeRef);
            encoded = encodedRef[0];
            encodedSize = sizeRef[0];
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[encodedSize], false, true);
            encodedRef = new byte[][] { encoded };
            sizeRef = new int[] { encodedSize };
            // The second pass writes into an array of the size the first pass reported, and the
            // array is then cut to the final size.
            tag.saveToBuffer(encodedRef, sizeRef);
            encoded = encodedRef[0];
            encodedSize = sizeRef[0];
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[encodedSize], false, true);
          }
          finally
          {
            SBUtils.freeAndNil(new Object[] { tag });
          }
          result = 98;
          // parseMSKeyBlob's offsets fit only this size: with one-byte lengths the UKM content
          // starts at byte 6 of the encoding, the wrapped key at 18 and the MAC at 52, which
          // become 22, 34 and 68 after the 16-byte header. Any other size returns 0.
          if (encodedSize == 98)
          {
            SBUtils.sbMove(encoded, 0, blob[0], offset, encodedSize);
            return result;
          }
        }
        // Reached when the wrap fails or the encoded size differs from 98.
        result = 0;
      }
      finally
      {
        SBUtils.releaseArray(new byte[][] { ukm });
        SBUtils.releaseArray(new byte[][] { mac });
        SBUtils.releaseArray(new byte[][] { trailer });
        SBUtils.releaseArray(new byte[][] { keyCopy });
        SBUtils.releaseArray(new byte[][] { wrappedKey });
        SBUtils.releaseArray(new byte[][] { kek });
        SBUtils.releaseArray(new byte[][] { workBuffer });
        SBUtils.releaseArray(new byte[][] { encoded });
      }
    }
    return result;
  }
  
  /**
   * Writes a complete private-key blob for a DER RSA key (blobType 1) or DSS key (2).
   * estimateBlobSize drives the capacity check: a shortfall sets size to the estimate and returns
   * false so the caller can allocate and retry. On success size is the body length plus the 8-byte
   * header.
   */
  public static final boolean writeMSKeyBlob(byte[] key, byte[][] blob, int[] size, byte blobType)
  {
    int type = blobType & 0xFF & 0xFF;
    boolean result = false;
    int estimatedSize;
    try
    {
      estimatedSize = estimateBlobSize(key, (byte)type);
    }
    catch (Exception e)
    {
      // defaultExceptionHandler decides: true rethrows the exception, false reports size 0 and
      // returns false.
      if (SBUtils.defaultExceptionHandler(e)) {
        throw e;
      }
      size[0] = 0;
      return result;
    }
    // An unknown type estimates 0, so it passes this check and then fails below with algorithm ID
    // 0.
    if (size[0] >= estimatedSize)
    {
      byte[] out = blob[0];
      // Private key blob (7), version 2, reserved zeros.
      out[0] = 7;
      out[1] = 2;
      out[2] = 0;
      out[3] = 0;
      int algId;
      switch (type)
      {
      case 1: 
        algId = 10747904;
        break;
      case 2: 
        algId = 2228224;
        break;
      default: 
        algId = 0;
      }
      // Written big-endian, so parsePublicKeyStruc reads 10747904 as 41984 for RSA and 2228224 as
      // 8704 for DSS.
      out[4] = ((byte)(algId >>> 24 & 0xFF));out[5] = ((byte)(algId >>> 16 & 0xFF & 0xFF));out[6] = ((byte)(algId >>> 8 & 0xFF & 0xFF));out[7] = ((byte)(algId & 0xFF & 0xFF));
      int written;
      switch (algId)
      {
      case 2228224: 
        written = writeDSSPrivateKey(key, blob, 8);
        break;
      case 10747904: 
        written = writeRSAPrivateKey(key, blob, 8);
        break;
      default: 
        written = -1;
      }
      // A -1 body result leaves size unchanged and returns false.
      if (written != -1)
      {
        size[0] = (written + 8);
        result = true;
      }
    }
    else
    {
      size[0] = estimatedSize;
    }
    return result;
  }
  
  /**
   * Chooses the blob writer from the algorithm identifier's class. RSA and DSA go through
   * writeMSKeyBlob, and GOST R 34.10 gets a fixed 114-byte private blob. Any other class sets size
   * to 0 and returns false.
   */
  public static final boolean writeMSKeyBlobEx(byte[] key, byte[][] blob, int[] size, TElAlgorithmIdentifier algorithm)
  {
    byte[] buffer = new byte[0];
    try
    {
      buffer = new byte[0];
      if ((algorithm instanceof TElRSAAlgorithmIdentifier)) {
        return writeMSKeyBlob(key, blob, size, (byte)1);
      }
      if ((algorithm instanceof TElDSAAlgorithmIdentifier)) {
        return writeMSKeyBlob(key, blob, size, (byte)2);
      }
      if ((algorithm instanceof TElGOST3410AlgorithmIdentifier))
      {
        // A GOST blob is 16 header bytes plus the 98-byte DER, 114 in all.
        if (size[0] < 114)
        {
          size[0] = 114;
          return false;
        }
        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[114], false, true);
        buffer[0] = 7;
        buffer[1] = 2;
        buffer[2] = 0;
        buffer[3] = 0;
        int algId;
        if (SBUtils.compareContent(algorithm.getAlgorithmOID(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994))) {
          // Both IDs are written big-endian, so the parser reads 506331136 as 11806 and 590217216
          // as 11811, the two GOST values it accepts; an OID matching neither writes 0.
          algId = 506331136;
        } else if (SBUtils.compareContent(algorithm.getAlgorithmOID(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001))) {
          algId = 590217216;
        } else {
          algId = 0;
        }
        buffer[4] = ((byte)(algId >>> 24 & 0xFF));buffer[5] = ((byte)(algId >>> 16 & 0xFF & 0xFF));buffer[6] = ((byte)(algId >>> 8 & 0xFF & 0xFF));buffer[7] = ((byte)(algId & 0xFF & 0xFF));
        
        buffer[8] = ((byte)(ShortstringClass.CreateFromLiteralStringBytes("").charAt(0) & 0xFF));buffer[9] = ((byte)(ShortstringClass.CreateFromLiteralStringBytes("").charAt(1) & 0xFF));buffer[10] = ((byte)(ShortstringClass.CreateFromLiteralStringBytes("").charAt(2) & 0xFF));buffer[11] = ((byte)(ShortstringClass.CreateFromLiteralStringBytes("").charAt(3) & 0xFF));
        
        // Byte 12 is 32, the value parseMSKeyBlob checks; bytes 13 to 15 are zero.
        buffer[12] = 32;buffer[13] = 0;buffer[14] = 0;buffer[15] = 0;
        byte[][] bufferRef = { buffer };
        // The blob is built in a local 114-byte buffer and copied to blob[0] only on success, so a
        // failed write leaves the caller's array untouched.
        int written = writeCPGOSTPrivateKey(key, bufferRef, 16, algorithm);
        buffer = bufferRef[0];
        if (written <= 0)
        {
          size[0] = 0;
          return false;
        }
        // 98 + 16 = 114.
        size[0] = (written + 16);
        SBUtils.sbMove(buffer, 0, blob[0], 0, size[0]);
        return true;
      }
      size[0] = 0;
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { buffer });
    }
    return false;
  }
}
