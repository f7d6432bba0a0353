/*
 * Defines a Blowfish-named subclass of TElSymmetricCrypto whose constructors forward to the
 * superclass, with the two mode-only constructors also assigning FAlgID. Each static create
 * overload builds a typed proc (one of the nested CreateProc classes) from cls, the method name
 * create__fpcvirtualclassmethod__ and a parameter type list, deep-copies it into an empty proc,
 * and invokes it. The matching create__fpcvirtualclassmethod__ overload then calls the constructor
 * with the same arguments. The getDefaultKeyAndBlockLengths and isAlgorithmSupported statics pass
 * their arguments unchanged to the same-named TElSymmetricCrypto statics. The class declares no
 * fields of its own.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Every constructor delegates to a TElSymmetricCrypto constructor with the same arguments in the
 * same order.
 */
public class TElBlowfishSymmetricCrypto extends TElSymmetricCrypto {
	
	static {
		// The helper called here has an empty body, so initializing this class runs no further
		// code from this file.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Key length, block length, mode and provider go straight to the superclass, and FAlgID keeps
	 * whatever that constructor assigns.
	 */
	public TElBlowfishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		super(keyLength, blockLength, mode, provider);
	}
	
	/**
	 * Builds a proc naming cls and create__fpcvirtualclassmethod__, copies it into the empty proc
	 * with fpcDeepCopy, and runs it. CreateProc672.invoke casts the result, so a target returning
	 * another type fails with ClassCastException.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		CreateProc672 proc = new CreateProc672();
		// The Class[] starts with Class.class and then follows the invoke argument order, matching
		// the parameters of the overload just below, so keep both in step when adding or
		// reordering parameters.
		new CreateProc672(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		// keyLength and blockLength are autoboxed to Integer inside invoke before being handed on.
		return proc.invoke(keyLength, blockLength, mode, provider);
	}

	/**
	 * class_ is not read; the result is always an instance of this exact class.
	 */
	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(keyLength, blockLength, mode, provider);
	}

	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Static methods are hidden, not overridden, so this only forwards: class_ is passed through
	 * unchanged and the superclass call decides what is written into lengths.
	 */
	public static void getDefaultKeyAndBlockLengths(Class class_, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(class_, keyLength, lengths, provider);
	}

	/**
	 * Forwards to the superclass variant of the same name; no Blowfish-specific default lengths
	 * are applied here.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_, keyLength, lengths, provider);
	}
	
	/**
	 * The result comes entirely from TElSymmetricCrypto.isAlgorithmSupported with class_ and algID
	 * as given.
	 */
	public static boolean isAlgorithmSupported(Class class_, int algID, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported(class_, algID, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_, int algID, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_, algID, provider);
	}

	
	/**
	 * Manager-aware variant; manager is passed to the superclass ahead of provider, in the same
	 * order it arrives.
	 */
	public TElBlowfishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super(keyLength, blockLength, mode, manager, provider);
	}

	/**
	 * Same pattern as the provider-only overload, using CreateProc682 with
	 * TElCustomCryptoProviderManager placed before the provider in the type list.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		CreateProc682 proc = new CreateProc682();
		new CreateProc682(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(keyLength, blockLength, mode, manager, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(keyLength, blockLength, mode, manager, provider);
	}
	
	/**
	 * The manager is passed through unchanged to the superclass, as in the manager-free overload.
	 */
	public static void getDefaultKeyAndBlockLengths(Class class_, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(class_, keyLength, lengths, manager, provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_, keyLength, lengths, manager, provider);
	}
	
	/**
	 * Answer taken unchanged from the superclass manager-aware check.
	 */
	public static boolean isAlgorithmSupported(Class class_, int algID, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported(class_, algID, manager, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_, int algID, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_, algID, manager, provider);
	}


	/**
	 * No block length is given here, so any block length comes from the superclass constructor.
	 */
	public TElBlowfishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		super(keyLength, mode, provider);
	}

	/**
	 * Uses CreateProc596; the type list has no block-length entry, so it selects the overload
	 * taking only keyLength, mode and provider after the Class.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		CreateProc596 proc = new CreateProc596();
		new CreateProc596(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(keyLength, mode, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(keyLength, mode, provider);
	}
	
	/**
	 * Passes the key array itself rather than a length; class_ reaches the superclass unchanged.
	 */
	public static void getDefaultKeyAndBlockLengths(Class class_, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(class_, key, lengths, provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_, key, lengths, provider);
	}
	
	public static boolean isAlgorithmSupported(Class class_, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException{
		return TElSymmetricCrypto.isAlgorithmSupported(class_, key, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_, byte[] key, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_, key, provider);
	}


	/**
	 * The key array is handed to the superclass as the same reference.
	 */
	public TElBlowfishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		super(key, mode, provider);
	}

	/**
	 * Although grouped with the key overloads, this create takes an int keyLength and ends in the
	 * constructor taking keyLength, mode, manager and provider further down.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		CreateProc626 proc = new CreateProc626();
		new CreateProc626(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(keyLength, mode, manager, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(keyLength, mode, manager, provider);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class class_, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(class_, key, lengths, manager, provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_, key, lengths, manager, provider);
	}
	
	public static boolean isAlgorithmSupported(Class class_, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException{
		return TElSymmetricCrypto.isAlgorithmSupported(class_, key, manager, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_, key, manager, provider);
	}


	public TElBlowfishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(mode, provider);
		// FAlgID is set after super(mode, provider) returns, so this value replaces whatever the
		// superclass constructor stored. The constructors taking a key or key length leave FAlgID
		// as their superclass constructors set it.
		FAlgID = 28688;
	}

	/**
	 * The type list names only mode and provider after Class.class, so CreateProc616.invoke must
	 * pass exactly those two values in that order.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		CreateProc616 proc = new CreateProc616();
		new CreateProc616(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(mode, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(mode, provider);
	}

	/**
	 * Same flow as the two-argument create, with manager inserted between mode and provider in
	 * both the type list and the invoke call.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateProc646 proc = new CreateProc646();
		new CreateProc646(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(mode, manager, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElBlowfishSymmetricCrypto(mode, manager, provider);
	}
	
	public TElBlowfishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super(keyLength, mode, manager, provider);
	}

	/**
	 * Class.forName("[B") resolves to the byte[] class, and that call is why this method declares
	 * ClassNotFoundException.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		CreateProc606 proc = new CreateProc606();
		new CreateProc606(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(key, mode, provider);
	}

	/**
	 * Builds the instance through the byte[] key constructor, so FAlgID is left as the superclass
	 * sets it.
	 */
	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(key, mode, provider);
	}
	
	public TElBlowfishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super(key, mode, manager, provider);
	}

	/**
	 * Uses CreateProc636 with the byte[] class resolved the same way as in the manager-free key
	 * overload.
	 */
	public static TElBlowfishSymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		CreateProc636 proc = new CreateProc636();
		new CreateProc636(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(key, mode, manager, provider);
	}

	public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class class_, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElBlowfishSymmetricCrypto(key, mode, manager, provider);
	}
	
	/**
	 * Assigns the same FAlgID value as the mode and provider constructor, so both mode-only paths
	 * end with equal identifiers whether or not a manager is given.
	 */
	public TElBlowfishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		super(mode, manager, provider);
		FAlgID = 28688;
	}

	/**
	 * No-argument constructor; no FAlgID assignment happens here.
	 */
	public TElBlowfishSymmetricCrypto() {
		super();
	}
    
    /**
     * Proc wrapper for the keyLength, mode and provider path: invoke packs its arguments into an
     * Object[] in declaration order and casts the returned object.
     */
    public static final class CreateProc596 extends FpcBaseProcVarType {
		public CreateProc596(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * The array order must match the Class[] given in create after its leading Class.class
		 * entry.
		 */
		public final TElBlowfishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				keyLength, 
				mode, 
				provider
			});
		}
		
		/**
		 * Wraps an existing TMethod instead of a target, method name and parameter types.
		 */
		public CreateProc596(TMethod method) {
			super(method);
		}

		/**
		 * Empty proc that create uses as the destination of fpcDeepCopy before invoking.
		 */
		public CreateProc596() {
			super();
		}
    }
    
    /**
     * Proc wrapper for the byte[] key, mode and provider path.
     */
    public static final class CreateProc606 extends FpcBaseProcVarType {
		public CreateProc606(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * The key array is one element of the Object[], not spread into separate values.
		 */
		public final TElBlowfishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				key, 
				mode, 
				provider
			});
		}
		
		public CreateProc606(TMethod method) {
			super(method);
		}

		public CreateProc606() {
			super();
		}
    }
    
    /**
     * Typed proc for create(mode, provider), whose target reaches a constructor
     * assigning FAlgID.
     */
    public static final class CreateProc616 extends FpcBaseProcVarType {
		public CreateProc616(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * Two-element array; mode comes first to line up with the type list built in create.
		 */
		public final TElBlowfishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				mode, 
				provider
			});
		}
		
		public CreateProc616(TMethod method) {
			super(method);
		}

		public CreateProc616() {
			super();
		}
    }
    
    /**
     * Proc wrapper for the keyLength, mode, manager and provider path.
     */
    public static final class CreateProc626 extends FpcBaseProcVarType {
		public CreateProc626(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * Four values in the same order as the Class[] that create builds after Class.class.
		 */
		public final TElBlowfishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				keyLength, 
				mode, 
				manager, 
				provider
			});
		}
		
		public CreateProc626(TMethod method) {
			super(method);
		}

		public CreateProc626() {
			super();
		}
    }
    
    /**
     * Proc wrapper for the byte[] key with manager and provider.
     */
    public static final class CreateProc636 extends FpcBaseProcVarType {
		public CreateProc636(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * manager sits between mode and provider, as in the type list built in create.
		 */
		public final TElBlowfishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				key, 
				mode, 
				manager, 
				provider
			});
		}
		
		public CreateProc636(TMethod method) {
			super(method);
		}

		public CreateProc636() {
			super();
		}
    }
    
    /**
     * Typed proc for create(mode, manager, provider). Its target calls the three-argument
     * constructor, which also assigns FAlgID.
     */
    public static final class CreateProc646 extends FpcBaseProcVarType {
		public CreateProc646(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * Three-element array in the order mode, manager, provider.
		 */
		public final TElBlowfishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				mode, 
				manager, 
				provider
			});
		}
		
		public CreateProc646(TMethod method) {
			super(method);
		}

		public CreateProc646() {
			super();
		}
    }
    
    /**
     * Proc wrapper for the path taking both key length and block length with a provider.
     */
    public static final class CreateProc672 extends FpcBaseProcVarType {
		public CreateProc672(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * Both int lengths are autoboxed, keyLength first, matching the type list built in create.
		 */
		public final TElBlowfishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				keyLength, 
				blockLength, 
				mode, 
				provider
			});
		}
		
		public CreateProc672(TMethod method) {
			super(method);
		}

		public CreateProc672() {
			super();
		}
    }
    
    /**
     * Proc wrapper for the key length and block length path that also takes a manager.
     */
    public static final class CreateProc682 extends FpcBaseProcVarType {
		public CreateProc682(final Object target, final String name, final Class[] params) {
			super(target, name, params);
		}
		
		/**
		 * Five values: two lengths, mode, manager and provider, in the order of the type list
		 * built in create.
		 */
		public final TElBlowfishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			return (TElBlowfishSymmetricCrypto)invokeObjectFunc(new Object[] {
				keyLength, 
				blockLength, 
				mode, 
				manager, 
				provider
			});
		}
		
		public CreateProc682(TMethod method) {
			super(method);
		}

		/**
		 * Destination proc for fpcDeepCopy in the five-argument create.
		 */
		public CreateProc682() {
			super();
		}
    }
}
