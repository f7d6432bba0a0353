/*
 * Describes one slice of content, read either from a stream window of FSize bytes starting at
 * FOffset, or from the in-memory FContent array when FStream is null.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7ContentPart extends TObject
{
	int FOffset;
	int FSize;
	TElStream FStream;
	byte[] FContent;
	public TElPKCS7ContentPart() {
			  super();
	}

	/**
	 * Copies up to count bytes starting at position within the slice into Buffer at offset and
	 * returns how many were copied. On the stream path, FOffset 100, FSize 50, position 40 and
	 * count 20 seek to 140 and read min(20, 10) = 10 bytes.
	 */
	public final int read(byte[] Buffer, int offset, int count, int position)  {
		int result = 0;
		int savePos;
		if (FStream != null)
		{
			savePos = (int)(FStream.getPosition());
			try
			{
				FStream.setPosition(FOffset + position);
				result = FStream.read(Buffer, offset, (int)(SBUtils.min((long)count, (long)(FSize - position))));
			}
			finally
			{
				// Restores the stream position in finally, so reading a slice does not move the
				// stream for other users, even when the read throws.
				FStream.setPosition(savePos);
			}
		}
		else
		{
			// On the array path, a 30-byte FContent with position 25 and count 10 copies min(10,
			// 5) = 5 bytes.
			result = (int)(SBUtils.min((long)count, (long)(((FContent != null)?FContent.length:0) - position)));
			SBUtils.sbMove(FContent, position, Buffer, offset, result);
		}
		return result;
	}

	/**
	 * Reports FSize for a stream slice and the array length, or 0 for null, otherwise.
	 */
	public final int getSize()  {
		int result;
		if (FStream != null)
			result = FSize;
		else
			result = (FContent != null)?FContent.length:0;
		return result;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
