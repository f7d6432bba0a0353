/*
 * Builds DES symmetric crypto objects and answers class-level queries for them by handing the work
 * to TElSymmetricCrypto. Each public create overload builds a reflective lookup of the
 * create__fpcvirtualclassmethod__ overload with the same parameters on the caller-supplied class.
 * It copies that lookup into a fresh instance of the matching nested wrapper type and invokes it,
 * so a subclass passed as ClsType can supply its own factory. The getDefaultKeyAndBlockLengths and
 * isAlgorithmSupported pairs pass ClsType and every argument unchanged to the base class. Only the
 * two constructors that take neither an algorithm nor a key assign FAlgID in this class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own; instances carry only state inherited from TElSymmetricCrypto, and
 * FAlgID is the one inherited field this class writes.
 */
public class TElDESSymmetricCrypto extends TElSymmetricCrypto
{

	/**
	 * Algorithm and aCryptoMaterialLimit go straight to the superclass, and FAlgID is not assigned
	 * here, so any algorithm id is left to the superclass constructor.
	 */
	public TElDESSymmetricCrypto(int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		super(Algorithm, aCryptoMaterialLimit, Mode, _prov);
	}
	/**
	 * Goes through the class object rather than a direct new: the wrapper looks up a method named
	 * create__fpcvirtualclassmethod__ on ClsType whose parameters match the Class[] below exactly,
	 * so a subclass passed as ClsType that declares its own such static method builds the object
	 * instead. The leading Class.class entry is part of the signature being matched, while invoke
	 * is handed only the four remaining arguments.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		CreateIntIntModeProvider _object = new CreateIntIntModeProvider();
		// The wrapper built on this line only serves as the source of fpcDeepCopy; once its lookup
		// has been copied into _object it is dropped, and _object is the one that gets invoked.
		new CreateIntIntModeProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Integer.TYPE, 
					Integer.TYPE, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		// invoke casts the reflective result to TElDESSymmetricCrypto, so a ClsType whose factory
		// returns another type fails here with a ClassCastException.
		return _object.invoke(Algorithm, aCryptoMaterialLimit, Mode, _prov);
	}
	/**
	 * Lookup target for create; ClsType is ignored and a plain TElDESSymmetricCrypto is always
	 * built, so a subclass needs its own method with this name and signature to get its own type
	 * back.
	 */
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Algorithm, aCryptoMaterialLimit, Mode, _prov);
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Adds nothing for DES: ClsType goes on unchanged, so the base decides the lengths; the method
	 * returns nothing, and any answer reaches the caller through aKeyAndBlockLengths.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClsType, int aAlgorithm, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsType, aAlgorithm, aKeyAndBlockLengths, _prov);
	}
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsType, int aAlgorithm, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClsType, aAlgorithm, aKeyAndBlockLengths, _prov);
	}
	
	/**
	 * The answer is exactly the base class result for aAlgorithm with this provider; no
	 * DES-specific check happens here.
	 */
	public static boolean isAlgorithmSupported(Class ClsType, int aAlgorithm, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported(ClsType, aAlgorithm, _prov);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsType, int aAlgorithm, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsType, aAlgorithm, _prov);
	}
	
	/**
	 * Same as the provider-only constructor, with the provider manager passed to the superclass
	 * ahead of the provider.
	 */
	public TElDESSymmetricCrypto(int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		super(Algorithm, aCryptoMaterialLimit, Mode, _mgr, _prov);
	}
	/**
	 * Same lookup, copy and invoke sequence as the provider-only create, but the Class[] adds
	 * TElCustomCryptoProviderManager before the provider, and the order of arguments passed to
	 * invoke must follow that array.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		CreateIntIntModeManagerProvider _object = new CreateIntIntModeManagerProvider();
		new CreateIntIntModeManagerProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Integer.TYPE, 
					Integer.TYPE, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProviderManager.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(Algorithm, aCryptoMaterialLimit, Mode, _mgr, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Algorithm, aCryptoMaterialLimit, Mode, _mgr, _prov);
	}
	
	/**
	 * Manager-aware form of the length query; the manager and provider both reach the base method
	 * unchanged.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClsType, int aAlgorithm, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsType, aAlgorithm, aKeyAndBlockLengths, _mgr, _prov);
	}
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsType, int aAlgorithm, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClsType, aAlgorithm, aKeyAndBlockLengths, _mgr, _prov);
	}
	
	/**
	 * Manager-aware support check; the result is the base class answer with no change.
	 */
	public static boolean isAlgorithmSupported(Class ClsType, int aAlgorithm, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported(ClsType, aAlgorithm, _mgr, _prov);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsType, int aAlgorithm, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsType, aAlgorithm, _mgr, _prov);
	}

	/**
	 * Takes no material limit, so the superclass overload without aCryptoMaterialLimit is used;
	 * FAlgID is again left to the superclass.
	 */
	public TElDESSymmetricCrypto(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		super(Algorithm, Mode, _prov);
	}
	/**
	 * Three-argument lookup: the Class[] lists Class, int, mode and provider, matching the
	 * create__fpcvirtualclassmethod__ overload below.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		CreateIntModeProvider _object = new CreateIntModeProvider();
		new CreateIntModeProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Integer.TYPE, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(Algorithm, Mode, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Algorithm, Mode, _prov);
	}
	
	/**
	 * Key-based length query; it declares ClassNotFoundException, which its
	 * __fpcvirtualclassmethod__ twin does not, so callers of this form must handle that checked
	 * exception.
	 */
	public static void getDefaultKeyAndBlockLengths(Class ClsType, byte[] aKey, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsType, aKey, aKeyAndBlockLengths, _prov);
	}
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClsType, aKey, aKeyAndBlockLengths, _prov);
	}
	
	/**
	 * Key-based support check, answered entirely by the base class for aKey and the provider.
	 */
	public static boolean isAlgorithmSupported(Class ClsType, byte[] aKey, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		return TElSymmetricCrypto.isAlgorithmSupported(ClsType, aKey, _prov);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsType, aKey, _prov);
	}
	
	/**
	 * Manager variant of the constructor without a material limit; all four arguments go to the
	 * superclass as given.
	 */
	public TElDESSymmetricCrypto(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		super(Algorithm, Mode, _mgr, _prov);
	}
	/**
	 * The Class[] here has the manager between mode and provider, and invoke passes its arguments
	 * in that same order.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		CreateIntModeManagerProvider _object = new CreateIntModeManagerProvider();
		new CreateIntModeManagerProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Integer.TYPE, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProviderManager.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(Algorithm, Mode, _mgr, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Algorithm, Mode, _mgr, _prov);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class ClsType, byte[] aKey, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsType, aKey, aKeyAndBlockLengths, _mgr, _prov);
	}
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TElSymmetricKeyAndBlockLengths aKeyAndBlockLengths, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClsType, aKey, aKeyAndBlockLengths, _mgr, _prov);
	}
	
	/**
	 * Manager-aware key check; like the other key-based public form it declares
	 * ClassNotFoundException while its twin does not.
	 */
	public static boolean isAlgorithmSupported(Class ClsType, byte[] aKey, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		return TElSymmetricCrypto.isAlgorithmSupported(ClsType, aKey, _mgr, _prov);
	}
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsType, aKey, _mgr, _prov);
	}

	/**
	 * Unlike the overloads taking Algorithm or a key, this one fixes the algorithm itself: the
	 * assignment runs after super returns, so it replaces any FAlgID value the superclass
	 * constructor left.
	 */
	public TElDESSymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		super(Mode, _prov);
		// DES algorithm id
		FAlgID = 28674;
	}
	/**
	 * Smallest lookup in the class: the Class[] holds only Class, mode and provider, and invoke
	 * passes just the mode and provider.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		CreateModeProvider _object = new CreateModeProvider();
		new CreateModeProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(Mode, _prov);
	}
	/**
	 * Default target of that lookup; it always builds through the constructor that assigns FAlgID.
	 */
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Mode, _prov);
	}
	
	/**
	 * Manager variant of the constructor above; the FAlgID assignment likewise follows super, so
	 * it wins over any value the superclass set.
	 */
	public TElDESSymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		super(Mode, _mgr, _prov);
		// DES algorithm id
		FAlgID = 28674;
	}
	/**
	 * Lookup for the mode, manager and provider form; its default target below also ends in a
	 * constructor that assigns FAlgID.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		CreateModeManagerProvider _object = new CreateModeManagerProvider();
		new CreateModeManagerProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProviderManager.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(Mode, _mgr, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(Mode, _mgr, _prov);
	}

	/**
	 * Key-based constructor; the key and mode go to the superclass, and no FAlgID is assigned
	 * here.
	 */
	public TElDESSymmetricCrypto(byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProvider _prov) {
		super(aKey, aMode, _prov);
	}
	/**
	 * Class.forName("[B") resolves to byte[].class, so the lookup matches the aKey parameter; it
	 * is the only step in this create declared to throw ClassNotFoundException, which is why this
	 * form declares it.
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		CreateBytesModeProvider _object = new CreateBytesModeProvider();
		new CreateBytesModeProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Class.forName("[B"), 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(aKey, aMode, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(aKey, aMode, _prov);
	}
	
	public TElDESSymmetricCrypto(byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		super(aKey, aMode, _mgr, _prov);
	}
	/**
	 * Same key-based lookup with the manager added before the provider, again naming byte[]
	 * through Class.forName("[B").
	 */
	public static TElDESSymmetricCrypto create(Class ClsType, byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) throws ClassNotFoundException {
		CreateBytesModeManagerProvider _object = new CreateBytesModeManagerProvider();
		new CreateBytesModeManagerProvider(ClsType, "create__fpcvirtualclassmethod__",
				new Class[] {
					Class.class, 
					Class.forName("[B"), 
					TSBSymmetricCryptoMode.class, 
					TElCustomCryptoProviderManager.class, 
					TElCustomCryptoProvider.class
				}).fpcDeepCopy(_object);
		return _object.invoke(aKey, aMode, _mgr, _prov);
	}
	public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class ClsType, byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
		return new TElDESSymmetricCrypto(aKey, aMode, _mgr, _prov);
	}

	/**
	 * Calls super() only, so mode, provider and FAlgID are left at whatever the superclass
	 * no-argument constructor gives.
	 */
	public TElDESSymmetricCrypto() {
		super();
	}
	
	
	/**
	 * Typed handle for the four-argument create lookup; its three constructors cover the lookup
	 * form used as a copy source, a TMethod form passed straight to the base, and the empty form
	 * that fpcDeepCopy fills.
	 */
	public final static class CreateIntIntModeProvider extends FpcBaseProcVarType
	{
		public CreateIntIntModeProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		/**
		 * Packs the arguments in the order of the Class[] used by create, after its leading Class
		 * entry; the two int values are boxed to Integer.
		 */
		public final TElDESSymmetricCrypto invoke(int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Algorithm, aCryptoMaterialLimit, Mode, _prov});
		}
		
		public CreateIntIntModeProvider(TMethod meth) {
			super(meth);
		}
		
		/**
		 * Left empty here; create invokes it only after fpcDeepCopy has copied a lookup into it.
		 */
		public CreateIntIntModeProvider() {		
		}
	}
	
	/**
	 * Typed handle for the five-argument create that adds the provider manager.
	 */
	public final static class CreateIntIntModeManagerProvider extends FpcBaseProcVarType
	{
		public CreateIntIntModeManagerProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		/**
		 * Argument order here is Algorithm, limit, mode, manager, provider, the same order as the
		 * matching Class[] after its Class entry.
		 */
		public final TElDESSymmetricCrypto invoke(int Algorithm, int aCryptoMaterialLimit, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Algorithm, aCryptoMaterialLimit, Mode, _mgr, _prov});
		}
		
		public CreateIntIntModeManagerProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateIntIntModeManagerProvider() {		
		}
	}
	
	/**
	 * Typed handle for the create without a material limit; one int is boxed when invoke builds
	 * its array.
	 */
	public final static class CreateIntModeProvider extends FpcBaseProcVarType
	{
		public CreateIntModeProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		public final TElDESSymmetricCrypto invoke(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Algorithm, Mode, _prov});
		}
		
		public CreateIntModeProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateIntModeProvider() {		
		}
	}
	
	/**
	 * Typed handle for the manager form without a material limit.
	 */
	public final static class CreateIntModeManagerProvider extends FpcBaseProcVarType
	{
		public CreateIntModeManagerProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		public final TElDESSymmetricCrypto invoke(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Algorithm, Mode, _mgr, _prov});
		}
		
		public CreateIntModeManagerProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateIntModeManagerProvider() {		
		}
	}
	
	/**
	 * This is the wrapper for the (mode, provider) create. It ends in a constructor that
	 * sets FAlgID.
	 */
	public final static class CreateModeProvider extends FpcBaseProcVarType
	{
		/**
		 * Lookup form: the class object, method name and parameter types are passed to the base,
		 * which resolves the method that invoke later calls.
		 */
		public CreateModeProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		/**
		 * Passes just the mode and provider; the cast fails if the looked-up method returns
		 * something other than a TElDESSymmetricCrypto.
		 */
		public final TElDESSymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Mode, _prov});
		}
		
		public CreateModeProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateModeProvider() {		
		}
	}
	
	/**
	 * Typed handle for the mode, manager and provider create.
	 */
	public final static class CreateModeManagerProvider extends FpcBaseProcVarType
	{
		public CreateModeManagerProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		public final TElDESSymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {Mode, _mgr, _prov});
		}
		
		public CreateModeManagerProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateModeManagerProvider() {		
		}
	}
	
	/**
	 * Typed handle for the key-based create; its aKey slot corresponds to the byte[] entry built
	 * with Class.forName("[B").
	 */
	public final static class CreateBytesModeProvider extends FpcBaseProcVarType
	{
		public CreateBytesModeProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		/**
		 * The byte array is placed in the array as given, with no copy made here.
		 */
		public final TElDESSymmetricCrypto invoke(byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {aKey, aMode, _prov});
		}
		
		public CreateBytesModeProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateBytesModeProvider() {		
		}
	}
	
	/**
	 * Typed handle for the key-based create with a provider manager.
	 */
	public final static class CreateBytesModeManagerProvider extends FpcBaseProcVarType
	{
		public CreateBytesModeManagerProvider(Object slf, String clsName, Class[] cls) {
			super(slf, clsName, cls);
		}
		/**
		 * Argument order is key, mode, manager, provider, matching the Class[] built in the
		 * corresponding create after its Class entry.
		 */
		public final TElDESSymmetricCrypto invoke(byte[] aKey, TSBSymmetricCryptoMode aMode, TElCustomCryptoProviderManager _mgr, TElCustomCryptoProvider _prov) {
			return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {aKey, aMode, _mgr, _prov});
		}
		
		public CreateBytesModeManagerProvider(TMethod meth) {
			super(meth);
		}
		
		public CreateBytesModeManagerProvider() {		
		}
	}
}
