package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCrypto extends TObject {
    protected TSBBuiltInSymmetricCipherPadding FPadding;
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected int FBlockSize;
    protected boolean FAssociatedData;
    protected int FTagSize;
    protected TElCustomCryptoKey FKeyMaterial;
    protected byte[] FOID;
    protected int FKeySize;
    protected boolean FCTRLittleEndian;
    protected TSBBuiltInSymmetricCryptoOperation FOperation;

    // Dispatches to the class-level implementation of the given class, looked up by name.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
        // A method pointer is bound on _cls by name and exact parameter types, then copied into
        // v_. A class only takes part if it declares a static method with this name and the
        // signature (Class, byte[], mode).
        CreateByOidClassMethod v_
            = new CreateByOidClassMethod();
        new CreateByOidClassMethod(_cls, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(v_);
        return v_.invoke(oid, mode);
    }

    /**
     * The base implementation. A class with its own static method of the same name and parameters
     * is called instead through create.
     */
    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSymmetricCrypto(oid, mode);
    }

    // Dispatches to the class-level implementation of the given class, looked up by name.
    public static TElBuiltInSymmetricCrypto create(Class<? extends TElBuiltInSymmetricCrypto> _cls, TSBBuiltInSymmetricCryptoMode mode) {
        CreateByModeClassMethod v_
            = new CreateByModeClassMethod();
        new CreateByModeClassMethod(_cls, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class }).fpcDeepCopy(v_);
        return v_.invoke(mode);
    }

    public static TElBuiltInSymmetricCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSymmetricCrypto(mode);
    }

    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid) throws ClassNotFoundException {
        OidSupportedClassMethod v_
            = new OidSupportedClassMethod();
        new OidSupportedClassMethod(_cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(v_);
        return v_.invoke(oid);
    }

    public static boolean isAlgorithmSupported(Class<? extends TElBuiltInSymmetricCrypto> _cls, int algorithm, int keySize) {
        AlgorithmSupportedClassMethod v_
            = new AlgorithmSupportedClassMethod();
        Class<Integer> intType;
        new AlgorithmSupportedClassMethod(_cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
            new Class[] { Class.class, intType = int.class, intType }).fpcDeepCopy(v_);
        return v_.invoke(algorithm, keySize);
    }

    // Base implementation reports no default lengths.
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, int[] keySize, int[] blockSize) {
        // Both values 0 mean that no default lengths are known for this OID.
        keySize[0] = 0;
        blockSize[0] = 0;
    }

    public static void getDefaultKeyAndBlockLengths(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid, int[] keySize, int[] blockSize) throws ClassNotFoundException {
        OidLengthsClassMethod v_
            = new OidLengthsClassMethod();
        new OidLengthsClassMethod(_cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), Class.forName("[I"), Class.forName("[I") }).fpcDeepCopy(v_);
        // The caller's arrays are copied into fresh one-element arrays. The results are copied
        // back only after the call returns.
        int[] keySizeRef = { keySize[0] };
        int[] blockSizeRef = { blockSize[0] };
        v_.invoke(oid, keySizeRef, blockSizeRef);
        keySize[0] = keySizeRef[0];
        blockSize[0] = blockSizeRef[0];
    }

    /**
     * The base class reports every OID as unsupported.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, byte[] oid) {
        return false;
    }

    /**
     * The base class reports every algorithm and key size as unsupported.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInSymmetricCrypto> _cls, int algorithm, int keySize) {
        return false;
    }

    public TElBuiltInSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode) {
        // The constructor calls the overridable getIsStreamCipher, so an override must not rely on
        // subclass instance fields, which are not yet assigned at this point.
        if(!getIsStreamCipher()) {
            // For a block cipher, a mode with ordinal 0 becomes CBC, and the block size stays 0
            // until set elsewhere. A stream cipher always gets cmDefault and a block size of 1.
            this.FMode = (mode.fpcOrdinal() == 0) ? TSBBuiltInSymmetricCryptoMode.cmCBC : mode;
            this.FBlockSize = 0;
        } else {
            this.FMode = TSBBuiltInSymmetricCryptoMode.cmDefault;
            this.FBlockSize = 1;
        }
        this.FAssociatedData = false;
        // The tag size starts equal to the block size: 0 for block ciphers, 1 for stream ciphers.
        this.FTagSize = this.FBlockSize;
        this.FKeyMaterial = null;
        this.FOID = SBUtils.emptyArray();
        this.FKeySize = 0;
        this.FCTRLittleEndian = false;
        this.FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
    }

    public TElBuiltInSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        // The base class supports no algorithm, so this constructor always throws error 88081.
        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
    }

    public TElBuiltInSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        // Always throws error 88081, with the OID shown in text form.
        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
    }

    // Writes four words into a 16-byte block, little-endian.
    public final void uIntsToBlock16(int v0, int v1, int v2, int v3, byte[] block) {
        // Byte order is least significant first, so 0x04030201 is stored as 01 02 03 04. block
        // must hold at least 16 bytes.
        block[0] = (byte) (v0 & 0xff);
        block[0x1] = (byte) (v0 >>> 8 & 0xff);
        block[0x2] = (byte) (v0 >>> 16 & 0xff);
        block[0x3] = (byte) (v0 >>> 24 & 0xff);
        block[0x4] = (byte) (v1 & 0xff);
        block[0x5] = (byte) (v1 >>> 8 & 0xff);
        block[0x6] = (byte) (v1 >>> 16 & 0xff);
        block[0x7] = (byte) (v1 >>> 24 & 0xff);
        block[0x8] = (byte) (v2 & 0xff);
        block[0x9] = (byte) (v2 >>> 8 & 0xff);
        block[0xa] = (byte) (v2 >>> 16 & 0xff);
        block[0xb] = (byte) (v2 >>> 24 & 0xff);
        block[0xc] = (byte) (v3 & 0xff);
        block[0xd] = (byte) (v3 >>> 8 & 0xff);
        block[0xe] = (byte) (v3 >>> 16 & 0xff);
        block[0xf] = (byte) (v3 >>> 24 & 0xff);
    }

    // Encrypts a 16-byte block held as two 64-bit halves, in place.
    public final void encryptBlock(long[] v0, long[] v1) {
        long _v0 = v0[0];
        long _v1 = v1[0];
        // The low 32 bits come first. For example, 0x1122334455667788 splits into 0x55667788 and
        // then 0x11223344.
        int[] v00 = { (int) _v0 };
        int[] v01 = { (int) (_v0 >>> 32) };
        int[] v10 = { (int) _v1 };
        int[] v11 = { (int) (_v1 >>> 32) };
        encryptBlock16(v00, v01, v10, v11);
        int v0_ = v00[0];
        int v0_1 = v01[0];
        int v1_ = v10[0];
        int v1_1 = v11[0];
        // The mask stops a negative low word from sign-extending over the high word when the
        // halves are joined.
        v0[0] = ((long)v0_1 & 0xffffffffL) << 32 | ((long)v0_ & 0xffffffffL);
        v1[0] = ((long)v1_1 & 0xffffffffL) << 32 | ((long)v1_ & 0xffffffffL);
    }

    // Writes two words into an 8-byte block, little-endian.
    public final void uIntsToBlock8(int v0, int v1, byte[] block) {
        // Same byte order as uIntsToBlock16. block must hold at least 8 bytes.
        block[0] = (byte) (v0 & 0xff);
        block[0x1] = (byte) (v0 >>> 8 & 0xff);
        block[0x2] = (byte) (v0 >>> 16 & 0xff);
        block[0x3] = (byte) (v0 >>> 24 & 0xff);
        block[0x4] = (byte) (v1 & 0xff);
        block[0x5] = (byte) (v1 >>> 8 & 0xff);
        block[0x6] = (byte) (v1 >>> 16 & 0xff);
        block[0x7] = (byte) (v1 >>> 24 & 0xff);
    }

    public final void encrypt(InputStream inp, OutputStream out) throws IOException {
        byte[] buffer = new byte[0];
        byte[] sb = new byte[0];
        byte[] buf = new byte[0];
        try {
            // Integer.MAX_VALUE works as an upper bound, so the loop normally ends when a read
            // reports the end of the stream.
            int realLen =  (Integer.MAX_VALUE);
            if ((!getIsStreamCipher()) && ((realLen % FBlockSize) != 0) && ((FPadding.fpcOrdinal() == 0) && ((FMode.fpcOrdinal() == 0x1) || (FMode.fpcOrdinal() == 0x2)))) {
                throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
            }
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[0x4000], false, true);
            sb = (byte[])system.fpc_setlength_dynarr_generic(sb, new byte[0x4000], false, true);
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[0x4000], false, true);
            initializeEncryption();
            while (realLen > 0){
    
                int nread = inp.read(buffer, 0, (int) SBUtils.min(0x4000L, realLen));
                SBUtils.sbMove(buffer, 0, buf, 0, nread, false);
                // A read of zero or fewer bytes ends the loop and goes on to finalization.
                if(nread <= 0)
                    break;
                byte[][] v0 = new byte[1][];
                system.fpc_initialize_array_dynarr(v0, 0);
                // sb is passed in a one-element array so the callee can replace it. It is read
                // back after the call.
                v0[0] = sb;
                // On entry this holds the output capacity of 16384. On return it holds the number
                // of bytes produced, and only that many are written.
                int[] v1 = new int[] { 0x4000 };
                encryptUpdate(buf, 0, nread, v0, 0, v1);
                sb = v0[0];
                 int v1_;
                v1_ = v1[0];
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_);
                realLen = realLen - nread;
            }
    
            byte[][] extraBuf = new byte[1][];
            system.fpc_initialize_array_dynarr(extraBuf, 0);
            extraBuf[0] = sb;
    
            int[] toEnd = new int[] { 0x4000 };
            // Finalization emits any bytes still held back, such as padding. Output is written
            // only when the count is positive.
            finalizeEncryption(extraBuf, 0, toEnd);
            sb = extraBuf[0];
             int v1_1;
            v1_1 = toEnd[0];
            if(v1_1 > 0)
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_1);
    
        }
        finally {
            // sb and buf are released whether or not an exception was thrown.
            byte[][] v25 = new byte[1][];
            system.fpc_initialize_array_dynarr(v25, 0);
            v25[0] = sb;
    
            SBUtils.releaseArray(v25);
            byte[][] v26 = new byte[1][];
            system.fpc_initialize_array_dynarr(v26, 0);
            v26[0] = buf;
    
            SBUtils.releaseArray(v26);
        }
    }

    public final void decrypt(InputStream inp, OutputStream out, int inputSize) throws IOException {
        byte[] buffer = new byte[0];
        byte[] sb = new byte[0];
        byte[] buf = new byte[0];
        try {
            // An inputSize of 0 means read until the stream ends.
            if (inputSize == 0)
                inputSize = Integer.MAX_VALUE;
    
            long _inputSize =  (inputSize);
            long processed = 0l;
    
            // Unlike in encrypt, this check does not depend on the padding setting. Modes with
            // ordinal 1 or 2 need a whole number of blocks.
            if ((!getIsStreamCipher()) && ((inputSize % FBlockSize) != 0) && ((FMode.fpcOrdinal() == 0x1) || (FMode.fpcOrdinal() == 0x2))) {
                throw new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding");
            }
    
            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[0x4000], false, true);
            sb = (byte[])system.fpc_setlength_dynarr_generic(sb, new byte[0x4000], false, true);
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[0x4000], false, true);
    
            initializeDecryption();
    
            // The total passed is remaining plus processed, which stays equal to the starting
            // size. For example, with 40000 bytes, after one 16384-byte read: 23616 + 16384 =
            // 40000. A false return aborts with error 88101.
            if(!doProgress(_inputSize + processed, processed))
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
            while (_inputSize > 0){
                long v4 = _inputSize;
                // Each read is capped at what remains, so no bytes past inputSize are consumed
                // from inp.
                int v1 = (int) SBUtils.min(0x4000, v4);
                int nread = inp.read(buffer, 0, v1);
                SBUtils.sbMove(buffer, 0, buf, 0, nread, false);
                if(nread <= 0)
                    break;
                // The remaining count drops before decryption, so the progress total below stays
                // constant.
                _inputSize = (_inputSize - nread);
                byte[][] v0 = new byte[1][];
                system.fpc_initialize_array_dynarr(v0, 0);
                v0[0] = sb;
    
                int[] v12 = new int[] { 0x4000 };
                decryptUpdate(buf, 0, nread, v0, 0, v12);
                sb = v0[0];
                 int v1_;
                v1_ = v12[0];
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_);
    
                processed = (processed + nread);
    
                if(!doProgress(_inputSize + processed, processed))
                    throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
            }
    
            byte[][] extraBuf = new byte[1][];
            system.fpc_initialize_array_dynarr(extraBuf, 0);
            extraBuf[0] = sb;
    
            int[] toEnd = new int[] { 0x4000 };
            finalizeDecryption(extraBuf, 0, toEnd);
            sb = extraBuf[0];
             int v1_1;
            v1_1 = toEnd[0];
            if(v1_1 > 0)
                out.write(SBUtils.byteArrayToJByteArray(sb), 0, v1_1);
    
            // Here the total and the done count are both the processed count, so the last report
            // shows completion even if the stream ended before inputSize.
            if(!doProgress(processed, processed))
                throw new EElSymmetricCryptoError(88101, "Operation interrupted by user");
    
        }
        finally {
            byte[][] v25 = new byte[1][];
            system.fpc_initialize_array_dynarr(v25, 0);
            v25[0] = sb;
    
            SBUtils.releaseArray(v25);
            byte[][] v26 = new byte[1][];
            system.fpc_initialize_array_dynarr(v26, 0);
            v26[0] = buf;
    
            SBUtils.releaseArray(v26);
        }
    }

    /**
     * These wrappers bind a static method by name and parameter types. invoke boxes its arguments
     * in declaration order and casts the result to the declared return type.
     */
    public static final class IntPredicateClassMethod extends FpcBaseProcVarType {
        public IntPredicateClassMethod() {
        }

        public IntPredicateClassMethod(TMethod m) {
            super(m);
        }

        public IntPredicateClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        /**
         * Unboxing the result throws NullPointerException if the bound method yields null.
         */
        public final boolean invoke(int value) {
            return (Boolean)invokeObjectFunc(new Object[] { value });
        }
    }

    public static final class AlgorithmSupportedClassMethod extends FpcBaseProcVarType {
        public AlgorithmSupportedClassMethod() {
        }

        public AlgorithmSupportedClassMethod(TMethod m) {
            super(m);
        }

        public AlgorithmSupportedClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke(int algorithm, int keySize) {
            return (Boolean)invokeObjectFunc(new Object[] { algorithm, keySize });
        }
    }

    public static final class OidSupportedClassMethod extends FpcBaseProcVarType {
        public OidSupportedClassMethod() {
        }

        public OidSupportedClassMethod(TMethod m) {
            super(m);
        }

        public OidSupportedClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke(byte[] oid) {
            return (Boolean)invokeObjectFunc(new Object[] { oid });
        }
    }

    public static final class PredicateClassMethod extends FpcBaseProcVarType {
        public PredicateClassMethod() {
        }

        public PredicateClassMethod(TMethod m) {
            super(m);
        }

        public PredicateClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final boolean invoke() {
            return (Boolean)invokeObjectFunc(new Object[] {  });
        }
    }

    public static final class AlgorithmLengthsClassMethod extends FpcBaseProcVarType {
        public AlgorithmLengthsClassMethod() {
        }

        public AlgorithmLengthsClassMethod(TMethod m) {
            super(m);
        }

        public AlgorithmLengthsClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final void invoke(int algorithm, int[] keySize, int[] blockSize) {
            invokeObjectFunc(new Object[] { algorithm, keySize, blockSize });
        }
    }

    public static final class OidLengthsClassMethod extends FpcBaseProcVarType {
        public OidLengthsClassMethod() {
        }

        public OidLengthsClassMethod(TMethod m) {
            super(m);
        }

        public OidLengthsClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final void invoke(byte[] oid, int[] keySize, int[] blockSize) {
            invokeObjectFunc(new Object[] { oid, keySize, blockSize });
        }
    }

    public static final class CreateByAlgorithmClassMethod extends FpcBaseProcVarType {
        public CreateByAlgorithmClassMethod() {
        }

        public CreateByAlgorithmClassMethod(TMethod m) {
            super(m);
        }

        public CreateByAlgorithmClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { algorithm, mode });
        }
    }

    public static final class CreateByOidClassMethod extends FpcBaseProcVarType {
        public CreateByOidClassMethod() {
        }

        public CreateByOidClassMethod(TMethod m) {
            super(m);
        }

        public CreateByOidClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { oid, mode });
        }
    }

    public static final class CreateByModeClassMethod extends FpcBaseProcVarType {
        public CreateByModeClassMethod() {
        }

        public CreateByModeClassMethod(TMethod m) {
            super(m);
        }

        public CreateByModeClassMethod(Object _obj, String _meth, Class[] _args) {
            super(_obj, _meth, _args);
        }

        public final TElBuiltInSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSymmetricCrypto)invokeObjectFunc(new Object[] { mode });
        }
    }

}
