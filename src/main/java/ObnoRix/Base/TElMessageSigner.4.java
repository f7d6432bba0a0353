package ObnoRix.Base;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor  {

  protected TElCustomCertStorage FCertStorage;

  protected TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();

  protected boolean FIncludeChain = false;

  protected int FAlgorithm = 28929;

  protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;

  /**
   * Countersigns with every certificate in FCertStorage that has a private key and returns 0 or an
   * error status. With signing option 8 set, the input is the signature value itself and only the
   * encoded countersigner info is written out. Otherwise the input must be a PKCS#7 signed-data
   * message, and each of its signers gets a countersignature attribute.
   */
  public final int internalCountersign(byte[] buffer, int offset, int length, byte[] outBuffer, int outOffset, 
      TSBInteger outLength, TElStream inStream, TElStream outStream, long inLength) {

    int result = 0;
    int Status = 0;
    TElPKCS7Message Message = null;
    byte[] DigestBuffer = new byte[0];
    byte[] EncDigestBuffer = new byte[0];
    byte[] AACopy = new byte[0];
    TElPKCS7SignedData SignedData = null;
    TElASN1DataSource DS = null;
    long StartPos = 0;
    TElASN1ConstrainedTag Stag = null;
    TElPKCS7Signer TempSigner = null;
    int i = 0;
    int j = 0;
    int m = 0;
    boolean Found = false;
    int L = 0;
    int Length1 = 0;
    long TotalProgressItems = 0;

    if (FSignatureType != TSBMessageSignatureType.mstPublicKey) {
      return 8209;
    }

    if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
      return 8194;
    }

    if (inStream != null) {
      StartPos = inStream.getPosition();
    }

    // Progress total is the buffer length without a stream. With a stream it is inLength, or the
    // bytes left from the current position when inLength is 0.
    TotalProgressItems = inStream==null ? length : (inLength!=0? inLength : (inStream.getLength()-inStream.getPosition()));
    if (!doProgress(TotalProgressItems, 0)) {
      raiseCancelledByUserError();
    }

    // Returned only when an exception is swallowed below.
    result = 8206;
    try {
      Message = new TElPKCS7Message();
      try {
        try {
          if ((getSigningOptions()& 8) != 0) {
            // In option-8 mode no message is parsed and SignedData stays null. If no certificate
            // has a private key, this 8206 is what gets returned.
            Status = 8206;
          }
          else
          {
            if (inStream == null) {
              Status = Message.loadFromBuffer(SBUtils.cloneArray(buffer, offset, length));
            }
            else
            {
              Status = Message.loadFromStream(inStream, (int)inLength);
            }

            if (Status != 0) {
              return  Status;
            }

            // Only content type ordinal 1 is accepted for countersigning.
            if (Message.getContentType().fpcOrdinal() != 1) {
              return 8203;
            }
            else
            {
              SignedData = Message.getSignedData();
            }

            if (getIncludeCertificates()) {
              for ( i = 0; i <= FCertStorage.getCount() - 1; i++) {
                SignedData.getCertificates().add(FCertStorage.getCertificate(i),false);
              }

              // The chain is added only when exactly one certificate is stored. The certificate
              // itself is skipped because the loop above already added it.
              if ((FIncludeChain) && ((FCertStorage.getCount() == 1) && (FCertStorage.getCertificate(0).getChain() != null)))  {
                for ( i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++) {
                  if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)) ) {
                    SignedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
                  }
                }
              }
            }
          }

          // CMS forbids a content-type attribute in a countersignature, so it is removed. This
          // permanently changes FAAttributes.
          i = 0;
          while (i <= FAAttributes.getCount() - 1) {
            if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)) ) {
              FAAttributes.remove(i);
            }
            else
            {
              i++;
            }
          }

          for (i = 0; i <= FCertStorage.getCount() - 1; i++) {
            // Certificates without a private key are skipped.
            if (FCertStorage.getCertificate(i).getPrivateKeyExists()) {
              // The upper bound of 0 in option-8 mode keeps SignedData from being touched there.
              for (j = 0; j <= (((getSigningOptions()& 8) == 8) ? 0 : 
                  SignedData.getSignerCount()-1); j++) {
                // Found is true when the digest is taken over EncDigestBuffer, false when over the data source
                if ((getSigningOptions()& 8) != 0) {
                  if (inStream == null) {
                    EncDigestBuffer = SBUtils.cloneArray(buffer);
                    Found = true;
                  }
                  else
                  {
                    DS = new TElASN1DataSource();
                    DS.init(inStream, StartPos, inLength);
                    Found = false;
                  }
                }
                else
                {
                  EncDigestBuffer = SignedData.getSigner(j).getEncryptedDigest();
                  Found = true;
                }

                if (Found) {
                  DigestBuffer = calculateDigest(EncDigestBuffer, 0, EncDigestBuffer != null ? EncDigestBuffer.length : 0, FAlgorithm, null, null, false);
                }
                else
                {
                  DigestBuffer = calculateDigest(null, 0, 0, FAlgorithm, null, DS, false);
                  // Restores the stream position consumed by digesting through DS.
                  inStream.setPosition(StartPos);
                }

                if ((DigestBuffer != null ? DigestBuffer.length : 0) == 0) {
                  return 8200;
                }

                // From here on, EncDigestBuffer holds the hash algorithm OID passed to fillSigner,
                // not signature bytes.
                EncDigestBuffer = SBConstants.getOIDByHashAlgorithm(FAlgorithm);
                // With authenticated attributes, the message-digest attribute is set to the
                // content digest and appended if absent. The signature then covers the encoded
                // attributes instead of the content. FAAttributes keeps this change after the
                // call.
                if (FAAttributes.getCount() > 0) {
                  L = -1;
                  for (m = 0; m <= FAAttributes.getCount() - 1; m++) {
                    if (SBUtils.compareContent(FAAttributes.getAttribute(m), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) ) {
                      L = m;
                      break;
                    }
                  }

                  if (L == -1) {
                    L = FAAttributes.getCount();
                    FAAttributes.setCount(FAAttributes.getCount()+1);
                    FAAttributes.setAttribute(L, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
                  }

                  FAAttributes.getValue(L).clear();
                  FAAttributes.getValue(L).add(SBASN1Tree.formatAttributeValue(4, DigestBuffer));

                  // Two-pass save: the first call, with an empty buffer, only reports the needed
                  // size. The buffer is then resized and saved again.
                  int[] attrSize = {0};
                  FAAttributes.saveToBuffer(AACopy, attrSize);
                  Length1 = attrSize[0];
                  AACopy = (byte[]) system.fpc_setlength_dynarr_generic(AACopy, new byte[Length1] ,false, true); 

                  attrSize = new int[]{Length1};
                  FAAttributes.saveToBuffer(AACopy, attrSize);
                  DigestBuffer = calculateDigest(AACopy, 0, attrSize[0], FAlgorithm, null, null, false);
                }

                TempSigner = new TElPKCS7Signer();
                try 
                  {
                  Status = fillSigner(TempSigner, FCertStorage.getCertificate(i), EncDigestBuffer, DigestBuffer);
                  if (Status != 0) {
                    return Status;
                  }
                  Stag = TElASN1ConstrainedTag.createInstance();
                  try 
                    {
                    SBPKCS7.saveSignerInfo(Stag, TempSigner);
                    byte[][] tagBuf = {AACopy};
                    int[] tagSize = {0};
                    Stag.saveToBuffer(tagBuf, tagSize);
                    Length1 = tagSize[0];
                    AACopy = (byte[]) system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[Length1], false, true);
                    tagBuf = new byte[][]{AACopy};
                    tagSize = new int[]{Length1};
                    Stag.saveToBuffer(tagBuf, tagSize);
                    Length1 = tagSize[0];
                    AACopy = (byte[]) system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[Length1], false, true);
                  }
                  finally
                  {
                    Object [] fpcsetjmpinoutres = {Stag};
                    SBUtils.freeAndNil(fpcsetjmpinoutres);
                    Stag = (TElASN1ConstrainedTag)fpcsetjmpinoutres[0];
                  }
                  if ((getSigningOptions()& 8) != 0) {
                    if (outStream != null) {
                      outStream.write(AACopy, 0, Length1);
                      Status = 0;
                    }
                    else
                    {
                      // If the output buffer is too small, outLength receives the required size
                      // and 8196 is returned.
                      if (TSBInteger.greater(TSBInteger.assign(Length1), outLength)) {
                        TSBInteger.assign(Length1).fpcDeepCopy(outLength);
                        Status = 8196;
                      }
                      else
                      {
                        SBUtils.sbMove(AACopy, 0, outBuffer, 0, Length1);
                        TSBInteger.assign(Length1).fpcDeepCopy(outLength);
                        Status = 0;
                      }
                    }
                  }
                  else
                  {
                    // Adds a new countersignature attribute after any existing unauthenticated
                    // attributes, rather than reusing one.
                    m = SignedData.getSigner(j).getUnauthenticatedAttributes().getCount();
                    SignedData.getSigner(j).getUnauthenticatedAttributes().setCount(m+1);
                    SignedData.getSigner(j).getUnauthenticatedAttributes().setAttribute(m, TByteArrayConst.assign(SBConstants.SB_OID_COUNTER_SIGNATURE));

                    SignedData.getSigner(j).getUnauthenticatedAttributes().getValue(m).add(AACopy);
                  }
                }
                finally {
                  Object [] fpcsetjmpinoutres = {TempSigner};
                  SBUtils.freeAndNil(fpcsetjmpinoutres);
                  TempSigner = (TElPKCS7Signer)fpcsetjmpinoutres[0];
                }
              }

              // in signature-only mode only the first certificate with a private key is used
              if ((getSigningOptions()& 8) == 8) {
                break;
              }
            }
          }

          if ((getSigningOptions()& 8) != 0) {
            return Status;
          }
          else
          {
            if (outStream != null) {
              Message.saveToStream(outStream);
              return 0;
            }
            else
            {
              // A failed save into outBuffer is reported as 8196.
              if (Message.saveToBuffer(outBuffer, outLength)) {
                Status = 0;  
              }
              else
              {
                Status = 8196;
              }
            }
          }
          return Status;

        }finally {
          Object [] fpcsetjmpinoutres = {Message};
          SBUtils.freeAndNil(fpcsetjmpinoutres);
          Message = (TElPKCS7Message)fpcsetjmpinoutres[0];
        }

      }finally {
        if (DS != null) {
          Object [] fpcsetjmpinoutres = {DS};
          SBUtils.freeAndNil(fpcsetjmpinoutres);
          DS = (TElASN1DataSource)fpcsetjmpinoutres[0];
        }
        // Runs on every exit, including early status returns, so the final progress is always
        // reported.
        if (!doProgress(TotalProgressItems, TotalProgressItems)) {
          raiseCancelledByUserError();
        }
      }

    }
    catch(Exception E)
    {
      // The exception is either rethrown or its message kept in FErrorInfo, in which case 8206 is
      // returned.
      if (SBUtils.defaultExceptionHandler(E))
      {
        throw E;
      }
      else {
        FErrorInfo = E.getMessage();
      }
    }

    return result;

  }

}
