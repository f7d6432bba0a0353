/*
 * Converts between HZ-encoded bytes and Unicode code points by switching between two sub-charsets:
 * slot 0 of the inherited FCharsets, whose class is TPlASCII, and slot 1, whose class is
 * TPlGB_2312. FActive holds the current one and carries over between calls. Decoding changes it on
 * the tilde escapes ~{ and ~}, and encoding changes it, writing the same escapes, when the current
 * sub-charset cannot convert a code point. Both decoders handle the tilde escapes themselves and
 * pass every other byte to FActive.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHZ_GB_2312 extends TPlMixedCharset
{
	static Class<? extends TPlCharset>[] charsetClasses;
	/**
	 * Current sub-charset, read and changed by every conversion method, so results depend on
	 * earlier calls on the same instance.
	 */
	protected TPlCharset FActive;

	public TPlHZ_GB_2312()
	{
		FActive = FCharsets[0];
	}

	public static boolean allowSerializationData(Class cls)
	{
		return TPlMixedCharset.allowSerializationData(cls);
	}

	public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class cls)
	{
		return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
	}

	public static TPlHZ_GB_2312 create(final Class cls)
	{
		CreateProc0 createfunc = new CreateProc0();
		new CreateProc0(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke();
	}

	public static TPlHZ_GB_2312 create__fpcvirtualclassmethod__(final Class self)
	{
		return new TPlHZ_GB_2312();
	}

	/**
	 * Decodes one unit at buf[ptr], looking at no more than len bytes. It stores the code point in
	 * ucs[0] and returns the number of bytes used; a return of 0 means nothing was decoded, and
	 * when len is 0 or less ucs[0] is 65533.
	 */
	public int convertBufferToUCS(byte[] buf, int ptr, int len, boolean atend, int[] ucs)
	{
		int result;
		TPlCharset obj;
		result = 0;
		ucs[0] = 0;
		if (len <= 0)
		{
			ucs[0] = 65533;
			return result;
		}
		// A tilde counts as an escape only when a second byte exists; a lone ~ with len 1 goes to
		// FActive.
		if ((((((buf[ptr]) & (0xFF)) & (0xFF)) == (0x7E)) && len > 1))
		{
			// the switch value is the escape byte minus 13, modulo 256
			switch ((((((buf[ptr + 1]) & (0xFF)) & (0xFF)) & (0xFF)) - (13) & (0xFF)))
			{
				// Second byte 13 (CR): ~CR uses 2 bytes, or 3 when LF follows; with exactly 2
				// bytes and atend false it returns 0 so the caller can supply more input.
				case 0:
					result = 2;
					ucs[0] = 65535;
					if (len > 2)
					{
					if ((((((buf[ptr + 2]) & (0xFF)) & (0xFF)) & (0xFF)) - (10) & (0xFF)) == 0)
					{
						result = 3;
					}
					}
					else
					{
					if (!atend)
					{
						ucs[0] = 65533;
						result = 0;
						return result;
					}
					}
					break;
				// 123 ({) minus 13 is 110, so ~{ selects FCharsets[1]; ucs[0] = 65535 marks that
				// no character was produced, and 125 (}) gives 112 below.
				case 110:
					result = 2;
					ucs[0] = 65535;
					FActive = FCharsets[1];
					break;
				case 112:
					result = 2;
					ucs[0] = 65535;
					FActive = FCharsets[0];
					break;
				// 126 gives 113: ~~ decodes to a literal tilde.
				case 113:
					result = 2;
					ucs[0] = 65535;
					ucs[0] = 126;
					break;
				// LF gives (10 - 13) & 0xFF = 253, so ~LF is used up as 2 bytes.
				case 253:
					result = 2;
					ucs[0] = 65535;
					break;
				
			}
		}
		// Reached for any other byte after ~ or a non-tilde first byte, so escapes are recognised
		// in either mode.
		if (result == 0)
		{
			obj = FActive;
			result = obj.convertBufferToUCS(buf, ptr, len, atend, ucs);
		}
		return result;
	}

	/**
	 * Encodes one code point and returns the sum of the counts from writeString and
	 * FActive.convertFromUCS. When FActive cannot convert ucs, it switches to the other
	 * sub-charset and writes that sub-charset's escape first; for example, in ASCII mode a code
	 * point that only FCharsets[1] accepts produces ~{ followed by its bytes.
	 */
	public int convertFromUCS(int ucs)
	{
		int result;
		result = 0;
		if (!FActive.canConvert(ucs))
		{
			if (FCharsets[0] != FActive)
			{
				FActive = FCharsets[0];
				result = result + writeString(AnsistringClass.CreateFromLiteralStringBytes("~}", (short) 0));
			}
			else
			{
				FActive = FCharsets[1];
				result = result + writeString(AnsistringClass.CreateFromLiteralStringBytes("~{", (short) 0));
			}
		}
		// In ASCII mode a tilde is doubled so that the decoder reads ~~ rather than an escape.
		if ((ucs == 0x7E) && (FCharsets[0] == FActive))
		{
			result = result + writeString(AnsistringClass.CreateFromLiteralStringBytes("~~", (short) 0));
			return result;
		}
		result = result + FActive.convertFromUCS(ucs);
		return result;
	}

	/**
	 * Stream form of convertBufferToUCS, reading through getBuffer(), where res reports whether
	 * each getByte succeeded; if the first read fails it returns 0 with ucs[0] = 65533.
	 */
	public int convertToUCS(final TElStream s, int[] ucs)
	{
		int result;
		TPlCharset obj;
		TSBBoolean res;
		int ch1;
		int ch2;
		
		res = new TSBBoolean();
		result = 0;
		ucs[0] = 0;
		TSBBoolean.assign(false).fpcDeepCopy(res);
		ucs[0] = 65533;
		ch1 = (getBuffer().getByte(s, res)) & (0xFF);
		if (TSBBoolean.assign(res))
		{
			if (ch1 == 0x7E)
			{
				ch2 = (getBuffer().getByte(s, res)) & (0xFF);
				if (TSBBoolean.assign(res))
				{
					// the switch value is the escape byte minus 13, modulo 256
					switch ((ch2 - 13) & (0xFF))
					{
						case 0:
							result = 2;
							ucs[0] = 65535;
							// A third byte that was read and is not LF is handed back; an LF is
							// consumed, yet the result stays 2.
							if (TSBBoolean.and(res, ((getBuffer().getByte(s, res)) & (0xFF)) != 10))
							{
								getBuffer().returnByte();
							}
							break;
						case 110:
							result = 2;
							ucs[0] = 65535;
							FActive = FCharsets[1];
							break;
						case 112:
							result = 2;
							ucs[0] = 65535;
							FActive = FCharsets[0];
							break;
						case 113:
							result = 2;
							ucs[0] = 65535;
							ucs[0] = 126;
							break;
						case 253:
							result = 2;
							ucs[0] = 65535;
							break;
						default:
							getBuffer().returnByte();
							result = 0;
							break;
					}
				}
			}
			if (result == 0)
			{
				// Hands back the bytes already read (an unknown escape also handed one back above)
				// so that FActive.convertToUCS starts again from them.
				getBuffer().returnByte();
				obj = FActive;
				result = obj.convertToUCS(s, ucs);
			}
		}
		return result;
	}

	public static TPlHZ_GB_2312 create(final Class cls, final int amount)
	{
		CreateProcInt createfunc = new CreateProcInt();
		new CreateProcInt(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(amount);
	}

	public static TPlHZ_GB_2312 create__fpcvirtualclassmethod__(final Class self, final int amount)
	{
		return new TPlHZ_GB_2312(amount);
	}

	public static TPlHZ_GB_2312 create(final Class cls, final boolean isReference)
	{
		CreateProcBool createfunc = new CreateProcBool();
		new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Boolean.TYPE}).fpcDeepCopy(createfunc);
		return createfunc.invoke(isReference);
	}

	public static TPlHZ_GB_2312 create__fpcvirtualclassmethod__(final Class self, final boolean isReference)
	{
		return new TPlHZ_GB_2312(isReference);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public String getDescription()
	{
		return "Chinese Simplified (HZ-GB2312)";
	}

	public TPlHZ_GB_2312(int amount)
	{
		super(amount);
		FActive = FCharsets[0];
	}

	/**
	 * Unlike the other constructors, this one does not assign FActive.
	 */
	public TPlHZ_GB_2312(boolean __justToSetVptr)
	{
		super(__justToSetVptr);
	}

	public String getAliases()
	{
		return "hz-gb-2312,hz-gb_2312,hz_gb_2312,hz,52936";
	}

	public String getCategory()
	{
		return "Chinese";
	}

	public Class getCharsetClass(int index)
	{
		return charsetClasses[index];
	}

	public int getCharsetsCount()
	{
		return 2;
	}

	public static final class CreateProc0 extends FpcBaseProcVarType
	{
		public CreateProc0(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProc0(TMethod data)
		{
			super(data);
		}

		public CreateProc0()
		{
		}

		public final TPlHZ_GB_2312 invoke()
		{
			return (TPlHZ_GB_2312) invokeObjectFunc(new Object[] {});
		}
	}

	public static final class CreateProcInt extends FpcBaseProcVarType
	{
		public CreateProcInt(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProcInt(TMethod data)
		{
			super(data);
		}

		public CreateProcInt()
		{
		}

		public final TPlHZ_GB_2312 invoke(int amount)
		{
			return (TPlHZ_GB_2312) invokeObjectFunc(new Object[] {amount});
		}
	}

	public static final class CreateProcBool extends FpcBaseProcVarType
	{
		public CreateProcBool(Object context, String methodName, Class<?>[] signature)
		{
			super(context, methodName, signature);
		}

		public CreateProcBool(TMethod data)
		{
			super(data);
		}

		public CreateProcBool()
		{
		}

		public final TPlHZ_GB_2312 invoke(boolean isReference)
		{
			return (TPlHZ_GB_2312) invokeObjectFunc(new Object[] {isReference});
		}
	}

	static
	{
		charsetClasses = new Class[] {TPlASCII.class, TPlGB_2312.class};
		fpc_init_typed_consts_helper();
	}
}
