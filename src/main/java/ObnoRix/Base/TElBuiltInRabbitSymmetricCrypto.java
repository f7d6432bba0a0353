/*
 * Implements the Rabbit stream cipher as a built-in symmetric crypto class that handles data in
 * 16-byte units. Instances are made either directly or through the static create factories, which
 * look up a create__fpcvirtualclassmethod__ on a given class so that subclasses can supply their
 * own. Constructors first validate the algorithm code or OID (and, for OIDs, the mode), then fix
 * key and block sizes at 16 bytes. setKeyMaterial must run before any block call, because it keys
 * the shared FContext. encryptBlock16 and decryptBlock16 both then pass blocks through the same
 * SBRabbit.rabbit_Cipher call on that context.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class TElBuiltInRabbitSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    /**
     * Cipher state shared by encryptBlock16, decryptBlock16 and setKeyMaterial. It is filled by
     * rabbit_Init and rabbit_IVInit, and every block call reads it.
     */
    protected Rabbit_Context FContext = new Rabbit_Context();
    
    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TElBuiltInRabbitSymmetricCrypto create(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        __fpc_virtualclassmethod_pv_t1410 method = new __fpc_virtualclassmethod_pv_t1410();
        // Builds a procedure variable bound to cls and to the method with this parameter
        // signature, then copies it into method. A cls that declares its own
        // create__fpcvirtualclassmethod__ therefore has its version called.
        new __fpc_virtualclassmethod_pv_t1410( cls, "create__fpcvirtualclassmethod__", new Class [] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class } ).fpcDeepCopy( method );
        return method.invoke( algorithm, mode );
    }
    
    /**
     * Default factory target for the algorithm-code overload. It ignores cls and always builds
     * this class.
     */
    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRabbitSymmetricCrypto( algorithm, mode );
    }
    
    public static TElBuiltInRabbitSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode mode)
    {
        // Same lookup as above, but for the signature that takes only a mode.
        __fpc_virtualclassmethod_pv_t1430 method = new __fpc_virtualclassmethod_pv_t1430();
        new __fpc_virtualclassmethod_pv_t1430( cls, "create__fpcvirtualclassmethod__", new Class [] { Class.class, TSBBuiltInSymmetricCryptoMode.class } ).fpcDeepCopy( method );
        return method.invoke( mode );
    }
    
    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRabbitSymmetricCrypto( mode );
    }
    
    public static TElBuiltInRabbitSymmetricCrypto create(Class cls, byte [] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t1420 method = new __fpc_virtualclassmethod_pv_t1420();
        // "[B" is the JVM name of the byte[] class. The lookup declares it throws
        // ClassNotFoundException, so this method does too.
        new __fpc_virtualclassmethod_pv_t1420( cls, "create__fpcvirtualclassmethod__", new Class [] { Class.class, Class.forName( "[B" ), TSBBuiltInSymmetricCryptoMode.class } ).fpcDeepCopy( method );
        return method.invoke( oid, mode );
    }
    
    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte [] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        return new TElBuiltInRabbitSymmetricCrypto( oid, mode );
    }
    
    static 
    {
      // The helper called here has an empty body, so loading the class sets no extra state.
      fpc_init_typed_consts_helper();
    }
    
    public TElBuiltInRabbitSymmetricCrypto() 
    {
    }

    
    /**
     * Runs inside the super(...) argument, because no statement can come before the superclass
     * constructor call. Any code other than 28705 throws error 88081 before the base class is
     * built. For example, 28705 returns mode unchanged, and 1 throws "Unsupported algorithm (1)".
     */
    private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        if
        (
            algorithm != 28705
        )
        {
            throw new EElSymmetricCryptoError( 88081, "Unsupported algorithm (%d)", algorithm );
        }
        else
        {
            return mode;
        }
    }
    
    public TElBuiltInRabbitSymmetricCrypto( int algorithm, TSBBuiltInSymmetricCryptoMode mode )
    {
        super( checkAlgorithm( algorithm, mode ) );
        
        // Replaces the instance made by the field initializer, so the new object starts with a
        // fresh, unkeyed context.
        FContext = new Rabbit_Context();
        
        FBlockSize = 16;
        FKeySize = 16;
        
    }
    
    /**
     * Accepts only an OID whose bytes equal SB_OID_RABBIT; any other OID is reported in text form
     * with error 88081. For a matching OID the mode is normalised rather than passed through.
     */
    private static TSBBuiltInSymmetricCryptoMode checkOidMode(byte [] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        if
        (
            !SBUtils.compareContent
            (
                oid,
                TByteArrayConst.assign_2( SBConstants.SB_OID_RABBIT )
            )
        )
        {
            throw new EElSymmetricCryptoError( 88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr( oid ) );
        }
        else
        {
            // Modes with ordinal 0 or 2 both become cmCBC, which is what the base class receives.
            // Every other ordinal throws error 88076.
            switch( mode.fpcOrdinal() )
            {
                case 0:
                case 2:
                
                    return TSBBuiltInSymmetricCryptoMode.cmCBC;
                    
                default:
                
                    throw new EElSymmetricCryptoError( 88076, "Invalid cipher mode of operation" );
            }
        }
        
    }
    
    public TElBuiltInRabbitSymmetricCrypto( byte [] oid, TSBBuiltInSymmetricCryptoMode mode )
    {
        super( checkOidMode( oid, mode ) );
        
        FContext = new Rabbit_Context();
        
        // Keeps the caller's array reference as FOID without copying it.
        FOID = oid;
        FBlockSize = 16;
        FKeySize = 16;
        
    }
    
    
    /**
     * Skips all validation of algorithm and mode, and relies on the field initializer for
     * FContext.
     */
    public TElBuiltInRabbitSymmetricCrypto( TSBBuiltInSymmetricCryptoMode mode )
    {
        super( mode );
        
        FBlockSize = 16;
        FKeySize = 16;
        
    }
    
    
    public static boolean isAlgorithmSupported(Class cls, int algorithm)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported( cls, algorithm );
        
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
    {
        // The answer this class gives for algorithm-code queries: true only for 28705.
        return algorithm == 28705;
    }
    
    public static boolean isAlgorithmSupported(Class cls, int algorithm, int extra)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported( cls, algorithm, extra );
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int extra)
    {
        // The extra argument plays no part in the result.
        return algorithm == 28705;
    }
    
    public static boolean isAlgorithmSupported(Class cls, byte [] OID) throws ClassNotFoundException
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported( cls, OID );
        
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte [] OID)
    {
        // Compares content, so a different array holding the same bytes still matches.
        return SBUtils.compareContent( OID, TByteArrayConst.assign_2( SBConstants.SB_OID_RABBIT ) );
    }
    
    /**
     * Packs the four 32-bit words into a 16-byte buffer, runs it through rabbit_Cipher with
     * FContext, and unpacks the 16 output bytes back into the caller's one-element holders.
     * Because the result depends on FContext, setKeyMaterial must already have run.
     */
    @Override
    public void encryptBlock16( int[] X0, int[] X1, int[] X2, int[] X3 )
    {
        byte [] In = new byte [0];
        byte [] Out = new byte [0];
        In = (byte[]) system.fpc_setlength_dynarr_generic( In , new byte [16], false, true ); 
        Out = (byte[]) system.fpc_setlength_dynarr_generic( Out , new byte [16], false, true ); 
         
        uIntsToBlock16( X0[0], X1[0], X2[0], X3[0], In );
        // Out is passed inside a one-element array, so the cipher routine may replace it; the
        // value is read back from tmpArr[0] afterwards.
        byte [] tmpArr [] = new byte [1][];
        tmpArr[0] = Out;

        SBRabbit.rabbit_Cipher(  FContext, In, tmpArr ); 
        
        Out = tmpArr[0];
        
        int [] XX0 = new int [1];
        int [] XX1 = new int [1]; 
        int [] XX2 = new int [1];
        int [] XX3 = new int [1];
         
        // Unpacks into fresh holders first, and only then overwrites X0..X3.
        blockToUints16( Out, XX0, XX1, XX2, XX3 );
        X0[0] = XX0[0];
        X1[0] = XX1[0]; 
        X2[0] = XX2[0];
        X3[0] = XX3[0];
        
        // Both temporary buffers go through releaseArray once the result has been copied out.
        byte [][] tempArr = new byte[1][];
        tempArr[0] = In;
        SBUtils.releaseArray( tempArr );
        
        tempArr[0] = Out;
        SBUtils.releaseArray( tempArr );     
        
    }
    
    
    /**
     * Empty, since all keying for this cipher happens in setKeyMaterial.
     */
    @Override
    public void expandKeyForDecryption()
    {
    }
    
    /**
     * Same sequence as encryptBlock16, including the same rabbit_Cipher call, so decryption
     * applies the same transform to the same shared context.
     */
    @Override
    public void decryptBlock16( int[] X0, int[] X1, int[] X2, int[] X3 )
    {       
        byte [] In = new byte [0];
        byte [] Out = new byte [0];
        In = (byte[]) system.fpc_setlength_dynarr_generic( In , new byte [16], false, true ); 
        Out = (byte[]) system.fpc_setlength_dynarr_generic( Out , new byte [16], false, true ); 
        
        uIntsToBlock16( X0[0], X1[0], X2[0], X3[0], In );
        byte [] tmpArr [] = new byte [1][];
        tmpArr[0] = Out;
        
        SBRabbit.rabbit_Cipher( FContext, In, tmpArr );
        
        Out = tmpArr[0];
        
        int [] XX0 = new int [1];
        int [] XX1 = new int [1]; 
        int [] XX2 = new int [1];
        int [] XX3 = new int [1];
        
        blockToUints16( Out, XX0, XX1, XX2, XX3 );
        X0[0] = XX0[0];
        X1[0] = XX1[0]; 
        X2[0] = XX2[0];
        X3[0] = XX3[0];
        
        byte [][] tempArr = new byte[1][];
        tempArr[0] = In;
        SBUtils.releaseArray( tempArr );
        
        tempArr[0] = Out;
        SBUtils.releaseArray( tempArr );  
        
    }
    
    /**
     * Empty for the same reason as expandKeyForDecryption.
     */
    @Override
    public void expandKeyForEncryption()
    {
    }
    
    public static boolean streamCipher(Class cls)
    {
        return TElBuiltInSymmetricCrypto.streamCipher( cls );
        
    }
    
    public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
    {
        // Gives the base class's answer instead of a Rabbit-specific one.
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__( cls );
    }
    
    @Override
    public void setKeyMaterial(TElCustomCryptoKey key)
    {
        byte [] value = key.getValue();
        byte [] iv = key.getIV();
        int ivLength = iv != null ? iv.length : 0;
        // The key must be exactly 16 bytes, and the IV must be absent, empty or exactly 16 bytes.
        // For example, a 16-byte key with an 8-byte IV throws error 88070, and a 16-byte key with
        // no IV passes.
        if
        (
            ((value != null ? value.length : 0) != 16) || ((!(ivLength == 0)) && (ivLength != 16))
        )
            throw new EElSymmetricCryptoError( 88070, "Invalid key material" );
        
        // Key setup has to come before IV setup, because both work on the same FContext and IV
        // setup builds on the keyed state.
        SBRabbit.rabbit_Init( FContext, key.getValue() ); 
        
        byte [] currentIV = key.getIV();
        if
        (
            (currentIV != null ? currentIV.length : 0) != 0
        )
            SBRabbit.rabbit_IVInit( FContext, key.getIV() );
        
        // Called only after validation and keying succeed, so a rejected key leaves the base state
        // untouched.
        super.setKeyMaterial(key);
        
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    public static void getDefaultKeyAndBlockLengths(Class cls, int algorithm, int [] keySize, int [] blockSize)
    {
        // Copies the caller's values into local one-element arrays, lets the base class fill them,
        // and writes the results back into keySize and blockSize.
        int[] tmpArr = { keySize[0] };
        int[] tmpArr2 = { blockSize[0] };
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths( cls, algorithm, tmpArr, tmpArr2 );
        keySize[0] = tmpArr[0];
        blockSize[0] = tmpArr2[0];
    }
    
    public static void getDefaultKeyAndBlockLengths(Class cls, byte [] oid, int [] keySize, int [] blockSize) throws ClassNotFoundException
    {
        int[] tmpArr = { keySize[0] };
        int[] tmpArr2 = { blockSize[0] };
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths( cls, oid, tmpArr, tmpArr2 );
        keySize[0] = tmpArr[0];
        blockSize[0] = tmpArr2[0];
    }
    
    /**
     * Typed wrapper around FpcBaseProcVarType that holds the method looked up by create(cls,
     * algorithm, mode). invoke casts the reflective result to this class.
     */
    public static final class __fpc_virtualclassmethod_pv_t1410 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1410(Object data, String methodName, Class[] argsClasses)
        {
            super(data, methodName, argsClasses);
        }
        
        public final TElBuiltInRabbitSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
        {
            return (TElBuiltInRabbitSymmetricCrypto) invokeObjectFunc(new Object[]{algorithm, mode});
        }
        
        public __fpc_virtualclassmethod_pv_t1410(TMethod m)
        {
            super(m);
        }
        
        public __fpc_virtualclassmethod_pv_t1410()
        {
        }
        
    }
    
    /**
     * Wrapper of the same kind for the OID-based create overload.
     */
    public static final class __fpc_virtualclassmethod_pv_t1420 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1420(Object data, String methodName, Class[] argsClasses)
        {
            super(data, methodName, argsClasses);
        }
        
        public final TElBuiltInRabbitSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
        {
            return (TElBuiltInRabbitSymmetricCrypto) invokeObjectFunc(new Object[]{oid, mode});
        }
        
        public __fpc_virtualclassmethod_pv_t1420(TMethod m)
        {
            super(m);
        }
        
        public __fpc_virtualclassmethod_pv_t1420()
        {
        }
        
    }
    
    /**
     * Wrapper of the same kind for the mode-only create overload.
     */
    public static final class __fpc_virtualclassmethod_pv_t1430 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1430(Object data, String methodName, Class[] argsClasses)
        {
            super(data, methodName, argsClasses);
        }
        
        public final TElBuiltInRabbitSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
        {
            return (TElBuiltInRabbitSymmetricCrypto) invokeObjectFunc(new Object[]{mode});
        }
        
        public __fpc_virtualclassmethod_pv_t1430(TMethod m)
        {
            super(m);
        }
        
        public __fpc_virtualclassmethod_pv_t1430()
        {
        }
        
    }
    
    /**
     * Reports 16-byte key and block sizes no matter which algorithm code is given.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int [] keySize, int [] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 16;
        
    }
    
    /**
     * Also reports 16 and 16 without looking at the OID.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte [] oid, int [] keySize, int [] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 16;
        
    }
}
