/*
 * Record holding BLAKE2b hashing state: a byte buffer, the chaining words H, the counter T and
 * three size fields. It starts with empty arrays, and initialize sizes them for hashing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

/**
 * BLAKE2b context
 *
 */
public final  class TBlake2BContext extends FpcBaseRecordType
{
	public byte[] Buffer;
	public long[] H;
	public long[] T;
	public int HashLength;
	public int BlockLen;
	public int BufSize;

	@Override
    public final void fpcDeepCopy(FpcBaseRecordType target)
    {
		TBlake2BContext context = (TBlake2BContext)target;
		// The copy shares the Buffer, H and T arrays by reference, so writes through either record
		// show in the other.
		context.Buffer = Buffer;
		context.H = H;
		context.T = T;
		context.HashLength = HashLength;
		context.BlockLen = BlockLen;
		context.BufSize = BufSize;
    }

    public final void fpcInitializeRec()
    {
	  Buffer = new byte[0];
	  H = new long[0];
	  T = new long[0];
	}

	public final void initialize()
	{
	// The sizes are 128 buffer bytes, eight 64-bit H words and two 64-bit T words. HashLength,
	// BlockLen and BufSize are not touched here.
	Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[128], false, true);
	H = (long[]) system.fpc_setlength_dynarr_generic(H, new long[8], false, true);
	T = (long[]) system.fpc_setlength_dynarr_generic(T, new long[2], false, true);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}

}
