package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** State of a running Base64 encode or decode: the pending tail, the line layout and the EOL bytes. */
public class TSBBase64Context extends FpcBaseRecordType
{
	public byte[] Tail = new byte[4];
	public int TailBytes;
	public byte[] OutBuf = new byte[4];
	public int LineSize;
	public int LineWritten;
	public byte[] EOL = new byte[4];
	public int EOLSize;
	public boolean TrailingEol;
	public boolean PutFirstEol;
	public int EQUCount;
	public boolean LiberalMode;

	/** Copies this into dest; the fixed-size buffers are copied by value. */
	@Override
	public void fpcDeepCopy(FpcBaseRecordType dest)
	{
		TSBBase64Context d = (TSBBase64Context) dest;
		d.Tail = Tail.clone();
		d.TailBytes = TailBytes;
		d.OutBuf = OutBuf.clone();
		d.LineSize = LineSize;
		d.LineWritten = LineWritten;
		d.EOL = EOL.clone();
		d.EOLSize = EOLSize;
		d.TrailingEol = TrailingEol;
		d.PutFirstEol = PutFirstEol;
		d.EQUCount = EQUCount;
		d.LiberalMode = LiberalMode;
	}
}
