/*
 * Runs Diffie-Hellman modular exponentiation over big integers behind the provider's encrypt and
 * decrypt streams. The init methods check the kind of key and empty the FSpool buffer. The update
 * methods append input to FSpool. The final methods read p, g or the peer y, and x, from the key
 * material, compute the modular power and write its bytes through writeToOutput. FSpool is the
 * only state these calls share, so an init call must come before the update and final calls. The
 * static create methods resolve a suffixed factory method on a given class through typed proc-var
 * wrappers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Accepts only algorithm 29703, reports encryption support but not signing, and estimateOutputSize
 * rejects signing operations as well.
 */
public class TElBuiltInDHPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
    /**
     * Both init methods and reset set this to an empty array, and each update call grows it. The
     * final methods read it but never clear it, so it lasts until the next init or reset.
     */
    byte[] FSpool;
    @Override
    public void decryptFinal()  
    {
        byte[] Fspool;
        byte[] p;
        byte[] y;
        byte[] x;
        byte[] pData;
        pData = new byte[0];
        Fspool = new byte[0];
        p = new byte[0];
        y = new byte[0];
        x = new byte[0];
try 
        {
            {
                // Each big integer is created through a one-element holder array, because SBMath
                // and SBUtils return their results through that slot. The local is read again from
                // the slot after every call that fills it.
                TLInt[] tempx = new TLInt[1];
                SBMath.lCreate(tempx);
                TLInt Y = tempx[0];
                TLInt[] tempx1 = new TLInt[1];
                SBMath.lCreate(tempx1);
                TLInt X = tempx1[0];
                TLInt[] tempx2 = new TLInt[1];
                SBMath.lCreate(tempx2);
                TLInt P = tempx2[0];
                TLInt[] tempx3 = new TLInt[1];
                SBMath.lCreate(tempx3);
                TLInt result = tempx3[0];
                // This inner finally destroys all four integers even when reading a key property
                // or the exponentiation throws. The outer finally then releases the byte arrays.
                try 
                {
                    p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), SBUtils.emptyArray());
                    y = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), SBUtils.emptyArray());
                    // A null property array is converted with length 0.
                    SBUtils.pointerToLInt(tempx, y, y != null ? y.length : 0);
                    Y = tempx[0];
                    // the spooled input, if any, replaces the private exponent
                    if ((FSpool != null ? FSpool.length : 0) == 0)
                    {
                        x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), SBUtils.emptyArray());
                        SBUtils.pointerToLInt(tempx1, x, x != null ? x.length : 0);
                        X = tempx1[0];
                    }
                    else
                    {
                        SBUtils.pointerToLInt(tempx1, FSpool, FSpool != null ? FSpool.length : 0);
                        X = tempx1[0];
                    }
                    SBUtils.pointerToLInt(tempx2, p, p != null ? p.length : 0);
                    P = tempx2[0];
                    // Raises the peer value Y to the exponent X modulo P, which gives the
                    // Diffie-Hellman shared value, and leaves the result in tempx3.
                    SBMath.lmModPower(Y, X, P, tempx3, new TSBMathProgressFunc(), null, false);
                    result = tempx3[0];
                    // The buffer is four bytes per unit of result.Length, from the shift left by
                    // 2; a Length of 64 gives 256 bytes.
                    pData = (byte[])system.fpc_setlength_dynarr_generic(pData, new byte [result.Length << 2], false, true);
                    byte[][] tempx4 = new byte[][] { pData };
                    int[] tempx5 = new int[] { result.Length << 2 };
                    // lIntToPointer receives the buffer and its capacity through holder arrays.
                    // writeToOutput then sends tempx5[0] bytes from the returned buffer, so a
                    // count changed by the call is the one honoured.
                    SBUtils.lIntToPointer(result, tempx4, tempx5);
                    pData = tempx4[0];
                    writeToOutput(pData, 0, tempx5[0]);
                }
                finally 
                {
                    SBMath.lDestroy(new TLInt[] { Y });
                    SBMath.lDestroy(new TLInt[] { X });
                    SBMath.lDestroy(new TLInt[] { P });
                    SBMath.lDestroy(new TLInt[] { result });
                }

            }
        }
        finally 
        {
            SBUtils.releaseArray(new byte[][] { pData });
            SBUtils.releaseArray(new byte[][] { Fspool });
            SBUtils.releaseArray(new byte[][] { p });
            SBUtils.releaseArray(new byte[][] { y });
            SBUtils.releaseArray(new byte[][] { x });
        }

    }

    @Override
    public void decryptInit()   
{
	// Decryption needs secret key material. A missing or non-secret key raises error 88070 and
	// leaves FSpool unchanged.
	if(FKeyMaterial != null)
	{
		if(FKeyMaterial.getIsSecret())
		{
			FSpool = new byte[0];
		}
		else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}
	else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
}

    @Override
    public void decryptUpdate(byte []  buffer, int offset, int size)  
{
    // Grows the spool by size and copies the new bytes to its end. With 3 bytes spooled and size
    // 5, the array becomes 8 long and buffer[offset..offset+4] lands at positions 3 to 7. A null
    // spool counts as length 0.
    FSpool = (byte [])system.fpc_setlength_dynarr_generic(FSpool, new byte[(FSpool != null ? FSpool.length : 0) + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, (FSpool != null ? FSpool.length : 0) - size, size);

}

    @Override
    public void encryptFinal()   
    {
        byte[] Fspool;
        byte[] g;
        byte[] x;
        byte[] p;
        byte[] pData;
        pData = new byte[0];
        Fspool = new byte[0];
        g = new byte[0];
        x = new byte[0];
        p = new byte[0];
try 
        {
            {
                TLInt[] tempx = new TLInt[1];
                SBMath.lCreate(tempx);
                TLInt G = tempx[0];
                TLInt[] tempx1 = new TLInt[1];
                SBMath.lCreate(tempx1);
                TLInt X = tempx1[0];
                TLInt[] tempx2 = new TLInt[1];
                SBMath.lCreate(tempx2);
                TLInt P = tempx2[0];
                TLInt[] tempx3 = new TLInt[1];
                SBMath.lCreate(tempx3);
                TLInt result = tempx3[0];
                try 
                {
                    // Encryption reads the generator g, the exponent x and the prime p, but not
                    // the peer value.
                    g = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), SBUtils.emptyArray());
                    x = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), SBUtils.emptyArray());
                    p = getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), SBUtils.emptyArray());
                    SBUtils.pointerToLInt(tempx, g, g != null ? g.length : 0);
                    G = tempx[0];
                    // the spooled input, if any, replaces the private exponent
                    if ((FSpool != null ? FSpool.length : 0) == 0)
                        SBUtils.pointerToLInt(tempx1, x, x != null ? x.length : 0);
                    else
                        SBUtils.pointerToLInt(tempx1, FSpool, FSpool != null ? FSpool.length : 0);
                    X = tempx1[0];
                    SBUtils.pointerToLInt(tempx2, p, p != null ? p.length : 0);
                    P = tempx2[0];
                    // Same exponentiation as decryptFinal, but with the generator G as the base,
                    // so the output is g to the chosen exponent modulo p.
                    SBMath.lmModPower(G, X, P, tempx3, new TSBMathProgressFunc(), null, false);
                    result = tempx3[0];
                    pData = (byte[])system.fpc_setlength_dynarr_generic(pData, new byte [result.Length << 2], false, true);
                    byte[][] tempx4 = new byte[][] { pData };
                    int[] tempx5 = new int[] { result.Length << 2 };
                    SBUtils.lIntToPointer(result, tempx4, tempx5);
                    pData = tempx4[0];
                    writeToOutput(pData, 0, tempx5[0]);
                }
                finally 
                {
                    SBMath.lDestroy(new TLInt[] { G });
                    SBMath.lDestroy(new TLInt[] { X });
                    SBMath.lDestroy(new TLInt[] { P });
                    SBMath.lDestroy(new TLInt[] { result });
                }

            }
        }
        finally 
        {
            SBUtils.releaseArray(new byte[][] { pData });
            SBUtils.releaseArray(new byte[][] { Fspool });
            SBUtils.releaseArray(new byte[][] { g });
            SBUtils.releaseArray(new byte[][] { x });
            SBUtils.releaseArray(new byte[][] { p });
        }

    }

    @Override
    public void encryptInit()   
{
	if(FKeyMaterial != null)
	{
		// Encryption needs key material that reports itself as public; otherwise error 88070 is
		// raised.
		if(FKeyMaterial.getIsPublic())
		{
			FSpool = new byte[0];
		}
		else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}
	else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
}

    @Override
    public void encryptUpdate(byte []  buffer, int offset, int size)  
{
    // Same spooling as decryptUpdate: the target offset is the new length minus size, so the bytes
    // follow whatever was spooled before.
    FSpool = (byte [])system.fpc_setlength_dynarr_generic(FSpool, new byte[(FSpool != null ? FSpool.length : 0) + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, (FSpool != null ? FSpool.length : 0) - size, size);

}

    @Override
    public long estimateOutputSize(byte []  data, long dataSz, long buffSz, TSBBuiltInPublicKeyOperation operation)  
{
	int result;
    // The estimate is the key size in bytes, bits shifted right by 3; a 2048-bit key gives 256.
    result = getKeyMaterial().getBits() >>> 3;
    int ordinal = operation.fpcOrdinal();
    // signing operations are rejected
    if (ordinal == 2 || ordinal == 4)
        throw new EElBuiltInCryptoProviderError("Not a signing algorithm");
    if (getKeyMaterial().getAlgorithm() != 29703)
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    // For ordinals 0 and 1, compared unsigned, a buffSz above the key size is rejected. With a
    // 256-byte key, a buffSz of 300 throws and 256 passes.
    if (Integer.compareUnsigned(operation.fpcOrdinal(), 2) < 0 && result < buffSz)
        throw new EElBuiltInCryptoProviderError("Input too long");

	return result;
}

    @Override
    public boolean getSupportsEncryption()  
{
	boolean result;
	result = true;
	return result;
}

    @Override
    public boolean getSupportsSigning()  
{
	boolean result;
	result = false;
	return result;
}

    @Override
    public void reset()  
{
    // The base state is reset first. Emptying the spool afterwards means the next final call takes
    // the exponent from the key's x again.
    super.reset();
    FSpool = new byte[0];

}

    @Override
    public void setKeyMaterial(TElCustomCryptoKey material)  
{
	// Only material whose algorithm is 29703, the value isAlgorithmSupported accepts, is stored;
	// anything else raises error 88070.
	if(material.getAlgorithm() == 29703)
	{
    FKeyMaterial = material;

	}
	else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
}

    @Override
    public void writeToOutput(byte []  buffer, int offset, int size)  
{
	// Passes the result bytes on to the base class unchanged.
	super.writeToOutput(buffer, offset, size);

}

    

    /**
     * Each class-level query comes in a pair. The plain method passes aClass to
     * TElBuiltInPublicKeyCrypto, and the suffixed method holds this class's own answer, here DH.
     */
    public static String getName(Class aClass) {
        return TElBuiltInPublicKeyCrypto.getName(aClass);
    }

    public static String getName__fpcvirtualclassmethod__(Class aClass) {
        return "DH";
    }

    public static String getDescription(Class aClass) {
        return TElBuiltInPublicKeyCrypto.getDescription(aClass);
    }

    public static String getDescription__fpcvirtualclassmethod__(Class aClass) {
        return "Implements Diffie-Hellman key exchange algorithm";
    }

    public static boolean isAlgorithmSupported(Class aClass, int alg) {
        return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(aClass, alg);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aClass, int alg) {
        // Only algorithm 29703 is supported, the same value setKeyMaterial and estimateOutputSize
        // check.
        if (alg == 29703) {
            return true;
        } else {
            return false;
        }
    }

    public TElBuiltInDHPublicKeyCrypto(byte []  aKeyMaterial) {

    }

    public TElBuiltInDHPublicKeyCrypto() {
        super();
	}


    public TElBuiltInDHPublicKeyCrypto(int aKeyAlgorithm) {

    }

    public static boolean isAlgorithmSupported(Class aClass, byte []  aKeyMaterial) throws ClassNotFoundException {
            return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(aClass, aKeyMaterial);
    }

    /**
     * Key-material blobs are never accepted by this class's own answer.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aClass, byte []  aKeyMaterial) {
            return false;
    }

    
    /**
     * Builds a wrapper from aClass, the name create__fpcvirtualclassmethod__ and the parameter
     * types Class and byte[], deep-copies it into procVar and invokes it, so aClass decides which
     * factory runs. Class.forName of "[B" names the byte-array type, which is why this overload
     * declares ClassNotFoundException.
     */
    public static TElBuiltInDHPublicKeyCrypto create(Class aClass, byte []  aKeyMaterial) throws ClassNotFoundException {
        final __fpc_virtualclassmethod_pv_t783 procVar = new __fpc_virtualclassmethod_pv_t783();
        {
            final __fpc_virtualclassmethod_pv_t783 virtualMethod = new __fpc_virtualclassmethod_pv_t783(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B") });
            virtualMethod.fpcDeepCopy(procVar);
        }
        final TElBuiltInDHPublicKeyCrypto result = procVar.invoke(aKeyMaterial);
        return result;
    }

    /**
     * Factory reached through create for this class; it calls the byte-array constructor.
     */
    public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class aClass, byte []  aKeyMaterial) {
        final TElBuiltInDHPublicKeyCrypto result = new TElBuiltInDHPublicKeyCrypto(aKeyMaterial);
        return result;
    }

    
    /**
     * Same dispatch as the byte-array overload, matching the suffixed factory that takes Class and
     * int.
     */
    public static TElBuiltInDHPublicKeyCrypto create(Class aClass, int aKeyAlgorithm) {
        final __fpc_virtualclassmethod_pv_t793 procVar = new __fpc_virtualclassmethod_pv_t793();
        {
            final __fpc_virtualclassmethod_pv_t793 virtualMethod = new __fpc_virtualclassmethod_pv_t793(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class });
            virtualMethod.fpcDeepCopy(procVar);
        }
        final TElBuiltInDHPublicKeyCrypto result = procVar.invoke(aKeyAlgorithm);
        return result;
    }

    public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class aClass, int aKeyAlgorithm) {
        final TElBuiltInDHPublicKeyCrypto result = new TElBuiltInDHPublicKeyCrypto(aKeyAlgorithm);
        return result;
    }

    
    /**
     * Same dispatch with no extra argument, reaching the factory that calls the no-argument
     * constructor.
     */
    public static TElBuiltInDHPublicKeyCrypto create(Class aClass) {
        final __fpc_virtualclassmethod_pv_t803 procVar = new __fpc_virtualclassmethod_pv_t803();
        {
            final __fpc_virtualclassmethod_pv_t803 virtualMethod = new __fpc_virtualclassmethod_pv_t803(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
            virtualMethod.fpcDeepCopy(procVar);
        }
        final TElBuiltInDHPublicKeyCrypto result = procVar.invoke();
        return result;
    }

    public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class aClass) {
        final TElBuiltInDHPublicKeyCrypto result = new TElBuiltInDHPublicKeyCrypto();
        return result;
    }

    /**
     * Typed wrapper whose invoke boxes the arguments into an Object array for invokeObjectFunc and
     * casts the result back. The no-argument constructor lets create use an instance as the target
     * of fpcDeepCopy.
     */
    public static final class __fpc_virtualclassmethod_pv_t783 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t783(Object aInstance, String aClassMethodName, Class[] aParams) {
            super(aInstance, aClassMethodName, aParams);
        }
        public final TElBuiltInDHPublicKeyCrypto invoke(byte []  aKeyMaterial) {
            final Object result = this.invokeObjectFunc(new Object[] { aKeyMaterial });
            return (TElBuiltInDHPublicKeyCrypto)result;
        }


        public __fpc_virtualclassmethod_pv_t783() {
        }

        public __fpc_virtualclassmethod_pv_t783(TMethod procType) {
            super(procType);
        }
    }
    

    /**
     * Same wrapper shape, with a single int argument.
     */
    public static final class __fpc_virtualclassmethod_pv_t793 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t793(Object aInstance, String aClassMethodName, Class[] aParams) {
            super(aInstance, aClassMethodName, aParams);
        }
        public final TElBuiltInDHPublicKeyCrypto invoke(int aKeyAlgorithm) {
            final Object result = this.invokeObjectFunc(new Object[] { aKeyAlgorithm });
            return (TElBuiltInDHPublicKeyCrypto)result;
        }


        public __fpc_virtualclassmethod_pv_t793() {
        }

        public __fpc_virtualclassmethod_pv_t793(TMethod procType) {
            super(procType);
        }
    }
    

    /**
     * Same wrapper shape, invoked with an empty argument array.
     */
    public static final class __fpc_virtualclassmethod_pv_t803 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t803(Object aInstance, String aClassMethodName, Class[] aParams) {
            super(aInstance, aClassMethodName, aParams);
        }
        public final TElBuiltInDHPublicKeyCrypto invoke() {
            final Object result = this.invokeObjectFunc(new Object[0]);
            return (TElBuiltInDHPublicKeyCrypto)result;
        }


        public __fpc_virtualclassmethod_pv_t803() {
        }

        public __fpc_virtualclassmethod_pv_t803(TMethod procType) {
            super(procType);
        }
    }
    
    static {
        // Runs the helper once when the class loads; the helper's body is empty.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {

    }

}
