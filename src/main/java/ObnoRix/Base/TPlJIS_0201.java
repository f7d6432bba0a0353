/*
 * Declares a TPlASCII subclass that adds no overrides beyond construction and serialization
 * plumbing. Its three constructors forward their argument, if any, to TPlASCII. The three static
 * create methods each bind a procedure-variable wrapper to the class object, the name
 * create__fpcvirtualclassmethod__ and a parameter-type list, copy that binding into a fresh
 * wrapper with fpcDeepCopy and invoke it, and the matching overload then calls a constructor. The
 * allowSerializationData pair forwards to TPlASCII.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlJIS_0201 extends TPlASCII 
{

public TPlJIS_0201()
{
}



/**
 * The int is passed straight to TPlASCII; this class reads it nowhere itself.
 */
public TPlJIS_0201(int flag)
{
  super(flag);
}



public TPlJIS_0201(boolean skipInitializeInstance)
{
  super(skipInitializeInstance);
}





/**
 * Each of the three nested wrappers differs only in its invoke signature, which fixes the argument
 * count and types sent to invokeObjectFunc and the cast applied to the result.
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

  public final TPlJIS_0201 invoke() {
    return (TPlJIS_0201)invokeObjectFunc(new Object[]{});
  }
}






public static TPlJIS_0201 create(Class self) {
  final CreateNoArgs result = new CreateNoArgs();
  // The type list {Class} must line up with create__fpcvirtualclassmethod__(Class), or the bound
  // call cannot find that overload.
  new CreateNoArgs(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(result);
  return result.invoke();
}

public static TPlJIS_0201 create__fpcvirtualclassmethod__(Class self) {
  return new TPlJIS_0201();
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

  public final TPlJIS_0201 invoke(int CharsetType) {
    return (TPlJIS_0201)invokeObjectFunc(new Object[]{CharsetType});
  }
}






public static TPlJIS_0201 create(Class self, int CharsetType) {
  final CreateIntArg result = new CreateIntArg();
  // With {Class, int}, a call such as create(TPlJIS_0201.class, 3) boxes 3 into the argument array
  // and lands in the overload that calls new TPlJIS_0201(3).
  new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(result);
  return result.invoke(CharsetType);
}

public static TPlJIS_0201 create__fpcvirtualclassmethod__(Class self, int CharsetType) {
  return new TPlJIS_0201(CharsetType);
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

  public final TPlJIS_0201 invoke(boolean VirtualInstance) {
    return (TPlJIS_0201)invokeObjectFunc(new Object[]{VirtualInstance});
  }
}






public static TPlJIS_0201 create(Class self, boolean VirtualInstance) {
  final CreateBoolArg result = new CreateBoolArg();
  // Same bind, copy and invoke order as the other factories, with the boolean boxed to Boolean on
  // invoke.
  new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(result);
  return result.invoke(VirtualInstance);
}

public static TPlJIS_0201 create__fpcvirtualclassmethod__(Class self, boolean VirtualInstance) {
  return new TPlJIS_0201(VirtualInstance);
}
public static boolean allowSerializationData(Class self)
{
  // The answer comes entirely from TPlASCII for this class object.
  return TPlASCII.allowSerializationData(self);
}

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self)
  {
    // The class-method variant also delegates, to the matching TPlASCII class-method variant
    // rather than to allowSerializationData.
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(self);
  }

static {
  initTypedConsts();
}
  public static void initTypedConsts() {
  }

}
