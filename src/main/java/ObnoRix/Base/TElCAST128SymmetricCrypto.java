/*
 * Subclass of TElSymmetricCrypto that adds no cipher logic of its own. Its constructors forward to
 * the base constructors, and only the two that take no key, key size or block size also store a
 * fixed FAlgID after super returns. Each create overload builds an FpcBaseProcVarType object bound
 * to a class, the name create__fpcvirtualclassmethod__ and a parameter type list, then invokes it
 * with the caller's arguments. The matching create__fpcvirtualclassmethod__ overload calls the
 * constructor of the same shape. The getDefaultKeyAndBlockLengths and isAlgorithmSupported
 * overloads are static pass-throughs to TElSymmetricCrypto, and the nested final classes each fix
 * one invoke signature for the create dispatch.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields; the only instance state this class writes is the inherited FAlgID, and only
 * in two constructors.
 */
public class TElCAST128SymmetricCrypto extends TElSymmetricCrypto
{
    static {
        // Runs once, when the JVM initialises the class, before any create or constructor here can
        // run.
        fpc_init_typed_consts_helper();
    }

    /**
     * Does not set FAlgID, so the instance keeps whatever the base constructor leaves for this key
     * size and mode.
     */
    public TElCAST128SymmetricCrypto(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider aProvider) {
        super(KeySize, Mode, aProvider);
    }

    /**
     * Runs the base no-argument constructor implicitly and nothing else, so this class sets no
     * mode, provider or FAlgID.
     */
    public TElCAST128SymmetricCrypto() {}

    /**
     * The binding is built on every call from AClazz, the method name and a parameter type list,
     * instead of calling the constructor directly.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            int KeySize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        // pv starts with no binding; fpcDeepCopy on the temporary below fills it before invoke
        // runs, so the three statements must keep this order.
        __fpc_virtualclassmethod_pv_t968 pv = new __fpc_virtualclassmethod_pv_t968();
        // The Class array mirrors the full parameter list of the matching
        // create__fpcvirtualclassmethod__ overload, including its leading Class parameter; if that
        // signature changes, this array must change with it so name and types still describe one
        // method.
        new __fpc_virtualclassmethod_pv_t968(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        // invoke receives only KeySize, Mode and aProvider, without AClazz, and hands back the
        // object the bound method returns.
        return pv.invoke(KeySize, Mode, aProvider);
    }

    /**
     * cls is never read, so the result is always a new TElCAST128SymmetricCrypto from the KeySize,
     * Mode, aProvider constructor, even when cls names another class.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            int KeySize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(KeySize, Mode, aProvider);
    }

    /**
     * Static methods are hidden, not overridden, in Java; this one adds no behaviour and passes
     * AClazz on unchanged, so the base sees the caller's class rather than this one.
     */
    public static void getDefaultKeyAndBlockLengths(
            Class AClazz,
            int Mode,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClazz, Mode, Lengths, aProvider);
    }

    /**
     * Lengths is an object reference, so any fields the base variant writes into it are visible to
     * the caller after return.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
            Class cls,
            int Mode,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Mode, Lengths, aProvider);
    }

    /**
     * Returns the base answer for AClazz and the integer Mode unchanged; no check is added here.
     */
    public static boolean isAlgorithmSupported(
            Class AClazz,
            int Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported(AClazz, Mode, aProvider);
    }

    /**
     * Name-dispatched form of the same check, with cls forwarded as given.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
            Class cls,
            int Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Mode, aProvider);
    }

    /**
     * Both sizes go to the base constructor unchecked, and FAlgID is not set here.
     */
    public TElCAST128SymmetricCrypto(
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        super(KeySize, BlockSize, Mode, aProvider);
    }

    /**
     * Same dispatch steps as the three-argument create, with BlockSize added after KeySize in both
     * the Class array and the invoke arguments.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        __fpc_virtualclassmethod_pv_t1044 pv = new __fpc_virtualclassmethod_pv_t1044();
        // int.class appears twice, once for KeySize and once for BlockSize; because both are int,
        // swapping them at a call site compiles and is not caught here.
        new __fpc_virtualclassmethod_pv_t1044(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        // The order of these values must follow the Class array after its leading Class entry:
        // KeySize, BlockSize, Mode, aProvider.
        return pv.invoke(KeySize, BlockSize, Mode, aProvider);
    }

    /**
     * cls is ignored; the four-value constructor is called directly.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(KeySize, BlockSize, Mode, aProvider);
    }

    /**
     * Adds a provider manager beside the single provider, and passes both to the base in the order
     * received.
     */
    public TElCAST128SymmetricCrypto(
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        super(KeySize, BlockSize, Mode, aProviders, aProvider);
    }

    /**
     * Six entries in the Class array against five values given to invoke; the difference is the
     * leading Class parameter of the target overload.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        __fpc_virtualclassmethod_pv_t1054 pv = new __fpc_virtualclassmethod_pv_t1054();
        new __fpc_virtualclassmethod_pv_t1054(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        return pv.invoke(KeySize, BlockSize, Mode, aProviders, aProvider);
    }

    /**
     * Returns a new instance whatever cls holds.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            int KeySize,
            int BlockSize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(KeySize, BlockSize, Mode, aProviders, aProvider);
    }

    /**
     * Manager-aware form of the default-lengths query; aProviders and aProvider reach the base in
     * the order they arrive.
     */
    public static void getDefaultKeyAndBlockLengths(
            Class AClazz,
            int Mode,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClazz, Mode, Lengths, aProviders, aProvider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
            Class cls,
            int Mode,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Mode, Lengths, aProviders, aProvider);
    }

    /**
     * Forwards AClazz, Mode and both provider arguments unchanged and returns the base result.
     */
    public static boolean isAlgorithmSupported(
            Class AClazz,
            int Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported(AClazz, Mode, aProviders, aProvider);
    }

    /**
     * cls goes to the base variant untouched.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
            Class cls,
            int Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Mode, aProviders, aProvider);
    }

    /**
     * Like the KeySize, Mode, aProvider constructor with the provider manager also forwarded;
     * FAlgID is left to the base.
     */
    public TElCAST128SymmetricCrypto(
            int KeySize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        super(KeySize, Mode, aProviders, aProvider);
    }

    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            int KeySize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        // Each create overload has its own nested wrapper type because invoke's parameter list is
        // fixed per type; this one takes KeySize, Mode, aProviders, aProvider.
        __fpc_virtualclassmethod_pv_t998 pv = new __fpc_virtualclassmethod_pv_t998();
        new __fpc_virtualclassmethod_pv_t998(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        return pv.invoke(KeySize, Mode, aProviders, aProvider);
    }

    /**
     * Ignores cls and builds through the four-argument constructor.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            int KeySize,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(KeySize, Mode, aProviders, aProvider);
    }

    /**
     * Passes the key bytes instead of an integer Mode; it declares ClassNotFoundException while
     * its name-dispatched twin below does not.
     */
    public static void getDefaultKeyAndBlockLengths(
            Class AClazz,
            byte[] Key,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClazz, Key, Lengths, aProvider);
    }

    /**
     * Same forwarding without a throws clause.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Key, Lengths, aProvider);
    }

    /**
     * The Key reference reaches the base as passed; this method makes no copy.
     */
    public static boolean isAlgorithmSupported(
            Class AClazz,
            byte[] Key,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(AClazz, Key, aProvider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Key, aProvider);
    }

    /**
     * The key array goes to the base constructor unchanged; its length is not checked in this
     * class.
     */
    public TElCAST128SymmetricCrypto(
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        super(Key, Mode, aProvider);
    }

    /**
     * Class.forName below can throw the checked ClassNotFoundException, so this overload must
     * declare it.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        __fpc_virtualclassmethod_pv_t978 pv = new __fpc_virtualclassmethod_pv_t978();
        // Class.forName("[B") resolves to byte[].class, matching the Key parameter of the target
        // overload.
        new __fpc_virtualclassmethod_pv_t978(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        // Key is placed in invoke's argument array as one element, not spread into bytes.
        return pv.invoke(Key, Mode, aProvider);
    }

    /**
     * cls is not read; the key constructor is called directly.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(Key, Mode, aProvider);
    }

    /**
     * Key-based default-lengths query with a provider manager, forwarded whole to the base.
     */
    public static void getDefaultKeyAndBlockLengths(
            Class AClazz,
            byte[] Key,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClazz, Key, Lengths, aProviders, aProvider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TElSymmetricKeyAndBlockLengths Lengths,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Key, Lengths, aProviders, aProvider);
    }

    /**
     * Declares ClassNotFoundException; the name-dispatched variant below does not.
     */
    public static boolean isAlgorithmSupported(
            Class AClazz,
            byte[] Key,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(AClazz, Key, aProviders, aProvider);
    }

    /**
     * Forwards cls, Key and both provider arguments unchanged.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Key, aProviders, aProvider);
    }

    /**
     * One of only two constructors here that set FAlgID; the other also takes a provider manager.
     */
    public TElCAST128SymmetricCrypto(
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        // FAlgID is assigned here too. Because the assignment comes after super has run,
        // it replaces whatever the base constructor left there.
        super(Mode, aProvider);
        // CAST-128 algorithm identifier
        FAlgID = 28691;
    }

    /**
     * With no key or sizes, the Class array holds only the Class, mode and provider types.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        __fpc_virtualclassmethod_pv_t988 pv = new __fpc_virtualclassmethod_pv_t988();
        new __fpc_virtualclassmethod_pv_t988(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        // invoke gets two values here, matching the two entries after Class in the array above.
        return pv.invoke(Mode, aProvider);
    }

    /**
     * cls is not read; this reaches the constructor that sets FAlgID after super.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(Mode, aProvider);
    }

    /**
     * Mirrors the Mode, aProvider constructor, adding the provider manager.
     */
    public TElCAST128SymmetricCrypto(
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        super(Mode, aProviders, aProvider);
        // Keeps the same value as the Mode, aProvider constructor; changing one without the other
        // gives the two key-less paths different FAlgID values.
        FAlgID = 28691;
    }

    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        __fpc_virtualclassmethod_pv_t1018 pv = new __fpc_virtualclassmethod_pv_t1018();
        // Parameter types here are Class, mode, provider manager and provider, in that order.
        new __fpc_virtualclassmethod_pv_t1018(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        // Three values for the three entries after Class.
        return pv.invoke(Mode, aProviders, aProvider);
    }

    /**
     * Ignores cls and calls the three-argument constructor, which sets FAlgID.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(Mode, aProviders, aProvider);
    }

    /**
     * Key plus provider manager; only forwarding, FAlgID untouched.
     */
    public TElCAST128SymmetricCrypto(
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        super(Key, Mode, aProviders, aProvider);
    }

    /**
     * Like the other key overload of create, the Class.forName call below is why this method
     * declares ClassNotFoundException.
     */
    public static TElCAST128SymmetricCrypto create(
            Class AClazz,
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) throws ClassNotFoundException {
        __fpc_virtualclassmethod_pv_t1008 pv = new __fpc_virtualclassmethod_pv_t1008();
        // byte[] is named by Class.forName("[B") here too, in the second slot after Class.
        new __fpc_virtualclassmethod_pv_t1008(
                AClazz,
                "create__fpcvirtualclassmethod__",
                new Class[]{ Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }
        ).fpcDeepCopy(pv);
        return pv.invoke(Key, Mode, aProviders, aProvider);
    }

    /**
     * cls is not read; the key and manager constructor is called directly.
     */
    public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(
            Class cls,
            byte[] Key,
            TSBSymmetricCryptoMode Mode,
            TElCustomCryptoProviderManager aProviders,
            TElCustomCryptoProvider aProvider
    ) {
        return new TElCAST128SymmetricCrypto(Key, Mode, aProviders, aProvider);
    }

    /**
     * Its body is empty, so the static initializer's call changes no state.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType for the KeySize, Mode, aProvider signature; the nested
     * types differ only in invoke's parameters.
     */
    public static final class __fpc_virtualclassmethod_pv_t968 extends FpcBaseProcVarType {
        /**
         * Binds to aTarget, aName and the formal parameter types; create uses this form for the
         * temporary it copies into pv.
         */
        public __fpc_virtualclassmethod_pv_t968(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        /**
         * Builds the wrapper from a TMethod value instead of a target and name.
         */
        public __fpc_virtualclassmethod_pv_t968(TMethod value) {
            super(value);
        }

        /**
         * Leaves the binding unset; create fills such an instance through fpcDeepCopy before
         * calling invoke.
         */
        public __fpc_virtualclassmethod_pv_t968() {
        }

        public final TElCAST128SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider aProvider) {
            // KeySize is boxed to Integer in the Object array; the cast means a bound method
            // returning another type fails here with ClassCastException.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{KeySize, Mode, aProvider});
        }
    }

    /**
     * Wrapper for the Key, Mode, aProvider signature.
     */
    public static final class __fpc_virtualclassmethod_pv_t978 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t978(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t978(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t978() {
        }

        public final TElCAST128SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider aProvider) {
            // Key goes into the array as a single byte[] element; nothing is copied here.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{Key, Mode, aProvider});
        }
    }

    /**
     * Wrapper for the key-less, manager-less create.
     */
    public static final class __fpc_virtualclassmethod_pv_t988 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t988(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t988(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t988() {
        }

        public final TElCAST128SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider aProvider) {
            // Two-element argument array: Mode, then aProvider.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{Mode, aProvider});
        }
    }

    /**
     * Wrapper for KeySize, Mode, aProviders, aProvider.
     */
    public static final class __fpc_virtualclassmethod_pv_t998 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t998(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t998(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t998() {
        }

        public final TElCAST128SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager aProviders, TElCustomCryptoProvider aProvider) {
            // Four elements, KeySize boxed first.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{KeySize, Mode, aProviders, aProvider});
        }
    }

    /**
     * Wrapper for the key and manager create.
     */
    public static final class __fpc_virtualclassmethod_pv_t1008 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t1008(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t1008(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t1008() {
        }

        public final TElCAST128SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager aProviders, TElCustomCryptoProvider aProvider) {
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{Key, Mode, aProviders, aProvider});
        }
    }

    /**
     * Wrapper for the key-less create with a provider manager.
     */
    public static final class __fpc_virtualclassmethod_pv_t1018 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t1018(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t1018(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t1018() {
        }

        public final TElCAST128SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager aProviders, TElCustomCryptoProvider aProvider) {
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{Mode, aProviders, aProvider});
        }
    }

    /**
     * Wrapper for KeySize, BlockSize, Mode, aProvider.
     */
    public static final class __fpc_virtualclassmethod_pv_t1044 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t1044(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t1044(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t1044() {
        }

        public final TElCAST128SymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider aProvider) {
            // Both ints are boxed in order, KeySize before BlockSize, matching the two int.class
            // entries.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{KeySize, BlockSize, Mode, aProvider});
        }
    }

    /**
     * Wrapper for the five-value create with sizes and a provider manager.
     */
    public static final class __fpc_virtualclassmethod_pv_t1054 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t1054(Object aTarget, String aName, Class[] aFormalParamTypes) {
            super(aTarget, aName, aFormalParamTypes);
        }

        public __fpc_virtualclassmethod_pv_t1054(TMethod value) {
            super(value);
        }

        public __fpc_virtualclassmethod_pv_t1054() {
        }

        public final TElCAST128SymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager aProviders, TElCustomCryptoProvider aProvider) {
            // Five elements in the order of the six-entry Class array minus its leading Class.
            return (TElCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{KeySize, BlockSize, Mode, aProviders, aProvider});
        }
    }
}
