/*
 * Builds and describes symmetric cipher objects of this one class, handing most of the work to
 * TElSymmetricCrypto. Each constructor overload is paired with a static create method. That method
 * aims a FpcBaseProcVarType wrapper at create__fpcvirtualclassmethod__ on the caller-supplied
 * class, copies it into a typed wrapper and invokes it, so the class passed in at run time decides
 * what gets built. The static getDefaultKeyAndBlockLengths and isAlgorithmSupported overloads come
 * in plain and __fpcvirtualclassmethod__ pairs, and each forwards cls and its other arguments
 * unchanged to the superclass method of the same name. Two constructors fix FAlgID after the
 * superclass constructor returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;



/**
 * Overloads are grouped by argument shape: two ints, one int, a key byte array, or mode only, each
 * with and without a ProviderManager. Every group follows the same pattern of constructor, create,
 * create__fpcvirtualclassmethod__ and nested wrapper class.
 */
public class TElRC2SymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Passes every argument straight to the superclass constructor and does not assign FAlgID
	 * itself.
	 */
	public TElRC2SymmetricCrypto(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		super(KeySize, BlockSize, Mode, Provider);
	}

	// Virtual class constructor: looks up create__fpcvirtualclassmethod__ on the given class and invokes it.
	public static TElRC2SymmetricCrypto create(Class cls, int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		// The target is cls itself, not an instance. The type array mirrors the full parameter
		// list of create__fpcvirtualclassmethod__, including its leading Class parameter, so the
		// two must be changed together. Passing a subclass as cls is what lets that subclass's own
		// static create__fpcvirtualclassmethod__ take part.
		FpcBaseProcVarType pv = new CreateTwoIntsModeProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
		// pv1 starts empty and is filled from pv by fpcDeepCopy. pv is held only as the base type,
		// and the copy is what gives access to the typed invoke below.
		CreateTwoIntsModeProvider pv1 = new CreateTwoIntsModeProvider();
		pv.fpcDeepCopy(pv1);
		// cls is not passed again here; only the four constructor arguments go through, in
		// declaration order.
		return pv1.invoke(KeySize, BlockSize, Mode, Provider);
	}

	/**
	 * The end point of the lookup made by create. cls is accepted only to match that lookup and is
	 * never read, so this always builds exactly a TElRC2SymmetricCrypto.
	 */
	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(KeySize, BlockSize, Mode, Provider);
	}

	/**
	 * A typed wrapper for a four-argument create. Its no-argument constructor makes the empty
	 * instance that fpcDeepCopy fills. The other two constructors bind it from a target, name and
	 * type list, or from an existing TMethod.
	 */
	public static final class CreateTwoIntsModeProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
		{
			// The ints are boxed into the Object array, so a KeySize of 128 arrives as an Integer.
			// The cast throws ClassCastException if the bound method returns any other type.
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{KeySize, BlockSize, Mode, Provider});
		}
		public CreateTwoIntsModeProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateTwoIntsModeProvider(TMethod m) {super(m);}
		public CreateTwoIntsModeProvider() {}
	}

	/**
	 * Static methods are hidden, not overridden, so this version runs only when called through
	 * this class name. It forwards cls unchanged, which leaves the choice to the superclass.
	 */
	public static void getDefaultKeyAndBlockLengths(Class cls, int KeySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, KeySize, lengths, Provider);
	}

	/**
	 * The lookup target form forwards to the superclass's own lookup target form with the same
	 * arguments.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int KeySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, KeySize, lengths, Provider);
	}

	/**
	 * Returns exactly what the superclass check returns for the same cls, KeySize and Provider.
	 */
	public static boolean isAlgorithmSupported(Class cls, int KeySize, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeySize, Provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int KeySize, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeySize, Provider);
	}

	/**
	 * Like the four-argument constructor, but with a ProviderManager, and it also leaves FAlgID to
	 * the superclass.
	 */
	public TElRC2SymmetricCrypto(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		super(KeySize, BlockSize, Mode, ProviderManager, Provider);
	}

	public static TElRC2SymmetricCrypto create(Class cls, int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		// Same steps as the four-argument create, with ProviderManager added in the same position
		// both to the lookup types and to the invoke arguments.
		FpcBaseProcVarType pv = new CreateTwoIntsModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		CreateTwoIntsModeManagerProvider pv1 = new CreateTwoIntsModeManagerProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(KeySize, BlockSize, Mode, ProviderManager, Provider);
	}

	/**
	 * Ignores cls and always returns a new instance of this exact class.
	 */
	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(KeySize, BlockSize, Mode, ProviderManager, Provider);
	}

	/**
	 * Wrapper for the five-argument create. invoke boxes its arguments in the order the bound
	 * method expects.
	 */
	public static final class CreateTwoIntsModeManagerProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
		{
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{KeySize, BlockSize, Mode, ProviderManager, Provider});
		}
		public CreateTwoIntsModeManagerProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateTwoIntsModeManagerProvider(TMethod m) {super(m);}
		public CreateTwoIntsModeManagerProvider() {}
	}

	/**
	 * A forwarder to the superclass that also passes ProviderManager along; it adds no logic of
	 * its own.
	 */
	public static void getDefaultKeyAndBlockLengths(Class cls, int KeySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, KeySize, lengths, ProviderManager, Provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int KeySize, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, KeySize, lengths, ProviderManager, Provider);
	}

	public static boolean isAlgorithmSupported(Class cls, int KeySize, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, KeySize, ProviderManager, Provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int KeySize, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, KeySize, ProviderManager, Provider);
	}

	/**
	 * Single key-size form, with no block size, and it leaves FAlgID to the superclass.
	 */
	public TElRC2SymmetricCrypto(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		super(KeySize, Mode, Provider);
	}

	public static TElRC2SymmetricCrypto create(Class cls, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		// The type list has one int fewer than the two-int form, so it matches the three-parameter
		// create__fpcvirtualclassmethod__ and not the four-parameter one.
		FpcBaseProcVarType pv = new CreateIntModeProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
		CreateIntModeProvider pv1 = new CreateIntModeProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(KeySize, Mode, Provider);
	}

	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(KeySize, Mode, Provider);
	}

	public static final class CreateIntModeProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
		{
			// KeySize is boxed to Integer. The result is cast the same way as in the other
			// wrappers.
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{KeySize, Mode, Provider});
		}
		public CreateIntModeProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateIntModeProvider(TMethod m) {super(m);}
		public CreateIntModeProvider() {}
	}

	/**
	 * Takes the key bytes instead of a size and forwards them, still as the same array object, to
	 * the superclass.
	 */
	public static void getDefaultKeyAndBlockLengths(Class cls, byte[] Key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Key, lengths, Provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] Key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Key, lengths, Provider);
	}

	/**
	 * Declares ClassNotFoundException like its key-array siblings. It returns the superclass
	 * result unchanged.
	 */
	public static boolean isAlgorithmSupported(Class cls, byte[] Key, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, Key, Provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Key, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Key, Provider);
	}

	public TElRC2SymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		super(Key, Mode, Provider);
	}

	public static TElRC2SymmetricCrypto create(Class cls, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		// Class.forName("[B") resolves to the class of byte[]. That call is why this create
		// declares ClassNotFoundException.
		FpcBaseProcVarType pv = new CreateBytesModeProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
		CreateBytesModeProvider pv1 = new CreateBytesModeProvider();
		pv.fpcDeepCopy(pv1);
		// The key array is passed into the Object array as it is, not copied here.
		return pv1.invoke(Key, Mode, Provider);
	}

	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(Key, Mode, Provider);
	}

	/**
	 * Wrapper whose invoke passes the byte array as a single element of the argument array.
	 */
	public static final class CreateBytesModeProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
		{
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{Key, Mode, Provider});
		}
		public CreateBytesModeProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateBytesModeProvider(TMethod m) {super(m);}
		public CreateBytesModeProvider() {}
	}

	/**
	 * Key-array form with a ProviderManager, forwarded unchanged to the superclass.
	 */
	public static void getDefaultKeyAndBlockLengths(Class cls, byte[] Key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Key, lengths, ProviderManager, Provider);
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] Key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, Key, lengths, ProviderManager, Provider);
	}

	public static boolean isAlgorithmSupported(Class cls, byte[] Key, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cls, Key, ProviderManager, Provider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Key, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, Key, ProviderManager, Provider);
	}

	public TElRC2SymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		super(Key, Mode, ProviderManager, Provider);
	}

	public static TElRC2SymmetricCrypto create(Class cls, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
	{
		// Same byte[] lookup as the three-argument key form, with TElCustomCryptoProviderManager
		// inserted before the provider type.
		FpcBaseProcVarType pv = new CreateBytesModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		CreateBytesModeManagerProvider pv1 = new CreateBytesModeManagerProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(Key, Mode, ProviderManager, Provider);
	}

	/**
	 * cls is ignored, so the key goes straight to the four-argument key constructor.
	 */
	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(Key, Mode, ProviderManager, Provider);
	}

	public static final class CreateBytesModeManagerProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
		{
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{Key, Mode, ProviderManager, Provider});
		}
		public CreateBytesModeManagerProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateBytesModeManagerProvider(TMethod m) {super(m);}
		public CreateBytesModeManagerProvider() {}
	}

	/**
	 * One of the two constructors that set FAlgID to a fixed value. The key-size and key
	 * constructors take FAlgID from the superclass only.
	 */
	public TElRC2SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		super(Mode, Provider);
		// The value must be assigned after super(...) returns, or the superclass would overwrite
		// it.
		FAlgID = 0x7004;
	}

	public static TElRC2SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		// Looks up the two-argument-plus-Class create__fpcvirtualclassmethod__, so the instance
		// built gets the fixed FAlgID set by the constructor above.
		FpcBaseProcVarType pv = new CreateModeProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
		CreateModeProvider pv1 = new CreateModeProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(Mode, Provider);
	}

	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(Mode, Provider);
	}

	public static final class CreateModeProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
		{
			// Only Mode and Provider are packed; the bound method's Class parameter is not filled
			// here.
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{Mode, Provider});
		}
		public CreateModeProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateModeProvider(TMethod m) {super(m);}
		public CreateModeProvider() {}
	}

	public static TElRC2SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		// Targets the create__fpcvirtualclassmethod__ that builds through the three-argument
		// constructor declared near the end of the class. That constructor also sets FAlgID.
		FpcBaseProcVarType pv = new CreateModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		CreateModeManagerProvider pv1 = new CreateModeManagerProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(Mode, ProviderManager, Provider);
	}

	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		// Returns an instance whose FAlgID is fixed by its constructor rather than by any
		// argument.
		return new TElRC2SymmetricCrypto(Mode, ProviderManager, Provider);
	}

	public static final class CreateModeManagerProvider extends FpcBaseProcVarType
	{
		public final TElRC2SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
		{
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{Mode, ProviderManager, Provider});
		}
		public CreateModeManagerProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateModeManagerProvider(TMethod m) {super(m);}
		public CreateModeManagerProvider() {}
	}

	/**
	 * Key size plus ProviderManager. As with the other sized forms, FAlgID is left to the
	 * superclass.
	 */
	public TElRC2SymmetricCrypto(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		super(KeySize, Mode, ProviderManager, Provider);
	}

	public static TElRC2SymmetricCrypto create(Class cls, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		// The type list must keep int before the mode and the manager before the provider,
		// matching the five-parameter create__fpcvirtualclassmethod__ just below.
		FpcBaseProcVarType pv = new CreateIntModeManagerProvider(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		CreateIntModeManagerProvider pv1 = new CreateIntModeManagerProvider();
		pv.fpcDeepCopy(pv1);
		return pv1.invoke(KeySize, Mode, ProviderManager, Provider);
	}

	public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		return new TElRC2SymmetricCrypto(KeySize, Mode, ProviderManager, Provider);
	}

	public static final class CreateIntModeManagerProvider extends FpcBaseProcVarType
	{
		/**
		 * Boxes KeySize and passes the four values in declaration order before casting the result.
		 */
		public final TElRC2SymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
		{
			return (TElRC2SymmetricCrypto)this.invokeObjectFunc(new Object[]{KeySize, Mode, ProviderManager, Provider});
		}
		public CreateIntModeManagerProvider(Object target, String name, Class<?>[] types) {super(target, name, types);}
		public CreateIntModeManagerProvider(TMethod m) {super(m);}
		public CreateIntModeManagerProvider() {}
	}

	/**
	 * Sets FAlgID like the (Mode, Provider) constructor.
	 */
	public TElRC2SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
	{
		super(Mode, ProviderManager, Provider);
		FAlgID = 0x7004;
	}

	/**
	 * Calls the superclass's no-argument constructor implicitly. It has no create counterpart and
	 * does not set FAlgID.
	 */
	public TElRC2SymmetricCrypto()
	{
	}

	/**
	 * Runs fpc_init_typed_consts_helper once, when the class is first initialized, before any
	 * static create can run.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Its body holds no statements, so class initialization sets up no shared state here.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
