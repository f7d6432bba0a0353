/*
 * Records the outcome of validating one certificate in a chain: the certificate, its validity, a
 * reason bit mask, flags for trust and for whether validation should go on, and a list used as a
 * validation stack. The constructor fixes these values and getters read them back.
 */
package ObnoRix.Base;

public class TElX509ChainEntryValidationResult extends TSBBaseObject
{
  protected TElX509Certificate FCertificate;
  protected TSBCertificateValidity FValidity;
  protected int FReason;
  protected boolean FTrusted;
  protected boolean FDoContinue;
  protected ArrayList FValidationStack;

  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Leaves every field at its default, so getValidity and getValidationStack return null for an
   * object built this way.
   */
  public TElX509ChainEntryValidationResult()
  {
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public TElX509ChainEntryValidationResult(TElX509Certificate certificate, TSBCertificateValidity certValidity,
                                           int validationReason, boolean isTrusted, boolean doContinueValidation)
  {
    super();
    FCertificate = certificate;
    FValidity = certValidity;
    FReason = validationReason;
    FTrusted = isTrusted;
    FDoContinue = doContinueValidation;
    FValidationStack = new ArrayList();
  }

  @Override
  public void Destroy()
  {
    // Only the validation stack is freed; the certificate reference is left untouched.
    Object[] tempObjectArray = new Object[]{FValidationStack};
    SBUtils.freeAndNil(tempObjectArray);
    FValidationStack = (ArrayList) tempObjectArray[0];
    super.Destroy();
  }

  public TElX509Certificate getCertificate()
  {
    return FCertificate;
  }

  public boolean getDoContinue()
  {
    return FDoContinue;
  }

  public int getReason()
  {
    return FReason;
  }

  public boolean getTrusted()
  {
    return FTrusted;
  }

  public ArrayList getValidationStack()
  {
    return FValidationStack;
  }

  public TSBCertificateValidity getValidity()
  {
    TSBCertificateValidity result = TSBCertificateValidity.cvOk;
    result = FValidity;
    return result;
  }
}
