/*
 * Defines the abstract base of a cryptographic provider, which subclasses fill in by implementing
 * the abstract init/update/final steps for ciphers, hashes, signatures and verification, plus key,
 * container, object and random-number handling. The concrete one-shot methods encrypt, decrypt,
 * sign, verify, verifyDetached and hash each open a context with the matching init step, feed all
 * input through one update call, finish with the final step, and always release the context in a
 * finally block. When the caller's output array is null or empty, encrypt, decrypt, sign and
 * verify only report the needed size through context.estimateOutputSize. Each instance carries a
 * random 16-byte ID that ownsObject compares with the owner ID stored in keys, key containers and
 * crypto objects. Static create and setAsDefault reach class-level implementations by name through
 * procedure-variable wrappers, so a subclass that declares its own static method of that name is
 * the one called.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomCryptoProvider extends TSBBaseObject {

  /**
   * Manager this provider is attached to; only stored and returned here, through
   * setCryptoProviderManager and getCryptoProviderManager.
   */
  protected TElCustomCryptoProviderManager FCryptoProviderManager;
  protected TSBMathProgressFunc FOnProgress = new TSBMathProgressFunc();
  /**
   * Handler fired by doCreateObject; when nothing is assigned, its method code is null and firing
   * it does nothing.
   */
  protected TSBCryptoProviderObjectEvent FOnCreateObject = new TSBCryptoProviderObjectEvent();
  protected TSBCryptoProviderObjectEvent FOnDestroyObject = new TSBCryptoProviderObjectEvent();
  /**
   * Built by createOptions in both constructors and freed in Destroy, so it is non-null between
   * construction and destruction.
   */
  protected TElCustomCryptoProviderOptions FOptions;
  /**
   * Set to true by both constructors; only read and written through getEnabled and setEnabled
   * here.
   */
  protected boolean FEnabled;
  /**
   * Sixteen random bytes made at construction; ownsObject matches objects against it through their
   * FOwnerUniqueID field.
   */
  protected byte[] FUniqueID;

  static {
	// Runs once when the class loads; the helper it calls has an empty body here.
	fpc_init_typed_consts_helper();
  }

  /**
   * Wraps a call to a no-argument class-level factory; the static create method binds it to a
   * class and a method name.
   */
  public static final class CreateRef extends FpcBaseProcVarType {

	public CreateRef(Object source, String methodName, Class<?>[] methodArgs) {
	  super(source, methodName, methodArgs);
	}

	public CreateRef() {
	
	}

	public CreateRef(TMethod m) {
	  super(m);
	}

	/**
	 * Calls the bound method with no arguments and casts whatever it returns to a provider.
	 */
	public final TElCustomCryptoProvider invoke() {
	  return (TElCustomCryptoProvider)invokeObjectFunc(new Object[0]);
	}
  }

  /**
   * Same wrapper pattern as CreateRef, but the bound factory takes one options argument.
   */
  public static final class CreateWithOptionsRef extends FpcBaseProcVarType {

	public CreateWithOptionsRef(Object source, String methodName, Class<?>[] methodArgs) {
	  super(source, methodName, methodArgs);
	}

	public CreateWithOptionsRef() {
	
	}

	public CreateWithOptionsRef(TMethod m) {
	  super(m);
	}

	/**
	 * Passes options as the only argument and casts the result to a provider.
	 */
	public final TElCustomCryptoProvider invoke(TElCustomCryptoProviderOptions options) {
	  return (TElCustomCryptoProvider)invokeObjectFunc(new Object[]{options});
	}
  }

  /**
   * Wraps a class-level method with no result, used by setAsDefault.
   */
  public static final class SetAsDefaultRef extends FpcBaseProcVarType {

	public SetAsDefaultRef(Object source, String methodName, Class<?>[] methodArgs) {
	  super(source, methodName, methodArgs);
	}

	public SetAsDefaultRef() {
	
	}

	public SetAsDefaultRef(TMethod m) {
	  super(m);
	}

	public final void invoke() {
	  invokeObjectFunc(new Object[0]);
	}
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Calls createOptions and init from the constructor, so a subclass's overrides of these run
   * before that subclass's own field initializers and constructor body.
   */
  public TElCustomCryptoProvider() {
	FOptions = createOptions();
	FEnabled = true;
	// Sizes the ID array to 16 bytes; with the field still null beforehand, the new length-16
	// array becomes the ID.
	FUniqueID = (byte[])system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
	// Fills the whole ID with random bytes; the length guard yields a count of 0 if the array were
	// null.
	SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
	// init is the last step, so a subclass hook sees options, the enabled flag and the ID already
	// set.
	init();
  }
  
  // dispatches by reflection to the create__fpcvirtualclassmethod__ of the given class
  public static TElCustomCryptoProvider create(Class<? extends TElCustomCryptoProvider> Self) {
	// An empty wrapper is built first and the bound one is deep-copied into it, so invoke runs on
	// a local copy.
	CreateRef createRef = new CreateRef();
	(new CreateRef(Self, "create__fpcvirtualclassmethod__", new Class[]{
      Class.class})).fpcDeepCopy(createRef);
	// For a class with no static method of this name beyond the base stub, this returns null.
	return createRef.invoke();
  }

  /**
   * Base class-level factory; returns null, so create on the base class yields no instance.
   */
  public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Self) {
	return null;
  }

  /**
   * Ignores Self and registers DefaultProvider with
   * SBCryptoProvDefault.setDefaultCryptoProviderType.
   */
  public static void doSetAsDefault(Class<? extends TElCustomCryptoProvider> Self, Class<? extends TElCustomCryptoProvider> DefaultProvider) {
	SBCryptoProvDefault.setDefaultCryptoProviderType(DefaultProvider);
  }

  /**
   * Binds the class-level method named setAsDefault__fpcvirtualclassmethod__ on Self with a single
   * Class parameter and invokes it, so a subclass's own version of that static method is reached.
   */
  public static void setAsDefault(Class<? extends TElCustomCryptoProvider> Self) {
	SetAsDefaultRef setAsDefaultRef = new SetAsDefaultRef();
	(new SetAsDefaultRef(Self, "setAsDefault__fpcvirtualclassmethod__", new Class[]{
      Class.class})).fpcDeepCopy(setAsDefaultRef);
	setAsDefaultRef.invoke();
  }

  public static void setAsDefault__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Self) {
	// The base version registers TElCustomCryptoProvider.class itself, not Self, as the default
	// provider type.
	doSetAsDefault(Self, TElCustomCryptoProvider.class);
  }

  @Override
  public void Destroy() {
	// deinit runs before the options are freed, so the hook can still read FOptions.
	deinit();
	// freeAndNil works on an array slot, so the field is wrapped in a one-element array and the
	// slot is read back into FOptions afterward.
	Object[] __object_list = {FOptions};
	SBUtils.freeAndNil(__object_list);
	FOptions = (TElCustomCryptoProviderOptions)__object_list[0];
	// Base cleanup runs last, after this class's state is torn down.
	super.Destroy();
  }

  /**
   * The base class cannot duplicate itself and always throws error 88086.
   */
  public TElCustomCryptoProvider clone() {
	throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
  }

  /**
   * Factory hook called by both constructors; a subclass can return its own options type here.
   */
  public TElCustomCryptoProviderOptions createOptions() {
	return new TElCustomCryptoProviderOptions();
  }

  /**
   * Works in two modes chosen by Output[0]: with a non-empty buffer it decrypts into it starting
   * at OutputOffset, taking OutputSize[0] as capacity on entry and leaving the total written there
   * on return; with a null or empty buffer it only stores the size estimate. The caller's
   * OnProgress and ContextObject are not passed on; each step gets a new TSBProgressFunc and a
   * null context object.
   */
  public void decrypt(int Algorithm, int AlgorithmClass, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	// OnProgress is dereferenced here, so it must be non-null.
	OnProgress.fpcDeepCopy(prevProgress);
	// Opened before the try block, so if decryptInit throws there is no context to release.
	TElCustomCryptoContext context = decryptInit(Algorithm, AlgorithmClass, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  // A null array and a zero-length array are treated alike and both take the size-query
	  // branch.
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		// The update step takes the output as a byte[][] holder, so it may swap in a different
		// array; the holder is read back into Output[0] right after the call.
		byte[][] decryptedTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(decryptedTmpRef, 0);
		decryptedTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		// cm0 enters as the full capacity and comes back as the byte count this update wrote.
		decryptUpdate(context, Input, InputOffset, InputSize, decryptedTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = decryptedTmpRef[0];
		// szU is the number of bytes the update step produced.
		int szU = cm0[0];
		// Leaves only the remaining capacity for the final step; for example, a capacity of 64
		// with 48 bytes written by the update leaves 16.
		OutputSize[0] -= szU;
		byte[][] decryptedTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(decryptedTmpRef1, 0);
		decryptedTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		// The final block goes right after the update output, at OutputOffset plus szU, limited to
		// the capacity left over.
		decryptFinal(context, decryptedTmpRef1, OutputOffset + szU, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = decryptedTmpRef1[0];
		int szF = cm1[0];
		// The reported total is final plus update bytes; continuing the example, 16 plus 48 gives
		// 64.
		OutputSize[0] = szF;
		// The size-query branch below casts the estimate to int and touches no input data.
		OutputSize[0] += szU;
	  } else
		// just return length of output buffer needed for decrypt op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  public void deinit() {
	
  }

  /**
   * Copies the handler into a local before testing and firing it, and passes this provider as the
   * sender.
   */
  public final void doCreateObject(TObject Obj) {
	TSBCryptoProviderObjectEvent __proc = new TSBCryptoProviderObjectEvent();
	FOnCreateObject.fpcDeepCopy(__proc);
	// An unassigned handler has null method code, which makes the call a no-op.
	if (__proc.method.code != null)
	  __proc.invoke(this, Obj);
  }

  /**
   * Mirrors doCreateObject for the destroy handler.
   */
  public final void doDestroyObject(TObject Obj) {
	TSBCryptoProviderObjectEvent __proc = new TSBCryptoProviderObjectEvent();
	FOnDestroyObject.fpcDeepCopy(__proc);
	if (__proc.method.code != null)
	  __proc.invoke(this, Obj);
  }

  /**
   * Same two modes and size bookkeeping as decrypt, using the encryptInit, encryptUpdate and
   * encryptFinal steps.
   */
  public void encrypt(int Algorithm, int AlgorithmClass, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = encryptInit(Algorithm, AlgorithmClass, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] encryptedTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(encryptedTmpRef, 0);
		encryptedTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		encryptUpdate(context, Input, InputOffset, InputSize, encryptedTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = encryptedTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] encryptedTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(encryptedTmpRef1, 0);
		encryptedTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		// Final output is placed after the update output, and the total reported is sz plus szF.
		encryptFinal(context, encryptedTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = encryptedTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
		// just return length of output buffer needed for encrypt op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Base version supports no algorithm property and always throws error 88081 with the algorithm
   * number.
   */
  public byte[] getAlgorithmProperty(int Algorithm, int PropertyID, byte[] Output) {
	throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", Algorithm);
  }

  public TElCustomCryptoProviderManager getCryptoProviderManager() {
	return FCryptoProviderManager;
  }

  /**
   * Base version has no shared instance and always throws error 88086.
   */
  public TElCustomCryptoProvider getDefaultInstance() {
	throw new EElCryptoProviderError(88086, "Failed to instantiate the type");
  }

  public boolean getEnabled() {
	return FEnabled;
  }

  /**
   * Returns a copy, so changing the returned value does not alter the stored handler;
   * setOnCreateObject is needed for that.
   */
  public TSBCryptoProviderObjectEvent getOnCreateObject() {
	TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
	FOnCreateObject.fpcDeepCopy(result);
	return result;
  }

  public TSBCryptoProviderObjectEvent getOnDestroyObject() {
	TSBCryptoProviderObjectEvent result = new TSBCryptoProviderObjectEvent();
	FOnDestroyObject.fpcDeepCopy(result);
	return result;
  }

  public TElCustomCryptoProviderOptions getOptions() {
	return FOptions;
  }

  /**
   * Base version supports no named property and always throws error 88082, turning the raw name
   * into text with SBUtils.binaryToString.
   */
  public byte[] getProviderProp(byte[] PropertyName, byte[] Data) {
	throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(PropertyName));
  }

  /**
   * One-shot digest: hashInit, one hashUpdate over Input from InputOffset for InputSize bytes,
   * then hashFinal; the context is released even if a step throws.
   */
  public byte[] hash(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = hashInit(Algorithm, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  hashUpdate(context, Input, InputOffset, InputSize, Parameters, new TSBProgressFunc(), null);
	  // The hashFinal result goes through SBUtils.cloneArray before being returned, and the return
	  // happens before the finally block releases the context.
	  return SBUtils.cloneArray(hashFinal(context, Parameters, new TSBProgressFunc(), null));
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Hook called as the last step of both constructors; empty in the base class.
   */
  public void init() {
	
  }

  /**
   * The base class reports no algorithm as supported; subclasses override this.
   */
  public boolean isAlgorithmSupported(int Algorithm, int AlgorithmClass) {
	return false;
  }

  public boolean isOperationSupported(int Algorithm, int AlgorithmClass, int Operation, TElCustomCryptoKey Key, TElCPParameters Params) {
	return false;
  }

  /**
   * Returns true only for a key, key container or crypto object whose FOwnerUniqueID compares as 0
   * with this provider's random ID; any other type, including null, gives false.
   */
  public boolean ownsObject(TObject Object) {
	return Object instanceof TElCustomCryptoKey && SBUtils.compareArrays(((TElCustomCryptoKey)Object).FOwnerUniqueID, FUniqueID) == 0 || Object instanceof TElCustomCryptoKeyContainer && SBUtils.compareArrays(((TElCustomCryptoKeyContainer)Object).FOwnerUniqueID, FUniqueID) == 0 || Object instanceof TElCustomCryptoObject && SBUtils.compareArrays(((TElCustomCryptoObject)Object).FOwnerUniqueID, FUniqueID) == 0;
  }

  public void setCryptoProviderManager(TElCustomCryptoProviderManager Manager) {
	FCryptoProviderManager = Manager;
  }

  public void setEnabled(boolean Value) {
	FEnabled = Value;
  }

  /**
   * Copies the handler into the existing field rather than storing Value itself, so Value must be
   * non-null.
   */
  public void setOnCreateObject(TSBCryptoProviderObjectEvent Value) {
	Value.fpcDeepCopy(FOnCreateObject);
  }

  public void setOnDestroyObject(TSBCryptoProviderObjectEvent Value) {
	Value.fpcDeepCopy(FOnDestroyObject);
  }

  /**
   * Base version accepts no property and always throws error 88082 with the property name.
   */
  public void setProviderProp(byte[] PropertyName, byte[] Value) {
	throw new EElCryptoProviderError(88082, "Unsupported property (%s)", SBUtils.binaryToString(PropertyName));
  }

  /**
   * Same two modes as encrypt, using signInit with the Prehashed flag, then signUpdate and
   * signFinal; with an empty Output the signature length estimate for InputSize is stored.
   */
  public void sign(int Algorithm, TElCustomCryptoKey Key, boolean Prehashed, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject)
         throws IllegalAccessException,
                InvocationTargetException,
                SignatureException {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = signInit(Algorithm, Key, Prehashed, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] signatureTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(signatureTmpRef, 0);
		signatureTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		signUpdate(context, Input, InputOffset, InputSize, signatureTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = signatureTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] signatureTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(signatureTmpRef1, 0);
		signatureTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		// Signature bytes from the final step follow the update output, and the total reported is
		// sz plus szF.
		signFinal(context, signatureTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = signatureTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
		// just return length of output buffer needed for sign op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Runs the verify steps over Input and returns the code from verifyFinal; with a null or empty
   * Output it only stores the size estimate and returns 3.
   */
  public int verify(int Algorithm, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	int result = 0;
	// No separate signature is supplied: the array is null and both offset and size are 0.
	TElCustomCryptoContext context = verifyInit(Algorithm, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] verifyResultTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(verifyResultTmpRef, 0);
		verifyResultTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		verifyUpdate(context, Input, InputOffset, InputSize, verifyResultTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = verifyResultTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] verifyResultTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(verifyResultTmpRef1, 0);
		verifyResultTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		// The returned code is whatever verifyFinal reports; it stays 0 only if a step throws
		// before this point.
		result = verifyFinal(context, verifyResultTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = verifyResultTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
	  {
		// just return length of output buffer needed for verify op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
		// The size-query branch never calls verifyFinal and returns this fixed code.
		result = 3;
	  }
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
	return result;
  }

  /**
   * Checks a detached Signature against Data; the signature goes to verifyInit, and the update and
   * final steps are each called twice, first with capacity 0 to learn the output size and then
   * with a buffer of that size.
   */
  public int verifyDetached(int Algorithm, TElCustomCryptoKey Key, byte[] Data, int DataOffset, int DataSize, byte[] Signature, int SignatureOffset, int SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	// Calls MiscUtils2.resetProgress on OnProgress, unlike the other one-shot methods, which only
	// copy it.
	MiscUtils2.resetProgress(OnProgress);
	byte[] output = new byte[0];
	TElCustomCryptoContext context = verifyInit(Algorithm, Key, Signature, SignatureOffset, SignatureSize, Parameters, new TSBProgressFunc(), null);
	try {
	  byte[][] verifyResultTmpRef = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef, 0);
	  verifyResultTmpRef[0] = output;
	  int[] cm0 = new int[1];
	  cm0[0] = 0;
	  // First pass with capacity 0; cm0 comes back as the size the update step reports.
	  verifyUpdate(context, Data, DataOffset, DataSize, verifyResultTmpRef, 0, cm0, Parameters, new TSBProgressFunc(), null);
	  output = verifyResultTmpRef[0];
	  int sz = cm0[0];
	  // Resizes output to exactly the reported size; a size of 0 gives an empty array.
	  output = (byte[])system.fpc_setlength_dynarr_generic(output, new byte[sz], false, true);
	  byte[][] verifyResultTmpRef1 = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef1, 0);
	  verifyResultTmpRef1[0] = output;
	  // Second pass over the same Data range, now with capacity sz; the size written back goes
	  // into an anonymous array and is dropped.
	  verifyUpdate(context, Data, DataOffset, DataSize, verifyResultTmpRef1, 0, new int[]{sz}, Parameters, new TSBProgressFunc(), null);
	  output = verifyResultTmpRef1[0];
	  byte[][] verifyResultTmpRef2 = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef2, 0);
	  verifyResultTmpRef2[0] = output;
	  int[] cm1 = new int[1];
	  cm1[0] = 0;
	  // Same probing for the final step: capacity 0 first, reported size read from cm1.
	  verifyFinal(context, verifyResultTmpRef2, 0, cm1, Parameters, new TSBProgressFunc(), null);
	  output = verifyResultTmpRef2[0];
	  int szF = cm1[0];
	  // Resizes output to szF before the second verifyFinal call.
	  output = (byte[])system.fpc_setlength_dynarr_generic(output, new byte[szF], false, true);
	  byte[][] verifyResultTmpRef3 = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef3, 0);
	  verifyResultTmpRef3[0] = output;
	  // Only the code from this second verifyFinal call is returned; the context is released
	  // afterward in finally.
	  return verifyFinal(context, verifyResultTmpRef3, 0, new int[]{szF}, Parameters, new TSBProgressFunc(), null);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  // dispatches by reflection to the create__fpcvirtualclassmethod__ of the given class
  public static TElCustomCryptoProvider create(Class<? extends TElCustomCryptoProvider> Self, TElCustomCryptoProviderOptions Options) {
	// Same dispatch as the no-options create, but the bound method takes a Class and an options
	// parameter and the options are passed on invoke.
	CreateWithOptionsRef createRef = new CreateWithOptionsRef();
	(new CreateWithOptionsRef(Self, "create__fpcvirtualclassmethod__", new Class[]{
      Class.class,
      TElCustomCryptoProviderOptions.class
	})).fpcDeepCopy(createRef);
	return createRef.invoke(Options);
  }

  /**
   * Base class-level factory with options; returns null.
   */
  public static TElCustomCryptoProvider create__fpcvirtualclassmethod__(Class<? extends TElCustomCryptoProvider> Self, TElCustomCryptoProviderOptions Options) {
	return null;
  }

  /**
   * Identifier-based version; always throws error 88081, showing the algorithm through
   * SBStrUtils.oidToStr.
   */
  public byte[] getAlgorithmProperty(byte[] Algorithm, byte[] AlgorithmParams, int PropertyID, byte[] Output) {
	throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(Algorithm));
  }

  /**
   * The base class reports no identifier-based algorithm as supported.
   */
  public boolean isAlgorithmSupported(byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass) {
	return false;
  }

  public boolean isOperationSupported(int Operation, byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass, TElCustomCryptoKey Key, TElCPParameters Params) {
	return false;
  }

  /**
   * Identifier-based digest with the same init, single update, final and release order as the
   * numeric hash.
   */
  public byte[] hash(byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = hashInit(Algorithm, AlgorithmParams, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  hashUpdate(context, Input, InputOffset, InputSize, Parameters, new TSBProgressFunc(), null);
	  return SBUtils.cloneArray(hashFinal(context, Parameters, new TSBProgressFunc(), null));
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Like the no-argument constructor, but the new options take their values from Options through
   * assign.
   */
  public TElCustomCryptoProvider(TElCustomCryptoProviderOptions Options) {
	FOptions = createOptions();
	// assign runs on the object built by createOptions, so the provider's options are its own
	// object, not the caller's.
	FOptions.assign(Options);
	FEnabled = true;
	FUniqueID = (byte[])system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
	SBRandom.sbRndGenerate(FUniqueID, 0, FUniqueID != null ? FUniqueID.length : 0);
	init();
  }

  /**
   * Identifier-based decrypt with the same two modes and the same capacity bookkeeping as the
   * numeric version.
   */
  public void decrypt(byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = decryptInit(Algorithm, AlgorithmParams, AlgorithmClass, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] decryptedTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(decryptedTmpRef, 0);
		decryptedTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		decryptUpdate(context, Input, InputOffset, InputSize, decryptedTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = decryptedTmpRef[0];
		int szU = cm0[0];
		// Remaining capacity for decryptFinal is the entry capacity minus the szU bytes already
		// written.
		OutputSize[0] -= szU;
		byte[][] decryptedTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(decryptedTmpRef1, 0);
		decryptedTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		decryptFinal(context, decryptedTmpRef1, OutputOffset + szU, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = decryptedTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += szU;
	  } else
		// just return length of output buffer needed for decrypt op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Identifier-based encrypt; output layout and the total in OutputSize match the numeric encrypt.
   */
  public void encrypt(byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = encryptInit(Algorithm, AlgorithmParams, AlgorithmClass, Key, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] encryptedTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(encryptedTmpRef, 0);
		encryptedTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		encryptUpdate(context, Input, InputOffset, InputSize, encryptedTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = encryptedTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] encryptedTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(encryptedTmpRef1, 0);
		encryptedTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		encryptFinal(context, encryptedTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = encryptedTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
		// just return length of output buffer needed for encrypt op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Identifier-based sign; it follows the numeric sign step for step, with the algorithm
   * parameters passed to signInit.
   */
  public void sign(byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey Key, boolean Prehashed, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject)
         throws IllegalAccessException,
                InvocationTargetException,
                SignatureException {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	TElCustomCryptoContext context = signInit(Algorithm, AlgorithmParams, Key, Prehashed, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] signatureTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(signatureTmpRef, 0);
		signatureTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		signUpdate(context, Input, InputOffset, InputSize, signatureTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = signatureTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] signatureTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(signatureTmpRef1, 0);
		signatureTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		signFinal(context, signatureTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = signatureTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
		// just return length of output buffer needed for sign op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Identifier-based verify; it also returns 3 in the size-query branch and otherwise returns the
   * verifyFinal code.
   */
  public int verify(byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey Key, byte[] Input, int InputOffset, int InputSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	TSBProgressFunc prevProgress = new TSBProgressFunc();
	OnProgress.fpcDeepCopy(prevProgress);
	int result = 0;
	TElCustomCryptoContext context = verifyInit(Algorithm, AlgorithmParams, Key, null, 0, 0, Parameters, new TSBProgressFunc(), null);
	try {
	  if ((Output[0] != null ? Output[0].length : 0) != 0)
	  {
		byte[][] verifyResultTmpRef = new byte[1][];
		system.fpc_initialize_array_dynarr(verifyResultTmpRef, 0);
		verifyResultTmpRef[0] = Output[0];
		int[] cm0 = new int[1];
		cm0[0] = OutputSize[0];
		verifyUpdate(context, Input, InputOffset, InputSize, verifyResultTmpRef, OutputOffset, cm0, Parameters, new TSBProgressFunc(), null);
		Output[0] = verifyResultTmpRef[0];
		int sz = cm0[0];
		OutputSize[0] -= sz;
		byte[][] verifyResultTmpRef1 = new byte[1][];
		system.fpc_initialize_array_dynarr(verifyResultTmpRef1, 0);
		verifyResultTmpRef1[0] = Output[0];
		int[] cm1 = new int[1];
		cm1[0] = OutputSize[0];
		result = verifyFinal(context, verifyResultTmpRef1, OutputOffset + sz, cm1, Parameters, new TSBProgressFunc(), null);
		Output[0] = verifyResultTmpRef1[0];
		int szF = cm1[0];
		OutputSize[0] = szF;
		OutputSize[0] += sz;
	  } else
	  {
		// just return length of output buffer needed for verify op
		OutputSize[0] = (int)context.estimateOutputSize(InputSize);
		// Fixed code returned when only a size estimate was requested.
		result = 3;
	  }
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
	return result;
  }

  /**
   * Detached check for identifier-based algorithms; unlike the numeric version, it makes a single
   * verifyUpdate call and a single verifyFinal call, both with capacity 0 and an empty output
   * array.
   */
  public int verifyDetached(byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey Key, byte[] Data, int DataOffset, int DataSize, byte[] Signature, int SignatureOffset, int SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) {
	MiscUtils2.resetProgress(OnProgress);
	byte[] output = new byte[0];
	TElCustomCryptoContext context = verifyInit(Algorithm, AlgorithmParams, Key, Signature, SignatureOffset, SignatureSize, Parameters, new TSBProgressFunc(), null);
	try {
	  byte[][] verifyResultTmpRef = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef, 0);
	  verifyResultTmpRef[0] = output;
	  // The size written back goes into an anonymous array and is dropped.
	  verifyUpdate(context, Data, DataOffset, DataSize, verifyResultTmpRef, 0, new int[]{0}, Parameters, new TSBProgressFunc(), null);
	  output = verifyResultTmpRef[0];
	  byte[][] verifyResultTmpRef1 = new byte[1][];
	  system.fpc_initialize_array_dynarr(verifyResultTmpRef1, 0);
	  verifyResultTmpRef1[0] = output;
	  // Returns the verifyFinal code; the context is released in finally.
	  return verifyFinal(context, verifyResultTmpRef1, 0, new int[]{0}, Parameters, new TSBProgressFunc(), null);
	} finally { releaseCryptoContext(new TElCustomCryptoContext[]{context}); }
  }

  /**
   * Subclass must return a key object that reproduces Key.
   */
  public abstract TElCustomCryptoKey cloneKey(TElCustomCryptoKey Key);

  public abstract TElCustomCryptoObject cloneObject(TElCustomCryptoObject Obj);

  /**
   * Numeric key-spec variant; the other overload takes the key spec as bytes.
   */
  public abstract TElCustomCryptoKey createKey(int KeySpec, int AuxKeyspec, TElCPParameters Parameters);

  public abstract TElCustomCryptoKey createKey(byte[] KeySpec, byte[] AuxKeySpec, TElCPParameters Parameters);

  /**
   * Opening and creating containers is left to subclasses, which may throw ClassNotFoundException
   * here.
   */
  public abstract TElCustomCryptoKeyContainer createKeyContainer(boolean CreateNewKey, String KeyContainerName, TSBKeyContainerAccessMode KeyAccessMode, TElCPParameters Parameters)
         throws ClassNotFoundException;

  public abstract TElCustomCryptoObject createObject(TElCPParameters Parameters);

  /**
   * The one-shot methods pass a holder the step may replace, a start offset, and a size array
   * holding capacity on entry; they read the written count back from DecryptedSize[0].
   */
  public abstract void decryptFinal(TElCustomCryptoContext Ctx, byte[][] DecryptedData, int DataOffset, int[] DecryptedSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext decryptInit(int Algorithm, int AlgorithmClass, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext decryptInit(byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoKey decryptKey(byte[] Algorithm, int Operation, int Wrappers, byte[] WrapperAlgorithmParams, byte[] InputParams, TElCustomCryptoKey WrapperKey, byte[] InData, byte[] Password, TElCPParameters InParameters, TSBProgressFunc OnProgress, TObject ContextObject);

  /**
   * Must put the byte count it writes into DecryptedSize[0], since decrypt subtracts it from the
   * capacity and offsets the final block by it.
   */
  public abstract void decryptUpdate(TElCustomCryptoContext Ctx, byte[] EncryptedData, int DataOffset, int EncryptedSize, byte[][] DecryptedData, int OutputOffset, int[] DecryptedSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  /**
   * Takes a one-element array, as releaseCryptoContext does, so the implementation can change the
   * caller's slot.
   */
  public abstract void deleteKey(TElCustomCryptoKey[] Key);

  public abstract void deleteKeyContainer(TElCustomCryptoKeyContainer[] Container);

  public abstract void deleteObject(TElCustomCryptoObject[] Obj);

  public abstract void encryptFinal(TElCustomCryptoContext Ctx, byte[][] EncryptedData, int DataOffset, int[] EncryptedSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext encryptInit(int Algorithm, int AlgorithmClass, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext encryptInit(byte[] Algorithm, byte[] AlgorithmParams, int AlgorithmClass, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract void encryptUpdate(TElCustomCryptoContext Ctx, byte[] Data, int DataOffset, int DataSize, byte[][] EncryptedData, int OutputOffset, int[] EncryptedSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract int getAlgorithmClass(int Algorithm);

  public abstract int getAlgorithmClass(byte[] Algorithm, byte[] AlgorithmParams);

  public abstract byte[] hashFinal(TElCustomCryptoContext Ctx, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext hashInit(int Algorithm, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext hashInit(byte[] Algorithm, byte[] AlgorithmParams, TElCustomCryptoKey Key, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract void hashUpdate(TElCustomCryptoContext Ctx, byte[] Data, int DataOffset, int DataSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract int listKeyContainers(TElStringList KeyContainerNames, int KeyAccessMode, int MaxKeyContainerCount, TElCPParameters Parameters);

  public abstract int listKeyContainers(TElStringList KeyContainerNames, TElCPParameters Parameters);

  public abstract TElCustomCryptoKeyContainer openKeyContainer(String KeyContainerName, TSBKeyContainerAccessMode KeyAccessMode, boolean CreateNewKey, TElCPParameters Parameters);

  /**
   * Int form of the random generator; the byte form below fills Data from DataOffset for DataSize
   * bytes.
   */
  public abstract int randomGenerate(int Range);

  public abstract void randomGenerate(byte[][] Data, int DataOffset, int DataSize);

  public abstract void randomInit(byte[] Seed, int SeedOffset, int SeedSize, TElCPParameters Parameters);

  public abstract void randomSeed(byte[] Data, int DataOffset, int DataSize);

  /**
   * Every one-shot method calls this in finally with a fresh one-element array holding its
   * context.
   */
  public abstract void releaseCryptoContext(TElCustomCryptoContext[] Ctx);

  public abstract void releaseKey(TElCustomCryptoKey[] Key);

  public abstract void releaseKeyContainer(TElCustomCryptoKeyContainer[] Container);

  public abstract void releaseObject(TElCustomCryptoObject[] Obj);

  /**
   * Its checked exceptions are declared by both sign overloads above, which pass them on to their
   * callers.
   */
  public abstract void signFinal(TElCustomCryptoContext Ctx, byte[][] Signature, int OutputOffset, int[] SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject)
         throws IllegalAccessException,
                InvocationTargetException,
                SignatureException;

  public abstract TElCustomCryptoContext signInit(int Algorithm, TElCustomCryptoKey PrivateKey, boolean Prehashed, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext signInit(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey PrivateKey, boolean Prehashed, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  /**
   * Must report written bytes through SignatureSize[0]; sign uses that count to place the final
   * block.
   */
  public abstract void signUpdate(TElCustomCryptoContext Ctx, byte[] Data, int DataOffset, int DataSize, byte[][] Signature, int OutputOffset, int[] SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject) throws SignatureException;

  /**
   * Its int result is what verify and verifyDetached return; OutputSize[0] must come back as the
   * bytes written.
   */
  public abstract int verifyFinal(TElCustomCryptoContext Ctx, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext verifyInit(int Algorithm, TElCustomCryptoKey PublicKey, byte[] Signature, int SignatureOffset, int SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  public abstract TElCustomCryptoContext verifyInit(byte[] Algorithm, byte[] AlgParams, TElCustomCryptoKey PublicKey, byte[] Signature, int SignatureOffset, int SignatureSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

  /**
   * verifyDetached relies on this reporting a size even when called with capacity 0.
   */
  public abstract void verifyUpdate(TElCustomCryptoContext Ctx, byte[] Data, int DataOffset, int DataSize, byte[][] Output, int OutputOffset, int[] OutputSize, TElCPParameters Parameters, TSBProgressFunc OnProgress, TObject ContextObject);

}
