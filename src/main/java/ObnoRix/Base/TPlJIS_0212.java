/*
 * Declares a TPlTableCharset subclass that contributes only construction and serialization
 * plumbing, with all other behaviour inherited. Its constructors forward to the parent. Three
 * static create methods reach those constructors indirectly: each binds a procedure-variable
 * wrapper to the class object, the name create__fpcvirtualclassmethod__ and a parameter-type list,
 * copies it with fpcDeepCopy into a fresh wrapper and invokes it. The allowSerializationData pair
 * defers to TPlTableCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJIS_0212 extends TPlTableCharset 
{

public TPlJIS_0212()
{
}



/**
 * The int is handed to TPlTableCharset unchanged; nothing in this class reads it.
 */
public TPlJIS_0212(int flag)
{
  super(flag);
}



public TPlJIS_0212(boolean skipInitializeInstance)
{
  super(skipInitializeInstance);
}





/**
 * invoke sends an empty argument array through invokeObjectFunc and casts the returned object to
 * TPlJIS_0212.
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

  public final TPlJIS_0212 invoke() {
    return (TPlJIS_0212)invokeObjectFunc(new Object[]{});
  }
}






public static TPlJIS_0212 create(Class self) {
  final CreateNoArgs result = new CreateNoArgs();
  // The one-element list {Class} must match create__fpcvirtualclassmethod__(Class) for the bound
  // call to resolve.
  new CreateNoArgs(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(result);
  return result.invoke();
}

public static TPlJIS_0212 create__fpcvirtualclassmethod__(Class self) {
  return new TPlJIS_0212();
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

  public final TPlJIS_0212 invoke(int CharsetType) {
    return (TPlJIS_0212)invokeObjectFunc(new Object[]{CharsetType});
  }
}






public static TPlJIS_0212 create(Class self, int CharsetType) {
  final CreateIntArg result = new CreateIntArg();
  // For example, create(TPlJIS_0212.class, 2) binds with {Class, int}, boxes 2 on invoke and
  // reaches new TPlJIS_0212(2).
  new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(result);
  return result.invoke(CharsetType);
}

public static TPlJIS_0212 create__fpcvirtualclassmethod__(Class self, int CharsetType) {
  return new TPlJIS_0212(CharsetType);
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

  public final TPlJIS_0212 invoke(boolean VirtualInstance) {
    return (TPlJIS_0212)invokeObjectFunc(new Object[]{VirtualInstance});
  }
}






public static TPlJIS_0212 create(Class self, boolean VirtualInstance) {
  final CreateBoolArg result = new CreateBoolArg();
  // The factory follows the same bind, copy and invoke order, with {Class, boolean} selecting the
  // VirtualInstance overload.
  new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(result);
  return result.invoke(VirtualInstance);
}

public static TPlJIS_0212 create__fpcvirtualclassmethod__(Class self, boolean VirtualInstance) {
  // self is present only to match the bound signature and is not used.
  return new TPlJIS_0212(VirtualInstance);
}
public static boolean allowSerializationData(Class self)
{
  return TPlTableCharset.allowSerializationData(self);
}

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self)
  {
    // The class-method variant forwards to its TPlTableCharset counterpart with the same self.
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(self);
  }

static {
  initTypedConsts();
}
  public static void initTypedConsts() {
  }

}
