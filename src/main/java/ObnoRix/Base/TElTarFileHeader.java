/*
 * Combines a base tar header with an optional UStar extension, plus the entry's offset in the
 * stream and its file size, and computes the header checksum. calculateCheckSum sums the bytes of
 * the saved base header with the checksum field counted as spaces. When FHasUStar is set, it then
 * adds every byte of the saved UStar header. assign copies another header into this one, and
 * assignTo runs the same copy in the other direction. Destroy frees the objects in FBase and
 * FUStar.
 */
package ObnoRix.Base;

import ObnoRix.ZIP.EElTarError;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

public class TElTarFileHeader extends TObject 
{
	protected TElBaseTarHeader FBase = new TElBaseTarHeader();
	protected boolean FHasUStar = false;
	protected TElUStarTarHeader FUStar = null;
	protected long FLocalHeaderOffset = 0;
	protected long FFileSize = 0;

	static 
    {
        fpc_init_typed_consts_helper();
    }

	public static void fpc_init_typed_consts_helper()
    {
    }
	
	@Override
	public void Destroy() 
	{
		Object t1[] = {FBase};
		SBUtils.freeAndNil(t1);
		FBase = (TElBaseTarHeader) t1[0];		
		
		// FBase is freed unconditionally, while FUStar is freed only when one was created or set.
		if (FUStar != null)
        {   
			Object t2[] = {FUStar};
			SBUtils.freeAndNil(t2);
			FUStar = (TElUStarTarHeader) t2[0];			
        }
		super.Destroy();
	}

	final public void assign(TElTarFileHeader source) 
	{
		// A null source fails instanceof and raises EElTarError.
		if (!(source instanceof TElTarFileHeader))
        {
            throw new EElTarError("Invalid type cast");
        }
        FBase.assign(((TElTarFileHeader) source).FBase);
        FHasUStar = ((TElTarFileHeader) source).FHasUStar;
        // If the source has no UStar part, this header keeps its existing FUStar while FHasUStar
        // still takes the source's flag. FLocalHeaderOffset is not copied.
        if (((TElTarFileHeader) source).FUStar != null)
        {
            if (FUStar == null)
            {
                FUStar = new TElUStarTarHeader();
            }
            FUStar.assign(((TElTarFileHeader) source).FUStar);
        }
        FFileSize = ((TElTarFileHeader) source).FFileSize;		
	}
	
	public final void assignTo(TElTarFileHeader target)
	{
		if (!(target instanceof TElTarFileHeader))
        {
            throw new EElTarError("Invalid type cast");
        }
        ((TElTarFileHeader) target).assign(this);
	}
	
	public final long calculateCheckSum()
	{
		long result = 0;
		byte []header;
		byte []ustarHeader;
		int i;
		int to;
		long offset;

		{
			header = FBase.saveToBuffer();
			
			offset = 0;
			to = 147;
			i = 0;
			// The do-while tests i++ < to, so it adds bytes 0 to 147 and leaves i at 148. The next
			// loop then adds a space for 148 to 155, i.e. 8 × 32 = 256, and leaves i at 156.
			do
			{
				offset += header[i] & 0xFF;
			}
			while (i++ < to);
			// the checksum field itself counts as spaces
			to = 155;
			do
			{
				offset += SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short)0)) [0] & 0xFF;
			}
			while (i++ < to);
			// The last loop runs only if the buffer is longer than 156 bytes, and it includes the
			// final byte because the test happens before the increment. An all-zero base buffer
			// therefore sums to 256.
			to = (header != null ? header.length : 0) - 1;
			if (i <= to)
			{
				do
				{
					offset += header[i] & 0xFF;
				}
				while (to > i++);
			}
			result = offset;
		}
		
		// UStar bytes are added to the same running total, and FUStar is saved without a null
		// check, so it must exist whenever the flag is set.
		if (FHasUStar)
		{
			ustarHeader = FUStar.saveToBuffer();
			to = (ustarHeader != null ? ustarHeader.length : 0) - 1;
			i = 0;
			if (i <= to)
			{
				do
				{
					offset += (long)ustarHeader[i] & 0xFF;
				}
				while (to > i++);
			}
			result = offset;
		}
		return result;
	}
	public TElBaseTarHeader getBase() {
		return FBase;
	}

	public long getFileSize() {
		return FFileSize;
	}

	public boolean getHasUStar() {
		return FHasUStar;
	}

	public long getLocalHeaderOffset() {
		return FLocalHeaderOffset;
	}

	public TElUStarTarHeader getUStar() {
		return FUStar;
	}

	/**
	 * setBase and setUStar replace the reference without freeing the old object. Destroy frees
	 * whatever is set then, so the header takes ownership of the object passed in.
	 */
	public void setBase(TElBaseTarHeader aBase) {
		FBase = aBase;
	}

	public void setFileSize(long aFileSize) {
		FFileSize = aFileSize;
	}

	public void setHasUStar(boolean aHasUStar) {
		FHasUStar = aHasUStar;
	}

	public void setLocalHeaderOffset(long aLocalHeaderOffset) {
		FLocalHeaderOffset = aLocalHeaderOffset;
	}

	public void setUStar(TElUStarTarHeader aUStar) {
		FUStar = aUStar;
	}
}
