/*
 * Converts between GB 18030 four-byte sequences and Unicode code points using two parallel tables
 * of 16-bit range bounds in SBChSCJK: GB_18030_Raw_Ranges holds linear positions of BMP four-byte
 * sequences and GB_18030_Uni_Ranges the matching code points. loadResources fills both tables
 * under SBChSConvBase.BackGeneratorLock from a class-path resource when they are empty, and
 * finalizeCharset empties them so a later non-fallback construction loads them again. The decoders
 * turn four bytes into a mixed-radix position, then either add 0x10000 for supplementary sequences
 * or remap BMP ones through getRegion, and yield U+FFFD for bad input. convertFromUCS runs the
 * same arithmetic backwards.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Every instance reads and writes the same static tables in SBChSCJK, so loading or finalizing
 * through one instance affects all of them.
 */
public class TPlGB_18030Code extends TPlCharset 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
    /**
     * Expects ranges as consecutive lower/upper pairs of unsigned 16-bit bounds, sorted and not
     * overlapping, and returns the even index of the lower bound of the pair holding ch, or -1.
     * For pairs {0x80,0xA3, 0xA5,0xA6}, hi starts at (4-1)>>>1 = 1; ch 0xA5 returns 2, and ch
     * 0xA4, which lies in the gap, returns -1.
     */
    public final int getRegion(int ch, short [] ranges)
    {
        
		int lo = (int)0; 
		int hi = (int)((ranges != null ? ranges.length : 0) - 1 >>> 1); 
		/* do a binary search in the array of disjoined ranges */
		
		if (((ranges[0] & 0xFFFF & 0xFFFF) > ch) || ((ranges[(ranges != null ? ranges.length : 0) - 1] & 0xFFFF & 0xFFFF) < ch))
			hi = (int)(-1);
		// hi was set to -1 above when ch lies below the first lower bound or above the last upper
		// bound, so the loop is skipped and -1 is returned.
		while (hi >= lo)
		{
			int mid = (int)(lo + hi >>> 1);
			// A pair whose upper bound reaches ch is the only possible match on this side, so the
			// search narrows left but returns at once if ch also reaches that pair's lower bound.
			if ((ranges[(mid << 1) + 1] & 0xFFFF & 0xFFFF) >= ch)
			{
				hi = (int)(mid - 1);
				/* found the range, return the index of its lower bound
				*/
				if ((ch >= (ranges[(mid << 1)] & 0xFFFF & 0xFFFF)) && (ch <= (ranges[(mid << 1) + 1] & 0xFFFF & 0xFFFF)))
					return (int)(mid << 1);
			}
			else
				lo = (int)(mid + 1);
		}
		return (int)-1;
    
    }
	    
	/**
	 * Does nothing for a fallback instance or when GB_18030_Uni_Ranges is already non-empty. The
	 * length is tested again inside the lock, so two threads that both pass the first test load
	 * the tables only once. The resource holds a 4-byte count, that many 16-bit raw values, a
	 * second 4-byte count and that many Unicode values.
	 */
	public final void loadResources(boolean isFallback)
	{
	
	    
	    if (!isFallback && (SBChSCJK.GB_18030_Uni_Ranges != null ? SBChSCJK.GB_18030_Uni_Ranges.length : 0) <= 0)
	    {
	       byte [] buffer = new byte[0];
	       TElMemoryStream fallbackResStream = null;
	       InputStream resStream = null;
	       String csetID;
	       int size;
	       int rangeCount;
	       csetID = getResID();
	       SBChSConvBase.BackGeneratorLock.enter();
	       try
	       {
	         if ((SBChSCJK.GB_18030_Uni_Ranges != null ? SBChSCJK.GB_18030_Uni_Ranges.length : 0) <= 0)
	         {
			    try 
				{
					resStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("Charsets/" + csetID);
					fallbackResStream = new TElMemoryStream(resStream);
				}
				catch(Exception e)
				{
					// SBUtils.defaultExceptionHandler decides whether the lookup failure is
					// rethrown as is; otherwise it is wrapped in an EObnoRixError with code 145410
					// that names the charset ID.
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
					else
						throw new EObnoRixError(145410, "Charset ID: \""+csetID+"\" not defined in resource", e);
			    }
				
	         
	        	if (fallbackResStream.getLength() == 0)
				{
					throw new EObnoRixError(145410, "Charset ID: \""+csetID+"\" not defined in resource");
				}
				fallbackResStream.setPosition(0);
	           buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[4], false, true);
	           fallbackResStream.read(buffer, 0, 4);
	           // The count is in 16-bit entries, so the next read takes size << 1 bytes; for
	           // example, 200 entries read 400 bytes.
	           size = (int)integerFromBytes(buffer, 0);
	           if (size == 0)
	        	   throw new EObnoRixError("Charset ID: \""+csetID+"\" not defined in resource");
	           buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[(int)size << 1], false, true);
	           fallbackResStream.read(buffer, 0, (buffer != null ? buffer.length : 0));
	           SBChSCJK.GB_18030_Raw_Ranges = new short[size];
	           // Each entry is stored low byte first, so the bytes 0x34, 0x12 give 0x1234.
	           for (int k = 0; k <= size - 1; k++)
	             SBChSCJK.GB_18030_Raw_Ranges[k] = ((short)((buffer[(k << 1) + 1] & 0xFF & 0xFF) << 8 | buffer[k * 2] & 0xFF & 0xFF));
	           buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[4], false, true);
	           fallbackResStream.read(buffer, 0, 4);
	           rangeCount = (int)integerFromBytes(buffer, 0);
	           if (rangeCount == 0)
	        	   throw new EObnoRixError("Charset ID: \""+csetID+"\" not defined in resource");
	           buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[(int)rangeCount << 1], false, true);
	           fallbackResStream.read(buffer, 0, (buffer != null ? buffer.length : 0));
	           short [] uniRanges = new short[rangeCount];
	           for (int k = 0; k <= rangeCount - 1; k++)
	        	   uniRanges[k] = ((short)((buffer[(k << 1) + 1] & 0xFF & 0xFF) << 8 | buffer[k * 2] & 0xFF & 0xFF));
	           // Assigned last, after GB_18030_Raw_Ranges, because a non-empty Uni_Ranges is what
	           // both checks above treat as loaded.
	           SBChSCJK.GB_18030_Uni_Ranges = uniRanges;
	         }
	       }
	       finally
	       {
	         // The lock is released before the stream is closed, and close errors are ignored
	         // because by then the tables are set or an exception is already on its way out.
	         SBChSConvBase.BackGeneratorLock.leave();
	         if (resStream != null)
	         {
	           try
	           {
	             resStream.close();
	           }
	           catch (IOException e)
	           {
	           }
	         }
	       }
	    }
	}
	
	public static boolean allowSerializationData(Class cls)
	{
		return TPlCharset.allowSerializationData(cls);
	}
	
	/**
	 * Answers true unconditionally for this class, while allowSerializationData above defers to
	 * TPlCharset.
	 */
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
	{
		return true;
	}
	
	@Override
	public boolean canConvert(int ch)
	{
		// True for any value from 0x10000 up to below 0x110000 (1114112), which the supplementary
		// arithmetic covers without a table, and for BMP values inside a pair of
		// GB_18030_Uni_Ranges. BMP values in the gaps are unconvertible.
		return (ch < 1114112) && ((Integer.compareUnsigned(ch, 65536) >= 0) || (getRegion(ch, SBChSCJK.GB_18030_Uni_Ranges) >= 0));
	}
	
	/**
	 * Decodes one sequence at inbufferpos into bom[0] and returns the bytes consumed: 4 for a
	 * well-formed sequence, even one that maps to U+FFFD, and 0 with U+FFFD when fewer than 4
	 * bytes are available or a byte is out of range. endOfStream is not consulted.
	 */
	@Override
	public int convertBufferToUCS(byte [] curBytes, int inbufferpos, int inbuffercount, boolean endOfStream, int  [] bom)
	{
		int consumed;
		int magnit;
		boolean success;
		int [] idx = new int[4];
		consumed = (int)0;
		bom[0] = (int)0;
		if (inbuffercount > 3)
		{
			idx[0] = ((int)(curBytes[inbufferpos]) & 0xFF & 0xFF);
			idx[1] = ((int)(curBytes[inbufferpos+1]) & 0xFF & 0xFF);
			idx[2] = ((int)(curBytes[inbufferpos+2]) & 0xFF & 0xFF);
			idx[3] = ((int)(curBytes[inbufferpos+3]) & 0xFF & 0xFF);
			success = true;
			// Each byte is rebased by GB_18030_Bases and must stay below GB_18030_Ranges for its
			// position; the loop stops at the first failure.
			for (int k = 0; k <= 3; k++)
			{
				if (!success)
					break;
				idx[k] = idx[k] - (int)SBChSCJK.GB_18030_Bases[k];
				success = (idx[k] >= (int)0) && (idx[k] < (int)SBChSCJK.GB_18030_Ranges[k]);
			}
			if (success)
			{
				// A first index below 15 marks a BMP sequence and is accepted only up to 4. From
				// 15 up it marks a supplementary sequence and is rebased to start at 0, so indexes
				// 5 through 14 are rejected.
				if (idx[0] < (int)15)
				{
					magnit = (int)1;
					success = (idx[0] <= (int)4);
				}
				else
				{
					magnit = (int)0;
					idx[0] = idx[0] - (int)15;
				}
				if (success)
				{
					// The indexes form a mixed-radix number with weights 12600, 1260, 10 and 1.
					// For example, {4,9,125,9} gives 49*126 = 6174, then (6174+125)*10 = 62990,
					// then 62999.
					bom[0] = (idx[0] * (int)10 + idx[1]) * (int)126;
					bom[0] = (bom[0] + idx[2]) * (int)10;
					bom[0] = bom[0] + idx[3];
					if (magnit == (int)0)
					{
						// Only 0x100000 positions fit above 0x10000, so position 0 becomes U+10000
						// and 1048575 becomes U+10FFFF.
						if (bom[0] >= (int)1048576)
						{
						/* beyond U+10FFFF */
							bom[0] = (int)65533; 
						}
						else
						{
						/* map to the high plane, U+10000-U+10FFFF */
							bom[0] = bom[0] + (int)65536;
						}
					}
					else
					{
					
						// The offset within the found pair is kept, so a position 3 above its
						// pair's raw lower bound lands 3 above the matching Unicode lower bound.
						magnit = getRegion(bom[0], SBChSCJK.GB_18030_Raw_Ranges);
						if (magnit < 0)
						{
						/* sequence outside the mapped ranges */
							bom[0] = (int)65533; 
						}
						else
						{
						/* remap to the Unicode plane */
							bom[0] = (bom[0] - (int)(SBChSCJK.GB_18030_Raw_Ranges[magnit] & 0xFFFF & 0xFFFF) + (int)(SBChSCJK.GB_18030_Uni_Ranges[magnit] & 0xFFFF & 0xFFFF));
						}
					}
					consumed = 4;
				}
			}
			if (!success)
			{
			/* insert replacement char instead of an invalid byte to keep the stream sane */
				bom[0] = (int)65533; 
				consumed = 0;
			}
		}
		else
			bom[0] = (int)65533; 
	
		return consumed;
	}
		
	/**
	 * Appends four bytes for ch to getBuffer() and returns 4. For values from 0x110000 up, or BMP
	 * values outside GB_18030_Uni_Ranges, it returns -1 and writes nothing.
	 */
	@Override
	public int convertFromUCS(int ch)
	{
		int magnit;
		int result;
		byte [] curBytes = new byte[0];
		int i;
		curBytes = (byte[]) system.fpc_setlength_dynarr_generic(curBytes, new byte[4], false, true);
		if (ch < 1114112)
		{
			if (Integer.compareUnsigned(ch, 65536) >= 0)
			{
			/* map to a 4-byte sequence with magnitude 0 */
				result = ch - 65536;
				// 0x90 is 15 above 0x81, the same offset the decoders subtract from a first index
				// of 15 or more.
				magnit = 0x90;
			}
			else
			{
			/* remap to the corresponding 4-byte sequence */
				magnit = getRegion(ch, SBChSCJK.GB_18030_Uni_Ranges);
				if (magnit < 0)
				{
				/* code point outside the mapped ranges */
					return -1;
				}
				// This inverts the decoder's remap: the offset of ch above its Unicode lower bound
				// is added to the matching raw lower bound.
				result = ch - (int)((SBChSCJK.GB_18030_Uni_Ranges[magnit] & 0xFFFF & 0xFFFF)) + (int)((SBChSCJK.GB_18030_Raw_Ranges[magnit] & 0xFFFF & 0xFFFF));
				magnit = 0x81;
			}
		}
		else
			return -1;
		i = 4;
		// Takes digits off from the fourth byte back to the second, dividing by each position's
		// range, and what is left becomes the first byte's offset from magnit. For ch 0x10000 the
		// position is 0, so bytes 1 to 3 get their bases and byte 0 is 0x90.
		do
		{
			i--;
			curBytes[i] = (byte)(result % (int)SBChSCJK.GB_18030_Ranges[i] + (int)SBChSCJK.GB_18030_Bases[i]);
			result = result / (int)SBChSCJK.GB_18030_Ranges[i];
		}
		while (!(i <= 1));
		curBytes[0] = (byte)(result + magnit);
		getBuffer().put(curBytes, 0, (curBytes != null ? curBytes.length : 0));
		return 4;
	}
	
	/**
	 * Pulls up to four bytes through getBuffer().getByte, which reports each read in success, and
	 * returns 4 with the code point in bom[0]. On a short read or an invalid sequence it returns 0
	 * with U+FFFD after pushing back the bytes it took.
	 */
	@Override
	public int convertToUCS(TElStream inStream, int  [] bom)
	{
		TSBBoolean success = new TSBBoolean();
		int count;
		int [] bytes = new int[4];
		int magnit;
		int i;
		bom[0] = (int)0;
		TSBBoolean.assign(false).fpcDeepCopy(success);
		// After a break, i is the index of the failed read, which equals the number of bytes read
		// before it; after a full loop, i is 4.
		for (i = 0; i <= 3; i++)
		{
			bytes[i] = ((int)(getBuffer().getByte(inStream, success)) & 0xFF & 0xFF);
			if (!TSBBoolean.assign(success))
				break;
		}
		if (TSBBoolean.assign(success))
		{
			TSBBoolean.assign(true).fpcDeepCopy(success);
			for (int k = 0; k <= 3; k++)
			{
				if (!TSBBoolean.assign(success))
					break;
				bytes[k] = bytes[k] - (int)SBChSCJK.GB_18030_Bases[k];
				TSBBoolean.assign((bytes[k] >= (int)0) && (bytes[k] < (int)SBChSCJK.GB_18030_Ranges[k])).fpcDeepCopy(success);
			}
			if (TSBBoolean.assign(success))
			{
				if (bytes[0] < (int)15)
				{
					magnit = (int)1;
					if (bytes[0] > (int)4)
					TSBBoolean.assign(false).fpcDeepCopy(success);
				}
				else
				{
					magnit = (int)0;
					bytes[0] = bytes[0] - (int)15;
				}
				if (TSBBoolean.assign(success))
				{
					bom[0] = (bytes[0] * (int)10 + bytes[1]) * (int)126;
					bom[0] = (bom[0] + bytes[2]) * (int)10;
					bom[0] = bom[0] + bytes[3];
					if (magnit == (int)0)
					{
						if (bom[0] >= (int)1048576)
						{
						/* beyond U+10FFFF */
							bom[0] = (int)65533; 
						}
						else
						{
						/* map to the high plane, U+10000-U+10FFFF */
							bom[0] = bom[0] + (int)65536;
						}
					}
					else
					{
					
						magnit = (int)getRegion(bom[0], SBChSCJK.GB_18030_Raw_Ranges);
						if (magnit < (int)0)
						{
						/* sequence outside the mapped ranges */
							bom[0] = (int)65533; 
						}
						else
						{
						/* remap to the Unicode plane */
							bom[0] = (bom[0] - (int)(SBChSCJK.GB_18030_Raw_Ranges[magnit] & 0xFFFF & 0xFFFF) + (int)(SBChSCJK.GB_18030_Uni_Ranges[magnit] & 0xFFFF & 0xFFFF));
						}
					}
				}
			}
	
		
		}
		count = i; 
		if (!TSBBoolean.assign(success))
		{
			// One byte goes back per returnByte call, as many as were read, so the next call
			// starts on the same input.
			while (count > 0)
			{
			/* return bytes to stream */
				getBuffer().returnByte();
				count--;
			}
			count = (int)0;
		/* insert replacement char instead of an invalid byte to keep the stream sane */
			bom[0] = (int)65533; 
		}
	
		return count;
	}
	
	/**
	 * Empties both tables so a later non-fallback construction reloads them. It acts only when the
	 * raw table has entries and does not take BackGeneratorLock.
	 */
	@Override
	public void finalizeCharset()
	{
		if ((SBChSCJK.GB_18030_Raw_Ranges != null ? SBChSCJK.GB_18030_Raw_Ranges.length : 0) != 0)
		{
			SBChSCJK.GB_18030_Raw_Ranges = new short[0];
			SBChSCJK.GB_18030_Uni_Ranges = new short[0];
		}
	}
	

	/**
	 * This constructor always loads the tables.
	 */
	public TPlGB_18030Code()
	{
		
		loadResources(false);
	};
	
	/**
	 * A fallback instance leaves the tables as they are.
	 */
	public TPlGB_18030Code(boolean isFallback)
	{
		
		super(isFallback);
		
		if (!isFallback)
		 loadResources(false);
	};

	/**
	 * Binds a wrapper to cls, the name create__fpcvirtualclassmethod__ and its parameter types,
	 * then invokes it, so which factory runs follows the class passed in. The other create
	 * overloads work the same way.
	 */
	public static TPlGB_18030Code create(Class cls)
	{    	
	  __fpc_virtualclassmethod_pv_t494 method = new __fpc_virtualclassmethod_pv_t494();
	  new __fpc_virtualclassmethod_pv_t494(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
	  return method.invoke();
	}
	
	public static TPlGB_18030Code create__fpcvirtualclassmethod__(Class $class)
	{
		return new TPlGB_18030Code();
	}
	public static TPlGB_18030Code create(Class cls, boolean isFallback)
	{    	
	  __fpc_virtualclassmethod_pv_t504 method = new __fpc_virtualclassmethod_pv_t504();
	  new __fpc_virtualclassmethod_pv_t504(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(method);
	  return method.invoke(isFallback);
	}
	
	public static TPlGB_18030Code create__fpcvirtualclassmethod__(Class $class, boolean isFallback)
	{
		return new TPlGB_18030Code(isFallback);
	}
	
	/**
	 * Passes defaultConv to the base constructor and loads no tables.
	 */
	public TPlGB_18030Code(int defaultConv)
	{
		
		super(defaultConv);
	};
	public static TPlGB_18030Code create(Class cls, int defaultConv)
	{    	
	  __fpc_virtualclassmethod_pv_t514 method = new __fpc_virtualclassmethod_pv_t514();
	  new __fpc_virtualclassmethod_pv_t514(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(method);
	  return method.invoke(defaultConv);
	}
	
	public static TPlGB_18030Code create__fpcvirtualclassmethod__(Class $class, int defaultConv)
	{
		return new TPlGB_18030Code(defaultConv);
	}
	
	
	/**
	 * Each nested wrapper casts the result of invokeObjectFunc to TPlGB_18030Code and boxes its
	 * single argument, if any, into the argument array.
	 */
	static public final class __fpc_virtualclassmethod_pv_t494 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Code invoke()
 	  {    	
 	    return (TPlGB_18030Code) invokeObjectFunc(new Object[]{});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t494(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t494(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t494()
 	  {	super(); }
 	}
	  
	
	static public final class __fpc_virtualclassmethod_pv_t504 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Code invoke(boolean param1)
 	  {    	
 	    return (TPlGB_18030Code) invokeObjectFunc(new Object[]{param1});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t504(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t504(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t504()
 	  {	super(); }
 	}
	  
	
	static public final class __fpc_virtualclassmethod_pv_t514 extends FpcBaseProcVarType
 	{
 	  public final TPlGB_18030Code invoke(int param1)
 	  {    	
 	    return (TPlGB_18030Code) invokeObjectFunc(new Object[]{param1});
 	  }
 	  
 	  public __fpc_virtualclassmethod_pv_t514(Object obj, java.lang.String clsName, Class[] cls)
 	  {	super(obj, clsName, cls); }
 	  public __fpc_virtualclassmethod_pv_t514(TMethod method)
 	  {	super(method); }
 	  public __fpc_virtualclassmethod_pv_t514()
 	  {	super(); }
 	}
	  
	/**
	 * Has no body, so the static initializer above adds no setup.
	 */
	static public void fpc_init_typed_consts_helper() { 
	}
		
}
