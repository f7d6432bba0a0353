/*
 * Updates a CRC value over data[start .. start+length-1] with a 256-entry lookup table, shifting
 * right one byte per step; the three-argument overload seeds it with zero.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBCRC
{
	public static int[] CRC32Table = new int[256];
	public static final int crc32(byte[] data, int start, int length, int crc)
	{
		int first;
		int last;
		int position;
		boolean more;
		int i;

		// an empty range leaves crc unchanged
		for(first = start, last = length + start - 1, position = first - 1, more = last >= first; more; )
		{
			i = position + 1;
			// Tested before the index advances, so the final pass still processes index last.
			more = i < last;
			position = i;
			crc = crc >>> 8 ^ CRC32Table[(crc ^ (data[i] & 0xff & 0xff)) & 0xff];
		}

		return crc;
	}


	public static final int crc32(byte[] data, int start, int length)
	{
		return crc32(data, start, length, 0);
	}


	static
	{
		system.fpc_tcon_cardinal_array_from_string("", CRC32Table, 0, 256);
	}
}
