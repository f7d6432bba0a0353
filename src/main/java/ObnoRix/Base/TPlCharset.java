/*
 * Base character-set converter that charset subclasses extend. It turns bytes into Unicode code
 * points and back, and writes encoded output into the IPlConvBuffer held in fBuffer.
 * convertBufferToUTF16 calls the per-code-point convertBufferToUCS repeatedly and packs the
 * results as UTF-16. writeString pushes single-byte text, offset by fShift, into that buffer. The
 * conversion and category methods here call SBChSConvBase.abstractError and return 0 or an empty
 * string; the static create overloads call create__fpcvirtualclassmethod__ as found on the class
 * reference passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TPlCharset extends TObject implements IPlCharset
{
	/**
	 * Output target for writeString and reset, set through setBuffer; it must be non-null before
	 * writeString gets a non-empty string.
	 */
	IPlConvBuffer fBuffer;
	/**
	 * Added to each byte written by writeString; only the int constructor sets it, otherwise it
	 * stays 0.
	 */
	int fShift;
	
	/**
	 * Strips the package prefix: for "a.b.Foo", lastIndexOf gives 3 and i becomes 4, and Delete
	 * removes the first 4 characters, leaving "Foo". A name without a dot gives i = 0 and comes
	 * back unchanged.
	 */
	public static final String $getResID$357$extractClassName($SBChSConvBase$$_fpc_nestedvars$94 $_fpc_nestedvars, String AClassName)
	{
		int i = 0;
		String[] AStr = new String[1]; system.fpc_initialize_array_unicodestring(AStr,0);
		i = AClassName.lastIndexOf(".") + 1;
		AStr[0] = AClassName;
		system.Delete(AStr,1,i);
		return AStr[0];
	}
	
	public boolean canConvert(int c)
	{
		return true;
	}
	
	public int convertBufferToUCS(byte Buffer[], int Pos, int Len, boolean Flush, int c[])
	{
		int rVal = 0;
		c[0] = 0;
		// Leaves 0xFFFD, the Unicode replacement character, as the output code point, and the 0
		// returned as bytes consumed makes convertBufferToUTF16 stop at once.
		c[0] = 0xFFFD;
		SBChSConvBase.abstractError(getClass().getName(), "ConvertBufferToUCS");
		return rVal;
	}
	
	public int convertFromUCS(int c)
	{
		int rVal = 0;
		SBChSConvBase.abstractError(getClass().getName(), "ConvertFromUCS");
		return rVal;
	}
	
	public int convertToUCS(TElStream Buffer, int c[])
	{
		int rVal = 0;
		c[0] = 0;
		c[0] = 0xFFFD;
		SBChSConvBase.abstractError(getClass().getName(), "ConvertToUCS");
		return rVal;
	}
	
	public void finalizeCharset(){ }
	
	public IPlConvBuffer getBuffer()
	{
		return fBuffer;
	}
	
	public int getDefaultChar()
	{
		// 63 is the code of '?', which writeDefaultChar encodes through convertFromUCS.
		return 63;
	}
	
	public String getDescription()
	{
		return "";
	}
	
	public void reset()
	{
		// The null check lets reset run before any buffer is attached; on a TPlConvBuffer,
		// clear(false) drops all bytes and rewinds the cursor.
		if (getBuffer() != null)
			getBuffer().clear(false);
	}
	
	public void setBuffer(IPlConvBuffer value)
	{
		fBuffer = value;
	}
	
	public int writeDefaultChar()
	{
		return convertFromUCS(getDefaultChar());
	}
	
	public int writeFileHeader()
	{
		return 0;
	}
	
	public int writeLineBegin()
	{
		return 0;
	}
	
	public int writeLineEnd()
	{
		return 0;
	}
	
	/**
	 * Decodes bytes from Buffer[Pos] into chars at result[0][resPos]. On entry c[0] is the room
	 * left in chars, on exit the number of chars written, and the return value is the bytes
	 * consumed. Each step asks convertBufferToUCS for one code point and the bytes it used; a
	 * count of zero or less ends the loop.
	 */
	public final int convertBufferToUTF16(byte Buffer[], int Pos, int Len, boolean Flush, char[][] result, int resPos, int c[])
	{
		int CodePoint;
		int CharCount = 0;
		int Count = 0;
		int x = 0;
		int Len1 = 0;
		int Pos1 = 0;
		int[] ucs = new int[1];
		Count = 0;
		CharCount = 0;
		while (Len > 0)
		{
			Pos1 = Pos;
			Len1 = Len;
			x = convertBufferToUCS(Buffer, Pos1, Len1, Flush, ucs);
			CodePoint = ucs[0];
			if (x <= 0)
				break;
			Len -= x;
			Pos += x;
			Count += x;
			// 0xFFFF consumes input but produces no characters
			if (CodePoint == 0xFFFF)
				continue;
			// Code points above 0xFFFF, and negative values, become a surrogate pair: for 0x1F600,
			// subtracting 65536 gives 0xF600, whose top ten bits 0x3D make 0xD83D and whose low
			// ten bits 0x200 make 0xDE00.
			if ((CodePoint > 0xFFFF) || (CodePoint < 0))
			{
				// When the chars no longer fit, this code point's bytes are taken back out of
				// Count, so the returned count stops before them and a later call can start there.
				if ((CharCount + 2) > c[0])
				{
					Count -= x;
					break;
				}
				CodePoint -= 65536;
				result[0][resPos] = (char)((CodePoint >> 10) & 0x3ff | 0xd800);
				result[0][resPos + 1] = (char)(CodePoint & 0x3ff | 0xdc00);
				resPos += 2;
				CharCount += 2;
			}
			else
			{
				if ((CharCount + 1) > c[0])
				{
					Count -= x;
					break;
				}
				result[0][resPos] = (char)CodePoint;
				resPos += 1;
				CharCount += 1;
			}
		}
		c[0] = CharCount;
		return Count;
	}
	
	public final int writeString(AnsistringClass AString)
	{
		int rVal = 0;
		int i = 0;
		byte[] buffer = new byte[0];
		buffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[1], false, true);
		if (AString == null)
			rVal = 0;
		else
			rVal = AString.length();
		// Flipping the sign bit and comparing against 0x80000000 is true for any nonzero length,
		// so a null or empty string writes nothing and returns 0.
		if ((0x80000000 ^ rVal) > 0x80000000)
		{
			int stop20 = rVal - 1;
			if (stop20 >= 0)
			{
				i = -1;
				do
				{
					i++;
					int c = AString.charAt(i + 1 - 1) & 0xff;
					// Each character's low byte is offset by fShift and wrapped to 8 bits: 'A'
					// (0x41) with shift 0x20 is written as 0x61, one byte per put call.
					buffer[0] = (byte)((int)(fShift + c) & 0xff);
					getBuffer().put(buffer, 0, 1);
				}
				while (stop20 > i);
			}
		}
		return rVal;
	}
	
	public TPlCharset()
	{
	}
	
	// Procedure-variable wrappers used to dispatch class methods by name on a class reference
	public static final class AllowSerializationDataProc extends FpcBaseProcVarType
	{
		public AllowSerializationDataProc(){}
		public AllowSerializationDataProc(Object AObject, String AMethodName, Class<?>[] AParamTypes){super(AObject, AMethodName, AParamTypes);}
		public AllowSerializationDataProc(TMethod ptr){super(ptr);}
		public final boolean invoke(){return (Boolean)invokeObjectFunc(new Object[0]);}
	}
	
	
	public static final class CreateProc extends FpcBaseProcVarType
	{
		public CreateProc(){}
		public CreateProc(Object AObject, String AMethodName, Class<?>[] AParamTypes){super(AObject, AMethodName, AParamTypes);}
		public CreateProc(TMethod ptr){super(ptr);}
		public final TPlCharset invoke(){return (TPlCharset)invokeObjectFunc(new Object[0]);}
	}
	
	public static final class CreateIntProc extends FpcBaseProcVarType
	{
		public CreateIntProc(){}
		public CreateIntProc(Object AObject, String AMethodName, Class<?>[] AParamTypes){super(AObject, AMethodName, AParamTypes);}
		public CreateIntProc(TMethod ptr){super(ptr);}
		public final TPlCharset invoke(int AShift){return (TPlCharset)invokeObjectFunc(new Object[]{AShift});}
	}
	
	public static final class CreateBoolProc extends FpcBaseProcVarType
	{
		public CreateBoolProc(){}
		public CreateBoolProc(Object AObject, String AMethodName, Class<?>[] AParamTypes){super(AObject, AMethodName, AParamTypes);}
		public CreateBoolProc(TMethod ptr){super(ptr);}
		public final TPlCharset invoke(boolean ARegisterInCache){return (TPlCharset)invokeObjectFunc(new Object[]{ARegisterInCache});}
	}
	
	/**
	 * Calls allowSerializationData__fpcvirtualclassmethod__ as found on _classref; the base
	 * version answers false.
	 */
	public static boolean allowSerializationData(Class<? extends TPlCharset> _classref)
	{
		AllowSerializationDataProc proc = new AllowSerializationDataProc();
		new AllowSerializationDataProc(_classref, "allowSerializationData__fpcvirtualclassmethod__", new Class<?>[]{Class.class}).fpcDeepCopy(proc);
		return proc.invoke();
	}
	
	public static boolean allowSerializationData__fpcvirtualclassmethod__(Class<? extends TPlCharset> _classref)
	{
		return false;
	}
	
	/**
	 * Same by-name call for the no-argument create; the base version returns a plain TPlCharset
	 * with fShift 0.
	 */
	public static TPlCharset create(Class<? extends TPlCharset> _classref)
	{
		CreateProc proc = new CreateProc();
		new CreateProc(_classref, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class}).fpcDeepCopy(proc);
		return proc.invoke();
	}
	
	public static TPlCharset create__fpcvirtualclassmethod__(Class<? extends TPlCharset> _classref)
	{
		return new TPlCharset();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();SBChSConvBase.initialize();
	}
	
	/**
	 * Creates the shared ConversionTablesHashTable on first use. The outer check skips the lock
	 * once the table exists. The inner check under BackGeneratorLock stops two threads that both
	 * saw null from each creating a table. The finally block releases the lock even if
	 * construction throws.
	 */
	public static HashTable getConversionTablesHashTable()
	{
		if (SBChSConvBase.ConversionTablesHashTable == null)
		{
			SBChSConvBase.BackGeneratorLock.enter();
			try
			{
				if (SBChSConvBase.ConversionTablesHashTable == null)
					SBChSConvBase.ConversionTablesHashTable = new HashTable();
			}
			finally
			{
				SBChSConvBase.BackGeneratorLock.leave();
			}
		}
		return SBChSConvBase.ConversionTablesHashTable;
	}
	
	public static int integerFromBytes(byte[] Data, int Offset)
	{
		// Reads four bytes at Offset as a little-endian int, so bytes 01 02 03 04 give 0x04030201;
		// Offset through Offset+3 must lie inside Data.
		return (0xFF & Data[0 + Offset]) & 0xff | ((0xFF & Data[1 + Offset]) & 0xff) << 8 | ((0xFF & Data[2 + Offset]) & 0xff) << 16 | ((0xFF & Data[3 + Offset]) & 0xff) << 24;
	}
	
	public String getAliases()
	{
		return "";
	}
	
	public String getCategory()
	{
		String rVal = "";
		SBChSConvBase.abstractError(getClass().getName(), "GetCategory");
		return rVal;
	}
	
	/**
	 * Takes the first entry of the comma-separated (char 44) alias list. An index below 1 means
	 * there is no comma, so the whole list is used; otherwise the i-1 characters from position 1
	 * are used. With the base getAliases the result is empty.
	 */
	public String getName()
	{
		String rVal = "";
		int i = 0;
		String s = "";
		s = getAliases();
		i = SBStrUtils.stringIndexOf(s, (char)44);
		if (i < 1)
			rVal = s;
		else
			rVal = SBStrUtils.stringSubstring(s, 1, i - 1);
		return rVal;
	}
	
	/**
	 * Builds name + "." + short class name, e.g. "latin1.TFoo"; when the name is empty it builds
	 * "@." + short class name instead.
	 */
	public final String getResID()
	{
		String rVal = "";
		$SBChSConvBase$$_fpc_nestedvars$94 $_fpc_nestedvars = new $SBChSConvBase$$_fpc_nestedvars$94();
		String s = "";
		s = getName();
		if ((s == null ? 0 : s.length()) <= 0)
		{
			String[] AStr = new String[1]; system.fpc_initialize_array_unicodestring(AStr,0);
			AStr[0] = s;
			system.fpc_unicodestr_concat(AStr,"@.",$getResID$357$extractClassName($_fpc_nestedvars, getClass().getName()));
			rVal = AStr[0];
		}
		else
		{
			String[] AStr = new String[1]; system.fpc_initialize_array_unicodestring(AStr,0);
			AStr[0] = s;
			String[] _TvarrecStr = new String[3]; system.fpc_initialize_array_unicodestring(_TvarrecStr,0);
			_TvarrecStr[0] = s;
			_TvarrecStr[1] = ".";
			_TvarrecStr[2] = $getResID$357$extractClassName($_fpc_nestedvars, getClass().getName());
			system.fpc_unicodestr_concat_multi(AStr,_TvarrecStr);
			rVal = AStr[0];
		}
		return rVal;
	}
	
	public TPlCharset(int AShift)
	{
		fShift = AShift;
	}
	
	/**
	 * By-name call passing the shift; the base version stores it in fShift.
	 */
	public static TPlCharset create(Class<? extends TPlCharset> _classref, int AShift)
	{
		CreateIntProc proc = new CreateIntProc();
		new CreateIntProc(_classref, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class}).fpcDeepCopy(proc);
		return proc.invoke(AShift);
	}
	
	public static TPlCharset create__fpcvirtualclassmethod__(Class<? extends TPlCharset> _classref, int AShift)
	{
		return new TPlCharset(AShift);
	}
	
	/**
	 * By-name call passing the flag; the base boolean constructor ignores it, leaving fShift 0.
	 */
	public static TPlCharset create(Class<? extends TPlCharset> _classref, boolean ARegisterInCache)
	{
		CreateBoolProc proc = new CreateBoolProc();
		new CreateBoolProc(_classref, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, boolean.class}).fpcDeepCopy(proc);
		return proc.invoke(ARegisterInCache);
	}
	
	public static TPlCharset create__fpcvirtualclassmethod__(Class<? extends TPlCharset> _classref, boolean ARegisterInCache)
	{
		return new TPlCharset(ARegisterInCache);
	}
	
	public TPlCharset(boolean ARegisterInCache)
	{
	}
}
