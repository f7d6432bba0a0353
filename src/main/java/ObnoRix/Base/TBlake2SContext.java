/*
 * Record holding BLAKE2s hashing state: a byte buffer, the chaining words H, the counter T and
 * three size fields. It starts with empty arrays, and initialize sizes them for hashing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

/**
 * BLAKE2s context
 *
 */
public final  class TBlake2SContext extends FpcBaseRecordType
{
	public byte[] Buffer;
	public int[] H;
	public int[] T;
	public int HashLength;
	public int BlockLen;
	public int BufSize;

	@Override
    public final void fpcDeepCopy(FpcBaseRecordType target)
    {
		TBlake2SContext context = (TBlake2SContext)target;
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
	  H = new int[0];
	  T = new int[0];
	}

	public final void initialize()
	{
	// The sizes are 64 buffer bytes, eight 32-bit H words and two 32-bit T words, half the widths
	// of the BLAKE2b record. The size fields are left unset.
	Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[64], false, true);
	H = (int[]) system.fpc_setlength_dynarr_generic(H, new int[8], false, true);
	T = (int[]) system.fpc_setlength_dynarr_generic(T, new int[2], false, true);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	
	
	}
	
	static {
		fpc_init_typed_consts_helper();
	}

}
