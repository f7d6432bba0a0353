/*
 * Encrypts and decrypts data with the GOST 28147-89 64-bit block cipher in ECB, OFB, CFB and CBC
 * modes, and computes its MAC. The buffer calls reset the chaining state from the IV. They then
 * pass the data to the base class's convert_Data with one of four per-block routines, chosen by
 * reflection from the current mode. Those routines read and update the shared fWork_IV and fGamma,
 * and in OFB mode also the fN3/fN4 counters. MAC input goes through process_Data to
 * mac_Block_proc, which folds each 8-byte block into fWork_IV, and mac_Finalize pads any tail and
 * cuts the result to the requested bit length.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * The class that implements the GOST 28147-89 algorithm.
 */
public class TElGOST extends TElGOSTBase
{
	/**
	 * Added to fN3 each OFB block, with wraparound modulo 2^32.
	 */
	private static final int N3_Const = 0x01010101;

	/**
	 * Added to fN4 each OFB block; ofb_Block folds the carry back in so this counter runs modulo
	 * 2^32 - 1.
	 */
	private static final int N4_Const = 0x01010104;

	//--internal variables

	// The mode used for encrypting data.
	protected int fMode;

	/**
	 * Running 8-byte chaining value: the previous ciphertext in CBC and CFB, the counter block in
	 * OFB, and the running MAC state in mac_Block_proc.
	 */
	protected byte[] fWork_IV;

	protected byte[] fIV;

	/**
	 * 8-byte scratch block holding the keystream or the block cipher output; reset sizes it to 8.
	 */
	protected byte[] fGamma;

	protected byte[] fMAC;

	/**
	 * OFB counter halves, loaded by reset from the encrypted IV and advanced by ofb_Block.
	 */
	protected int fN3;

	protected int fN4;

	//--end of internal variables

	public TElGOST()
	{
	}

	public TElGOST(final byte[][] key)
	{
		super(key);
		// Mode 0 selects ECB in get_Block_Convertor. The work vector and gamma are left for reset
		// to set up, and encryptBuf/decryptBuf call reset first.
		this.fMode = 0;
		byte[][] MAC = new byte[1][];
		// The one-element holder lets setLength_BA swap in a new array; copying it back keeps the
		// field in step. The same pattern recurs throughout.
		system.fpc_initialize_array_dynarr(MAC, 0);
		MAC[0] = this.fMAC;
		setLength_BA(this.getClass(), MAC, 8);
		this.fMAC = MAC[0];
	}

	//--internal functions

	public final void cbc_Block(final byte[] In, int In_Start, byte[][] Out, int Out_Start, final boolean Append)
	{
		int i;
		if (!Append)
		{
			// * Decryption * //
			byte[][] Gamma = new byte[1][];
			system.fpc_initialize_array_dynarr(Gamma, 0);
			Gamma[0] = this.fGamma;
			// CBC decryption: P = IV xor D(C). The ciphertext block then becomes the next IV, so
			// it must be saved after the XOR uses the old value.
			int_Decrypt(In, In_Start, Gamma, 0);
			this.fGamma = Gamma[0];
			for (i = 0; i < 8; ++i)
			{
				Out[0][Out_Start + i] = (byte)(((this.fWork_IV[i] & 0xff) ^ (this.fGamma[i] & 0xff)) & 0xff);
				this.fWork_IV[i] = (byte)(In[In_Start + i] & 0xff);
			}
		}
		else
		{
			// * Encryption * //
			for (i = 0; i < 8; ++i)
				this.fGamma[i] = (byte)(((In[In_Start + i] & 0xff) ^ (this.fWork_IV[i] & 0xff)) & 0xff);
			// CBC encryption: C = E(P xor IV). The ciphertext stays in fWork_IV as the next
			// block's IV and is also copied out.
			byte[][] Work_IV = new byte[1][];
			system.fpc_initialize_array_dynarr(Work_IV, 0);
			Work_IV[0] = this.fWork_IV;
			int_Encrypt(this.fGamma, 0, Work_IV, 0);
			this.fWork_IV = Work_IV[0];
			for (i = 0; i < 8; ++i)
				Out[0][Out_Start + i] = (byte)(this.fWork_IV[i] & 0xff);
		}
	}

	public final void cfb_Block(final byte[] In, int In_Start, byte[][] Out, int Out_Start, final boolean Append)
	{
		byte[][] Gamma = new byte[1][];
		system.fpc_initialize_array_dynarr(Gamma, 0);
		Gamma[0] = this.fGamma;
		// The keystream is E(previous ciphertext) in both directions, so only int_Encrypt is
		// needed here.
		int_Encrypt(this.fWork_IV, 0, Gamma, 0);
		this.fGamma = Gamma[0];
		int i;
		for (i = 0; i < 8; ++i)
			if (!Append)
			{
				// * Decryption * //
				this.fWork_IV[i] = (byte)(In[In_Start + i] & 0xff);
				// In decryption the incoming ciphertext is saved as the next feedback before
				// producing plaintext. In encryption the produced ciphertext is the feedback.
				Out[0][Out_Start + i] = (byte)((this.fWork_IV[i] ^ (this.fGamma[i] & 0xff)) & 0xff);
			}
			else
			{
				// * Encryption * //
				this.fWork_IV[i] = (byte)(((In[In_Start + i] & 0xff) ^ (this.fGamma[i] & 0xff)) & 0xff);
				Out[0][Out_Start + i] = this.fWork_IV[i];
			}
	}

	public final void decryptBuf(final byte[] In, final byte[][] Out)
	{
		// A null input is treated as empty; offset and Mode are passed as 0.
		int i = (In != null) ? In.length : 0;
		int[] len = new int[1];
		this.decryptBuf(In, 0, i, Out, len, 0);
	}

	public final void decryptBuf(final byte[] In, int In_Start, int Len, byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		int[] len = new int[1];
		// Restart the chain from the IV so each call stands alone.
		reset();
		decrypt_Block(In, In_Start, Len, Out, len, Mode);
		OutLen[0] = len[0];
		decrypt_Finalize(Out, len, Mode);
		OutLen[0] = len[0];
	}

	public final void decrypt_Block(final byte[] In, int In_Start, int Len, byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		int[] len = new int[1];
		// The per-block routine is picked from the instance's mode via getMode(); the Mode
		// argument is only forwarded to convert_Data.
		convert_Data(In, In_Start, Len, Out, len, Mode, false, get_Block_Convertor(getMode()));
		OutLen[0] = len[0];
	}

	public final void decrypt_Finalize(byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		OutLen[0] = 0;
	}

	/**
	 * ECB carries no state between blocks; Append true means encrypt and false means decrypt, as
	 * in the other block routines.
	 */
	public final void ecb_Block(byte[] In, int In_Start, byte[][] Out, int Out_Start, boolean Append)
	{
		if (!Append)
		{ // * Decryption * //
			int_Decrypt(In, In_Start, Out, Out_Start);
		}
		else
		{ // * Encryption * //
			int_Encrypt(In, In_Start, Out, Out_Start);
		}
	}

	public final void encryptBuf(final byte[] In, final byte[][] Out)
	{
		// A null input is treated as empty; offset and Mode are passed as 0.
		int i = (In != null) ? In.length : 0;
		int[] len = new int[1];
		this.encryptBuf(In, 0, i, Out, len, 0);
	}

	public final void encryptBuf(final byte[] In, int In_Start, int Len, byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		int[] len = new int[1];
		reset();
		encrypt_Block(In, In_Start, Len, Out, len, Mode);
		OutLen[0] = len[0];
		encrypt_Finalize(Out, len, Mode);
		OutLen[0] = len[0];
	}

	public final void encrypt_Block(final byte[] In, int In_Start, int Len, byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		int[] len = new int[1];
		convert_Data(In, In_Start, Len, Out, len, Mode, true, get_Block_Convertor(getMode()));
		OutLen[0] = len[0];
	}

	public final void encrypt_Finalize(byte[][] Out, int[] OutLen, int Mode)
	{
		OutLen[0] = 0;
		OutLen[0] = 0;
	}

	public final TElBlockConvert_proc get_Block_Convertor(int Mode)
	{
		try
		{
			// Starts as a default procedure; only modes 0 to 3 copy a bound method into it, so any
			// other mode returns that default.
			TElBlockConvert_proc result = new TElBlockConvert_proc();
			new TElBlockConvert_proc().fpcDeepCopy(result);
			switch (Mode)
			{
			case 0:
				// "[B" is byte[] and "[[B" is byte[][], matching the (byte[], int, byte[][], int,
				// boolean) signature of the block routines.
				new TElBlockConvert_proc(this, "ecb_Block",
						new Class[] {Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE,
								Boolean.TYPE}).fpcDeepCopy(result);
				break;
	
			case 1:
				new TElBlockConvert_proc(this, "ofb_Block",
						new Class[] {Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE,
								Boolean.TYPE}).fpcDeepCopy(result);
				break;
	
			case 2:
				new TElBlockConvert_proc(this, "cfb_Block",
						new Class[] {Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE,
								Boolean.TYPE}).fpcDeepCopy(result);
				break;
	
			case 3:
				new TElBlockConvert_proc(this, "cbc_Block",
						new Class[] {Class.forName("[B"), Integer.TYPE, Class.forName("[[B"), Integer.TYPE,
								Boolean.TYPE}).fpcDeepCopy(result);
				break;
			}
			return result;
		}
		catch (Throwable e)
		{
			// Rethrows checked reflection errors without declaring them.
			throw rethrow(e);
		}
	}

	public final void mac_Block(byte[] In, int In_Start, int Len)
	{
		try
		{
			// process_Data is handed mac_Block_proc, bound by name and signature, to run on each
			// block.
			process_Data(In, In_Start, Len, new TElBlockProcess_proc(this, "mac_Block_proc",
					new Class[] {Class.forName("[B"), Integer.TYPE}));
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	public final void mac_Block_proc(byte[] In, int In_Start)
	{
		int i = 0;
		GostMacVars vars = new GostMacVars();
		vars.hiddenN1 = 0;
		vars.hiddenN2 = 0;
		vars.cipher = this;
		// The do-while with i++ < 7 runs for i = 0 to 7, covering all 8 bytes.
		do // Xor work vector and external vector:
			vars.cipher.fWork_IV[i] = (byte)(((In[In_Start + i] & 0xff) ^ (vars.cipher.fWork_IV[i] & 0xff)) & 0xff);
		while (i++ < 7);
		// CBC Encrypt buffer:
		vars.N1 = buf_to_UInt(vars.cipher.getClass(), vars.cipher.fWork_IV, 0);
		vars.N2 = buf_to_UInt(vars.cipher.getClass(), vars.cipher.fWork_IV, 4);
		// CBC Encryption cycles:
		setMacN2(vars, 0);
		setMacN1(vars, 1);
		setMacN2(vars, 2);
		setMacN1(vars, 3);
		setMacN2(vars, 4);
		setMacN1(vars, 5);
		setMacN2(vars, 6);
		setMacN1(vars, 7);
		setMacN2(vars, 0);
		setMacN1(vars, 1);
		setMacN2(vars, 2);
		setMacN1(vars, 3);
		setMacN2(vars, 4);
		setMacN1(vars, 5);
		setMacN2(vars, 6);
		setMacN1(vars, 7);
		byte[][] Work_IV = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV, 0);
		Work_IV[0] = vars.cipher.fWork_IV;
		uInt_To_Buf(vars.cipher.getClass(), vars.N1, Work_IV, 0);
		vars.cipher.fWork_IV = Work_IV[0];
		byte[][] Work_IV2 = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV2, 0);
		Work_IV2[0] = vars.cipher.fWork_IV;
		uInt_To_Buf(vars.cipher.getClass(), vars.N2, Work_IV2, 4);
		vars.cipher.fWork_IV = Work_IV2[0];
	}

	public final void mac_Finalize(int MAC_Length, byte[][] MAC)
	{
		int i = 0;
		int i2 = 0;
		MAC[0] = null;
		// A partial last block is zero-filled from index fTailLen up to index 7 before it is
		// processed.
		if (this.fTailLen > 0)
		{
			if (this.fTailLen <= 7)
			{
				for (i = this.fTailLen - 1; i < 7; ++i)
					this.fTail[i + 1] = 0;
			}
			mac_Block(this.fTail, this.fTailLen, 8 - this.fTailLen);
		}
		// Byte count rounded up from bits, e.g. MAC_Length 20 gives (27 >>> 3) = 3 bytes with i2 =
		// 4 leftover bits. Lengths over 64 bits are capped at 8 bytes with no bit trimming.
		i = (MAC_Length + 7) >>> 3;
		if (i <= 8)
			i2 = MAC_Length & 7;
		else
			i = 8;
		Class t_Byte = getClass();
		byte[][] ArrayOfByte2 = new byte[1][];
		system.fpc_initialize_array_dynarr(ArrayOfByte2, 0);
		ArrayOfByte2[0] = MAC[0];
		setLength_BA(t_Byte, ArrayOfByte2, i);
		MAC[0] = ArrayOfByte2[0];
		if (i - 1 >= 0)
		{
			// Copies the first i bytes of the final MAC state.
			for (int j = -1; j < i - 1; ++j)
				MAC[0][j + 1] = (byte)(this.fWork_IV[j + 1] & 0xff);
	
		}
		if (i2 > 0)
		{
			i2 = 8 - i2;
			// Keeps only the top (8 - i2') bits of the last byte. For 20 bits, i2 becomes 4, so
			// 0xAB turns into 0xA0.
			MAC[0][i - 1] = (byte)((((MAC[0][i - 1] & 0xff) >>> i2) << i2) & 0xff);
		}
	}

	public final void ofb_Block(final byte[] In, int In_Start, byte[][] Out, int Out_Start, final boolean Append)
	{
		int i = 0;
		this.fN3 += N3_Const;
		this.fN4 += N4_Const;
		// N3 runs modulo 2^32 and N4 modulo 2^32 - 1. Unsigned compare: when the N4 sum
		// wrapped around, add the carry back in
		if ((this.fN4 ^ Integer.MIN_VALUE) < (N4_Const ^ Integer.MIN_VALUE))
			this.fN4++;
		byte[][] Work_IV = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV, 0);
		Work_IV[0] = fWork_IV;
		// The counter pair is the block that gets encrypted into the keystream. Encryption and
		// decryption are the same XOR, so Append is not consulted.
		uInt_To_Buf(this.getClass(), this.fN3, Work_IV, 0);
		fWork_IV = Work_IV[0];
		byte[][] Work_IV2 = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV2, 0);
		Work_IV2[0] = fWork_IV;
		uInt_To_Buf(this.getClass(), this.fN4, Work_IV2, 4);
		fWork_IV = Work_IV2[0];
		byte[][] Gamma = new byte[1][];
		system.fpc_initialize_array_dynarr(Gamma, 0);
		Gamma[0] = fGamma;
		int_Encrypt(fWork_IV, 0, Gamma, 0);
		fGamma = Gamma[0];
		do
		{
			Out[0][Out_Start + i] = (byte)(((In[In_Start + i] & 0xff) ^ (fGamma[i] & 0xff)) & 0xff);
		}
		while (i++ < 7);
	}

	//--end of internal functions

	//--properties
	public final byte[] getIV()
	{
		// Returns the stored array itself, not a copy.
		return fIV;
	}

	@Override
	public byte[] getKey()
	{
		return super.getKey();
	}

	public int getMode()
	{
		return fMode;
	}

	public final void setIV(final byte[] newValue)
	{
		Class t_Byte = getClass();
		byte[][] Array = new byte[1][];
		system.fpc_initialize_array_dynarr(Array, 0);
		Array[0] = this.fIV;
		copy_BA(t_Byte, newValue, Array, 8);
		this.fIV = Array[0];
	}

	@Override
	public void setKey(byte[] newValue)
	{
		super.setKey(newValue);
	}

	public void setMode(int newValue)
	{
		fMode = newValue;
	}

	//--end of properties

	//--public functions
	public static int blockSize(Class<? extends TElGOST> GOSTClass)
	{
		// GOST blocks are 64 bits, i.e. 8 bytes.
		return 8;
	}

	static
	{
		initTypedConstants();
	}

	public static void initTypedConstants()
	{
	}

	public static int getBlockSize(Class GOSTClass)
	{
		return TElGOSTBase.getBlockSize(GOSTClass);
	}

	public static int getBlockSizeClass(Class<? extends TElGOST> blockClass)
	{
		return blockSize(blockClass);
	}

	public static int keySize(Class<? extends TElGOST> GOSTClass)
	{
		// A 256-bit key, i.e. 32 bytes.
		return 256 / 8;
	}

	@Override
	public void Destroy()
	{
		byte[][] IV = new byte[1][];
		system.fpc_initialize_array_dynarr(IV, 0);
		IV[0] = this.fIV;
		byte[][] Work_IV = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV, 0);
		Work_IV[0] = this.fWork_IV;
		byte[][] Gamma = new byte[1][];
		system.fpc_initialize_array_dynarr(Gamma, 0);
		Gamma[0] = this.fGamma;
		byte[][] MAC = new byte[1][];
		system.fpc_initialize_array_dynarr(MAC, 0);
		MAC[0] = this.fMAC;
		// Each holder may be replaced by releaseArrays; the fields take back whatever it leaves,
		// before the base class tears down its own state.
		SBUtils.releaseArrays(IV, Work_IV, Gamma, MAC);
		this.fIV = IV[0];
		this.fWork_IV = Work_IV[0];
		this.fGamma = Gamma[0];
		this.fMAC = MAC[0];
		super.Destroy();
	}

	@Override
	public void clone(TElGOSTBase Src)
	{
		super.clone(Src);
		// Base state is always copied. The mode, vectors and OFB counters are copied only from
		// another TElGOST, and the arrays are cloned so the two instances do not share buffers.
		if (Src instanceof TElGOST)
		{
			fMode = ((TElGOST)Src).fMode;
			this.fIV = SBUtils.cloneArray(((TElGOST)Src).fIV);
			this.fWork_IV = SBUtils.cloneArray(((TElGOST)Src).fWork_IV);
			this.fGamma = SBUtils.cloneArray(((TElGOST)Src).fGamma);
			this.fMAC = SBUtils.cloneArray(((TElGOST)Src).fMAC);
			this.fN3 = ((TElGOST)Src).fN3;
			this.fN4 = ((TElGOST)Src).fN4;
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		byte[][] Gamma = new byte[1][];
		system.fpc_initialize_array_dynarr(Gamma, 0);
		Gamma[0] = fGamma;
		setLength_BA(this.getClass(), Gamma, 8);
		fGamma = Gamma[0];
		// In modes other than OFB, the work vector starts as a copy of the IV's first 8 bytes.
		byte[] iv = this.getIV();
		byte[][] Work_IV = new byte[1][];
		system.fpc_initialize_array_dynarr(Work_IV, 0);
		Work_IV[0] = fWork_IV;
		copy_BA(this.getClass(), iv, Work_IV, 8);
		fWork_IV = Work_IV[0];
		switch (this.getMode())
		{
		case 1:
			// OFB: the counters start from the encrypted IV
			byte[][] Work_IV2 = new byte[1][];
			system.fpc_initialize_array_dynarr(Work_IV2, 0);
			Work_IV2[0] = fWork_IV;
			int_Encrypt(fIV, 0, Work_IV2, 0);
			fWork_IV = Work_IV2[0];
			this.fN3 = buf_to_UInt(this.getClass(), this.fWork_IV, 0);
			this.fN4 = buf_to_UInt(this.getClass(), this.fWork_IV, 4);
			break;
		}
	}

	//--end of public functions

	private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
	{
		// The unchecked cast to T lets a checked exception escape undeclared. The RuntimeException
		// return type lets callers write throw rethrow(e).
		throw (T)x;
	}

	public static final void setMacN1(GostMacVars N1N2, int i)
	{
		// One Feistel half-round: N1 ^= f(N2 + K[i]), where the int addition wraps modulo 2^32.
		N1N2.N1 ^= N1N2.cipher.f(N1N2.N2 + N1N2.cipher.fKey[i]);
	}
	public static final void setMacN2(GostMacVars N1N2, int i)
	{
		N1N2.N2 ^= N1N2.cipher.f(N1N2.N1 + N1N2.cipher.fKey[i]);
	}
}
