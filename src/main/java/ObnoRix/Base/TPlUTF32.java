/*
 * Encodes and decodes UTF-32, one 4-byte unit per code point, with no surrogate handling.
 * writeChar writes little-endian. Decoding follows the shared fByteOrderBE flag, which a byte
 * order mark read by either decoder can change for later calls. Encoders return 4 bytes written.
 * Decoders return 4 when a unit was read, or 0 with uchar set to 0xFFFD when it was not, and
 * report a byte order mark as 0xFFFF.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlUTF32 extends TPlCustomUTF
{
/**
 * Splits c into four bytes, lowest first, so 0x1F600 is written as 00 F6 01 00.
 */
public void writeChar(int c)
{
	byte[] seq;
	seq = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[4], false, true);
	seq[0] = (byte)((c & 0xff) & 0xff);
	seq[1] = (byte)(((c >>> 8) & 0xff) & 0xff);
	seq[2] = (byte)(((c >>> 16) & 0xff) & 0xff);
	seq[3] = (byte)(((c >>> 24) & 0xff) & 0xff);
	getBuffer().put(seq, 0, 4);
}

@Override
public int writeFileHeader()
{
	int result = 0;
	writeChar(0xFEFF);
	result = 4;
	return result;
}

@Override
public int convertToUCS(TElStream buf, int[] uchar)
{
	int result = 0;
	TSBBoolean gotBytes = new TSBBoolean();
	int res = 0;
	uchar[0] = 0;
	TSBBoolean.assign(false).fpcDeepCopy(gotBytes);
	res = getBuffer().getLong(buf, gotBytes);
	if (!TSBBoolean.assign(gotBytes))
	{
		uchar[0] = 0xFFFD;
		return result;
	}
	// Marks are matched before any swap: 0xFEFF selects little-endian and 0xFFFE0000 selects
	// big-endian, and both are reported as 0xFFFF. Any other value is swapped only while the flag
	// is set.
	switch (res)
	{
		case 0xFEFF:
			fByteOrderBE = false;
			res = 0xFFFF;
		break;
		case 0xFFFE0000:
			fByteOrderBE = true;
			res = 0xFFFF;
		break;
		default:
			if (fByteOrderBE)
			{
				res = SBChSConv.swapLong(res);
			}
	break;
	}
	uchar[0] = res;
	result = 4;
	return result;
}

@Override
public int convertFromUCS(int uchar)
{
	int result = 0;
	// Writes the value unchanged as one 4-byte unit.
	writeChar(uchar);
	result = 4;
	return result;
}

@Override
public int convertBufferToUCS(byte[] buf, int offset, int inputLength, boolean isEof, int[] uchar)
{
	int result = 0;
	int res = 0;
	uchar[0] = 0;
	// With fewer than 4 bytes, reports 0xFFFD and consumes nothing.
	if (inputLength <= 4 - 1)
	{
		uchar[0] = 0xFFFD;
		return result;
	}
	if (!fByteOrderBE)
	{
		res = (int)((((int)((buf[offset + 1] & 0xff & 0xff) << 8) | (int)((buf[offset] & 0xff & 0xff))) | (int)((buf[offset + 2] & 0xff & 0xff) << 16) | (int)((buf[offset + 3] & 0xff & 0xff) << 24)) & 0xffffffff);
	}
	else
	{
		res = (int)((((int)((buf[offset] & 0xff & 0xff) << 24) | (int)((buf[offset + 1] & 0xff & 0xff) << 16)) | (int)((buf[offset + 2] & 0xff & 0xff) << 8) | (int)((buf[offset + 3] & 0xff & 0xff))) & 0xffffffff);
	}
	// The value was assembled in the current order, so 0xFFFE0000 means a reversed mark and the
	// flag flips. For example, bytes 00 00 FE FF read little-endian give 0xFFFE0000 and switch
	// decoding to big-endian, while 0xFEFF keeps the current order.
	switch (res)
	{
		case 0xFEFF:
			res = 0xFFFF;
		break;
		case 0xFFFE0000:
			if (!fByteOrderBE)
			{
				fByteOrderBE = true;
			}
			else
			{
				fByteOrderBE = false;
			}
			res = 0xFFFF;
		break;
	}
	uchar[0] = res;
	result = 4;
	return result;
}

@Override
public String getDescription()
{
	String result = "";
	result = "Unicode (UTF-32)";
	return result;
}

@Override
public String getAliases()
{
	String result = "";
	result = "utf-32,utf-32LE,utf32";
	return result;
}

public TPlUTF32()
{
}

public TPlUTF32(int initialFlags)
	{
		super(initialFlags);
	}

/**
 * Builds the object through a Creator bound to create__fpcvirtualclassmethod__ on the class passed
 * as type, matched by name and a single Class parameter.
 */
public static TPlUTF32 create(java.lang.Class type)
{
		Creator creator = new Creator();
		new Creator(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class })
				.fpcDeepCopy(creator);
		return creator.invoke();
	}
public static TPlUTF32 create__fpcvirtualclassmethod__(java.lang.Class type)
{
	return new TPlUTF32();
}

public static boolean allowSerializationData(java.lang.Class type)
{
	return TPlCustomUTF.allowSerializationData(type);
}
public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class type)
{
	return TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__(type);
}

    public TPlUTF32(boolean deepCopy) {
        super(deepCopy);
    }

    /**
     * Same reflective creation, matched on the extra int parameter and forwarding initialFlags.
     */
    public static TPlUTF32 create(java.lang.Class type, int initialFlags) {
        Creator0 creator = new Creator0();
        new Creator0(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Integer.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(initialFlags);
    }

    public static TPlUTF32 create__fpcvirtualclassmethod__(java.lang.Class type, int initialFlags) {
        return new TPlUTF32(initialFlags);
    }

    /**
     * Same reflective creation, matched on the extra boolean parameter and forwarding deepCopy.
     */
    public static TPlUTF32 create(java.lang.Class type, boolean deepCopy) {
        Creator1 creator = new Creator1();
        new Creator1(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Boolean.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(deepCopy);
    }

    public static TPlUTF32 create__fpcvirtualclassmethod__(java.lang.Class type, boolean deepCopy) {
        return new TPlUTF32(deepCopy);
    }

	static public void fpc_init_typed_consts_helper(){}

	static {
		fpc_init_typed_consts_helper();
    }

    /**
     * Wraps the reflective no-argument create call and casts the result to TPlUTF32; Creator0 and
     * Creator1 cover the int and boolean variants.
     */
    public static final class Creator extends FpcBaseProcVarType {

        public Creator(java.lang.Object target, String methodName, java.lang.Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TPlUTF32 invoke() {
            return (TPlUTF32)invokeObjectFunc(new java.lang.Object[]{});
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

        public final TPlUTF32 invoke(int initialFlags) {
            return (TPlUTF32)invokeObjectFunc(new java.lang.Object[]{ initialFlags });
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

        public final TPlUTF32 invoke(boolean deepCopy) {
            return (TPlUTF32)invokeObjectFunc(new java.lang.Object[]{ deepCopy });
        }

        public Creator1(TMethod procVar) {
            super(procVar);
        }

        public Creator1() {
        }

    }

}
