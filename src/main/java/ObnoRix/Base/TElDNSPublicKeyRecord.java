/*
 * Holds the fields of a DNS public key (DNSKEY) record: a 16-bit flags word, a protocol byte, an
 * algorithm byte and the key bytes, plus a key tag derived from them. read parses these from the
 * raw record data that the base class read leaves in FData. saveRData writes them back in the same
 * layout, and calcRData reports their size. read and every setter that changes a key tag input
 * call recalcKeyTag so FKeyTag stays in step, while assign copies the tag as it is.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * Public key record.
 */
public class TElDNSPublicKeyRecord extends TElDNSResourceRecord 
{
	protected byte FAlgorithm;

	protected short FFlags;

	/**
	 * No setter exists for the tag, so it changes only through recalcKeyTag or assign.
	 */
	protected short FKeyTag;

	protected byte FProtocol;

	protected byte[] FPublicKey;

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElDNSPublicKeyRecord()
	{
		FAlgorithm = 0;
		FFlags = 0;
		FKeyTag = 0;
		// A fresh record has protocol 3 and an empty key, so calcRData reports 4 until a key is
		// set.
		FProtocol = 3;
		FPublicKey = new byte[0];
		setResourceType(TSBDNSResourceType.dnsPublicKey);
	}

	/**
	 * Resolves a static create__fpcvirtualclassmethod__ on the passed class through
	 * ClassMethodProcVar and invokes it with no arguments, returning whatever instance that method
	 * builds.
	 */
	public static TElDNSPublicKeyRecord create(Class fpcCreatedClass)
	{
		ClassMethodProcVar ptr;

		ptr = new ClassMethodProcVar();
		new ClassMethodProcVar(fpcCreatedClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ptr);
		return ptr.invoke();
	}

	public static TElDNSPublicKeyRecord create__fpcvirtualclassmethod__(Class fpcCreatedClass)
	{
		return new TElDNSPublicKeyRecord();
	}	

	@Override
	public void assign(TElDNSResourceRecord anotherRecord)
	{
		super.assign(anotherRecord);
		// The public key fields are copied only when the source is also a public key record; for
		// any other record type only the base part is copied.
		if ((anotherRecord instanceof TElDNSPublicKeyRecord))
		{
			FAlgorithm = (byte)(((TElDNSPublicKeyRecord)anotherRecord).FAlgorithm & 0xff & 0xff);
			FFlags = (short)(((TElDNSPublicKeyRecord)anotherRecord).FFlags & 0xffff & 0xffff);
			FKeyTag = (short)(((TElDNSPublicKeyRecord)anotherRecord).FKeyTag & 0xffff & 0xffff);
			FProtocol = (byte)(((TElDNSPublicKeyRecord)anotherRecord).FProtocol & 0xff & 0xff);
			FPublicKey = SBUtils.cloneArray(((TElDNSPublicKeyRecord)anotherRecord).FPublicKey);
		}
	}

	@Override
	public int calcRData()
	{
		int result;

		// The 4 bytes are flags (2), protocol (1) and algorithm (1), so a 64-byte key gives 68,
		// and a null key counts as length 0.
		result = 4 + ((FPublicKey != null)?FPublicKey.length:0);
		return result;
	}

	public byte getAlgorithm()
	{
		return (byte)(FAlgorithm & 0xff & 0xff);
	}

	public short getFlags()
	{
		return (short)(FFlags & 0xffff & 0xffff);
	}

	public short getKeyTag()
	{
		return (short)(FKeyTag & 0xffff & 0xffff);
	}

	public byte getProtocol()
	{
		return (byte)(FProtocol & 0xff & 0xff);
	}

	public byte[] getPublicKey()
	{
		return FPublicKey;
	}

	public final boolean getSecureEntryPoint()
	{
		// The secure entry point is bit 0 of the flags; flags 257 sets both this and the zone key
		// bit.
		return (((FFlags & 0xffff & 0xffff) & 1) != 0);
	}

	public final boolean getZoneKey()
	{
		// The zone key is bit 8 (value 256) of the flags.
		return (((FFlags & 0xffff & 0xffff) & 256) != 0);
	}

	@Override
	public void read(byte[] data, short[] offset)
	{
		short[] recordOffset;

		// The base read works on its own offset holder, and its advanced offset is then copied
		// back to the caller's array.
		recordOffset = new short[1];
		recordOffset[0] = (short)(offset[0] & 0xffff & 0xffff);
		super.read(data, recordOffset);
		offset[0] = (short)(recordOffset[0] & 0xffff & 0xffff);
		// Fewer than 4 bytes cannot hold the fixed header; exactly 4 bytes gives an empty key.
		if (((FData != null)?FData.length:0) < 4)
		{
			throw new EElDNSSECError(42810, "Invalid Public Key (DNSKEY) record data size: %d (expected at least 4 bytes)",
				((FData != null)?FData.length:0));
		}
		// The flags are big-endian, so data bytes 0x01 0x01 give 257.
		FFlags = (short)((((FData[0] & 0xff & 0xff) << 8) | (FData[1] & 0xff & 0xff)) & 0xffff);
		FProtocol = (byte)(FData[2] & 0xff & 0xff);
		FAlgorithm = (byte)(FData[3] & 0xff & 0xff);
		FPublicKey = (byte[])system.fpc_setlength_dynarr_generic(FPublicKey, new byte[((FData != null)?FData.length:0) - 4]
			, false, true);
		if (((FPublicKey != null)?FPublicKey.length:0) > 0)
		{
			SBUtils.sbMove(FData, 4, FPublicKey, 0, ((FPublicKey != null)?FPublicKey.length:0));
		}
		// The tag is always recomputed from the parsed fields and never read from the data.
		recalcKeyTag();
	}

	public final void recalcKeyTag()
	{
		int tmp;
		int i;

		// For algorithms other than 1 the rdata is summed as big-endian 16-bit words: protocol and
		// algorithm form one word, the flags add as another, even key indexes add as high bytes
		// and odd ones as low bytes. Example: flags 256, protocol 3, algorithm 8, key {1,2,3}
		// gives 776+256+256+2+768 = 2058.
		if ((FAlgorithm & 0xff & 0xff) != 1)
		{
			tmp = (FAlgorithm & 0xff & 0xff) | ((FProtocol & 0xff & 0xff) << 8);
			tmp = tmp + (FFlags & 0xffff & 0xffff);
			i = 0;
			for (int last = (((FPublicKey != null)?FPublicKey.length:0) - 1); last >= i;i++)
			{
				if ((i & 1) == 0)
				{
					tmp = tmp + ((FPublicKey[i] & 0xff & 0xff) << 8);
				}
				else
				{
					tmp = tmp + (FPublicKey[i] & 0xff & 0xff);
				}
			}
			// The carry above 16 bits is added back once, then the sum is cut to 16 bits; 0x1FFFF
			// becomes 0x20000, giving tag 0.
			tmp = tmp + (tmp >>> 16 & 0xffff);
			FKeyTag = (short)(tmp & 0xffffffff & 0xffff);
		}
		else 
		{
			FKeyTag = 0;
			// A key of 2 bytes or fewer leaves the tag 0; a 10-byte key uses indexes 7 and 8, read
			// big-endian.
			if (((FPublicKey != null)?FPublicKey.length:0) > 2)
			{
				// RSA/MD5: key tag is taken from the public key bytes just before the last one
				FKeyTag = (short)((((FPublicKey[((FPublicKey != null)?FPublicKey.length:0) - 3] & 0xff & 0xff) << 8) |
					(FPublicKey[((FPublicKey != null)?FPublicKey.length:0) - 2] & 0xff & 0xff)) & 0xffff);
			}
		}
	}

	@Override
	public void saveRData(byte[][] target, int[] targetOffset)
	{
		short flags;

		// target must already have room for calcRData bytes from targetOffset, because the bytes
		// are stored by index with no growth; the layout is the one read expects.
		flags = (short)(FFlags & 0xffff & 0xffff);
		SBUtils.swapUInt16(flags, target, targetOffset);
		target[0][targetOffset[0]] = (byte)(FProtocol & 0xff & 0xff);
		targetOffset[0] = targetOffset[0] + 1;
		target[0][targetOffset[0]] = (byte)(FAlgorithm & 0xff & 0xff);
		targetOffset[0] = targetOffset[0] + 1;
		if (((FPublicKey != null)?FPublicKey.length:0) > 0)
		{
			SBUtils.sbMove(FPublicKey, 0, target[0], targetOffset[0], ((FPublicKey != null)?FPublicKey.length:0));
			targetOffset[0] = targetOffset[0] + ((FPublicKey != null)?FPublicKey.length:0);
		}
	}

	/**
	 * Like the other setters, this changes nothing and skips the recompute when the value is
	 * unchanged.
	 */
	public final void setAlgorithm(byte newValue)
	{
		if ((FAlgorithm & 0xff & 0xff) != (newValue & 0xff & 0xff))
		{
			FAlgorithm = (byte)(newValue & 0xff & 0xff);
			recalcKeyTag();
		}
	}

	public final void setFlags(short newValue)
	{
		if ((FFlags & 0xffff & 0xffff) != (newValue & 0xffff & 0xffff))
		{
			FFlags = (short)(newValue & 0xffff & 0xffff);
			recalcKeyTag();
		}
	}

	public final void setProtocol(byte newValue)
	{
		if ((FProtocol & 0xff & 0xff) != (newValue & 0xff & 0xff))
		{
			FProtocol = (byte)(newValue & 0xff & 0xff);
			recalcKeyTag();
		}
	}

	public final void setPublicKey(byte[] newValue)
	{
		// Equal content leaves the current array and tag untouched.
		if (!SBUtils.compareMem(FPublicKey, newValue))
		{
			FPublicKey = SBUtils.cloneArray(newValue);
			recalcKeyTag();
		}
	}

	public final void setSecureEntryPoint(boolean newValue)
	{
		// Unlike the value setters, this and setZoneKey recompute the tag even when the bit
		// already had the requested state.
		if (!newValue)
		{
			FFlags = (short)((FFlags & 0xffff & 0xffff) & 0xfffe & 0xffff);
		}
		else 
		{
			FFlags = (short)(((FFlags & 0xffff & 0xffff) | 1) & 0xffff);
		}
		recalcKeyTag();
	}

	public final void setZoneKey(boolean newValue)
	{
		if (!newValue)
		{
			FFlags = (short)((FFlags & 0xffff & 0xffff) & 0xfeff & 0xffff);
		}
		else 
		{
			FFlags = (short)(((FFlags & 0xffff & 0xffff) | 256) & 0xffff);
		}
		recalcKeyTag();
	}
	
	/**
	 * Wraps a method found by name and argument types; invoke calls it with no arguments and casts
	 * the result to this record type.
	 */
	public static final class ClassMethodProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		@SuppressWarnings("unchecked")
		public ClassMethodProcVar()
		{
			super();
		}

		@SuppressWarnings("unchecked")
		public ClassMethodProcVar(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}

		@SuppressWarnings("unchecked")
		public ClassMethodProcVar(java.lang.Object object, java.lang.String funcName, java.lang.Class[] argClasses)
		{
			super(object, funcName, argClasses);
		}

		public final TElDNSPublicKeyRecord invoke()
		{
			return (TElDNSPublicKeyRecord)invokeObjectFunc(new Object[0]);
		}
	}
}
