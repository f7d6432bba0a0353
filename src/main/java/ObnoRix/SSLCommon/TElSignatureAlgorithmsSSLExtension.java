/*
 * Holds two parallel integer lists, hash codes and signature codes, where position i of each
 * together forms one pair, and converts them to and from the extension's byte payload.
 * setExtensionData fills both lists from a two-byte big-endian length followed by byte pairs, and
 * getExtensionData writes them back in the same layout. setCount resizes both lists together and
 * zeroes new slots, so it must come before the indexed setters. enableAllSupported uses the fixed
 * 14-entry tables filled in the static initializer.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElSignatureAlgorithmsSSLExtension extends TElCustomSSLExtension
{

	/**
	 * setCount, clear and setExtensionData always resize this list and FSigAlgorithms together to
	 * the same length.
	 */
	int[] FHashAlgorithms;
	int[] FSigAlgorithms;
	/**
	 * Default hash codes used by enableAllSupported, one byte per pair, filled from a constant
	 * string in the static block.
	 */
	static byte[] enableAllSupportedHashAlgs = new byte[14];
	static byte[] enableAllSupportedSigAlgs = new byte[14];

	@Override
	public void Destroy()
	{
		// releaseArray takes a one-element holder so it can replace the reference, and the field
		// is read back from the holder afterwards.
		int[][] hashAlgs = new int[1][];
		hashAlgs[0] = FHashAlgorithms;
		SBUtils.releaseArray(hashAlgs);
		FHashAlgorithms = hashAlgs[0];
		int[][] sigAlgs = new int[1][];
		sigAlgs[0] = FSigAlgorithms;
		SBUtils.releaseArray(sigAlgs);
		FSigAlgorithms = sigAlgs[0];
		super.Destroy();
	}

	@Override
	public void assign(TElCustomSSLExtension Source) throws EConvertError
	{
		if (!(Source instanceof TElSignatureAlgorithmsSSLExtension))
			throw new EConvertError("Invalid object type");

		super.assign(Source);

		int i;
		int[] srcHash = ((TElSignatureAlgorithmsSSLExtension)Source).FHashAlgorithms;
		int[] srcSig = ((TElSignatureAlgorithmsSSLExtension)Source).FSigAlgorithms;
		// Each list is sized to its own source list, and a null source counts as empty.
		FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[srcHash != null ? srcHash.length : 0], false, true));
		FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[srcSig != null ? srcSig.length : 0], false, true));

		// The copy loop runs over the hash list's length and reads both source lists at the same
		// index.
		int stop = FHashAlgorithms.length - 1;
		if (stop >= 0)
		{
			i = -1;
			do
			{
				i++;
				FHashAlgorithms[i] = ((TElSignatureAlgorithmsSSLExtension)Source).FHashAlgorithms[i];
				FSigAlgorithms[i] = ((TElSignatureAlgorithmsSSLExtension)Source).FSigAlgorithms[i];
			} while (!(stop <= i));
		}
	}

	@Override
	public void clear()
	{
		FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[0], false, true));
		FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[0], false, true));
	}

	public final void enableAllSupported()
	{
		int stop;
		int i;
		// Resizes both lists to 14 and zeroes them, so the indexed setters below stay in range.
		setCount(14);

		stop = 13;
		i = -1;
		do
		{
			i++;
			// Masking with 255 turns each stored byte into an unsigned value from 0 to 255.
			setHashAlgorithm(i, (enableAllSupportedHashAlgs[i] & 255) & 255);
			setSigAlgorithm(i, (enableAllSupportedSigAlgs[i] & 255) & 255);
		} while (!(stop <= i));
	}

	public final int getCount()
	{
		return (FHashAlgorithms != null ? FHashAlgorithms.length : 0);
	}

	@Override
	public byte[] getExtensionData()
	{
		byte[] result = SBUtils.emptyArray();
		int j;
		int stop;
		int i;

		int alglen;
		if (FHashAlgorithms != null)
			alglen = FHashAlgorithms.length;
		else
			alglen = 0;

		// Output is a two-byte big-endian count of payload bytes (two per pair), then a hash byte
		// and a signature byte for each pair; e.g. 3 pairs give the prefix 0x00 0x06 and an 8-byte
		// result.
		result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[(alglen << 1) + 2], false, true));

		result[0] = (byte)((alglen << 1) >>> 8 & 255);
		result[1] = (byte)((alglen << 1) & 255 & 255);

		j = 2;

		stop = alglen - 1;
		if (stop >= 0)
		{
			i = -1;
			do
			{
				i++;
				// Only the low 8 bits of each stored value are written.
				result[j] = (byte)(FHashAlgorithms[i] & 255);
				result[j + 1] = (byte)(FSigAlgorithms[i] & 255);
				j = j + 2;
			} while (!(stop <= i));
		}

		return result;
	}

	@Override
	public int getExtensionType()
	{
		return 13;
	}

	public final int getHashAlgorithm(int Index)
	{
		int result;
		
		result = FHashAlgorithms[Index];
		return result;
	}

	public final int getSigAlgorithm(int Index)
	{
		int result;
		
		result = FSigAlgorithms[Index];
		return result;
	}

	public final void setCount(int value)
	{
		int oldLen;
		int i;
		
		if (FHashAlgorithms != null)
			oldLen = FHashAlgorithms.length;
		else
			oldLen = 0;
		
		FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[value], false, true));
		FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[value], false, true));
		
		// Only slots from the old length up to value-1 are zeroed; shrinking or keeping the length
		// skips the loop. E.g. growing from 2 to 5 zeroes indices 2, 3 and 4.
		int stop = value - 1;
		if (stop >= oldLen)
		{
			i = oldLen - 1;
			do
			{
				i++;
				FHashAlgorithms[i] = 0;
				FSigAlgorithms[i] = 0;
			} while (!(stop <= i));
		}
	}

	@Override
	public void setExtensionData(byte[] value)
	{
		int j;
		int alglen;
		int len;

		super.setExtensionData(value);

		// Input shorter than the two-byte prefix leaves both lists empty.
		if ((value != null ? value.length : 0) < 2)
		{
			FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[0], false, true));
			FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[0], false, true));
			return;
		}

		len = ((value[0] & 255 & 255) << 8) | (value[1] & 255 & 255);
		// A declared length larger than the bytes present also empties both lists, while bytes
		// past the declared length are ignored.
		if (value.length - 2 < len)
		{
			FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[0], false, true));
			FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[0], false, true));
			return;
		}
		// An odd length drops its last byte so only whole pairs are read; e.g. a declared length
		// of 5 yields two pairs.
		if ((len & 1) == 1)
			len--;

		FHashAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FHashAlgorithms, new int[len >>> 1], false, true));
		FSigAlgorithms = (int[])(system.fpc_setlength_dynarr_generic(FSigAlgorithms, new int[len >>> 1], false, true));
		alglen = 0;
		j = 2;

		while (len > 0)
		{
			FHashAlgorithms[alglen] = (value[j] & 255 & 255);
			FSigAlgorithms[alglen] = (value[j + 1] & 255 & 255);
			j = j + 2;
			len = len - 2;
			alglen++;
		}
	}

	/**
	 * The type is fixed by getExtensionType, so the value passed in is ignored.
	 */
	@Override
	public void setExtensionType(int value)
	{
	}

	public final void setHashAlgorithm(int Index, int value)
	{
		FHashAlgorithms[Index] = value;
	}

	public final void setSigAlgorithm(int Index, int value)
	{
		FSigAlgorithms[Index] = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		system.fpc_tcon_byte_array_from_string("\u0404\u0402\u0202\u0606\u0505\u0303\u0301", enableAllSupportedHashAlgs, 0, 14);
		system.fpc_tcon_byte_array_from_string("\u0102\u0301\u0203\u0103\u0103\u0102\u0301", enableAllSupportedSigAlgs, 0, 14);
		fpc_init_typed_consts_helper();
	}
}
