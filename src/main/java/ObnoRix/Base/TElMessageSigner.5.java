package ObnoRix.Base;

import ObnoRix.DC.TElDCParameters;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor {
  protected TElDCParameters FAsyncPars;
  protected TElCustomCertStorage FCertStorage;
  protected TElCustomCertStorage FRecipientCerts;
  protected TElCustomTSPClient FTSPClient;
  protected boolean FIncludeCertificates = true;
  protected boolean FIncludeChain = false;
  protected int FAlgorithm = 28929;
  protected int FMacAlgorithm = 29441;
  protected boolean FUseUndefSize = true;
  protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
  protected boolean FUsePSS = false;
  protected short FSigningOptions = 1;
  protected byte[] FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
  protected byte[] FDigestEncryptionAlgorithm = new byte[0];
  protected Date FSigningTime = SBUtils.dateTimeFromOADate(0.0);
  protected TSBSignOperationType FOperationType;
  protected TElDCAsyncState FAsyncState;
  protected int FExtraSpace;
  protected TSBDCAsyncSignMethod FAsyncSignMethod;
  protected boolean FInputIsHash;
  protected byte[] FAsyncData;

    /**
     * Only the public-key signature type supports asynchronous preparation; any other type gets
     * 8209 without touching state. The operation type is switched to async-prepare only for the
     * duration of the sign call, so that call records its progress in FAsyncState.
     */
    public final int internalInitiateAsyncSign(byte[] input, int inoff, int insize, byte[] output, int outoff, TSBInteger outsize, boolean inputIsHash, TElDCParameters parameters, TSBDCAsyncSignMethod asyncSignMethod, byte[] asyncData, TSBObject state) {
        int result = 0;
        if (FSignatureType.fpcOrdinal() == 0) {
          FOperationType = TSBSignOperationType.sotAsyncPrepare;
          try {
            FAsyncPars = parameters;
            FAsyncData = SBUtils.cloneArray(asyncData);
            // When parameters are given, their async sign method overrides the asyncSignMethod
            // argument.
            if (parameters == null) {
              FAsyncSignMethod = asyncSignMethod;
            } else {
              FAsyncSignMethod = parameters.getAsyncSignMethod();
            }
            result = sign(input, inoff, insize, output, outoff, outsize, inputIsHash);
            // The caller's state object is filled only on success; on failure it is left
            // untouched.
            if (result == 0) {
              TSBObject.assign((Object) FAsyncState).fpcDeepCopy(state);
            }

          } finally {
            // Runs even when sign throws or fails, so a later plain sign call is never treated as
            // an async prepare and no stale state or data is kept.
            FOperationType = TSBSignOperationType.sotGeneric;
            FAsyncState = null;
            byte[][] temp = new byte[1][];
            system.fpc_initialize_array_dynarr(temp, 0);
            temp[0] = FAsyncData;
            SBUtils.releaseArray(temp);
            FAsyncData = temp[0];
          }

        } else {
          result = 8209;
        }
      return result;
    }

    public final void setCertStorage(TElCustomCertStorage value) {
      FCertStorage = value;
    }

    public final void setContentType(byte[] value) {
      FContentType = SBUtils.cloneArray(value);
    }

    public final void setDigestEncryptionAlgorithm(byte[] Value) {
      FDigestEncryptionAlgorithm = SBUtils.cloneArray(Value);
    }

    public void setExtraSpace(int Value) {
      FExtraSpace = Value;
    }

    public void setHashAlgorithm(int value) {
      FAlgorithm = value;
    }

    public void setIncludeCertificates(boolean value) {
      FIncludeCertificates = value;
    }

    public void setIncludeChain(boolean value) {
      FIncludeChain = value;
    }

    public void setInputIsHash(boolean Value) {
      FInputIsHash = Value;
    }

    public void setMacAlgorithm(int value) {
      FMacAlgorithm = value;
    }

    public final void setRecipientCerts(TElCustomCertStorage Value) {
      FRecipientCerts = Value;
    }

    public void setSignatureType(TSBMessageSignatureType value) {
      FSignatureType = value;
    }

    public void setSigningOptions(short value) {
      FSigningOptions = value;
    }

    public void setSigningTime(Date value) {
      FSigningTime = value;
    }

    public final void setTSPClient(TElCustomTSPClient value) {
      FTSPClient = value;
    }

    public void setUsePSS(boolean value) {
      FUsePSS = value;
    }

    public void setUseUndefSize(boolean value) {
      FUseUndefSize = value;
    }

    /**
     * A null input is signed as empty data, with length 0.
     */
    public int sign(byte[] input, byte[] output, TSBInteger outputSize, boolean detached) {
      SBUtils.checkLicenseKey(3);
      if ((SBUtils.getTimeLen() & 0xffffffffL) != 1L)
       {
        SBMessages.tickCounter();
      }

      // Cleared on every call, so error text from an earlier call is never left behind.
      FErrorInfo = "";

      // Signature type ordinal 0 selects public-key signing and ordinal 1 selects MAC signing.
      if (FSignatureType.fpcOrdinal() == 0) {
        return signPublicKey(input, 0, input != null?input.length:0, output, 0, outputSize, null, null, 0L, detached);
      } else if (FSignatureType.fpcOrdinal() == 1) {
        return signMAC(input, 0, input != null?input.length:0, output, 0, outputSize, null, null, 0L, detached);
      }

      // Any other signature type returns the same code as an unsupported async request.
      return 8209;


    }

    /**
     * Signs an already computed hash with the certificate's DSA key and returns true on success;
     * the resulting signature is placed in signature[0].
     */
    public final boolean signDSA(TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElDSAKeyMaterial keyMaterial;
      TElDSAPublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        publicKeyCrypto = new TElDSAPublicKeyCrypto(FCryptoProviderManager, null);
        try {
          keyMaterial = new TElDSAKeyMaterial(FCryptoProviderManager, null);
          try {
            // The certificate's key is assigned into a separate key material object, and only that
            // object and the crypto object are freed below.
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            // The input must already be a hash; this method does not hash it.
            publicKeyCrypto.setInputIsHash(true);

            // The first call, with a size of zero, only obtains the required size. The array is
            // then grown to that size, the second call writes the signature, and the last resize
            // trims it to the length actually written.
            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElDSAKeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElDSAPublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }

    /**
     * Same two-pass sizing and cleanup as signDSA, using ECDSA.
     */
    public final boolean signEC(TElPKCS7Signer owner, TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElECKeyMaterial keyMaterial;
      TElECDSAPublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        // The digest encryption algorithm comes from the owner signer, not from this signer's
        // FDigestEncryptionAlgorithm.
        publicKeyCrypto = new TElECDSAPublicKeyCrypto(owner.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
        try {
          keyMaterial = new TElECKeyMaterial(FCryptoProviderManager, null);
          try {
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            publicKeyCrypto.setInputIsHash(true);

            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElECKeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElECDSAPublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }

    /**
     * Same two-pass sizing and cleanup as signDSA, using GOST 2001.
     */
    public final boolean signGOST2001(TElPKCS7Signer owner, TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElGOST2001KeyMaterial keyMaterial;
      TElGOST2001PublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        // As in signEC, the algorithm is taken from the owner signer.
        publicKeyCrypto = new TElGOST2001PublicKeyCrypto(owner.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
        try {
          keyMaterial = new TElGOST2001KeyMaterial(FCryptoProviderManager, null);
          try {
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            publicKeyCrypto.setInputIsHash(true);

            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElGOST2001KeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElGOST2001PublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }


}
