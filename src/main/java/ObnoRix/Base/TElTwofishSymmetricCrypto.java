/*
 * Subclasses TElSymmetricCrypto with constructors that forward to the superclass, plus factory
 * methods that choose the constructor to run at run time. Each create overload takes a Class and
 * binds a procedure-variable wrapper to a static create__fpcvirtualclassmethod__ with a matching
 * parameter list on that class. It copies the binding into a fresh wrapper and invokes it, and the
 * default target here just calls the matching constructor. The getDefaultKeyAndBlockLengths and
 * isAlgorithmSupported overloads hand every argument unchanged to the TElSymmetricCrypto statics,
 * and there is one nested wrapper class per create signature.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElTwofishSymmetricCrypto extends TElSymmetricCrypto 
{
	/**
	 * Runs the constant-setup hook once, when the JVM initializes this class; that hook's body is
	 * empty, so nothing is set up here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Passes key length, block length, mode and provider to the superclass; FAlgID is not assigned
	 * here, so it keeps whatever the superclass constructor stores.
	 */
	public TElTwofishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keyLength, blockLength, mode, provider);
	}

	// Resolves create__fpcvirtualclassmethod__ on the given class and calls it, so subclasses can override it
	public static TElTwofishSymmetricCrypto create(Class ClassType, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		// Starts empty; the fpcDeepCopy call on the next statement copies the binding into it
		// before invoke is reached.
		CreateByLengthsProcVar procVar = new CreateByLengthsProcVar();
		// The lookup is keyed by ClassType, the method name and this parameter-type array, so the
		// array must list the same types in the same order as the create__fpcvirtualclassmethod__
		// overload it targets (Class, int, int, mode, provider); editing one without the other
		// breaks the match.
		new CreateByLengthsProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		// The wrapper's invoke casts whatever the bound method returns to
		// TElTwofishSymmetricCrypto, so a target returning an unrelated type fails here with
		// ClassCastException.
		return procVar.invoke(keyLength, blockLength, mode, provider);
	}

	/**
	 * Default target of the lookup above: it ignores ClassType and always builds this exact class
	 * through the four-argument constructor.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(keyLength, blockLength, mode, provider);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Java statics are hidden, not overridden, so this overload is picked by the compile-time type
	 * named at the call; the ClassType argument is the only way the caller's class reaches the
	 * superclass code.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClassType, int keyLength, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClassType, keyLength, parameter, provider);
	}

	/**
	 * Forwards to the superclass counterpart of the same name with identical arguments and adds
	 * nothing of its own.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClassType, int keyLength, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClassType, keyLength, parameter, provider);
	}

	/**
	 * Returns the superclass answer unchanged for this key length and provider.
	 */
	public static boolean isAlgorithmSupported(Class ClassType, int keyLength, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(ClassType, keyLength, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClassType, int keyLength, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClassType, keyLength, provider);
	}

	/**
	 * Manager-aware variant of the lengths constructor; like every constructor with a key length
	 * or key, it leaves FAlgID to the superclass.
	 */
	public TElTwofishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(keyLength, blockLength, mode, manager, provider);
	}

	/**
	 * Same lookup-then-invoke sequence as the provider-only lengths overload, with the manager
	 * type inserted before the provider in both the type array and the call.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		// Filled by fpcDeepCopy below before use, exactly as in the other create overloads.
		CreateByLengthsWithManagerProcVar procVar = new CreateByLengthsWithManagerProcVar();
		new CreateByLengthsWithManagerProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(keyLength, blockLength, mode, manager, provider);
	}

	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(keyLength, blockLength, mode, manager, provider);
	}

	/**
	 * Manager-aware form of the length-based defaults query; the result is written into parameter
	 * by the superclass method, not returned.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClassType, int keyLength, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClassType, keyLength, parameter, manager, provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClassType, int keyLength, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClassType, keyLength, parameter, manager, provider);
	}

	/**
	 * Returns the superclass answer unchanged, with the manager passed along.
	 */
	public static boolean isAlgorithmSupported(Class ClassType, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(ClassType, keyLength, manager, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClassType, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClassType, keyLength, manager, provider);
	}

	/**
	 * No block length is given, so choosing one is left to the superclass constructor.
	 */
	public TElTwofishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keyLength, mode, provider);
	}

	/**
	 * Single-length factory; the type array omits the second int, which is what separates it from
	 * the lengths overload sharing the same target name.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateByLengthProcVar procVar = new CreateByLengthProcVar();
		new CreateByLengthProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(keyLength, mode, provider);
	}

	/**
	 * Default target for the single-length lookup; builds this class with the three-argument
	 * constructor.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(keyLength, mode, provider);
	}

	/**
	 * Key-based query: the key array itself, not its length, is handed to the superclass.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClassType, byte[] key, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClassType, key, parameter, provider);
	}

	/**
	 * Forwards with the key array unchanged.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClassType, byte[] key, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClassType, key, parameter, provider);
	}

	/**
	 * Returns the superclass verdict for the given key array.
	 */
	public static boolean isAlgorithmSupported(Class ClassType, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(ClassType, key, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClassType, byte[] key, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClassType, key, provider);
	}

	/**
	 * The key array goes straight to super; this class keeps no reference of its own to it.
	 */
	public TElTwofishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(key, mode, provider);
	}

	/**
	 * Single-length factory with a manager; the type array is (Class, int, mode, manager,
	 * provider) and must match the target declared next.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateByLengthWithManagerProcVar procVar = new CreateByLengthWithManagerProcVar();
		new CreateByLengthWithManagerProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(keyLength, mode, manager, provider);
	}

	/**
	 * Default target; builds this class through the four-argument key-length constructor.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(keyLength, mode, manager, provider);
	}

	/**
	 * Key-based defaults query with a manager; all five arguments pass through unchanged.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClassType, byte[] key, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClassType, key, parameter, manager, provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClassType, byte[] key, TElSymmetricKeyAndBlockLengths parameter, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClassType, key, parameter, manager, provider);
	}

	/**
	 * Returns the superclass verdict for the key array with the manager included.
	 */
	public static boolean isAlgorithmSupported(Class ClassType, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(ClassType, key, manager, provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClassType, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClassType, key, manager, provider);
	}

	/**
	 * This constructor sets FAlgID after super, as does the (mode, manager, provider) one.
	 */
	public TElTwofishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(mode, provider);
		// Because the assignment follows the super call, this value replaces whatever the
		// superclass constructor left in FAlgID; the number is used as given.
		FAlgID = 28689;
	}

	/**
	 * Mode-only factory; with no length or key argument the target is the (mode, provider)
	 * constructor, one of the two that assign FAlgID.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(mode, provider);
	}

	/**
	 * Default target; ignores ClassType and returns a new instance built from mode and provider.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(mode, provider);
	}

	/**
	 * Mode-only factory with a manager, resolved the same way against the four-parameter target.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateWithManagerProcVar procVar = new CreateWithManagerProcVar();
		new CreateWithManagerProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(mode, manager, provider);
	}

	/**
	 * Default target; uses the three-argument constructor, the other one that assigns FAlgID.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(mode, manager, provider);
	}

	/**
	 * Key-length form with a manager; block length and FAlgID are both left to the superclass.
	 */
	public TElTwofishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(keyLength, mode, manager, provider);
	}

	/**
	 * Key-based factory; the checked ClassNotFoundException comes only from the Class.forName call
	 * used to build the type array.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateByKeyProcVar procVar = new CreateByKeyProcVar();
		// Class.forName("[B") yields the same Class object as byte[].class, the binary name of a
		// byte array; because it can throw the checked ClassNotFoundException, this overload and
		// its manager twin declare it.
		new CreateByKeyProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		// The key array is passed through to the bound method unchanged.
		return procVar.invoke(key, mode, provider);
	}

	/**
	 * Default target; builds this class from the key array.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(key, mode, provider);
	}

	/**
	 * Key constructor with a manager; FAlgID is left to the superclass here too.
	 */
	public TElTwofishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(key, mode, manager, provider);
	}

	/**
	 * Manager form of the key-based factory; the type array again uses Class.forName("[B") for the
	 * key parameter.
	 */
	public static TElTwofishSymmetricCrypto create(Class ClassType, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateByKeyWithManagerProcVar procVar = new CreateByKeyWithManagerProcVar();
		new CreateByKeyWithManagerProcVar(ClassType, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(procVar);
		return procVar.invoke(key, mode, manager, provider);
	}

	/**
	 * Default target; builds this class from key, mode, manager and provider.
	 */
	public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class ClassType, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElTwofishSymmetricCrypto(key, mode, manager, provider);
	}

	/**
	 * Mode-only constructor with a manager, the second of the two constructors that set FAlgID
	 * themselves.
	 */
	public TElTwofishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(mode, manager, provider);
		FAlgID = 28689;
	}

	/**
	 * Runs the superclass no-argument constructor implicitly and assigns nothing, so FAlgID keeps
	 * whatever that leaves.
	 */
	public TElTwofishSymmetricCrypto()
	{
	}

	/**
	 * Wrapper for the (keyLength, mode, provider) create target; its three constructors bind by
	 * target object, method name and parameter types, bind from a TMethod, or leave it unbound,
	 * the last serving as the destination of fpcDeepCopy.
	 */
	public static final class CreateByLengthProcVar extends FpcBaseProcVarType
	{
		public CreateByLengthProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			// keyLength is autoboxed to Integer inside the Object array; a null result passes the
			// cast, while any other type outside this class and its subclasses throws
			// ClassCastException.
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{keyLength, mode, provider});
		}

		public CreateByLengthProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByLengthProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (key, mode, provider) target, used by the key-based create overload.
	 */
	public static final class CreateByKeyProcVar extends FpcBaseProcVarType
	{
		public CreateByKeyProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			// The key array goes into the Object array as a single element, not spread into bytes.
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{key, mode, provider});
		}

		public CreateByKeyProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByKeyProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (mode, provider) target; its invoke passes two arguments.
	 */
	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{mode, provider});
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (keyLength, mode, manager, provider) target.
	 */
	public static final class CreateByLengthWithManagerProcVar extends FpcBaseProcVarType
	{
		public CreateByLengthWithManagerProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			// Argument order in the array must follow the invoke parameters: keyLength, mode,
			// manager, provider.
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{keyLength, mode, manager, provider});
		}

		public CreateByLengthWithManagerProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByLengthWithManagerProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (key, mode, manager, provider) target.
	 */
	public static final class CreateByKeyWithManagerProcVar extends FpcBaseProcVarType
	{
		public CreateByKeyWithManagerProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{key, mode, manager, provider});
		}

		public CreateByKeyWithManagerProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByKeyWithManagerProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (mode, manager, provider) target.
	 */
	public static final class CreateWithManagerProcVar extends FpcBaseProcVarType
	{
		public CreateWithManagerProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{mode, manager, provider});
		}

		public CreateWithManagerProcVar(TMethod method)
		{
			super(method);
		}

		public CreateWithManagerProcVar()
		{
		}
	}

	/**
	 * Wrapper for the (keyLength, blockLength, mode, provider) target; both ints are boxed
	 * separately, keyLength first.
	 */
	public static final class CreateByLengthsProcVar extends FpcBaseProcVarType
	{
		public CreateByLengthsProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{keyLength, blockLength, mode, provider});
		}

		public CreateByLengthsProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByLengthsProcVar()
		{
		}
	}

	/**
	 * Wrapper for the five-argument lengths-with-manager target.
	 */
	public static final class CreateByLengthsWithManagerProcVar extends FpcBaseProcVarType
	{
		public CreateByLengthsWithManagerProcVar(Object object, String funcName, Class[] params)
		{
			super(object, funcName, params);
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			// Keeps the same argument order as the create overload that calls it: keyLength,
			// blockLength, mode, manager, provider.
			return (TElTwofishSymmetricCrypto) invokeObjectFunc(new Object[]{keyLength, blockLength, mode, manager, provider});
		}

		public CreateByLengthsWithManagerProcVar(TMethod method)
		{
			super(method);
		}

		public CreateByLengthsWithManagerProcVar()
		{
		}
	}
}
