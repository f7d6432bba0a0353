/*
 * Holds the DNSSEC status constants, two 8-byte tables filled when the class loads, and small
 * conversion helpers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBDNSSECTypes
{
  /**
   * The four statuses are distinct single bits: 1, 2, 4 and 8.
   */
  public final static byte dnsBogus = 4;
  public final static byte dnsIndeterminate = 2;
  public final static byte dnsInsecure = 1;
  public final static byte dnsSecure = 8;

  static byte[] Bits = new byte[8];
  static byte[] NotBits = new byte[8];

  static
  {
    system.fpc_tcon_byte_array_from_string("", SBDNSSECTypes.Bits, 0, 8);
    system.fpc_tcon_byte_array_from_string("", SBDNSSECTypes.NotBits, 0, 8);
  }

  public static final byte[] streamToBuffer(TElStream AStream) {
    byte[] result;
    // The array is sized to the full stream length and filled by one read call.
    result = new byte[(int) AStream.getLength()];
    AStream.read(result, 0, result.length);
    return result;
  }

  // verification codes are returned as unsigned 16-bit values
  public static final int verificationResultToDnsVerifyResult(TSBPublicKeyVerificationResult AResult) {
    int result = 0;
    // Ordinals 1 to 3 map to 16-bit verification codes, and any other ordinal leaves 0.
    switch (AResult.fpcOrdinal()) {
      case 1:
        result = SBDNSSECConsts.SB_DNS_VERIFY_INVALID_SIGNATURE & 0xffff;
        break;
      case 2:
        result = SBDNSSECConsts.SB_DNS_VERIFY_INVALID_KEY & 0xffff;
        break;
      case 3:
        result = SBDNSSECConsts.SB_DNS_VERIFY_FAILED & 0xffff;
        break;
    }
    return result;
  }
}
