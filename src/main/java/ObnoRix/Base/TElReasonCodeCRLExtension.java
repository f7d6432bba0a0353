/*
 * Encodes and decodes the CRL reason code extension as a DER ENUMERATED value, holding the reason
 * as a single flag value in FReason next to a separate remove-from-CRL switch.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElReasonCodeCRLExtension extends TElCustomExtension 
{
  static int[] reasons;

  int FReason;
  boolean FRemoveFromCRL;

  static 
  {
    system.fpc_tcon_longint_array_from_string("", reasons = new int[11], 0, 11);
    fpc_init_typed_consts_helper();
  }

  public void clear()
  {
    FReason = 1;
    FRemoveFromCRL = false;
  }
  
  public byte[] getOID()
  {
    return TByteArrayConst.assign(SBCRL.SB_OID_EXT_REASONCODE);
  }
  
  public int getReason()
    { return FReason; }
  public boolean getRemoveFromCRL()
    { return FRemoveFromCRL; }
  
  /**
   * Maps the flag value to its enumerated code, so 16 becomes 4; unknown values become 0, and
   * FRemoveFromCRL forces 8 whatever the reason.
   */
  public byte[] getValue()
  {
    byte[] result = null;
    int rcode = 0;
    
    if (FRemoveFromCRL)
      rcode = 8;
    else
    {
      switch (FReason)
      {
        case 1:
          rcode = 0;
          break;
        case 2:
          rcode = 1;
          break;
        case 4:
          rcode = 2;
          break;
        case 8:
          rcode = 3;
          break;
        case 16:
          rcode = 4;
          break;
        case 32:
          rcode = 5;
          break;
        case 64:
          rcode = 6;
          break;
        case 256:
          rcode = 8;
          break;
        case 512:
          rcode = 9;
          break;
        case 1024:
          rcode = 10;
          break;
        default:
          rcode = 0;
          break;
      }
    }
    result = new byte[0];
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[3], false, true);
    // Three bytes: ENUMERATED tag 10, length 1, then the code.
    result[0] = 10;
    result[1] = 1;
    result[2] = (byte)rcode;
    return result;
  }
  
  public void setOID(byte[] value)
  {
  }
  
  public void setReason(int value)
    { FReason = value; }
  public void setRemoveFromCRL(boolean value)
    { FRemoveFromCRL = value; }
  
  public void setValue(byte[] value)
  {
    int index;
    
    super.setValue(value);
    // Reason 1 is set before parsing, so input that is too short or not ENUMERATED leaves that
    // default.
    FReason = 1;
    // tag 10 is ASN.1 ENUMERATED
    if (((value != null ? value.length : 0) <= 2) || (((int)(value)[0] & 255) != 10))
      return;
    // A zero length byte reads as index 0; otherwise the single content byte indexes the reasons
    // table.
    if (((int)(value)[1] & 255) < 1)
      index = 0;
    else
      index = (int)(value)[2] & 255;
    // Codes above 10 fall outside the 11-entry table and leave FReason at its default.
    if (index > 10)
    {
      FRemoveFromCRL = false;
      return;
    }
    else
    {
      FReason = reasons[index];
      if (index == 8)
        FRemoveFromCRL = true;
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
