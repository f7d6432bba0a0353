/*
 * Wraps the ChaCha20-Poly1305 AEAD cipher in the TElSymmetricCrypto framework, holding the 16-byte
 * tag, the additional authenticated data and the Poly1305 mode in local fields and, when FContext
 * exists, in context properties. Each getter reads the context property when FContext is non-null
 * and the local field otherwise. Each setter always updates the field and also writes the context
 * when there is one. The static create overloads build a proc-var that names
 * create__fpcvirtualclassmethod__ on jClass and invoke it, and those methods call the matching
 * constructor. The static query overloads forward unchanged to TElSymmetricCrypto, init resets the
 * AAD, and Destroy releases it before the base teardown.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * The setters are the only members here that write the tag, AAD and mode into FContext, and they
 * do so only if FContext is non-null at the time of the call.
 */
public class TElAEADChaCha20Poly1305SymmetricCrypto extends TElSymmetricCrypto
{
    /**
     * Local additional authenticated data, returned by getAAD when there is no context; init
     * replaces it with an empty array and Destroy releases it.
     */
    byte[] FAAD;
    /**
     * Local tag buffer of exactly 16 bytes. setTag overwrites it in place and nothing here
     * reassigns the field, so the array keeps the same identity. getTag_2 returns a copy of it
     * when there is no context.
     */
    byte[] FTag = new byte[16];
    /**
     * Local Poly1305 variant, returned by getPoly1305Mode when FContext is null; the six key-,
     * length- and mode-based constructors set it to pmDefault.
     */
    TSBPoly1305Mode FPoly1305Mode;

    static {
        // Calls the typed-constant helper once when the class loads; the helper body is empty.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    /**
     * Runs the base no-argument constructor implicitly and assigns no fields itself.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto() {}

    /**
     * <summary>
     *   Creates an instance of TElAEADChaCha20Poly1305SymmetricCrypto
     * </summary>
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        // The six key-, length- and mode-based constructors all pass these same two fixed integers
        // to the base; only the two size-taking constructors pass caller-chosen values.
        super(28708, 29462, mode, provider);
        // Assigning FMode after the base call means the caller's mode is what this object holds,
        // whatever the base constructor stored.
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    /**
     * Same as the provider-only form, but it also hands jManager to the base constructor.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, jManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    /**
     * Takes a key length instead of key bytes; the body is the same as the key-bytes form.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, jManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    /**
     * Mode-only form that uses the same fixed base arguments and the same field setup.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, jManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    /**
     * Hands blockSize and keySize straight to the base and assigns neither FMode nor FPoly1305Mode
     * here.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(int blockSize, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(blockSize, keySize, mode, provider);
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(int blockSize, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        super(blockSize, keySize, mode, jManager, provider);
    }

    /**
     * Forwards to the TElSymmetricCrypto overload with the same arguments, including jClass, so
     * the defaults come from the base implementation. Every getDefaultKeyAndBlockLengths and
     * isAlgorithmSupported overload below follows this same forwarding pattern.
     */
    public static void getDefaultKeyAndBlockLengths(java.lang.Class jClass,
                    byte[] key,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(jClass, key, defaults, provider);
    }

    /**
     * The __fpcvirtualclassmethod__ variants call the base method of the same name. Unlike the
     * key-bytes forms, they declare no ClassNotFoundException.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class jClass,
                    byte[] key,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(jClass, key, defaults, provider);
    }

    public static void getDefaultKeyAndBlockLengths(java.lang.Class jClass,
                    byte[] key,
                    TElSymmetricKeyAndBlockLengths  defaults,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(jClass, key, defaults, jManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class jClass,
                    byte[] key,
                    TElSymmetricKeyAndBlockLengths  defaults,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(jClass, key, defaults, jManager, provider);
    }

    /**
     * Key-length form; like the base overload it calls, it declares no checked exception.
     */
    public static void getDefaultKeyAndBlockLengths(java.lang.Class jClass,
                    int keyLength,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(jClass, keyLength, defaults, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class jClass,
                    int keyLength,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(jClass, keyLength, defaults, provider);
    }


    public static void getDefaultKeyAndBlockLengths(java.lang.Class jClass,
                    int keyLength,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(jClass, keyLength, defaults, jManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class jClass,
                    int keyLength,
                    TElSymmetricKeyAndBlockLengths defaults,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(jClass, keyLength, defaults, jManager, provider);
    }

    /**
     * <summary>
     *   Checks whether the specified algorithm is supported by the implementation.
     * </summary>
     * <param name="key">
     *   The symmetric algorithm key.
     * </param>
     * <returns>
     *   True if the key is supported by the implementation; otherwise false
     * </returns>
     */
    public static boolean isAlgorithmSupported(java.lang.Class jClass,
                    byte[] key,
                    TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(jClass, key, provider);
    }

    /**
     * The virtual-class-method counterpart of the key-bytes check above. Its only difference is
     * that it declares no checked exception.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class jClass,
                    byte[] key,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(jClass, key, provider);
    }

    /**
     * <summary>
     *   Checks whether the specified algorithm is supported by the implementation.
     * </summary>
     * <param name="key">
     *   The symmetric algorithm key.
     * </param>
     * <returns>
     *   True if the key is supported by the implementation; otherwise false
     * </returns>
     */
    public static boolean isAlgorithmSupported(java.lang.Class jClass,
                    byte[] key,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(jClass, key, jManager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class jClass,
                    byte[] key,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(jClass, key, jManager, provider);
    }

    /**
     * Checks support by key length rather than key bytes and returns the base overload's answer
     * unchanged.
     */
    public static boolean isAlgorithmSupported(java.lang.Class jClass,
                    int keyLength,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(jClass, keyLength, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class jClass,
                    int keyLength,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(jClass, keyLength, provider);
    }

    public static boolean isAlgorithmSupported(java.lang.Class jClass,
                    int keyLength,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(jClass, keyLength, jManager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class jClass,
                    int keyLength,
                    TElCustomCryptoProviderManager jManager,
                    TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(jClass, keyLength, jManager, provider);
    }

    /**
     * Builds a proc-var from jClass, the name create__fpcvirtualclassmethod__ and a Class[] that
     * mirrors that method's full parameter list, including the leading Class parameter. It copies
     * that proc-var into proc with fpcDeepCopy and calls invoke without jClass.
     * Class.forName("[B") names the byte[] class, which is why this overload declares
     * ClassNotFoundException.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        ProcVarBytesModeProvider proc = new ProcVarBytesModeProvider();
        new ProcVarBytesModeProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(key, mode, provider);
    }

    /**
     * Target of the proc-var built in the key-bytes create; it does not use jClass and calls the
     * key-bytes constructor.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(key, mode, provider);
    }


    /**
     * Same dispatch as the key-bytes create, but int.class describes the key length. No class is
     * looked up by name, so no checked exception is declared.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        ProcVarIntModeProvider proc = new ProcVarIntModeProvider();
        new ProcVarIntModeProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(keyLength, mode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keyLength, mode, provider);
    }


    /**
     * Adds TElCustomCryptoProviderManager.class to the type list between the mode and provider
     * entries, matching the parameter order of the target overload.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        ProcVarBytesModeManagerProvider proc = new ProcVarBytesModeManagerProvider();
        new ProcVarBytesModeManagerProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class,
                TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(key, mode, jManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(key, mode, jManager, provider);
    }


    /**
     * Key-length and manager variant. The type list again starts with Class.class, while invoke
     * receives only the four remaining arguments.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        ProcVarIntModeManagerProvider proc = new ProcVarIntModeManagerProvider();
        new ProcVarIntModeManagerProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(keyLength, mode, jManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keyLength, mode, jManager, provider);
    }

    /**
     * Mode-only dispatch; its type list has three entries, the Class parameter plus mode and
     * provider.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        ProcVarModeProvider proc = new ProcVarModeProvider();
        new ProcVarModeProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
        return proc.invoke(mode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(mode, provider);
    }


    /**
     * Mode and manager dispatch through ProcVarModeManagerProvider, with the manager placed before
     * the provider in both the type list and the invoke call.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        ProcVarModeManagerProvider proc = new ProcVarModeManagerProvider();
        new ProcVarModeManagerProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(mode, jManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(mode, jManager, provider);
    }

    /**
     * The two int.class entries describe keySize and blockSize in the same order that invoke
     * receives them.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        ProcVarIntIntModeProvider proc = new ProcVarIntIntModeProvider();
        new ProcVarIntIntModeProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class,
                TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(keySize, blockSize, mode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keySize, blockSize, mode, provider);
    }


    /**
     * The widest create form: two sizes, mode, manager and provider, with six entries in the type
     * list including the leading Class.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(java.lang.Class jClass,
        int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        ProcVarIntIntModeManagerProvider proc = new ProcVarIntIntModeManagerProvider();
        new ProcVarIntIntModeManagerProvider(jClass, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class,
                TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);

        return proc.invoke(keySize, blockSize, mode, jManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class jClass,
        int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager jManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keySize, blockSize, mode, jManager, provider);
    }

    /**
     * Typed wrapper over FpcBaseProcVarType. invoke boxes its arguments into an Object[] in
     * parameter order, calls invokeObjectFunc and casts the result to this class. A non-null
     * result of any other type makes the cast throw ClassCastException.
     */
    public static final class ProcVarBytesModeProvider extends FpcBaseProcVarType
    {
              public ProcVarBytesModeProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

              public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
                      return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {key, mode, provider});
              }

              public ProcVarBytesModeProvider(TMethod M) { super(M); }
              /**
               * Empty instance that create uses as the destination of fpcDeepCopy; the TMethod
               * form above wraps an existing method reference instead.
               */
              public ProcVarBytesModeProvider(){
              }
      }

    /**
     * Same pattern with the manager inserted. The Object[] lists the arguments in the order of the
     * Class[] given in create, after its leading Class entry.
     */
    public static final class ProcVarBytesModeManagerProvider extends FpcBaseProcVarType
    {
              public ProcVarBytesModeManagerProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

              public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
                      return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {key, mode, manager, provider});
              }

              public ProcVarBytesModeManagerProvider(TMethod M) { super(M); }
              public ProcVarBytesModeManagerProvider(){
              }
      }

    /**
     * Wrapper for the mode-and-provider create, which takes no key material.
     */
    public static final class ProcVarModeProvider extends FpcBaseProcVarType
    {
        public ProcVarModeProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {mode, provider});
        }

        public ProcVarModeProvider(TMethod M) { super(M); }
        public ProcVarModeProvider(){
        }
    }

    /**
     * Wrapper for the mode, manager and provider create.
     */
    public static final class ProcVarModeManagerProvider extends FpcBaseProcVarType
    {
        public ProcVarModeManagerProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {mode, manager, provider});
        }

        public ProcVarModeManagerProvider(TMethod M) { super(M); }
        public ProcVarModeManagerProvider(){
        }
    }

    /**
     * Wrapper for the two-size create without a manager.
     */
    public static final class ProcVarIntIntModeProvider extends FpcBaseProcVarType
    {
        public ProcVarIntIntModeProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            // keySize and blockSize are autoboxed to Integer when placed in the Object[].
            return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {keySize, blockSize, mode, provider});
        }

        public ProcVarIntIntModeProvider(TMethod M) { super(M); }
        public ProcVarIntIntModeProvider(){
        }
    }

    /**
     * Wrapper for the two-size create with a manager; it passes five arguments in the order of its
     * invoke parameters.
     */
    public static final class ProcVarIntIntModeManagerProvider extends FpcBaseProcVarType
    {
        public ProcVarIntIntModeManagerProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {keySize, blockSize, mode, manager, provider});
        }

        public ProcVarIntIntModeManagerProvider(TMethod M) { super(M); }
        public ProcVarIntIntModeManagerProvider(){
        }
    }

    /**
     * Wrapper for the key-length create. Its int is boxed like the sizes in the two-size wrappers.
     */
    public static final class ProcVarIntModeProvider extends FpcBaseProcVarType
    {
                public ProcVarIntModeProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

                public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
                        return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {keyLength, mode, provider});
                }

                public ProcVarIntModeProvider(TMethod M) { super(M); }
                public ProcVarIntModeProvider(){
                }
        }

    /**
     * Wrapper for the key-length create with a manager, which ProcVarIntModeManagerProvider
     * dispatch in the matching create uses.
     */
    public static final class ProcVarIntModeManagerProvider extends FpcBaseProcVarType
    {
                public ProcVarIntModeManagerProvider(Object o, String s, Class[] cs) { super(o, s, cs); }

                public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
                        return (TElAEADChaCha20Poly1305SymmetricCrypto)invokeObjectFunc(new Object [] {keyLength, mode, manager, provider});
                }

                public ProcVarIntModeManagerProvider(TMethod M) { super(M); }
                public ProcVarIntModeManagerProvider(){
                }
        }

    /**
     * <summary>
     * Releases all resources used by TElAEADChaCha20Poly1305SymmetricCrypto.
     * </summary>
     */
    @Override
    public void Destroy()
    {
        // FAAD is wrapped in a one-element array so SBUtils.releaseArray works on the slot and may
        // leave a different reference there. FAAD then takes back whatever iaad[0] holds.
        byte[][] iaad = new byte[1][];
        system.fpc_initialize_array_dynarr(iaad, 0);
        iaad[0] = FAAD;
        SBUtils.releaseArray(iaad);
        FAAD = iaad[0];
        // The AAD is released first, then the base teardown runs.
        super .Destroy();
    }

    /**
     * <summary>
     * The 16-byte authentication tag.
     * </summary>
     */
    public final byte[] getTag_2() {
        // Both branches fill a new 16-byte array, so a caller can change the returned tag without
        // touching FTag or the context's copy.
        byte[] result;
        int i;
        result = new byte[16];
        if (FContext == null)
        {
            for (i = 0; i < 16; i ++)
            {
                // The doubled & 0xFF masks leave each byte unchanged, so this is a plain
                // element-by-element copy of FTag.
                result[i] = (byte)((FTag[i] & 0xFF) & 0xFF);
            }
        }
        else
        {
            // Reads the tag from the context property. That array must hold at least 16 bytes,
            // otherwise the loop below throws ArrayIndexOutOfBoundsException, and a null result
            // throws NullPointerException.
            byte[] iTag = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG), null);
            for (i = 0; i < 16; i ++)
            {
                result[i] = (byte)((iTag[i] & 0xFF) & 0xFF);
            }
            // The fetched array goes to releaseArray through a one-element wrapper only after its
            // bytes are copied, so result does not depend on it.
            byte[][] iiTag = new byte[1][];
            system.fpc_initialize_array_dynarr(iiTag, 0);
            iiTag[0] = iTag;
            SBUtils.releaseArray(iiTag);
        }
        return result;
    }

    /**
     * Copies only the first 16 bytes of value and ignores any extra bytes. A null value throws
     * NullPointerException. An array of, say, 10 bytes writes FTag[0..9] and then throws at index
     * 10, leaving FTag partly updated and the context untouched.
     */
    public final void setTag(byte[] value) {
        byte[] iTag;
        int i;
        iTag = new byte[0];
        for (i = 0; i < 16; i ++)
        {
            FTag[i] = (byte)((value[i] & 0xFF) & 0xFF);
        }
        if (FContext != null)
        {
            // iTag starts empty and grows to 16 bytes only when a context exists. It then gets its
            // own copy of the first 16 bytes, so the context receives iTag rather than the
            // caller's array.
            iTag = (byte[])system.fpc_setlength_dynarr_generic(iTag, new byte[16], false, true);
            for (i = 0; i < 16; i ++)
            {
                iTag[i] = (byte)((value[i] & 0xFF) & 0xFF);
            }
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG), iTag);
            // Once the context property is set, iTag is released through the same one-element
            // wrapper used elsewhere.
            byte[][] iiTag = new byte[1][];
            system.fpc_initialize_array_dynarr(iiTag, 0);
            iiTag[0] = iTag;
            SBUtils.releaseArray(iiTag);
        }
    }

    /**
     * <summary>
     *   Additional authenticated data.
     * </summary>
     */
    public final byte[] getAAD() {
        byte[] result;
        // Without a context, the FAAD array itself is returned, not a copy, so changes the caller
        // makes to it also change the stored AAD.
        if (FContext == null)
        {
            result = FAAD;
        }
        else
        {
            // With a context, the AAD property is returned, passing null as the second argument as
            // the tag and mode getters do.
            result = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD), null);
        }
        return result;
    }

    public final void setAAD(byte[] value) {
        // FAAD gets the result of SBUtils.cloneArray(value), while the context, if present, is
        // given value itself.
        FAAD = SBUtils.cloneArray(value);
        if (FContext != null)
        {
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD), value);
        }
    }

    /**
     * <summary>
     *   The Poly1305 mode; defaults to pmDefault.
     * </summary>
     */
    public final TSBPoly1305Mode getPoly1305Mode() {
        TSBPoly1305Mode result;
        int v;
        // result starts as pmDefault, so a stored value that matches neither case below falls back
        // to it.
        result = TSBPoly1305Mode.pmDefault;
        if (FContext == null)
        {
            result = FPoly1305Mode;
        }
        else
        {
            // Decodes the stored integer through v - 1: for example, v = 1 selects case 0,
            // pmOpenSSH, and v = 2 selects case 1, pmSSL. Zero, negative values and anything above
            // 2 leave pmDefault.
            v = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE), null), 0);
            if (v >= 1)
            {
                switch ((int)v - 1)
                {
                    case 0: result = TSBPoly1305Mode.pmOpenSSH;              break;
                    case 1: result = TSBPoly1305Mode.pmSSL;              break;
                }
            }
        }
        return result;
    }

    public final void setPoly1305Mode(TSBPoly1305Mode value) {
        int v;
        // The field is updated even when there is no context, so getPoly1305Mode returns the new
        // value on the no-context path.
        FPoly1305Mode = value;
        if (FContext != null)
        {
            // Encodes by ordinal: ordinal 1 is stored as 1, ordinal 2 as 2, and any other ordinal
            // as 0, which getPoly1305Mode decodes as pmDefault.
            v = 0;
            switch (value.fpcOrdinal())
            {
                case 1: v = 1;              break;
                case 2: v = 2;              break;
            }
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE), SBCryptoProvUtils.getBufferFromInteger(v));
        }
    }

    /**
     * <summary>
     * Initializes the object
     * </summary>
     */
    @Override
    public void init()
    {
        // The base init runs first. FAAD is then replaced with SBUtils.emptyArray(), discarding
        // any AAD set earlier, so getAAD without a context returns that empty array.
        super.init();
        FAAD = SBUtils.emptyArray();
    }

}
