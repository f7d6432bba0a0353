package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElX509Certificate extends TSBBaseObject
{
  protected int FAllSize;
  protected TElX509Certificate FCACert;
  protected boolean FCAAvailable;
  protected byte[] FCAKeyIdentifier;
  protected TElBaseCertStorage FCertStorage;
  protected TElX509CertificateChain FChain;
  protected TElCustomCryptoProvider FCryptoProvider;
  protected byte FErrorCode;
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
  protected byte[] FPData;  
  protected TElCertificateExtensions FCertificateExtensions;
  protected TElRelativeDistinguishedName FIssuerRDN;
  protected TElRelativeDistinguishedName FSubjectRDN;
  protected int FCertificateSize;
  protected int FCertificateOffset;
  protected int FBelongsTo;
  protected boolean FStrictMode;
  protected TElAlgorithmIdentifier FSignatureAlgorithm;
  protected boolean FUseUTF8;
  protected byte[] FPublicKeyBlob;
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
  public static final void readRDNSequence(ReadCertificateFromASNVars nested, TElASN1ConstrainedTag tag, TElRelativeDistinguishedName rdn)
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
  public static final void readSPKI(ReadCertificateFromASNVars nested, TElASN1ConstrainedTag tag)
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
  public static final void readSignatureAlgorithmIdentifier(ReadCertificateFromASNVars nested, TElASN1ConstrainedTag tag)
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
}
