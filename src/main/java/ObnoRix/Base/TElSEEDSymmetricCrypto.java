/*
 * Builds SEED-flavoured symmetric crypto objects on top of TElSymmetricCrypto, adding no cipher
 * logic of its own. Each public create overload goes through a matching nested proc-var class
 * bound to "create__fpcvirtualclassmethod__" on the caller's class reference. That factory then
 * calls the constructor with the same argument list. The static length and support queries pass
 * their class reference and arguments straight to the base class. Only the two constructors that
 * take a mode and provider, but no key or sizes, also store an algorithm ID in the inherited
 * FAlgID field.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Symmetric crypto class whose constructors and static queries all forward to TElSymmetricCrypto.
 * Its only behavior of its own is the FAlgID assignment in the mode-and-provider constructors.
 */
public class TElSEEDSymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Runs once when the class loads; the helper it calls is empty, so loading changes no state.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	// The create overloads resolve "create__fpcvirtualclassmethod__" on the given class reference,
	// so a subclass's own factory is used (virtual class constructor).
	public static TElSEEDSymmetricCrypto create(Class cref, int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		// The proc var built on the next line is copied into this empty holder with fpcDeepCopy,
		// and only the holder is invoked.
		VirtualCreate1919 result = new VirtualCreate1919();
		// The parameter-type array starts with Class.class to match the cref parameter of the
		// factory, then lists the caller's types in order. A change to the factory's signature
		// must be mirrored here or the name lookup will not match.
		new VirtualCreate1919(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		// Only the arguments after cref are passed to invoke; the key and block sizes travel as
		// boxed Integers inside the argument array.
		return result.invoke(AKeySize, ABlockSize, AMode, AProvider);
	}

	/**
	 * The target of the lookup in create; it ignores cref and always builds this class, so a
	 * subclass must declare its own factory of the same signature to be constructed instead.
	 */
	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AKeySize, ABlockSize, AMode, AProvider);
	}

	/**
	 * cref is handed on unchanged, so the base class receives the caller's class reference, not
	 * TElSEEDSymmetricCrypto.class.
	 */
	public static  void getDefaultKeyAndBlockLengths(Class cref, int ACryptoMode, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cref, ACryptoMode, ALengths, AProvider);
	}

	/**
	 * The factory-style counterpart of the query above, forwarded the same way with cref
	 * unchanged.
	 */
	public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cref, int ACryptoMode, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cref, ACryptoMode, ALengths, AProvider);
	}

	/**
	 * Returns whatever the base class decides for this mode and provider; nothing here narrows the
	 * answer to SEED.
	 */
	public static boolean isAlgorithmSupported(Class cref, int ACryptoMode, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cref, ACryptoMode, AProvider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cref, int ACryptoMode, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cref, ACryptoMode, AProvider);
	}

	/**
	 * Intentionally has no body, so the static initializer that calls it does nothing.
	 */
	public static  void fpc_init_typed_consts_helper() 
	{
	}

	/**
	 * Leaves FAlgID as the base constructor set it, unlike the mode-only constructors further
	 * down.
	 */
	public TElSEEDSymmetricCrypto(int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		super(AKeySize, ABlockSize, AMode, AProvider);
	}

	/**
	 * Same as the size-based constructor above, with a provider manager passed through to the
	 * base.
	 */
	public TElSEEDSymmetricCrypto(int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AKeySize, ABlockSize, AMode, AManager, AProvider);
	}

	/**
	 * Same lookup-and-invoke path as the first create, with the manager type added to both the
	 * signature array and the invoke call.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		VirtualCreate1929 result = new VirtualCreate1929();
		new VirtualCreate1929(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(AKeySize, ABlockSize, AMode, AManager, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, int AKeySize, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AKeySize, ABlockSize, AMode, AManager, AProvider);
	}

	public static  void getDefaultKeyAndBlockLengths(Class cref, int ACryptoMode, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cref, ACryptoMode, ALengths, AManager, AProvider);
	}

	public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cref, int ACryptoMode, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cref, ACryptoMode, ALengths, AManager, AProvider);
	}

	public static boolean isAlgorithmSupported(Class cref, int ACryptoMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cref, ACryptoMode, AManager, AProvider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cref, int ACryptoMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cref, ACryptoMode, AManager, AProvider);
	}

	/**
	 * Block-size-only form; no key size is given, and FAlgID is not assigned here.
	 */
	public TElSEEDSymmetricCrypto(int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		super(ABlockSize, AMode, AProvider);
	}

	/**
	 * Routes through the three-argument proc var, whose signature array omits a key size.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		VirtualCreate1843 result = new VirtualCreate1843();
		new VirtualCreate1843(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(ABlockSize, AMode, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(ABlockSize, AMode, AProvider);
	}

	/**
	 * Byte-buffer variant of the length query; the buffer and cref go to the base class untouched.
	 */
	public static  void getDefaultKeyAndBlockLengths(Class cref, byte[] ABuffer, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cref, ABuffer, ALengths, AProvider);
	}

	public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cref, byte[] ABuffer, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cref, ABuffer, ALengths, AProvider);
	}

	/**
	 * Byte-buffer variant of the support check, forwarded with the same cref.
	 */
	public static boolean isAlgorithmSupported(Class cref, byte[] ABuffer, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cref, ABuffer, AProvider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cref, byte[] ABuffer, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cref, ABuffer, AProvider);
	}

	/**
	 * Key-bytes form; the array reference goes to the base constructor, and FAlgID is left as the
	 * base sets it.
	 */
	public TElSEEDSymmetricCrypto(byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		super(AKey, AMode, AProvider);
	}

	/**
	 * Block size plus manager; the five-entry signature array must line up with the factory
	 * declared just below.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		VirtualCreate1873 result = new VirtualCreate1873();
		new VirtualCreate1873(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(ABlockSize, AMode, AManager, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(ABlockSize, AMode, AManager, AProvider);
	}

	public static  void getDefaultKeyAndBlockLengths(Class cref, byte[] ABuffer, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cref, ABuffer, ALengths, AManager, AProvider);
	}

	public static  void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cref, byte[] ABuffer, TElSymmetricKeyAndBlockLengths ALengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cref, ABuffer, ALengths, AManager, AProvider);
	}

	public static boolean isAlgorithmSupported(Class cref, byte[] ABuffer, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		return TElSymmetricCrypto.isAlgorithmSupported(cref, ABuffer, AManager, AProvider);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cref, byte[] ABuffer, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cref, ABuffer, AManager, AProvider);
	}

	/**
	 * One of only two constructors that override FAlgID.
	 */
	public TElSEEDSymmetricCrypto(TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		super(AMode, AProvider);
		// Assigned after super returns, so this value replaces whatever the base constructor
		// stored.
		FAlgID = 28704;
	}

	/**
	 * The mode-and-provider path; the instance it returns comes from the constructor that assigns
	 * FAlgID.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		VirtualCreate1863 result = new VirtualCreate1863();
		new VirtualCreate1863(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(AMode, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AMode, AProvider);
	}

	/**
	 * Like the create above with a manager added; it ends in the other constructor that sets
	 * FAlgID.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		VirtualCreate1893 result = new VirtualCreate1893();
		new VirtualCreate1893(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(AMode, AManager, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AMode, AManager, AProvider);
	}

	/**
	 * Block size plus manager; FAlgID is left as the base constructor set it.
	 */
	public TElSEEDSymmetricCrypto(int ABlockSize, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(ABlockSize, AMode, AManager, AProvider);
	}

	/**
	 * Declares ClassNotFoundException because the signature array obtains the byte-array type
	 * through Class.forName.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		VirtualCreate1853 result = new VirtualCreate1853();
		// "[B" is the JVM's binary name for byte[], so this entry plays the role of byte[].class.
		new VirtualCreate1853(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(AKey, AMode, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AKey, AMode, AProvider);
	}

	/**
	 * Key bytes plus manager; FAlgID is not assigned here.
	 */
	public TElSEEDSymmetricCrypto(byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AKey, AMode, AManager, AProvider);
	}

	/**
	 * Byte-array key with a manager, resolved through the same Class.forName("[B") signature
	 * entry.
	 */
	public static TElSEEDSymmetricCrypto create(Class cref, byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
	{
		VirtualCreate1883 result = new VirtualCreate1883();
		new VirtualCreate1883(cref, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(AKey, AMode, AManager, AProvider);
	}

	public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cref, byte[] AKey, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElSEEDSymmetricCrypto(AKey, AMode, AManager, AProvider);
	}

	/**
	 * Manager-taking twin of the mode-and-provider constructor; both end with the same FAlgID
	 * assignment.
	 */
	public TElSEEDSymmetricCrypto(TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AMode, AManager, AProvider);
		// Matches the value in the other mode-only constructor, so both ways of building from a
		// mode alone give the same algorithm ID.
		FAlgID = 28704;
	}

	/**
	 * Runs the base no-argument constructor only; FAlgID and the other inherited state keep the
	 * base defaults.
	 */
	public TElSEEDSymmetricCrypto()
	{
	}

	/**
	 * Typed wrapper for the block-size, mode and provider factory signature; the other nested
	 * classes differ only in the argument list they accept.
	 */
	public static final class VirtualCreate1843 extends FpcBaseProcVarType 
	{
		public VirtualCreate1843(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(int arg0, TSBSymmetricCryptoMode arg1, TElCustomCryptoProvider arg2)
		{
			// Packs the arguments in declaration order and casts the reflective result, so a
			// target returning another type would fail here with a ClassCastException.
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1, arg2});
		}
		public VirtualCreate1843(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1843()
		{
		}
	}

	/**
	 * Wrapper for the byte-array key, mode and provider signature used by the create that resolves
	 * "[B".
	 */
	public static final class VirtualCreate1853 extends FpcBaseProcVarType 
	{
		public VirtualCreate1853(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(byte[] arg0, TSBSymmetricCryptoMode arg1, TElCustomCryptoProvider arg2)
		{
			// The key array is placed in the argument array as a single element.
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1, arg2});
		}
		public VirtualCreate1853(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1853()
		{
		}
	}

	/**
	 * Wrapper for the two-argument mode and provider signature.
	 */
	public static final class VirtualCreate1863 extends FpcBaseProcVarType 
	{
		public VirtualCreate1863(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(TSBSymmetricCryptoMode arg0, TElCustomCryptoProvider arg1)
		{
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1});
		}
		public VirtualCreate1863(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1863()
		{
		}
	}

	/**
	 * Wrapper for the block size, mode, manager and provider signature.
	 */
	public static final class VirtualCreate1873 extends FpcBaseProcVarType 
	{
		public VirtualCreate1873(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(int arg0, TSBSymmetricCryptoMode arg1, TElCustomCryptoProviderManager arg2, TElCustomCryptoProvider arg3)
		{
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1, arg2, arg3});
		}
		public VirtualCreate1873(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1873()
		{
		}
	}

	/**
	 * Wrapper for the byte-array key, mode, manager and provider signature.
	 */
	public static final class VirtualCreate1883 extends FpcBaseProcVarType 
	{
		public VirtualCreate1883(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(byte[] arg0, TSBSymmetricCryptoMode arg1, TElCustomCryptoProviderManager arg2, TElCustomCryptoProvider arg3)
		{
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1, arg2, arg3});
		}
		public VirtualCreate1883(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1883()
		{
		}
	}

	/**
	 * Wrapper for the mode, manager and provider signature.
	 */
	public static final class VirtualCreate1893 extends FpcBaseProcVarType 
	{
		public VirtualCreate1893(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(TSBSymmetricCryptoMode arg0, TElCustomCryptoProviderManager arg1, TElCustomCryptoProvider arg2)
		{
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, arg1, arg2});
		}
		public VirtualCreate1893(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1893()
		{
		}
	}

	/**
	 * Wrapper for the key size, block size, mode and provider signature.
	 */
	public static final class VirtualCreate1919 extends FpcBaseProcVarType 
	{
		public VirtualCreate1919(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(int arg0, int arg1, TSBSymmetricCryptoMode arg2, TElCustomCryptoProvider arg3)
		{
			// Both ints end up as Integer objects: arg0 by autoboxing and arg1 through
			// Integer.valueOf, so the two are packed the same way.
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, Integer.valueOf(arg1), arg2, arg3});
		}
		public VirtualCreate1919(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1919()
		{
		}
	}

	/**
	 * Wrapper for the widest signature, with both sizes, mode, manager and provider.
	 */
	public static final class VirtualCreate1929 extends FpcBaseProcVarType 
	{
		public VirtualCreate1929(Object AObject, String AMethodName, Class[] AParams)
		{
			super(AObject, AMethodName, AParams);
		}
		public final TElSEEDSymmetricCrypto invoke(int arg0, int arg1, TSBSymmetricCryptoMode arg2, TElCustomCryptoProviderManager arg3, TElCustomCryptoProvider arg4)
		{
			// Argument order must match the factory exactly; the two int sizes sit side by side
			// and would be silently swapped if reordered.
			return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] {arg0, Integer.valueOf(arg1), arg2, arg3, arg4});
		}
		public VirtualCreate1929(TMethod AMethod)
		{
			super(AMethod);
		}
		public VirtualCreate1929()
		{
		}
	}
}
