/*
 * Symmetric-cipher subclass that adds no cipher logic of its own: every constructor hands its
 * arguments to TElSymmetricCrypto, and the two mode-only constructors also set FAlgID. Each static
 * create overload builds a typed wrapper naming create__fpcvirtualclassmethod__ with the passed
 * class as target, copies it into an empty holder and invokes that holder. The object therefore
 * comes back through the named factory rather than a direct new, and each factory just calls the
 * matching constructor. The key/block-length and support queries forward straight to the base
 * class. The nested wrapper types give each argument list its own typed invoke that casts the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Constructors and factories come in matching sets: each create(cls, ...) is wired to the
 * create__fpcvirtualclassmethod__ whose parameters are Class followed by the same arguments, and
 * that factory calls the constructor with those arguments.
 */
public class TElSerpentSymmetricCrypto extends TElSymmetricCrypto
{
  
  /**
   * Takes a key size in place of key bytes and leaves FAlgID to whatever the base constructor
   * stores.
   */
  public TElSerpentSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(keySize, mode, provider);
  }
  /**
   * Builds a CreateIntModeProvider with cls as target and the parameter types Class, int, mode and
   * provider, copies it into the empty holder, and invokes that holder; invoke receives only
   * keySize, mode and provider, and cls travels as the wrapper's target.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
     // The no-argument wrapper is only a destination: fpcDeepCopy below fills it from the fully
     // built wrapper, and only this holder is invoked afterwards.
     CreateIntModeProvider __fpc_virtualclassmethod_pv_t = new CreateIntModeProvider();
     new CreateIntModeProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    // The cast inside invoke means a bound method returning any other type fails here with
    // ClassCastException.
    return __fpc_virtualclassmethod_pv_t.invoke(
        keySize, mode, provider);
  }
  /**
   * Factory reached through create; it ignores cls and builds this exact class with the remaining
   * arguments.
   */
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(keySize,mode,provider);
  }
  public TElSerpentSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(key, mode, provider);
  }
  /**
   * Declares ClassNotFoundException because its parameter list names byte[] through Class.forName.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
     CreateBytesModeProvider __fpc_virtualclassmethod_pv_t = new CreateBytesModeProvider();
     // "[B" is the JVM binary name of byte[], so Class.forName returns byte[].class; it is the
     // only type in this list resolved by name.
     new CreateBytesModeProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    // The key array is passed on as given; no length or null check happens in this class.
    return __fpc_virtualclassmethod_pv_t.invoke(
        key, mode, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(key,mode,provider);
  }
  public TElSerpentSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(keySize, mode, manager, provider);
  }
  /**
   * Same wiring as the int-key create, with the provider manager inserted before the provider in
   * both the type list and the invoke arguments; the two lists must keep the same order.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
     CreateIntModeManagerProvider __fpc_virtualclassmethod_pv_t = new CreateIntModeManagerProvider();
     new CreateIntModeManagerProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        keySize, mode, manager, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(keySize,mode,manager,provider);
  }
  public TElSerpentSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(key, mode, manager, provider);
  }
  /**
   * Byte-key variant with a manager; the Class.forName("[B") lookup again makes the checked
   * exception part of the signature.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
     CreateBytesModeManagerProvider __fpc_virtualclassmethod_pv_t = new CreateBytesModeManagerProvider();
     new CreateBytesModeManagerProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        key, mode, manager, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(key,mode,manager,provider);
  }
  /**
   * Mode-only constructor: no key or key size is given, so only the mode and provider reach the
   * base class.
   */
  public TElSerpentSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(mode, provider);
    // FAlgID is assigned after super returns, so it replaces any value the base constructor
    // stored.
    FAlgID = 0x7015;
  }
  /**
   * No key arguments here, so the parameter types are just Class, mode and provider.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
     CreateModeProvider __fpc_virtualclassmethod_pv_t = new CreateModeProvider();
     new CreateModeProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        mode, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(mode,provider);
  }
  /**
   * Manager-aware form of the mode-only constructor.
   */
  public TElSerpentSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(mode, manager, provider);
    // Same identifier as the mode-only provider constructor; the key-size, key-byte and block-size
    // constructors in this class never assign FAlgID.
    FAlgID = 0x7015;
  }
  public static TElSerpentSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
     CreateModeManagerProvider __fpc_virtualclassmethod_pv_t = new CreateModeManagerProvider();
     new CreateModeManagerProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        mode, manager, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(mode,manager,provider);
  }
  /**
   * Runs the base no-argument constructor implicitly and sets neither a key nor FAlgID.
   */
  public TElSerpentSymmetricCrypto()
  {
  }
  /**
   * Java hides rather than overrides static methods, so this one only forwards cls, key, lengths
   * and provider unchanged to the base class; any result lands in lengths through that call.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, provider);
  }
  /**
   * Forwards to the base method of the same name, pairing with the public overload above in the
   * same way each create pairs with its factory.
   */
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, lengths, provider);
  }
  /**
   * The answer comes entirely from the base class for the given cls, key and provider.
   */
  public static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, provider);
  }
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, provider);
  }
  /**
   * Manager-aware form; the manager is passed through in the same position as in the base call.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, manager, provider);
  }
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, lengths, manager, provider);
  }
  /**
   * Support check with a manager, answered by the base class.
   */
  public static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, manager, provider);
  }
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, manager, provider);
  }
  /**
   * Unlike the byte[] overloads, the int keySize forms declare no checked exception.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, keySize, lengths, provider);
  }
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, keySize, lengths, provider);
  }
  /**
   * Support check by key size, forwarded unchanged.
   */
  public static boolean isAlgorithmSupported(Class cls, int keySize, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keySize, provider);
  }
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keySize, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keySize, provider);
  }
  /**
   * Key-size lookup with a manager, forwarded unchanged.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, keySize, lengths, manager, provider);
  }
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, keySize, lengths, manager, provider);
  }
  /**
   * Key-size support check with a manager, forwarded unchanged.
   */
  public static boolean isAlgorithmSupported(Class cls, int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keySize, manager, provider);
  }
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keySize, manager, provider);
  }
  /**
   * Adds an explicit block size ahead of the mode; like the other key-size constructors, it leaves
   * FAlgID to the base class.
   */
  public TElSerpentSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(keySize, blockSize, mode, provider);
  }
  /**
   * keySize and blockSize are both int, so the type list and invoke arguments must keep keySize
   * first; a swap would still compile and would silently exchange the two values.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
     CreateIntIntModeProvider __fpc_virtualclassmethod_pv_t = new CreateIntIntModeProvider();
     new CreateIntIntModeProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        keySize, blockSize, mode, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(keySize,blockSize,mode,provider);
  }
  public TElSerpentSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(keySize, blockSize, mode, manager, provider);
  }
  /**
   * Block-size variant with a manager, wired the same way as the one above.
   */
  public static TElSerpentSymmetricCrypto create(Class cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
     CreateIntIntModeManagerProvider __fpc_virtualclassmethod_pv_t = new CreateIntIntModeManagerProvider();
     new CreateIntIntModeManagerProvider(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
    .fpcDeepCopy(__fpc_virtualclassmethod_pv_t);
    return __fpc_virtualclassmethod_pv_t.invoke(
        keySize, blockSize, mode, manager, provider);
  }
  public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElSerpentSymmetricCrypto(keySize,blockSize,mode,manager,provider);
  }

    /**
     * Typed wrapper for a (int, mode, provider) function: one constructor binds a target, a method
     * name and parameter types, the TMethod constructor wraps an existing method pair, and the
     * empty one serves as the copy destination in create.
     */
    public static final class CreateIntModeProvider extends FpcBaseProcVarType
    {
        public CreateIntModeProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        /**
         * keySize is boxed to an Integer inside the Object array before the call, and the returned
         * object is cast back to this class.
         */
        public final TElSerpentSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ keySize, mode, provider});
        }
        
        public CreateIntModeProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateIntModeProvider()
        { }
    }

    /**
     * Wrapper for the (byte[], mode, provider) form; the array goes into the argument array as a
     * single element.
     */
    public static final class CreateBytesModeProvider extends FpcBaseProcVarType
    {
        public CreateBytesModeProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ key, mode, provider});
        }
        
        public CreateBytesModeProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateBytesModeProvider()
        { }
    }

    /**
     * Wrapper for the two-argument (mode, provider) form used by the mode-only create.
     */
    public static final class CreateModeProvider extends FpcBaseProcVarType
    {
        public CreateModeProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ mode, provider});
        }
        
        public CreateModeProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateModeProvider()
        { }
    }

    /**
     * Wrapper for (int, mode, manager, provider); the argument order matches the type list built
     * in the matching create.
     */
    public static final class CreateIntModeManagerProvider extends FpcBaseProcVarType
    {
        public CreateIntModeManagerProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ keySize, mode, manager, provider});
        }
        
        public CreateIntModeManagerProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateIntModeManagerProvider()
        { }
    }

    /**
     * Wrapper for (byte[], mode, manager, provider).
     */
    public static final class CreateBytesModeManagerProvider extends FpcBaseProcVarType
    {
        public CreateBytesModeManagerProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ key, mode, manager, provider});
        }
        
        public CreateBytesModeManagerProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateBytesModeManagerProvider()
        { }
    }

    /**
     * Wrapper for (mode, manager, provider).
     */
    public static final class CreateModeManagerProvider extends FpcBaseProcVarType
    {
        public CreateModeManagerProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ mode, manager, provider});
        }
        
        public CreateModeManagerProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateModeManagerProvider()
        { }
    }

    /**
     * Wrapper for (int, int, mode, provider); the first int is the key size and the second is the
     * block size.
     */
    public static final class CreateIntIntModeProvider extends FpcBaseProcVarType
    {
        public CreateIntIntModeProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ keySize, blockSize, mode, provider});
        }
        
        public CreateIntIntModeProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateIntIntModeProvider()
        { }
    }

    /**
     * Wrapper for the six-parameter block-size form with a manager.
     */
    public static final class CreateIntIntModeManagerProvider extends FpcBaseProcVarType
    {
        public CreateIntIntModeManagerProvider(Object target, String methodName, Class[] parameters)
        {
            super(target, methodName, parameters);
        }
        public final TElSerpentSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElSerpentSymmetricCrypto)invokeObjectFunc(new Object[]{ keySize, blockSize, mode, manager, provider});
        }
        
        public CreateIntIntModeManagerProvider(TMethod tm)
        {
            super(tm);
        }
        public CreateIntIntModeManagerProvider()
        { }
    }

    /**
     * Empty body, so the call from the static initializer does nothing when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Runs once when the class is initialized, before any create or constructor here runs.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
}
