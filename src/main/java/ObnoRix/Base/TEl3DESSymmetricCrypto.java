/*
 * Subclass of TElSymmetricCrypto whose own logic is limited to construction: each constructor
 * forwards to the matching superclass constructor, and the two that take no algorithm argument
 * then store the fixed value 28675 in FAlgID. Each static create overload binds the same-signature
 * create__fpcvirtualclassmethod__ of the passed class in one of the nested FpcBaseProcVarType
 * holders, copies it into a fresh holder and invokes it, so the class argument decides which
 * factory runs. The __fpcvirtualclassmethod__ factories declared here just call the constructor
 * with the same arguments. The getDefaultKeyAndBlockLengths and isAlgorithmSupported overloads
 * pass every argument unchanged to the TElSymmetricCrypto static with the same name and suffix.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own; the only inherited field it writes is FAlgID, and only in the
 * mode-and-provider and mode-manager-and-provider constructors.
 */
public class TEl3DESSymmetricCrypto extends TElSymmetricCrypto {
    static {
        // Runs once when the class is initialized; the helper it calls has an empty body, so this
        // block adds no other side effect.
        fpc_init_typed_consts_helper();
    }

    /**
     * Forwards algorithm, key length, mode and provider to the superclass; FAlgID is left as the
     * superclass sets it, since only the constructors without an algorithm argument overwrite it.
     */
    public TEl3DESSymmetricCrypto(final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        super(algorithm, keyLength, mode, provider);
    }

    /**
     * Returns whatever the factory bound on cls returns, cast to TEl3DESSymmetricCrypto inside
     * CreateKeyLenModeProvider.invoke, so a factory returning an object of another type fails with
     * ClassCastException.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        // Resolve the virtual class constructor on the given class and call it
        CreateKeyLenModeProvider procVar = new CreateKeyLenModeProvider();
        // The name plus the exact parameter types, leading Class included, pick the overload with
        // int, int, mode and provider among the several create__fpcvirtualclassmethod__ methods
        // sharing that name; the bound temporary is deep-copied into procVar, which is the holder
        // actually invoked.
        new CreateKeyLenModeProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        // cls is not passed again; it was used only to bind the holder, and the four values go in
        // the same order as the type list.
        return procVar.invoke(algorithm, keyLength, mode, provider);
    }

    /**
     * Builds the object with the key-length constructor; this is the factory that create reaches
     * when given TEl3DESSymmetricCrypto.class.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, keyLength, mode, provider);
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Adds nothing of its own: the superclass static receives the same class, algorithm, lengths
     * holder and provider, so whatever ends up in lengths comes from TElSymmetricCrypto.
     */
    public static void getDefaultKeyAndBlockLengths(final Class cls, final int algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, lengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algorithm, lengths, provider);
    }

    /**
     * Result comes straight from the TElSymmetricCrypto static with the same arguments.
     */
    public static boolean isAlgorithmSupported(final Class cls, final int algorithm, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, algorithm, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, algorithm, provider);
    }

    /**
     * Same as the key-length constructor, with the manager passed to the superclass ahead of the
     * provider.
     */
    public TEl3DESSymmetricCrypto(final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        super(algorithm, keyLength, mode, manager, provider);
    }

    /**
     * Same binding pattern as the four-argument key-length create, with the manager inserted
     * before the provider both in the type list and in the invoked arguments; both lists must keep
     * the target's parameter order.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        CreateKeyLenModeManagerProvider procVar = new CreateKeyLenModeManagerProvider();
        new CreateKeyLenModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(algorithm, keyLength, mode, manager, provider);
    }

    /**
     * Calls the key-length, mode, manager and provider constructor.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algorithm, final int keyLength, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, keyLength, mode, manager, provider);
    }

    /**
     * Pure delegation; the manager is passed through unchanged.
     */
    public static void getDefaultKeyAndBlockLengths(final Class cls, final int algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, lengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algorithm, lengths, manager, provider);
    }

    /**
     * Pure delegation to the superclass check with the manager included.
     */
    public static boolean isAlgorithmSupported(final Class cls, final int algorithm, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, algorithm, manager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, algorithm, manager, provider);
    }

    /**
     * No key length is passed to the superclass, only algorithm, mode and provider.
     */
    public TEl3DESSymmetricCrypto(final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        super(algorithm, mode, provider);
    }

    /**
     * Binds the overload taking Class, int, mode and provider and invokes it through
     * CreateKeyModeProvider with the three remaining arguments.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        CreateKeyModeProvider procVar = new CreateKeyModeProvider();
        new CreateKeyModeProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(algorithm, mode, provider);
    }

    /**
     * Calls the algorithm, mode and provider constructor, which leaves FAlgID to the superclass.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, mode, provider);
    }

    /**
     * Declares ClassNotFoundException, which its __fpcvirtualclassmethod__ twin below does not, so
     * callers of this form must catch or declare it.
     */
    public static void getDefaultKeyAndBlockLengths(final Class cls, final byte[] algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, lengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algorithm, lengths, provider);
    }

    /**
     * Same delegation as the int form, but declares ClassNotFoundException, so callers must handle
     * it.
     */
    public static boolean isAlgorithmSupported(final Class cls, final byte[] algorithm, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, algorithm, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, algorithm, provider);
    }

    /**
     * Forwards the byte-array algorithm, mode and provider to the superclass unchanged.
     */
    public TEl3DESSymmetricCrypto(final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        super(algorithm, mode, provider);
    }

    /**
     * Binds the int-algorithm, mode, manager and provider factory; CreateKeyModeManagerProvider
     * carries exactly those four invoke arguments in that order.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        CreateKeyModeManagerProvider procVar = new CreateKeyModeManagerProvider();
        new CreateKeyModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(algorithm, mode, manager, provider);
    }

    /**
     * Calls the four-argument int constructor declared further down, which forwards to super
     * without touching FAlgID.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, mode, manager, provider);
    }

    /**
     * Delegation with the manager; the checked ClassNotFoundException is declared here but not on
     * the twin below.
     */
    public static void getDefaultKeyAndBlockLengths(final Class cls, final byte[] algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, lengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TElSymmetricKeyAndBlockLengths lengths, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algorithm, lengths, manager, provider);
    }

    /**
     * Delegation with the manager, declaring ClassNotFoundException like the other byte-array
     * forms without the suffix.
     */
    public static boolean isAlgorithmSupported(final Class cls, final byte[] algorithm, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(cls, algorithm, manager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, algorithm, manager, provider);
    }

    /**
     * Takes no algorithm argument; the identifier is supplied instead by the assignment after the
     * super call.
     */
    public TEl3DESSymmetricCrypto(final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        super(mode, provider);
        // Assigned after super(...) returns, so it replaces whatever the superclass constructor
        // stored in FAlgID. The mode, manager and provider constructor assigns it the same way.
        this.FAlgID = 28675;
    }

    /**
     * With cls equal to this class the bound factory calls the mode-and-provider constructor, so
     * the result carries FAlgID 28675.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        CreateModeProvider procVar = new CreateModeProvider();
        new CreateModeProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(mode, provider);
    }

    /**
     * Calls the two-argument constructor, which sets FAlgID after super returns.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(mode, provider);
    }

    /**
     * Mode, manager and provider factory. Its constructor, like the mode-and-provider one,
     * assigns the fixed FAlgID.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        // Uses the mode, manager and provider holder; the type list has three entries after the
        // leading Class.
        CreateModeManagerProvider procVar = new CreateModeManagerProvider();
        new CreateModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(mode, manager, provider);
    }

    /**
     * Calls the mode, manager and provider constructor, which also fixes FAlgID.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(mode, manager, provider);
    }

    /**
     * Forwards algorithm, mode, manager and provider to the superclass with no key length and no
     * change to FAlgID.
     */
    public TEl3DESSymmetricCrypto(final int algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        super(algorithm, mode, manager, provider);
    }

    /**
     * Class.forName("[B") resolves to the byte[] class, which is how the byte-array parameter
     * appears in the type list; that lookup is why this method declares ClassNotFoundException.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        CreateBytesModeProvider procVar = new CreateBytesModeProvider();
        new CreateBytesModeProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(algorithm, mode, provider);
    }

    /**
     * Calls the byte-array, mode and provider constructor.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, mode, provider);
    }

    /**
     * Forwards the byte-array algorithm, mode, manager and provider to the superclass unchanged.
     */
    public TEl3DESSymmetricCrypto(final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        super(algorithm, mode, manager, provider);
    }

    /**
     * Same as the byte-array create above with the manager added; "[B" again stands for the
     * byte-array parameter in the type list.
     */
    public static TEl3DESSymmetricCrypto create(final Class cls, final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) throws ClassNotFoundException {
        CreateBytesModeManagerProvider procVar = new CreateBytesModeManagerProvider();
        new CreateBytesModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
        return procVar.invoke(algorithm, mode, manager, provider);
    }

    /**
     * Calls the byte-array, mode, manager and provider constructor.
     */
    public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final byte[] algorithm, final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        return new TEl3DESSymmetricCrypto(algorithm, mode, manager, provider);
    }

    /**
     * Mirrors the two-argument constructor with the manager passed through; after construction
     * FAlgID reads 28675 whatever the superclass stored there.
     */
    public TEl3DESSymmetricCrypto(final TSBSymmetricCryptoMode mode, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider) {
        super(mode, manager, provider);
        this.FAlgID = 28675;
    }

    /**
     * Runs only the implicit no-argument superclass constructor; FAlgID is not set here, unlike
     * the two constructors without an algorithm argument.
     */
    public TEl3DESSymmetricCrypto() {
    }

    /**
     * Holder for a bound factory taking int algorithm, mode and provider; the first two
     * constructors pass their arguments straight to FpcBaseProcVarType, and the no-argument one is
     * what create uses as the fpcDeepCopy destination.
     */
    public static final class CreateKeyModeProvider extends FpcBaseProcVarType {
        public CreateKeyModeProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateKeyModeProvider(TMethod method) {
            super(method);
        }

        public CreateKeyModeProvider() {
        }

        /**
         * The int is autoboxed to Integer inside the Object array, and the values must follow the
         * order of the type list used when binding; the result is cast back to
         * TEl3DESSymmetricCrypto.
         */
        public final TEl3DESSymmetricCrypto invoke(int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{algorithm, mode, provider})));
        }
    }

    /**
     * Holder for a bound factory taking a byte-array algorithm, mode and provider.
     */
    public static final class CreateBytesModeProvider extends FpcBaseProcVarType {
        public CreateBytesModeProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateBytesModeProvider(TMethod method) {
            super(method);
        }

        public CreateBytesModeProvider() {
        }

        /**
         * The byte array goes in as one element of the Object array, since byte[] is not an
         * Object[] and is not spread into separate elements.
         */
        public final TEl3DESSymmetricCrypto invoke(byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{algorithm, mode, provider})));
        }
    }

    /**
     * Holder for a bound factory taking only mode and provider.
     */
    public static final class CreateModeProvider extends FpcBaseProcVarType {
        public CreateModeProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateModeProvider(TMethod method) {
            super(method);
        }

        public CreateModeProvider() {
        }

        /**
         * Two-element argument array in mode, provider order, matching the type list create binds
         * after the leading Class.
         */
        public final TEl3DESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{mode, provider})));
        }
    }

    /**
     * Holder for a bound factory taking int algorithm, mode, manager and provider.
     */
    public static final class CreateKeyModeManagerProvider extends FpcBaseProcVarType {
        public CreateKeyModeManagerProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateKeyModeManagerProvider(TMethod method) {
            super(method);
        }

        public CreateKeyModeManagerProvider() {
        }

        /**
         * The manager sits between mode and provider here exactly as in the type list; swapping
         * them would hand the bound method arguments of the wrong types.
         */
        public final TEl3DESSymmetricCrypto invoke(int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{algorithm, mode, manager, provider})));
        }
    }

    /**
     * Holder for a bound factory taking a byte-array algorithm, mode, manager and provider.
     */
    public static final class CreateBytesModeManagerProvider extends FpcBaseProcVarType {
        public CreateBytesModeManagerProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateBytesModeManagerProvider(TMethod method) {
            super(method);
        }

        public CreateBytesModeManagerProvider() {
        }

        /**
         * The byte array again stays a single element; the order is byte array, mode, manager,
         * provider.
         */
        public final TEl3DESSymmetricCrypto invoke(byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{algorithm, mode, manager, provider})));
        }
    }

    /**
     * Holder for a bound factory taking mode, manager and provider.
     */
    public static final class CreateModeManagerProvider extends FpcBaseProcVarType {
        public CreateModeManagerProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateModeManagerProvider(TMethod method) {
            super(method);
        }

        public CreateModeManagerProvider() {
        }

        /**
         * Three-element argument array in the same order as the binding type list.
         */
        public final TEl3DESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto) (this.invokeObjectFunc(new Object[]{mode, manager, provider})));
        }
    }

    /**
     * Holder for a bound factory taking int algorithm, int key length, mode and provider.
     */
    public static final class CreateKeyLenModeProvider extends FpcBaseProcVarType {
        public CreateKeyLenModeProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateKeyLenModeProvider(TMethod method) {
            super(method);
        }

        public CreateKeyLenModeProvider() {
        }

        /**
         * Both ints are boxed, with algorithm ahead of keyLength to match the int, int pair in the
         * type list; for example invoke(a, 192, m, p) sends 192 as the second value.
         */
        public final TEl3DESSymmetricCrypto invoke(int algorithm, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto)(this.invokeObjectFunc(new Object[]{algorithm, keyLength, mode, provider})));
        }
    }

    /**
     * Holder for a bound factory taking two ints, mode, manager and provider, the widest argument
     * list among the nested holders.
     */
    public static final class CreateKeyLenModeManagerProvider extends FpcBaseProcVarType {
        public CreateKeyLenModeManagerProvider(Object target, String methodName, Class<?>[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public CreateKeyLenModeManagerProvider(TMethod method) {
            super(method);
        }

        public CreateKeyLenModeManagerProvider() {
        }

        /**
         * Five-element array in algorithm, keyLength, mode, manager, provider order, the same
         * order create passes and the type list declares.
         */
        public final TEl3DESSymmetricCrypto invoke(int algorithm, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
            return ((TEl3DESSymmetricCrypto)(this.invokeObjectFunc(new Object[]{algorithm, keyLength, mode, manager, provider})));
        }
    }
}
