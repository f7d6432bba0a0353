/*
 * Declares a TPlTableCharset subclass that adds no data or overrides of its own. It forwards its
 * three constructor shapes to the parent, offers three static create factories that route through
 * a procedure-variable wrapper, and passes the serialization check to TPlTableCharset. Each create
 * builds a wrapper from the class object, the name create__fpcvirtualclassmethod__ and a
 * parameter-type list, deep-copies it into a second wrapper and invokes that copy, so the overload
 * whose parameters match the list builds the instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_IR_165Data extends TPlTableCharset 
{

public TPlISO_IR_165Data()
{
}



public TPlISO_IR_165Data(int flag)
{
  super(flag);
}



/**
 * The boolean goes to the TPlTableCharset constructor as is, and create(Class, boolean) reaches
 * this constructor with its VirtualInstance value.
 */
public TPlISO_IR_165Data(boolean skipInitializeInstance)
{
  super(skipInitializeInstance);
}





/**
 * invoke takes no arguments and passes an empty Object array, matching the {Class} parameter list
 * used in create(Class).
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

  public final TPlISO_IR_165Data invoke() {
    return (TPlISO_IR_165Data)invokeObjectFunc(new Object[]{});
  }
}






public static TPlISO_IR_165Data create(Class self) {
  final CreateNoArgs result = new CreateNoArgs();
  // result is created empty and gets the binding through fpcDeepCopy before invoke is called on
  // it.
  new CreateNoArgs(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(result);
  return result.invoke();
}

public static TPlISO_IR_165Data create__fpcvirtualclassmethod__(Class self) {
  return new TPlISO_IR_165Data();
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

  public final TPlISO_IR_165Data invoke(int CharsetType) {
    return (TPlISO_IR_165Data)invokeObjectFunc(new Object[]{CharsetType});
  }
}






public static TPlISO_IR_165Data create(Class self, int CharsetType) {
  final CreateIntArg result = new CreateIntArg();
  new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(result);
  return result.invoke(CharsetType);
}

/**
 * Target of the call from create(Class, int). self is accepted only to match the signature and is
 * not read in the body.
 */
public static TPlISO_IR_165Data create__fpcvirtualclassmethod__(Class self, int CharsetType) {
  return new TPlISO_IR_165Data(CharsetType);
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

  public final TPlISO_IR_165Data invoke(boolean VirtualInstance) {
    return (TPlISO_IR_165Data)invokeObjectFunc(new Object[]{VirtualInstance});
  }
}






public static TPlISO_IR_165Data create(Class self, boolean VirtualInstance) {
  final CreateBoolArg result = new CreateBoolArg();
  // The method is named by a string, so the compiler does not check that the name and the {Class,
  // boolean} type list match the overload below; renaming either side shows up only at run time.
  new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(result);
  return result.invoke(VirtualInstance);
}

public static TPlISO_IR_165Data create__fpcvirtualclassmethod__(Class self, boolean VirtualInstance) {
  return new TPlISO_IR_165Data(VirtualInstance);
}
public static boolean allowSerializationData(Class self)
{
  // Delegates with the same class object, so the answer is whatever TPlTableCharset gives for
  // self.
  return TPlTableCharset.allowSerializationData(self);
}

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self)
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(self);
  }

static {
  // Runs at class initialization and calls the empty initTypedConsts below.
  initTypedConsts();
}
  public static void initTypedConsts() {
  }

}
