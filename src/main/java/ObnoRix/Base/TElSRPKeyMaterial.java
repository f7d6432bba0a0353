/*
 * Wraps one SRP context, which holds the numbers N, G, the salt, the verifier V, the values A and
 * B with their small counterparts, and K, U, S and X. The constructors create and initialize the
 * context, and the load methods then fill parts of it from byte arrays. Each getter converts one
 * number back to bytes. assign and clone copy a whole context by passing every number through
 * those getters. The static create overloads build instances through a procedure variable bound by
 * name to the create__fpcvirtualclassmethod__ methods on the given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSRPKeyMaterial extends TElPublicKeyMaterial 
{
  /**
   * Each constructor creates and initializes this context, so the loaders and getters can assume
   * it exists.
   */
  protected TSRPContext FSRPContext;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() 
  {
  }

//----------------------------------------------------------------------------------------------------------------------

  public TElSRPKeyMaterial(TElCustomCryptoProvider provider) 
  {
    super(provider);
    FSRPContext = new TSRPContext();
    // Initialization must come first because loadPublic and assign write into the context's
    // existing numbers with lInitBytes instead of replacing them.
    SBSRP.srpInitContext(FSRPContext);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getA()
  {
    // Each getter of a number returns a new byte array produced by lIntToBytes from the context.
    return SBSRP.lIntToBytes(FSRPContext.A);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getA_small()
  {
    return SBSRP.lIntToBytes(FSRPContext.A_Small);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getB()
  {
    return SBSRP.lIntToBytes(FSRPContext.B);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getB_small()
  {
    return SBSRP.lIntToBytes(FSRPContext.B_Small);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getG()
  {
    return SBSRP.lIntToBytes(FSRPContext.G);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getK()
  {
    return SBSRP.lIntToBytes(FSRPContext.K);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getN()
  {
    return SBSRP.lIntToBytes(FSRPContext.N);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getS()
  {
    // S is converted with srpLIntToBytesImplicit instead of lIntToBytes, unlike the other number
    // getters.
    return SBSRP.srpLIntToBytesImplicit(FSRPContext.S);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getSalt()
  {
    // The salt is returned as the stored array itself, so a caller that changes it changes the
    // context.
    return FSRPContext.Salt;
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getU()
  {
    return SBSRP.lIntToBytes(FSRPContext.U);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getV()
  {
    return SBSRP.lIntToBytes(FSRPContext.V);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final byte[] getX()
  {
    return SBSRP.lIntToBytes(FSRPContext.X);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final void loadClientPublicValue(byte[] aValue)
  {
    // pointerToLInt takes a one-element holder so it can leave a number in it, and the holder's
    // content is then written back to A.
    TLInt[] _refParams0 = {FSRPContext.A};
    SBUtils.pointerToLInt(_refParams0, aValue, aValue != null ? aValue.length : 0);
    FSRPContext.A = _refParams0[0];
  }

//----------------------------------------------------------------------------------------------------------------------

  public final boolean loadPublic(byte[] publicValue)
  {
    boolean retVal = false;
    retVal = false;
    return retVal;
  }

//----------------------------------------------------------------------------------------------------------------------

  public final boolean loadPublic(byte[] n, byte[] g, byte[] salt, byte[] v)
  {
    // N, G and V must be in place before srpServerInit, which works on the context as filled here.
    // The result is always true; a failure can surface only as an exception.
    SBSRP.lInitBytes(FSRPContext.N, n);
    FSRPContext.Salt = SBUtils.cloneArray(salt);
    SBSRP.lInitBytes(FSRPContext.G, g);
    SBSRP.lInitBytes(FSRPContext.V, v);
    SBSRP.srpServerInit(FSRPContext);
    return true;
  }

//----------------------------------------------------------------------------------------------------------------------

  public final void loadPublicValues(byte[] n, byte[] g, byte[] salt, byte[] bValue)
  {
    // N, G, the salt and B are stored from bytes with no further computation.
    TLInt[] _refParams1 = {FSRPContext.N};
    SBUtils.pointerToLInt(_refParams1, n, n != null ? n.length : 0);
    FSRPContext.N = _refParams1[0];
    TLInt[] _refParams2 = {FSRPContext.G};
    SBUtils.pointerToLInt(_refParams2, g, g != null ? g.length : 0);
    FSRPContext.G = _refParams2[0];
    FSRPContext.Salt = SBUtils.cloneArray(salt);
    TLInt[] _refParams3 = {FSRPContext.B};
    SBUtils.pointerToLInt(_refParams3, bValue, bValue != null ? bValue.length : 0);
    FSRPContext.B = _refParams3[0];
  }

//----------------------------------------------------------------------------------------------------------------------

  public final void loadVerifier(byte[] n, byte[] g, byte[] salt, byte[] v)
  {
    // Unlike loadPublic, this method writes through pointerToLInt holders and does not call
    // srpServerInit, so no values are derived here.
    TLInt[] _refParams4 = {FSRPContext.N};
    SBUtils.pointerToLInt(_refParams4, n, n != null ? n.length : 0);
    FSRPContext.N = _refParams4[0];
    TLInt[] _refParams5 = {FSRPContext.G};
    SBUtils.pointerToLInt(_refParams5, g, g != null ? g.length : 0);
    FSRPContext.G = _refParams5[0];
    FSRPContext.Salt = SBUtils.cloneArray(salt);
    TLInt[] _refParams6 = {FSRPContext.V};
    SBUtils.pointerToLInt(_refParams6, v, v != null ? v.length : 0);
    FSRPContext.V = _refParams6[0];
  }

//----------------------------------------------------------------------------------------------------------------------

  public final void prepareServerKeyParam()
  {
    // This acts on the context as loaded so far, so it belongs after the loaders.
    SBSRP.srpPrepareServerPreKeyTLS(FSRPContext);
  }

//----------------------------------------------------------------------------------------------------------------------

  @Override
  public void assign(TElKeyMaterial src)
  {
    // Only another SRP key material is accepted; anything else, including null, throws before this
    // context changes.
    if (!(src instanceof TElSRPKeyMaterial))
      throw new EElPublicKeyCryptoError("Invalid key material type");
    // Each number goes from the source's getter bytes into this context's own number with
    // lInitBytes, covering N, G, X, A, K, A_small, B, B_small, V, U and S. The salt is taken
    // through cloneArray.
    SBSRP.lInitBytes(FSRPContext.N, ((TElSRPKeyMaterial)src).getN());
    FSRPContext.Salt = SBUtils.cloneArray(((TElSRPKeyMaterial)src).getSalt());
    SBSRP.lInitBytes(FSRPContext.G, ((TElSRPKeyMaterial)src).getG());
    SBSRP.lInitBytes(FSRPContext.X, ((TElSRPKeyMaterial)src).getX());
    SBSRP.lInitBytes(FSRPContext.A, ((TElSRPKeyMaterial)src).getA());
    SBSRP.lInitBytes(FSRPContext.K, ((TElSRPKeyMaterial)src).getK());
    SBSRP.lInitBytes(FSRPContext.A_Small, ((TElSRPKeyMaterial)src).getA_small());
    SBSRP.lInitBytes(FSRPContext.B, ((TElSRPKeyMaterial)src).getB());
    SBSRP.lInitBytes(FSRPContext.B_Small, ((TElSRPKeyMaterial)src).getB_small());
    SBSRP.lInitBytes(FSRPContext.V, ((TElSRPKeyMaterial)src).getV());
    SBSRP.lInitBytes(FSRPContext.U, ((TElSRPKeyMaterial)src).getU());
    SBSRP.lInitBytes(FSRPContext.S, ((TElSRPKeyMaterial)src).getS());
    // The context is marked initialized after the copy, whatever state the source is in.
    FSRPContext.Initialized = true;
  }

//----------------------------------------------------------------------------------------------------------------------

  @Override
  public Object clone()
  {
    Object retVal = null;
    TElSRPKeyMaterial result;
    // The result shares this object's provider and gets its context through assign, so it is
    // marked initialized even if this one is not.
    result = new TElSRPKeyMaterial(FProvider);
    result.assign(this);
    retVal = result;
    return retVal;
  }

//----------------------------------------------------------------------------------------------------------------------

  @Override
  public void Destroy()
  {
    // The context is destroyed before the base class runs its own Destroy.
    SBSRP.srpDestroyContext(FSRPContext);
    super.Destroy();
  }

  //----------------------------------------------------------------------------------------------------------------------

  public TElSRPKeyMaterial(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
	  super(manager, provider);
     FSRPContext = new TSRPContext();
     SBSRP.srpInitContext(FSRPContext);
  }

  //----------------------------------------------------------------------------------------------------------------------

  public TElSRPKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
	  super();
    FSRPContext = new TSRPContext();
    SBSRP.srpInitContext(FSRPContext);
  }

  //----------------------------------------------------------------------------------------------------------------------

  public TElSRPKeyMaterial()
  {
	  // A null provider is passed to the base constructor; create(Class) builds instances this
	  // way.
	  super((TElCustomCryptoProvider)null);
    FSRPContext = new TSRPContext();
    SBSRP.srpInitContext(FSRPContext);
  }

  //----------------------------------------------------------------------------------------------------------------------

	public static TElSRPKeyMaterial create(Class cls) {
		// Builds a procedure variable bound to the create__fpcvirtualclassmethod__ method on cls
		// that takes a Class, copies it into _proc with fpcDeepCopy, and invokes it.
		CreateDefault _proc = new CreateDefault();
		new CreateDefault(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class}).fpcDeepCopy(_proc);
		return _proc.invoke();
	}

	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class cls) {
		// cls is not used here; the instance has no provider.
		TElSRPKeyMaterial result = new TElSRPKeyMaterial();
		return result;
	}

	public static final class CreateDefault extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke() {
			// The bound method is called with no arguments and its result is cast, so a bound
			// method that returns a different non-null type fails with ClassCastException.
			Object que = this.invokeObjectFunc(new Object[0]);
			return ((TElSRPKeyMaterial)que);
		}

		public CreateDefault(TMethod method) {
			super(method);
		}

		public CreateDefault() {
		}

		/**
		 * This is the form the create methods use: binding by class, method name and parameter
		 * types, then copying into an empty instance.
		 */
		public CreateDefault(Object classType,String methodName,Class[] argumentTypes) {
			super(classType,methodName,argumentTypes);
		}
	}

	//----------------------------------------------------------------------------------------------------------------------

	public static TElSRPKeyMaterial create(Class cls,
			TElCustomCryptoProvider providerOpt) {
		CreateWithProvider _proc = new CreateWithProvider();
		// Follows the same pattern as create(Class), binding the overload that also takes a
		// provider and passing providerOpt on to it.
		new CreateWithProvider(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,TElCustomCryptoProvider.class}).fpcDeepCopy(_proc);
		return _proc.invoke(providerOpt);
	}

	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class cls,
			TElCustomCryptoProvider providerOpt) {
		// The provider is handed to the one-argument constructor, which sets up the context like
		// the others.
		return new TElSRPKeyMaterial(providerOpt);
	}

	public static final class CreateWithProvider extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke(TElCustomCryptoProvider providerOpt) {
			// providerOpt is the only argument passed to the bound method.
			Object que = this.invokeObjectFunc(new Object[]{providerOpt});
			return ((TElSRPKeyMaterial)que);
		}

		public CreateWithProvider(TMethod method) {
			super(method);
		}

		public CreateWithProvider() {
		}

		public CreateWithProvider(Object classType,String methodName,Class[] argumentTypes) {
			super(classType,methodName,argumentTypes);
		}
	}

	//----------------------------------------------------------------------------------------------------------------------

	public static TElSRPKeyMaterial create(Class cls,
			TElCustomCryptoProviderManager managerOpt,
			TElCustomCryptoProvider providerOpt) {
		CreateWithManager _proc = new CreateWithManager();
		// Follows the same pattern with the three-parameter overload; manager and provider are
		// passed on in that order.
		new CreateWithManager(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(_proc);
		return _proc.invoke(managerOpt,providerOpt);
	}

	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class cls,
			TElCustomCryptoProviderManager managerOpt,
			TElCustomCryptoProvider providerOpt) {
		// This delegates to the manager-and-provider constructor, which also creates and
		// initializes the context.
		return new TElSRPKeyMaterial(managerOpt, providerOpt);
	}

	public static final class CreateWithManager extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke(TElCustomCryptoProviderManager managerOpt,
				TElCustomCryptoProvider providerOpt) {
			// Arguments are passed in declaration order, manager first, and the result is cast
			// like the other invoke methods.
			Object que = this.invokeObjectFunc(new Object[]{managerOpt,providerOpt});
			return ((TElSRPKeyMaterial)que);
		}

		public CreateWithManager(TMethod method) {
			super(method);
		}

		public CreateWithManager() {
		}

		public CreateWithManager(Object classType,String methodName,Class[] argumentTypes) {
			super(classType,methodName,argumentTypes);
		}
	}

}
