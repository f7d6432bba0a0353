/*
 * Declares a subclass of TElSymmetricCrypto that adds no fields and mostly forwards to its
 * superclass. Each constructor passes its arguments to the matching superclass constructor, and
 * the two that take only a mode and providers also store 28705 in the inherited FAlgID afterwards.
 * Each public create overload builds a CreateProcVarNNNN naming create__fpcvirtualclassmethod__ on
 * klass with a parameter-type array, copies it into a fresh instance with fpcDeepCopy, invokes the
 * copy and casts the result. The named static target then calls the constructor with the same
 * values. The key-length and support queries forward unchanged to TElSymmetricCrypto's static
 * methods.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * All state, including FAlgID, is inherited, so each constructor here only chooses which
 * superclass constructor runs and, in two cases, sets FAlgID afterwards.
 */
public class TElRabbitSymmetricCrypto extends TElSymmetricCrypto
{
    /**
     * Hands key size, block size, mode and provider to the superclass unchanged, and leaves FAlgID
     * as the superclass set it.
     */
    public TElRabbitSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keySize, blockSize, mode, provider);
	}
    /**
     * The proc var is built from klass, the method name and a type array. Eight static methods
     * share the name create__fpcvirtualclassmethod__, so only this array (Class, int, int, mode,
     * provider) separates this target from the others and must stay identical to its parameter
     * list.
     */
    @SuppressWarnings("unchecked")
    public static TElRabbitSymmetricCrypto create(Class klass, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateProcVar2043 ptr;
		ptr = new CreateProcVar2043(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class });
		CreateProcVar2043 ptrVar2043 = new CreateProcVar2043();
		// fpcDeepCopy fills the empty ptrVar2043 from ptr, and the call below goes through that
		// copy, so ptr itself is never invoked.
		ptr.fpcDeepCopy(ptrVar2043);
		return (TElRabbitSymmetricCrypto)(ptrVar2043.invoke(keySize, blockSize, mode, provider));
	}

    /**
     * Lookup target for the four-value create. klass is not read, so the result is always a
     * TElRabbitSymmetricCrypto from the key-size, block-size and provider constructor.
     */
    public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElRabbitSymmetricCrypto(keySize, blockSize, mode, provider);
	}

	/**
	 * Typed wrapper over FpcBaseProcVarType for one create overload. It can be built from a named
	 * lookup or a TMethod, and the empty form is the destination that create fills with
	 * fpcDeepCopy.
	 */
	public static final class CreateProcVar2043 extends FpcBaseProcVarType
	{
		public CreateProcVar2043(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		public final TElRabbitSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			// The values are boxed into an Object array in declaration order, keySize and
			// blockSize becoming Integer. The cast on the Object from invokeObjectFunc is where a
			// result of another type would surface as ClassCastException.
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { keySize, blockSize, mode, provider }));
		}

		public CreateProcVar2043(TMethod method)
		{
			super(method);
		}

		public CreateProcVar2043()
		{
		}

	}

    /**
     * Pure forward, with the same four arguments passed to the base twin. Whatever that method
     * writes into lengths is the outcome, and no defaults of this class are applied.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class klass, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(klass, keySize, lengths, provider);
	}

    /**
     * Forwards to the base's plain form, not to the __fpcvirtualclassmethod__ twin above, so the
     * two paths stay separate all the way down.
     */
    public static void getDefaultKeyAndBlockLengths(Class klass, 
        int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider DefaultProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(klass, keySize, lengths, DefaultProvider);
	}
    /**
     * Returns the base result unchanged. Passing this class as klass adds no check of its own
     * here.
     */
    public static boolean isAlgorithmSupported(Class klass, int keySize, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(klass, keySize, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class klass, int keySize, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(klass, keySize, provider);
	}

    /**
     * Manager variant that passes manager and defaultProvider together to the superclass, which
     * resolves how they combine.
     */
    public TElRabbitSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		super(keySize, blockSize, mode, manager, defaultProvider);
	}
	
    /**
     * Same four-step proc-var pattern as the provider-only create, with the manager inserted. The
     * six-entry type array must match the create__fpcvirtualclassmethod__ that takes a manager and
     * a default provider.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		CreateProcVar2053 ptr;
		ptr = new CreateProcVar2053(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class });
		CreateProcVar2053 ptrVar2053 = new CreateProcVar2053();
		ptr.fpcDeepCopy(ptrVar2053);
		return (TElRabbitSymmetricCrypto)(ptrVar2053.invoke(keySize, blockSize, mode, manager, defaultProvider));
	}

	/**
	 * klass is ignored; the five value arguments go straight to the manager constructor.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		return new TElRabbitSymmetricCrypto(keySize, blockSize, mode, manager, defaultProvider);
	}

	public static final class CreateProcVar2053 extends FpcBaseProcVarType
	{
		public CreateProcVar2053(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		/**
		 * Five values are boxed in declaration order: keySize, blockSize, mode, manager,
		 * defaultProvider.
		 */
		public final TElRabbitSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { keySize, blockSize, mode, manager, defaultProvider }));
		}

		public CreateProcVar2053(TMethod method)
		{
			super(method);
		}

		public CreateProcVar2053()
		{
		}

	}

    /**
     * Forward carrying the manager as well as the provider to the base twin, with lengths again
     * filled by the base.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class klass, int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(klass, keySize, lengths, manager, provider);
	}

    /**
     * Plain manager form, routed to the base plain form rather than to the twin above.
     */
    public static void getDefaultKeyAndBlockLengths(Class klass, 
        int keySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, 
        TElCustomCryptoProvider DefaultProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(klass, keySize, lengths, manager, DefaultProvider);
	}
    /**
     * Returns whatever the base reports for this klass, key size, manager and provider.
     */
    public static boolean isAlgorithmSupported(Class klass, 
        int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(klass, keySize, manager, provider);
	}

	/**
	 * Twin of the manager query, forwarding to the base twin.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class klass, int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(klass, keySize, manager, provider);
	}

    /**
     * No block size is given, so whatever the superclass does without one applies.
     */
    public TElRabbitSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keySize, mode, provider);
	}
	
    /**
     * Type array (Class, int, mode, provider) has no second int, which keeps this lookup apart
     * from the key-size-and-block-size target.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateProcVar1967 ptr;
		ptr = new CreateProcVar1967(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class });
		CreateProcVar1967 ptrVar1967 = new CreateProcVar1967();
		ptr.fpcDeepCopy(ptrVar1967);
		return (TElRabbitSymmetricCrypto)(ptrVar1967.invoke(keySize, mode, provider));
	}

	public static final class CreateProcVar1967 extends FpcBaseProcVarType
	{
		public CreateProcVar1967(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		/**
		 * Only three values are boxed because no block size exists in this overload.
		 */
		public final TElRabbitSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { keySize, mode, provider }));
		}

		public CreateProcVar1967(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1967()
		{
		}

	}

	/**
	 * Target of the three-value create, which calls the key-size and mode constructor and ignores
	 * klass.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, 
        int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElRabbitSymmetricCrypto(keySize, mode, provider);
	}

    /**
     * Byte-array form that forwards the key array itself, not its length, so any key-based rule is
     * applied in the base class.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class klass, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(klass, key, lengths, provider);
	}

    /**
     * Callers of this plain form must handle ClassNotFoundException, which the
     * __fpcvirtualclassmethod__ twin above does not declare.
     */
    public static void getDefaultKeyAndBlockLengths(Class klass, 
        byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider DefaultProvider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(klass, key, lengths, DefaultProvider);
	}

    /**
     * Same split as the lengths query: the plain byte-array form declares ClassNotFoundException
     * and its twin does not.
     */
    public static boolean isAlgorithmSupported(Class klass, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(klass, key, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class klass, byte[] key, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(klass, key, provider);
	}

    /**
     * Passes the caller's key array to the superclass. Nothing here copies it, so any copying
     * happens there if at all.
     */
    public TElRabbitSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(key, mode, provider);
	}
	
    /**
     * Type array (Class, int, mode, manager, provider) must match the key-size-with-manager
     * target, and invoke passes the four values after klass.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, 
        int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		CreateProcVar1997 ptr;
		ptr = new CreateProcVar1997(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class });
		CreateProcVar1997 ptrVar1997 = new CreateProcVar1997();
		ptr.fpcDeepCopy(ptrVar1997);
		return (TElRabbitSymmetricCrypto)(ptrVar1997.invoke(keySize, mode, manager, defaultProvider));
	}

	public static final class CreateProcVar1997 extends FpcBaseProcVarType
	{
		public CreateProcVar1997(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		public final TElRabbitSymmetricCrypto invoke(int keySize, 
            TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, 
            TElCustomCryptoProvider defaultProvider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { keySize, mode, manager, defaultProvider }));
		}

		public CreateProcVar1997(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1997()
		{
		}

	}

	/**
	 * Calls the key-size and manager constructor, with klass unread.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		return new TElRabbitSymmetricCrypto(keySize, mode, manager, defaultProvider);
	}

    /**
     * Byte-array key and manager form, forwarded unchanged to the base twin.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class klass, 
        byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(klass, key, lengths, manager, provider);
	}

    /**
     * Plain form that declares ClassNotFoundException and forwards the key, lengths, manager and
     * DefaultProvider to the base plain form.
     */
    public static void getDefaultKeyAndBlockLengths(Class klass, 
        byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, 
        TElCustomCryptoProvider DefaultProvider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(klass, key, lengths, manager, DefaultProvider);
	}

    /**
     * Returns the base verdict for this key array with manager and provider.
     */
    public static boolean isAlgorithmSupported(Class klass, 
        byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(klass, key, manager, provider);
	}

	/**
	 * Twin without the checked exception, forwarding to the base twin.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class klass, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(klass, key, manager, provider);
	}

    /**
     * One of only two constructors that touch FAlgID. Every other constructor keeps whatever value
     * the superclass gives it.
     */
    public TElRabbitSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
        super(mode, provider);
        {
            // algorithm identifier of Rabbit
            FAlgID = 28705;
        }
	}
    /**
     * Smallest type array, (Class, mode, provider), and invoke passes just mode and provider.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{

		CreateProcVar1987 ptr;
		ptr = new CreateProcVar1987(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class });
		CreateProcVar1987 ptrVar1987 = new CreateProcVar1987();
		ptr.fpcDeepCopy(ptrVar1987);
		return (TElRabbitSymmetricCrypto)(ptrVar1987.invoke(mode, provider));
	}

	public static final class CreateProcVar1987 extends FpcBaseProcVarType
	{
		public CreateProcVar1987(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		/**
		 * Two values are boxed, mode then provider.
		 */
		public final TElRabbitSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { mode, provider }));
		}

		public CreateProcVar1987(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1987()
		{
		}

	}

	/**
	 * Runs the mode-only constructor, so objects made through this path get FAlgID 28705.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, 
        TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElRabbitSymmetricCrypto(mode, provider);
	}

    /**
     * Lookup names the (Class, mode, manager, provider) target, whose constructor also sets
     * FAlgID, so this path likewise yields 28705.
     */
    public static TElRabbitSymmetricCrypto create(Class klass, 
        TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{

		CreateProcVar2017 ptr;
		ptr = new CreateProcVar2017(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class });
		CreateProcVar2017 ptrVar2017 = new CreateProcVar2017();
		ptr.fpcDeepCopy(ptrVar2017);
		return (TElRabbitSymmetricCrypto)(ptrVar2017.invoke(mode, manager, defaultProvider));
	}

    /**
     * Calls the manager mode-only constructor, with klass unread.
     */
    public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, 
        TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, 
        TElCustomCryptoProvider defaultProvider)
	{
		return new TElRabbitSymmetricCrypto(mode, manager, defaultProvider);
	}

	public static final class CreateProcVar2017 extends FpcBaseProcVarType
	{
		public CreateProcVar2017(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		public final TElRabbitSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, 
            TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { mode, manager, defaultProvider }));
		}

		public CreateProcVar2017(TMethod method)
		{
			super(method);
		}

		public CreateProcVar2017()
		{
		}

	}
    
    /**
     * Key-size constructor with a manager, forwarding all three values and leaving FAlgID alone.
     */
    public TElRabbitSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		super(keySize, mode, manager, defaultProvider);
	}
    /**
     * byte[].class in the second slot is what separates this lookup from the key-size overloads,
     * which list int.class there.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateProcVar1977 ptr;
		ptr = new CreateProcVar1977(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class });
		CreateProcVar1977 ptrVar1977 = new CreateProcVar1977();
		ptr.fpcDeepCopy(ptrVar1977);
		return (TElRabbitSymmetricCrypto)(ptrVar1977.invoke(key, mode, provider));
	}

	public static final class CreateProcVar1977 extends FpcBaseProcVarType
	{
		public CreateProcVar1977(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		public final TElRabbitSymmetricCrypto invoke(byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			// The key goes into the Object array by reference, since Java does not copy an array
			// placed in another array.
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { key, mode, provider }));
		}

		public CreateProcVar1977(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1977()
		{
		}

	}

	/**
	 * Target of the byte-array create, which builds the object from the key constructor.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, 
        byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElRabbitSymmetricCrypto(key, mode, provider);
	}

    /**
     * Byte-array key with manager, forwarded as is. FAlgID is left to the superclass.
     */
    public TElRabbitSymmetricCrypto(byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
	super(key, mode, manager, defaultProvider);
	}
    /**
     * Byte-array key with manager. The five-entry type array must stay aligned with the target
     * that calls the key-and-manager constructor.
     */
    @SuppressWarnings("unchecked")
	public static TElRabbitSymmetricCrypto create(Class klass, byte [] key, TSBSymmetricCryptoMode mode,
        TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider) throws ClassNotFoundException
	{
		CreateProcVar2007 ptr;
		ptr = new CreateProcVar2007(klass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class });
		CreateProcVar2007 ptrVar2007 = new CreateProcVar2007();
		ptr.fpcDeepCopy(ptrVar2007);
		return (TElRabbitSymmetricCrypto)(ptrVar2007.invoke(key, mode, manager, defaultProvider));
	}

	public static final class CreateProcVar2007 extends FpcBaseProcVarType
	{
		public CreateProcVar2007(Object obj, String name, Class[] args)
		{
			super(obj, name, args);
		}

		public final TElRabbitSymmetricCrypto invoke(byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
		{
			return (TElRabbitSymmetricCrypto)(invokeObjectFunc(new Object[] { key, mode, manager, defaultProvider }));
		}

		public CreateProcVar2007(TMethod method)
		{
			super(method);
		}

		public CreateProcVar2007()
		{
		}

	}

	/**
	 * klass is unread, and the four values reach the key-and-manager constructor.
	 */
	public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class klass, 
        byte [] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		return new TElRabbitSymmetricCrypto(key, mode, manager, defaultProvider);
	}
	/**
	 * Mode-only constructor with a manager. Like the provider-only mode constructor, it sets
	 * FAlgID.
	 */
	public TElRabbitSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider defaultProvider)
	{
		super(mode, manager, defaultProvider);
		// Set after super(...) returns, so it replaces any value the superclass constructor
		// stored.
		FAlgID = 28705;
	}
    
    /**
     * Runs once when the class is initialised, before any factory or constructor here can be used.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Has an empty body, so class initialisation does nothing further here.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Runs only the superclass's no-argument constructor, so FAlgID is not set and no mode, key or
     * provider is passed on.
     */
    public TElRabbitSymmetricCrypto()
    {
    }
}
