/*
 * Declares a TPlASCII subclass whose only behaviour of its own is three fixed strings: an alias
 * list, a category and a description for Turkish ISO-8859-9. Instances come from the constructors
 * directly or from the three static create methods. Each create binds a procedure-variable wrapper
 * to the class object and the name create__fpcvirtualclassmethod__, then invokes it so that the
 * overload with matching parameter types runs a constructor. The serialization check is passed on
 * to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_9 extends TPlASCII 
{

public TPlISO_8859_9()
{
}



/**
 * The flag goes to the TPlASCII constructor unchanged, and create(Class, int) reaches this
 * constructor with its CharsetType value.
 */
public TPlISO_8859_9(int flag)
{
  super(flag);
}



public TPlISO_8859_9(boolean skipInitializeInstance)
{
  super(skipInitializeInstance);
}





/**
 * Typed wrapper over a bound function. invoke packs its zero arguments into an Object array, calls
 * invokeObjectFunc and casts the result, so a returned object of another type throws
 * ClassCastException.
 */
public final static class CreateNoArgs extends FpcBaseProcVarType {
  public CreateNoArgs() {
  }

  public CreateNoArgs(Object aDataInstance, String methodName, Class[] paramClasses) {
    super(aDataInstance, methodName, paramClasses);
  }

  public CreateNoArgs(TMethod aMethod) {
    super(aMethod);
  }

  public final TPlISO_8859_9 invoke() {
    return (TPlISO_8859_9)invokeObjectFunc(new Object[]{});
  }
}






public static TPlISO_8859_9 create(Class self) {
  final CreateNoArgs result = new CreateNoArgs();
  // A new wrapper is bound to self, the method name and the parameter list {Class}, and
  // fpcDeepCopy copies it into result, which is then invoked. The one-element type list picks the
  // no-argument-constructor overload below.
  new CreateNoArgs(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(result);
  return result.invoke();
}

public static TPlISO_8859_9 create__fpcvirtualclassmethod__(Class self) {
  return new TPlISO_8859_9();
}
public final static class CreateIntArg extends FpcBaseProcVarType {
  public CreateIntArg() {
  }

  public CreateIntArg(Object aDataInstance, String methodName, Class[] paramClasses) {
    super(aDataInstance, methodName, paramClasses);
  }

  public CreateIntArg(TMethod aMethod) {
    super(aMethod);
  }

  public final TPlISO_8859_9 invoke(int CharsetType) {
    return (TPlISO_8859_9)invokeObjectFunc(new Object[]{CharsetType});
  }
}






public static TPlISO_8859_9 create(Class self, int CharsetType) {
  final CreateIntArg result = new CreateIntArg();
  // The types {Class, int} select the overload that takes CharsetType. On invoke, the int is boxed
  // to Integer in the argument array.
  new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(result);
  return result.invoke(CharsetType);
}

public static TPlISO_8859_9 create__fpcvirtualclassmethod__(Class self, int CharsetType) {
  return new TPlISO_8859_9(CharsetType);
}
public final static class CreateBoolArg extends FpcBaseProcVarType {
  public CreateBoolArg() {
  }

  public CreateBoolArg(Object aDataInstance, String methodName, Class[] paramClasses) {
    super(aDataInstance, methodName, paramClasses);
  }

  public CreateBoolArg(TMethod aMethod) {
    super(aMethod);
  }

  public final TPlISO_8859_9 invoke(boolean VirtualInstance) {
    return (TPlISO_8859_9)invokeObjectFunc(new Object[]{VirtualInstance});
  }
}






public static TPlISO_8859_9 create(Class self, boolean VirtualInstance) {
  final CreateBoolArg result = new CreateBoolArg();
  new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(result);
  return result.invoke(VirtualInstance);
}

public static TPlISO_8859_9 create__fpcvirtualclassmethod__(Class self, boolean VirtualInstance) {
  return new TPlISO_8859_9(VirtualInstance);
}
/**
 * Passes self through unchanged, so this class allows serialization data exactly when TPlASCII
 * answers yes for the same class object.
 */
public static boolean allowSerializationData(Class self)
{
  return TPlASCII.allowSerializationData(self);
}

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self)
  {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(self);
  }

@Override
public String getAliases()
{
  // Eight comma-separated names with no spaces, such as iso-8859-9, latin5 and the numeric entry
  // 28599, so splitting on commas yields each name intact.
  return "iso-8859-9,ISO_8859-9,ISO_8859-9:1989,iso-ir-148,28599,csISOLatin5,l5,latin5";
}



@Override
public String getCategory()
{
  return "South European";
}



@Override
public String getDescription()
{
  return "Turkish (ISO-8859-9)";
}

static {
  // Runs once when the class is initialized. initTypedConsts has an empty body here, so nothing is
  // set.
  initTypedConsts();
}
  public static void initTypedConsts() {
  }

}
