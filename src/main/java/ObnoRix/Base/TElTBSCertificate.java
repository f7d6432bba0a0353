/*
 * Holds the fields of a certificate's to-be-signed part: version, serial number, signature
 * algorithm, issuer, validity, subject, unique IDs and subject public key info. The constructor
 * creates the owned lists, validity and key info. Destroy frees them, and clear empties them for
 * reuse. Byte-array setters store clones and the validity is copied in and out, while lists, key
 * info and arrays are returned by reference.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElTBSCertificate extends TObject
{
  /**
   * Serial number and both unique IDs stay null until set or until clear replaces them with empty
   * arrays.
   */
  byte FVersion;
  byte FSerialNumber[];
  TElAlgorithmIdentifier FSignatureIdentifier;
  TElStringList FIssuer;
  TValidity FValidity;
  TElStringList FSubject;
  byte FIssuerUniqueID[];
  byte FSubjectUniqueID[];
  TElSubjectPublicKeyInfo FSubjectPublicKeyInfo;

  public void setVersion(byte newVal)
  {
    FVersion = (byte) (newVal & 0xff & 0xff);
  }

  public final void setSerialNumber(byte newVal[])
  {
    FSerialNumber = SBUtils.cloneArray(newVal);
  }

  public final void setIssuerUniqueID(byte newVal[])
  {
    FIssuerUniqueID = SBUtils.cloneArray(newVal);
  }

  public final void setSubjectUniqueID(byte newVal[])
  {
    FSubjectUniqueID = SBUtils.cloneArray(newVal);
  }

  public void setValidity(TValidity newValue)
  {
    // Copies newValue into the existing FValidity, so the stored object keeps its identity and the
    // caller's value stays separate.
    newValue.fpcDeepCopy(FValidity);
  }

  public TElTBSCertificate()
  {
    FValidity = new TValidity();
    FIssuer = new TElStringList();
    FSubject = new TElStringList();
    FSubjectPublicKeyInfo = new TElSubjectPublicKeyInfo();
    // Starts with no signature identifier; Destroy and clear free it only when one is present.
    FSignatureIdentifier = null;
    FVersion = 3;
  }

  @Override
public void Destroy()
  {
    // Each owned object is freed through a one-element array, and the field takes back what
    // freeAndNil leaves there.
    Object[] issuerRef = {FIssuer};
    SBUtils.freeAndNil(issuerRef);
    FIssuer = (TElStringList) issuerRef[0];
    Object[] subjectRef = {FSubject};
    SBUtils.freeAndNil(subjectRef);
    FSubject = (TElStringList) subjectRef[0];
    Object[] keyInfoRef = {FSubjectPublicKeyInfo};
    SBUtils.freeAndNil(keyInfoRef);
    FSubjectPublicKeyInfo = (TElSubjectPublicKeyInfo) keyInfoRef[0];
    if (FSignatureIdentifier != null)
    {
      Object[] identifierRef = {FSignatureIdentifier};
      SBUtils.freeAndNil(identifierRef);
      FSignatureIdentifier = (TElAlgorithmIdentifier) identifierRef[0];
    }
    super.Destroy();
  }

  public final void clear()
  {
    FIssuer.clear();
    FSubject.clear();
    // Resets the version to 3, as the constructor does, but leaves the validity unchanged.
    FVersion = 3;
    FSerialNumber = new byte[0];
    if (FSignatureIdentifier != null)
    {
      Object[] identifierRef = {FSignatureIdentifier};
      SBUtils.freeAndNil(identifierRef);
      FSignatureIdentifier = (TElAlgorithmIdentifier) identifierRef[0];
    }
    FSubjectPublicKeyInfo.clear();
    FIssuerUniqueID = new byte[0];
    FSubjectUniqueID = new byte[0];
  }

  /**
   * Returns the live list, so callers edit the certificate's issuer directly.
   */
  public TElStringList getIssuer()
  {
    return FIssuer;
  }

  public byte[] getIssuerUniqueID()
  {
    return FIssuerUniqueID;
  }

  public byte[] getSerialNumber()
  {
    return FSerialNumber;
  }

  public TElAlgorithmIdentifier getSignatureIdentifier()
  {
    return FSignatureIdentifier;
  }

  public TElStringList getSubject()
  {
    return FSubject;
  }

  public TElSubjectPublicKeyInfo getSubjectPublicKeyInfo()
  {
    return FSubjectPublicKeyInfo;
  }

  public byte[] getSubjectUniqueID()
  {
    return FSubjectUniqueID;
  }

  public TValidity getValidity()
  {
    // Returns a deep copy, so changing the result does not affect the certificate.
    TValidity result = new TValidity();
    FValidity.fpcDeepCopy(result);
    return result;
  }

  public byte getVersion()
  {
    return (byte) (FVersion & 0xff & 0xff);
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
