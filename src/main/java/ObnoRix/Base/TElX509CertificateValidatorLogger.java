/*
 * Collects a text trace of certificate, CRL and OCSP validation as an indented list of lines. Each
 * check has a Begin method that writes a line at the current depth and then raises it, and an End
 * method that lowers the depth and then writes a summary, so Begin and End calls must pair up in
 * nested order for the lines to align. Summaries turn validity values and reason bit masks into
 * text through getValidityString and getValidityReasonString. Every line passes through
 * lowLevelAddLogEntry, which prefixes two spaces per depth level, and getLog exposes the lines
 * while reset starts a fresh trace.
 */
package ObnoRix.Base;

public class TElX509CertificateValidatorLogger extends TSBBaseObject
{
  /**
   * Holds the trace lines in the order they were written; getLog hands out this same list, not a
   * copy.
   */
  protected TElStringList FLog = new TElStringList();
  /**
   * Current nesting depth, raised by each Begin method and lowered by each End method; an
   * unmatched End can drive it below zero, which generateSpaces renders as no indentation.
   */
  protected int FCurrentIndent = 0;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    // The field travels in a one-element array so freeAndNil can replace the slot, and the slot is
    // written back to FLog before the base class is destroyed.
    Object[] tempObjectArray = new Object[]{FLog};
    SBUtils.freeAndNil(tempObjectArray);
    FLog = (TElStringList) tempObjectArray[0];
    super.Destroy();
  }

  public void addLogEntry(String message)
  {
    lowLevelAddLogEntry(FCurrentIndent, message);
  }

  public void certificateCRLRevocationCheckBegin(TElX509Certificate certificate, java.util.Date atMoment)
  {
    String tempString0 = "";
    // The subject name is deep-copied into a fresh TName and only its CommonName is read for the
    // log line.
    TName tempTName1 = new TName();
    certificate.getSubjectName().fpcDeepCopy(tempTName1);
    String tempString2 = tempTName1.CommonName;
    lowLevelAddLogEntry(FCurrentIndent, tempString0 + "Starting certificate CRL check (CN=" + tempString2 + ") (at " +
                        SBCertValidator.dateTimeToStr(atMoment) + ")");
    // Raising the depth after the line is written keeps the Begin line at the outer level and puts
    // everything logged until the matching End one level further in.
    FCurrentIndent++;
  }

  public void certificateCRLRevocationCheckEnd(TElX509Certificate certificate, TSBCertificateValidity validity,
                                               int reason, boolean crlMissing)
  {
    // Lowering the depth before writing places this summary at the same indentation as its Begin
    // line.
    FCurrentIndent--;
    String tempString0 = "";
    TName tempTName1 = new TName();
    certificate.getSubjectName().fpcDeepCopy(tempTName1);
    String tempString2 = tempTName1.CommonName;
    lowLevelAddLogEntry(FCurrentIndent, tempString0 + "CRL check completed for certificate (CN=" + tempString2 +
                        "), general validity: " + getValidityString(validity) + ", general reason: " +
                        getValidityReasonString(reason) + ", CRL exists: " +
                        SBCertValidator.boolToStr(crlMissing, true));
  }

  public void certificateOCSPRevocationCheckBegin(TElX509Certificate certificate, java.util.Date atMoment)
  {
    String tempString0 = "";
    TName tempTName1 = new TName();
    certificate.getSubjectName().fpcDeepCopy(tempTName1);
    String tempString2 = tempTName1.CommonName;
    lowLevelAddLogEntry(FCurrentIndent, tempString0 + "Starting certificate OCSP check (CN=" + tempString2 +
                        ") (at " + SBCertValidator.dateTimeToStr(atMoment) + ")");
    FCurrentIndent++;
  }

  public void certificateOCSPRevocationCheckEnd(TElX509Certificate certificate, TSBCertificateValidity validity,
                                                int reason, boolean ocspMissing)
  {
    FCurrentIndent--;
    String tempString0 = "";
    TName tempTName1 = new TName();
    certificate.getSubjectName().fpcDeepCopy(tempTName1);
    String tempString2 = tempTName1.CommonName;
    lowLevelAddLogEntry(FCurrentIndent, tempString0 + "OCSP check completed for certificate (CN=" + tempString2 +
                        "), general validity: " + getValidityString(validity) + ", general reason: " +
                        getValidityReasonString(reason) + ", OCSP exists: " +
                        SBCertValidator.boolToStr(ocspMissing, true));
  }

  public void certificateProcessingBegin(TElX509Certificate certificate, TSBCertificateValidity validity, int reason)
  {
    String tempString0 = "";
    // Here the certificate is named by SBCertValidator.getCertIdentifierForLogger rather than by
    // the common name used in the revocation-check lines.
    tempString0 = tempString0 + "Starting certificate processing (" +
                  SBCertValidator.getCertIdentifierForLogger(certificate) + ")";
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
    FCurrentIndent++;
  }

  public void certificateProcessingEnd(TElX509Certificate certificate, TSBCertificateValidity validity, int reason)
  {
    FCurrentIndent--;
    String tempString0 = "";
    tempString0 = tempString0 + "Certificate processing finished (" +
                  SBCertValidator.getCertIdentifierForLogger(certificate) +
                  "), general validity: " + getValidityString(validity) + ", general reason: " +
                  getValidityReasonString(reason);
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
  }

  public void certificateValidationBegin(TElX509Certificate certificate, TElX509Certificate caCertificate,
                                         TSBCertificateValidity validity, int reason)
  {
    String tempString0 = "";
    // Both the certificate and its CA certificate are identified, and the validity and reason
    // written here are the values before the check runs, not its outcome.
    tempString0 = tempString0 + "Starting validation of certificate (" +
                  SBCertValidator.getCertIdentifierForLogger(certificate) +
                  ") with CA certificate (" + SBCertValidator.getCertIdentifierForLogger(caCertificate) +
                  "), starting validity: " +
                  getValidityString(validity) + ", starting reason: " + getValidityReasonString(reason);
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
    FCurrentIndent++;
  }

  public void certificateValidationEnd(TElX509Certificate certificate, TElX509Certificate caCertificate,
                                       TSBCertificateValidity validity, int reason)
  {
    FCurrentIndent--;
    String tempString0 = "";
    tempString0 = tempString0 + "Certificate validation finished (" +
                  SBCertValidator.getCertIdentifierForLogger(certificate) +
                  ") with CA certificate (" + SBCertValidator.getCertIdentifierForLogger(caCertificate) +
                  "), general validity: " +
                  getValidityString(validity) + ", general reason: " + getValidityReasonString(reason);
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
  }

  public void crlValidationBegin(TElAbstractCRL crl, java.util.Date atMoment)
  {
    String tempString0 = "";
    // The issuer's common name is looked up by OID, and the line also records the CRL's
    // this-update and next-update times beside the moment the check is made for.
    String tempString1 = crl.getIssuer().getFirstStringValueByOID(
      TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
    tempString0 = tempString0 + "Starting CRL validation (CN=" + tempString1 + ", this update=" +
                  SBCertValidator.dateTimeToStr(crl.getThisUpdate()) + ", next update: " +
                  SBCertValidator.dateTimeToStr(crl.getNextUpdate()) +
                  " (at " + SBCertValidator.dateTimeToStr(atMoment) + ")";
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
    FCurrentIndent++;
  }

  public void crlValidationEnd(TElAbstractCRL crl, boolean result, int reason)
  {
    FCurrentIndent--;
    String tempString0 = "";
    // The summary reports only the boolean result and the reason mask.
    tempString0 = tempString0 + "CRL validation finished, result: " + SBCertValidator.boolToStr(result, true) +
                  ", general reason: " + getValidityReasonString(reason);
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
  }

  /**
   * Builds two spaces per level with a loop that runs count times: count 3 gives six spaces, while
   * zero or a negative count skips the loop and returns an empty string.
   */
  public final String generateSpaces(int count)
  {
    String tempString0 = "";
    int tempCount = count;

    int i = -1;

    if ((tempCount - 1) >= 0)
      do
      {
        i++;
        tempString0 = tempString0 + "  ";
      }
      while ((tempCount - 1) > i);
    return tempString0;
  }

  public TElStringList getLog()
  {
    return FLog;
  }

  /**
   * Tests each flag bit from 1 up to 8192 and appends its label plus ", " for every bit set, in
   * bit order; for example reason 10 sets bits 2 and 8 and builds "revoked, expired, ". Bits above
   * 8192 add nothing.
   */
  public String getValidityReasonString(int reason)
  {
    String result = "";

    if ((reason & 1) == 1)
      result = result + "bad data, ";

    if ((reason & 2) == 2)
      result = result + "revoked, ";

    if ((reason & 4) == 4)
      result = result + "not yet valid, ";

    if ((reason & 8) == 8)
      result = result + "expired, ";

    if ((reason & 16) == 16)
      result = result + "invalid signature, ";

    if ((reason & 32) == 32)
      result = result + "unknown CA, ";

    if ((reason & 64) == 64)
      result = result + "CA unauthorized, ";

    if ((reason & 128) == 128)
      result = result + "CRL not verified, ";

    if ((reason & 256) == 256)
      result = result + "OCSP not verified, ";

    if ((reason & 512) == 512)
      result = result + "identity mismatch, ";

    if ((reason & 1024) == 1024)
      result = result + "no key usage, ";

    if ((reason & 2048) == 2048)
      result = result + " blocked, ";

    if ((reason & 4096) == 4096)
      result = result + " failure, ";

    if ((reason & 8192) == 8192)
      result = result + " chain loop, ";

    // A non-empty result is cut with a length two less than its own, the size of the trailing ", "
    // separator.
    if (((result) == null ? 0 : (result).length()) > 0)
      result = SBStrUtils.stringSubstring(result, 1, ((result) == null ? 0 : (result).length()) - 2);

    // A reason of zero, or one holding only bits above 8192, yields NIL instead of an empty
    // string.
    if (((result) == null ? 0 : (result).length()) == 0)
      result = "NIL";
    return result;
  }

  /**
   * Returns a fixed upper-case label per validity, and UNKNOWN for any ordinal past 4.
   */
  public String getValidityString(TSBCertificateValidity validity)
  {
    // cases are the ordinals of TSBCertificateValidity
    switch (validity.fpcOrdinal())
    {
      case 0:
      {
        return "VALID";
      }

      case 1:
      {
        return "SELF-SIGNED";
      }

      case 2:
      {
        return "INVALID";
      }

      case 3:
      {
        return "STORAGE ERROR";
      }
      case 4:
      {
        return "CHAIN UNVALIDATED";
      }
    }
    return "UNKNOWN";
  }

  /**
   * Writes at the depth passed in, not at FCurrentIndent, so the caller picks the indentation;
   * every method in this class passes FCurrentIndent.
   */
  public void lowLevelAddLogEntry(int indent, String message)
  {
    FLog.add("" + generateSpaces(indent) + message);
  }

  public void ocspValidationBegin(TElOCSPResponse response, java.util.Date atMoment)
  {
    String tempString0 = "";
    // The responder's common name is read from the responder ID's name, and the response's
    // produced-at time is logged beside the moment of the check.
    String tempString1 = response.getResponderID().getName().getFirstStringValueByOID(TByteArrayConst.assign(
      SBConstants.SB_CERT_OID_COMMON_NAME));
    tempString0 = tempString0 + "Starting OCSP validation (CN=" + tempString1 + ", produced at=" +
                  SBCertValidator.dateTimeToStr(response.getProducedAt()) + ") (at " +
                  SBCertValidator.dateTimeToStr(atMoment) + ")";
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
    FCurrentIndent++;
  }

  public void ocspValidationEnd(TElOCSPResponse response, boolean result, TSBCertificateValidity validity,
                                int reason)
  {
    FCurrentIndent--;
    String tempString0 = "";
    tempString0 = tempString0 + "OCSP validation finished, result: " + SBCertValidator.boolToStr(result, true) +
                  ", general validity: " + getValidityString(validity) + ", general reason: " +
                  getValidityReasonString(reason);
    lowLevelAddLogEntry(FCurrentIndent, tempString0);
  }

  public void reset()
  {
    // Returning the depth to zero lets a new trace start at the left margin even if an earlier one
    // left Begin calls unmatched.
    FCurrentIndent = 0;
    FLog.clear();
  }
}
