/*
 * Builds a TElSymmetricCrypto subclass that adds no cipher logic of its own and only shapes how
 * instances are made. Most constructors forward their arguments unchanged to the superclass. Three
 * constructors instead pin the algorithm to 28682 with a null provider, and the
 * mode/manager/provider constructor sets FAlgID to 28682 after its super call. Each static create
 * overload builds a typed proc-var bound to create__fpcvirtualclassmethod__ on the class passed
 * in, copies it into an empty holder and invokes it, and that method in turn calls the matching
 * constructor. The getDefaultKeyAndBlockLengths and isAlgorithmSupported overloads pass straight
 * through to the TElSymmetricCrypto statics of the same shape.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElIdentitySymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Runs once when the class is loaded. The helper it calls has an empty body in this class, so
	 * loading does no other setup here.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Typed handle for the (Class, int keySize, mode, provider) create path. It is used only by
	 * the create overload with that shape. invoke boxes keySize, packs the arguments in declared
	 * order into an Object array and casts whatever invokeObjectFunc returns, so a result of
	 * another type raises ClassCastException.
	 */
	public static final class CreateProcVar2230 extends FpcBaseProcVarType
	{
		public CreateProcVar2230(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{keySize, mode, provider});
		}


		/**
		 * Wraps an existing TMethod, leaving the binding to FpcBaseProcVarType.
		 */
		public CreateProcVar2230(TMethod method)
		{
			super(method);
		}
		/**
		 * Leaves the handle unbound; create uses an instance like this as the target of
		 * fpcDeepCopy before it calls invoke.
		 */
		public CreateProcVar2230()
		{
		}
	}

	/**
	 * Handle for the create path that takes a byte[] key, mode and provider. The key array is
	 * passed as one element of the argument array, not spread out.
	 */
	public static final class CreateProcVar2240 extends FpcBaseProcVarType
	{
		public CreateProcVar2240(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{key, mode, provider});
		}


		public CreateProcVar2240(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2240()
		{
		}
	}

	/**
	 * Handle for the two-argument create path (mode, provider). Its invoke passes exactly those
	 * two values.
	 */
	public static final class CreateProcVar2250 extends FpcBaseProcVarType
	{
		public CreateProcVar2250(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{mode, provider});
		}


		public CreateProcVar2250(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2250()
		{
		}
	}

	/**
	 * Handle for the create path with keySize, mode, manager and provider. Arguments are packed in
	 * that order, so it must match the parameter order of the method it is bound to.
	 */
	public static final class CreateProcVar2260 extends FpcBaseProcVarType
	{
		public CreateProcVar2260(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{keySize, mode, manager, provider});
		}


		public CreateProcVar2260(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2260()
		{
		}
	}

	/**
	 * Handle for the create path with a byte[] key plus mode, manager and provider.
	 */
	public static final class CreateProcVar2270 extends FpcBaseProcVarType
	{
		public CreateProcVar2270(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{key, mode, manager, provider});
		}


		public CreateProcVar2270(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2270()
		{
		}
	}

	/**
	 * Handle for the create path with no key data: mode, manager and provider only.
	 */
	public static final class CreateProcVar2280 extends FpcBaseProcVarType
	{
		public CreateProcVar2280(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{mode, manager, provider});
		}


		public CreateProcVar2280(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2280()
		{
		}
	}

	/**
	 * Handle for the create path that takes both keySize and blockSize with a provider but no
	 * manager.
	 */
	public static final class CreateProcVar2306 extends FpcBaseProcVarType
	{
		public CreateProcVar2306(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{keySize, blockSize, mode, provider});
		}


		public CreateProcVar2306(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2306()
		{
		}
	}

	/**
	 * Handle for the widest create path: keySize, blockSize, mode, manager and provider, packed
	 * five-wide.
	 */
	public static final class CreateProcVar2316 extends FpcBaseProcVarType
	{
		public CreateProcVar2316(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}

		public final TElIdentitySymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElIdentitySymmetricCrypto)invokeObjectFunc(new Object []{keySize, blockSize, mode, manager, provider});
		}


		public CreateProcVar2316(TMethod method)
		{
			super(method);
		}
		public CreateProcVar2316()
		{
		}
	}


    // fixed algorithm 28682 and no provider; the other arguments are not used
    public TElIdentitySymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28682, mode, null);
    }

    // looks up create__fpcvirtualclassmethod__ on the given class through reflection and calls it
    public static TElIdentitySymmetricCrypto create(Class __classtype, int keySize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    {
    	// Two steps are needed: first an unbound holder, then a second handle bound by name and
    	// parameter types, whose state fpcDeepCopy copies into the holder. invoke is then called
    	// on the holder, not on the bound handle.
    	CreateProcVar2230 procVar = new CreateProcVar2230();
    	// The Class array starts with Class.class and then lists this overload's own parameter
    	// types in order. If it stops matching the create__fpcvirtualclassmethod__ signature of
    	// the same shape, the lookup by name and types will not find it.
    	new CreateProcVar2230(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(keySize, mode, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, int keySize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    {
        // Builds the object through the keySize constructor, which drops keySize and provider and
        // uses algorithm 28682.
        return new TElIdentitySymmetricCrypto(keySize, mode, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class __classtype, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
        // Pure pass-through: __classtype is forwarded so the superclass sees the class the caller
        // named, not this one.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__classtype, key, keyAndBlockLengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __classtype, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProvider provider)
    {
        // Same pass-through as the method above, aimed at the superclass's virtual-class-method
        // variant.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__classtype, key, keyAndBlockLengths, provider);
    }

    public static boolean isAlgorithmSupported(Class __classtype, byte[] key, TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
        // Answer comes entirely from the superclass; nothing here narrows it to algorithm 28682.
        return TElSymmetricCrypto.isAlgorithmSupported(__classtype, key, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __classtype, byte[] key, TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__classtype, key, provider);
    }

    /**
     * Empty, so the static initializer that calls it has no effect beyond the call itself.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Unlike the short constructors, every argument here, including the provider and manager,
     * reaches the superclass unchanged.
     */
    public TElIdentitySymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super(keySize, blockSize, mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, int keySize, int blockSize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
    	// Same holder, copy and invoke sequence as the other create overloads, here with five
    	// arguments after the class.
    	CreateProcVar2316 procVar = new CreateProcVar2316();
    	new CreateProcVar2316(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(keySize, blockSize, mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, int keySize, int blockSize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        // Uses the keySize/blockSize/manager/provider constructor, which forwards all values.
        return new TElIdentitySymmetricCrypto(keySize, blockSize, mode, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class __classtype, int keySize, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        // This int keySize overload declares no checked exception, unlike the byte[] key overloads
        // of the same name.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__classtype, keySize, keyAndBlockLengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __classtype, int keySize, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__classtype, keySize, keyAndBlockLengths, manager, provider);
    }

    public static boolean isAlgorithmSupported(Class __classtype, int keySize, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(__classtype, keySize, manager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __classtype, int keySize, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__classtype, keySize, manager, provider);
    }

    /**
     * Forwards keySize, blockSize, mode and provider without substitution, so the algorithm id is
     * whatever the superclass picks.
     */
    public TElIdentitySymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(keySize, blockSize, mode, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, int keySize, int blockSize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    {
    	CreateProcVar2306 procVar = new CreateProcVar2306();
    	// Parameter list here has two int.class entries, for keySize then blockSize, matching the
    	// four-argument invoke.
    	new CreateProcVar2306(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(keySize, blockSize, mode, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, int keySize, int blockSize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    {
        // Pairs with the handle that has keySize and blockSize but no manager.
        return new TElIdentitySymmetricCrypto(keySize, blockSize, mode, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class __classtype, int keySize, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProvider provider)
    {
        // Forwards to the superclass with the same int keySize and provider.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__classtype, keySize, keyAndBlockLengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __classtype, int keySize, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__classtype, keySize, keyAndBlockLengths, provider);
    }

    public static boolean isAlgorithmSupported(Class __classtype, int keySize, TElCustomCryptoProvider provider)
    {
        // Result depends only on the superclass check for the given class, key size and provider.
        return TElSymmetricCrypto.isAlgorithmSupported(__classtype, keySize, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __classtype, int keySize, TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__classtype, keySize, provider);
    }

    /**
     * Passes manager and provider on, so here a supplied provider is honoured, unlike the
     * three-argument keySize constructor.
     */
    public TElIdentitySymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super(keySize, mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, int keySize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
    	CreateProcVar2260 procVar = new CreateProcVar2260();
    	// Four parameter types follow Class.class here; the order keySize, mode, manager, provider
    	// must match invoke below.
    	new CreateProcVar2260(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(keySize, mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, int keySize, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        // Calls the four-argument keySize constructor, which forwards everything to the
        // superclass.
        return new TElIdentitySymmetricCrypto(keySize, mode, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths(Class __classtype, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
        // Declares ClassNotFoundException and passes the byte[] key on unchanged.
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__classtype, key, keyAndBlockLengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __classtype, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__classtype, key, keyAndBlockLengths, manager, provider);
    }

    public static boolean isAlgorithmSupported(Class __classtype, byte[] key, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
        // The check is made by the superclass using the key, manager and provider given.
        return TElSymmetricCrypto.isAlgorithmSupported(__classtype, key, manager, provider);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __classtype, byte[] key, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__classtype, key, manager, provider);
    }

    /**
     * Forwards the key array itself; this class makes no copy of it.
     */
    public TElIdentitySymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
        super(key, mode, manager, provider);
    }

    // fixed algorithm 28682 and no provider; the other arguments are not used
    public TElIdentitySymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28682, mode, null);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, byte[] key, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    {
        // Two create__fpcvirtualclassmethod__ overloads take a byte[] key; this one has no manager
        // and reaches the constructor that ignores key and provider.
        return new TElIdentitySymmetricCrypto(key, mode, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, byte[] key, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
    	CreateProcVar2240 procVar = new CreateProcVar2240();
    	// Class.forName("[B") yields the Class object for byte[], which is why this create
    	// declares ClassNotFoundException.
    	new CreateProcVar2240(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(key, mode, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, byte[] key, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        // Reaches the four-argument key constructor, so key, manager and provider all go to the
        // superclass.
        return new TElIdentitySymmetricCrypto(key, mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, byte[] key, TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    throws ClassNotFoundException
    {
    	CreateProcVar2270 procVar = new CreateProcVar2270();
    	// Same byte[] lookup as the three-argument key overload, with the manager type inserted
    	// before the provider.
    	new CreateProcVar2270(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(key, mode, manager, provider);
    }

    /**
     * The superclass builds the object from mode, manager and provider.
     */
    public TElIdentitySymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super(mode, manager, provider);
        // Assigned after the super call, so it replaces whatever algorithm id the superclass
        // constructor stored.
        FAlgID = 28682;
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
    	CreateProcVar2280 procVar = new CreateProcVar2280();
    	// Lookup list has no key or size type; Class.class is followed by mode, manager and
    	// provider.
    	new CreateProcVar2280(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(mode, manager, provider);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider provider)
    {
        // Goes through the constructor that sets FAlgID to 28682 after super.
        return new TElIdentitySymmetricCrypto(mode, manager, provider);
    }

    // fixed algorithm 28682 and no provider; the given provider is not used
    public TElIdentitySymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28682, mode, null);
    }

    public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class __classtype, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        // Reaches the two-argument constructor, which ignores the provider.
        return new TElIdentitySymmetricCrypto(mode, provider);
    }

    public static TElIdentitySymmetricCrypto create(Class __classtype, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
    	CreateProcVar2250 procVar = new CreateProcVar2250();
    	// Parameter types are Class, mode and provider, matching the two-value invoke.
    	new CreateProcVar2250(__classtype, "create__fpcvirtualclassmethod__", new Class []{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
    	return procVar.invoke(mode, provider);
    }

    /**
     * Sets nothing itself; FAlgID and other state are left as the superclass no-argument
     * constructor leaves them.
     */
    public TElIdentitySymmetricCrypto()
    {
    }

}
