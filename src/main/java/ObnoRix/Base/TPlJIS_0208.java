/*
 * Declares a TPlTableCharset subclass with no fields or overrides, so its behaviour is inherited.
 * It supplies three constructors that forward to the parent and three static create factories.
 * Each factory binds a procedure-variable wrapper to the class object, the method name
 * create__fpcvirtualclassmethod__ and a parameter-type list, deep-copies it into a second wrapper
 * and invokes that copy, so the overload matching the types constructs the object. Serialization
 * permission is forwarded to TPlTableCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJIS_0208 extends TPlTableCharset 
{

public TPlJIS_0208()
{
}



public TPlJIS_0208(int flag)
{
  super(flag);
}



/**
 * The boolean goes to TPlTableCharset's boolean constructor, and create(Class, boolean) arrives
 * here with its VirtualInstance value.
 */
public TPlJIS_0208(boolean skipInitializeInstance)
{
  super(skipInitializeInstance);
}





public final static class CreateNoArgs extends FpcBaseProcVarType {
  public CreateNoArgs() {
  }

  public CreateNoArgs(Object aDataInstance, String methodName, Class[] paramClasses) {
    super(aDataInstance, methodName, paramClasses);
  }

  public CreateNoArgs(TMethod aMethod) {
    super(aMethod);
  }

  /**
   * The cast to TPlJIS_0208 fails with ClassCastException if the bound function returns another
   * type.
   */
  public final TPlJIS_0208 invoke() {
    return (TPlJIS_0208)invokeObjectFunc(new Object[]{});
  }
}






public static TPlJIS_0208 create(Class self) {
  final CreateNoArgs result = new CreateNoArgs();
  // Binds to self with type list {Class}, copies the binding into result and then calls it. The
  // order matters, because result holds no binding until the copy.
  new CreateNoArgs(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(result);
  return result.invoke();
}

public static TPlJIS_0208 create__fpcvirtualclassmethod__(Class self) {
  return new TPlJIS_0208();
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

  public final TPlJIS_0208 invoke(int CharsetType) {
    return (TPlJIS_0208)invokeObjectFunc(new Object[]{CharsetType});
  }
}






public static TPlJIS_0208 create(Class self, int CharsetType) {
  final CreateIntArg result = new CreateIntArg();
  // {Class, int} picks the CharsetType overload, and the int is boxed when invoke builds its
  // argument array.
  new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(result);
  return result.invoke(CharsetType);
}

public static TPlJIS_0208 create__fpcvirtualclassmethod__(Class self, int CharsetType) {
  return new TPlJIS_0208(CharsetType);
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

  public final TPlJIS_0208 invoke(boolean VirtualInstance) {
    return (TPlJIS_0208)invokeObjectFunc(new Object[]{VirtualInstance});
  }
}






public static TPlJIS_0208 create(Class self, boolean VirtualInstance) {
  final CreateBoolArg result = new CreateBoolArg();
  // The bound name is a plain string, so renaming the target overload would not be caught by the
  // compiler.
  new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(result);
  return result.invoke(VirtualInstance);
}

public static TPlJIS_0208 create__fpcvirtualclassmethod__(Class self, boolean VirtualInstance) {
  return new TPlJIS_0208(VirtualInstance);
}
public static boolean allowSerializationData(Class self)
{
  // Delegates with the same self, so the result is TPlTableCharset's answer for this class object.
  return TPlTableCharset.allowSerializationData(self);
}

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self)
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(self);
  }

static {
  // Class initialization calls initTypedConsts, whose body here is empty.
  initTypedConsts();
}
  public static void initTypedConsts() {
  }

}
