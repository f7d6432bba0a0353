/*
 * Reads a tar header from a stream and reports it through a callback. process stores the stream,
 * rewinds it to 0, clears the state and calls dataAvailable. dataAvailable reads one 512-byte
 * header block, loads the optional UStar part, verifies the checksum, parses the octal size,
 * passes the header to the loaded handler and seeks past the entry's padded data. Each failure
 * goes through doArchiveError, whose handler decides through the shared stop flag whether
 * dataAvailable ends quietly with FProcessed set or throws EElTarError. The event getters and
 * setters deep-copy, so callers never hold the stored event objects.
 */
package ObnoRix.Base;

import ObnoRix.ZIP.EElTarError;
import ObnoRix.ZIP.SBTarUtils;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTarProcessor extends TObject 
{
	protected long FFileEntriesFound;
	protected TSBTarFileHeaderLoadedEvent FOnTarFileHeaderLoaded = new TSBTarFileHeaderLoadedEvent() ;
	protected TSBTarArchiveErrorEvent FOnArchiveError = new TSBTarArchiveErrorEvent();
	protected TElStream FInputStream = null;
	protected TElTarFileHeader FCurrentEntity = null;
	/**
	 * dataAvailable does nothing while this is true; it is set when an error is swallowed or when
	 * the position after the header is not positive, and process clears it.
	 */
	protected boolean FProcessed;

	public TElTarProcessor()
	{
		// Overwrites the loaded-event field with a fresh event's contents; the error event keeps
		// its field initializer.
		new TSBTarFileHeaderLoadedEvent().fpcDeepCopy(FOnTarFileHeaderLoaded); 				
		FProcessed = false;
	}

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
		// Only drops the references; the stream is not freed here.
		FInputStream = null;
		FCurrentEntity = null;
		super.Destroy();
	}

	public final void dataAvailable()
	{
		TSBBoolean stop	= new TSBBoolean();
		byte[] bf = new byte[0];
		TElTarFileHeader header;
		byte []bytes = new byte[0];
		byte []bytes2 = new byte[0];
		
		if (FProcessed)
		{
			return;
		}
		// stop starts false, but doArchiveError sets it to true before any handler runs.
		TSBBoolean.assign(false).fpcDeepCopy(stop);
		bytes = (byte[]) system.fpc_setlength_dynarr_generic(bytes, new byte[257], false, true);
		if (FInputStream.read(bytes, 0, 257) != 257)
		{
			doArchiveError(1, "Invalid size of tar header", stop);
			if (TSBBoolean.assign(stop))
			{
				FProcessed = true;
				return;
			}
			else
			{
				throw new EElTarError("Invalid size of tar header");
			}
		}
		
		header = new TElTarFileHeader();
		try
		{
			header.getBase().loadFromBuffer(bytes);
			// The position after the 257-byte read, minus 257, is where this header starts.
			header.setLocalHeaderOffset(FInputStream.getPosition() - 257);
			bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[257], false, true);
			// A 257-byte block of zeros is rejected with code 2, so the zero-filled block that
			// ends a tar archive is reported here too.
			system.fillchar(bf, 257, (byte)0);
			if (SBUtils.compareMem(bytes, bf))
			{
				doArchiveError(2, "Invalid tar header", stop);
				if (TSBBoolean.assign(stop))
				{
					FProcessed = true;
					return;
				}
				else
				{
					throw new EElTarError("Invalid tar header");
				}
			}			

			bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[5], false, true);
			if ((FInputStream.read(bf, 0, 5) != 5))
			{
				doArchiveError(2, "Invalid tar header", stop);
				if (TSBBoolean.assign(stop))
				{
					FProcessed = true;
					return;
				}
				else
				{
					throw new EElTarError("Invalid tar header");
				}				
			}
			// The 5 bytes are only peeked: seeking back keeps the UStar read aligned right after
			// the base header, and upperCase makes the match case-insensitive.
			FInputStream.seek(-5, TSBSeekOrigin.soFromCurrent);
			header.setHasUStar(false);
			if (system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(SBUtils.stringOfBytes(bf)), "USTAR")== 0)
			{
				header.setHasUStar(true);
				header.setUStar(new TElUStarTarHeader());
				bytes = (byte[]) system.fpc_setlength_dynarr_generic(bytes, new byte[243], false, true);
				if (FInputStream.read(bytes, 0, 243) != 243)
				{
					doArchiveError(3, "Invalid size of UStar", stop);
					if (TSBBoolean.assign(stop))
					{
						FProcessed = true;
						return;
					}
					else
					{
						throw new EElTarError("Invalid size of UStar");
					}	
				}
				header.getUStar().loadFromBuffer(bytes);
			}
			// The computed sum must equal the stored checksum field after trimming and parsing it
			// as octal, e.g. "0001234" gives 668.
			if (header.calculateCheckSum() != SBTarUtils.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(header.getBase().getCheckSum()))))
			{
				doArchiveError(4, "Invalid tar checksum", stop);
				if (TSBBoolean.assign(stop))
				{
					FProcessed = true;
					return;
				}
				else
				{
					throw new EElTarError("Invalid tar checksum");
				}	
			}
			
			{
				// Moves to the end of the 512-byte header block: 257 + 243 + 12 with UStar, or 257
				// + 255 without. seek returns the new position.
				long offset = header.getHasUStar() ? 12 : 255;				
				offset = FInputStream.seek(offset , TSBSeekOrigin.soFromCurrent);
				
				bytes2 = (byte[]) system.fpc_setlength_dynarr_generic(bytes2,
						new byte[(header.getBase().getSize() != null) ? header.getBase().getSize().length : 0], false, true);
						
				SBUtils.sbMove(header.getBase().getSize(), 0, bytes2, 0,
						(header.getBase().getSize() != null) ? header.getBase().getSize().length : 0);
				
				header.setFileSize(SBTarUtils.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(bytes2))));
				
				// The handler runs before the header is freed in finally, so it must copy anything
				// it keeps, e.g. with assign.
				doTarFileHeaderLoaded(header);
				
				// A non-positive position marks processing done, but the data skip below still
				// runs.
				if (offset <= 0)
				{
					FProcessed = true;
				}
				// skip the file data, padded to 512-byte blocks
				offset = ((header.getFileSize() + 511) / 512) * 512;
				// Integer division rounds up, e.g. a size of 1000 skips 1024 bytes, 512 skips 512
				// and 0 skips nothing.
				FInputStream.seek(offset, TSBSeekOrigin.soFromCurrent);
			}
		}
		finally
		{
			Object[] temp = {header};
			SBUtils.freeAndNil(temp);
			header = (TElTarFileHeader) temp[0];
		}
	}
	
	/**
	 * Both branches set the flag to true, so with no handler the caller stops quietly. A handler
	 * must set the flag to false to make dataAvailable throw, e.g. "Invalid tar checksum" for code
	 * 4.
	 */
	public final void doArchiveError(int aCode, String aMessage, TSBBoolean rEspawsError)
	{
		if (FOnArchiveError.method.code == null)
		{
			TSBBoolean.assign(true).fpcDeepCopy(rEspawsError);
			return;
		}
		
		TSBBoolean.assign(true).fpcDeepCopy(rEspawsError);
		FOnArchiveError.invoke(this, aCode, aMessage, rEspawsError);
	}
	
	public final void doTarFileHeaderLoaded(TElTarFileHeader aFileHeader)
	{
		// With no handler assigned, the header is parsed and its data skipped without any notice.
		if (FOnTarFileHeaderLoaded.method.code	 != null)
        {
            FOnTarFileHeaderLoaded.invoke(this, aFileHeader);
        }
	}

	public TSBTarArchiveErrorEvent getOnArchiveError() {
		TSBTarArchiveErrorEvent event = new TSBTarArchiveErrorEvent();
		FOnArchiveError.fpcDeepCopy(event);
		return event;
	}

	public TSBTarFileHeaderLoadedEvent getOnTarFileHeaderLoaded() {
		TSBTarFileHeaderLoadedEvent event = new TSBTarFileHeaderLoadedEvent();
		FOnTarFileHeaderLoaded.fpcDeepCopy(event);
		return event;
	}

	public boolean getProcessed() {
		return FProcessed;
	}

	final public void process(TElStream aSource)
	{
		FInputStream = aSource;
        // Processing always starts from position 0, wherever the caller left the stream.
        aSource.setPosition(0);
        FFileEntriesFound = 0;
        FCurrentEntity = null;	
        FProcessed = false;
		// A single call handles a single header.
		dataAvailable();
	}

	public void setOnArchiveError(TSBTarArchiveErrorEvent aOnArchiveError) {
		aOnArchiveError.fpcDeepCopy(FOnArchiveError);
	}
	
	public void setOnTarFileHeaderLoaded(
			TSBTarFileHeaderLoadedEvent aOnTarFileHeaderLoaded) {
		aOnTarFileHeaderLoaded.fpcDeepCopy(FOnTarFileHeaderLoaded);
	}
}
