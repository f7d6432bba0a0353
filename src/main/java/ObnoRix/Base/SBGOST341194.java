/*
 * Provides byte-level helpers for a 32-byte digest: the constant blocks C, little-endian 16-bit
 * reads and writes, and 32-byte addition and XOR. init_C sizes C[0], C[1] and C[2] through
 * TElGOSTBase, zeroes C[0] and C[2], and copies C3 into C[1]. It tests only C[0]'s length, so it
 * must run before C is read. Later calls find C[0] non-empty and do nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBGOST341194
{
  public static final byte c_GOST_DigestSize = (byte)32;
  final static byte c_GOST_DigestSize_1 = (byte)(c_GOST_DigestSize - 1);
  static byte[][] C = new byte[3][];
  static byte[] C3 = new byte[c_GOST_DigestSize];
  static
  {
	system.fpc_initialize_array_dynarr(C,0);
	system.fpc_tcon_byte_array_from_string("", SBGOST341194.C3,0,  c_GOST_DigestSize);
  }
  /**
   * Reads little-endian, with p_index as the low byte, so the bytes 0x34, 0x12 give 0x1234. Values
   * above 0x7FFF come back negative because of the short cast.
   */
  public static final short get_Short(byte[] p_array, int p_index)
  {
    return (short)((((p_array[p_index + 1] & 255) & 255) << 8) + ((p_array[p_index] & 255) & 255));
  }
  public static final void init_C()
  {
	Class GOST341194 = TElGOSTMD.class;   
    if ((C[0] != null ? C[0].length : 0) == 0)
    {
		byte[][] WBFi = new byte[1][];
		system.fpc_initialize_array_dynarr(WBFi,0);
		WBFi[0] = C[0];
      TElGOSTBase.setLength_BA(GOST341194,WBFi, c_GOST_DigestSize);
	  C[0] = WBFi[0];
	      WBFi = new byte[1][];
		system.fpc_initialize_array_dynarr(WBFi,0);
		WBFi[0] = C[1];
      TElGOSTBase.setLength_BA(GOST341194,WBFi, c_GOST_DigestSize);
	  C[1] = WBFi[0];
	      WBFi = new byte[1][];
		system.fpc_initialize_array_dynarr(WBFi,0);
		WBFi[0] = C[2];
      TElGOSTBase.setLength_BA(GOST341194,WBFi, c_GOST_DigestSize);
	  C[2] = WBFi[0];
	      WBFi = new byte[1][];
		system.fpc_initialize_array_dynarr(WBFi,0);
		WBFi[0] = C[0];
      TElGOSTBase.fillArray(GOST341194,WBFi, (byte)0);
	  C[0] = WBFi[0];
	      WBFi = new byte[1][];
		system.fpc_initialize_array_dynarr(WBFi,0);
		WBFi[0] = C[2];
      TElGOSTBase.fillArray(GOST341194,WBFi, (byte)0);
	  C[2] = WBFi[0];
      int index = -1;
      do
      {
		 	index++;
		 	C[1][index] = (byte)(C3[index] & 255);
      }
      while (index<c_GOST_DigestSize_1);
    }
  }
  /**
   * The inverse of get_Short: it writes the low byte at p_index and the high byte at p_index + 1
   * of p_array[0].
   */
  public static final void save_Short(byte[][] p_array, int p_index, short p_data)
  {
    int longdata = (int)(p_data & 0xffff);
    
	byte [] Result = p_array[0];
 	Result[p_index] = (byte)((longdata & 255) & 255);
    Result[(p_index + 1)] = (byte)(((longdata >>> 8) & 255) & 255);
  }
  /**
   * Adds 32 bytes of x, starting at xofs, into dest[0] as little-endian 256-bit numbers, carrying
   * from byte 0 upward. The final carry is dropped, so the sum is taken modulo 2^256. For example,
   * 0xFF plus 0x01 at byte 0 leaves 0x00 and carries 1 into byte 1.
   */
  public static final void sum_Blocks(byte[][] dest, byte[] x, int xofs)
  {
    int sum;
    int index = (int)(-1);
    int carry = (int)(0);
    do
    {
      index++;
      sum = ((dest[0][index] & 255) & 255) + ((x[xofs + index] & 255) & 255) + carry;
      dest[0][index] = (byte)((sum & 255) & 255);
      carry = sum >>> 8;
    }
    while (index < 31);
  }
  /**
   * Stores the XOR of the first 32 bytes of x and y into r[0], so all three arrays need at least
   * 32 bytes.
   */
  public static final void xor_Blocks(byte[][] r, byte[] x, byte[] y)
  {
    int idx = (int)(-1);
    do
    {
      idx++;
      r[0][idx] = (byte)((((y[idx] & 255) & 255) ^ ((x[idx] & 255) & 255)) & 255);
    }
    while (idx < 31);
  }
}
