/*
 * Provides the IDEA subclass of TElSymmetricCrypto, whose constructors hand their arguments to the
 * matching base class constructors. Each static create overload binds a call object to
 * create__fpcvirtualclassmethod__ on the passed class, giving it the exact parameter types. It
 * then copies that binding into an empty holder and invokes it, so the new object comes from the
 * method the lookup finds, not from a direct constructor call. The getDefaultKeyAndBlockLengths
 * and isAlgorithmSupported pairs only forward to the TElSymmetricCrypto methods of the same name
 * with unchanged arguments. The nested call classes, one per argument shape, pack their arguments
 * into an Object array for invokeObjectFunc and cast the result back.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElIDEASymmetricCrypto extends TElSymmetricCrypto  {

  static {
    // Runs once, when the class is initialised; the helper it calls has an empty body, so this
    // step sets nothing.
    fpc_init_typed_consts_helper();
  }

  /**
   * The first int is passed unchanged to the base constructor and nothing in this class reads it;
   * FAlgID is left to the base class.
   */
  public TElIDEASymmetricCrypto(int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(dummy, keyLength, mode, provider);
  }

  // The create methods dispatch to create__fpcvirtualclassmethod__ of the given class by reflection.
  public static TElIDEASymmetricCrypto create(Class __clazz, int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    // Empty holder that receives the binding below; it is the object that is actually invoked.
    IntIntModeProviderCall call = new IntIntModeProviderCall();
    // The Class array must list the target overload's parameters exactly, Class first, because the
    // binding is made from the method name together with these types. A mismatch would bind
    // another overload or none. fpcDeepCopy copies the temporary object's binding into call.
    new IntIntModeProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    // Only the arguments after the class go into the call. The returned object is whatever the
    // bound method produces, cast to TElIDEASymmetricCrypto inside invoke.
    return call.invoke(dummy, keyLength, mode, provider);
  }

  /**
   * Target of the reflective call above. __clazz is not read, so this always builds an instance of
   * this exact class, whichever class was passed.
   */
  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(dummy, keyLength, mode, provider);
  }

  /**
   * Called from the static initialiser; it has no body.
   */
  public static void fpc_init_typed_consts_helper() {
  }

  /**
   * __clazz is passed on as given, so the base method sees the class the caller named, not
   * necessarily this one; no IDEA-specific length logic lives here.
   */
  public static void getDefaultKeyAndBlockLengths(Class __clazz, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__clazz, keyLength, lengths, provider);
  }

  /**
   * Same forwarding for the virtual-class-method form, with arguments in the same order.
   */
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __clazz, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__clazz, keyLength, lengths, provider);
  }

  /**
   * The answer comes entirely from the base method for the same class, key length and provider.
   */
  public static boolean isAlgorithmSupported(Class __clazz, int keyLength, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported(__clazz, keyLength, provider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __clazz, int keyLength, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__clazz, keyLength, provider);
  }

  /**
   * Adds a provider manager to the dummy-int form; all five values go straight to the base
   * constructor and FAlgID is not set here.
   */
  public TElIDEASymmetricCrypto(int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    super(dummy, keyLength, mode, manager, provider);
  }

  /**
   * Same dispatch as the four-argument dummy form. The manager takes the same position in the type
   * list and in the argument array, between mode and provider.
   */
  public static TElIDEASymmetricCrypto create(Class __clazz, int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    IntIntModeManagerProviderCall call = new IntIntModeManagerProviderCall();
    new IntIntModeManagerProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(dummy, keyLength, mode, manager, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(dummy, keyLength, mode, manager, provider);
  }

  public static void getDefaultKeyAndBlockLengths(Class __clazz, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__clazz, keyLength, lengths, manager, provider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __clazz, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__clazz, keyLength, lengths, manager, provider);
  }

  public static boolean isAlgorithmSupported(Class __clazz, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported(__clazz, keyLength, manager, provider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __clazz, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__clazz, keyLength, manager, provider);
  }

  /**
   * The key length is handed to the base class as is; this class checks no range for it.
   */
  public TElIDEASymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(keyLength, mode, provider);
  }

  /**
   * Type list is Class, int, mode, provider, matching the key-length overload of
   * create__fpcvirtualclassmethod__ below.
   */
  public static TElIDEASymmetricCrypto create(Class __clazz, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    IntModeProviderCall call = new IntModeProviderCall();
    new IntModeProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(keyLength, mode, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(keyLength, mode, provider);
  }

  /**
   * Declares ClassNotFoundException only because the base overload it calls does. The key array is
   * passed on as the same reference.
   */
  public static void getDefaultKeyAndBlockLengths(Class __clazz, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__clazz, key, lengths, provider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __clazz, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__clazz, key, lengths, provider);
  }

  /**
   * Support for a given key array is decided by the base method alone.
   */
  public static boolean isAlgorithmSupported(Class __clazz, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(__clazz, key, provider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __clazz, byte[] key, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__clazz, key, provider);
  }

  /**
   * Key-based constructor; the array goes to the base class unchanged, and the algorithm id is
   * whatever the base class sets.
   */
  public TElIDEASymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(key, mode, provider);
  }

  /**
   * Key-length form with a manager. Its type list starts Class, int, mode, which keeps it apart
   * from the dummy form with two ints.
   */
  public static TElIDEASymmetricCrypto create(Class __clazz, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    IntModeManagerProviderCall call = new IntModeManagerProviderCall();
    new IntModeManagerProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(keyLength, mode, manager, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(keyLength, mode, manager, provider);
  }

  public static void getDefaultKeyAndBlockLengths(Class __clazz, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__clazz, key, lengths, manager, provider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __clazz, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__clazz, key, lengths, manager, provider);
  }

  public static boolean isAlgorithmSupported(Class __clazz, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(__clazz, key, manager, provider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __clazz, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__clazz, key, manager, provider);
  }

  /**
   * Only this constructor checks provider support. It and the (mode, manager, provider) one set
   * FAlgID; the other constructors leave both to the base class.
   */
  public TElIDEASymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(mode, provider);
    // 28692 is the IDEA algorithm id
    if (!getSuitableCryptoProvider().isAlgorithmSupported(28692, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)))
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", new Object[] { 28692 }));
    // Assigned only after the support check has passed, so a thrown error leaves no algorithm id
    // recorded by this constructor.
    FAlgID = 28692;
  }

  /**
   * Binds to the (mode, provider) overload, so objects made this way go through the support check
   * in that constructor.
   */
  public static TElIDEASymmetricCrypto create(Class __clazz, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    ModeProviderCall call = new ModeProviderCall();
    new ModeProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(mode, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(mode, provider);
  }

  /**
   * Binds to the (mode, manager, provider) overload, whose constructor sets FAlgID without a
   * support check.
   */
  public static TElIDEASymmetricCrypto create(Class __clazz, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    ModeManagerProviderCall call = new ModeManagerProviderCall();
    new ModeManagerProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(mode, manager, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(mode, manager, provider);
  }

  public static TElIDEASymmetricCrypto create(Class __clazz, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    BytesModeProviderCall call = new BytesModeProviderCall();
    // Class.forName("[B") gives the byte[] class for the type list; this lookup is why the
    // byte-array create overloads declare ClassNotFoundException.
    new BytesModeProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(key, mode, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(key, mode, provider);
  }

  public static TElIDEASymmetricCrypto create(Class __clazz, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    BytesModeManagerProviderCall call = new BytesModeManagerProviderCall();
    // Same byte[] lookup as above, with the manager placed between mode and provider in both
    // lists.
    new BytesModeManagerProviderCall(__clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(call);
    return call.invoke(key, mode, manager, provider);
  }

  public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class __clazz, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return new TElIDEASymmetricCrypto(key, mode, manager, provider);
  }

  /**
   * Key-length constructor with a manager; everything is delegated to the base class.
   */
  public TElIDEASymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    super(keyLength, mode, manager, provider);
  }

  /**
   * Key constructor with a manager; the array reference and the manager go to the base class
   * unchanged.
   */
  public TElIDEASymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    super(key, mode, manager, provider);
  }

  /**
   * Unlike the provider-only overload, it makes no IDEA support check here; it sets FAlgID.
   */
  public TElIDEASymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    super(mode, manager, provider);
    FAlgID = 28692;
  }

  /**
   * Runs only the implicit base no-argument constructor, so no mode, key, provider or algorithm id
   * is set by this class.
   */
  public TElIDEASymmetricCrypto() {
  }

  /**
   * Bound call for (key length, mode, provider). The three-argument constructor binds by instance,
   * name and types, and the TMethod constructor wraps an existing method reference. The empty
   * constructor makes the copy target that create fills.
   */
  public static final class IntModeProviderCall extends FpcBaseProcVarType {
    public IntModeProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      // The int is autoboxed into the Object array. If the bound method returns another type, this
      // cast throws ClassCastException.
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {keyLength, mode, provider});
    }
    public IntModeProviderCall(TMethod _pascalref) { super(_pascalref); }
    public IntModeProviderCall() {}
  }
  /**
   * Same pattern for (key bytes, mode, provider); the array is placed in the Object array as one
   * element, not spread.
   */
  public static final class BytesModeProviderCall extends FpcBaseProcVarType {
    public BytesModeProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {key, mode, provider});
    }
    public BytesModeProviderCall(TMethod _pascalref) { super(_pascalref); }
    public BytesModeProviderCall() {}
  }
  /**
   * Same pattern for (mode, provider), the shape used by the checking constructor.
   */
  public static final class ModeProviderCall extends FpcBaseProcVarType {
    public ModeProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {mode, provider});
    }
    public ModeProviderCall(TMethod _pascalref) { super(_pascalref); }
    public ModeProviderCall() {}
  }
  /**
   * Same pattern for (key length, mode, manager, provider); argument order must match the bound
   * method's parameters after the class.
   */
  public static final class IntModeManagerProviderCall extends FpcBaseProcVarType {
    public IntModeManagerProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {keyLength, mode, manager, provider});
    }
    public IntModeManagerProviderCall(TMethod _pascalref) { super(_pascalref); }
    public IntModeManagerProviderCall() {}
  }
  /**
   * Same pattern for (key bytes, mode, manager, provider).
   */
  public static final class BytesModeManagerProviderCall extends FpcBaseProcVarType {
    public BytesModeManagerProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {key, mode, manager, provider});
    }
    public BytesModeManagerProviderCall(TMethod _pascalref) { super(_pascalref); }
    public BytesModeManagerProviderCall() {}
  }
  /**
   * Same pattern for (mode, manager, provider).
   */
  public static final class ModeManagerProviderCall extends FpcBaseProcVarType {
    public ModeManagerProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {mode, manager, provider});
    }
    public ModeManagerProviderCall(TMethod _pascalref) { super(_pascalref); }
    public ModeManagerProviderCall() {}
  }
  /**
   * Same pattern for (dummy int, key length, mode, provider); both ints are boxed in that order.
   */
  public static final class IntIntModeProviderCall extends FpcBaseProcVarType {
    public IntIntModeProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {dummy, keyLength, mode, provider});
    }
    public IntIntModeProviderCall(TMethod _pascalref) { super(_pascalref); }
    public IntIntModeProviderCall() {}
  }
  /**
   * Same pattern for the five-argument dummy form with manager.
   */
  public static final class IntIntModeManagerProviderCall extends FpcBaseProcVarType {
    public IntIntModeManagerProviderCall(Object instance, String methodName, Class[] argTypes) { super(instance, methodName, argTypes); }
    public final TElIDEASymmetricCrypto invoke(int dummy, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      // Five values are packed, one fewer than the six-entry type list used to bind this call in
      // create, because the class is not part of this array.
      return (TElIDEASymmetricCrypto)invokeObjectFunc(new Object[] {dummy, keyLength, mode, manager, provider});
    }
    public IntIntModeManagerProviderCall(TMethod _pascalref) { super(_pascalref); }
    public IntIntModeManagerProviderCall() {}
  }
}
