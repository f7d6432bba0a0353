/*
 * Builds SRP key-exchange objects and turns the SRP context held by their key material into byte
 * strings for the client and server sides. Each public create overload binds a procedural-variable
 * wrapper by name to a create__fpcvirtualclassmethod__ method on the class passed in and invokes
 * it, and each matching static create__fpcvirtualclassmethod__ calls a constructor. getName,
 * getDescription and isAlgorithmSupported likewise pair a method that forwards to
 * TElPublicKeyCrypto with a __fpcvirtualclassmethod__ body that holds this class's answer.
 * setKeyMaterial must store a TElSRPKeyMaterial before getClientKeyParam, getServerKeyParam or
 * getServerKey is called, because all three cast FKeyMaterial to that type and read or update its
 * FSRPContext. Encryption and signing are both reported as unsupported.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSRPPublicKeyCrypto extends TElPublicKeyCrypto 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	// Dispatches to the create__fpcvirtualclassmethod__ overload of the given class
	public static TElSRPPublicKeyCrypto create(Class type)
	{
		TElSRPPublicKeyCrypto.DefaultCreateFunc method = new TElSRPPublicKeyCrypto.DefaultCreateFunc();
		// A blank wrapper is created first, then a second wrapper bound to the static
		// create__fpcvirtualclassmethod__(Class) found on type is deep-copied into it, and the
		// blank one is invoked; the lookup uses the Class argument, not TElSRPPublicKeyCrypto, so
		// a subclass passed as type can supply its own method.
		new TElSRPPublicKeyCrypto.DefaultCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
		return method.invoke();
	}

	/**
	 * Reached through the lookup in create(Class); the no-argument constructor it calls runs
	 * initialize with a null provider.
	 */
	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type) {
		return new TElSRPPublicKeyCrypto();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Forwards to the TElPublicKeyCrypto static method with the same Class argument; the fixed
	 * text for this class sits in the __fpcvirtualclassmethod__ variant below, as the name does
	 * for getName.
	 */
	public static String getDescription(Class type)
	{
		return TElPublicKeyCrypto.getDescription(type);
	}

	public static String getDescription__fpcvirtualclassmethod__(Class type)
	{
		return "Implements base SRP key exchange functionality";
	}
	
	public static String getName(Class type)
	{
		return TElPublicKeyCrypto.getName(type);
	}

	public static String getName__fpcvirtualclassmethod__(Class type)
	{
		return "SRP";
	}
	
	public static boolean isAlgorithmSupported(Class type, int algorithm)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(type, algorithm);
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, int algorithm)
	{
		// True for exactly one numeric algorithm code and false for every other int.
		return (algorithm == 29704);
	}

	/**
	 * Accepts p only when it is byte-for-byte equal to one of seven built-in primes, with the
	 * length test picking which table is compared: a 256-byte array is checked only against
	 * TSRPPrimes_2048 (256 × 8 = 2048 bits), while a 200-byte array matches no branch and a null
	 * array counts as length 0, so both return false.
	 */
	public static boolean isTrustedPrime(Class<? extends TElSRPPublicKeyCrypto> type, byte[] p) {
		return ((p != null ? p.length : 0) == 128 && SBUtils.compareMem(SBSRP.TSRPPrimes_1024, p))
				|| ((p != null ? p.length : 0) == 192 && SBUtils.compareMem(SBSRP.TSRPPrimes_1536, p))
				|| ((p != null ? p.length : 0) == 256 && SBUtils.compareMem(SBSRP.TSRPPrimes_2048, p))
				|| ((p != null ? p.length : 0) == 384 && SBUtils.compareMem(SBSRP.TSRPPrimes_3072, p))
				|| ((p != null ? p.length : 0) == 512 && SBUtils.compareMem(SBSRP.TSRPPrimes_4096, p))
				|| ((p != null ? p.length : 0) == 768 && SBUtils.compareMem(SBSRP.TSRPPrimes_6144, p))
				|| ((p != null ? p.length : 0) == 1024 && SBUtils.compareMem(SBSRP.TSRPPrimes_8192, p));
	}
	
	public final void getClientKeyParam(String username, String password, byte[][] clientKeyParam) 
	{
		// The cast holds for any key material stored through setKeyMaterial, which accepts only
		// TElSRPKeyMaterial; the salt, X and A all live in this one shared context.
		TSRPContext srp = ((TElSRPKeyMaterial)(FKeyMaterial)).FSRPContext;
		
		byte[] tmp = srp.Salt;
		// srpPrepareClientX returns its result through a one-element array, so the current X goes
		// into slot 0 and whatever is left there afterwards is written back to the context.
		TLInt[] outArray = new TLInt[1];
		outArray[0] = srp.X;
		SBSRP.srpPrepareClientX(username, password, tmp, outArray);
		srp.X = outArray[0];
		
		// Runs only after the new X is stored, so this step sees it on the same context; the A
		// field it leaves behind is what gets encoded.
		SBSRP.srpPrepareClientKeyTLS(srp);
		// The result goes out through clientKeyParam[0], so the caller must pass an array with at
		// least one slot.
		clientKeyParam[0] = SBSRP.srpLIntToBytesImplicit(srp.A);
	}

	public final void getServerKey(byte[][] serverKey) 
	{
		TSRPContext srp = ((TElSRPKeyMaterial)(FKeyMaterial)).FSRPContext;
		// The TLS server step updates the shared context, and the S value it leaves there is
		// returned through serverKey[0].
		SBSRP.srpPrepareServerKeyTLS(srp);
		serverKey[0] = SBSRP.srpLIntToBytesImplicit(srp.S);
	}

	public final void getServerKeyParam(byte[][] serverKeyParam) 
	{
		TElSRPKeyMaterial srpKM = ((TElSRPKeyMaterial)(FKeyMaterial));
		// The key material fills in its own context first, so B is read only after
		// prepareServerKeyParam has run.
		srpKM.prepareServerKeyParam();
		serverKeyParam[0] = SBSRP.srpLIntToBytesImplicit(srpKM.FSRPContext.B);
	}

	@Override
	public boolean getSupportsEncryption() 
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning() 
	{
		return false;
	}

	/**
	 * Does nothing; the algorithm and algorithm-identifier overloads below route into this one, so
	 * they change no state either.
	 */
	@Override
	public void initialize(final TElCustomCryptoProvider provider) 
	{
	}

	@Override
	public void setKeyMaterial(final TElPublicKeyMaterial value) 
	{
		// While FBusy is set the call returns without error and the earlier key material stays in
		// place.
		if (FBusy)
			return;
		// Null fails instanceof too, so null and any other key material type both raise
		// EElPublicKeyCryptoError.
		if (!(value instanceof TElSRPKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		FKeyMaterial = value;
	}
	
	/**
	 * Typed wrapper for a procedural variable that takes a provider; invoke packs the argument
	 * into an Object array and casts the result, so a bound method returning any other type raises
	 * ClassCastException.
	 */
	public static final class ProviderCreateFunc extends FpcBaseProcVarType
	{
		public ProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public ProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public ProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
		{
			Object result = invokeObjectFunc(new Object[] { provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * Same pattern as ProviderCreateFunc for (buffer, provider), used by create(Class, byte[],
	 * TElCustomCryptoProvider).
	 */
	public static final class BufferProviderCreateFunc extends FpcBaseProcVarType
	{
		public BufferProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public BufferProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public BufferProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(byte[] buffer, TElCustomCryptoProvider provider)
		{
			Object result = invokeObjectFunc(new Object[] { buffer, provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * Same pattern for (algorithm, provider), used by create(Class, int, TElCustomCryptoProvider).
	 */
	public static final class AlgorithmProviderCreateFunc extends FpcBaseProcVarType
	{
		public AlgorithmProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public AlgorithmProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public AlgorithmProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
		{
			// algorithm is boxed to Integer when placed in the Object array.
			Object result = invokeObjectFunc(new Object[] { algorithm, provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * Same pattern for (buffer, manager, provider).
	 */
	public static final class BufferManagerProviderCreateFunc extends FpcBaseProcVarType
	{
		public BufferManagerProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public BufferManagerProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public BufferManagerProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(byte[] buffer, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = invokeObjectFunc(new Object[] { buffer, manager, provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * Same pattern for (algorithm, manager, provider).
	 */
	public static final class AlgorithmManagerProviderCreateFunc extends FpcBaseProcVarType
	{
		public AlgorithmManagerProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public AlgorithmManagerProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public AlgorithmManagerProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = invokeObjectFunc(new Object[] { algorithm, manager, provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * Same pattern for (manager, provider).
	 */
	public static final class ManagerProviderCreateFunc extends FpcBaseProcVarType
	{
		public ManagerProviderCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public ManagerProviderCreateFunc(TMethod m)
		{
			super(m);
		}

		public ManagerProviderCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = invokeObjectFunc(new Object[] { manager, provider });
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	/**
	 * No-argument variant, used by create(Class).
	 */
	public static final class DefaultCreateFunc extends FpcBaseProcVarType
	{
		public DefaultCreateFunc(Object component, String name, Class[] params)
		{
			super(component, name, params);
		}

		public DefaultCreateFunc(TMethod m)
		{
			super(m);
		}

		public DefaultCreateFunc()
		{
			super();
		}

		public final TElSRPPublicKeyCrypto invoke()
		{
			Object result = invokeObjectFunc(new Object[] {});
			return (TElSRPPublicKeyCrypto) result;
		}
	}

	public static TElSRPPublicKeyCrypto create(Class type, byte[] buffer, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSRPPublicKeyCrypto.BufferProviderCreateFunc method = new TElSRPPublicKeyCrypto.BufferProviderCreateFunc();
		// Class.forName("[B") names the byte[] class for the parameter list, which is why this
		// overload declares ClassNotFoundException.
		new TElSRPPublicKeyCrypto.BufferProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(buffer, provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, byte[] buffer, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(buffer, provider);
	}

	public static TElSRPPublicKeyCrypto create(Class type, int algorithm, TElCustomCryptoProvider provider)
	{
		TElSRPPublicKeyCrypto.AlgorithmProviderCreateFunc method = new TElSRPPublicKeyCrypto.AlgorithmProviderCreateFunc();
		new TElSRPPublicKeyCrypto.AlgorithmProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(algorithm, provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, int algorithm, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(algorithm, provider);
	}

	public static boolean isAlgorithmSupported(Class type, byte[] algorithmIdentifier)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(type, algorithmIdentifier);
	}
	
	/**
	 * Returns false for every input, including null, so no algorithm identifier byte array is
	 * recognised for this class.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, byte[] algorithmIdentifier)
	{
		return false;
	}

	@Override
	public void initialize(byte[] algorithmIdentifier, TElCustomCryptoProvider provider)
	{
		// Leads to the empty initialize(provider), so this overload has no effect.
		initialize(provider);
	}

	public static TElSRPPublicKeyCrypto create(Class type, TElCustomCryptoProvider provider)
	{
		TElSRPPublicKeyCrypto.ProviderCreateFunc method = new TElSRPPublicKeyCrypto.ProviderCreateFunc();
		new TElSRPPublicKeyCrypto.ProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(provider);
	}

	@Override
	public void initialize(int algorithm, TElCustomCryptoProvider provider)
	{
		initialize(provider);
	}

	/**
	 * Also empty; the manager-based initialize overloads and constructors route here.
	 */
	@Override
	public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
	}

	public static TElSRPPublicKeyCrypto create(Class type, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSRPPublicKeyCrypto.ManagerProviderCreateFunc method = new TElSRPPublicKeyCrypto.ManagerProviderCreateFunc();
		new TElSRPPublicKeyCrypto.ManagerProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(manager, provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(manager, provider);
	}

	@Override
	public void initialize(byte[] algorithmIdentifier, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		initialize(manager, provider);
	}

	public static TElSRPPublicKeyCrypto create(Class type, byte[] buffer, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSRPPublicKeyCrypto.BufferManagerProviderCreateFunc method = new TElSRPPublicKeyCrypto.BufferManagerProviderCreateFunc();
		new TElSRPPublicKeyCrypto.BufferManagerProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(buffer, manager, provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, byte[] buffer, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(buffer, manager, provider);
	}

	@Override
	public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		initialize(manager, provider);
	}

	public static TElSRPPublicKeyCrypto create(Class type, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSRPPublicKeyCrypto.AlgorithmManagerProviderCreateFunc method = new TElSRPPublicKeyCrypto.AlgorithmManagerProviderCreateFunc();
		new TElSRPPublicKeyCrypto.AlgorithmManagerProviderCreateFunc(type, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(method);
		return method.invoke(algorithm, manager, provider);
	}

	public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class type, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		return new TElSRPPublicKeyCrypto(algorithm, manager, provider);
	}

	public TElSRPPublicKeyCrypto(final byte[] publicKeyBlob, final TElCustomCryptoProvider provider)
	{
		initialize(provider);
	}

	public TElSRPPublicKeyCrypto(final int algorithm, final TElCustomCryptoProvider provider)
	{
		initialize(provider);
	}

	/**
	 * Unlike the byte array and algorithm constructors, which call the empty initialize overloads,
	 * this one and the next pass their arguments on to the TElPublicKeyCrypto constructor.
	 */
	public TElSRPPublicKeyCrypto(final TElCustomCryptoProvider provider)
	{
		super(provider);
	}

	public TElSRPPublicKeyCrypto(final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider)
	{
		super(manager, provider);
	}

	public TElSRPPublicKeyCrypto(final int algorithm, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider)
	{
		initialize(manager, provider);
	}

	public TElSRPPublicKeyCrypto(final byte[] publicKeyBlob, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider)
	{
		initialize(manager, provider);
	}

	/**
	 * Used by create__fpcvirtualclassmethod__(Class); initialize with a null provider reaches the
	 * empty overload, so no provider is needed.
	 */
	public TElSRPPublicKeyCrypto()
	{
		initialize((TElCustomCryptoProvider)null);
	}
}
