/*
 * Encodes and decodes UTF-16 code units. Encoding writes through getBuffer() via writeChar.
 * Decoding either reads from a TElStream through that buffer or reads a byte array directly. Byte
 * order lives in the shared fByteOrderBE flag, which a byte order mark met while decoding can
 * change, so a later call depends on what earlier calls saw. Encoders return bytes written and
 * decoders bytes consumed: 0 means nothing was taken and uchar holds 0xFFFD, and a byte order mark
 * is reported as 0xFFFF.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF16 extends TPlCustomUTF
{
/**
 * Stores one unit low byte first. writeFileHeader and convertFromUCS both write through this
 * method, so an override here changes the byte order of all output.
 */
public void writeChar(short c)
{
	getBuffer().putWordLE((short)((c & 0xffff) & 0xffff));
}

@Override
public int writeFileHeader()
{
	int result = 0;
	writeChar((short)0xFEFF);
	result = 2;
	return result;
}

@Override
public int convertToUCS( TElStream buf,  int[] uchar)
{
	int result = 0;
	TSBBoolean haveData = new TSBBoolean();
	 int result2 = 0;
	uchar[0] = 0;
	// haveData starts false, so afterwards it tells whether getWide actually produced a unit.
	TSBBoolean.assign(false).fpcDeepCopy(haveData);
	result2 = getBuffer().getWide(buf, haveData);
	uchar[0] = (int)((result2 & 0xffff) & 0xffff);
	if (!TSBBoolean.assign(haveData))
	{
		uchar[0] = 0xFFFD;
		return result;
	}
	// The mark is tested on the unit as getWide returned it, before any swap. So 0xFEFF selects
	// little-endian and 0xFFFE selects big-endian, rather than toggling the current order.
	if ((uchar[0] == 0xFEFF))
	{
		fByteOrderBE = false;
		uchar[0] = 0xFFFF;
		result = 2;
		return result;
	}
	if ((uchar[0] == 0xFFFE))
	{
		fByteOrderBE = true;
		uchar[0] = 0xFFFF;
		result = 2;
		return result;
	}
	result = 2;
	if (fByteOrderBE)
	{
		uchar[0] = (int)((SBChSConv.swapWord((short)((uchar[0] & 0xffff) & 0xffff)) & 0xffff) & 0xffff);
	}
	// A high surrogate (0xD800 to 0xDBFF) needs a second unit to form one code point.
	if (((uchar[0] & 0xFC00) == 0xD800))
	{
		result2 = getBuffer().getWide(buf, haveData);
		result2 = (int)((result2 & 0xffff) & 0xffff);
		if (!TSBBoolean.assign(haveData))
		{
			// When no second unit is available, the high surrogate's two bytes go back to the
			// buffer and 0 is returned, so this call consumes nothing.
			getBuffer().returnBytes(2);
			uchar[0] = 0xfffd;
			result = 0;
			return result;
		}
		if (fByteOrderBE)
		{
			result2 = (int)((SBChSConv.swapWord((short)((result2 & 0xffff) & 0xffff)) & 0xffff) & 0xffff);
		}
		if (((result2 & 0xFC00) == 0xDC00))
		{
			// Combines the pair. For 0xD83D then 0xDE00: (0x3D << 10) + 0x10000 = 0x1F400, and OR
			// 0x200 gives 0x1F600.
			uchar[0] = (int)(((result2 & 0x3FF) | (((uchar[0] & 0x3FF) << 10) + 0x10000)) & 0xffffffff);
			result = 4;
		}
		else
		{
			// An unpaired high surrogate yields 0xFFFF. The second unit is given back to the
			// buffer, so the next call decodes it on its own.
			uchar[0] = 0xffff;
			result = 2;
			getBuffer().returnBytes(2);
		}
	}
	return result;
}

@Override
public int convertFromUCS(int uchar)
{
	int result = 0;
	// unsigned comparison: values above 0xFFFF need a surrogate pair
	if (Integer.compareUnsigned(uchar, 0xffff) <= 0)
	{
		writeChar((short)(uchar & 0xffff));
		result = 2;
	}
	else
	{
		// For 0x1F600: subtracting 0x10000 leaves 0xF600. Its top ten bits, 0x3D, give the high
		// unit 0xD83D, and its low ten bits, 0x200, give the low unit 0xDE00.
		writeChar((short)((((((uchar - 0x10000) >>> 10) & 0x3FF) | 0xD800) & 0xffff) & 0xffff));
		writeChar((short)((((uchar - 0x10000) & 0x3FF) | 0xDC00) & 0xffff));
		result = 4;
	}
	return result;
}

@Override
public int convertBufferToUCS( byte[] buf,  int offset,  int inputLength,  boolean isEof,  int[] uchar)
{
	int result = 0;
	uchar[0] = 0;
	// With fewer than 2 bytes, reports 0xFFFD and consumes nothing.
	if (inputLength <= 2 - 1)
	{
		uchar[0] = 0xFFFD;
		return result;
	}
	result = 2;
	if (!fByteOrderBE)
	{
		uchar[0] = (((int)((buf[offset + 1] & 0xff & 0xff) << 8) | (int)((buf[offset] & 0xff & 0xff))) & 0xffffffff);
	}
	else
	{
		uchar[0] = (((int)((buf[offset + 1] & 0xff & 0xff)) | (int)(((buf[offset] & 0xff & 0xff) << 8))) & 0xffffffff);
	}
	if ((uchar[0] == 0xFEFF))
	{
		uchar[0] = 0xFFFF;
	}
	else
	{
		// The unit was already assembled in the current order, so a mark read as 0xFFFE means the
		// data uses the other order, and the flag is flipped rather than set. A mark read as
		// 0xFEFF keeps the current order.
		if ((uchar[0] == 0xFFFE))
		{
			if (!fByteOrderBE)
			{
				fByteOrderBE = true;
			}
			else
			{
				fByteOrderBE = false;
			}
			uchar[0] = 0xFFFF;
		}
	}
	if (((uchar[0] & 0xFC00) != 0xD800))
	{
		return result;
	}
	// A high surrogate with fewer than 4 bytes available returns 0, leaving every byte unconsumed.
	if (inputLength <= 4 - 1)
	{
		uchar[0] = 0xFFFD;
		result = 0;
		return result;
	}
	int low;
	if (!fByteOrderBE)
	{
		low = (int)((buf[offset + 3] & 0xff & 0xff) << 8) | (int)((buf[offset + 2] & 0xff & 0xff));
	}
	else
	{
		low = (int)((buf[offset + 2] & 0xff & 0xff) << 8) | (int)((buf[offset + 3] & 0xff & 0xff));
	}
	// An unpaired high surrogate yields 0xFFFF with only the high unit, 2 bytes, consumed.
	if (((low & 0xFC00) != 0xDC00))
	{
		uchar[0] = 0xffff;
		result = 2;
		return result;
	}
	uchar[0] = (int)(((low & 0x3FF) | (((uchar[0] & 0x3FF) << 10) + 0x10000)) & 0xffffffff);
	result = 4;
	return result;
}

@Override
public String getDescription()
{
	String result = "";
	result = "Unicode (UTF-16)";
	return result;
}

@Override
public String getAliases()
{
	String result = "";
	result = "utf-16,,utf-16LE,unicode,iso-10646-utf-16,utf16,1200";
	return result;
}

public TPlUTF16()
{
}

public TPlUTF16(int initialFlags)
	{
		super(initialFlags);
	}

/**
 * Binds a Creator to create__fpcvirtualclassmethod__ on the class passed as type, matched by name
 * and a single Class parameter, copies it into creator and invokes it. The new object is whatever
 * that method builds.
 */
public static TPlUTF16 create(java.lang.Class type)
{
		Creator creator = new Creator();
		new Creator(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class })
				.fpcDeepCopy(creator);
		return creator.invoke();
	}
public static TPlUTF16 create__fpcvirtualclassmethod__(java.lang.Class type)
{
	return new TPlUTF16();
}

public static boolean allowSerializationData(java.lang.Class type)
{
	return TPlCustomUTF.allowSerializationData(type);
}
public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class type)
{
	return TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__(type);
}

    public TPlUTF16(boolean deepCopy) {
        super(deepCopy);
    }

    public static TPlUTF16 create(java.lang.Class type, int initialFlags) {
        Creator0 creator = new Creator0();
        new Creator0(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Integer.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(initialFlags);
    }

    public static TPlUTF16 create__fpcvirtualclassmethod__(java.lang.Class type, int initialFlags) {
        return new TPlUTF16(initialFlags);
    }

    public static TPlUTF16 create(java.lang.Class type, boolean deepCopy) {
        Creator1 creator = new Creator1();
        new Creator1(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Boolean.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(deepCopy);
    }

    public static TPlUTF16 create__fpcvirtualclassmethod__(java.lang.Class type, boolean deepCopy) {
        return new TPlUTF16(deepCopy);
    }

	static public void fpc_init_typed_consts_helper(){}

	static {
		fpc_init_typed_consts_helper();
    }

    /**
     * Wraps the reflective call to a no-argument create method and casts its result to TPlUTF16;
     * Creator0 and Creator1 do the same for the int and boolean variants.
     */
    public static final class Creator extends FpcBaseProcVarType {

        public Creator(java.lang.Object target, String methodName, java.lang.Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TPlUTF16 invoke() {
            return (TPlUTF16)invokeObjectFunc(new java.lang.Object[]{});
        }

        public Creator(TMethod procVar) {
            super(procVar);
        }

        public Creator() {
        }

    }

    public static final class Creator0 extends FpcBaseProcVarType {

        public Creator0(java.lang.Object target, String methodName, java.lang.Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TPlUTF16 invoke(int initialFlags) {
            return (TPlUTF16)invokeObjectFunc(new java.lang.Object[]{ initialFlags });
        }

        public Creator0(TMethod procVar) {
            super(procVar);
        }

        public Creator0() {
        }

    }

    public static final class Creator1 extends FpcBaseProcVarType {

        public Creator1(java.lang.Object target, String methodName, java.lang.Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TPlUTF16 invoke(boolean deepCopy) {
            return (TPlUTF16)invokeObjectFunc(new java.lang.Object[]{ deepCopy });
        }

        public Creator1(TMethod procVar) {
            super(procVar);
        }

        public Creator1() {
        }

    }

}
