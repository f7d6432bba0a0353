package ObnoRix.Base;

import java.io.File;
import java.util.Date;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils  
{
	public static final byte[] digestToByteArray256(TMessageDigest256 digest)
	{
		byte[] result;
		
		result = new byte[32];
		
		// Each 32-bit word becomes 4 little-endian bytes, written in field order A1 to D1 and then
		// A2 to D2. For example, A1 = 0x01020304 yields 04 03 02 01 at offsets 0 to 3.
		getByteArrayFromDWordLE(digest.A1, result, 0);
		getByteArrayFromDWordLE(digest.B1, result, 4);
		getByteArrayFromDWordLE(digest.C1, result, 8);
		getByteArrayFromDWordLE(digest.D1, result, 12);
		getByteArrayFromDWordLE(digest.A2, result, 16);
		getByteArrayFromDWordLE(digest.B2, result, 20);
		getByteArrayFromDWordLE(digest.C2, result, 24);
		getByteArrayFromDWordLE(digest.D2, result, 28);
		
		return result;
	}
	
	public static final byte[] digestToByteArray320(TMessageDigest320 digest)
	{
		byte[] result;
		
		result = new byte[40];
		
		// Ten 32-bit words in order A1 to E1 and then A2 to E2, filling the 40 bytes.
		getByteArrayFromDWordLE(digest.A1, result, 0);
		getByteArrayFromDWordLE(digest.B1, result, 4);
		getByteArrayFromDWordLE(digest.C1, result, 8);
		getByteArrayFromDWordLE(digest.D1, result, 12);
		getByteArrayFromDWordLE(digest.E1, result, 16);
		getByteArrayFromDWordLE(digest.A2, result, 20);
		getByteArrayFromDWordLE(digest.B2, result, 24);
		getByteArrayFromDWordLE(digest.C2, result, 28);
		getByteArrayFromDWordLE(digest.D2, result, 32);
		getByteArrayFromDWordLE(digest.E2, result, 36);
		
		return result;
	}
	
	public static final byte[] digestToByteArray384(TMessageDigest384 digest)
	{
		byte[] result;
		
		result = new byte[48];
		
		// Six 64-bit values take 8 bytes each, filling all 48 bytes.
		getByteArrayFromInt64LE(digest.A, result, 0);
		getByteArrayFromInt64LE(digest.B, result, 8);
		getByteArrayFromInt64LE(digest.C, result, 16);
		getByteArrayFromInt64LE(digest.D, result, 24);
		getByteArrayFromInt64LE(digest.E, result, 32);
		getByteArrayFromInt64LE(digest.F, result, 40);
		
		return result;
	}
	
	public static final byte[] digestToByteArray512(TMessageDigest512 digest)
	{
		byte[] result;
		
		result = new byte[64];
		
		// Eight 64-bit values take 8 bytes each, little-endian, filling the 64 bytes.
		getByteArrayFromInt64LE(digest.A1, result, 0);
		getByteArrayFromInt64LE(digest.B1, result, 8);
		getByteArrayFromInt64LE(digest.C1, result, 16);
		getByteArrayFromInt64LE(digest.D1, result, 24);
		getByteArrayFromInt64LE(digest.A2, result, 32);
		getByteArrayFromInt64LE(digest.B2, result, 40);
		getByteArrayFromInt64LE(digest.C2, result, 48);
		getByteArrayFromInt64LE(digest.D2, result, 56);
		
		return result;
	}

	public static final String digestToStr128(TMessageDigest128 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray128(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 32);
		result = buffer[0];
		// Starting at -1 and incrementing first makes the do-while cover bytes 0 to 15, giving
		// exactly 32 hex characters.
		i = -1;
		do
		{
			i++;
			// Positions are 1-based, and byte i fills characters 2i+1 and 2i+2 with its high
			// nibble first. For example, byte 0xA5 at i=0 gives "A5" (or "a5") in positions 1 and
			// 2.
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 15));
		
		return result;
	}

	public static final String digestToStr160(TMessageDigest160 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray160(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 40);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 19));
		
		return result;
	}

	public static final String digestToStr224(TMessageDigest224 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray224(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 56);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 27));
		
		return result;
	}

	public static final String digestToStr256(TMessageDigest256 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray256(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 64);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 31));
		
		return result;
	}

	public static final String digestToStr320(TMessageDigest320 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray320(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 80);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 39));
		
		return result;
	}

	public static final String digestToStr384(TMessageDigest384 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray384(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 96);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 47));
		
		return result;
	}

	public static final String digestToStr512(TMessageDigest512 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray512(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 128);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 63));
		
		return result;
	}

	public static final boolean directoryExists(String name)
	{
		File f;
		f = new File(name);
		// Returns false both for a missing path and for a path that names a regular file.
		return f.exists() && f.isDirectory();
	}

	/**
	 * Returns true only when every bit of elem is set, so a multi-bit elem needs all of its bits.
	 * An elem of 0 is always true. The check reads a deep copy, so dset is never modified.
	 */
	public static final boolean elementInSet(int elem, TElSet dset)
	{
		boolean result;
		TElSet set;
		
		set = new TElSet();
		dset.fpcDeepCopy(set);
		result = (set.fValue & elem) == elem;
		
		return result;
	}

	public static final AnsistringClass emptyAnsiString()
	{
		return null;
	}

    public static final byte[] emptyArray()
    {
        // Each call returns a new zero-length array.
        return new byte[] {};
    }

    public static final byte[] emptyByteArray()
    {
        return new byte[] {};
    }

	public static final Date emptyDateTime()
	{
		// The empty date is the value for OLE Automation date 0, not null.
		return SBUtils.dateTimeFromOADate(0);
	}

    public static final int[] emptyUInt32Array()
    {
        return new int[] {};
    }

	/**
	 * SigSize is both input and output. It holds the caller's buffer capacity on entry and the
	 * written or required length on return. A false result with SigSize 0 means R or S was null or
	 * empty. A false result with a nonzero SigSize means the buffer was too small and SigSize now
	 * holds the needed size.
	 */
	public static final boolean encodeDSASignature(byte[] R, byte[] S, byte[][] Signature, int[] SigSize)
	{
		boolean result;
		int Len = 0, Len1 = 0;
		byte[] r = new byte[] {};
		byte[] s = new byte[] {};
		TElASN1ConstrainedTag dsa_sig = null;
		TElASN1SimpleTag simple_tag = null;

		
		result = false;
		
		if (S != null)
			Len = S.length;
        else
            Len = 0;

		if (R != null)
			Len1 = R.length;
        else
            Len1 = 0;
            
		if ((Len < 1) || (Len1 < 1))
		{
			SigSize[0] = 0;
			return result;
		}

		// The size check runs before any encoding, so a short buffer costs nothing. The 16 bytes
		// are headroom for the SEQUENCE and INTEGER headers and the possible leading zeros. For
		// example, a 20-byte R and a 20-byte S ask for 56 bytes.
		if ((Len + Len1 + 16) > SigSize[0])
		{
			SigSize[0] = Len + Len1 + 16;
			return result;
		}

		// a leading zero keeps the INTEGER positive when the high bit is set
		if ((R[0] & 0xff) < 0x80)
		{
			r = new byte[Len1];
			SBUtils.sbMove(R, 0, r, 0, Len1);
		}
		else
		{
			r = new byte[Len1 + 1];
			SBUtils.sbMove(R, 0, r, 1, Len1);
			r[0] = (byte) (0 & 0xff);
		}

		if ((S[0] & 0xff) < 0x80)
		{
			s = new byte[Len];
			SBUtils.sbMove(S, 0, s, 0, Len);
		}
		else
		{
			s = new byte[Len + 1];
			SBUtils.sbMove(S, 0, s, 1, Len);
			s[0] = (byte) (0 & 0xff);
		}

		dsa_sig = TElASN1ConstrainedTag.createInstance();
		// SEQUENCE (0x30) holding two INTEGER (0x02) fields
		simple_tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(dsa_sig, (byte)48, false);
		simple_tag.setTagId((byte)2);
		simple_tag.setContent(r);
		simple_tag = (TElASN1SimpleTag)dsa_sig.getField(dsa_sig.addField(false));
		simple_tag.setTagId((byte)2);
		simple_tag.setContent(s);
		try
		{
			// saveToBuffer takes one-element holder arrays. Their contents are copied back so the
			// caller sees the buffer and length it produced.
			byte[][] buffer = new byte[][] {Signature[0]};
			int[] size = new int[] {SigSize[0]};
			result = dsa_sig.saveToBuffer(buffer, size);
			Signature[0] = buffer[0];
			SigSize[0] = size[0];
		}
		finally
		{
			// This runs even when saveToBuffer throws, so the ASN.1 tree is always released.
			Object[] tempObject20 = new Object[] {dsa_sig};
			SBUtils.freeAndNil(tempObject20);
			dsa_sig = (TElASN1ConstrainedTag)tempObject20[0];
		}
		return result;
	}

public static final void excludeElement(TElSet var, int elem)
    {
		// Clears only the bits in elem and keeps every other bit. Clearing a bit that is already
		// clear changes nothing.
		var.fValue = ~elem & var.fValue;
    }
}
