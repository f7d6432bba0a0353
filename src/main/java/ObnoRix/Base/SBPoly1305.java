/*
 * Computes a Poly1305-style one-time authenticator. generatePoly1305 splits a 32-byte key into a
 * clamped r and an s, then feeds each 16-byte message block through add, multiply and partial
 * reduction on a 17-byte little-endian accumulator. poly1305Mult returns unreduced int limbs,
 * which poly1305Squeeze folds back into bytes. poly1305Final and a last addition of s then produce
 * the 16-byte tag. All arithmetic works on arrays of TPoly1305PartSize (17) bytes, with byte 16
 * holding the bits above 128.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBPoly1305
{
	public static final byte TPoly1305KeySize = 32;
	public static final byte TPoly1305PartSize = 17;
	/**
	 * Constant that poly1305Final adds to the accumulator before choosing between the sum and the
	 * saved original; it is filled by the static block.
	 */
	static byte[] poly1305FinalMinusP;

	static
	{
		poly1305FinalMinusP = new byte[17];
		system.fpc_tcon_byte_array_from_string("", poly1305FinalMinusP, 0, 17);
	}

	public static final byte[] generatePoly1305(byte[] key, byte[] message)
	{
		byte _result[] = new byte[16];
		byte r[] = new byte[17];
		byte s[] = new byte[17];
		byte a[] = new byte[17];
		byte mp[] = new byte[17];
		int mult[] = new int[17];
		int i = 0;
		int j = 0;

		if ((key != null ? key.length : 0) != TPoly1305KeySize)
			throw new EElBasicCryptoError("Wrong Poly1305 key size");
		// Key bytes 0..15 become r and bytes 16..31 become s. Byte 16 of each is zeroed so both
		// fit the 17-byte format.
		for (i = 0; i <= 16 - 1; i++)
		{
			r[i] = (byte) ((key[i] & 0xFF) & 0xFF);
			s[i] = (byte) ((key[i + 17 - 1] & 0xFF) & 0xFF);
		}
		r[16] = 0;
		s[16] = 0;

		poly1305Clamp(r);

		for (i = 0; i <= TPoly1305PartSize - 1; i++)
			a[i] = 0;

		j = (message != null ? message.length : 0) / 16;

		for (i = 0; i <= j - 1; i++)
		{
			for (int b_i = 0; b_i <= 16 - 1; b_i++)
				mp[b_i] = (byte) ((message[b_i + (i << 4)] & 0xFF) & 0xFF);
			// Setting byte 16 to 1 adds 2^128 to each full block.
			mp[16] = 1;
			poly1305Add(mp, a);
			system.fpc_copy_shallow_array(poly1305Mult(r, a), mult, -1, -1);
			system.fpc_copy_shallow_array(poly1305Squeeze(mult), a, -1, -1);
		}

		if ((message != null ? message.length : 0) % 16 != 0)
		{
			// For a 20-byte message, j is 1, so one full block runs first. Then j becomes 16:
			// mp[0..3] take bytes 16..19, mp[4] is 1 and mp[5..16] are zeroed.
			j <<= 4;
			for (i = 0; i <= (message != null ? message.length : 0) - j - 1; i++)
				mp[i] = (byte) ((message[i + j] & 0xFF) & 0xFF);
			mp[(message != null ? message.length : 0) - j] = 1;
			if ((message != null ? message.length : 0) - j + 1 <= TPoly1305PartSize - 1)
				for (i = (message != null ? message.length : 0) - j + 1; i <= TPoly1305PartSize - 1; i++)
					mp[i] = 0;
			poly1305Add(mp, a);
			system.fpc_copy_shallow_array(poly1305Mult(r, a), mult, -1, -1);
			system.fpc_copy_shallow_array(poly1305Squeeze(mult), a, -1, -1);
		}

		poly1305Final(a);
		poly1305Add(s, a);

		// Only the low 16 bytes are returned, so a carry into byte 16 from adding s is dropped.
		for (i = 0; i <= _result.length - 1; i++)
			_result[i] = (byte) ((a[i] & 0xFF) & 0xFF);

		return _result;
	}

	/**
	 * Adds b into a in place over 17 little-endian bytes with carry; a carry out of byte 16 is
	 * discarded.
	 */
	public static final void poly1305Add(byte[] b, byte[] a)
	{
		int u = 0;
		int i = 0;

		u = 0;
		for (i = 0; i <= TPoly1305PartSize - 1; i++)
		{
			u += (a[i] & 0xFF & 0xFFFF) + (b[i] & 0xFF & 0xFFFF);
			a[i] = (byte) (((u & 0xFF) & 0xFF) & 0xFF);
			u >>>= 8;
		}

	} // poly1305Add

	/**
	 * Clears the top four bits of r bytes 3, 7, 11 and 15, and the low two bits of bytes 4, 8 and
	 * 12.
	 */
	public static final void poly1305Clamp(byte[] r)
	{
		r[3] = (byte) (((r[3] & 0xFF) & 0x0F & 0xFF) & 0xFF);
		r[7] = (byte) (((r[7] & 0xFF) & 0x0F & 0xFF) & 0xFF);
		r[11] = (byte) (((r[11] & 0xFF) & 0x0F & 0xFF) & 0xFF);
		r[15] = (byte) (((r[15] & 0xFF) & 0x0F & 0xFF) & 0xFF);

		r[4] = (byte) (((r[4] & 0xFF) & 0xFC & 0xFF) & 0xFF);
		r[8] = (byte) (((r[8] & 0xFF) & 0xFC & 0xFF) & 0xFF);
		r[12] = (byte) (((r[12] & 0xFF) & 0xFC & 0xFF) & 0xFF);
	} // poly1305Clamp

	public static final void poly1305Final(byte[] a)
	{
		byte b[] = new byte[17];
		int i = 0;
		int t = 0;

		for (i = 0; i <= 16; i++)
			b[i] = (byte) ((a[i] & 0xFF) & 0xFF);
		poly1305Add(poly1305FinalMinusP, a);

		// if there was no overflow, (a - (2**130 - 5)) is the one
		t = (-((a[16] & 0xFF & 0xFF) >>> 7)) & 0xFF;
		// t is 0xFF when the top bit of byte 16 is set after the addition, otherwise 0. The XOR
		// then restores the saved copy b when t is 0xFF and keeps the sum when t is 0, without a
		// branch.
		for (i = 0; i <= 16; i++)
			a[i] = (byte) (((a[i] & 0xFF) ^ (t & ((b[i] & 0xFF) ^ (a[i] & 0xFF)))) & 0xFF);

	} // poly1305Final

	public static final int[] poly1305Mult(byte[] x, byte[] y)
	{
		int _result[] = new int[17];
        int i = 0;
		int j = 0;
		int u = 0;

		for (i = 0; i <= TPoly1305PartSize - 1; i++)
		{
			u = 0;
			for (j = 0; j <= i; j++)
				u += (y[j] & 0xFF & 0xFFFF) * (x[i - j] & 0xFF & 0xFFFF);
			// A product whose byte index would be 17 or more wraps to index i and is scaled by 256
			// + 64 = 320. This works because 2^136 = 2^6 * 2^130, and 2^130 counts as 5, giving 64
			// * 5.
			for (j = i + 1; j <= TPoly1305PartSize - 1; j++)
			{
				u += ((y[j] & 0xFF & 0xFFFF) * (x[i + TPoly1305PartSize - j] & 0xFF &
					0xFFFF)) << 8;
				u += ((y[j] & 0xFF & 0xFFFF) * (x[i + TPoly1305PartSize - j] & 0xFF &
					0xFFFF)) << 6;
			}
			_result[i] = u;
		}

		return _result;
	}

	public static final byte[] poly1305Squeeze(int[] u)
	{
		byte _result[] = new byte[17];

		int r = 0;
		int i = 0;

		r = 0;
		for (i = 0; i <= 15; i++)
		{
			r = r + u[i];
			_result[i] = (byte) ((r & 0xFF) & 0xFF);
			r >>>= 8;
		}

		r += u[16];
		_result[16] = (byte) (((r & 0xFF) & 3) & 0xFF);
		r >>>= 2;
		// The bits above bit 129 stay in r. Multiplying them by 5 (r + 4r) and adding them back
		// from byte 0 folds 2^130 into 5.
		r = r + (r << 2);
		for (i = 0; i <= 15; i++)
		{
			r += _result[i] & 0xFF;
			_result[i] = (byte) (((r & 0xFF) & 0xFF) & 0xFF);
			r >>>= 8;
		}

		_result[16] = (byte) ((_result[16] & 0xFF) + (r & 0xFF) & 0xFF);

		return _result;
	}


}
