package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base data stream class.
 * This class is a wrapper that allows to free a stream when the data has been sent.
 */
public class TElDataStream extends TObject
{
    /**
     * A start of the stream.
     */

	public long getStart() {
		return FStart;
	}
    /**
     * Closes the object.
     */

	public final void close()
    {
        // With FFreeOnSent set, this object owns the stream and frees it. freeAndNil takes a
        // one-element array so it can clear the reference. Otherwise the stream is the caller's
        // and is only dropped.
        if (FFreeOnSent)
		{
			Object obj[] = new Object[1]; 
			obj[0] = (Object)FStream;
            SBUtils.freeAndNil(obj);
			FStream = (TElStream)obj[0];
		}
        FStream = null;
    }

	public TElStream getStream() {
		return FStream;
	}

	public boolean getFreeOnSent() {
		return FFreeOnSent;
	}

	public void setStream(TElStream value) {
		FStream = value;
	}

	public void setFreeOnSent(boolean value) {
		FFreeOnSent = value;
	}

	public TElDataStream()
	{
		super();
	}

	protected TElStream FStream;
	protected long FStart;
	protected boolean FFreeOnSent;
	
	public TElDataStream(byte[] AData)
	{
		super();
		TElMemoryStream ms = new TElMemoryStream();
		FStream = ms;
		// A stream built from bytes is owned here. Null data yields an empty stream, and the
		// position is rewound so reading starts at byte 0.
		FStart = 0;
		FFreeOnSent = true;
		ms.write(AData, 0, AData != null ? AData.length: 0);
		ms.setPosition(0);
	}

	public TElDataStream(TElStream aStream, boolean aFreeOnSend) {
		super();
		FStream = aStream;
		// Start is the caller stream's current position, not 0, and aStream must not be null.
		FStart = FStream.getPosition();
		FFreeOnSent = aFreeOnSend;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		close();
		super.Destroy();
	}
}
