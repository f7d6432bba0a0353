package ObnoRix.Base;

import org.freepascal.rtl.system;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.io.UnsupportedEncodingException;
import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.io.InputStream;

public class TElX509Certificate extends TSBBaseObject
{
  /**
   * Count of bytes in FPData that belong to the parsed certificate. Parsing shrinks it to the
   * outer element's length.
   */
  protected int FAllSize;
  protected TElX509Certificate FCACert;
  protected boolean FCAAvailable;
  protected byte[] FCAKeyIdentifier;
  protected TElBaseCertStorage FCertStorage;
  protected TElX509CertificateChain FChain;
  protected TElCustomCryptoProvider FCryptoProvider;
  protected byte FErrorCode;
  /**
   * May be null, or of another algorithm's type. The parameter getters then return false and
   * leave the lengths untouched.
   */
  protected TElPublicKeyMaterial FKeyMaterial;
  protected boolean FNegativeSerial;
  protected byte[] FOurKeyIdentifier;
  protected byte[] FPKCS11ObjectID;
  protected byte[] FSignatureValue;
  protected TElPublicKeyMaterial FSigningKey;
  protected String FStorageName;
  protected TName FIssuerName = new TName();  
  protected TName FSubjectName = new TName();
  protected TName FNewSubject = new TName();
  protected TName FNewIssuer = new TName();
  protected TElTBSCertificate FtbsCertificate = new TElTBSCertificate();
  /**
   * Only the first FAllSize bytes are copied out as the encoded certificate.
   */
  protected byte[] FPData;  
  protected TElCertificateExtensions FCertificateExtensions;
  protected TElRelativeDistinguishedName FIssuerRDN;
  protected TElRelativeDistinguishedName FSubjectRDN;
  /**
   * Byte count that sameCertificate compares. readCertificate resets it to 0.
   */
  protected int FCertificateSize;
  protected int FCertificateOffset;
  protected int FBelongsTo;
  protected boolean FStrictMode;
  protected TElAlgorithmIdentifier FSignatureAlgorithm;
  protected boolean FUseUTF8;
  protected byte[] FPublicKeyBlob;
  /**
   * Links this certificate object to a specific certificate provider manager.
   */
  protected TElCustomCryptoProviderManager FCryptoProviderManager;
  protected boolean FReportErrorOnPartialLoad;
  protected boolean FIgnoreVersion;
  protected String FPKCS11Label;
  protected long FPKCS11Handle;
  protected boolean FSaveECParameters;
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  // PBKDF2 with HMAC-SHA1; helper of loadKeyFromBufferPKCS15
  public static final void deriveKeyKDF2(LoadKeyFromBufferPKCS15Vars nested, String pass, byte[] salt, int c, int keyLen, byte[][] key)
  {
    byte[] U = new byte[0];
    byte[] IntB = new byte[0];
    int blocks = 0;
    int block = 0;
    int lastIter = 0;
    int saltLen = 0;
    int iter = 0;
    // One block per 20-byte PRF output, rounded up, so keyLen 24 gives 2 blocks (40 bytes) that
    // are cut to 24 at the end. A keyLen of 0 still yields one block before being cut to empty.
    blocks = ((keyLen - 1) / 20 + 1);
    key[0] = (byte[])((byte[])system.fpc_setlength_dynarr_generic(key[0], new byte[blocks * 20], false, true));
    block = 1;
    if (block <= blocks)
      do
      {
        // IntB accumulates the XOR of every round, so it is reset to zeros for each block.
        IntB = (byte[])((byte[])system.fpc_setlength_dynarr_generic(IntB, new byte[20], false, true));
        SBUtils.fillChar(IntB, 20, (byte)0, 0);
        if (salt != null) {
          saltLen = salt.length;
        } else {
          saltLen = 0;
        }
        // The PRF input of the first round is the salt followed by the 32-bit block index, which
        // starts at 1. A null salt counts as empty.
        U = (byte[])((byte[])system.fpc_setlength_dynarr_generic(U, new byte[saltLen + 4], false, true));
        SBUtils.sbMove(salt, 0, U, 0, saltLen);
        byte[][] uRef = new byte[1][];
        system.fpc_initialize_array_dynarr(uRef, 0);
        uRef[0] = U;
        SBUtils.getBytes32(block, uRef, saltLen);
        U = uRef[0];
        // c is the iteration count. A c of 0 or less skips the rounds and leaves the block all
        // zeros.
        lastIter = (c - 1);
        if (0 <= lastIter) {
          iter = -1;
          do
          {
            iter++;
            // Each round hashes the previous round's output.
            U = prfhmacsha1(nested, pass, U);
            int lastByte = 0;
            lastByte = ((U != null ? U.length : 0) - 1);
            if (0 <= lastByte) {
              int k = -1;
              do
              {
                k++;
                // Indexes IntB by U's length, so this relies on the PRF output being no longer
                // than the 20 bytes of IntB.
                IntB[k] = ((byte)((IntB[k] & 0xFF & 0xFF ^ U[k] & 0xFF) & 0xFF));
              } while (lastByte != k);
            }
          } while (lastIter != iter);
        }
        // Block n lands at offset (n - 1) * 20 of the key.
        SBUtils.sbMove(IntB, 0, key[0], (block - 1) * 20, 20);
        block++;
      } while (blocks != block - 1);
    // Trims the whole-block buffer to the requested key length.
    key[0] = (byte[])((byte[])system.fpc_setlength_dynarr_generic(key[0], new byte[keyLen], false, true));
  }
  
  // 3DES-EDE-CBC decryption; helper of loadKeyFromBufferPKCS15
  public static final int des3EDEDecrypt(LoadKeyFromBufferPKCS15Vars nested, byte[] keyMaterial, byte[] IV, byte[] inp, int inpl, int size, byte[][] outp, int outpl, boolean isPadded)
  {
    int result = 0;
    TElSymmetricKeyMaterial skey = new TElSymmetricKeyMaterial(null);
    TElSymmetricCrypto dc = new TEl3DESSymmetricCrypto(TByteArrayConst.assign(SBConstants.SB_OID_DES_EDE3_CBC), TSBSymmetricCryptoMode.cmDefault, null);
    try
    {
      skey.setKey(keyMaterial);
      skey.setIV(IV);
      dc.setKeyMaterial(skey);
      // Without padding the output length equals size. With PKCS5 the padding is stripped and the
      // returned count may be smaller.
      if (!isPadded) {
        dc.setPadding(TSBSymmetricCipherPadding.cpNone);
      } else {
        dc.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
      }
      byte[][] outRef = new byte[1][];
      system.fpc_initialize_array_dynarr(outRef, 0);
      outRef[0] = outp[0];
      // size serves both as the input length and as the output capacity. outp is passed through a
      // one-element array so the call can replace the array.
      result = dc.decrypt(inp, inpl, size, outRef, outpl, size);
      outp[0] = outRef[0];
    }
    finally
    {
      // Runs even when decrypt throws, so neither object outlives the call.
      Object[] cryptoRef = new Object[] { dc };
      SBUtils.freeAndNil(cryptoRef);
      dc = (TEl3DESSymmetricCrypto)cryptoRef[0];
      Object[] keyRef = new Object[] { skey };
      SBUtils.freeAndNil(keyRef);
      skey = (TElSymmetricKeyMaterial)keyRef[0];
    }
    return result;
  }
  
  // HMAC-SHA1 of data keyed with the password; helper of loadKeyFromBufferPKCS15
  public static final byte[] prfhmacsha1(LoadKeyFromBufferPKCS15Vars nested, String pass, byte[] data)
  {
    byte[] result = new byte[0];
    TElHashFunction h = null;
    TElHMACKeyMaterial key = new TElHMACKeyMaterial(null);
    // The password's bytes form the HMAC key, so it is re-keyed on every call.
    key.setKey(SBUtils.bytesOfString(pass));
    h = new TElHashFunction(29441, key);
    h.update(data, 0, data != null ? data.length : 0);
    result = h.finish();
    Object[] hashRef = new Object[] { h };
    SBUtils.freeAndNil(hashRef);
    h = (TElHashFunction)hashRef[0];
    Object[] keyRef = new Object[] { key };
    SBUtils.freeAndNil(keyRef);
    key = (TElHMACKeyMaterial)keyRef[0];
    return result;
  }
  
  // Fills rdn from a sequence of SETs of (OID, value) pairs; helper of readCertificateFromASN
  public static final void readRdnSequence(CertReadContext nested, TElASN1ConstrainedTag tag, TElRelativeDistinguishedName rdn)
  {
    byte[] buf = new byte[0];
    int lastSet = 0;
    int lastAttr = 0;
    // Cleared first so rdn holds only the attributes of this tag.
    rdn.clear();
    lastSet = (tag.getCount() - 1);
    if (0 <= lastSet) {
      int i = -1;
      do
      {
        i++;
        // Each element must be a SET (0x31). Each SET may hold several attributes.
        if (!tag.getField(i).checkType((byte)49, true)) {
          throw new EElCertificateError(20493, "Invalid certificate data");
        }
        TElASN1ConstrainedTag entry = (TElASN1ConstrainedTag)tag.getField(i);
        lastAttr = (entry.getCount() - 1);
        if (0 <= lastAttr) {
          int j = -1;
          do
          {
            j++;
            // Every attribute inside a SET must be a SEQUENCE (0x30) of exactly an OID and a
            // value.
            if (!entry.getField(j).checkType((byte)48, true)) {
              throw new EElCertificateError(20493, "Invalid certificate data");
            }
            TElASN1ConstrainedTag tag1 = (TElASN1ConstrainedTag)entry.getField(j);
            if ((tag1.getCount() != 2) || (!tag1.getField(0).checkType((byte)6, false))) {
              throw new EElCertificateError(20493, "Invalid certificate data");
            }
            byte[] oidContent = ((TElASN1SimpleTag)tag1.getField(0)).getContent();
            byte[] oid = oidContent;
            if (!tag1.getField(1).getIsConstrained())
            {
              // The value's tag byte is kept so its string type survives.
              int tempTag = ((TElASN1SimpleTag)tag1.getField(1)).getTagId() & 0xFF;
              byte[] value = ((TElASN1SimpleTag)tag1.getField(1)).getContent();
              // The group index i ties all attributes of one SET into a single multi-valued RDN.
              rdn.setGroup(rdn.add(oid, value, (byte)tempTag), i);
            }
            else
            {
              // constrained values are stored in their encoded form
              TElASN1CustomTag valueTag = tag1.getField(1);
              // The first save only learns the encoded size. The buffer is then sized, and the
              // second save writes the bytes, which are trimmed to the length reported.
              byte[][] bufRef = new byte[1][];
              system.fpc_initialize_array_dynarr(bufRef, 0);
              bufRef[0] = buf;
              int[] sizeRef = new int[1];
              valueTag.saveToBuffer(bufRef, sizeRef);
              buf = bufRef[0];
              buf = (byte[])((byte[])system.fpc_setlength_dynarr_generic(buf, new byte[sizeRef[0]], false, true));
              valueTag = tag1.getField(1);
              byte[][] bufRef2 = new byte[1][];
              system.fpc_initialize_array_dynarr(bufRef2, 0);
              bufRef2[0] = buf;
              int[] sizeRef2 = new int[1];
              sizeRef2[0] = sizeRef[0];
              valueTag.saveToBuffer(bufRef2, sizeRef2);
              buf = bufRef2[0];
              buf = (byte[])((byte[])system.fpc_setlength_dynarr_generic(buf, new byte[sizeRef2[0]], false, true));
              // The tag byte is 0 because buf already carries the value's own tag.
              rdn.setGroup(rdn.add(oid, buf, (byte)0), i);
            }
          } while (lastAttr != j);
        }
      } while (lastSet != i);
    }
  }
  
  // Reads the SubjectPublicKeyInfo; helper of readCertificateFromASN
  public static final void readSpki(CertReadContext nested, TElASN1ConstrainedTag tag)
  {
    try
    {
      byte[] pkData = new byte[0];
      try
      {
        // The SubjectPublicKeyInfo must be exactly an AlgorithmIdentifier SEQUENCE followed by a
        // BIT STRING.
        if ((tag.getCount() != 2) || (!tag.getField(0).checkType((byte)48, true)) || (!tag.getField(1).checkType((byte)3, false))) {
          throw new EElCertificateError(20493, "Invalid certificate data");
        }
        try
        {
          try
          {
            TElAlgorithmIdentifier alg = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)tag.getField(0));
            nested.self.FtbsCertificate.FSubjectPublicKeyInfo.FAlgorithm = alg;
          }
          catch (EElAlgorithmIdentifierError algErr)
          {
            // An algorithm identifier error is rethrown only when defaultExceptionHandler returns
            // true. Otherwise loading goes on and FAlgorithm is not assigned.
            if (SBUtils.defaultExceptionHandler(algErr)) {
              throw algErr;
            }
          }
          byte[][] pkRef = new byte[1][];
          system.fpc_initialize_array_dynarr(pkRef, 0);
          pkRef[0] = pkData;
          int[] sizeRef = new int[1];
          // Same two-pass sizing as for RDN values. It captures the whole encoded
          // SubjectPublicKeyInfo for FFullData.
          tag.saveToBuffer(pkRef, 0, sizeRef);
          pkData = pkRef[0];
          pkData = (byte[])((byte[])system.fpc_setlength_dynarr_generic(pkData, new byte[sizeRef[0]], false, true));
          byte[][] pkRef2 = new byte[1][];
          system.fpc_initialize_array_dynarr(pkRef2, 0);
          pkRef2[0] = pkData;
          tag.saveToBuffer(pkRef2, 0, sizeRef);
          pkData = pkRef2[0];
          byte[] fullPK = SBUtils.cloneArray(pkData);
          nested.self.FtbsCertificate.FSubjectPublicKeyInfo.FFullData = fullPK;
          byte[] content = ((TElASN1SimpleTag)tag.getField(1)).getContent();
          byte[] pk = content;
          int len = pk != null ? pk.length : 0;
          // the first byte of the BIT STRING (count of unused bits) must be zero
          if ((len < 1) || ((pk[0] & 0xFF & 0xFF) != 0)) {
            throw new EElCertificateError(20493, "Invalid certificate data");
          }
          byte[] rawPK = SBUtils.cloneArray(pk);
          // FRawData keeps the unused-bits byte, while keyData drops it.
          nested.self.FtbsCertificate.FSubjectPublicKeyInfo.FRawData = rawPK;
          byte[] keyData = SBUtils.cloneArray(pk, 1, pk.length - 1);
          byte[] tmpPK = keyData;
          // For algorithm 21 the key bytes are stored as-is, with no ASN.1 check.
          if (nested.self.FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 21)
          {
            nested.self.FPublicKeyBlob = (byte[])((byte[])system.fpc_setlength_dynarr_generic(nested.self.FPublicKeyBlob, new byte[tmpPK != null ? tmpPK.length : 0], false, true));
            SBUtils.sbMove(tmpPK, 0, nested.self.FPublicKeyBlob, 0, nested.self.FPublicKeyBlob != null ? nested.self.FPublicKeyBlob.length : 0);
          }
          else
          {
            TElASN1CustomTag asnTag = TElASN1ConstrainedTag.createInstance();
            try
            {
              TElASN1CustomTag tag1 = asnTag;
              // The parsed tag is only a check that the key is well-formed. An empty or unparsable
              // key is rejected unless the algorithm is 65535.
              boolean bSuccess = (tmpPK != null ? tmpPK.length : 0) == 0 ? false : tag1.loadFromBuffer(tmpPK);
              if ((!bSuccess) && (nested.self.FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() != 65535)) {
                throw new EElCertificateError(20493, "Invalid certificate data");
              }
              nested.self.FPublicKeyBlob = (byte[])((byte[])system.fpc_setlength_dynarr_generic(nested.self.FPublicKeyBlob, new byte[tmpPK != null ? tmpPK.length : 0], false, true));
              SBUtils.sbMove(tmpPK, 0, nested.self.FPublicKeyBlob, 0, nested.self.FPublicKeyBlob != null ? nested.self.FPublicKeyBlob.length : 0);
            }
            finally
            {
              Object[] tagRef = new Object[] { asnTag };
              SBUtils.freeAndNil(tagRef);
              asnTag = (TElASN1ConstrainedTag)tagRef[0];
            }
          }
        }
        catch (Exception ex)
        {
          // Errors raised above, including those thrown here, become a generic EElCertificateError
          // unless defaultExceptionHandler asks for the original to propagate.
          if (!SBUtils.defaultExceptionHandler(ex)) {
            throw new EElCertificateError(20493, "Invalid certificate data");
          }
          throw ex;
        }
      }
      finally
      {
        // pkData is released on every path, including after a failure.
        byte[][] releaseRef = new byte[1][];
        system.fpc_initialize_array_dynarr(releaseRef, 0);
        releaseRef[0] = pkData;
        SBUtils.releaseArray(releaseRef);
      }
    }
    catch (Throwable e)
    {
      throw rethrow$(e);
    }
  }
  
  // Replaces FSignatureAlgorithm with the one read from tag; helper of readCertificateFromASN
  public static final void readSignatureAlgorithmIdentifier(CertReadContext nested, TElASN1ConstrainedTag tag)
  {
    // The previous identifier is freed so a reload does not keep it. If createFromTag then throws,
    // FSignatureAlgorithm stays null.
    if (nested.self.FSignatureAlgorithm != null)
    {
      Object[] algRef = new Object[] { nested.self.FSignatureAlgorithm };
      SBUtils.freeAndNil(algRef);
      nested.self.FSignatureAlgorithm = ((TElAlgorithmIdentifier)algRef[0]);
    }
    TElAlgorithmIdentifier alg = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, tag);
    nested.self.FSignatureAlgorithm = alg;
  }

public static final void readTbsCertificate(CertReadContext o, TElASN1ConstrainedTag tag) {
	int i;
	int k;
	byte[] temp_uid;
	Object[] tempVar = new Object[1];
	
	o.self.FtbsCertificate.clear();
	
	o.self.FCertificateOffset = (int) (tag.getTagOffset());
	o.self.FCertificateSize = (int) (tag.getTagSize());
	// The version is optional and is recognized only as an explicit [0] wrapper holding exactly
	// one INTEGER. "i" is the index of the serial number, so every later field position shifts by
	// one when the version is present.
	if((tag.getField(0).checkType((byte)0xA0, true) && (((TElASN1ConstrainedTag) tag.getField(0)).getCount() == 1) && ((TElASN1ConstrainedTag) tag.getField(0)).getField(0).checkType((byte)0x02, false)))
	{
		byte[] tempVar_1 = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) tag.getField(0)).getField(0)).getContent();
		if(((tempVar_1 != null ? tempVar_1.length : 0) > 0))
		{
			// Only the first content byte is read, and it is stored plus one: an encoded 2 gives
			// FVersion 3. An encoded 0xFF wraps to 0.
			o.self.FtbsCertificate.FVersion = (byte)((int)(((byte)((tempVar_1[0] & 0xff & 0xFF) + 1)) & 0xFF));
		}
		else
		{
			// An empty version INTEGER is treated the same as an absent version.
			o.self.FtbsCertificate.FVersion = (byte)1;
		}
		i = 1;
	}
	else
	{
		o.self.FtbsCertificate.FVersion = (byte)1;
		i = 0;
	}
	
	// From here on, each field is checked for existence and for its expected tag before it is
	// cast. A short or mistyped TBS sequence therefore throws EElCertificateError and never a
	// ClassCastException.
	if((tag.getCount() <= i))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x02, false))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	byte[] temp_serial = SBUtils.cloneArray(((TElASN1SimpleTag) tag.getField(i)).getContent());
	o.self.FtbsCertificate.FSerialNumber = temp_serial;
	o.self.FNegativeSerial = false;
	// An empty serial is normalized to a single zero byte, so later code can always read
	// FSerialNumber[0].
	if(((o.self.FtbsCertificate.FSerialNumber != null ? o.self.FtbsCertificate.FSerialNumber.length : 0) < 1))
	{
		o.self.FtbsCertificate.FSerialNumber = (byte[]) system.fpc_setlength_dynarr_generic(o.self.FtbsCertificate.FSerialNumber, new byte[1], false, true);
		o.self.FtbsCertificate.FSerialNumber[0] = 0;
	}
	
	// With the workaround on, a serial whose top bit is set gets a leading zero byte, and
	// FNegativeSerial records that this happened. For example, 80 01 becomes 00 80 01.
	if(((o.self.FtbsCertificate.FSerialNumber != null ? o.self.FtbsCertificate.FSerialNumber.length : 0) >= 1) && ((o.self.FtbsCertificate.FSerialNumber[0] & 0xff & 0xFF) >= 0x80) && SBX509.NegativeSerialWorkaround)
	{
		temp_serial = SBUtils.sbConcatArrays((byte)0, o.self.FtbsCertificate.FSerialNumber);
		o.self.FtbsCertificate.FSerialNumber = temp_serial;
		o.self.FNegativeSerial = true;
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	TElAlgorithmIdentifier temp_identifier = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag) tag.getField(i));
	o.self.FtbsCertificate.FSignatureIdentifier = temp_identifier;
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readRdnSequence(o, (TElASN1ConstrainedTag) tag.getField(i), o.self.FIssuerRDN);
	// The parsed issuer RDN entries are copied one by one into FIssuerName. The two therefore hold
	// the same entries in the same order.
	for(int stop4 = o.self.FIssuerRDN.getCount() - 1, idx = 0; idx <= stop4; idx++)
	{
		o.self.addFieldByOID(o.self.FIssuerName, o.self.FIssuerRDN.getOID(idx), (byte)(o.self.FIssuerRDN.getTag(idx) & 0xff), o.self.FIssuerRDN.getValue(idx));
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	// Validity must hold exactly two times, notBefore then notAfter. Either one may use either
	// time encoding.
	if(((TElASN1ConstrainedTag) tag.getField(i)).getCount() != 2)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	java.util.Date temp_time = readTime(o, ((TElASN1ConstrainedTag) tag.getField(i)).getField(0));
	o.self.FtbsCertificate.FValidity.NotBefore = temp_time;
	temp_time = readTime(o, ((TElASN1ConstrainedTag) tag.getField(i)).getField(1));
	o.self.FtbsCertificate.FValidity.NotAfter = temp_time;
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readRdnSequence(o, (TElASN1ConstrainedTag) tag.getField(i), o.self.FSubjectRDN);
	for(int stop5 = o.self.FSubjectRDN.getCount() - 1, idx = 0; idx <= stop5; idx++)
	{
		o.self.addFieldByOID(o.self.FSubjectName, o.self.FSubjectRDN.getOID(idx), (byte)(o.self.FSubjectRDN.getTag(idx) & 0xff), o.self.FSubjectRDN.getValue(idx));
	}
	
	i++;
	if(tag.getCount() <= i)
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(!tag.getField(i).checkType((byte)0x30, true))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	readSpki(o, (TElASN1ConstrainedTag) tag.getField(i));
	i++;
	// A version-1 certificate (FVersion <= 1) may not carry unique IDs or extensions unless
	// FIgnoreVersion is set.
	if(!o.self.FIgnoreVersion && (o.self.FtbsCertificate.FVersion & 0xff & 0xFF) <= 1 && (tag.getCount() > i))
	{
		throw new EElCertificateError(20493, "Invalid certificate data");
	}
	
	if(tag.getCount() > i)
	{
		// Both unique IDs are optional and matched by their context tags, the issuer ID first. A
		// leading zero byte is stripped from each ID, so 00 AB CD is stored as AB CD.
		if(tag.getField(i).checkType((byte)0x81, false))
		{
			temp_uid = ((TElASN1SimpleTag) tag.getField(i)).getContent();
			o.self.FtbsCertificate.FIssuerUniqueID = temp_uid;
			if(((o.self.FtbsCertificate.FIssuerUniqueID != null ? o.self.FtbsCertificate.FIssuerUniqueID.length : 0) > 0) && ((o.self.FtbsCertificate.FIssuerUniqueID[0] & 0xff & 0xFF) == 0))
			{
				temp_uid = SBStrUtils.sbCopy(o.self.FtbsCertificate.FIssuerUniqueID, 1, (o.self.FtbsCertificate.FIssuerUniqueID != null ? o.self.FtbsCertificate.FIssuerUniqueID.length : 0) - 1);
				o.self.FtbsCertificate.FIssuerUniqueID = temp_uid;
			}
			
			i++;
		}
		
		if(tag.getCount() > i)
		{
			if(tag.getField(i).checkType((byte)0x82, false))
			{
				temp_uid = ((TElASN1SimpleTag) tag.getField(i)).getContent();
				o.self.FtbsCertificate.FSubjectUniqueID = temp_uid;
				if(((o.self.FtbsCertificate.FSubjectUniqueID != null ? o.self.FtbsCertificate.FSubjectUniqueID.length : 0) > 0) && ((o.self.FtbsCertificate.FSubjectUniqueID[0] & 0xff & 0xFF) == 0))
				{
					temp_uid = SBStrUtils.sbCopy(o.self.FtbsCertificate.FSubjectUniqueID, 1, (o.self.FtbsCertificate.FSubjectUniqueID != null ? o.self.FtbsCertificate.FSubjectUniqueID.length : 0) - 1);
					o.self.FtbsCertificate.FSubjectUniqueID = temp_uid;
				}
				
				i++;
			}
			
			// Only version 3 and above may carry extensions. With version 2 or lower, any field
			// left after the unique IDs is rejected.
			if(!o.self.FIgnoreVersion && (o.self.FtbsCertificate.FVersion & 0xff & 0xFF) <= 2 && (tag.getCount() > i))
			{
				throw new EElCertificateError(20493, "Invalid certificate data");
			}
			
			if(tag.getCount() > i)
			{
				// The extensions must be one [3] wrapper that holds exactly one SEQUENCE of
				// extension SEQUENCEs.
				if(!tag.getField(i).checkType((byte)0xA3, true) || ((TElASN1ConstrainedTag) tag.getField(i)).getCount() != 1 || !((TElASN1ConstrainedTag) tag.getField(i)).getField(0).checkType((byte)0x30, true))
				{
					throw new EElCertificateError(20493, "Invalid certificate data");
				}
				
				byte ExtData[];
				boolean ExtCritical;
				tempVar[0] = new TElExtensionReader(o.self.FCertificateExtensions, o.self.FStrictMode);
				try
				{
					for(int stop6 = ((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getCount() - 1, j = 0; j <= stop6; j++)
					{
						if(!((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getField(j).checkType((byte)0x30, true))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						TElASN1ConstrainedTag ExtTag = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) tag.getField(i)).getField(0)).getField(j);
						// Each extension is an OID, then an optional BOOLEAN, then an OCTET STRING
						// value. "k" is the position of the value.
						if((ExtTag.getCount() <= 0) || !ExtTag.getField(0).checkType((byte)0x06, false))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						ExtData = ((TElASN1SimpleTag) ExtTag.getField(0)).getContent();
						// the optional "critical" flag shifts the position of the extension value
						if((ExtTag.getCount() > 1) && ExtTag.getField(1).checkType((byte)0x01, false))
						{
							byte[] CritData = ((TElASN1SimpleTag) ExtTag.getField(1)).getContent();
							// An extension counts as critical only when the BOOLEAN is exactly one
							// 0xFF byte. Any other content reads as non-critical.
							ExtCritical = ((CritData != null ? CritData.length : 0) == 1) && ((((TElASN1SimpleTag) ExtTag.getField(1)).getContent()[0] & 0xff & 0xFF) == 0xFF);
							k = 2;
						}
						else
						{
							ExtCritical = false;
							k = 1;
						}
						
						if((ExtTag.getCount() <= k) || !ExtTag.getField(k).checkType((byte)0x04, false))
						{
							throw new EElCertificateError(20493, "Invalid certificate data");
						}
						
						((TElExtensionReader)tempVar[0]).parseExtension(ExtData, ExtCritical, ((TElASN1SimpleTag) ExtTag.getField(k)).getContent());
					}
				}
				finally
				{
					// The reader is released here even when an extension fails to parse and
					// throws.
					SBUtils.freeAndNil(tempVar);
				}
				// Extensions must be the last TBS field. Anything after them is rejected.
				if(tag.getCount() > i + 1)
				{
					throw new EElCertificateError(20493, "Invalid certificate data");
				}
				
			}
			
		}
		
	}
	
}

public static final java.util.Date readTime(CertReadContext o, TElASN1CustomTag tag) {
	java.util.Date Result = new java.util.Date(0);
	// Only UTCTime (0x17) and GeneralizedTime (0x18) are accepted. Any other tag throws, so the
	// initial Date(0) is never returned.
	if(tag.checkType((byte)0x17, false))
	{
		Result = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) tag).getContent()),false);
	}
	else
	{
		if(tag.checkType((byte)0x18, false))
		{
			Result = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag) tag).getContent()));
		}
		else
		{
			throw new EElCertificateError(20493, "Invalid certificate data");
		}
	}
	
	return Result;
}

/**
 * Runs RC4 over BlobData[0] with PrivateKey as the key. The output has the same length as the
 * input, and because RC4 is symmetric, the same call also reverses the transform.
 */
public static final void encryptBlob(KeyWriteContext o, byte[] PrivateKey, byte BlobData[][]) {
	TRC4Context Context = new TRC4Context();
	byte TempData[] = new byte[0];

	SBRC4.initialize(Context,PrivateKey);
	byte OutData[][] = new byte[][] {TempData};
	SBRC4.encrypt(Context,BlobData[0],OutData,(BlobData[0] != null ? BlobData[0].length : 0));

	// the encrypted bytes are copied back into the caller's blob in place
	SBUtils.sbMove(OutData[0],0,BlobData[0],0,(BlobData[0] != null ? BlobData[0].length : 0));
}

public static final byte[] generateSalt(KeyWriteContext o) {
	byte[] Result = new byte[0];

	// The salt is always 16 fresh random bytes.
	Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[16], false, true);
	SBRandom.sbRndGenerate(Result, (Result != null ? Result.length : 0));
	
	return Result;
}

public TElX509Certificate(final TSBBaseObject AOwner) {
	super();
	// FPData starts as a 4096-byte buffer.
	FPData = (byte[]) system.fpc_setlength_dynarr_generic(FPData, new byte[4096], false, true);
	FCertificateExtensions = new TElCertificateExtensions();
	FIssuerRDN = new TElRelativeDistinguishedName();
	FSubjectRDN = new TElRelativeDistinguishedName();
	FCertificateSize = 0;
	FCertificateOffset = 0;
	FBelongsTo = 0;
	FStrictMode = false;
	FSignatureAlgorithm = null;
	FUseUTF8 = false;
	FPublicKeyBlob = new byte[0];
	FCryptoProviderManager = null;
	FReportErrorOnPartialLoad = false;
	FIgnoreVersion = false;
	FPKCS11Label = "";
	FPKCS11Handle = 0L;
	FSaveECParameters = false;
}

// Result: 0 unknown, 1 DER, 2 PEM, 3 PFX, 4 SPC
public static int detectCertFileFormat(byte[] Buffer, int Offset, int Size) throws EElMathException, java.io.UnsupportedEncodingException {
	int Result = 0;
	
	// One scratch certificate is reused for every attempt. The finally block frees it on every
	// path, including the early returns.
	TElX509Certificate cert = new TElX509Certificate((TSBBaseObject)null);
	try
	{
		try
		{
			
			try
			{
				
				// Formats are tried in the order DER, PEM, PFX, SPC, and the first one that loads
				// a non-empty certificate wins. An exception from one attempt is swallowed unless
				// defaultExceptionHandler asks for a rethrow, and the next format is tried.
				cert.loadFromBuffer(Buffer,Offset,Size);
				if(cert.getCertificateSize() > 0)
				{
					Result = 1;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPEM(Buffer,Offset,Size,"");
				// A result of 7426 also counts as PEM, even though no certificate may have been
				// loaded. Any other nonzero code is raised and then handled like a parse failure.
				if((res != 0) && (res != 7426))
				{
					SBPEM.raisePEMError(res);
				}
				
				if((res == 7426) || cert.getCertificateSize() > 0)
				{
					Result = 2;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPFX(Buffer,Offset,Size,"");
				// A result of 7955 counts as PFX in the same way.
				if((res != 0) && (res != 7955))
				{
					SBPKCS12.raisePKCS12Error(res);
				}
				
				if((res == 7955) || cert.getCertificateSize() > 0)
				{
					Result = 3;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferSPC(Buffer,Offset,Size);
				// SPC tolerates no nonzero code. If nothing is loaded, the result stays 0.
				if(res != 0)
				{
					SBPKCS7.raisePKCS7Error(res);
				}
				
				if(cert.getCertificateSize() > 0)
				{
					Result = 4;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
		}
		catch(Exception __Exception)
		{
			if(SBUtils.defaultExceptionHandler(__Exception))
				throw __Exception;
		}
		
	}
	finally
	{
		Object[] tempVar = {cert};
		SBUtils.freeAndNil(tempVar);
	}
	
	return Result;
}

// Result: 0 unknown, 1 DER, 2 PEM, 3 PFX, 4 PVK, 5 NET, 6 PKCS#8
public static int detectKeyFileFormat(byte[] Buffer, int Offset, int Size, String Password) throws EElMathException, java.io.UnsupportedEncodingException {
	int Result = 0;
	
	// The order of attempts is PEM, PVK, PFX, PKCS#8, NET, and raw DER last. This order differs
	// from the numbering of the result codes.
	TElX509Certificate cert = new TElX509Certificate((TSBBaseObject)null);
	try
	{
		try
		{
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPEM(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 7426))
				{
					SBPEM.raisePEMError(res);
				}
				
				// PEM is reported on a zero result alone, without checking that a private key was
				// actually loaded.
				if((res == 7426) || (res == 0))
				{
					Result = 2;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPVK(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 20482))
				{
					SBX509.raiseX509Error(res);
				}
				
				if((res == 20482) || (res == 0))
				{
					Result = 4;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadFromBufferPFX(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 7955))
				{
					SBPKCS12.raisePKCS12Error(res);
				}
				
				// PFX, PKCS#8 and NET require either their tolerated code or a loaded private key.
				if((res == 7955) || cert.getPrivateKeyExists())
				{
					Result = 3;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferPKCS8(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 8964))
				{
					SBPKCS8.raisePKCS8Error(res);
				}
				
				if((res == 8964) || cert.getPrivateKeyExists())
				{
					Result = 6;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				
				int res = cert.loadKeyFromBufferNET(Buffer,Offset,Size,Password);
				if((res != 0) && (res != 8964))
				{
					SBPKCS8.raisePKCS8Error(res);
				}
				
				if((res == 8964) || cert.getPrivateKeyExists())
				{
					Result = 5;
					return Result;
				}
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
			try
			{
				
				// DER is the fallback: any buffer that loads without throwing is reported as 1,
				// whether or not a key was found.
				cert.loadKeyFromBuffer(Buffer,Offset,Size);
				Result = 1;
				
			}
			catch(Exception __Exception)
			{
				if(SBUtils.defaultExceptionHandler(__Exception))
					throw __Exception;
			}
			
		}
		catch(Exception __Exception)
		{
			if(SBUtils.defaultExceptionHandler(__Exception))
				throw __Exception;
		}
		
	}
	finally
	{
		Object[] tempVar = {cert};
		SBUtils.freeAndNil(tempVar);
	}
	
	return Result;
}

public static void fpc_init_typed_consts_helper() {}
    /*
     * Certificate wrapper that keeps the encoded bytes in FPData and the parsed names, extensions and
     * key material beside them. Getters returning FIssuerRDN, FSubjectRDN, FChain or FKeyMaterial hand
     * out the live objects, not copies.
     */

	@Override
	public void Destroy() {
		// clearData must run before the RDN objects are freed below, because it calls setCount on
		// FIssuerRDN and FSubjectRDN.
		this.clearData();
		Object[] caCertRef = new Object[1];
		caCertRef[0] = FCACert;
		// freeAndNil takes a one-element array as a by-reference slot, so the field is read back
		// from the slot afterwards.
		SBUtils.freeAndNil(caCertRef);
		FCACert = (TElX509Certificate) caCertRef[0];
		Object[] tbsRef = new Object[1];
		tbsRef[0] = FtbsCertificate;
		SBUtils.freeAndNil(tbsRef);
		FtbsCertificate = (TElTBSCertificate) tbsRef[0];
		byte[][] dataRef = new byte[1][];
		system.fpc_initialize_array_dynarr(dataRef, 0);
		dataRef[0] = FPData;
		SBUtils.releaseArray(dataRef);
		FPData = dataRef[0];
		Object[] extensionsRef = new Object[1];
		extensionsRef[0] = FCertificateExtensions;
		SBUtils.freeAndNil(extensionsRef);
		FCertificateExtensions = (TElCertificateExtensions) extensionsRef[0];
		Object[] issuerRef = new Object[1];
		issuerRef[0] = FIssuerRDN;
		SBUtils.freeAndNil(issuerRef);
		FIssuerRDN = (TElRelativeDistinguishedName) issuerRef[0];
		Object[] subjectRef = new Object[1];
		subjectRef[0] = FSubjectRDN;
		SBUtils.freeAndNil(subjectRef);
		FSubjectRDN = (TElRelativeDistinguishedName) subjectRef[0];
		if (FSignatureAlgorithm != null) {
			Object[] algorithmRef = new Object[1];
			algorithmRef[0] = FSignatureAlgorithm;
			SBUtils.freeAndNil(algorithmRef);
			FSignatureAlgorithm = (TElAlgorithmIdentifier) algorithmRef[0];
		}
		// Provider, signing key, storage, chain and manager are only dropped here, never freed,
		// unlike the objects above.
		FCryptoProvider = ((TElCustomCryptoProvider) (null));
		FSigningKey = ((TElPublicKeyMaterial) (null));
		FKeyMaterial = ((TElPublicKeyMaterial) (null));
		FCertStorage = ((TElBaseCertStorage) (null));
		FChain = ((TElX509CertificateChain) (null));
		FCryptoProviderManager = ((TElCustomCryptoProviderManager) (null));
		byte[][] blobRef = new byte[1][];
		system.fpc_initialize_array_dynarr(blobRef, 0);
		blobRef[0] = FPublicKeyBlob;
		SBUtils.releaseArray(blobRef);
		FPublicKeyBlob = blobRef[0];
		super.Destroy();
	}

	public final void addFieldByOID(TName name, byte[] oid, byte tag, byte[] content) {
		// The tag is masked to its unsigned value 0..255 before decoding. The string is decoded
		// even when the OID matches none of the seven attributes below, and in that case the name
		// is left unchanged.
		String value = SBASN1Tree.asn1ReadString(content, (int) tag & 0xFF & 0xFF);
		if (SBUtils.compareContent(oid,
				TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COMMON_NAME)))
			name.CommonName = value;
		else
			if (SBUtils.compareContent(oid,
					TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COUNTRY)))
				name.Country = value;
			else
				if (SBUtils.compareContent(oid,
						TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_LOCALITY)))
					name.Locality = value;
				else
					if (SBUtils.compareContent(oid,
							TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE)))
						name.StateOrProvince = value;
					else
						if (SBUtils.compareContent(oid,
								TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_ORGANIZATION)))
							name.Organization = value;
						else
							if (SBUtils.compareContent(oid,
									TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT)))
								name.OrganizationUnit = value;
							else
								if (SBUtils.compareContent(oid,
										TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)))
									name.EMailAddress = value;
	}

	public void clearData() {
		FIssuerName.Country = "";
		FIssuerName.StateOrProvince = "";
		FIssuerName.Locality = "";
		FIssuerName.Organization = "";
		FIssuerName.OrganizationUnit = "";
		FIssuerName.CommonName = "";
		FIssuerName.EMailAddress = "";
		FSubjectName.Country = "";
		FSubjectName.StateOrProvince = "";
		FSubjectName.Locality = "";
		FSubjectName.Organization = "";
		FSubjectName.OrganizationUnit = "";
		FSubjectName.CommonName = "";
		FSubjectName.EMailAddress = "";
		// With FAllSize at 0, clone becomes a no-op until new data is loaded. FPData itself is
		// kept and is released only in Destroy.
		FAllSize = 0;
		FIssuerRDN.setCount(0);
		FSubjectRDN.setCount(0);
		// Key material is freed, so getPrivateKeyExists returns false afterwards.
		if (FKeyMaterial != null) {
			Object[] materialRef = new Object[1];
			materialRef[0] = FKeyMaterial;
			SBUtils.freeAndNil(materialRef);
			FKeyMaterial = (TElPublicKeyMaterial) materialRef[0];
		}
		FSignatureValue = new byte[0];
		FPKCS11Label = "";
		FPKCS11Handle = 0;
	}

	/**
	 * Copies into an existing certificate by reparsing FPData. Nothing happens if this certificate
	 * has no data or the target is null.
	 */
	public final void clone(TElX509Certificate certificate, boolean copyPrivateKey) {
		if ((FAllSize != 0) && (certificate != null)) {
			certificate.loadFromBuffer(FPData);
			certificate.setStorageName(getStorageName());
			// The chain reference is shared with the copy, not duplicated.
			certificate.FChain = FChain;
			// The target's old key material is freed first, so a source without key material
			// leaves the target with none.
			if (certificate.FKeyMaterial != null) {
				Object[] materialRef = new Object[1];
				materialRef[0] = certificate.FKeyMaterial;
				SBUtils.freeAndNil(materialRef);
				certificate.FKeyMaterial = (TElPublicKeyMaterial) materialRef[0];
			}
			if (FKeyMaterial != null) {
				certificate.FKeyMaterial = (TElPublicKeyMaterial) FKeyMaterial.clone();
				// Without copyPrivateKey the cloned material loses its secret part and BelongsTo
				// is reset to 0. Otherwise BelongsTo follows the source.
				if (!copyPrivateKey) {
					certificate.FKeyMaterial.clearSecret();
					certificate.setBelongsTo(0);
				}
				else
					certificate.setBelongsTo(getBelongsTo());
			}
		}
	}

	/**
	 * The argument must not be null, because its binary is read first. A length mismatch ends the
	 * check before any hashing. After that the serial, validity dates, SHA-1 of the encoding and
	 * both RDNs must all match.
	 */
	public final boolean equals(TElX509Certificate certificate) {
		byte[] otherBinary = certificate.getCertificateBinary();
		int otherLength = otherBinary != null ? otherBinary.length : 0;
		byte[] ownBinary = this.getCertificateBinary();
		return ((ownBinary != null ? ownBinary.length : 0) == otherLength)
				&& (((SBUtils.compareContent(this.getSerialNumber(), certificate.getSerialNumber()) && (this.
				getValidFrom().compareTo(certificate.getValidFrom()) == 0)) && (this.getValidTo()
				.compareTo(certificate.getValidTo()) == 0)) && SBUtils.compareMD160(this.getHashSHA1(), certificate.getHashSHA1()))
				&& SBRDN.compareRDN(this.getIssuerRDN(), certificate.getIssuerRDN())
				&& SBRDN.compareRDN(this.getSubjectRDN(), certificate.getSubjectRDN());
	}

	public final void fromX509Certificate(X509Certificate cert) throws
		CertificateEncodingException {
		// Loads the DER encoding that the JCA certificate exposes. getEncoded can throw
		// CertificateEncodingException.
		loadFromBuffer(SBUtils.jByteArrayToByteArray(cert.getEncoded()));
	}

	public int getBelongsTo() {
		return FBelongsTo;
	}

	public boolean getCAAvailable() {
		return FCAAvailable;
	}

	public final boolean getCanEncrypt() {
		return (getPublicKeyAlgorithm() == 0) || (getPublicKeyAlgorithm() == 12);
	}

	public final boolean getCanSign() {
		int algorithm = getPublicKeyAlgorithm();
		return (algorithm == 0) || (algorithm == 4) || (algorithm == 11) || (algorithm == 21);
	}

	public TElBaseCertStorage getCertStorage() {
		return FCertStorage;
	}

	public byte[] getCertificateBinary() {
		return FPData;
	}

	public final byte[] getCertificateHash(int hashAlgorithm) {
		// A null FPData is hashed as zero bytes instead of failing.
		int len = FPData != null ? FPData.length
				: 0;
		return TElHashFunction.hash(TElHashFunction.class, hashAlgorithm, FPData, 0, len);
	}

	public final boolean getCertificateSelfSigned() {
		// Equal issuer and subject names decide the result, unless flag bits 1 and 2 of the
		// included extensions are both set. Only then must the subject and authority key
		// identifiers also match.
		boolean sameName = SBRDN.compareRDN(FIssuerRDN, FSubjectRDN);
		if (sameName && ((FCertificateExtensions.getIncluded() & 2) == 2) && ((FCertificateExtensions.getIncluded() & 1) == 1))
			return SBUtils.compareContent(FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier(),
					FCertificateExtensions.getAuthorityKeyIdentifier().getKeyIdentifier());
		else
			return sameName;
	}

	public int getCertificateSize() {
		return FAllSize;
	}

	public TElX509CertificateChain getChain() {
		return FChain;
	}

	public TElCustomCryptoProvider getCryptoProvider() {
		return FCryptoProvider;
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager() {
		return FCryptoProviderManager;
	}

	public final TElDHParams getDHParams() {
		TElDHParams params = new TElDHParams();
		// First call only queries the required sizes
		byte[][] pRef = new byte[1][];
		system.fpc_initialize_array_dynarr(pRef, 0);
		pRef[0] = params.DHP;
		int[] pLen = new int[1];
		byte[][] gRef = new byte[1][];
		system.fpc_initialize_array_dynarr(gRef, 0);
		gRef[0] = params.DHG;
		int[] gLen = new int[1];
		byte[][] yRef = new byte[1][];
		system.fpc_initialize_array_dynarr(yRef, 0);
		yRef[0] = params.DHY;
		int[] yLen = new int[1];
		getDHParams(pRef, pLen, gRef, gLen, yRef, yLen);
		params.DHP = pRef[0];
		int pSize = pLen[0];
		params.DHG = gRef[0];
		int gSize = gLen[0];
		params.DHY = yRef[0];
		int ySize = yLen[0];
		// Buffers are sized to the lengths reported by the first call, and the second call fills
		// them.
		params.DHP = (byte[]) system.fpc_setlength_dynarr_generic(params.DHP, new byte[pSize], false, true);
		params.DHG = (byte[]) system.fpc_setlength_dynarr_generic(params.DHG, new byte[gSize], false, true);
		params.DHY = (byte[]) system.fpc_setlength_dynarr_generic(params.DHY, new byte[ySize], false, true);
		byte[][] pOut = new byte[1][];
		system.fpc_initialize_array_dynarr(pOut, 0);
		pOut[0] = params.DHP;
		int[] pOutLen = new int[1];
		pOutLen[0] = pSize;
		byte[][] gOut = new byte[1][];
		system.fpc_initialize_array_dynarr(gOut, 0);
		gOut[0] = params.DHG;
		int[] gOutLen = new int[1];
		gOutLen[0] = gSize;
		byte[][] yOut = new byte[1][];
		system.fpc_initialize_array_dynarr(yOut, 0);
		yOut[0] = params.DHY;
		int[] yOutLen = new int[1];
		yOutLen[0] = ySize;
		// Second pass with sized buffers and their lengths as capacity.
		getDHParams(pOut, pOutLen, gOut, gOutLen, yOut, yOutLen);
		params.DHP = pOut[0];
		params.DHG = gOut[0];
		params.DHY = yOut[0];
		return params;
	}

	public final TElDSSParams getDSSParams() {
		TElDSSParams params = new TElDSSParams();
		// First call only queries the required sizes
		byte[][] pRef = new byte[1][];
		system.fpc_initialize_array_dynarr(pRef, 0);
		pRef[0] = params.DSSP;
		int[] pLen = new int[1];
		byte[][] qRef = new byte[1][];
		system.fpc_initialize_array_dynarr(qRef, 0);
		qRef[0] = params.DSSQ;
		int[] qLen = new int[1];
		byte[][] gRef = new byte[1][];
		system.fpc_initialize_array_dynarr(gRef, 0);
		gRef[0] = params.DSSG;
		int[] gLen = new int[1];
		byte[][] yRef = new byte[1][];
		system.fpc_initialize_array_dynarr(yRef, 0);
		yRef[0] = params.DSSY;
		int[] yLen = new int[1];
		getDSSParams(pRef, pLen, qRef, qLen, gRef, gLen, yRef, yLen);
		params.DSSP = pRef[0];
		int pSize = pLen[0];
		params.DSSQ = qRef[0];
		int qSize = qLen[0];
		params.DSSG = gRef[0];
		int gSize = gLen[0];
		params.DSSY = yRef[0];
		int ySize = yLen[0];
		// Same two-pass pattern as getDHParams: resize to the reported lengths, then fetch.
		params.DSSP = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSP, new byte[pSize], false, true);
		params.DSSQ = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSQ, new byte[qSize], false, true);
		params.DSSG = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSG, new byte[gSize], false, true);
		params.DSSY = (byte[]) system.fpc_setlength_dynarr_generic(params.DSSY, new byte[ySize], false, true);
		byte[][] pOut = new byte[1][];
		system.fpc_initialize_array_dynarr(pOut, 0);
		pOut[0] = params.DSSP;
		int[] pOutLen = new int[1];
		pOutLen[0] = pSize;
		byte[][] qOut = new byte[1][];
		system.fpc_initialize_array_dynarr(qOut, 0);
		qOut[0] = params.DSSQ;
		int[] qOutLen = new int[1];
		qOutLen[0] = qSize;
		byte[][] gOut = new byte[1][];
		system.fpc_initialize_array_dynarr(gOut, 0);
		gOut[0] = params.DSSG;
		int[] gOutLen = new int[1];
		gOutLen[0] = gSize;
		byte[][] yOut = new byte[1][];
		system.fpc_initialize_array_dynarr(yOut, 0);
		yOut[0] = params.DSSY;
		int[] yOutLen = new int[1];
		yOutLen[0] = ySize;
		getDSSParams(pOut, pOutLen, qOut, qOutLen, gOut, gOutLen, yOut, yOutLen);
		params.DSSP = pOut[0];
		params.DSSQ = qOut[0];
		params.DSSG = gOut[0];
		params.DSSY = yOut[0];
		return params;
	}

	public TElCertificateExtensions getExtensions() {
		return FCertificateExtensions;
	}

	public final byte[] getFullPublicKeyInfo() {
		// Returns a copy, so callers cannot alter the parsed key info.
		return SBUtils.cloneArray(FtbsCertificate.getSubjectPublicKeyInfo().FFullData);
	}

	public final TMessageDigest128 getHashMD5() {
		TMessageDigest128 hash = new TMessageDigest128();
		int len = FPData != null ? FPData.length
				: 0;
		SBMD.hashMD5(FPData, len).fpcDeepCopy(hash);
		return hash;
	}

	public final TMessageDigest160 getHashSHA1() {
		TMessageDigest160 hash = new TMessageDigest160();
		int len = FPData != null ? FPData.length
				: 0;
		SBSHA.hashSHA1(FPData, len).fpcDeepCopy(hash);
		return hash;
	}

	public final TMessageDigest256 getHashSHA256() {
		TMessageDigest256 hash = new TMessageDigest256();
		int len = FPData != null ? FPData.length
				: 0;
		SBSHA2.hashSHA256(FPData, 0, len).fpcDeepCopy(hash);
		return hash;
	}

	public boolean getIgnoreVersion() {
		return FIgnoreVersion;
	}

	public final TElStringList getIssuer() {
		return FtbsCertificate.FIssuer;
	}

	public TName getIssuerName() {
		TName result = new TName();
		// The name is deep-copied, so changes to the result do not reach the certificate.
		FIssuerName.fpcDeepCopy(result);
		return result;
	}

	public TElRelativeDistinguishedName getIssuerRDN() {
		return FIssuerRDN;
	}

	public final byte[] getIssuerUniqueID() {
		return FtbsCertificate.FIssuerUniqueID;
	}

	/**
	 * Digest of the public key. For algorithm code 0 it is computed over the modulus from
	 * getRSAParams with leading zero bytes stripped. Any other code hashes the raw subject public
	 * key info data.
	 */
	public final TMessageDigest160 getKeyHashSHA1() {
		TMessageDigest160 digest = new TMessageDigest160();
		byte[] sMod = new byte[0];
		byte[] sExp = new byte[0];
		if (getPublicKeyAlgorithm() == 0) {
			int modLen = 0;
			int expLen = 0;
			byte[][] modulus = new byte[1][];
			system.fpc_initialize_array_dynarr(modulus, 0);
			modulus[0] = sMod;
			int[] mod_len = new int[1];
			byte[][] exponent = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent, 0);
			exponent[0] = sExp;
			int[] exp_len = new int[1];
			getRSAParams(modulus, mod_len, exponent, exp_len);
			sMod = modulus[0];
			modLen = mod_len[0];
			sExp = exponent[0];
			expLen = exp_len[0];
			// The first getRSAParams call only reports the lengths, and these buffers receive the
			// values on the second call.
			sMod = (byte[]) system.fpc_setlength_dynarr_generic(sMod, new byte[modLen], false, true);
			sExp = (byte[]) system.fpc_setlength_dynarr_generic(sExp, new byte[expLen], false, true);
			byte[][] modulusOut = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusOut, 0);
			modulusOut[0] = sMod;
			int[] modulusOutLen = new int[1];
			modulusOutLen[0] = modLen;
			byte[][] exponentOut = new byte[1][];
			system.fpc_initialize_array_dynarr(exponentOut, 0);
			exponentOut[0] = sExp;
			int[] exponentOutLen = new int[1];
			exponentOutLen[0] = expLen;
			getRSAParams(modulusOut, modulusOutLen, exponentOut, exponentOutLen);
			sMod = modulusOut[0];
			modLen = modulusOutLen[0];
			sExp = exponentOut[0];
			// skip leading zero bytes of the modulus
			int pos = 0;
			while ((pos < modLen) && ((((int) sMod[pos] & 0xFF & 0xFF)) == 0))
					pos = pos + 1;
			// A modulus that is empty or all zeros is hashed as empty input. For example, modulus
			// bytes 00 00 AB CD give pos 2, and only AB CD is hashed.
			if (modLen <= pos) {
				SBSHA.hashSHA1(SBUtils.emptyArray()).fpcDeepCopy(digest);
			}
			else {
				byte[] trimmed = SBUtils.cloneArray(sMod, pos, (modLen - pos));
				SBSHA.hashSHA1(trimmed).fpcDeepCopy(digest);
			}
		}
		else
			SBSHA.hashSHA1(FtbsCertificate.FSubjectPublicKeyInfo.FRawData).fpcDeepCopy(digest);
		// Releases the temporary modulus and exponent buffers on both branches. For non-RSA keys
		// they are still the empty initial arrays.
		byte[][] modRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modRef, 0);
		modRef[0] = sMod;
		byte[][] expRef = new byte[1][];
		system.fpc_initialize_array_dynarr(expRef, 0);
		expRef[0] = sExp;
		SBUtils.releaseArrays(modRef, expRef);
		return digest;
	}

	/**
	 * Same as getKeyHashSHA1 but with SHA-256, including the stripping of leading zero bytes from
	 * the modulus.
	 */
	public final TMessageDigest256 getKeyHashSHA256() {
		TMessageDigest256 digest = new TMessageDigest256();
		byte[] sMod = new byte[0];
		byte[] sExp = new byte[0];
		if (getPublicKeyAlgorithm() == 0) {
			int modLen = 0;
			int expLen = 0;
			byte[][] modulus = new byte[1][];
			system.fpc_initialize_array_dynarr(modulus, 0);
			modulus[0] = sMod;
			int[] mod_len = new int[1];
			byte[][] exponent = new byte[1][];
			system.fpc_initialize_array_dynarr(exponent, 0);
			exponent[0] = sExp;
			int[] exp_len = new int[1];
			getRSAParams(modulus, mod_len, exponent, exp_len);
			sMod = modulus[0];
			modLen = mod_len[0];
			sExp = exponent[0];
			expLen = exp_len[0];
			sMod = (byte[]) system.fpc_setlength_dynarr_generic(sMod, new byte[modLen], false, true);
			sExp = (byte[]) system.fpc_setlength_dynarr_generic(sExp, new byte[expLen], false, true);
			byte[][] modulusOut = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusOut, 0);
			modulusOut[0] = sMod;
			int[] modulusOutLen = new int[1];
			modulusOutLen[0] = modLen;
			byte[][] exponentOut = new byte[1][];
			system.fpc_initialize_array_dynarr(exponentOut, 0);
			exponentOut[0] = sExp;
			int[] exponentOutLen = new int[1];
			exponentOutLen[0] = expLen;
			getRSAParams(modulusOut, modulusOutLen, exponentOut, exponentOutLen);
			sMod = modulusOut[0];
			modLen = modulusOutLen[0];
			sExp = exponentOut[0];
			// skip leading zero bytes of the modulus
			int pos = 0;
			while ((pos < modLen) && ((((int) sMod[pos] & 0xFF & 0xFF)) == 0))
					pos = pos + 1;
			// An empty or all-zero modulus hashes zero bytes.
			if (modLen <= pos)
				SBSHA2.hashSHA256(SBUtils.emptyArray(), 0, 0).fpcDeepCopy(digest);
			else {
				byte[] trimmed = SBUtils.cloneArray(sMod, pos, (modLen - pos));
				int len = trimmed != null ? trimmed.length
						: 0;
				SBSHA2.hashSHA256(trimmed, 0, len).fpcDeepCopy(digest);
				byte[][] trimmedRef = new byte[1][];
				system.fpc_initialize_array_dynarr(trimmedRef, 0);
				trimmedRef[0] = trimmed;
				SBUtils.releaseArray(trimmedRef);
			}
		}
		else {
			// A null raw key info is hashed as zero bytes.
			int vlen = FtbsCertificate.FSubjectPublicKeyInfo.FRawData != null ? FtbsCertificate.FSubjectPublicKeyInfo.FRawData
					.length
					: 0;
			SBSHA2
					.hashSHA256(FtbsCertificate.FSubjectPublicKeyInfo.FRawData, 0, vlen)
					.fpcDeepCopy(digest);
		}
		byte[][] modRef = new byte[1][];
		system.fpc_initialize_array_dynarr(modRef, 0);
		modRef[0] = sMod;
		byte[][] expRef = new byte[1][];
		system.fpc_initialize_array_dynarr(expRef, 0);
		expRef[0] = sExp;
		SBUtils.releaseArrays(modRef, expRef);
		return digest;
	}

	public TElPublicKeyMaterial getKeyMaterial() {
		return FKeyMaterial;
	}

	public boolean getNegativeSerial() {
		return FNegativeSerial;
	}

	public long getPKCS11Handle() {
		return FPKCS11Handle;
	}

	public String getPKCS11Label() {
		return FPKCS11Label;
	}

	public byte[] getPKCS11ObjectID() {
		return FPKCS11ObjectID;
	}

	/**
	 * Returns null when there is no key material, when the material is neither DSA nor RSA, or
	 * when the PKCS#8 export fails or is empty.
	 */
	public final PrivateKey getPrivateKey() throws IOException, NoSuchAlgorithmException,
		InvalidKeySpecException {
		PrivateKey result = ((PrivateKey) (null));
		if (FKeyMaterial != null) {
			String algName;
			if (FKeyMaterial instanceof TElDSAKeyMaterial)
				algName = "DSA";
			else
				if (FKeyMaterial instanceof TElRSAKeyMaterial)
					algName = "RSA";
				else
					return result;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Exported as unencrypted PKCS#8 (empty password) so that KeyFactory can parse it. A
			// non-zero result means no key was written.
			int saveResult = this.saveKeyToStreamPKCS8(stream, "");
			byte[] encoded = stream.toByteArray();
			int length = encoded != null ? encoded.length : 0;
			if ((saveResult == 0) && (length > 0)) {
				try {
					PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);
					KeyFactory factory = KeyFactory.getInstance(algName);
					result = factory.generatePrivate(spec);
				}
				catch (Exception e) {
					// defaultExceptionHandler decides whether the error propagates. Otherwise the
					// private key is taken from the material's own KeyPair, if it has one.
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					TElPublicKeyMaterial material = FKeyMaterial;
					KeyPair keyPair = material.getKeyPair();
					if (keyPair != null)
						result = keyPair.getPrivate();
				}
			}
		}
		return result;
	}

	public final boolean getPrivateKeyExists() {
		// Without key material there can be no secret part.
		if (FKeyMaterial == null)
			return false;
		return FKeyMaterial.getSecretKey();
	}

	public final boolean getPrivateKeyExtractable() {
		return FKeyMaterial.getExportable();
	}

	public final int getPublicKeyAlgorithm() {
		return FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm();
	}

	public final TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier() {
		return FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier();
	}

	public final boolean getPublicKeyBlob(byte[] blob, TSBInteger size) {
		// The blob and size are wrapped in arrays to reach the array overload, and the size it
		// reports is copied back into the caller's TSBInteger.
		int[] value = new int[]{size.value};
		boolean result = getPublicKeyBlob(new byte[][]{blob}, value);
		size.value = value[0];
		return result;
	}

	public final int getPublicKeySize() {
		// Reports 0 bits when there is no key material.
		return FKeyMaterial == null ? 0 : FKeyMaterial.getBits();
	}

	public final TElRSAParams getRSAParams() {
		TElRSAParams _r_createBlob = new TElRSAParams();

		// The first call only reports the required buffer sizes
		byte[][] modulus = new byte[1][];
		modulus[0] = _r_createBlob.RSAModulus;
		int[] modulusSize = new int[]{0};
		byte[][] publicKey = new byte[1][];
		publicKey[0] = _r_createBlob.RSAPublicKey;
		int[] publicKeySize = new int[]{0};
		getRSAParams(modulus, modulusSize, publicKey, publicKeySize);
		_r_createBlob.RSAModulus = modulus[0];
		_r_createBlob.RSAPublicKey = publicKey[0];
		// Grow both buffers to the sizes the first call reported, so the second call has room to
		// fill them.
		_r_createBlob.RSAModulus = (byte[])system.fpc_setlength_dynarr_generic(_r_createBlob.RSAModulus, new byte[modulusSize[0]], false, true);
		_r_createBlob.RSAPublicKey = (byte[])system.fpc_setlength_dynarr_generic(_r_createBlob.RSAPublicKey, new byte[publicKeySize[0]], false, true);
		byte[][] modulusBuf = new byte[][]{_r_createBlob.RSAModulus};
		byte[][] publicKeyBuf = new byte[][]{_r_createBlob.RSAPublicKey};
		// Fresh size arrays carry the reported sizes into the filling call, leaving modulusSize
		// and publicKeySize unchanged.
		getRSAParams(modulusBuf, new int[]{modulusSize[0]}, publicKeyBuf, new int[]{publicKeySize[0]});
		_r_createBlob.RSAModulus = modulusBuf[0];
		_r_createBlob.RSAPublicKey = publicKeyBuf[0];
		return _r_createBlob;
	}

	public boolean getReportErrorOnPartialLoad() {
		return FReportErrorOnPartialLoad;
	}

	public boolean getSaveECParameters() {
		return FSaveECParameters;
	}

	public final boolean getSelfSigned() {
		return getCertificateSelfSigned();
	}

	public final byte[] getSerialNumber() {
		return FtbsCertificate.FSerialNumber;
	}

	public byte[] getSignature() {
		return FSignatureValue;
	}

	public final int getSignatureAlgorithm() {
		// 32767 is returned when no signature algorithm has been set.
		return FSignatureAlgorithm == null ? 32767 : FSignatureAlgorithm.getAlgorithm();
	}

	public TElAlgorithmIdentifier getSignatureAlgorithmIdentifier() {
		return FSignatureAlgorithm;
	}

	public String getStorageName() {
		String result;
		result = FStorageName;
		return result;
	}

	public boolean getStrictMode() {
		return FStrictMode;
	}

	public final TElStringList getSubject() {
		return FtbsCertificate.FSubject;
	}

	public TName getSubjectName() {
		TName result = new TName();

		// Callers get a copy, so changing the result leaves the stored subject name untouched.
		FSubjectName.fpcDeepCopy(result);
		return result;
	}

	public TElRelativeDistinguishedName getSubjectRDN() {
		return FSubjectRDN;
	}

	public final byte[] getSubjectUniqueID() {
		return FtbsCertificate.FSubjectUniqueID;
	}

	public boolean getUseUTF8() {
		return FUseUTF8;
	}

	public final Date getValidFrom() {
		TValidity tmp = new TValidity();

		FtbsCertificate.getValidity().fpcDeepCopy(tmp);
		return tmp.NotBefore;
	}

	public final Date getValidTo() {
		TValidity tmp = new TValidity();

		FtbsCertificate.getValidity().fpcDeepCopy(tmp);
		return tmp.NotAfter;
	}

	public final byte getVersion() {
		// Only the low 8 bits of the stored version are returned.
		byte result = (byte)(FtbsCertificate.FVersion & 0xff);
		return result;
	}

	public final byte[] getZIPCertIdentifier() {
		byte[] buf = getFullPublicKeyInfo();
		TElHashFunction hf = null;

		try {
			hf = new TElHashFunction(28929, (TElCustomCryptoProvider)null);
			hf.update(buf);
			return hf.finish();
		} finally {
			Object[] hfRef = new Object[]{hf};
			SBUtils.freeAndNil(hfRef);
			hf = (TElHashFunction)hfRef[0];
			// The finally block frees the hash function and releases the key-info buffer even if
			// hashing throws.
			SBUtils.releaseArray(new byte[][]{buf});
		}

	}

	public final void invalidate() {
		clearData();
	}

	public final boolean isKeyValid() {
		// Without a private key this is false and FKeyMaterial is never read.
		return getPrivateKeyExists() ? FKeyMaterial.getValid() : false;
	}

    // Checks whether the given private key data matches the public key of the certificate
    public final boolean keyCorresponds(byte[] buffer) {
        try {
            // Buffers shared by the RSA and DSA checks; all of them are released on exit
            byte[] pp = new byte[0];
            byte[] pq = new byte[0];
            byte[] ps = new byte[0];
            byte[] pmod = new byte[0];
            byte[] ps1 = new byte[0];
            byte[] ps2 = new byte[0];
            byte[] ps3 = new byte[0];
            byte[] ps4 = new byte[0];
            byte[] ps5 = new byte[0];
            // Starts true so that algorithms 23 and 24 report a match without any check; every
            // other branch overwrites it before returning.
            boolean result = true;

            try {
                // Ids 0, 11 and 12 all take the RSA path; the algorithm is read again for each
                // comparison.
                if (getPublicKeyAlgorithm() == 0 || getPublicKeyAlgorithm() == 11
                        || getPublicKeyAlgorithm() == 12) {
                    // RSA: compare the certificate's parameters with the ones decoded from the private key
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[0], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[0], false, true);

                    // Each one-element array serves as an in/out argument: the callee may replace
                    // the array or the length, so both are read back after every call.
                    byte[][] _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    int[] polen1 = {0};
                    byte[][] _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    int[] polen2 = {0};

                    // first call queries the sizes, second call fills the buffers
                    getRSAParams(_pp, polen1, _pq, polen2);
                    pp = _pp[0];
                    pq = _pq[0];

                    // Grows each buffer to the size reported by the first call so the second call
                    // has room to write into it.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1[0]], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2[0]], false, true);

                    _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    // The length holders now carry the capacity just allocated, so the second call
                    // knows how much space each buffer has.
                    polen1 = new int[]{polen1[0]};
                    _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    polen2 = new int[]{polen2[0]};

                    getRSAParams(_pp, polen1, _pq, polen2);
                    pp = _pp[0];
                    pq = _pq[0];

                    // Trims each buffer to the length the second call actually wrote. For example,
                    // if the first call reported 128 and the second wrote 127, pp becomes 127
                    // bytes before the comparison.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1[0]], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2[0]], false, true);

                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[0], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[0], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[0], false, true);

                    byte[][] _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    int[] _psLen1 = {0};
                    byte[][] _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    int[] _psLen2 = {0};
                    byte[][] _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    int[] _psLen3 = {0};

                    // The return value is ignored here because only the reported lengths are
                    // needed to size the buffers for the real decode.
                    SBRSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3);

                    ps1 = _ps1[0];
                    int psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    int psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    int psLen3 = _psLen3[0];

                    // Same two-pass pattern as the parameter query: size the output buffers, then
                    // decode again into them.
                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);

                    _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    _psLen1 = new int[]{psLen1};
                    _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    _psLen2 = new int[]{psLen2};
                    _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;

                    // The last length is passed in a fresh holder and never read back, so ps3
                    // keeps the size reported by the first call; it is not used in the comparison.
                    boolean decoded = SBRSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3,
                            new int[]{psLen3});

                    ps1 = _ps1[0];
                    psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    psLen2 = _psLen2[0];
                    ps3 = _ps3[0];

                    // A failed decode counts as no correspondence instead of raising an error.
                    if (decoded) {
                        ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                        ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);

                        // Only the first two decoded values are matched against the certificate's
                        // two RSA parameters; the third decoded value plays no part in the result.
                        result = (SBX509.compareInt32Mem(ps1, pp) && (SBX509.compareInt32Mem(pq, ps2)));
                    } else {
                        result = false;
                    }
                } else if (getPublicKeyAlgorithm() == 4) {
                    // DSA: compare the certificate's parameters with the ones decoded from the private key
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[0], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[0], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[0], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[0], false, true);

                    byte[][] _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    int[] _polen1 = {0};
                    byte[][] _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    int[] _polen2 = {0};
                    byte[][] _ps = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps, 0);
                    _ps[0] = ps;
                    int[] _psLen = {0};
                    byte[][] _pmod = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pmod, 0);
                    _pmod[0] = pmod;
                    int[] _polen3 = {0};

                    // first call queries the sizes, second call fills the buffers
                    getDSSParams(_pp, _polen1, _pq, _polen2, _ps, _psLen, _pmod, _polen3);

                    pp = _pp[0];
                    int polen1 = _polen1[0];
                    pq = _pq[0];
                    int polen2 = _polen2[0];
                    ps = _ps[0];
                    int psLen = _psLen[0];
                    pmod = _pmod[0];
                    int polen3 = _polen3[0];

                    // Each DSA buffer is grown to its reported size before the second query, as in
                    // the RSA path.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[psLen], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[polen3], false, true);

                    _pp = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pp, 0);
                    _pp[0] = pp;
                    _polen1 = new int[]{polen1};
                    _pq = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pq, 0);
                    _pq[0] = pq;
                    _polen2 = new int[]{polen2};
                    _ps = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps, 0);
                    _ps[0] = ps;
                    _psLen = new int[]{psLen};
                    _pmod = new byte[1][];
                    system.fpc_initialize_array_dynarr(_pmod, 0);
                    _pmod[0] = pmod;
                    _polen3 = new int[]{polen3};

                    getDSSParams(_pp, _polen1, _pq, _polen2, _ps, _psLen, _pmod, _polen3);

                    pp = _pp[0];
                    polen1 = _polen1[0];
                    pq = _pq[0];
                    polen2 = _polen2[0];
                    ps = _ps[0];
                    psLen = _psLen[0];
                    pmod = _pmod[0];
                    polen3 = _polen3[0];

                    // Trimmed to the lengths written by the second call.
                    pp = (byte[]) system.fpc_setlength_dynarr_generic(pp, new byte[polen1], false, true);
                    pq = (byte[]) system.fpc_setlength_dynarr_generic(pq, new byte[polen2], false, true);
                    ps = (byte[]) system.fpc_setlength_dynarr_generic(ps, new byte[psLen], false, true);
                    pmod = (byte[]) system.fpc_setlength_dynarr_generic(pmod, new byte[polen3], false, true);

                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[0], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[0], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[0], false, true);
                    ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[0], false, true);
                    ps5 = (byte[]) system.fpc_setlength_dynarr_generic(ps5, new byte[0], false, true);

                    byte[][] _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    int[] _psLen1 = {0};
                    byte[][] _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    int[] _psLen2 = {0};
                    byte[][] _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    int[] _psLen3 = {0};
                    byte[][] _ps4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps4, 0);
                    _ps4[0] = ps4;
                    int[] _psLen4 = {0};
                    byte[][] _ps5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps5, 0);
                    _ps5[0] = ps5;
                    int[] _psLen5 = {0};

                    SBDSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3,
                            _ps4, _psLen4, _ps5, _psLen5);

                    ps1 = _ps1[0];
                    int psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    int psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    int psLen3 = _psLen3[0];
                    ps4 = _ps4[0];
                    int psLen4 = _psLen4[0];
                    ps5 = _ps5[0];
                    int psLen5 = _psLen5[0];

                    // Decoded outputs are sized from the first decode pass before decoding again.
                    ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                    ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                    ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);
                    ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[psLen4], false, true);
                    ps5 = (byte[]) system.fpc_setlength_dynarr_generic(ps5, new byte[psLen5], false, true);

                    _ps1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps1, 0);
                    _ps1[0] = ps1;
                    _psLen1 = new int[]{psLen1};
                    _ps2 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps2, 0);
                    _ps2[0] = ps2;
                    _psLen2 = new int[]{psLen2};
                    _ps3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps3, 0);
                    _ps3[0] = ps3;
                    _psLen3 = new int[]{psLen3};
                    _ps4 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps4, 0);
                    _ps4[0] = ps4;
                    _psLen4 = new int[]{psLen4};
                    _ps5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(_ps5, 0);
                    _ps5[0] = ps5;

                    // As in the RSA path, the fifth length holder is not read back, so ps5 keeps
                    // its first-call size and is left out of the comparison.
                    boolean decoded = SBDSA.decodePrivateKey(buffer, _ps1, _psLen1, _ps2, _psLen2, _ps3, _psLen3,
                            _ps4, _psLen4, _ps5, new int[]{psLen5});

                    ps1 = _ps1[0];
                    psLen1 = _psLen1[0];
                    ps2 = _ps2[0];
                    psLen2 = _psLen2[0];
                    ps3 = _ps3[0];
                    psLen3 = _psLen3[0];
                    ps4 = _ps4[0];
                    psLen4 = _psLen4[0];
                    ps5 = _ps5[0];

                    // When the private key cannot be decoded the result is false.
                    if (decoded) {
                        ps1 = (byte[]) system.fpc_setlength_dynarr_generic(ps1, new byte[psLen1], false, true);
                        ps2 = (byte[]) system.fpc_setlength_dynarr_generic(ps2, new byte[psLen2], false, true);
                        ps3 = (byte[]) system.fpc_setlength_dynarr_generic(ps3, new byte[psLen3], false, true);
                        ps4 = (byte[]) system.fpc_setlength_dynarr_generic(ps4, new byte[psLen4], false, true);

                        // All four certificate parameters must match the first four decoded
                        // values, in this order; a single mismatch gives false.
                        if (SBX509.compareInt32Mem(pp, ps1) && SBX509.compareInt32Mem(pq, ps2) &&
                                SBX509.compareInt32Mem(ps, ps3) && SBX509.compareInt32Mem(pmod, ps4)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else if (getPublicKeyAlgorithm() == 21) {
                    // EC: load the secret into a copy of the key material and compare it with the original
                    result = false;
                    // If loading or comparing throws, defaultExceptionHandler decides whether to
                    // rethrow; when it does not, the result stays false.
                    try {
                        TElECKeyMaterial tempEC = new TElECKeyMaterial();
                        try {
                            // The secret is loaded into a separate object so the certificate's own
                            // key material is left unchanged.
                            tempEC.assign(getKeyMaterial());

                            // A null buffer is passed with length 0 instead of failing on
                            // buffer.length.
                            tempEC.loadSecret(buffer, 0, (buffer != null) ? (buffer.length) : 0);
                            result = tempEC.equals(getKeyMaterial(), true);
                        } finally {
                            // freeAndNil works through a holder array so that it can clear the
                            // reference; the cleared value is read back.
                            Object[] _object = {tempEC};
                            SBUtils.freeAndNil(_object);
                            tempEC = (TElECKeyMaterial) _object[0];
                        }
                    } catch (Exception e) {
                        if (SBUtils.defaultExceptionHandler(e))
                            throw e;
                    }
                } else if (getPublicKeyAlgorithm() != 23 && getPublicKeyAlgorithm() != 24) {
                    // algorithms 23 and 24 keep the initial result; all others do not correspond
                    result = false;
                }
            } finally {
                // Runs on every path, including exceptions. Buffers that a branch never touched
                // are still empty, so all nine can be released together.
                byte[][] _pp = new byte[1][];
                system.fpc_initialize_array_dynarr(_pp, 0);
                _pp[0] = pp;
                byte[][] _pq = new byte[1][];
                system.fpc_initialize_array_dynarr(_pq, 0);
                _pq[0] = pq;
                byte[][] _ps = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps, 0);
                _ps[0] = ps;
                byte[][] _pmod = new byte[1][];
                system.fpc_initialize_array_dynarr(_pmod, 0);
                _pmod[0] = pmod;
                byte[][] _ps1 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps1, 0);
                _ps1[0] = ps1;
                byte[][] _ps2 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps2, 0);
                _ps2[0] = ps2;
                byte[][] _ps3 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps3, 0);
                _ps3[0] = ps3;
                byte[][] _ps4 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps4, 0);
                _ps4[0] = ps4;
                byte[][] _ps5 = new byte[1][];
                system.fpc_initialize_array_dynarr(_ps5, 0);
                _ps5[0] = ps5;

                // The buffers are wrapped in holders so releaseArrays can act on each reference;
                // after this, none of the buffers is used again.
                SBUtils.releaseArrays(_pp,
                        _pq,
                        _ps,
                        _pmod,
                        _ps1,
                        _ps2,
                        _ps3,
                        _ps4,
                        _ps5);
            }

            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
    public final void loadFromBuffer(byte[] buffer) {
        // A null buffer is passed on with length 0 rather than failing here. The other buffer-only
        // overloads do the same.
        loadFromBuffer(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    /**
     * Picks a loader by the detected format and returns its result code. The result stays 20489
     * when the format matches no case, or when the plain loader throws and the default handler
     * does not ask for a rethrow.
     */
    public final int loadFromBufferAuto(byte[] buffer, int offset, int bufSize, String passwordUTF16) throws EElMathException,
            UnsupportedEncodingException {
        int result;
        result = 20489;
        switch (detectCertFileFormat(buffer, offset, bufSize)) {
            case 1:
                // The plain loader returns nothing, so success is recorded only when it does not
                // throw.
                try {
                    loadFromBuffer(buffer, offset, bufSize);
                    result = 0;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                }
                break;
            case 2:
                result = loadFromBufferPEM(buffer, offset, bufSize, passwordUTF16);
                break;
            case 3:
                result = loadFromBufferPFX(buffer, offset, bufSize, passwordUTF16);
                break;
            case 4:
                result = loadFromBufferSPC(buffer, offset, bufSize);
                break;
        }

        return result;
    }

    public final int loadFromBufferPEM(byte[] buffer, String password) {
        return loadFromBufferPEM(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }

    public final int loadFromBufferPFX(byte[] buffer, String password) throws EElMathException, UnsupportedEncodingException {
        return loadFromBufferPFX(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }

    public final int loadFromBufferSPC(byte[] buffer) {
        return loadFromBufferSPC(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    public final int loadFromFileAuto(String fileName, String password) throws EElMathException, IOException {
        TElFileStream f = new TElFileStream(fileName, 66);
        try {
            // Size 0 reads from the stream's current position to its end. The stream is freed in
            // finally even when loading throws.
            return loadFromStreamAuto(f, password, 0);
        } finally {
            // The one-element array is the slot the helper receives by reference.
            Object[] objRef = {f};
            SBUtils.freeAndNil(objRef);
        }
    }

    public final void loadFromStream(TElStream stream, int size) {
        int buffSize;

        byte[] buffer = new byte[0];
        // A size of 0 means read everything from the current position. A nonzero size is capped at
        // what remains: with length 100, position 40 and size 100, the buffer gets 60 bytes.
        if (size != 0) {
            buffSize = (int) SBUtils.min((long) (int) (stream.getLength() - stream.getPosition()), (long) size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        try {
            stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
            loadFromBuffer(buffer);
        } finally {
            // The buffer is wrapped in a one-element array so the helper receives it by reference.
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }
    }

    public final int loadFromStreamAuto(TElStream stream, String password, int size) throws EElMathException,
            UnsupportedEncodingException {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        // A size of 0 reads to the end of the stream. A nonzero size is limited by
        // clampToRemaining against the current position.
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
        result = loadFromBufferAuto(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        SBUtils.releaseArray(bufferRef);
        return result;
    }

    public final int loadFromStreamPEM(TElStream stream, String password, int size) {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, buffSize);
        try {
            result = loadFromBufferPEM(buffer, password);
        } finally {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }

        return result;
    }

    public final int loadFromStreamPFX(TElStream stream, String password, int size) throws EElMathException,
            UnsupportedEncodingException {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        stream.read(buffer, 0, buffSize);
        result = loadFromBufferPFX(buffer, password);
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        SBUtils.releaseArray(bufferRef);
        return result;
    }

    public final int loadFromStreamSPC(TElStream stream, int size) {
        int buffSize;

        int result;
        byte[] buffer = new byte[0];
        if (size != 0) {
            buffSize = (int) SBUtils.min((long) (int) (stream.getLength() - stream.getPosition()), (long) size);
        } else {
            buffSize = (int) (stream.getLength() - stream.getPosition());
        }
        buffer = (byte[]) (system.fpc_setlength_dynarr_generic(buffer, new byte[buffSize], false, true));
        try {
            stream.read(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
            result = loadFromBufferSPC(buffer);
        } finally {
            byte[][] bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer;
            SBUtils.releaseArray(bufferRef);
        }

        return result;
    }

    public final void loadKeyFromBuffer(byte[] buffer) {
        loadKeyFromBuffer(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    /**
     * Same dispatch as the certificate variant, widened to key formats. 20489 is kept when no case
     * applies, or when the plain key loader's exception is swallowed by the default handler.
     */
    public final int loadKeyFromBufferAuto(byte[] buffer, int offset, int bufSize, String passwordUTF16) throws EElMathException,
            UnsupportedEncodingException {
        int result;
        result = 20489;
        switch (detectKeyFileFormat(buffer, offset, bufSize, passwordUTF16)) {
            case 2:
                result = loadKeyFromBufferPEM(buffer, offset, bufSize, passwordUTF16);
                break;
            case 1:
                // The plain key loader reports failure only by throwing, so 0 is set only after it
                // returns.
                try {
                    loadKeyFromBuffer(buffer, offset, bufSize);
                    result = 0;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                }
                break;
            case 3:
                result = loadFromBufferPFX(buffer, offset, bufSize, passwordUTF16);
                break;
            case 4:
                result = loadKeyFromBufferPVK(buffer, offset, bufSize, passwordUTF16);
                break;
            case 5:
                result = loadKeyFromBufferNET(buffer, offset, bufSize, passwordUTF16);
                break;
            case 6:
                result = loadKeyFromBufferPKCS8(buffer, offset, bufSize, passwordUTF16);
                break;
        }

        return result;
    }

    public final int loadKeyFromBufferMS(byte[] buffer) {
        return loadKeyFromBufferMS(buffer, 0, ((buffer)!= null ? (buffer).length : 0));
    }

    public final int loadKeyFromBufferNET(byte[] buffer, int offset, int bufSize, String password) {
        return -1;
    }

    public final int loadKeyFromBufferPEM(byte[] buffer, String password) {
        return loadKeyFromBufferPEM(buffer, 0, ((buffer)!= null ? (buffer).length : 0), password);
    }
	
	/**
	 * Loads the RSA private key for the certificate's key material from a password-protected PKCS#15 buffer.
	 * @param buffer A byte array containing the key.
	 * @param password The private key password.
	 */
	public final void loadKeyFromBufferPKCS15(byte[] buffer, String password)
	{
		try
		{
			LoadKeyFromBufferPKCS15Vars nestedVars = new LoadKeyFromBufferPKCS15Vars();
			TSBInteger keySize = new TSBInteger();
			byte[] encKey;
			byte[] decKey;
			byte[] keyiv;
			byte[] encData;
			byte[] decData;
			byte[] dataIV;
			int iterCount;
			if (!((FKeyMaterial != null) && (FKeyMaterial instanceof TElRSAKeyMaterial)))
				throw new EElX509Error(20495, "Invalid key material");
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				if (tag.loadFromBufferSingle(buffer) == -1)
					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
				if (tag.getCount() == 1 && tag.getField(0).checkType((byte)0x30, true))
				{
					TElASN1ConstrainedTag tag1 = (TElASN1ConstrainedTag)tag.getField(0);
					if (tag1.getCount() == 2 && tag1.getField(0).checkType((byte)0x06, false) && 
						SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_OID_PKCS15), 
						((TElASN1SimpleTag)tag1.getField(0)).getContent()) &&
						tag1.getField(1).checkType((byte)0xA0, true))
					{
						TElASN1ConstrainedTag tag2 = (TElASN1ConstrainedTag)tag1.getField(1);
						if (tag2.getCount() == 1 && tag2.getField(0).checkType((byte)0x30, true))
						{
							TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag)tag2.getField(0);
							if (tag3.getCount() >= 2 && tag3.getField(0).checkType((byte)0x02, false) &&
								tag3.getField(1).checkType((byte)0x30, true))
							{
								TElASN1ConstrainedTag tag4 = (TElASN1ConstrainedTag)tag3.getField(1);
								boolean dataFound = false;
								for(int fti = 0, stop = tag4.getCount() - 1; fti <= stop ; fti++)
								{
									if (tag4.getField(fti).checkType((byte)0xA0, true))
									{
										tag4 = (TElASN1ConstrainedTag)tag4.getField(fti);
										dataFound = true;
										break;
									}
								}
								if (dataFound)
								{
									dataFound = false;
									for(int fti = 0, stop = tag4.getCount() - 1; fti <= stop ; fti++)
									{
										if (tag4.getField(fti).checkType((byte)0xA0, true))
										{
											tag4 = (TElASN1ConstrainedTag)tag4.getField(fti);
											dataFound = true;
											break;
										}
									}
									if (dataFound)
									{
										// found data
										if (tag4.getCount() >= 1 && tag4.getField(0).checkType((byte)0x30, true))
										{
											TElASN1ConstrainedTag tag5 = (TElASN1ConstrainedTag)tag4.getField(0);
											dataFound = false;
											for(int fti = 0, stop = tag5.getCount() - 1; fti <= stop ; fti++)
											{
												if (tag5.getField(fti).checkType((byte)0xA1, true))
												{
													tag5 = (TElASN1ConstrainedTag)tag5.getField(fti);
													dataFound = true;
													break;
												}
											}
											if (dataFound)
											{
												if (tag5.getCount() >= 1 && tag5.getField(0).checkType((byte)0x30, true))
												{
													TElASN1ConstrainedTag tag6 = (TElASN1ConstrainedTag)tag5.getField(0);
													dataFound = false;
													for(int fti = 0, stop = tag6.getCount() - 1; fti <= stop ; fti++)
													{
														if (tag6.getField(fti).checkType((byte)0xA2, true))
														{
															tag6 = (TElASN1ConstrainedTag)tag6.getField(fti);
															dataFound = true;
															break;
														}
													}
													if (dataFound)
													{
														// enveloped data: version, recipient infos SET, encrypted content info
														boolean tag7Valid = (tag6.getCount() >= 3) && tag6.getField(0).checkType((byte)0x02, false) &&
															tag6.getField(1).checkType((byte)0x31, true) &&
															tag6.getField(2).checkType((byte)0x30, true);
														if (tag7Valid)
														{
															TElASN1ConstrainedTag tag7 = (TElASN1ConstrainedTag)tag6.getField(1);
															TElASN1ConstrainedTag encContentInfo = (TElASN1ConstrainedTag)tag6.getField(2);
															// password recipient info
															if (tag7.getField(0).checkType((byte)0xA3, true))
															{
																tag7 = (TElASN1ConstrainedTag)tag7.getField(0);
																if (tag7.getCount() == 4 && tag7.getField(0).checkType((byte)0x02, false) &&
																	tag7.getField(1).checkType((byte)0xA0, true) &&
																	tag7.getField(2).checkType((byte)0x30, true) &&
																	tag7.getField(3).checkType((byte)0x04, false))
																{
																	TElASN1ConstrainedTag kdfAlgorithm = (TElASN1ConstrainedTag)tag7.getField(1);
																	TElASN1ConstrainedTag kekAlgorithm = (TElASN1ConstrainedTag)tag7.getField(2);
																	encKey = ((TElASN1SimpleTag)tag7.getField(3)).getContent();
																	if (kdfAlgorithm.getCount() == 2 && kdfAlgorithm.getField(0).checkType((byte)0x06, false) &&
																		SBUtils.compareContent(((TElASN1SimpleTag)kdfAlgorithm.getField(0)).getContent(),
																		TByteArrayConst.assign_2(SBConstants.SB_OID_PBKDF2)) &&
																		kdfAlgorithm.getField(1).checkType((byte)0x30, true))
																	{
																		// PBKDF2-params
																		tag7 = (TElASN1ConstrainedTag)kdfAlgorithm.getField(1);
																		tag7Valid = (tag7.getCount() == 2) && tag7.getField(0).checkType((byte)0x04, false) &&
																			tag7.getField(1).checkType((byte)0x02, false);
																		if (tag7Valid)
																		{
																			byte[] PBKDF2Salt = ((TElASN1SimpleTag)tag7.getField(0)).getContent();
																			iterCount = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)tag7.getField(1));
																			if (kekAlgorithm.getCount() == 2 && kekAlgorithm.getField(0).checkType((byte)0x06, false) &&
																				SBUtils.compareContent(((TElASN1SimpleTag)kekAlgorithm.getField(0)).getContent(),
																				TByteArrayConst.assign_2(SBConstants.SB_OID_PWRI_KEK)) &&
																				kekAlgorithm.getField(1).checkType((byte)0x30, true))
																			{
																				// PWRI-KEK algorithm
																				tag7 = (TElASN1ConstrainedTag)kekAlgorithm.getField(1);
																				tag7Valid = (tag7.getCount() == 2) && tag7.getField(0).checkType((byte)0x06, false);
																				if (tag7Valid && SBUtils.compareContent(((TElASN1SimpleTag)tag7.getField(0)).getContent(),
																					TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)) &&
																					tag7.getField(1).checkType((byte)0x04, false))
																				{
																					// des-ede3-CBC
																					keyiv = ((TElASN1SimpleTag)tag7.getField(1)).getContent();
																					// Authenticated safe Data 
																					tag7Valid = (encContentInfo.getCount() == 3) && encContentInfo.getField(0).checkType((byte)0x06, false) &&
																						SBUtils.compareContent(((TElASN1SimpleTag)encContentInfo.getField(0)).getContent(),
																						TByteArrayConst.assign_2(SBConstants.SB_OID_DATA)) &&
																						(encContentInfo.getField(1).checkType((byte)0x30, true)) &&
																						(encContentInfo.getField(2).checkType((byte)0x80, false));
																					if (tag7Valid)
																					{
																						encData = ((TElASN1SimpleTag)encContentInfo.getField(2)).getContent();
																						// final data AlgorithmIdentifier
																						tag7 = (TElASN1ConstrainedTag)encContentInfo.getField(1);
																						if (tag7.getCount() == 2 && tag7.getField(0).checkType((byte)0x06, false))
																						{
																							if (SBUtils.compareContent(((TElASN1SimpleTag)tag7.getField(0)).getContent(),
																							TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)) && 
																								tag7.getField(1).checkType((byte)0x04, false))
																							{
																								dataIV = ((TElASN1SimpleTag)tag7.getField(1)).getContent();
																							}
																							else
																								throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						}
																						else
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// the parsed structure is not needed any more
																						Object[] tmpRef248 = new Object[1];
																						tmpRef248[0] = tag;
																						SBUtils.freeAndNil(tmpRef248);
																						tag = (TElASN1ConstrainedTag)tmpRef248[0];
																						if (((encKey != null) ? encKey.length : 0) < 16)
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// derive the key-encryption key from the password
																						byte[][] tmpRef250 = new byte[1][];
																						tmpRef250[0] = new byte[]{};
																						deriveKeyKDF2(nestedVars, password, PBKDF2Salt, iterCount, 24, tmpRef250);
																						byte[] kek = tmpRef250[0];
																						// unwrap the content-encryption key: the last block, decrypted with the
																						// preceding block as IV, gives the IV for the remaining blocks
																						byte[] blockIV = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] lastBlock = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] lastBlockDec = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[8], false, true);
																						byte[] tmpKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[(encKey != null) ? encKey.length : 0], false, true);
																						SBUtils.sbMove(encKey, (((encKey != null) ? encKey.length : 0)) - (16), blockIV, 0, 8);
																						SBUtils.sbMove(encKey, (((encKey != null) ? encKey.length : 0)) - (8), lastBlock, 0, 8);
																						byte[][] tmpRef288 = new byte[1][];
																						tmpRef288[0] = lastBlockDec;
																						des3EDEDecrypt(nestedVars, kek, blockIV, lastBlock, 0, 8, tmpRef288, 0, false);
																						lastBlockDec = tmpRef288[0];
																						int wrappedLen = ((encKey != null) ? encKey.length : 0) - 8;
																						byte[][] tmpRef291 = new byte[1][];
																						tmpRef291[0] = tmpKey;
																						des3EDEDecrypt(nestedVars, kek, lastBlockDec, encKey, 0, wrappedLen, tmpRef291, 0, false);
																						tmpKey = tmpRef291[0];
																						SBUtils.sbMove(lastBlockDec, 0, tmpKey, (((encKey != null) ? encKey.length : 0)) - (8), 8);
																						int tmpKeyLen = (tmpKey != null) ? tmpKey.length : 0;
																						byte[][] tmpRef297 = new byte[1][];
																						tmpRef297[0] = encKey;
																						des3EDEDecrypt(nestedVars, kek, keyiv, tmpKey, 0, tmpKeyLen, tmpRef297, 0, false);
																						byte[] unwrapped = tmpRef297[0];
																						if (((unwrapped != null) ? unwrapped.length : 0) < 28)
																							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																						// length byte followed by three check bytes
																						if (unwrapped[(0)] != 24)
																						{
																							throw new EElX509Error(20482, "Invalid password");
																						}
																						if (((unwrapped[(4)] & 0xFF) ^ (unwrapped[(1)] & 0xFF)) != 0xFF
																							|| ((unwrapped[(5)] & 0xFF) ^ (unwrapped[(2)] & 0xFF)) != 0xFF
																							|| ((unwrapped[(6)] & 0xFF) ^ (unwrapped[(3)] & 0xFF)) != 0xFF)
																							throw new EElX509Error(20485, "No private key found");
																						decKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[24], false, true);
																						SBUtils.sbMove(unwrapped, 4, decKey, 0, 24);
																						// decrypt the private key data with the unwrapped key
																						decData = (byte[])system.fpc_setlength_dynarr_generic(new byte[]{}, new byte[(encData != null) ? encData.length : 0], false, true);
																						int encDataLen = (encData != null) ? encData.length : 0;
																						byte[][] tmpRef332 = new byte[1][];
																						tmpRef332[0] = decData;
																						int decDataLen = des3EDEDecrypt(nestedVars, decKey, dataIV, encData, 0, encDataLen, tmpRef332, 0, true);
																						decData = (byte[])system.fpc_setlength_dynarr_generic(tmpRef332[0], new byte[decDataLen], false, true);
																						// the decrypted data should be a SEQUENCE of five primitive values
																						tag1 = TElASN1ConstrainedTag.createInstance();
																						try
																						{
																							if (!tag1.loadFromBuffer(decData))
																								throw new EElX509Error(20485, "No private key found");
																							if (tag1.getCount() == 1 &&
																								tag1.getField(0).checkType((byte)0x30, true))
																							{
																								tag2 = (TElASN1ConstrainedTag)tag1.getField(0);
																								if (tag2.getCount() == 5)
																								{
																									if (!(tag2.getField(0).getIsConstrained()) &&
																										!(tag2.getField(1).getIsConstrained()) &&
																										!(tag2.getField(2).getIsConstrained()) &&
																										!(tag2.getField(3).getIsConstrained()) &&
																										!(tag2.getField(4).getIsConstrained()))
																									{
																										byte[] prime1 = ((TElASN1SimpleTag)tag2.getField(0)).getContent();
																										byte[] prime2 = ((TElASN1SimpleTag)tag2.getField(1)).getContent();
																										Object[] tmpRef416 = new Object[1];
																										tmpRef416[0] = tag1;
																										SBUtils.freeAndNil(tmpRef416);
																										tag1 = (TElASN1ConstrainedTag)tmpRef416[0];
																										byte[] modulus = ((TElRSAKeyMaterial)FKeyMaterial).getPublicModulus();
																										byte[] exponent = ((TElRSAKeyMaterial)FKeyMaterial).getPublicExponent();
																										if (((((prime1 != null) ? prime1.length : 0) == 0)) || 
																											((((prime2 != null) ? prime2.length : 0) == 0)))
																											throw new EElX509Error(20485,"No private key found");
																										if (((((modulus != null) ? modulus.length : 0) == 0)) || 
																											((((exponent != null) ? exponent.length : 0) == 0)))
																											throw new EElX509Error(20495,"Invalid key material");
																										byte[] keyBuf = new byte[]{};
																										// first call only reports the needed size
																										TSBInteger.assign(0).fpcDeepCopy(keySize);
																										((TElRSAKeyMaterial)FKeyMaterial).encodePrivateKey(modulus, 0, (modulus != null) ? modulus.length : 0, exponent, 0, ((exponent != null) ? exponent.length : 0), exponent,0,0, prime1, 0, (prime1 != null) ? prime1.length : 0, prime2, 0, (prime2 != null) ? prime2.length : 0, keyBuf, 0, keySize);
																										keyBuf = (byte[])system.fpc_setlength_dynarr_generic(keyBuf, new byte[TSBInteger.assign(keySize)], false, true);
																										((TElRSAKeyMaterial)FKeyMaterial).encodePrivateKey(modulus, 0, (modulus != null) ? modulus.length : 0, exponent, 0, ((exponent != null) ? exponent.length : 0), exponent,0,0, prime1, 0, (prime1 != null) ? prime1.length : 0, prime2, 0, (prime2 != null) ? prime2.length : 0, keyBuf, 0, keySize);
																										loadKeyFromBuffer(keyBuf, 0, TSBInteger.assign(keySize));
																										if (!(getPrivateKeyExists()) || !(FKeyMaterial.getValid()))
																											throw new EElX509Error(20485, "No private key found");
																									}
																									else
																										throw new EElX509Error(20485, "No private key found");
																								}
																								else
																									throw new EElX509Error(20485, "No private key found");
																							}
																							else
																								throw new EElX509Error(20485, "No private key found");
																						}
																						finally
																						{
																							Object[] tmpRef438 = new Object[1];
																							tmpRef438[0] = tag1;
																							SBUtils.freeAndNil(tmpRef438);
																							tag1 = (TElASN1ConstrainedTag)tmpRef438[0];
																						}
																					}
																					else
																						throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																				}
																				else
																					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																			}
																			else
																				throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																		}
																		else
																			throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																	}
																	else
																		throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
																}
																else
																	throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
															}
															else
																throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
														}
														else
															throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
													}
													else
														throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
												}
												else
													throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
											}
											else
												throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
										}
										else
											throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");									
									}
									else
										throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
								}
								else
									throw new EElX509Error(20483, "Private key not found");
							}
							else
								throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
						}
						else
							throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
					}	
					else
						throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
					
				}
				else
					throw new EElX509Error(513, "Invalid PKCS#15 ASN.1 data");
			}
			finally
			{
				Object[] tmpRef510 = new Object[1];
				tmpRef510[0] = tag;
				SBUtils.freeAndNil(tmpRef510);
				tag = (TElASN1ConstrainedTag)tmpRef510[0];
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

    public final int loadKeyFromBufferPKCS8(byte[] Buffer, int index, int length, String Password)
    {
        int Result;
        TElPKCS8PrivateKey Key;
        byte[] KeyMaterial;
        byte[] PublicKey;

        Result = -1;

        Key = new TElPKCS8PrivateKey();
        try
        {
            // Key material is loaded only when the PKCS#8 parse returns 0. The temporary key is
            // freed on every path.
            Result = Key.loadFromBuffer(Buffer, index, length,  Password);
            if (Result == 0)
            {
                KeyMaterial = Key.getKeyMaterial();
                PublicKey = Key.getKeyMaterial();
                loadKeyFromBuffer(KeyMaterial,0, (PublicKey != null)? PublicKey.length : 0);
            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {Key});
        }

        return Result;
    }

    public final int loadKeyFromBufferPVK(byte[] Buffer, String Password)
    {
        // A null buffer is passed on with length 0.
        return loadKeyFromBufferPVK(Buffer, 0,  (Buffer != null)?  Buffer.length : 0,  Password);
    }

    public final int loadKeyFromFileAuto(String FileName, String Password)throws EElMathException, IOException 
    {
        int Result;
        TElFileStream File;

        // Length 0 makes loadKeyFromStreamAuto read from the file's start position to its end. The
        // file is closed even if loading throws.
        File = new TElFileStream(FileName, 66);
        try
        {
            Result = loadKeyFromStreamAuto(File,  Password,  0);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {File});
        }

        return Result;
    }

    public final void loadKeyFromStream(TElStream Stream, int Length)
    {
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        // Length 0 means everything from the current position to the end. A nonzero Length is
        // clamped to what remains in the stream.
        if (Length != 0)
          BufLen = (int) Math.min(Length, Stream.getLength() - Stream.getPosition());
        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());

        // An empty or exhausted stream loads nothing and leaves the key unchanged.
        if (BufLen > 0)
        {
          Buffer = new byte[BufLen];
          try
          {
            Stream.read(Buffer, 0, BufLen);
            loadKeyFromBuffer( Buffer);
          }
          finally
          {
            BufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(BufferRef, 0);
            BufferRef[0] = Buffer;
            SBUtils.releaseArray(BufferRef);

          }
        }
    }

    public final int loadKeyFromStreamAuto(TElStream Stream, String Password, int Length) throws EElMathException,
            UnsupportedEncodingException
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) Math.min(Length, Stream.getLength() - Stream.getPosition());

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        // The size is BufLen. A zero-length buffer is still passed on to the auto-detecting
        // loader.
        Buffer = new byte[(BufLen) - 1 + 1];
        Stream.read(Buffer, 0, (Buffer != null)?  Buffer.length : 0);
        Result = loadKeyFromBufferAuto(Buffer,0, (Buffer != null)?  Buffer.length : 0,  Password);

        BufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufferRef, 0);
        BufferRef[0] = Buffer;
        SBUtils.releaseArray(BufferRef);
        return Result;
    }

    public final int loadKeyFromStreamMS(TElStream Stream, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;

      // a zero length means the rest of the stream
      if (Length == 0)
        Length = (int) (Stream.getLength() - Stream.getPosition());
      Buffer = new byte[Length];
      Stream.read(Buffer, 0, Length);
      Result = loadKeyFromBufferMS(Buffer);

      BufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufferRef, 0);
      BufferRef[0] = Buffer;
      SBUtils.releaseArray(BufferRef);

      return Result;
    }

    public final int loadKeyFromStreamNET(TElStream Stream, String Password, int Length)
    {
        int Result;
        Result = -1;

        return Result;
    }


    public final int loadKeyFromStreamPEM(TElStream Stream, String Password, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) Math.min(Length, Stream.getLength() - Stream.getPosition());

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        Buffer = new byte[(BufLen) - 1 + 1];
        Stream.read(Buffer, 0, BufLen);
        try
        {
            Result = loadKeyFromBufferPEM(Buffer,  Password);
        }
        finally
        {
          BufferRef = new byte[1][];
          system.fpc_initialize_array_dynarr(BufferRef, 0);
          BufferRef[0] = Buffer;
          SBUtils.releaseArray(BufferRef);

        }

        return Result;
    }


    public final void loadKeyFromStreamPKCS15(TElStream Stream, String Password, int Length)
    {
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        // A Length larger than the bytes left is cut down. For example, 100 bytes remaining and
        // Length 500 give a 100-byte read.
        if (Length != 0)
          BufLen = (int) SBUtils.min((long) (int) (Stream.getLength() - Stream.getPosition()), (long) Length);

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());

        Buffer = new byte[(BufLen) - 1 + 1];

        try
        {
          Stream.read(Buffer,0 ,Buffer.length);
          loadKeyFromBufferPKCS15(Buffer,  Password);
        }
        finally
        {
          BufferRef = new byte[1][];
          system.fpc_initialize_array_dynarr(BufferRef, 0);
          BufferRef[0] = Buffer;
          SBUtils.releaseArray(BufferRef);

        }
    }

    public final int loadKeyFromStreamPKCS8(TElStream Stream, String Password, int Length)
    {
        int Result;
        TElPKCS8PrivateKey Key;
        byte[] KeyMaterial;
        byte[] PublicKey;

        Result = -1;
        Key = new TElPKCS8PrivateKey();
        try
        {
            Result = Key.loadFromStream(Stream,  Password,  Length);
            if (Result == 0)
            {
                KeyMaterial = Key.getKeyMaterial();
                PublicKey = Key.getKeyMaterial();
                loadKeyFromBuffer(KeyMaterial, 0,  (PublicKey != null)? PublicKey.length : 0);
            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {Key});
        }

        return Result;
    }


    public final int loadKeyFromStreamPVK(TElStream Stream, String Password, int Length)
    {
        int Result;
        byte[] Buffer;
        byte[][] BufferRef;
        int BufLen;

        if (Length != 0)
          BufLen = (int) Math.min(Length, Stream.getLength() - Stream.getPosition());

        else
          BufLen = (int) (Stream.getLength() - Stream.getPosition());
        Buffer = new byte[(BufLen) - 1  + 1];
        Stream.read(Buffer,0 , BufLen);
        Result = loadKeyFromBufferPVK(Buffer,  Password);

      BufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufferRef, 0);
      BufferRef[0] = Buffer;

      SBUtils.releaseArray(BufferRef);

        return Result;
    }


    /**
     * Always throws, using the caller's code with a fixed message.
     */
    public final void raiseInvalidCertificateException(int ErrorCode)
    {
        throw new EElCertificateError(ErrorCode, "No X.509 certificate data found");
    }

    /**
     * Offset and size are zeroed before parsing, so values from a previously loaded certificate
     * never survive into a new parse.
     */
    public final void readCertificate()
    {
        SBUtils.checkLicenseKey();
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        FCertificateOffset = 0;
        FCertificateSize = 0;
        setBelongsTo(0);
        readCertificateFromASN();
    }

    public final void readCertificateFromASN()
    {
        int Length;
        TElASN1ConstrainedTag OuterTag;
        byte[] SignatureValue;
        CertReadContext Context;

        // state shared with the nested TBS and algorithm readers
        Context = new CertReadContext();

        Context.self = this;

        OuterTag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The result is the byte length of the first top-level element, or -1 if none parses.
            // FAllSize and FPData are then cut to that length, so bytes after the first element
            // are not kept.
            Length= OuterTag.loadFromBufferSingle(FPData, 0, FAllSize);
            if (Length== - 1)
              throw new EElCertificateError(20493, "Invalid certificate data");
            FAllSize = Length;
            FPData=(byte[])system.fpc_setlength_dynarr_generic(FPData, new byte[Length], false, true);

            // The outer wrapper must hold at least one child, and the first must be a constructed
            // SEQUENCE (tag 48).
            if ((OuterTag.getCount() < 1) || !(OuterTag.getField(0).checkType((byte) 48, true)))
              throw new EElCertificateError(20493, "Invalid certificate data");
            // The Certificate SEQUENCE must hold exactly three children: tbsCertificate and
            // signatureAlgorithm, both constructed SEQUENCEs (48), then signatureValue as a
            // primitive BIT STRING (3). Anything else is rejected before any field is read.
            if (((TElASN1ConstrainedTag) OuterTag.getField(0)).getCount() != 3
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(0).checkType((byte) 48, true)
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(1).checkType((byte) 48, true)
                    || !((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(2).checkType((byte) 3, false))
              throw new EElCertificateError(20493, "Invalid certificate data");

            // TBS is read before the signature algorithm, and both use the same Context, so the
            // algorithm reader sees the state the TBS reader left.
            readTbsCertificate(Context, (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(0));
            readSignatureAlgorithmIdentifier(Context, (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(1));

            SignatureValue = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) OuterTag.getField(0)).getField(2)).getContent();
            // the first byte of the BIT STRING content is skipped
            if (((SignatureValue != null)? SignatureValue.length : 0) > 0)
              FSignatureValue=SBUtils.cloneArray(SignatureValue,1 ,((SignatureValue != null)? SignatureValue.length : 0) - 1 );

            // This runs only after every structural check and both readers have passed. Any
            // exception above skips it.
            setupKeyMaterial();
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {OuterTag});
        }


    }

    /**
     * Compares only the first FCertificateSize bytes of FPData. A null argument or a different
     * size gives false without comparing bytes.
     */
    public final boolean sameCertificate(TElX509Certificate Certificate)
    {
        boolean Result;
        Result = false;
        if (Certificate != null)
        {
            if (Certificate.FCertificateSize == FCertificateSize)
            {
                Result = SBUtils.compareMem(FPData, 0, Certificate.FPData, 0, FCertificateSize);
            }
        }

        return Result;
    }

    /**
     * Adapts TSBInteger to the int[] form of the overload. The buffer is wrapped in a one-element
     * array. Only the updated index is copied back to the caller; an array the callee puts into
     * patchedBuffer[0] is not.
     */
    public final boolean saveKeyToBuffer(byte[] buffer, TSBInteger index )
    {
        boolean saveKeyToBuffer;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBuffer = saveKeyToBuffer(patchedBuffer, patchedIndex);
        index.value = patchedIndex[0];
        return saveKeyToBuffer;
    }

    public final int saveKeyToBufferMS (byte[] buffer, TSBInteger index)
    {
        int saveKeyToBufferMS;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferMS = saveKeyToBufferMS(patchedBuffer, patchedIndex);
        index.value = patchedIndex[0];
        return saveKeyToBufferMS;
    }

    public final int saveKeyToBufferNET( byte[] [] buffer, int[] index )
    {
        int saveKeyToBufferNET = -1;
        return saveKeyToBufferNET;
    }

    public final boolean saveKeyToBufferPEM(byte[] buffer, TSBInteger index, String password)
    {
        boolean saveKeyToBufferPEM;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferPEM = saveKeyToBufferPEM(patchedBuffer, patchedIndex, password);
        index.value = patchedIndex[0];
        return saveKeyToBufferPEM;
     }

     public final int saveKeyToBufferPKCS8(byte[] buffer, TSBInteger index, String Password)
     {
         int saveKeyToBufferPKCS8;
         int patchedValue = index.value;
         byte[][] patchedBuffer = new byte[1][];
         system.fpc_initialize_array_dynarr(patchedBuffer, 0);
         patchedBuffer[0] = buffer;
         int[] patchedIndex = {patchedValue};
         saveKeyToBufferPKCS8 = saveKeyToBufferPKCS8(patchedBuffer, patchedIndex, Password);
         index.value = patchedIndex[0];
         return saveKeyToBufferPKCS8;
     }

    public final int saveKeyToBufferPVK( byte[] buffer, TSBInteger index, String password, boolean privateKeyBlob)
    {
        int saveKeyToBufferPVK;
        int patchedValue = index.value;
        byte[][] patchedBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(patchedBuffer, 0);
        patchedBuffer[0] = buffer;
        int[] patchedIndex = {patchedValue};
        saveKeyToBufferPVK = saveKeyToBufferPVK(patchedBuffer, patchedIndex, password, privateKeyBlob);
        index.value = patchedIndex[0];
        return saveKeyToBufferPVK;
    }

    /**
     * Format selects the writer: 1 raw key, 2 PEM, 3 PFX, 4 PVK with the private key kept, 5 NET.
     * Any other value returns -1, after the file has already been opened.
     */
    public final int saveKeyToFile(String FileName, String Password, int Format)throws EElMathException, IOException
    {
        int Result;
        TElFileStream File;
        File = new TElFileStream(FileName, 65);
        try
        {
            Result = -1;
            if (Format == 1)
            {
                try
                {
                    saveKeyToStream(File);
                    Result = 0;
                }
                catch (Exception __Ex)
                {
                    if (SBUtils.defaultExceptionHandler(__Ex))
                      throw __Ex;
                }
            }
            else if (Format == 2)
            {
                try
                {
                    saveKeyToStreamPEM(File,  Password);
                    Result = 0;
                }
                catch (Exception __Ex)
                {
                    if (SBUtils.defaultExceptionHandler(__Ex))
                      throw __Ex;
                }
            }
            else if (Format == 3)
              Result = saveToStreamPFX(File,  Password);
            else if (Format == 4)
              Result = saveKeyToStreamPVK(File,  Password, true);
            else if (Format == 5)
              Result = saveKeyToStreamNET(File,  Password);

        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {File});
        }

        return Result;

    }

    public final void saveKeyToStream(OutputStream Stream)throws IOException
    {
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        // the first call only reports the required size
        Buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBuffer(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        saveKeyToBuffer(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Stream.write(SBUtils.byteArrayToJByteArray(Buf), 0, len);

      BufRef = new byte[1][];
      system.fpc_initialize_array_dynarr(BufRef, 0);
      BufRef[0] = Buf;
      SBUtils.releaseArray(BufRef);

    }

    public final int saveKeyToStreamMS (TElStream Stream)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = new byte[0];
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferMS(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferMS(BufRef, LenRef);
        Buf = BufRef[0];
        len = LenRef[0];
        // Only a zero result from the second pass writes anything, so a failed save leaves the
        // stream untouched.
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final int saveKeyToStreamNET(TElStream Stream, String Password)
    {
        int Result;
        Result = -1;

        return Result;
    }

    public final void saveKeyToStreamPEM(TElStream Stream, String Password)
    {
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPEM(BufRef, LenRef, Password);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        saveKeyToBufferPEM(BufRef, LenRef, Password);
        Buf = BufRef[0];
        // Unlike the MS, PKCS8 and PVK variants, this writes whatever the second pass reports,
        // without checking a result code.
        Stream.write(Buf, 0, LenRef[0]);

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);
    }

    public final int saveKeyToStreamPKCS8(TElStream Stream, String Password)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf= SBUtils.emptyArray();
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPKCS8(BufRef, LenRef, Password);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferPKCS8(BufRef, LenRef,  Password);
        Buf = BufRef[0];
        len = LenRef[0];
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final int saveKeyToStreamPVK(TElStream Stream, String Password, boolean KeepPrivateKey)
    {
        int Result;
        int len;
        byte[] Buf;
        byte[][] BufRef;
        int[] LenRef;

        Buf = new byte[0];
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {0};
        saveKeyToBufferPVK(BufRef, LenRef, Password, KeepPrivateKey);
        Buf = BufRef[0];
        len = LenRef[0];
        Buf=(byte[])system.fpc_setlength_dynarr_generic(Buf, new byte[len], false, true);
        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        LenRef = new int[] {len};
        Result = saveKeyToBufferPVK(BufRef, LenRef,  Password,  KeepPrivateKey);
        Buf = BufRef[0];
        len = LenRef[0];
        if (Result == 0)
        {
            Stream.write(Buf, 0, len);
        }

        BufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(BufRef, 0);
        BufRef[0] = Buf;
        SBUtils.releaseArray(BufRef);

        return Result;
    }

    public final boolean saveKeyValueToBuffer( byte[][] buffer)
    {
        boolean Result;
        int retLen;
        int len;
        byte[][] bufferRef;
        int[] lenRef;

        buffer[0] = null;
        len = 4096;
        buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(null, new byte[len], false, true);
        bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer[0];
        lenRef = new int[] {0};
        Result = saveKeyValueToBuffer(bufferRef, lenRef);
        buffer[0] = bufferRef[0];
        retLen = lenRef[0];
        if (!Result)
        {
            // buffer of size len is too small
            buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[retLen], false, true);
            bufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bufferRef, 0);
            bufferRef[0] = buffer[0];
            Result = saveKeyValueToBuffer(bufferRef, new int[] {retLen});
            buffer[0] = bufferRef[0];
        }
        else if (Result)
          buffer[0]=(byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[retLen], false, true);

        return Result;
    }

    public final boolean saveToBuffer(byte[] buffer, TSBInteger index)
    {
        boolean Result;
        int retValue = index.value;
        byte[][] bufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferRef, 0);
        bufferRef[0] = buffer;
        int[] indexRef = {retValue};
        Result = saveToBuffer(bufferRef, indexRef);
        index.value = indexRef[0];
        return Result;
    }



	/**
	 * Adapter for the reference-style overload. On entry, size is the capacity of data; on return,
	 * it holds the length reported by the overload. Only that length is copied back: if the
	 * overload puts another array into bufRef[0], the caller never sees it.
	 */
	public final boolean saveToBufferPEM(byte[] data, TSBInteger size, String password)
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef = new int[] {length};
		boolean result = this.saveToBufferPEM(bufRef, lenRef, password);
		size.value = lenRef[0];
		return result;
	}

	/**
	 * Same adapter as the PEM variant. lenRef and lenRef1 are one and the same array, so either
	 * one gives the new length.
	 */
	public final int saveToBufferPFX(byte[] data, TSBInteger size, String password, int integrityMode, int encAlgorithm) throws EElMathException, UnsupportedEncodingException
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef;
		int[] lenRef1 = lenRef = new int[] {length};
		int result = this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		size.value = lenRef1[0];
		return result;
	}

	/**
	 * Same adapter. Only the length is returned through size.
	 */
	public final int saveToBufferSPC(byte[] data, TSBInteger size)
	{
		int length = size.value;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = data;
		int[] lenRef = new int[] {length};
		int result = this.saveToBufferSPC(bufRef, lenRef);
		size.value = lenRef[0];
		return result;
	}

	/**
	 * fileType values other than 1 to 4 return -1. For DER and PEM, an exception the handler does
	 * not rethrow is swallowed and the result stays -1. The stream is freed on every path.
	 */
	public final int saveToFile(String fileName, String password, int fileType) throws EElMathException, IOException
	{
		try
		{
			int result = -1;
			TElFileStream stream = new TElFileStream(fileName, 65);
			try
			{
				// 1 = DER, 2 = PEM, 3 = PFX, 4 = SPC
				switch (fileType)
				{
					case 1:
					{
						try 
						{
							this.saveToStream(stream);
							result = 0;
						}
						catch (Exception error)
						{
							if (SBUtils.defaultExceptionHandler(error))
								throw error;
						}
						break;
					}


					case 2:
					{
						try 
						{
							this.saveToStreamPEM(stream, password);
							result = 0;
						}
						catch (Exception error)
						{
							if (SBUtils.defaultExceptionHandler(error))
								throw error;
						}
						break;
					}


					case 3:
					{
						result = this.saveToStreamPFX(stream, password);
						break;
					}

					case 4:
					{
						result = this.saveToStreamSPC(stream);
						break;
					}
				}
			}
			finally
			{
				Object[] streamRef = new Object[] {stream};
				SBUtils.freeAndNil(streamRef);
			}
			return result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Two-pass save. The first call gets an empty buffer and a length of 0 so that saveToBuffer
	 * reports the size it needs in lenRef. The second call fills a buffer of exactly that size.
	 * Only the length from the second call is used for the write.
	 */
	public final void saveToStream(OutputStream stream) throws IOException
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBuffer(bufRef, lenRef);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		this.saveToBuffer(bufRef, lenRef);
		buf = bufRef[0];
		len = lenRef[0];
		stream.write(SBUtils.byteArrayToJByteArray(buf), 0, len);
	}

	public final void saveToStreamPEM(TElStream stream, String password)
	{
		// PEM is saved in a single pass into a buffer four times FAllSize. For example, FAllSize
		// 1000 gives 4000 bytes. The saved length comes back in lenRef[0], and only that many
		// bytes are written.
		byte[] buf = (byte[])(system.fpc_setlength_dynarr_generic(new byte[0], new byte[FAllSize << 2], false, true));
		int len = buf != null ? buf.length : 0;
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		int[] lenRef = new int[] {len};
		this.saveToBufferPEM(bufRef, lenRef, password);
		buf = bufRef[0];
		stream.write(buf, 0, lenRef[0]);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
	}

	/**
	 * Same two-pass sizing as saveToStream. The stream is written only when the second call
	 * returns 0. Any other result is returned with the stream left unwritten.
	 */
	public final int saveToStreamPFX(TElStream stream, String password, int integrityMode, int encAlgorithm) throws EElMathException, UnsupportedEncodingException
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		int result = this.saveToBufferPFX(bufRef, lenRef, password, integrityMode, encAlgorithm);
		buf = bufRef[0];
		len = lenRef[0];
		if (result == 0)
			stream.write(buf, 0, len);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
		return result;
	}

	/**
	 * Same two-pass sizing as saveToStreamPFX. Nothing is written unless the second call returns
	 * 0.
	 */
	public final int saveToStreamSPC(TElStream stream)
	{
		byte[] base = new byte[0];
		byte[][] bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = base;
		int[] lenRef = new int[] {0};
		this.saveToBufferSPC(bufRef, lenRef);
		byte[] buf = bufRef[0];
		int len = lenRef[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true));
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		lenRef = new int[] {len};
		int result = this.saveToBufferSPC(bufRef, lenRef);
		buf = bufRef[0];
		len = lenRef[0];
		if (result == 0)
			stream.write(buf, 0, len);
		bufRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufRef, 0);
		bufRef[0] = buf;
		SBUtils.releaseArray(bufRef);
		return result;
	}

	public void setBelongsTo(int value)
	{
		this.FBelongsTo = value;
	}

	public void setCAAvailable(boolean value)
	{
		this.FCAAvailable = value;
	}

	public void setCertStorage(TElBaseCertStorage value)
	{
		this.FCertStorage = value;
	}

	public void setChain(TElX509CertificateChain value)
	{
		this.FChain = value;
	}

	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		this.FCryptoProvider = value;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		this.FCryptoProviderManager = value;
	}

	public void setIgnoreVersion(boolean value)
	{
		this.FIgnoreVersion = value;
	}

	/**
	 * The old key material is freed, and a clone of value is stored, so the caller keeps ownership
	 * of value. value must not be null.
	 */
	public final void setKeyMaterial(TElPublicKeyMaterial value)
	{
		if (FKeyMaterial != null)
		{
			Object[] materialRef = new Object[] {FKeyMaterial};
			SBUtils.freeAndNil(materialRef);
			FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
		}
		FKeyMaterial = (TElPublicKeyMaterial)(value.clone());
		if (FKeyMaterial instanceof TElRSAKeyMaterial)
			((TElRSAKeyMaterial)(FKeyMaterial)).setRawPublicKey(true);

		// The raw key bytes are cleared, and the algorithm identifier is rebuilt from the new key.
		// The certificate then describes the key held in FKeyMaterial, not the key it was loaded
		// with.
		FtbsCertificate.getSubjectPublicKeyInfo().FRawData = SBUtils.emptyArray();
		FtbsCertificate.getSubjectPublicKeyInfo().FAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, FKeyMaterial.getAlgorithm());
		if (FKeyMaterial instanceof TElECKeyMaterial)
		{
			// For EC keys, the curve parameters are written into a temporary identifier and copied
			// into the certificate's identifier. The temporary is freed even if saving fails.
			TElECAlgorithmIdentifier temp = new TElECAlgorithmIdentifier();
			try 
			{
				((TElECKeyMaterial)(FKeyMaterial)).saveParameters(temp);
				FtbsCertificate.getSubjectPublicKeyInfo().FAlgorithm.assign(temp);
			}
			finally
			{
				Object[] tempRef = new Object[] {temp};
				SBUtils.freeAndNil(tempRef);
			}
		}
	}

	public void setPKCS11Handle(long value)
	{
		this.FPKCS11Handle = value;
	}

	public void setPKCS11Label(String value)
	{
		this.FPKCS11Label = value;
	}

	public final void setPKCS11ObjectID(byte[] value)
	{
		// A copy is stored, so later changes to the caller's array do not reach the certificate.
		FPKCS11ObjectID = SBUtils.cloneArray(value);
	}

	public void setReportErrorOnPartialLoad(boolean value)
	{
		this.FReportErrorOnPartialLoad = value;
	}

	public void setSaveECParameters(boolean value)
	{
		this.FSaveECParameters = value;
	}

	public void setSerialNumber(byte[] value)
	{
		// A copy is stored, so later changes to the caller's array do not alter the serial number.
		byte[] newValue = SBUtils.cloneArray(value);
		FtbsCertificate.FSerialNumber = newValue;
	}

	public void setStorageName(String value)
	{
		this.FStorageName = value;
	}

	public void setStrictMode(boolean value)
	{
		this.FStrictMode = value;
	}

	public void setUseUTF8(boolean value)
	{
		this.FUseUTF8 = value;
	}

	public final void setValidFrom(Date value)
	{
		// The current validity is copied, and only NotBefore is replaced, so NotAfter is kept.
		TValidity tempValidity = new TValidity();
		FtbsCertificate.getValidity().fpcDeepCopy(tempValidity);
		tempValidity.NotBefore = value;
		FtbsCertificate.setValidity(tempValidity);
	}

	public final void setValidTo(Date value)
	{
		// The current validity is copied, and only NotAfter is replaced, so NotBefore is kept.
		TValidity tempValidity = new TValidity();
		FtbsCertificate.getValidity().fpcDeepCopy(tempValidity);
		tempValidity.NotAfter = value;
		FtbsCertificate.setValidity(tempValidity);
	}

	public final void setVersion(byte value)
	{
		FtbsCertificate.FVersion = (byte)(value & 0xFF);
	}

	public final void setupKeyMaterial()
	{
		int len = 0;
		byte[] input = new byte[0];
		byte[] output = new byte[0];
		String subject = "";
		byte[] temp1 = FtbsCertificate.FSubjectPublicKeyInfo.FRawData;
		len = (temp1 != null ? temp1.length : 0);
		// With empty raw key data nothing happens, and any existing key material is kept.
		if (len > 0)
		{
			// The first byte of the raw key data is dropped, so input holds bytes 1 to len-1. For
			// example, 271 raw bytes give a 270-byte input. Every branch except EC parses only
			// this shortened copy.
			input = (byte[])(system.fpc_setlength_dynarr_generic(input, new byte[len - 1], false, true));
			SBUtils.sbMove(FtbsCertificate.FSubjectPublicKeyInfo.FRawData, 1, input, 0, (int)(input != null ? input.length : 0));
			if (FKeyMaterial != null)
			{
				Object[] materialRef = new Object[] {FKeyMaterial};
				SBUtils.freeAndNil(materialRef);
				FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
			}
			try 
			{
				//Try to setup key material type
				subject = FSubjectRDN.saveToDNString();
				if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAAlgorithmIdentifier || FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier || FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElRSAOAEPAlgorithmIdentifier)
				{
					FKeyMaterial = new TElRSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
					((TElRSAKeyMaterial)(FKeyMaterial)).setRawPublicKey(true);
					FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
					((TElRSAKeyMaterial)(FKeyMaterial)).loadPublic(input, 0, (int)(input != null ? input.length : 0));
				}
				else
					if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElDSAAlgorithmIdentifier)
					{
						FKeyMaterial = new TElDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
						FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
						//p,q,g are contained in key identifier;
						//public key is in the buffer
						TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
						try 
						{
							tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
							// 2 = INTEGER, 48 = SEQUENCE
							if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)2, false))
								((TElDSAKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(tempTag.getField(0))).getContent());
							else
								if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)48, true))
								{
									TElASN1ConstrainedTag Data = (TElASN1ConstrainedTag)(tempTag.getField(0));
									if (Data.getCount() == 4 && Data.getField(0).checkType((byte)2, false) && 
										Data.getField(1).checkType((byte)2, false) && Data.getField(2).checkType(
										(byte)2, false) && Data.getField(3).checkType((byte)2, false))
									{
										((TElDSAKeyMaterial)(FKeyMaterial)).setP(((TElASN1SimpleTag)(Data.getField(0))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setQ(((TElASN1SimpleTag)(Data.getField(1))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setG(((TElASN1SimpleTag)(Data.getField(2))).getContent());
										((TElDSAKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(Data.getField(3))).getContent());
									}
									else
										throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
											subject);
								}
								else
									throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
										subject);
						}
						finally
						{
							Object[] tagRef = new Object[] {tempTag};
							SBUtils.freeAndNil(tagRef);
						}
					}
					else
						if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElECAlgorithmIdentifier)
						{
							// a leading zero byte in the raw key data is skipped
							if ((FtbsCertificate.FSubjectPublicKeyInfo.FRawData[0] & 0xFF) == 0)
								output = input;
							else
								output = FtbsCertificate.FSubjectPublicKeyInfo.FRawData;
							FKeyMaterial = new TElECKeyMaterial(FCryptoProviderManager, FCryptoProvider);
							FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
							((TElECKeyMaterial)(FKeyMaterial)).loadPublic(output, 0, (int)(output != null ? output.length : 0));
						}
						else
							if (getPublicKeyAlgorithm() == 23)
							{
								FKeyMaterial = new TElGOST94KeyMaterial(FCryptoProviderManager, FCryptoProvider);
								FKeyMaterial.loadParameters(this.getPublicKeyAlgorithmIdentifier());
								//public key is in the buffer
								TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
								try 
								{
									tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
									// 4 = OCTET STRING
									if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)4, 
										false))
										((TElGOST94KeyMaterial)(FKeyMaterial)).setY(SBUtils.changeByteOrder(((TElASN1SimpleTag)(tempTag.getField(
											0))).getContent()));
									else
										throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
											subject);
								}
								finally
								{
									Object[] tagRef = new Object[] {tempTag};
									SBUtils.freeAndNil(tagRef);
								}
							}
							else
								if (getPublicKeyAlgorithm() == 24)
								{
									FKeyMaterial = new TElGOST2001KeyMaterial(FCryptoProviderManager, FCryptoProvider);
									FKeyMaterial.loadParameters(this.getPublicKeyAlgorithmIdentifier());
									//public key is in the buffer
									TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
									try 
									{
										tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
										if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)4, 
											false))
											((TElGOST2001KeyMaterial)(FKeyMaterial)).setQ(((TElASN1SimpleTag)(tempTag.getField(
												0))).getContent());
										else
											throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
												subject);
									}
									finally
									{
										Object[] tagRef = new Object[] {tempTag};
										SBUtils.freeAndNil(tagRef);
									}
								}
								else
									if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier() instanceof TElDHAlgorithmIdentifier)
									{
										FKeyMaterial = new TElDHKeyMaterial(FCryptoProviderManager, FCryptoProvider);
										FKeyMaterial.loadParameters(FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithmIdentifier());
										TElASN1ConstrainedTag tempTag = TElASN1ConstrainedTag.createInstance();
										try 
										{
											tempTag.loadFromBuffer(input, 0, (int)(input != null ? input.length : 0));
											if (tempTag.getCount() == 1 && tempTag.getField(0).checkType((byte)2, false))
												((TElDHKeyMaterial)(FKeyMaterial)).setY(((TElASN1SimpleTag)(tempTag.getField(0))).getContent());
											else
												throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
													subject);
										}
										finally
										{
											Object[] tagRef = new Object[] {tempTag};
											SBUtils.freeAndNil(tagRef);
										}
									}
			}
			catch (Exception error)
			{
				try
				{
					if (SBUtils.defaultExceptionHandler(error))
						throw error;
					else
						throw new EElX509Error(20496, "Invalid or unsupported public key in certificate <%s>", 
							subject, error.getMessage());
				}
				catch (Exception error1)
				{
					if (SBUtils.defaultExceptionHandler(error1))
						throw error1;
					// the key material could not be set up, so it is dropped
					if (FKeyMaterial != null)
					{
						Object[] materialRef = new Object[] {FKeyMaterial};
						SBUtils.freeAndNil(materialRef);
						FKeyMaterial = (TElPublicKeyMaterial)(materialRef[0]);
					}
				}
			}
		}
	}

	/**
	 * The certificate is serialized as DER through saveToStream, then parsed by the Java X.509
	 * CertificateFactory. Bytes it cannot parse raise CertificateException.
	 */
	public final X509Certificate toX509Certificate() throws IOException, CertificateException
	{
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		saveToStream(bas);
		ByteArrayInputStream in = new ByteArrayInputStream(bas.toByteArray());
		CertificateFactory fact = CertificateFactory.getInstance("X.509");
		return (X509Certificate)(fact.generateCertificate(in));
	}
    /**
     * This function verifies the certificate signature.
     */
    public final boolean validate()
    {
        boolean result = false;
        TElRSAPublicKeyCrypto rsaPubKeyCrypto;
        TElPublicKeyCrypto pubKeyCrypto;
        SBUtils.checkLicenseKey();
        try
        {
            if (getSelfSigned() && (FSignatureAlgorithm != null))
            {
                if (((getSignatureAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier)) && ((getPublicKeyAlgorithm() == 0) || (getPublicKeyAlgorithm() == 11)))
                {
                    rsaPubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                    rsaPubKeyCrypto.setUseAlgorithmPrefix(true);
                    pubKeyCrypto = rsaPubKeyCrypto;
                }
                else
                    if (((getSignatureAlgorithmIdentifier() instanceof TElRSAAlgorithmIdentifier)) && (getPublicKeyAlgorithm() == 0))
                    {
                        rsaPubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        rsaPubKeyCrypto.setUseAlgorithmPrefix(true);
                        pubKeyCrypto = rsaPubKeyCrypto;
                    }
                    else
                        if (((getSignatureAlgorithmIdentifier() instanceof TElDSAAlgorithmIdentifier)) && (getPublicKeyAlgorithm() == 4))
                        {
                            pubKeyCrypto = new TElDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        }
                        else
                            if (((getPublicKeyAlgorithm() == 21) && ((getSignatureAlgorithmIdentifier()) instanceof TElECDSAAlgorithmIdentifier)))
                            {
                                pubKeyCrypto = new TElECDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                            }
                            else
                                if ((getPublicKeyAlgorithm() == 23) && (getSignatureAlgorithm() == 25))
                                {
                                    pubKeyCrypto = new TElGOST94PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                }
                                else
                                    if ((getPublicKeyAlgorithm() == 24) && (getSignatureAlgorithm() == 26))
                                    {
                                        pubKeyCrypto = new TElGOST2001PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                    }
                                    else
                                        return result;



                try
                {
                    pubKeyCrypto.setKeyMaterial(FKeyMaterial);
                    pubKeyCrypto.loadParameters(FSignatureAlgorithm);
                    pubKeyCrypto.setInputIsHash(false);
                    result = pubKeyCrypto.verifyDetached(FPData, FCertificateOffset, FCertificateSize, getSignature(), 0, (getSignature() != null ? getSignature().length : 0)).fpcOrdinal() == 0;
                }
                finally {
                    Object[] holder = new Object[1];
                    holder[0] = pubKeyCrypto;
                    SBUtils.freeAndNil(holder); pubKeyCrypto = (TElPublicKeyCrypto)holder[0];
                }
            }
        }
        catch (Exception e)
        {
            if (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return result;
    }
    /**
     * This function verifies the certificate signature.
     */
    public final boolean validateWithCA(TElX509Certificate caCert)
    {
        boolean result = false;
        TElPublicKeyCrypto pubKeyCrypto;
        try
        {
            if (FSignatureAlgorithm instanceof TElRSAAlgorithmIdentifier)
            {
                if (caCert.getPublicKeyAlgorithm() != 0)
                    return result;
                pubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
            }
            else
                if (FSignatureAlgorithm instanceof TElRSAPSSAlgorithmIdentifier)
                {
                    if ((caCert.getPublicKeyAlgorithm() != 0) && (caCert.getPublicKeyAlgorithm() != 11))
                        return result;
                    pubKeyCrypto = new TElRSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                }
                else
                    if (((FSignatureAlgorithm.getAlgorithm() == 5) || (FSignatureAlgorithm.getAlgorithm() == 34)) || (FSignatureAlgorithm.getAlgorithm() == 35))
                    {
                        if ((caCert.getPublicKeyAlgorithmIdentifier()) instanceof TElDSAAlgorithmIdentifier)
                            pubKeyCrypto = new TElDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        else
                            return result;
                    }
                    else
                        if (FSignatureAlgorithm instanceof TElECDSAAlgorithmIdentifier)
                        {
                            if (caCert.getPublicKeyAlgorithm() != 21)
                                return result;
                            pubKeyCrypto = new TElECDSAPublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                        }
                        else
                            if (FSignatureAlgorithm.getAlgorithm() == 25)
                            {
                                if (caCert.getPublicKeyAlgorithm() != 23)
                                    return result;
                                pubKeyCrypto = new TElGOST94PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                            }
                            else
                                if ((FSignatureAlgorithm.getAlgorithm() == 26) && (caCert.getPublicKeyAlgorithm() == 24))
                                {
                                    pubKeyCrypto = new TElGOST2001PublicKeyCrypto(getSignatureAlgorithm(), FCryptoProviderManager, FCryptoProvider);
                                }
                                else
                                    return result;



            try
            {
                pubKeyCrypto.setKeyMaterial(caCert.getKeyMaterial());
                pubKeyCrypto.loadParameters(FSignatureAlgorithm);
                pubKeyCrypto.setInputIsHash(false);
                result = pubKeyCrypto.verifyDetached(FPData, FCertificateOffset, FCertificateSize, getSignature(), 0, (getSignature() != null ? getSignature().length : 0)).fpcOrdinal() == 0;
            }
            finally {
                Object[] holder = new Object[1];
                holder[0] = pubKeyCrypto;
                SBUtils.freeAndNil(holder); pubKeyCrypto = (TElPublicKeyCrypto)holder[0];
            }
        }
        catch (Exception e)
        {
            if (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }
        }
        return result;
    }
    /**
     * This function writes the Subject Key Identifier extension of the certificate.
     */
    public final byte[] writeExtensionSubjectKeyIdentifier()
    {
        byte[] result = null;
        TElExtensionWriter writer = new TElExtensionWriter(FCertificateExtensions, true);
        try
        {
            result = writer.writeExtensionSubjectKeyIdentifier();
        }
        finally
        {
            Object[] holder = new Object[1];
            holder[0] = writer;
            SBUtils.freeAndNil(holder); writer = (TElExtensionWriter)holder[0];
        }
        return result;
    }
    /**
     * This function writes the Issuer of the certificate into a binary array.
     */
    public byte[] writeIssuer()
    {
        byte[] result = null;
        byte[][] fields = new byte[0][];
        byte[][] seqSource = new byte[0][];
        byte[][] setSource = new byte[0][];
        byte[][] tmpArray1 = new byte[2][];
        byte[][] tmpArray2 = new byte[1][];
        byte[][] tmpSeq = new byte[0][];
        byte[][] tmpSet = new byte[0][];

        system.fpc_initialize_array_dynarr(seqSource, 0);
        system.fpc_initialize_array_dynarr(new byte[0][], 0);
        system.fpc_initialize_array_dynarr(setSource, 0);
        system.fpc_initialize_array_dynarr(tmpArray1, 0);
        tmpSeq = (byte[][]) system.fpc_setlength_dynarr_generic(seqSource, tmpArray1, false, true);
        system.fpc_initialize_array_dynarr(tmpArray2, 0);
        tmpSet = (byte[][]) system.fpc_setlength_dynarr_generic(setSource, tmpArray2, false, true);
        system.fpc_initialize_array_dynarr(fields, 0);
        if (FIssuerRDN.getCount() != 0)
        {
            byte[][] resized = new byte[FIssuerRDN.getCount()][];
            system.fpc_initialize_array_dynarr(resized, 0);
            fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, resized, false, true);
            for (int i = 0, stop = FIssuerRDN.getCount() - 1; i <= stop; i++)
            {
                tmpSeq[0] = SBASN1.writeOID(FIssuerRDN.getOID(i));
                if ((FIssuerRDN.getTag(i) & 0xFF) != 0)
                    tmpSeq[1] = SBASN1.writePrimitive((byte) (FIssuerRDN.getTag(i) & 0xFF), FIssuerRDN.getValue(i));
                else
                    if (SBUtils.compareContent(TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL), FIssuerRDN.getOID(i)))
                        tmpSeq[1] = SBASN1.writeIA5String(FIssuerRDN.getValue(i));
                    else
                        if (!getUseUTF8())
                            tmpSeq[1] = SBASN1.writePrintableString(FIssuerRDN.getValue(i));
                        else
                            tmpSeq[1] = SBASN1.writeUTF8String(FIssuerRDN.getValue(i));
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                fields[i] = SBASN1.writeSet(tmpSet);
            }
        }
        else
        {
            if (((FNewIssuer.Country == null ? 0 : FNewIssuer.Country.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u0006"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Country);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Country);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                byte[][] grown = new byte[1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[0] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.StateOrProvince == null ? 0 : FNewIssuer.StateOrProvince.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\b"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.StateOrProvince);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.StateOrProvince);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.Locality == null ? 0 : FNewIssuer.Locality.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u0007"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Locality);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Locality);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.Organization == null ? 0 : FNewIssuer.Organization.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\n"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.Organization);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.Organization);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.OrganizationUnit == null ? 0 : FNewIssuer.OrganizationUnit.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(SBUtils.bytesOfString("U\u0004\u000b"));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.OrganizationUnit);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.OrganizationUnit);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.CommonName == null ? 0 : FNewIssuer.CommonName.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                if (!getUseUTF8())
                    tmpSeq[1] = SBASN1.writePrintableString(FNewIssuer.CommonName);
                else
                    tmpSeq[1] = SBASN1.writeUTF8String(FNewIssuer.CommonName);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (((FNewIssuer.EMailAddress == null ? 0 : FNewIssuer.EMailAddress.length())) > 0)
            {
                tmpSeq[0] = SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                tmpSeq[1] = SBASN1.writeIA5String(FNewIssuer.EMailAddress);
                tmpSet[0] = SBASN1.writeArraySequence(tmpSeq);
                int oldLength = fields.length;
                byte[][] grown = new byte[oldLength + 1][];
                system.fpc_initialize_array_dynarr(grown, 0);
                fields = (byte[][]) system.fpc_setlength_dynarr_generic(fields, grown, false, true);
                fields[oldLength] = SBASN1.writeSet(tmpSet);
            }
            if (fields.length == 0)
                throw new EElCertificateError(20490, "Issuer fields are empty");
        }
        result = SBASN1.writeArraySequence(fields);
        return result;
    }
    /**
     * This function encodes the certificate serial number as an ASN.1 INTEGER.
     */
    public final byte[] writeSerialNumber()
    {
        byte[] result = null;
        if ((FtbsCertificate.getSerialNumber() != null ? FtbsCertificate.getSerialNumber().length : 0) <= 0)
            result = SBASN1.writeInteger(0, (byte) 2);
        else
            result = SBASN1.writeInteger(FtbsCertificate.getSerialNumber(), (byte) 2);
        return result;
    }
    /*
     * Certificate object whose DER bytes are kept in FPData. The subject name is built either from
     * FSubjectRDN or, when that list is empty, from the fields of FNewSubject.
     */

    /**
     * Encodes the subject as a SEQUENCE of RDNs. Each RDN is a SET holding one SEQUENCE of [OID,
     * value], so every attribute becomes its own RDN. Throws error 20491 when FSubjectRDN is empty
     * and no FNewSubject field has text.
     */
    public byte[] writeSubject() {
        byte[] result;
        byte[][] rdn;
        byte[][] atav;
        byte[][] atavset;
        int i;
        byte[] e;

        (rdn)=new byte[0][];
        system.fpc_initialize_array_dynarr(rdn,0);
        (atav)=new byte[0][];
        system.fpc_initialize_array_dynarr(atav,0);
        (atavset)=new byte[0][];
        system.fpc_initialize_array_dynarr(atavset,0);
        byte[][] tempvar = new byte[2][];
        system.fpc_initialize_array_dynarr(tempvar,0);
        // atav is a two-slot scratch buffer (slot 0 holds the OID, slot 1 the value) and atavset a
        // one-slot buffer. Both are overwritten for every attribute, and each finished RDN is kept
        // only in rdn.
        atav = (byte[][])system.fpc_setlength_dynarr_generic(atav, tempvar, false, true);
        byte[][] tempvar_1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_1,0);
        atavset = (byte[][])system.fpc_setlength_dynarr_generic(atavset, tempvar_1, false, true);
        if (FSubjectRDN.getCount()!=0) {
            byte[][] tempvar_2 = new byte[FSubjectRDN.getCount()][];
            system.fpc_initialize_array_dynarr(tempvar_2,0);
            rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_2, false, true);
            // Starting at -1 with the increment at the top of the loop visits i = 0 to
            // getCount()-1. A count of 3 gives 0, 1, 2.
            i=-1;
            if (FSubjectRDN.getCount()-1>=0)
            do {
                i++;
                atav[0]=SBASN1.writeOID(FSubjectRDN.getOID(i));
                // A nonzero tag byte takes priority and is written as a primitive with that tag.
                // Only a zero tag falls back to choosing the string type.
                if ((FSubjectRDN.getTag(i)&0xFF)!=0) {
                    atav[1]=SBASN1.writePrimitive(((byte)((FSubjectRDN.getTag(i)&0xFF)&0xFF)),FSubjectRDN.getValue(i));
                }
                else  {
                    // The email OID is always written as IA5String. Every other OID is written as
                    // PrintableString, or as UTF8String when getUseUTF8() is set.
                    if (SBUtils.compareContent(FSubjectRDN.getOID(i),TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL))) {
                        atav[1]=SBASN1.writeIA5String(FSubjectRDN.getValue(i));
                    }
                    else  {
                        if (!getUseUTF8()) {
                            atav[1]=SBASN1.writePrintableString(FSubjectRDN.getValue(i));
                        }
                        else  {
                            atav[1]=SBASN1.writeUTF8String(FSubjectRDN.getValue(i));
                        }
                    }
                }
                atavset[0]=SBASN1.writeArraySequence(atav);
                rdn[i]=SBASN1.writeSet(atavset);
            } while (FSubjectRDN.getCount()-1>i);
        }
        else  {
            {
                // Fields are appended in a fixed order: Country, StateOrProvince, Locality,
                // Organization, OrganizationUnit, CommonName, EMailAddress. Changing this order
                // changes the encoded name bytes. A null or empty field adds no RDN.
                if (((FNewSubject.Country==null)?0:FNewSubject.Country.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\6"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Country);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Country);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    byte[][] tempvar_3 = new byte[1][];
                    system.fpc_initialize_array_dynarr(tempvar_3,0);
                    // Country is the first field checked, so rdn is still empty here and is simply
                    // set to one entry.
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_3, false, true);
                    rdn[0]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.StateOrProvince==null)?0:FNewSubject.StateOrProvince.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\10"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.StateOrProvince);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.StateOrProvince);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    // Each later field grows rdn by one and writes at the old length. Two fields
                    // already present put this one at index 2.
                    i=rdn.length;
                    byte[][] tempvar_4 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_4,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_4, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.Locality==null)?0:FNewSubject.Locality.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\7"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Locality);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Locality);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_5 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_5,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_5, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.Organization==null)?0:FNewSubject.Organization.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\12"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.Organization);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.Organization);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_6 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_6,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_6, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.OrganizationUnit==null)?0:FNewSubject.OrganizationUnit.length())>0) {
                    atav[0]=SBASN1.writeOID(SBUtils.bytesOfString("U\4\13"));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.OrganizationUnit);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.OrganizationUnit);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_7 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_7,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_7, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                if (((FNewSubject.CommonName==null)?0:FNewSubject.CommonName.length())>0) {
                    atav[0]=SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
                    if (!getUseUTF8()) {
                        atav[1]=SBASN1.writePrintableString(FNewSubject.CommonName);
                    }
                    else  {
                        atav[1]=SBASN1.writeUTF8String(FNewSubject.CommonName);
                    }
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_8 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_8,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_8, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                // The email field ignores getUseUTF8() and is always written as IA5String.
                if (((FNewSubject.EMailAddress==null)?0:FNewSubject.EMailAddress.length())>0) {
                    atav[0]=SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
                    atav[1]=SBASN1.writeIA5String(FNewSubject.EMailAddress);
                    atavset[0]=SBASN1.writeArraySequence(atav);
                    i=rdn.length;
                    byte[][] tempvar_9 = new byte[i+1][];
                    system.fpc_initialize_array_dynarr(tempvar_9,0);
                    rdn = (byte[][])system.fpc_setlength_dynarr_generic(rdn, tempvar_9, false, true);
                    rdn[i]=SBASN1.writeSet(atavset);
                }
                // If no field was set, rdn has no entries, e is null and the error below is
                // thrown.
                e = (rdn.length>0)?rdn[0]:null;
                if (((e!=null)?e.length:0)==0) {
                    throw new  EElCertificateError(20491, "Subject fields are empty");
                }
            }
        }
        result=SBASN1.writeArraySequence(rdn);
        return result;
    }

    /**
     * Loads the certificate from its encoded form, then attaches the key. Returns -1 when
     * privateKey is null, even though the certificate itself was loaded. Returns 0 once a key is
     * attached.
     */
    public final int fromX509Certificate(X509Certificate cert, PrivateKey privateKey) throws CertificateEncodingException {
        int result = 0;
        boolean keyLoaded;
        TElJCECryptoProvider prov;
        String apk;
        TElPublicKeyMaterial pkey;

        loadFromBuffer(SBUtils.jByteArrayToByteArray(cert.getEncoded()));
        result=-1;
        if (privateKey!=null) {
            keyLoaded=false;
            try {
                byte[] tempvar = privateKey.getEncoded();
                // A key with no encoded bytes skips the PKCS#8 path and goes straight to the JCE
                // fallback.
                if (((tempvar!=null)?tempvar.length:0)!=0)
                    if (((tempvar!=null)?tempvar.length:0)>0)
                        keyLoaded=true;
                if (keyLoaded) {
                    // The PKCS#8 bytes are tried with an empty password. A nonzero result sends
                    // the key to the JCE fallback instead of being returned.
                    result=loadKeyFromBufferPKCS8(SBUtils.jByteArrayToByteArray(privateKey.getEncoded()),"");
                    if (result==0)
                        keyLoaded=true;
                    else 
                        keyLoaded=false;
                }
            }
            catch (Exception e) {
                // defaultExceptionHandler decides whether the exception propagates. When it does
                // not, the JCE fallback is used.
                if (SBUtils.defaultExceptionHandler(e))
                throw e;
                else 
                keyLoaded=false;
            }
            if (!keyLoaded) {
                prov= (TElJCECryptoProvider) SBCryptoProvJCE.jceCryptoProvider();
                apk = cert.getPublicKey().getAlgorithm();
                pkey=null;
                // Pos is 1-based and returns a value below 1 when the text is absent. The key
                // material type therefore comes from the public key's algorithm name, with "RSA"
                // checked first and then "DSA".
                if (system.Pos("RSA",apk)<1) {
                    if (system.Pos("DSA",apk)<1) {
                        throw  new EElCertStorageError(20498, String.format("Key type is not supported [%s]", privateKey.getClass().getName()));
                    }
                    else  {
                        pkey = new  TElDSAKeyMaterial(prov);
                    }
                }
                else  {
                    pkey = new  TElRSAKeyMaterial(prov);
                }
                pkey.setKeyPair(new KeyPair(cert.getPublicKey(),privateKey));
                this.setKeyMaterial(pkey);
                result=0;
            }
        }
        return result;
    }

    /**
     * asize is the start offset and bufferA_high the byte count. For example, asize 10 with count
     * 500 copies bytes 10 to 509. With offset 0 and a buffer no longer than the count, the whole
     * buffer is cloned.
     */
    public final void loadFromBuffer(byte[] bufferA, int asize, int bufferA_high) {
        byte[] e;
        byte[] s;
        byte[] o;

        (e)=new byte[0];
        (s)=new byte[0];
        if ((asize==0)&&(((bufferA!=null)?bufferA.length:0)<=bufferA_high)) {
            e=SBUtils.cloneArray(bufferA);
        }
        else  {
            byte[] tempvar_1 = new byte[bufferA_high];
            e = (byte[])system.fpc_setlength_dynarr_generic(e, tempvar_1, false, true);
            SBUtils.sbMove(bufferA,asize,e,0,bufferA_high);
        }
        // Base64 in Unicode form is tested before plain base64. Any other input is taken as raw
        // DER.
        if (SBPEM.isBase64UnicodeSequence(e,0,(e!=null)?e.length:0)) {
            byte[] tempvar_2 = new byte[bufferA_high];
            s = (byte[])system.fpc_setlength_dynarr_generic(s, tempvar_2, false, true);
            byte[][] tempvar_3 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempvar_3,0);
            tempvar_3[0] = s;
            int[] tempvar_4 = {bufferA_high};
            SBEncoding.base64UnicodeDecode(e,tempvar_3,tempvar_4);
            s = tempvar_3[0];
            // After decoding, bufferA_high holds the decoded length rather than the input length.
            bufferA_high = tempvar_4[0];
        }
        else  {
            if (SBPEM.isBase64Sequence(e,0,(e!=null)?e.length:0)) {
                byte[] tempvar_5 = new byte[bufferA_high];
                s = (byte[])system.fpc_setlength_dynarr_generic(s, tempvar_5, false, true);
                byte[][] tempvar_6 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempvar_6,0);
                tempvar_6[0] = s;
                int[] tempvar_7 = {bufferA_high};
                SBEncoding.base64Decode(e,tempvar_6,tempvar_7);
                s = tempvar_6[0];
                bufferA_high = tempvar_7[0];
            }
            else  {
                s=e;
            }
        }
        // Existing data and extensions are cleared before the size check. A rejected buffer
        // therefore still leaves the object empty.
        clearData();
        FCertificateExtensions.clearExtensions();
        // The limit applies to the decoded size.
        if (bufferA_high>32768) {
            throw  new EElX509Error(20494, "Certificate is too long");
        }
        FAllSize=bufferA_high;
        byte[] tempvar_8 = new byte[FAllSize];
        FPData = (byte[])system.fpc_setlength_dynarr_generic(FPData, tempvar_8, false, true);
        // FPData gets its own copy before s and e are released below. When no decoding happened, s
        // and e are the same array.
        SBUtils.sbMove(s,0,FPData,0,FAllSize);
        o = s;
        byte[][] tempvar_9 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_9,0);
        tempvar_9[0] = o;
        SBUtils.releaseArray(tempvar_9);
        o = e;
        byte[][] tempvar_10 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempvar_10,0);
        tempvar_10[0] = o;
        SBUtils.releaseArray(tempvar_10);
        // FErrorCode stays -1 if readCertificate throws. It becomes 0 only after a successful
        // parse.
        FErrorCode=-1;
        readCertificate();
        FErrorCode=0;
    }

    /**
     * Returns 7425 when the count is not positive or no certificate markers are found. Returns
     * 7426 when the decoded block fails to load, and returns the decoder's result when PEM
     * decoding fails.
     */
    public final int loadFromBufferPEM(byte[] bufferA, int asize, int bufferA_high, String password) {
        int result = 0;
        byte[] inputStr;
        byte[] outputStr;
        int pos;
        int posEnd;
        int pemKeyLen;
        int keyResult;
        byte[] apass;

        result=7425;
        if (bufferA_high>0) {
            inputStr=SBUtils.cloneArray(bufferA, asize, bufferA_high);
            pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATE_BEGIN_LINE),inputStr,0);
            posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATE_END_LINE),inputStr,0);
            pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_CERTIFICATE_END_LINE);
            // Only the first occurrence of each marker is used. The block runs from the begin
            // marker through the end of the end marker. For example, pos 0, posEnd 1200 and an
            // end-marker length of 25 give 1225 bytes.
            if ((pos>=0)&&(posEnd>=0)&&(pos<=posEnd)) {
                outputStr= SBStrUtils.sbCopy(inputStr,pos,posEnd-pos+pemKeyLen);
            }
            else  {
                // The second marker pair is tried only when the first pair is missing or out of
                // order.
                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATEX509_BEGIN_LINE),inputStr,0);
                posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_CERTIFICATEX509_END_LINE),inputStr,0);
                pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_CERTIFICATEX509_END_LINE);
                if ((pos<0)||(posEnd<0)||(pos>posEnd)) {
                    return result;
                }
                outputStr= SBStrUtils.sbCopy(inputStr,pos,posEnd-pos+pemKeyLen);
            }
            apass = new byte[0];
            // The output buffer starts at the PEM block's length. SBPEM.decode writes the real
            // length back through tempvar_3.
            byte[] tempvar_1 = new byte[(outputStr!=null)?outputStr.length:0];
            (apass) = (byte[])system.fpc_setlength_dynarr_generic(apass, tempvar_1, false, true);
            byte[][] tempvar_2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempvar_2,0);
            tempvar_2[0] = apass;
            int[] tempvar_3 = {(outputStr!=null)?outputStr.length:0};
            String[] tempvar_4 = new String[1];
            system.fpc_initialize_array_unicodestring(tempvar_4,0);
            tempvar_4[0]="";
            result=SBPEM.decode(outputStr,tempvar_2,password,tempvar_3,tempvar_4);
            apass = tempvar_2[0];
            if (result==0) {
                try {
                    loadFromBuffer(apass);
                }
                catch (Throwable e) {
                    // A certificate load failure is recorded as 7426, but the key search below
                    // still runs.
                    result=7426;
                }
                // a private key stored next to the certificate is loaded as well
                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_RSA_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                // pemKeyLen is reused here to hold the position of the RSA end marker.
                pemKeyLen=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_RSA_PRIVATE_KEY_END_LINE),inputStr,0);
                // Key kinds are tried in the order RSA, DSA, DH, EC, then generic. Only the first
                // kind whose markers are found is loaded.
                if ((pos>=0)&&(pemKeyLen>=0)&&(pos<pemKeyLen)) {
                    outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_RSA_PRIVATE_KEY_END_LINE)+pemKeyLen);
                    keyResult=loadKeyFromBufferPEM(outputStr,password);
                    // A key load failure is returned only when FReportErrorOnPartialLoad is set.
                    // Otherwise the certificate result is kept.
                    if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                        return keyResult;
                }
                else  {
                    pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DSA_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                    posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DSA_PRIVATE_KEY_END_LINE),inputStr,0);
                    if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                        outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_DSA_PRIVATE_KEY_END_LINE)+posEnd);
                        keyResult=loadKeyFromBufferPEM(outputStr,password);
                        if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                            return keyResult;
                    }
                    else  {
                        pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DH_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                        posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_DH_PRIVATE_KEY_END_LINE),inputStr,0);
                        if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                            outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_DH_PRIVATE_KEY_END_LINE)+posEnd);
                            keyResult=loadKeyFromBufferPEM(outputStr,password);
                            if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                return keyResult;
                        }
                        else  {
                            pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_EC_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                            posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_EC_PRIVATE_KEY_END_LINE),inputStr,0);
                            if ((pos>=0)&&(posEnd>=0)&&(pos<posEnd)) {
                                outputStr= SBStrUtils.sbCopy(inputStr,pos,SBUtils.constLength(SBX509Ext.PEM_EC_PRIVATE_KEY_END_LINE)+posEnd);
                                keyResult=loadKeyFromBufferPEM(outputStr,password);
                                if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                    return keyResult;
                            }
                            else  {
                                pos=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_PRIVATE_KEY_BEGIN_LINE),inputStr,0);
                                posEnd=SBStrUtils.sbPos(TByteArrayConst.assign_2(SBX509Ext.PEM_PRIVATE_KEY_END_LINE),inputStr,0);
                                pemKeyLen=SBUtils.constLength(SBX509Ext.PEM_PRIVATE_KEY_END_LINE);
                                // With no key markers at all, the certificate result is returned
                                // unchanged.
                                if ((pos<0)||(posEnd<0)||(pos>=posEnd)) {
                                    return result;
                                }
                                outputStr= SBStrUtils.sbCopy(inputStr,pos,pemKeyLen+posEnd);
                                keyResult=loadKeyFromBufferPEM(outputStr,password);
                                if ((keyResult!=0)&&FReportErrorOnPartialLoad)
                                    return keyResult;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    // Loads a certificate or a key from PFX, SPC, MS key blob and PEM data held in byte buffers.

    public final int loadFromBufferPFX(
            byte[] buffer,
            int index,
            int length,
            String password
    ) throws EElMathException, UnsupportedEncodingException {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[length], false, true);
        SBUtils.sbMove(buffer, index, buf, 0, length);
        TElPKCS12Message msg = new TElPKCS12Message();
        int res = 0;
        try {
            TElCertificateLookup lookup;
            msg.setPassword(password);
            msg.setCryptoProviderManager(FCryptoProviderManager);
            res = msg.loadFromBuffer(buf);
            if (res == 0) {
                if (msg.getCertificates().getCount() <= 0) {
                    // An empty bag throws instead of returning a code. A nonzero result from
                    // loadFromBuffer is returned as is.
                    throw new EElCertificateError(20488, "No certificate found");
                }
                TElX509Certificate cert = null;
                if (msg.getCertificates().getCount() != 1) {
                    int pos;
                    int chain;
                    if ((msg.getCertificates().getChainCount() > 0)
                            && ((chain = msg.getCertificates().getChain(0)) > -1)) {
                        cert = msg.getCertificates().getCertificate(chain);
                    } else {
                        cert = null;
                    }
                    if (cert == null) {
                        int lastPos = msg.getCertificates().getCount() - 1;
                        for (pos = 0; pos <= lastPos; pos++) {
                            if (msg.getCertificates().getCertificate(pos).getPrivateKeyExists()) {
                                cert = msg.getCertificates().getCertificate(pos);
                                break;
                            }
                        }
                    }
                    if (cert == null) {
                        lookup = new TElCertificateLookup(null);
                        try {
                            lookup.setCriteria(1);
                            lookup.setOptions((short)3);
                            int lastPos = msg.getCertificates().getCount() - 1;
                            for (pos = 0; pos <= lastPos; pos++) {
                                {
                                    // The lookup is filled with this certificate's subject as the
                                    // issuer name. The first certificate for which findFirst finds
                                    // no match is the one taken.
                                    lookup.getIssuerRDN().assign(msg.getCertificates().getCertificate(pos).getSubjectRDN());
                                    if (msg.getCertificates().findFirst(lookup) == -1) {
                                        cert = msg.getCertificates().getCertificate(pos);
                                        res = 0;
                                        break;
                                    }
                                }
                            }
                        } finally {
                            Object[] lookupRef = {lookup};
                            SBUtils.freeAndNil(lookupRef);
                            lookup = (TElCertificateLookup) lookupRef[0];
                        }
                    }
                } else {
                    cert = msg.getCertificates().getCertificate(0);
                }
                // This is the last fallback when the chain, private-key and lookup searches all
                // fail. The count check above guarantees that index 0 exists.
                if (cert == null) {
                    cert = msg.getCertificates().getCertificate(0);
                }
                // The certificate is loaded before the key, so the key goes into whatever
                // FKeyMaterial holds after the certificate load.
                loadFromBuffer(cert.getCertificateBinary());
                byte[] keyBlob = null;
                keyBlob = new byte[0];
                byte[][] keyBlobRef = new byte[1][];
                system.fpc_initialize_array_dynarr(keyBlobRef, 0);
                keyBlobRef[0] = keyBlob;
                // This first saveKeyToBuffer call passes an empty buffer and a length of 0, so it
                // only reports the size the key needs. The second call below fills a buffer of
                // that size.
                int[] keyLengthRef = {0};
                cert.saveKeyToBuffer(keyBlobRef, keyLengthRef);
                keyBlob = keyBlobRef[0];
                int keyLength = keyLengthRef[0];
                // A length of 0 means the chosen certificate carries no key. In that case only the
                // certificate is loaded and res stays 0.
                if (keyLength > 0) {
                    keyBlob = (byte[]) system.fpc_setlength_dynarr_generic(keyBlob, new byte[keyLength], false, true);
                    {
                        byte[][] keyRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(keyRef, 0);
                        keyRef[0] = keyBlob;
                        cert.saveKeyToBuffer(keyRef, new int[]{keyLength});
                        keyBlob = keyRef[0];
                    }
                    loadKeyFromBuffer(keyBlob);
                    {
                        byte[][] releaseRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(releaseRef, 0);
                        releaseRef[0] = keyBlob;
                        SBUtils.releaseArray(releaseRef);
                    }
                }
            }
        } finally {
            Object[] msgRef = {msg};
            // msg is freed on every path, including the throw for an empty bag.
            SBUtils.freeAndNil(msgRef);
            msg = (TElPKCS12Message) msgRef[0];
        }
        return res;
    }

    public final int loadFromBufferSPC(
            byte[] buffer,
            int index,
            int length
    ) {
        int res = 0;
        byte[] buf = null;
        buf = new byte[0];
        byte[] tBuf = new byte[0];
        // With index 0 and a buffer no longer than length, the whole buffer is cloned, which may
        // give fewer than length bytes. length still drives the resize further down.
        if ((index == 0)
				&& (((buffer != null) ? buffer.length : 0) <= length)) {
            buf = SBUtils.cloneArray(buffer);
        } else {
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[length], false, true);
            SBUtils.sbMove(buffer, index, buf, 0, length);
        }
        if (SBPEM.isBase64UnicodeSequence(buf, 0, buf != null ? buf.length : 0)) {
            // The output is sized to the input length, an upper bound for decoded data. The
            // decoder writes the real length back through tBufLengthRef.
            tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
            byte[][] tBufRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tBufRef, 0);
            tBufRef[0] = tBuf;
            int[] tBufLengthRef = {length};
            SBEncoding.base64UnicodeDecode(buf, tBufRef, tBufLengthRef);
            tBuf = tBufRef[0];
            length = tBufLengthRef[0];
        } else {
            if (SBPEM.isBase64Sequence(buf, 0, buf != null ? buf.length : 0)) {
                tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                byte[][] tBufRef = new byte[1][];
                system.fpc_initialize_array_dynarr(tBufRef, 0);
                tBufRef[0] = tBuf;
                int[] tBufLengthRef = {length};
                SBEncoding.base64Decode(buf, tBufRef, tBufLengthRef);
                tBuf = tBufRef[0];
                length = tBufLengthRef[0];
            } else {
                if (SBPEM.isPEMSequence(buf)) {
                    tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                    {
                        byte[][] tBufRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(tBufRef, 0);
                        tBufRef[0] = tBuf;
                        int[] tBufLengthRef = {length};
                        // The PEM data is decoded with an empty password.
                        String tPwd = "";
                        String[] tPwdRef = new String[1];
                        system.fpc_initialize_array_unicodestring(tPwdRef, 0);
                        tPwdRef[0] = tPwd;
                        res = SBPEM.decode(buf, tBufRef, tPwd, tBufLengthRef, tPwdRef);
                        tBuf = tBufRef[0];
                        length = tBufLengthRef[0];
                    }
                    // A PEM decode failure is returned before any PKCS#7 parsing starts.
                    if (res != 0) {
                        return res;
                    }
                } else {
                    tBuf = buf;
                }
            }
        }
        // This trims tBuf to the decoded length. For example, 100 base64 characters decode to at
        // most 75 bytes, and the rest of the 100-byte buffer is dropped.
        tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
        TElPKCS7Message msg = null;
        msg = new TElPKCS7Message();
        try {
            res = msg.loadFromBuffer(tBuf);
            // A successful PKCS#7 load is mapped onto 20488 so that it shares the certificate
            // search below. res drops to 0 only once a certificate is cloned into this object, so
            // a signed message that carries no certificates returns 20488. Any other load error is
            // returned unchanged.
            if (res == 0) {
                res = 20488;
            }
            if (res == 20488) {
                if (msg.getSignedData().getCertificates() != null) {
                    if (msg.getSignedData().getCertificates().getCount() >= 1) {
                        if (msg.getSignedData().getCertificates().getCount() <= 1) {
                            msg.getSignedData().getCertificates().getCertificate(0).clone(this, false);
                            res = 0;
                        } else {
                            TElCertificateLookup lookup = null;
                            lookup = new TElCertificateLookup(null);
                            try {
                                lookup.setCriteria(1);
                                lookup.setOptions((short)3);
                                int lastIndex = msg.getSignedData().getCertificates().getCount() - 1;
                                for (int tIndex = 0; tIndex <= lastIndex; tIndex++) {
                                    {
                                        // This is the same search as in loadFromBufferPFX. The
                                        // first certificate for which the issuer-name lookup finds
                                        // nothing is cloned into this object.
                                        lookup.getIssuerRDN().assign(msg.getSignedData().getCertificates().getCertificate(tIndex).getSubjectRDN());
                                        if (msg.getSignedData().getCertificates().findFirst(lookup) == -1) {
                                            msg.getSignedData().getCertificates().getCertificate(tIndex).clone(this, false);
                                            res = 0;
                                            break;
                                        }
                                    }
                                }
                            } finally {
                                Object[] lookupRef = {lookup};
                                SBUtils.freeAndNil(lookupRef);
                                lookup = (TElCertificateLookup) lookupRef[0];
                            }
                        }
                    }
                }
            }
        } finally {
            // The message and both buffers are released on every path.
            Object[] msgRef = {msg};
            SBUtils.freeAndNil(msgRef);
            msg = (TElPKCS7Message) msgRef[0];
            {
                byte[][] tBufReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(tBufReleaseRef, 0);
                tBufReleaseRef[0] = tBuf;
                SBUtils.releaseArray(tBufReleaseRef);
            }
            {
                byte[][] bufReleaseRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufReleaseRef, 0);
                bufReleaseRef[0] = buf;
                SBUtils.releaseArray(bufReleaseRef);
            }
        }
        return res;
    }

    /**
     * This does nothing when FKeyMaterial is null. Otherwise the secret is cleared first, so a
     * length of 0 leaves the key material empty. It tries Unicode base64, then base64, and takes
     * the data as raw bytes otherwise; PEM is not checked here.
     */
    public final void loadKeyFromBuffer(
            byte[] buffer,
            int index,
            int length
    ) {
        byte[] buf = null;
        buf = new byte[0];
        byte[] tBuf = new byte[0];
        if (FKeyMaterial != null) {
            FKeyMaterial.clearSecret();
            if (length != 0) {
                if ((index == 0)
						&& (((buffer != null) ? buffer.length : 0) <= length)) {
                    buf = SBUtils.cloneArray(buffer);
                } else {
                    buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[length], false, true);
                    SBUtils.sbMove(buffer, index, buf, 0, length);
                }
                if (SBPEM.isBase64UnicodeSequence(buf, 0, buf != null ? buf.length : 0)) {
                    tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                    {
                        byte[][] tBufRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(tBufRef, 0);
                        tBufRef[0] = tBuf;
                        int[] tBufLengthRef = {length};
                        SBEncoding.base64UnicodeDecode(buf, tBufRef, tBufLengthRef);
                        tBuf = tBufRef[0];
                        length = tBufLengthRef[0];
                    }
                } else {
                    if (SBPEM.isBase64Sequence(buf, 0, buf != null ? buf.length : 0)) {
                        tBuf = (byte[]) system.fpc_setlength_dynarr_generic(tBuf, new byte[length], false, true);
                        {
                            byte[][] tBufRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(tBufRef, 0);
                            tBufRef[0] = tBuf;
                            int[] tBufLengthRef = {length};
                            SBEncoding.base64Decode(buf, tBufRef, tBufLengthRef);
                            tBuf = tBufRef[0];
                            length = tBufLengthRef[0];
                        }
                    } else {
                        tBuf = buf;
                    }
                }
                // Only the first length bytes are loaded, which after decoding is the decoded
                // size.
                FKeyMaterial.loadSecret(tBuf, 0, length);
                {
                    byte[][] tBufReleaseRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(tBufReleaseRef, 0);
                    tBufReleaseRef[0] = tBuf;
                    SBUtils.releaseArray(tBufReleaseRef);
                }
                {
                    byte[][] bufReleaseRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufReleaseRef, 0);
                    bufReleaseRef[0] = buf;
                    SBUtils.releaseArray(bufReleaseRef);
                }
            }
        }
    }

    public final int loadKeyFromBufferMS(
            byte[] buffer,
            int index,
            int length
    ) {
        byte[] tempBuf = null;
        tempBuf = new byte[0];
        int tempBuf_len = 0;
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[length], false, true);
        SBUtils.sbMove(buffer, index, buf, 0, length);
        // the first call only reports the size of the key blob
        byte[][] tempBufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tempBufRef, 0);
        tempBufRef[0] = tempBuf;
        int[] tempBufLenRef = {0};
        SBMSKeyBlob.parseMSKeyBlob(buf, tempBufRef, tempBufLenRef, new int[1]);
        tempBuf = tempBufRef[0];
        tempBuf_len = tempBufLenRef[0];
        // The buffer is sized to the reported length for the second pass, which fills it.
        tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[tempBuf_len], false, true);
        int status = 0;
        byte[][] keyBufRef = new byte[1][];
        system.fpc_initialize_array_dynarr(keyBufRef, 0);
        keyBufRef[0] = tempBuf;
        int[] keyLenRef = {tempBuf_len};
        // Only this second call's status decides whether the key is loaded.
        status = SBMSKeyBlob.parseMSKeyBlob(buf, keyBufRef, keyLenRef, new int[1]);
        tempBuf = keyBufRef[0];
        tempBuf_len = keyLenRef[0];
        // The buffer is trimmed to the length the second pass actually wrote.
        tempBuf = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf, new byte[tempBuf_len], false, true);
        // The key is loaded only on status 0. The buffer is released either way.
        if (status == 0) {
            loadKeyFromBuffer(tempBuf);
        }
        {
            byte[][] releaseRef = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseRef, 0);
            releaseRef[0] = tempBuf;
            SBUtils.releaseArray(releaseRef);
        }
        return status;
    }

    public final int loadKeyFromBufferNET(
            byte[] buffer,
            String passwordUtf8
    ) {
        // A null buffer is passed on with a length of 0.
        return loadKeyFromBufferNET(buffer, 0, (buffer != null) ? buffer.length : 0, passwordUtf8);
    }

    /**
     * An sz of 0 returns 7427 without touching the key. Otherwise the block from the begin line
     * through the closing five dashes is cut out and PEM-decoded with passwordUtf8.
     */
    public final int loadKeyFromBufferPEM(
            byte[] buff,
            int offs,
            int sz,
            String passwordUtf8
    ) {
        int result = 0;
        if (sz == 0) {
            result = 7427;
        } else {
            byte[] data = SBUtils.emptyArray();
            byte[] buffer = SBStrUtils.sbCopy(buff, offs, sz);
            int startPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.BeginLineByteArray), buffer, 0);
            // The LF end-line marker is tried first, and the CR form only when it is absent.
            int endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), buffer, 0);
            if (endPos < 0) {
                endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), buffer, 0);
            }
            // Missing begin or end markers return 7425 and leave the key material unchanged.
            if ((startPos < 0) || (endPos < 0)) {
                result = 7425;
                return result;
            }
            // The search for the closing dashes starts just past the end-line marker, skipping by
            // the LF marker's length even when the CR form matched.
            int elen = SBStrUtils.sbPos(
                    TByteArrayConst.assign_2(SBConstants.FiveDashesByteArray),
                    buffer,
                    SBUtils.constLength(SBConstants.LFEndLineByteArray) + endPos
            );
            if (elen < 0) {
                result = 7425;
                return result;
            }
            // The length runs from startPos through the final dashes. For example, startPos 10,
            // elen 200 and a 5-byte dash marker give 195 bytes.
            int len = elen + SBUtils.constLength(SBConstants.FiveDashesByteArray) - startPos;
            data = SBStrUtils.sbCopy(buffer, startPos, len);
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = buffer;
                SBUtils.releaseArray(bufferRef);
                buffer = bufferRef[0];
            }
            byte[] outputBuffer = null;
            if ((data != null ? data.length : 0) == 0) {
                result = 7425;
                return result;
            } else {
                outputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[sz], false, true);
                String password = SBStrUtils.EmptyString;
                byte[][] outputBufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(outputBufferRef, 0);
                outputBufferRef[0] = outputBuffer;
                int[] outputLengthRef = {sz};
                String[] passwordRef = new String[1];
                system.fpc_initialize_array_unicodestring(passwordRef, 0);
                passwordRef[0] = password;
                result = SBPEM.decode(data, outputBufferRef, passwordUtf8, outputLengthRef, passwordRef);
                outputBuffer = outputBufferRef[0];
                sz = outputLengthRef[0];
                if (result != 0) {
                    return result;
                }
                // The output is trimmed to the decoded length written back by SBPEM.decode.
                outputBuffer = (byte[]) system.fpc_setlength_dynarr_generic(outputBuffer, new byte[sz], false, true);
                // When there is no key material or the decode gave no bytes, nothing is loaded and
                // 0 is returned.
                if ((FKeyMaterial != null)
						&& (((outputBuffer != null) ? outputBuffer.length : 0) != 0)) {
                    FKeyMaterial.clearSecret();
                    try {
                        // Only RSA and DSA key material gets the passphrase before loadSecret.
                        // Other key types are loaded without one.
                        if (FKeyMaterial instanceof TElRSAKeyMaterial) {
                            ((TElRSAKeyMaterial)FKeyMaterial).setPassphrase(passwordUtf8);
                        } else {
                            if (FKeyMaterial instanceof TElDSAKeyMaterial) {
                                ((TElDSAKeyMaterial)FKeyMaterial).setPassphrase(passwordUtf8);
                            }
                        }
                        FKeyMaterial.loadSecret(outputBuffer, 0, sz);
                    } catch (Exception e) {
                        // Exceptions that the default handler passes through become 7426. Others
                        // are rethrown.
                        if (SBUtils.defaultExceptionHandler(e))
						    throw e;
                        result = 7426;
                    }
                    {
                        byte[][] outputReleaseRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(outputReleaseRef, 0);
                        outputReleaseRef[0] = outputBuffer;
                        SBUtils.releaseArray(outputReleaseRef);
                    }
                }
            }
        }
        return result;
    }
    /*
     * Key and certificate import and export. Most save methods use one size protocol: call with a zero
     * or too-small size to learn the required length, allocate, then call again. saveToBuffer returns
     * the first FAllSize bytes of FPData.
     */
    
    public final int loadKeyFromBufferPVK(byte[] buffer, int offset, int size, String password) {
        int Result = 0;
        TPVKHeader hdr = new TPVKHeader();
        TRC4Context rc4ctx = new TRC4Context();
        byte[] salt = new byte[0];
        byte[] buf = new byte[0];
        byte[] key = new byte[0];
        byte[] key2 = new byte[0];
        byte[] decrypted = new byte[0];
        byte[] saltKey = new byte[0];
        int b64size = 0;
        int keysize = 0;
        int dataOffset = 0;
        int declen = 0;
        boolean b = false;
        try {
            // With offset 0 and a buffer no longer than size, the whole buffer is cloned.
            // Otherwise exactly size bytes from offset are copied, so buffer must hold offset +
            // size bytes.
            if ((offset == 0) && ((buffer != null ? buffer.length : 0) <= size)) {
                buf = SBUtils.cloneArray(buffer);
            }
            else {
                buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
                SBUtils.sbMove(buffer, offset, buf, 0, size);
            }
            
            // Unicode base64 is tested before single-byte base64. The decoder reports the decoded
            // length through b64size, which then trims decrypted.
            b = SBPEM.isBase64UnicodeSequence(buf, 0, (buf != null ? buf.length : 0));
            if (b) {
                decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[size], false, true);
                byte[][] tmpA = new byte[1][];
                tmpA[0] = decrypted;
                b64size = size;
                int[] tmpB = new int[1];
                tmpB[0] = b64size;
                SBEncoding.base64UnicodeDecode(buf, tmpA, tmpB);
                decrypted = tmpA[0];
                b64size = tmpB[0];
            }
            else {
                b = SBPEM.isBase64Sequence(buf, 0, (buf != null ? buf.length : 0));
                if (b) {
                    decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[size], false, true);
                    byte[][] tmpA1 = new byte[1][];
                    tmpA1[0] = decrypted;
                    b64size = size;
                    int[] tmpB1 = new int[1];
                    tmpB1[0] = b64size;
                    SBEncoding.base64Decode(buf, tmpA1, tmpB1);
                    decrypted = tmpA1[0];
                    b64size = tmpB1[0];
                }
                else {
                    decrypted = buf;
                    b64size = size;
                }
            }
            
            decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[b64size], false, true);
            // Only data still held in buf itself, not base64-decoded into a new array, is parsed
            // as binary PVK here. Decoded bytes take the two-argument overload at the end of this
            // method.
            if (buf == decrypted) {
                // The fixed header is 24 bytes: six 32-bit fields read at offsets 0 through 20.
                // Shorter input returns the format error 20481 before any field is read.
                if (size < 24) {
                    Result = 20481;
                    return Result;
                }
                
                hdr.magic = SBUtils.getInt32(buf, 0);
                hdr.reserved = SBUtils.getInt32(buf, 4);
                hdr.keytype = SBUtils.getInt32(buf, 8);
                hdr.encrypted = SBUtils.getInt32(buf, 12);
                hdr.saltlen = SBUtils.getInt32(buf, 16);
                hdr.keylen = SBUtils.getInt32(buf, 20);
                // unsigned comparisons: keytype must be 1 or 2, encrypted must be 0 or 1
                if ((hdr.magic != (int)0xB0B5F11E) || (hdr.reserved != 0) || !(((hdr.keytype - 1) ^ 0x80000000) < -2147483646) || !((hdr.encrypted ^ 0x80000000) < -2147483646) || !((hdr.saltlen == 0) || (hdr.saltlen == 16)) || (hdr.saltlen + 24 + hdr.keylen != size)) {
                    Result = 20481;
                    return Result;
                }
                
                // The header check guarantees size = 24 + saltlen + keylen. With a 16-byte salt
                // and keylen 596, the input is exactly 636 bytes and key gets 596 bytes.
                key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[hdr.keylen], false, true);
                // unsigned comparison: keylen >= 8
                if ((hdr.keylen ^ 0x80000000) >= (int)(0x80000000 + 8)) {
                    
                    // The first 8 bytes of the key blob are copied as stored in both branches;
                    // only what follows them may be encrypted. declen is keylen - 8, so 588 for
                    // keylen 596.
                    SBUtils.sbMove(buf, 24 + hdr.saltlen, key, 0, 8);
                    dataOffset = (24 + hdr.saltlen + 8);
                    declen = (size - (24 + hdr.saltlen) - 8);
                    // Decryption runs only for encrypted == 1 with a 16-byte salt. Every other
                    // accepted header, including encrypted == 1 with no salt, is copied as plain
                    // bytes.
                    if ((hdr.encrypted == 1) && (hdr.saltlen == 16)) {
                        salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[16], false, true);
                        SBUtils.sbMove(buf, 24, salt, 0, (salt != null ? salt.length : 0));
                        // The first 4 data bytes go to the key check and are skipped below. Fewer
                        // than 4 is a format error (20481), not a password failure.
                        if (declen < 4) {
                            Result = 20481;
                            return Result;
                        }
                        
                        // Two derivations are tried with the same password and salt, the false
                        // variant first. Only when neither passes pvk_CheckKey is 20482 returned,
                        // which keeps a wrong password apart from a malformed file.
                        saltKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, false);
                        byte[][] tmpA2 = new byte[1][];
                        tmpA2[0] = key;
                        // rc4ctx is shared by both attempts, and the decryption below uses
                        // whatever state the passing check left in it. Nothing may touch rc4ctx
                        // between the check and SBRC4.decrypt.
                        b = SBX509.pvk_CheckKey(saltKey, buf, dataOffset, tmpA2, 8, rc4ctx);
                        key = tmpA2[0];
                        if (!b) {
                            saltKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, true);
                            byte[][] tmpA3 = new byte[1][];
                            tmpA3[0] = key;
                            b = SBX509.pvk_CheckKey(saltKey, buf, dataOffset, tmpA3, 8, rc4ctx);
                            key = tmpA3[0];
                            if (!b) {
                                Result = 20482;
                                return Result;
                            }
                            
                        }
                        
                        // The plaintext lands at key offset 12, after the 8 copied bytes and the 4
                        // bytes at offset 8 that are handed to pvk_CheckKey. For keylen 596,
                        // declen 588 drops to 584, and 12 + 584 fills key exactly.
                        declen -= 4;
                        decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[declen], false, true);
                        SBUtils.sbMove(buf, dataOffset + 4, decrypted, 0, (decrypted != null ? decrypted.length : 0));
                        byte[][] tmpA4 = new byte[1][];
                        tmpA4[0] = decrypted;
                        SBRC4.decrypt(rc4ctx, decrypted, tmpA4, declen);
                        decrypted = tmpA4[0];
                        SBUtils.sbMove(decrypted, 0, key, 12, declen);
                    }
                    else {
                        SBUtils.sbMove(buf, dataOffset, key, 8, (key != null ? key.length : 0) - 8);
                    }
                    
                    byte[][] tmpA5 = new byte[1][];
                    tmpA5[0] = key2;
                    keysize = 0;
                    int[] tmpB2 = new int[1];
                    tmpB2[0] = keysize;
                    // The first parse starts from size 0 and only reports the needed size in
                    // keysize. The second parse fills key2, and its result becomes the method's
                    // result. key2 is then trimmed to the reported size.
                    SBMSKeyBlob.parseMSKeyBlob(key, tmpA5, tmpB2, new int[1]);
                    key2 = tmpA5[0];
                    keysize = tmpB2[0];
                    key2 = (byte[])system.fpc_setlength_dynarr_generic(key2, new byte[keysize], false, true);
                    byte[][] tmpA6 = new byte[1][];
                    tmpA6[0] = key2;
                    int[] tmpB3 = new int[1];
                    tmpB3[0] = keysize;
                    Result = SBMSKeyBlob.parseMSKeyBlob(key, tmpA6, tmpB3, new int[1]);
                    key2 = tmpA6[0];
                    keysize = tmpB3[0];
                    if (Result == 0) {
                        key2 = (byte[])system.fpc_setlength_dynarr_generic(key2, new byte[keysize], false, true);
                        loadKeyFromBuffer(key2);
                        // A PVK must carry a private key. If the loaded material has no secret
                        // part, the result is the format error 20481 even though parsing
                        // succeeded.
                        if ((FKeyMaterial != null) && !FKeyMaterial.getSecretKey()) {
                            Result = 20481;
                        }
                        
                    }
                    
                }
                else {
                    // A keylen below 8 cannot hold the 8 blob bytes copied above, so it is a
                    // format error.
                    Result = 20481;
                }
                
            }
            else {
                Result = loadKeyFromBufferPVK(decrypted, password);
            }
            
        }
        finally {
            // decrypted, key and key2 are released on every exit, including the early error
            // returns.
            byte[][] tmpA7 = new byte[1][];
            tmpA7[0] = decrypted;
            byte[][] tmpA8 = new byte[1][];
            tmpA8[0] = key;
            byte[][] tmpA9 = new byte[1][];
            tmpA9[0] = key2;
            SBUtils.releaseArrays(tmpA7, tmpA8, tmpA9);
        }
        return Result;
    }
    
    public final int loadKeyFromStreamNET(InputStream stream, String password, int count) {
        int Result = 0;
        Result = -1;
        return Result;
    }
    
    public final int saveKeyToBufferNET(byte[] buffer, TSBInteger size) {
        int Result = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer;
        int[] tmpB = new int[1];
        tmpB[0] = size.value;
        // Adapts TSBInteger to the int holder used by the array overload. The size is copied back
        // whatever the result.
        Result = saveKeyToBufferNET(tmpA, tmpB);
        size.value = tmpB[0];
        return Result;
    }
    
    public final int saveKeyToStreamNET(OutputStream stream, String password) {
        int Result = 0;
        Result = -1;
        return Result;
    }
    
    public final boolean getPublicKeyBlob(byte[][] data, int[] dataSize) {
        boolean Result = false;
        // dataSize is the capacity on entry and the blob length on exit. The blob is copied only
        // when it fits, and an empty blob succeeds with size 0.
        if ((FPublicKeyBlob != null ? FPublicKeyBlob.length : 0) <= dataSize[0]) {
            SBUtils.sbMove(FPublicKeyBlob, 0, data[0], 0, (FPublicKeyBlob != null ? FPublicKeyBlob.length : 0));
            Result = true;
        }
        
        dataSize[0] = (FPublicKeyBlob != null ? FPublicKeyBlob.length : 0);
        return Result;
    }
    
    public final boolean saveKeyToBuffer(byte[][] keyblob) {
        boolean Result = false;
        keyblob[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        // -1 makes the two-argument overload allocate the blob itself, so the caller gets an array
        // of exact size.
        Result = saveKeyToBuffer(tmpA, tmpB);
        keyblob[0] = tmpA[0];
        return Result;
    }
    
    public final int saveKeyToBufferMS(byte[][] keyblob) {
        int Result = 0;
        keyblob[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        Result = saveKeyToBufferMS(tmpA, tmpB);
        keyblob[0] = tmpA[0];
        return Result;
    }
    
    public final boolean saveKeyToBufferPEM(byte[] keyblob, TSBInteger keyBlobSize, int klass, TSBSymmetricCryptoMode cryptmode, String password) {
        boolean Result = false;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = keyblob;
        int[] tmpB = new int[]{keyBlobSize.value};
        Result = saveKeyToBufferPEM(tmpA, tmpB, klass, cryptmode, password);
        keyBlobSize.value = tmpB[0];
        return Result;
    }
    
    public final int saveKeyToBufferPKCS8(byte[][] buffer, int[] bufSize, String password) {
        int Result = 0;
        byte[] priv = SBUtils.emptyArray();
        byte[] privi = new byte[0];
        TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
        try {
            byte[][] tmpA = new byte[1][];
            tmpA[0] = priv;
            int[] tmpB = new int[1];
            tmpB[0] = 0;
            // Size 0 makes saveKeyToBuffer only report the required size. The second call fills
            // priv, which is trimmed and wrapped as PKCS#8 under the certificate's public key
            // algorithm OID.
            saveKeyToBuffer(tmpA, tmpB);
            priv = tmpA[0];
            int privSize = tmpB[0];
            priv = (byte[])system.fpc_setlength_dynarr_generic(priv, new byte[privSize], false, true);
            byte[][] tmpA2 = new byte[1][];
            tmpA2[0] = priv;
            int[] tmpB2 = new int[1];
            tmpB2[0] = privSize;
            saveKeyToBuffer(tmpA2, tmpB2);
            priv = tmpA2[0];
            privSize = tmpB2[0];
            priv = (byte[])system.fpc_setlength_dynarr_generic(priv, new byte[privSize], false, true);
            privi = priv;
            pk8.setKeyAlgorithm(getPublicKeyAlgorithmIdentifier().getAlgorithmOID());
            pk8.setKeyMaterial(privi);
            int[] tmpB3 = new int[1];
            tmpB3[0] = bufSize[0];
            // buffer[0] is written from offset 0 with bufSize as its capacity. The size pk8
            // reports is copied back whatever the result.
            Result = pk8.saveToBuffer(buffer[0], 0, tmpB3, password, false);
            bufSize[0] = tmpB3[0];
            byte[][] tmpA4 = new byte[1][];
            tmpA4[0] = priv;
            SBUtils.releaseArray(tmpA4);
        }
        finally {
            Object[] pk8Ref = new Object[]{pk8};
            SBUtils.freeAndNil(pk8Ref);
        }
        return Result;
    }
    
    public final int saveKeyToBufferPVK(byte[][] buffer, String password, boolean includePrivateKey) {
        int Result = 0;
        buffer[0] = null;
        int size = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = size;
        // The first call's result is discarded because it only yields the size. The second call,
        // given a buffer of that size, gives the result, and the buffer is then trimmed to the
        // size it reports.
        Result = saveKeyToBufferPVK(tmpA, tmpB, password, includePrivateKey);
        buffer[0] = tmpA[0];
        size = tmpB[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = buffer[0];
        int[] tmpB2 = new int[1];
        tmpB2[0] = size;
        Result = saveKeyToBufferPVK(tmpA2, tmpB2, password, includePrivateKey);
        buffer[0] = tmpA2[0];
        size = tmpB2[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        return Result;
    }
    
    public final boolean saveToBuffer(byte[][] buffer) {
        boolean Result = false;
        buffer[0] = null;
        // FPData must hold at least FAllSize bytes. The result is a new array of exactly FAllSize
        // bytes.
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[FAllSize], false, true);
        SBUtils.sbMove(FPData, 0, buffer[0], 0, (int)(FAllSize));
        Result = true;
        return Result;
    }
    
    public final boolean saveToBufferPEM(byte[][] buffer, String password) {
        boolean result = false;
        buffer[0] = null;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = -1;
        result = saveToBufferPEM(tmpA, tmpB, password);
        buffer[0] = tmpA[0];
        return result;
    }
    
    public final int saveToBufferPFX(byte[] buffer, int bufferSize, TSBInteger bufferLen, String password) throws EElMathException, UnsupportedEncodingException {
        int result = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer;
        int[] tmpB = new int[]{bufferLen.value};
        result = saveToBufferPFX(tmpA, bufferSize, tmpB, password);
        bufferLen.value = tmpB[0];
        return result;
    }
    
    public final int saveToBufferSPC(byte[][] buffer) {
        int result = 0;
        buffer[0] = null;
        int size = 0;
        byte[][] tmpA = new byte[1][];
        tmpA[0] = buffer[0];
        int[] tmpB = new int[1];
        tmpB[0] = size;
        // Same two-pass pattern as saveKeyToBufferPVK: query the size, allocate, fill, trim.
        result = saveToBufferSPC(tmpA, tmpB);
        buffer[0] = tmpA[0];
        size = tmpB[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = buffer[0];
        int[] tmpB2 = new int[1];
        tmpB2[0] = size;
        result = saveToBufferSPC(tmpA2, tmpB2);
        buffer[0] = tmpA2[0];
        size = tmpB2[0];
        buffer[0] = (byte[])system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
        return result;
    }
    
    public final int loadKeyFromBufferPKCS8(byte[] fileBuffer, String password) {
        return loadKeyFromBufferPKCS8(fileBuffer, 0, (fileBuffer != null ? fileBuffer.length : 0), password);
    }
    
    public final int loadKeyFromStreamPKCS8(InputStream stream, String password, int count) {
        int result = 0;
        TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
        try {
            result = pk8.loadFromStream(stream, password, count);
            if (result != 0) {
                return result;
            }

            // A failed PKCS#8 load returns its code at once, and finally still frees pk8. The
            // outcome of loadKeyFromBuffer is not checked, so 0 means only that the PKCS#8
            // container loaded.
            loadKeyFromBuffer(pk8.getKeyMaterial(), 0, (pk8.getKeyMaterial() != null ? pk8.getKeyMaterial().length : 0));
        }
        finally {
            Object[] pk8Ref = new Object[]{pk8};
            SBUtils.freeAndNil(pk8Ref);
        }
        return result;
    }
    
    public final int saveKeyToBufferNET(byte[][] buffer) {
        int Result = 0;
        Result = -1;
        buffer[0] = null;
        return Result;
    }
    
    public final void saveToStream(TElStream stream) {
        byte[] data = new byte[0];
        byte[][] tmpA = new byte[1][];
        tmpA[0] = data;
        int[] tmpB = new int[1];
        tmpB[0] = 0;
        // Size 0 only measures. The second call fills, and exactly dataSize bytes go to the
        // stream.
        saveToBuffer(tmpA, tmpB);
        data = tmpA[0];
        int dataSize = tmpB[0];
        data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[dataSize], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = data;
        int[] tmpB2 = new int[1];
        tmpB2[0] = dataSize;
        saveToBuffer(tmpA2, tmpB2);
        data = tmpA2[0];
        dataSize = tmpB2[0];
        stream.write(data, 0, dataSize);
    }
    
    public final boolean getRSAParams(byte[][] modulus, int[] modulusLength, byte[][] exponent, int[] exponentLength) {
        boolean result = false;
        // With missing or non-RSA key material, the result is false and all four arguments stay
        // unchanged.
        if ((FKeyMaterial == null) || !(FKeyMaterial instanceof TElRSAKeyMaterial)) {
            return result;
        }

        byte modu[] = ((TElRSAKeyMaterial)(FKeyMaterial)).getPublicModulus();
        byte expo[] = ((TElRSAKeyMaterial)(FKeyMaterial)).getPublicExponent();
        // Both values are copied only when both fit. Either way both lengths are set to the actual
        // sizes, so a false return with larger lengths tells the caller how much to allocate.
        if (((modu != null ? modu.length : 0) <= modulusLength[0]) && ((expo != null ? expo.length : 0) <= exponentLength[0])) {
            SBUtils.sbMove(modu, 0, modulus[0], 0, (modu != null ? modu.length : 0));
            SBUtils.sbMove(expo, 0, exponent[0], 0, (expo != null ? expo.length : 0));
            modulusLength[0] = (modu != null ? modu.length : 0);
            exponentLength[0] = (expo != null ? expo.length : 0);
            result = true;
        }
        else {
            modulusLength[0] = (modu != null ? modu.length : 0);
            exponentLength[0] = (expo != null ? expo.length : 0);
            result = false;
        }
        
        return result;
    }
    
    public final int loadKeyFromStreamMS(InputStream stream, int count) {
        int Result = 0;
        byte[] data = new byte[0];
        data = SBUtils.streamToBuffer(stream, count);
        Result = loadKeyFromBufferMS(data);
        return Result;
    }
    
    public final boolean saveKeyToBuffer(byte[][] keyBlob, int[] keyBlobSize) {
        boolean result;
        TSBInteger lReqSize = new TSBInteger();
        byte[] nullBuf = new byte[0];
        boolean b = false;
        result = false;
        try {
            // Without key material the result is false and keyBlobSize stays as passed.
            if (FKeyMaterial != null) {
                b = true;
                // A keyBlobSize of -1 selects allocate-to-fit: the secret is measured, keyBlob is
                // sized to it, written, and trimmed to the final reported size. Any other value is
                // the caller's capacity.
                if (keyBlobSize[0] == -1) {
                    TSBInteger.assign(0).fpcDeepCopy(lReqSize);
                    FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    keyBlob[0] = (byte[])system.fpc_setlength_dynarr_generic(keyBlob[0], new byte[TSBInteger.assign(lReqSize)], false, true);
                    FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    keyBlob[0] = (byte[])system.fpc_setlength_dynarr_generic(keyBlob[0], new byte[TSBInteger.assign(lReqSize)], false, true);
                    keyBlobSize[0] = TSBInteger.assign(lReqSize);
                }
                else {
                    // Capacity mode forces the raw store format before measuring into an empty
                    // array. The secret is written only if it fits, and the required size is
                    // always reported back so a caller can retry with a larger buffer.
                    TSBInteger.assign(0).fpcDeepCopy(lReqSize);
                    FKeyMaterial.setStoreFormat(TSBKeyStoreFormat.ksfRaw);
                    FKeyMaterial.saveSecret(nullBuf, 0, lReqSize);
                    if (TSBInteger.lower_or_equal(lReqSize, keyBlobSize[0])) {
                        FKeyMaterial.saveSecret(keyBlob[0], 0, lReqSize);
                    }
                    else {
                        b = false;
                    }
                    
                    keyBlobSize[0] = TSBInteger.assign(lReqSize);
                }
                result = b;
                return result;
            }
        }
        catch(Exception e) {
            // Exceptions are rethrown only when defaultExceptionHandler says so; otherwise false
            // is returned.
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
        }
        return result;
    }
    
    public final int saveKeyToBufferMS(byte[][] keyBlob, int[] keyBlobSize) {
        int Result = 0;
        byte[] priv = new byte[0];
        try {
            byte[][] tmpA = new byte[1][];
            // The private key is taken in allocate-to-fit form first. A failure there gives 8453
            // before any blob is written.
            boolean saved = saveKeyToBuffer(tmpA);
            priv = tmpA[0];
            if (!saved) {
                Result = 8453;
                return Result;
            }

            // The caller's capacity is kept so a failed write can be classified: a reported size
            // above it gives 8452, otherwise 8450.
            int tmpSize = (int)(keyBlobSize[0]);
            // Algorithm 0 is written as blob type 1 and algorithm 4 as type 2. Any other algorithm
            // gives 8454.
            if (getPublicKeyAlgorithm() == 0) {
                byte[][] tmpA2 = new byte[1][];
                tmpA2[0] = keyBlob[0];
                int[] tmpB2 = new int[1];
                tmpB2[0] = keyBlobSize[0];
                if (!SBMSKeyBlob.writeMSKeyBlob(priv, tmpA2, tmpB2, (byte) 1)) {
                    keyBlob[0] = tmpA2[0];
                    keyBlobSize[0] = tmpB2[0];
                    if (keyBlobSize[0] <= tmpSize) {
                        Result = 8450;
                    }
                    else {
                        Result = 8452;
                    }
                    
                }
                else {
                    keyBlob[0] = tmpA2[0];
                    keyBlobSize[0] = tmpB2[0];
                    Result = 0;
                }
                
            }
            else if (getPublicKeyAlgorithm() == 4) {
                byte[][] tmpA3 = new byte[1][];
                tmpA3[0] = keyBlob[0];
                int[] tmpB3 = new int[1];
                tmpB3[0] = keyBlobSize[0];
                if (!SBMSKeyBlob.writeMSKeyBlob(priv, tmpA3, tmpB3, (byte) 2)) {
                    keyBlob[0] = tmpA3[0];
                    keyBlobSize[0] = tmpB3[0];
                    if (keyBlobSize[0] <= tmpSize) {
                        Result = 8450;
                    }
                    else {
                        Result = 8452;
                    }
                    
                }
                else {
                    keyBlob[0] = tmpA3[0];
                    keyBlobSize[0] = tmpB3[0];
                    Result = 0;
                }
                
            }
            else {
                Result = 8454;
            }
            
        }
        finally {
            // priv is released on every path, including the early 8453 return.
            byte[][] tmpA4 = new byte[1][];
            tmpA4[0] = priv;
            SBUtils.releaseArray(tmpA4);
            priv = tmpA4[0];
        }
        return Result;
    }
    
    public final int saveKeyToStreamMS(OutputStream stream) throws IOException {
        int Result = 0;
        byte[] data = new byte[0];
        byte[][] tmpA = new byte[1][];
        tmpA[0] = data;
        int[] tmpB = new int[1];
        tmpB[0] = 0;
        // The first call only measures and its result is ignored. The stream is written only when
        // the second call succeeds, so a failure writes nothing.
        saveKeyToBufferMS(tmpA, tmpB);
        data = tmpA[0];
        int dataSize = tmpB[0];
        data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[dataSize], false, true);
        byte[][] tmpA2 = new byte[1][];
        tmpA2[0] = data;
        int[] tmpB2 = new int[1];
        tmpB2[0] = dataSize;
        Result = saveKeyToBufferMS(tmpA2, tmpB2);
        data = tmpA2[0];
        dataSize = tmpB2[0];
        if (Result == 0) {
            stream.write(SBUtils.byteArrayToJByteArray(data), 0, dataSize);
        }
        
        return Result;
    }
    /*
     * Certificate object holding the encoded certificate in FPData and its public key material. Most
     * buffer methods share one rule: size[0] is the capacity on entry and the written or required
     * length on return. A call with capacity 0 therefore only reports the needed size.
     */

    /**
     * Two passes: the first call, with capacity 0, only learns the needed size. The second call
     * fills a buffer of exactly that size. On a nonzero result nothing is written to the stream.
     */
    public final int saveKeyToStreamPVK(OutputStream stream, String password, boolean NoEncrypt) throws IOException {
        byte[] buffer = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPVK(temp, tempsize, password, NoEncrypt);
        buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        int result = saveKeyToBufferPVK(temp1, tempptr1, password, NoEncrypt);
                buffer = temp1[0];
        if (result != 0)
            return result;
        // Only the length reported by the second pass is written, not the whole array.
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * Produces PEM text labelled CERTIFICATE from the encoded bytes. It is encrypted only when the
     * password is not empty.
     */
    public final boolean saveToBufferPEM(byte[][] buffer, int[] size, String password) {
        boolean result;
        byte[] tmpbuf;
        int tmpbufsize;
        int ptr1;
        
        // Sized to FAllSize so the inner save always fits in one pass.
        tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[FAllSize], false, true);
        tmpbufsize = FAllSize;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmpbuf;int[] tempsize = new int[] {tmpbufsize};
        saveToBuffer(temp, tempsize);
                tmpbuf = temp[0]; tmpbufsize = tempsize[0];
        // The result variable briefly holds the "encrypt" flag passed to the encoder.
        result = !SBStrUtils.stringIsEmpty(password);
        ptr1 = size[0];
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer[0];int[] tempptr1 = new int[] {ptr1};
        result = SBPEM.encode(tmpbuf, temp1, tempptr1, "CERTIFICATE", result, password);
                buffer[0] = temp1[0]; size[0] = tempptr1[0];
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = tmpbuf;
        // The temporary copy of the encoded certificate is released before returning.
        SBUtils.releaseArray(temp2);
        return result;
    }

    public final void saveToStreamPEM(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        // Capacity is four times the encoded size, so a 1000-byte certificate gets a 4000-byte
        // buffer. This leaves room for PEM growth and header lines.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[FAllSize << 2], false, true);
        int PtrSize = buffer != null ? buffer.length : 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {PtrSize};
        saveToBufferPEM(temp, tempsize, password);
                buffer = temp[0];
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempsize[0]);
    }

    public final int saveToStreamPFX(OutputStream stream, String password, int PrivateKeyEncAlg, int CertEncAlg) throws EElMathException, IOException {
        byte[] buffer = new byte[0];
        int result;
        
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveToBufferPFX(temp, tempsize, password, PrivateKeyEncAlg, CertEncAlg);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveToBufferPFX(temp1, tempptr1, password, PrivateKeyEncAlg, CertEncAlg);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    public final int saveToStreamSPC(OutputStream stream) throws IOException {
        byte[] buffer = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        int result = saveToBufferSPC(temp, tempsize);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveToBufferSPC(temp1, tempptr1);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * All-or-nothing: the three values are copied only if every one fits its capacity. Otherwise
     * all three lengths are set to the required sizes and false is returned. A null component
     * counts as length 0.
     */
    public final boolean getDHParams(byte[][] P, int[] PLength, byte[][] G, int[] GLength, byte[][] Y, int[] YLength) {
        boolean result;
        byte[] ptrP;
        byte[] ptrG;
        byte[] ptrY;
        
        result = false;
        // Any key that is not DH returns false with the lengths unchanged.
        if (!(FKeyMaterial != null) || !(FKeyMaterial instanceof TElDHKeyMaterial))
            return result;
                ptrP = ((TElDHKeyMaterial)(FKeyMaterial)).getP();
        ptrG = ((TElDHKeyMaterial)(FKeyMaterial)).getG();
        ptrY = ((TElDHKeyMaterial)(FKeyMaterial)).getY();
        if (((ptrP != null ? ptrP.length : 0) <= PLength[0]) && ((ptrG != null ? ptrG.length : 0) <= GLength[0]) && ((ptrY != null ? ptrY.length : 0) <= YLength[0])) {
            PLength[0] = ptrP != null ? ptrP.length : 0;
            GLength[0] = ptrG != null ? ptrG.length : 0;
            YLength[0] = ptrY != null ? ptrY.length : 0;
            SBUtils.sbMove(ptrP, 0, P[0], 0, PLength[0]);
            SBUtils.sbMove(ptrG, 0, G[0], 0, GLength[0]);
            SBUtils.sbMove(ptrY, 0, Y[0], 0, YLength[0]);
            result = true;
            return result;
        }
        PLength[0] = ptrP != null ? ptrP.length : 0;
        GLength[0] = ptrG != null ? ptrG.length : 0;
        YLength[0] = ptrY != null ? ptrY.length : 0;
        return result;
    }

    /**
     * Uses the sized overload twice, first to get the length and then to fill. It returns a copy
     * trimmed to that length. The result stays null if the copy step is never reached.
     */
    public final void getPublicKeyBlob(byte[][] buffer) {
        byte[] tmp;
        int len;
        
        buffer[0] = null;
        tmp = new byte[0];
        len = 0;
                byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmp;int[] tempsize = new int[] {len};
        getPublicKeyBlob(temp, tempsize);
                tmp = temp[0]; len = tempsize[0];
        // The second pass needs an array of exactly the reported length.
        tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[len], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = tmp;int[] tempptr1 = new int[] {len};
        getPublicKeyBlob(temp1, tempptr1);
                tmp = temp1[0]; len = tempptr1[0];
        buffer[0] = SBUtils.cloneArray(tmp,0,len);
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = tmp;
        SBUtils.releaseArray(temp2);
    }

    public final void loadFromStream(InputStream stream, int Size) {
        byte[] tempbuf;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        loadFromBuffer(tempbuf);
    }

    public final int loadFromStreamSPC(InputStream stream, int Size) {
        byte[] tempbuf;
        int result;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        result = loadFromBufferSPC(tempbuf);
        return result;
    }

    public final void loadKeyFromStreamPKCS15(InputStream stream, String password, int Size) {
        byte[] tempbuf;
        
        tempbuf = SBUtils.streamToBuffer(stream,Size);
        loadKeyFromBufferPKCS15(tempbuf, password);
    }

    /**
     * If the first pass reports size 0, the first result is returned and buffer stays null.
     */
    public final boolean saveKeyToBufferPEM(byte[][] buffer, String password) {
        boolean result;
        byte[] tmpbuf;
        int Ptrsize;
        
        buffer[0] = null;
        tmpbuf = new byte[0];
        Ptrsize = 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = tmpbuf;int[] tempsize = new int[] {Ptrsize};
        result = saveKeyToBufferPEM(temp, tempsize, password);
        tmpbuf = temp[0]; Ptrsize = tempsize[0];
        if (Ptrsize > 0)
        {
            tmpbuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[Ptrsize], false, true);
            byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = tmpbuf;int[] tempptr1 = new int[] {Ptrsize};
            result = saveKeyToBufferPEM(temp1, tempptr1, password);
            tmpbuf = temp1[0]; Ptrsize = tempptr1[0];
            // On success the output is trimmed to the length actually written.
            if (result)
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(tmpbuf, new byte[Ptrsize], false, true);
        }
        return result;
    }

    public final void saveKeyToStream(TElStream stream) {
        byte[] buffer = new byte[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[0], false, true);
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBuffer(temp, tempsize);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        saveKeyToBuffer(temp1, tempptr1);
                buffer = temp1[0];
        stream.write(buffer, 0, tempptr1[0]);
    }

    public final void saveKeyToStreamPEM(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[0], false, true);
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPEM(temp, tempsize, password);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        saveKeyToBufferPEM(temp1, tempptr1, password);
                buffer = temp1[0];
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
    }

    public final int saveKeyToStreamPKCS8(OutputStream stream, String password) throws IOException {
        byte[] buffer = new byte[0];
        int result;
        
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer;int[] tempsize = new int[] {0};
        saveKeyToBufferPKCS8(temp, tempsize, password);
                buffer = temp[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempsize[0]], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer;int[] tempptr1 = new int[] {tempsize[0]};
        result = saveKeyToBufferPKCS8(temp1, tempptr1, password);
                buffer = temp1[0];
        if (result != 0)
            return result;
        stream.write(SBUtils.byteArrayToJByteArray(buffer),0, tempptr1[0]);
        return result;
    }

    /**
     * Writes the raw private component for the key's algorithm. The casts rely on FKeyMaterial
     * matching getPublicKeyAlgorithm(); a mismatch throws ClassCastException.
     */
    public final boolean saveKeyValueToBuffer(byte[][] buffer, int[] size) {
        boolean result;
        byte[] tmpbuf;
        
        result = false;
        if (!(FKeyMaterial != null))
            return result;
        switch (getPublicKeyAlgorithm()) {
            case 0: // RSA
                tmpbuf = ((TElRSAKeyMaterial)(FKeyMaterial)).getPrivateExponent();
                break;
            case 4: // DSA
                tmpbuf = ((TElDSAKeyMaterial)(FKeyMaterial)).getX();
                break;
            case 6: // DH
                tmpbuf = ((TElDHKeyMaterial)(FKeyMaterial)).getX();
                break;
            case 21: // EC
                tmpbuf = ((TElECKeyMaterial)(FKeyMaterial)).getD();
                break;
            case 23: // GOST94
                // GOST components are written with their byte order reversed.
                tmpbuf = SBUtils.changeByteOrder(((TElGOST94KeyMaterial)(FKeyMaterial)).getX());
                break;
            case 24: // GOST2001
                tmpbuf = SBUtils.changeByteOrder(((TElGOST2001KeyMaterial)(FKeyMaterial)).getD());
                break;
            default:
                // Unknown algorithms give an empty value. It always fits, so the call returns true
                // with size 0.
                tmpbuf = SBUtils.emptyArray();
                break;
        }
        // As with the other getters, a too-small capacity returns false with size[0] set to the
        // needed length.
        if ((tmpbuf != null ? tmpbuf.length : 0) <= size[0]) {
            size[0] = (tmpbuf != null ? tmpbuf.length : 0);
            SBUtils.sbMove(tmpbuf, 0, buffer[0], 0, tmpbuf != null ? tmpbuf.length : 0);
            result = true;
            return result;
        }
        size[0] = (tmpbuf != null ? tmpbuf.length : 0);
        return result;
    }

    /**
     * Copies FAllSize bytes of FPData. With capacity 0 it only reports FAllSize and returns false.
     */
    public final boolean saveToBuffer(byte[][] buffer, int[] size) {
        boolean result;
        
        result = false;
        if (FAllSize <= size[0]) {
            size[0] = FAllSize;
            SBUtils.sbMove(FPData, 0, buffer[0], 0, FAllSize);
            result = true;
            return result;
        }
        size[0] = FAllSize;
        return result;
    }

    public final int saveToBufferPFX(byte[][] buffer, String password, int PrivateKeyEncAlg, int CertEncAlg) throws EElMathException, UnsupportedEncodingException {
        int size;
        int result;
        
        buffer[0] = null;
        buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(null, new byte[4096], false, true);
        size = 0;
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = buffer[0];int[] tempsize = new int[] {size};
        result = saveToBufferPFX(temp, tempsize, password, PrivateKeyEncAlg, CertEncAlg);
                buffer[0] = temp[0]; size = tempsize[0];
        // Only the two listed results change the array. Any other result is returned with the
        // array as allocated.
        switch (result) {
            case 7956:
                // retry with the size reported by the first call
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
                byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = buffer[0];int[] tempptr1 = new int[] {size};
                result = saveToBufferPFX(temp1, tempptr1, password, PrivateKeyEncAlg, CertEncAlg);
                buffer[0] = temp1[0]; size = tempptr1[0];
                break;
            case 0:
                // On success the array is trimmed to the reported size.
                buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[size], false, true);
                break;
        }
        return result;
    }

    /**
     * Same all-or-nothing rule as getDHParams, with Q added, applied to DSA keys.
     */
    public final boolean getDSSParams(byte[][] P, int[] PLength, byte[][] Q, int[] QLength, byte[][] G, int[] GLength, byte[][] Y, int[] YLength) {
        boolean result;
        byte[] ptrP;
        byte[] ptrQ;
        byte[] ptrG;
        byte[] ptrY;
        
        result = false;
        if (!(FKeyMaterial != null) || !(FKeyMaterial instanceof TElDSAKeyMaterial))
            return result;
                ptrP = ((TElDSAKeyMaterial)(FKeyMaterial)).getP();
        ptrQ = ((TElDSAKeyMaterial)(FKeyMaterial)).getQ();
        ptrG = ((TElDSAKeyMaterial)(FKeyMaterial)).getG();
        ptrY = ((TElDSAKeyMaterial)(FKeyMaterial)).getY();
        if (((ptrP != null ? ptrP.length : 0) <= PLength[0]) && ((ptrQ != null ? ptrQ.length : 0) <= QLength[0]) &&
        ((ptrG != null ? ptrG.length : 0) <= GLength[0]) && ((ptrY != null ? ptrY.length : 0) <= YLength[0])) {
            PLength[0] = ptrP != null ? ptrP.length : 0;
            QLength[0] = ptrQ != null ? ptrQ.length : 0;
            GLength[0] = ptrG != null ? ptrG.length : 0;
            YLength[0] = ptrY != null ? ptrY.length : 0;
            SBUtils.sbMove(ptrP, 0, P[0], 0, PLength[0]);
            SBUtils.sbMove(ptrQ, 0, Q[0], 0, QLength[0]);
            SBUtils.sbMove(ptrG, 0, G[0], 0, GLength[0]);
            SBUtils.sbMove(ptrY, 0, Y[0], 0, YLength[0]);
            result = true;
            return result;
        }
        PLength[0] = ptrP != null ? ptrP.length : 0;
        QLength[0] = ptrQ != null ? ptrQ.length : 0;
        GLength[0] = ptrG != null ? ptrG.length : 0;
        YLength[0] = ptrY != null ? ptrY.length : 0;
        return result;
    }

    /**
     * Builds a PVK image: a 24-byte header, an optional 16-byte salt, then the MS key blob.
     * Without a password, a 596-byte blob gives 24 + 596 = 620 bytes. With a password it gives 24
     * + 16 + 596 = 636 bytes.
     */
    public final int saveKeyToBufferPVK(byte[][] buffer, int[] size, String password, boolean NoEncrypt) {
        int result;
        TPVKHeader hdr;
        byte[] salt;
        byte[] ms_blob;
        int ms_blob_size;
        byte[] encrData;
        byte[] origKeyBlob;
        int origKeySize;
        int keyType;
        KeyWriteContext svst;
        boolean keySaved;
        byte[] dercKey;
        int encrDataSize;
        
        result = 0;
        hdr = new TPVKHeader();
        svst = new KeyWriteContext();
        keySaved = false;
        dercKey = null;
        encrDataSize = 0;
        salt = new byte[0];
        ms_blob = new byte[0];
        encrData = new byte[0];
        origKeyBlob = new byte[0];
        byte[][] temp = new byte[1][]; system.fpc_initialize_array_dynarr(temp,0); temp[0] = origKeyBlob;int[] tempsize = new int[] {0};
        saveKeyToBuffer(temp, tempsize);
                origKeyBlob = temp[0];
        origKeySize = tempsize[0];
        // Fails when there is no key data or no private key.
        if (origKeySize == 0 || !getPrivateKeyExists()) {
            result = 20483;
            return result;
        }
        origKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(origKeyBlob, new byte[origKeySize], false, true);
        byte[][] temp1 = new byte[1][]; system.fpc_initialize_array_dynarr(temp1,0); temp1[0] = origKeyBlob;int[] tempptr1 = new int[] {origKeySize};
        keySaved = saveKeyToBuffer(temp1, tempptr1);
                origKeyBlob = temp1[0]; origKeySize = tempptr1[0];
        if (!keySaved)
        {
            result = 20483;
            return result;
        }
        // Trimmed, since the second pass may report fewer bytes than the first.
        origKeyBlob = (byte[]) system.fpc_setlength_dynarr_generic(origKeyBlob, new byte[origKeySize], false, true);
        // MS key blob type: 1 for an RSA key, 2 for a DSA key
        if (getPublicKeyAlgorithm() == 0)
            keyType = 1;
        else
        if (getPublicKeyAlgorithm() == 4)
            keyType = 2;
        else {
            result = 20484;
            return result;
        }
        // Same two-pass sizing for the MS blob: first the size, then the contents.
        byte[][] temp2 = new byte[1][]; system.fpc_initialize_array_dynarr(temp2,0); temp2[0] = ms_blob;int[] temp2ptr = new int[] {0};
        SBMSKeyBlob.writeMSKeyBlob(origKeyBlob, temp2, temp2ptr, (byte)keyType);
                ms_blob = temp2[0];
        ms_blob_size = temp2ptr[0];
        ms_blob = (byte[]) system.fpc_setlength_dynarr_generic(ms_blob, new byte[ms_blob_size], false, true);
        byte[][] temp3 = new byte[1][]; system.fpc_initialize_array_dynarr(temp3,0); temp3[0] = ms_blob;int[] temp3ptr = new int[] {ms_blob_size};
        keySaved = SBMSKeyBlob.writeMSKeyBlob(origKeyBlob, temp3, temp3ptr, (byte)keyType);
                ms_blob = temp3[0]; ms_blob_size = temp3ptr[0];
        if (!keySaved) {
            result = 20485;
            return result;
        }
        // Encryption starts at offset 8. A shorter blob would make encrDataSize negative.
        if (ms_blob_size < 8) {
            result = 20492;
            return result;
        }
        // A null or empty password gives an unencrypted file with no salt. No capacity error can
        // occur after this check.
        if ((password == null ? 0 : password.length()) <= 0) {
            if ((24 + ms_blob_size) > size[0]) {
                result = 20487;
                size[0] = 24 + ms_blob_size;
                return result;
            }
            hdr.encrypted = 0;
            hdr.saltlen = 0;
        }
        else {
            int calcLen;
            // The size is checked before any salt is generated. A too-small call therefore returns
            // early with the required length and writes nothing.
            calcLen = 24 + 16 + ms_blob_size;
            if (calcLen > size[0]) {
                result = 20487;
                size[0] = calcLen;
                return result;
            }
            salt = generateSalt(svst);
            // NoEncrypt is passed negated to the key derivation. It does not choose plain or
            // encrypted output; only the password decides that.
            dercKey = SBX509.pvk_DeriveKey(SBUtils.bytesOfString(password), salt, !NoEncrypt);
            // everything after the 8-byte blob header is encrypted
            encrDataSize = ms_blob_size - 8;
            encrData = (byte[]) system.fpc_setlength_dynarr_generic(encrData, new byte[encrDataSize], false, true);
            // For a 596-byte blob, 588 bytes from offset 8 are encrypted. The 8-byte header stays
            // readable.
            SBUtils.sbMove(ms_blob, 8, encrData, 0, encrData != null ? encrData.length : 0);
            byte[][] temp5 = new byte[1][]; system.fpc_initialize_array_dynarr(temp5,0); temp5[0] = encrData;
            encryptBlob(svst, dercKey, temp5);
                            encrData = temp5[0];
            // Encrypted bytes go back in place, so the blob length is unchanged.
            SBUtils.sbMove(encrData, 0, ms_blob, 8, encrDataSize);
            hdr.encrypted = 1;
            hdr.saltlen = 16;
        }
        // PVK file magic
        hdr.magic = -1330253538;
        hdr.reserved = 0;
        // keyType is only 1 or 2 here, so this copies it.
        hdr.keytype = (keyType != 1) ? 2 : 1;
        hdr.keylen = ms_blob_size;
        // The salt goes right after the header, and the blob after the salt. With saltlen 0 the
        // blob starts at offset 24.
        SBUtils.sbMove(SBX509.pvkHeaderToByteArray(hdr), 0, buffer[0], 0, 24);
        SBUtils.sbMove(salt, 0, buffer[0], 24, hdr.saltlen);
        SBUtils.sbMove(ms_blob, 0, buffer[0], 24 + hdr.saltlen, ms_blob_size);
        size[0] = 24 + hdr.saltlen + ms_blob_size;
        return result;
    }

    /**
     * Wraps this certificate in a PKCS#7 signed-data message and encodes it into the caller's
     * buffer. The caller's capacity is passed through.
     */
    public final int saveToBufferSPC(byte[][] buffer, int[] size) {
        int result;
        TElPKCS7Message pkcs7;
        boolean success;
        
        result = 0;
        pkcs7 = new TElPKCS7Message();
        try {
            pkcs7.setContentType(TSBPKCS7ContentType.ctSignedData);
            pkcs7.getSignedData().setVersion(1);
            pkcs7.getSignedData().getCertificates().add(this, true);
            byte[][] temp6 = new byte[1][]; system.fpc_initialize_array_dynarr(temp6,0); temp6[0] = buffer[0];int[] temp6ptr = new int[] {size[0]};
            success = pkcs7.saveToBuffer(temp6, temp6ptr);
            buffer[0] = temp6[0]; size[0] = temp6ptr[0];
            if (!success)
                result = 20487;
            return result;
        }
        finally {
            // The message is freed even when encoding throws.
            Object[] os = {pkcs7};
            SBUtils.freeAndNil(os);
        }
    }

    public TElX509Certificate() {
        this(null);
    }

    public final int loadFromStreamPFX(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        return loadFromBufferPFX(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final int loadFromStreamAuto(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        byte[] buf = SBUtils.streamToBuffer(AStream, ALCID);
        // A null buffer is treated as zero length.
        return loadFromBufferAuto(buf, 0, (buf != null) ? buf.length : 0, APassword);
    }

    public final int loadFromStreamPEM(InputStream AStream, String APassword, int ALCID) {
        return loadFromBufferPEM(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final void loadKeyFromStream(InputStream AStream, int ALCID) {
        loadKeyFromBuffer(SBUtils.streamToBuffer(AStream, ALCID));
    }

    public final int loadKeyFromStreamPEM(InputStream AStream, String APassword, int ALCID) {
        return loadKeyFromBufferPEM(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }
    
    public final int loadKeyFromStreamAuto(InputStream AStream, String APassword, int ALCID)
        throws EElMathException, UnsupportedEncodingException {
        byte[] buf = SBUtils.streamToBuffer(AStream, ALCID);
        return loadKeyFromBufferAuto(buf, 0, (buf != null) ? buf.length : 0, APassword);
    }

    public final int loadKeyFromStreamPVK(InputStream AStream, String APassword, int ALCID) {
        return loadKeyFromBufferPVK(SBUtils.streamToBuffer(AStream, ALCID), APassword);
    }

    public final int saveToStreamPFX(TElStream AStream, String APassword)
        throws EElMathException, UnsupportedEncodingException {
        // Fixed default algorithm codes are used for the key and for the certificate.
        return saveToStreamPFX(AStream, APassword, 29187, 29189);
    }

    public final int saveToStreamPFX(OutputStream AStream, String APassword)
        throws EElMathException, IOException {
        return saveToStreamPFX(AStream, APassword, 29187, 29189);
    }

    /**
     * Nothing happens when Dest is null or this certificate holds no encoded data. The provider is
     * set before loading so that the load uses it.
     */
    public final void clone(TElX509Certificate Dest, TElCustomCryptoProvider ACryptoProvider) {
        if (Dest != null && FAllSize != 0) {
            Dest.setCryptoProvider(ACryptoProvider);
            Dest.loadFromBuffer(FPData);
            Dest.setStorageName(getStorageName());
        }
    }

    public final void saveKeyToStreamPEM(TElStream AStream, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        // The buffer starts empty so that the first call only reports the size.
        byte[][] buf = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true)};
        int[] size = {0};
        // the first call only reports the required size
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        AStream.write(buf[0], 0, size[0]);
        SBUtils.releaseArray(buf);
    }

    public final void saveKeyToStreamPEM(OutputStream AStream, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword)
            throws IOException {
        byte[][] buf = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[0], false, true)};
        int[] size = {0};
        // the first call only reports the required size
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        // The output is converted before being written to the Java stream.
        byte[] jBuf = SBUtils.byteArrayToJByteArray(buf[0]);
        AStream.write(jBuf, 0, size[0]);
    }

    /**
     * ABuffer[0] is left unchanged when no key data is reported or the second pass fails. On
     * success it is replaced with an array of exactly the encoded length.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        byte[][] buf = new byte[][]{new byte[0]};
        int[] size = {0};
        boolean res = saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
        if (size[0] > 0) {
            buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
            res = saveKeyToBufferPEM(buf, size, AEncryptionAlgorithm, AEncryptionMode, APassword);
            if (res)
                ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        }
        return res;
    }

    /**
     * ALen[0] carries the capacity of ABuffer[0] in and the total length out. Any EC parameters
     * block is written first and the PEM key follows it, so only the remaining room is offered to
     * the encoder.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int[] ALen, int AEncryptionAlgorithm, TSBSymmetricCryptoMode AEncryptionMode, String APassword) {
        boolean result = false;
        byte[] pemBuf = new byte[0];
        byte[][] buf = new byte[][]{new byte[0]};
        int[] size = {0};
        // The key is serialized twice: the first pass gets the size, the second fills a buffer of
        // exactly that size.
        saveKeyToBuffer(buf, size);
        buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[size[0]], false, true);
        saveKeyToBuffer(buf, size);

        // With no key data, ALen[0] becomes 0 and the result stays false.
        if (size[0] != 0) {
            byte[] ecParams = SBUtils.emptyArray();
            // The EC parameters block is added only when FSaveECParameters is set and the key
            // material is EC with a non-empty curve OID.
            if (FSaveECParameters && getKeyMaterial() instanceof TElECKeyMaterial) {
                byte[] curveOID = ((TElECKeyMaterial) getKeyMaterial()).getCurveOID();
                if (((curveOID != null) ? curveOID.length : 0) > 0) {
                    // 6 is the ASN.1 OBJECT IDENTIFIER tag
                    ecParams = SBUtils.sbConcatMultipleArrays(new byte[][]{
                        TByteArrayConst.assign(SBX509Ext.PEM_EC_PARAMETERS_BEGIN_LINE),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray),
                        SBStrUtils.strToUTF8(SBEncoding.base64EncodeArray(
                            SBASN1Tree.formatAttributeValue(6, ((TElECKeyMaterial) getKeyMaterial()).getCurveOID()), true)),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray),
                        TByteArrayConst.assign(SBX509Ext.PEM_EC_PARAMETERS_END_LINE),
                        TByteArrayConst.assign(SBConstants.CRLFByteArray)
                    });
                }
            }

            int ecParamsLen = (ecParams != null) ? ecParams.length : 0;
            int[] outsize = {ALen[0] - ecParamsLen};

            String pemHeader;
            // The header follows the certificate's public key algorithm, not the key material's
            // class. Any code not listed gets the generic "PRIVATE KEY" header.
            if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 0 || 
                FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 11 ||
                FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 12) 
            {
                pemHeader = "RSA PRIVATE KEY";
            } 
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 4) 
            {
                pemHeader = "DSA PRIVATE KEY";
            } 
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 21) 
            {
                pemHeader = "EC PRIVATE KEY";
            }
            else if (FtbsCertificate.FSubjectPublicKeyInfo.getPublicKeyAlgorithm() == 6) 
            {
                pemHeader = "DH PRIVATE KEY";
            } 
            else 
            {
                pemHeader = "PRIVATE KEY";
            }

            byte[][] pem = new byte[][]{(byte[]) system.fpc_setlength_dynarr_generic(pemBuf, new byte[outsize[0]], false, true)};
            result = SBPEM.encodeEx(buf[0], pem, outsize, pemHeader, AEncryptionAlgorithm, AEncryptionMode, APassword);
            // ABuffer[0] is written only when encoding succeeded and produced bytes.
            if (result && outsize[0] > 0) {
                if (ecParamsLen > 0) {
                    SBUtils.sbMove(ecParams, 0, ABuffer[0], 0, ecParamsLen);
                }
                SBUtils.sbMove(pem[0], 0, ABuffer[0], ecParamsLen, outsize[0]);
            }

            // This is set on failure too, so the caller always sees the encoder's outsize plus the
            // EC block. For example, 80 bytes of parameters and 900 bytes of PEM give 980.
            ALen[0] = outsize[0] + ecParamsLen;
        } else {
            ALen[0] = 0;
        }

        return result;
    }

    public final int saveToBufferPFX(byte[][] ABuffer, int[] ALen, String APassword, int AEncryptionAlgorithmKey, int AEncryptionAlgorithmCert)
        throws EElMathException, UnsupportedEncodingException {
        // This changes the store format of the shared key material, and the change persists after
        // this method returns.
        FKeyMaterial.setStoreFormat(TSBKeyStoreFormat.ksfRaw);

        TElPKCS12Message P12 = new TElPKCS12Message();
        // A fixed iteration count is used for the PKCS#12 key derivation.
        P12.setIterations(2048);
        P12.setKeyEncryptionAlgorithm(AEncryptionAlgorithmKey);
        P12.setCertEncryptionAlgorithm(AEncryptionAlgorithmCert);
        P12.setCryptoProviderManager(FCryptoProviderManager);
        P12.setPassword(APassword);

        int result;
        try {
            P12.getCertificates().add(this, true);

            result = P12.saveToBuffer(ABuffer, ALen);
        } finally {
            // The message is freed even if saving throws.
            SBUtils.freeAndNil(new Object[]{P12});
        }

        return result;
    }

    /**
     * On input ALen[0] is the room available at AStartIndex. On output it is the PFX length,
     * whether or not the data fitted.
     */
    public final int saveToBufferPFX(byte[][] ABuffer, int AStartIndex, int[] ALen, String APassword)
        throws EElMathException, UnsupportedEncodingException {
        byte[][] pfx = new byte[][]{new byte[0]};
        int result = saveToBufferPFX(pfx, APassword, 29187, 29189);
        byte[] buf = pfx[0];
        if (result == 0) {
            int len = (buf != null) ? buf.length : 0;
            // For example, a capacity of 1000 and a 1200-byte PFX give ALen[0] = 1200, nothing is
            // copied, and the result is 7956.
            if (len <= ALen[0]) {
                ALen[0] = len;
                SBUtils.sbMove(buf, 0, ABuffer[0], AStartIndex, len);
            } else {
                // the caller's buffer is too small; report the required size
                ALen[0] = len;
                result = 7956;
            }
        }
        // The temporary PFX bytes are released on every path.
        SBUtils.releaseArray(new byte[][]{buf});
        return result;
    }

    /**
     * CBC mode is used in both cases.
     */
    public final boolean saveKeyToBufferPEM(byte[][] ABuffer, int[] ALen, String APassword) {
        // the encryption algorithm depends on whether a password was given
        return saveKeyToBufferPEM(ABuffer, ALen, !SBStrUtils.stringIsEmpty(APassword) ? 28675 : 28682, TSBSymmetricCryptoMode.cmCBC, APassword);
    }   

    /**
     * All bytes from the current position to the end are read. The position is then restored, so
     * the same stream can be passed on for loading.
     */
    public static int detectCertFileFormat(Class<? extends TElX509Certificate> ACertificate, TElStream AStream)
            throws EElMathException, UnsupportedEncodingException {

        int lPos = (int) AStream.getPosition();
        byte[] seq = SBUtils.emptyArray();
        int len = (int) (AStream.getLength() - AStream.getPosition());
        seq = (byte[]) system.fpc_setlength_dynarr_generic(seq, new byte[len], false, true); // SetLength
        AStream.read(seq, 0, len);

        AStream.setPosition(lPos);
        int result = detectCertFileFormat(seq, 0, len);
        SBUtils.releaseArray(new byte[][]{seq});
        return result;
    }

    public static int detectKeyFileFormat(Class<? extends TElX509Certificate> ACertificate, TElStream AStream, String APassword) 
        throws EElMathException, UnsupportedEncodingException {
        int fmt;

        byte[] seq = SBUtils.emptyArray();
        int lPos = (int) AStream.getPosition();
        int len = (int) (AStream.getLength() - AStream.getPosition());
        seq = (byte[]) system.fpc_setlength_dynarr_generic(seq, new byte[len], false, true); // SetLength
        AStream.read(seq, 0, len);

        AStream.setPosition(lPos);
        fmt = detectKeyFileFormat(seq, 0, len, APassword);
        SBUtils.releaseArray(new byte[][]{seq});
        return fmt;
    }


    public static int detectCertFileFormat(InputStream AStream)
            throws EElMathException, UnsupportedEncodingException {
        byte[] seq = SBUtils.streamToBuffer(AStream, 0);
        return detectCertFileFormat(seq, 0, (seq != null) ? seq.length : 0);
    }

    /**
     * Exceptions go to the default handler and are rethrown only when it returns true; otherwise 0
     * is returned.
     */
    public static int detectCertFileFormat(String AFileName)
            throws EElMathException, IOException {
        int result = 0;
        try {
            TElFileStream Stream = new TElFileStream(AFileName, 66);
            try {
                result = detectCertFileFormat(TElX509Certificate.class, Stream);
            } finally {
                SBUtils.freeAndNil(new Object[]{Stream});
            }
        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
        }
        return result;
    }


    public static int detectKeyFileFormat(InputStream AStream, String APassword) throws EElMathException, UnsupportedEncodingException {
        byte[] seq = SBUtils.streamToBuffer(AStream, 0);
        return detectKeyFileFormat(seq, 0, (seq != null) ? seq.length : 0, APassword);
    }

    
    /**
     * Exceptions go to the default handler and are rethrown only when it returns true; otherwise 0
     * is returned.
     */
    public static int detectKeyFileFormat(String AFileName, String APassword) 
            throws EElMathException, IOException {
        int result = 0;
        try {
            TElFileStream Stream = new TElFileStream(AFileName, 66);
            try {
                result = detectKeyFileFormat(TElX509Certificate.class, Stream, APassword);
            } finally {
                SBUtils.freeAndNil(new Object[]{Stream});
            }
        } catch (Exception E) {
            if (SBUtils.defaultExceptionHandler(E)) {
                throw E;
            }
        }
        return result;
    }

    /**
     * The first call sizes the buffer and the second fills it. The final resize trims the array to
     * the length actually written.
     */
    public final int saveKeyToBufferPKCS8(byte[][] ABuffer, String APassword) {
        int result;
        ABuffer[0] = null;
        int[] size = {0};
        saveKeyToBufferPKCS8(ABuffer, size, APassword);
        ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(ABuffer[0], new byte[size[0]], false, true); // SetLength
        result = saveKeyToBufferPKCS8(ABuffer, size, APassword);
        ABuffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(ABuffer[0], new byte[size[0]], false, true); // SetLength
        return result;
    }

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
