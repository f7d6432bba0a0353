/*
 * Models the Windows-1251 code page as a TPlASCII subclass that adds only its alias, category and
 * description strings. Each create overload binds a proc object to the method name
 * create__fpcvirtualclassmethod__ and a parameter list on the class it is given. It deep-copies
 * that object into a new instance and invokes the copy. The nested proc types forward no argument,
 * an int or a boolean, and each casts the result to TPlCP1251.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1251 extends TPlASCII
{
public TPlCP1251(int dummy)
{
  super(dummy);
}

/**
 * Adds nothing to TPlASCII's answer; the same class argument is forwarded.
 */
public static boolean allowSerializationData(Class aDummy)
{
  return TPlASCII.allowSerializationData(aDummy);
}

public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aDummy)
{
  return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aDummy);
}

// Virtual class method dispatch: resolves create__fpcvirtualclassmethod__ on the given class by name.
public static TPlCP1251 create(Class _cls)
{
  CreateNoArgProc ap = new CreateNoArgProc();
  // Only ap is invoked afterwards; this temporary exists just to be copied into it by fpcDeepCopy.
  new CreateNoArgProc(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ap);
  return ap.invoke();
}

/**
 * Ignores _cls and always builds a plain TPlCP1251 through the no-argument constructor.
 */
public static TPlCP1251 create__fpcvirtualclassmethod__(Class _cls)
{
  return new TPlCP1251();
}

public static void initTypedConsts()
{
}

public String getAliases()
{
  // Four names separated by commas without spaces; for example, "cp1251" is the third entry.
  return "windows-1251,x-cp1251,cp1251,1251";
}

public String getCategory()
{
  return "Cyrillic";
}

public String getDescription()
{
  return "Cyrillic (Windows-1251)";
}

public TPlCP1251(boolean cls) {
  super(cls);
}

public static TPlCP1251 create(Class _cls, int reserved)
{
CreateIntProc ap=new CreateIntProc();
new CreateIntProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Integer.TYPE}).fpcDeepCopy(ap);
// The int is autoboxed into the argument array; if the resolved method returns another type, the
// cast in invoke throws ClassCastException.
return ap.invoke(reserved);
}

public static TPlCP1251 create__fpcvirtualclassmethod__(Class _cls, int reserved)
{
  return new TPlCP1251(reserved);
}

public static TPlCP1251 create(Class _cls, boolean reserved)
{
CreateBooleanProc ap=new CreateBooleanProc();
new CreateBooleanProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Boolean.TYPE}).fpcDeepCopy(ap);
return ap.invoke(reserved);
}

public static TPlCP1251 create__fpcvirtualclassmethod__(Class _cls, boolean reserved)
{
  return new TPlCP1251(reserved);
}

/**
 * Java inserts an implicit call to TPlASCII's no-argument constructor here.
 */
public TPlCP1251() {}

static {
  // Executes once when the class is initialized; the called method has an empty body.
  initTypedConsts();
}

public final static class CreateNoArgProc extends FpcBaseProcVarType
{
  public CreateNoArgProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1251 invoke()
  {
    return (TPlCP1251)invokeObjectFunc(new Object[]{});
  }

  public CreateNoArgProc(TMethod value) {
    super(value);
  }

  public CreateNoArgProc() {
  }

}

public final static class CreateIntProc extends FpcBaseProcVarType
{
  public CreateIntProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1251 invoke(int reserved)
  {
    return (TPlCP1251)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateIntProc(TMethod value) {
    super(value);
  }

  public CreateIntProc() {
  }

}

public final static class CreateBooleanProc extends FpcBaseProcVarType
{
  public CreateBooleanProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1251 invoke(boolean reserved)
  {
    return (TPlCP1251)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateBooleanProc(TMethod value) {
    super(value);
  }

  public CreateBooleanProc() {
  }

}

}
