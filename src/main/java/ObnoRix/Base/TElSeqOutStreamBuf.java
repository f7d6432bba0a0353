/*
 * Plain record of a byte buffer, a position, an ISeqOutStream, an overflow flag and a rem count,
 * with no behaviour of its own.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

class TElSeqOutStreamBuf extends TObject
{
	public byte[] data;
	public int dataPos;
	public ISeqOutStream funcTable;
	public boolean overflow;
	public int rem;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElSeqOutStreamBuf()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
