/*
 * Produces big-endian UTF-16 by reusing TPlUTF16 and changing only byte order and names. Decoding
 * starts with fByteOrderBE true, set by the no-argument constructor and by reset. While the flag
 * stays set, the inherited decoders swap every unit, although a byte order mark in the input can
 * still change it. Encoding goes through the overridden writeChar, which swaps each unit before
 * the inherited little-endian write.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//UTF-16 encoding with big-endian byte order (most-significant byte first)
public class TPlUTF16BE extends TPlUTF16
{
@Override
public String getAliases()
{
	String result = "";
	result = "utf-16BE,unicodeFFFE,1201";
	return result;
}

@Override
public String getDescription()
{
	String result = "";
	result = "Unicode (UTF-16 Big Endian)";
	return result;
}

/**
 * Restores big-endian decoding, undoing any change a byte order mark caused during earlier reads.
 */
@Override
public void reset()
{
	fByteOrderBE = true;
}

@Override
public void writeChar(short c)
{
	super.writeChar((short)((SBChSConv.swapWord((short)((c & 0xffff) & 0xffff)) & 0xffff) & 0xffff));
}

/**
 * The flag is assigned after super(), so it overrides whatever the base constructor left.
 */
public TPlUTF16BE()
	{
		super();
		fByteOrderBE = true;
	}
	
/**
 * Builds the object through a Creator bound to create__fpcvirtualclassmethod__ on the class passed
 * as type, as the TPlUTF16 factories do.
 */
public static TPlUTF16BE create(java.lang.Class type)
{
		Creator creator = new Creator();
		new Creator(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class })
				.fpcDeepCopy(creator);
		return creator.invoke();
	}
public static TPlUTF16BE create__fpcvirtualclassmethod__(java.lang.Class type)
{
	return new TPlUTF16BE();
}

public static boolean allowSerializationData(java.lang.Class type)
{
	return TPlUTF16.allowSerializationData(type);
}
public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class type)
{
	return TPlUTF16.allowSerializationData__fpcvirtualclassmethod__(type);
}

    public TPlUTF16BE(boolean deepCopy) {
        super(deepCopy);
    }

    public TPlUTF16BE(int initialFlags) {
        super(initialFlags);
    }

    /**
     * Same reflective creation, matched on the extra int parameter and forwarding initialFlags.
     */
    public static TPlUTF16BE create(java.lang.Class type, int initialFlags) {
        Creator0 creator = new Creator0();
        new Creator0(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Integer.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(initialFlags);
    }

    public static TPlUTF16BE create__fpcvirtualclassmethod__(java.lang.Class type, int initialFlags) {
        return new TPlUTF16BE(initialFlags);
    }

    /**
     * Same reflective creation, matched on the extra boolean parameter and forwarding deepCopy.
     */
    public static TPlUTF16BE create(java.lang.Class type, boolean deepCopy) {
        Creator1 creator = new Creator1();
        new Creator1(type, "create__fpcvirtualclassmethod__", new java.lang.Class[]{ java.lang.Class.class, java.lang.Boolean.TYPE })
                .fpcDeepCopy(creator);
        return creator.invoke(deepCopy);
    }

    public static TPlUTF16BE create__fpcvirtualclassmethod__(java.lang.Class type, boolean deepCopy) {
        return new TPlUTF16BE(deepCopy);
    }

	static public void fpc_init_typed_consts_helper(){}

	static {
		fpc_init_typed_consts_helper();
    }

    /**
     * Wraps the reflective no-argument create call and casts the result to TPlUTF16BE; Creator0
     * and Creator1 cover the int and boolean variants.
     */
    public static final class Creator extends FpcBaseProcVarType {

        public Creator(java.lang.Object target, String methodName, java.lang.Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TPlUTF16BE invoke() {
            return (TPlUTF16BE)invokeObjectFunc(new java.lang.Object[]{});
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

        public final TPlUTF16BE invoke(int initialFlags) {
            return (TPlUTF16BE)invokeObjectFunc(new java.lang.Object[]{ initialFlags });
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

        public final TPlUTF16BE invoke(boolean deepCopy) {
            return (TPlUTF16BE)invokeObjectFunc(new java.lang.Object[]{ deepCopy });
        }

        public Creator1(TMethod procVar) {
            super(procVar);
        }

        public Creator1() {
        }

    }

}
