/*
 * Holds S/MIME object identifiers as byte constants, plus two status codes for a Message Digest
 * signature attribute that is invalid or missing. The static initializer fills every OID field in
 * declaration order through one chained call, and the chain ends by deep-copying into OID_DES_CBC.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

public final class SBSMIMESignatures
{
  /**
   * These start as empty constants and get their bytes only in the static initializer below, so
   * they must not be read before the class has been initialized.
   */
  static TByteArrayConst OID_DES_EDE3_CBC = new TByteArrayConst();
  static TByteArrayConst OID_RC2_CBC = new TByteArrayConst();
  static TByteArrayConst OID_CONTENT_TYPE = new TByteArrayConst();
  static TByteArrayConst OID_SIGNING_TIME = new TByteArrayConst();
  static TByteArrayConst OID_MESSAGE_DIGEST = new TByteArrayConst();
  static TByteArrayConst OID_SMIME_CAPABILITIES = new TByteArrayConst();
  static TByteArrayConst OID_DES_CBC = new TByteArrayConst();
  /*!*
   * An invalid Message Digest signature attribute detected.
   */
  public static final int SB_MESSAGE_ERROR_INVALID_MESSAGE_DIGEST = 8272;
  /*!*
   * The Message Digest signature attribute required but not found.
   */
  public static final int SB_MESSAGE_WARNING_OMITTED_MESSAGE_DIGEST = 8273;

  /**
   * Each assignNext call fills the field it is given and returns the chain link for the next call,
   * so the order of fields in this expression is the order they are filled.
   */
  static
  {
    // Fills the OID constants from their literal bytes, one after another
    ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("", (short)0))), OID_DES_EDE3_CBC, "", (short)0), OID_RC2_CBC, "", (short)0), OID_CONTENT_TYPE, "", (short)0), OID_SIGNING_TIME, "", (short)0), OID_MESSAGE_DIGEST, "", (short)0), OID_SMIME_CAPABILITIES, "", (short)0).fpcDeepCopy(OID_DES_CBC);
  }

  /**
   * Empty; there is nothing to release when the unit is finalized.
   */
  private static final void finalizeImplicit()
  {
  }
}
