/*
 * Extends TElSymmetricCrypto with a counter that is kept in FCounter and, once a context exists,
 * also written to and read from the context property SB_CTXPROP_CHACHA20_COUNTER. Instances come
 * from constructor overloads or from static create methods. Each create method looks up a
 * create__fpcvirtualclassmethod__ with a matching signature on the class passed as aSelf, through
 * a nested creator type, and calls it, so the method that runs is the one found on that class. The
 * getDefaultKeyAndBlockLengths and isAlgorithmSupported overloads forward their arguments
 * unchanged to the static methods of TElSymmetricCrypto.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElChaCha20SymmetricCrypto extends TElSymmetricCrypto {
    /**
     * Local copy of the counter. getCounter returns it only while FContext is null, and setCounter
     * always updates it, so a value set before a context exists is still held here.
     */
    int FCounter;

    static {
        // The helper has an empty body, so loading the class does no extra work here.
        fpc_init_typed_consts_helper();
    }

    public TElChaCha20SymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        super(keyLength, blockLength, mode, provider);
    }

    // Looks up create__fpcvirtualclassmethod__ on aSelf by reflection and calls it, so subclasses get their own instances
    public static TElChaCha20SymmetricCrypto create(Class aSelf, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        IntIntModeProviderCreator creator = new IntIntModeProviderCreator();
        // Builds a second creator bound by reflection to aSelf and the method named by the string,
        // with this parameter type list, then uses fpcDeepCopy to copy it into the empty creator
        // made on the line above. The lookup is by name plus parameter types, so the Class array
        // must match the target overload exactly.
        new IntIntModeProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        // Arguments go to invoke in declaration order, without aSelf, and the result is cast to
        // TElChaCha20SymmetricCrypto inside the creator.
        return creator.invoke(keyLength, blockLength, mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        // Factory target of the matching create overload; it calls the constructor with the same
        // key length, block length, mode and provider.
        return new TElChaCha20SymmetricCrypto(keyLength, blockLength, mode, provider);
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public static void getDefaultKeyAndBlockLengths(Class aSelf, int algorithmID, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider){
        // A static method cannot be overridden, so this hides the superclass method and passes
        // aSelf along, letting the superclass see the class the call was made for.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aSelf, algorithmID, lengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class aSelf, int algorithmID, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider){
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(aSelf, algorithmID, lengths, provider);
    }

    public static boolean isAlgorithmSupported(Class aSelf, int algorithmID, TElCustomCryptoProvider provider){
        // Forwards unchanged; the answer comes entirely from TElSymmetricCrypto.
        return TElSymmetricCrypto.isAlgorithmSupported(aSelf, algorithmID, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aSelf, int algorithmID, TElCustomCryptoProvider provider){
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(aSelf, algorithmID, provider);
    }

    public final int getCounter() {
        TElCustomCryptoContext LContext;
        byte[] LProp;

        // The field is read once into a local, so the null test and the property read use the same
        // context object.
        LContext = FContext;
        // Without a context, the value comes from FCounter. This is either 0 after init or the
        // last value given to setCounter.
        if (LContext == null)
            return FCounter;
        else {
            // With a context, the context is the source of the value and FCounter is not read.
            // Passing null as the second argument leaves the default value up to getContextProp.
            LProp = LContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER), null);
            // Decodes an integer from the start of the property buffer (offset 0). It is the
            // reverse of the getBufferFromInteger call in setCounter.
            return SBCryptoProvUtils.getIntegerPropFromBuffer(LProp, 0);
        }
    }


@Override
    public void init()
    {
        // The superclass setup runs first, then the counter is cleared. Only the field is reset to
        // 0; no context property is written here.
        super.init ();
        FCounter = 0;
    }

    public final void setCounter(int Value) {
        // Stored before the context check, so getCounter still returns this value when no context
        // is attached.
        FCounter = Value;
        TElCustomCryptoContext LContext = FContext;
        // When a context exists, the value is encoded to a buffer and stored under the counter
        // property as well, which keeps getCounter's context path consistent with the field.
        if (LContext != null)
            LContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER), SBCryptoProvUtils.getBufferFromInteger(Value));

    }

    public TElChaCha20SymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        // Unlike the algorithm-based overloads that take only a provider, this one forwards the
        // provider manager and the provider to the superclass.
        super(keyLength, blockLength, mode, providerManager, provider);
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        IntIntModeManagerProviderCreator creator = new IntIntModeManagerProviderCreator();
        new IntIntModeManagerProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        // Same lookup-copy-invoke path as the first create, with the provider manager added to
        // both the parameter type list and the invoke arguments.
        return creator.invoke(keyLength, blockLength, mode, providerManager, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        return new TElChaCha20SymmetricCrypto(keyLength, blockLength, mode, providerManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class aSelf, int algorithmID, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){

        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aSelf, algorithmID, lengths, providerManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class aSelf, int algorithmID, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(aSelf, algorithmID, lengths, providerManager, provider);
    }

    public static boolean isAlgorithmSupported(Class aSelf, int algorithmID, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){

        return TElSymmetricCrypto.isAlgorithmSupported(aSelf, algorithmID, providerManager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aSelf, int algorithmID, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(aSelf, algorithmID, providerManager, provider);
    }

    // The algorithm is always ChaCha20; the given algorithm and provider are not passed on
    public TElChaCha20SymmetricCrypto(int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        // The algorithm and provider arguments are ignored: the superclass always receives the
        // fixed identifier 28708 and a null provider.
        super(28708, mode, null);
        // Assigned after super returns, so FMode holds the given mode whatever the superclass
        // constructor set.
        FMode = mode;
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        IntModeProviderCreator creator = new IntModeProviderCreator();
        // The parameter type list has int.class in second place, which separates this overload
        // from the byte[] and mode-only create__fpcvirtualclassmethod__ overloads of the same
        // name.
        new IntModeProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        // Calls the int-algorithm constructor, which drops the algorithm and provider as described
        // above.
        return new TElChaCha20SymmetricCrypto  (algorithm, mode, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class aSelf, byte[] algorithm, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        // The byte[] overloads declare ClassNotFoundException because the superclass method they
        // call declares it; nothing here catches it.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aSelf, algorithm, lengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class aSelf, byte[] algorithm, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider){
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(aSelf, algorithm, lengths, provider);
    }

    public static boolean isAlgorithmSupported(Class aSelf, byte[] algorithmID, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(aSelf, algorithmID, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aSelf, byte[] algorithmBytes, TElCustomCryptoProvider provider){
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(aSelf, algorithmBytes, provider);
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        IntModeManagerProviderCreator creator = new IntModeManagerProviderCreator();
        new IntModeManagerProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, mode, providerManager, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        // Calls the provider-manager constructor, which, unlike the provider-only form, passes
        // algorithm, manager and provider to the superclass.
        return new TElChaCha20SymmetricCrypto(algorithm, mode, providerManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class aSelf, byte[] algorithm, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aSelf, algorithm, lengths, providerManager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class aSelf, byte[] algorithm, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(aSelf, algorithm, lengths, providerManager, provider);
    }

    public static boolean isAlgorithmSupported(Class aSelf, byte[] algorithmID, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        return TElSymmetricCrypto.isAlgorithmSupported(aSelf, algorithmID, providerManager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class aSelf, byte[] algorithmID, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(aSelf, algorithmID, providerManager, provider);
    }

    public TElChaCha20SymmetricCrypto(byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        // Like the int form, the byte[] algorithm and the provider are not passed on; the
        // superclass gets 28708 and a null provider.
        super(28708, mode, null);
        FMode = mode;
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        ModeProviderCreator creator = new ModeProviderCreator();
        // The lookup lists only Class, mode and provider, so it resolves to the mode-only
        // create__fpcvirtualclassmethod__.
        new ModeProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        return new TElChaCha20SymmetricCrypto (mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        ModeManagerProviderCreator creator = new ModeManagerProviderCreator();
        new ModeManagerProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(mode, providerManager, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        return new TElChaCha20SymmetricCrypto(mode, providerManager, provider);
    }

    public TElChaCha20SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        // Mode-only form with a provider: the superclass again gets 28708 and a null provider, and
        // the provider argument is not used.
        super(28708, mode, null);
        FMode = mode;
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        BytesModeProviderCreator creator = new BytesModeProviderCreator();
        // Class.forName("[B") gives the class of byte[], which is why this method declares
        // ClassNotFoundException.
        new BytesModeProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider){
        return new TElChaCha20SymmetricCrypto (algorithm, mode, provider);
    }

    public static TElChaCha20SymmetricCrypto create(Class aSelf, byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)  throws ClassNotFoundException {
        BytesModeManagerProviderCreator creator = new BytesModeManagerProviderCreator();
        // Same byte[] lookup as above, with the provider manager between mode and provider to
        // match the five-argument target.
        new BytesModeManagerProviderCreator(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, mode, providerManager, provider);
    }

    public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class aSelf, byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        return new TElChaCha20SymmetricCrypto (algorithm, mode, providerManager, provider);
    }

    public TElChaCha20SymmetricCrypto(int algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        // Passes the caller's algorithm, manager and provider straight through, so the algorithm
        // chosen depends on the argument here.
        super(algorithm, mode, providerManager, provider);
        FMode = mode;
    }

    public TElChaCha20SymmetricCrypto(byte[] algorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        // byte[] counterpart of the constructor above; all four arguments go to the superclass.
        super(algorithm, mode, providerManager, provider);
        FMode = mode;
    }

    public TElChaCha20SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider){
        // The superclass picks the algorithm, since none is given here.
        super(mode, providerManager, provider);
        FMode = mode;
    }

    /**
     * No-argument constructor that relies on the superclass default constructor. FCounter keeps
     * its Java default of 0 until init or setCounter runs.
     */
    public TElChaCha20SymmetricCrypto(){

    }

    /**
     * Wraps a reflected function for the (int, int, mode, provider) create signature. There are
     * three constructors: a reflective lookup by name and parameter types, a wrapper around a
     * TMethod, and an empty one that create uses as the fpcDeepCopy target.
     */
    public final static class IntIntModeProviderCreator extends FpcBaseProcVarType {
        public IntIntModeProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(int Param1, int Param2, TSBSymmetricCryptoMode Param3, TElCustomCryptoProvider Param4)
        {
            // The int arguments are boxed to Integer in the Object array. The result is cast, so a
            // target that returns another type raises ClassCastException.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1,  Param2, Param3, Param4} );
        };
        public IntIntModeProviderCreator(TMethod method) {
            super(method);
        }
        public IntIntModeProviderCreator() {
        }
    };

    /**
     * Same role as IntIntModeProviderCreator, for the signature that adds a provider manager
     * before the provider.
     */
    public final static class IntIntModeManagerProviderCreator extends FpcBaseProcVarType {
        public IntIntModeManagerProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(int Param1, int Param2, TSBSymmetricCryptoMode Param3, TElCustomCryptoProviderManager Param4, TElCustomCryptoProvider Param5)
        {
            // The array order must match the parameter type list given at lookup: key length,
            // block length, mode, manager, provider.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1,  Param2, Param3, Param4, Param5} );
        };
        public IntIntModeManagerProviderCreator(TMethod method) {
            super(method);
        }
        public IntIntModeManagerProviderCreator() {
        }
    };

    /**
     * Creator for the mode, manager and provider signature, with no algorithm or lengths.
     */
    public final static class ModeManagerProviderCreator extends FpcBaseProcVarType {
        public ModeManagerProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(TSBSymmetricCryptoMode Param1, TElCustomCryptoProviderManager Param2, TElCustomCryptoProvider Param3)
        {
            // Three arguments are wrapped and passed on; the cast enforces the declared return
            // type.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2, Param3} );
        };
        public ModeManagerProviderCreator(TMethod method) {
            super(method);
        }
        public ModeManagerProviderCreator() {
        }
    };


    /**
     * Creator for the shortest signature: mode and provider only.
     */
    public final static class ModeProviderCreator extends FpcBaseProcVarType{
        public ModeProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(TSBSymmetricCryptoMode Param1, TElCustomCryptoProvider Param2)
        {
            // Builds the argument array in declaration order and casts the reflected result.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2} );
        };
        public ModeProviderCreator(TMethod method) {
            super(method);
        }
        public ModeProviderCreator() {
        }
    };

    /**
     * Creator for the byte[] algorithm signature with a provider manager.
     */
    public final static class BytesModeManagerProviderCreator extends FpcBaseProcVarType{
        public BytesModeManagerProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(byte[] Param1, TSBSymmetricCryptoMode Param2, TElCustomCryptoProviderManager Param3, TElCustomCryptoProvider Param4)
        {
            // The byte[] is placed in the array as a single element, so it reaches the target as
            // one argument rather than being spread.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2, Param3, Param4} );
        };
        public BytesModeManagerProviderCreator(TMethod method) {
            super(method);
        }
        public BytesModeManagerProviderCreator() {
        }
    };

    /**
     * Creator for the byte[] algorithm signature without a provider manager.
     */
    public final static class BytesModeProviderCreator extends FpcBaseProcVarType {
        public BytesModeProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(byte[] Param1, TSBSymmetricCryptoMode Param2, TElCustomCryptoProvider Param3)
        {
            // Element order must match the byte[], mode and provider type list built in create.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2, Param3} );
        };
        public BytesModeProviderCreator(TMethod method) {
            super(method);
        }
        public BytesModeProviderCreator() {
        }
    };


    /**
     * Creator for the int algorithm signature with a provider manager.
     */
    public final static class IntModeManagerProviderCreator extends FpcBaseProcVarType {
        public IntModeManagerProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(int Param1, TSBSymmetricCryptoMode Param2, TElCustomCryptoProviderManager Param3,  TElCustomCryptoProvider Param4)
        {
            // The int algorithm is boxed to Integer; the other three arguments are passed as
            // given.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2, Param3, Param4} );
        };
        public IntModeManagerProviderCreator(TMethod method) {
            super(method);
        }
        public IntModeManagerProviderCreator() {
        }
    };



    /**
     * Creator for the int algorithm signature without a provider manager.
     */
    public final static class IntModeProviderCreator extends FpcBaseProcVarType {
        public IntModeProviderCreator(Object aObject, String func, Class[] parameterTypes) {
            super(aObject, func, parameterTypes);
        }
        public final TElChaCha20SymmetricCrypto invoke(int Param1, TSBSymmetricCryptoMode Param2, TElCustomCryptoProvider Param3)
        {
            // Element order must match the int, mode and provider type list used by the matching
            // create.
            return (TElChaCha20SymmetricCrypto)this.invokeObjectFunc( new Object[]{ Param1, Param2, Param3} );
        };
        public IntModeProviderCreator(TMethod method) {
            super(method);
        }
        public IntModeProviderCreator() {
        }
    };
}
