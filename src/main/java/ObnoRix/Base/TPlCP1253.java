/*
 * Models the Windows-1253 code page as a TPlASCII subclass that adds only its alias, category and
 * description strings. Each create overload looks up create__fpcvirtualclassmethod__ by name and
 * parameter types on the class passed in. It deep-copies that proc object into a new instance and
 * calls it. The nested proc types carry no argument, an int or a boolean, and each casts the
 * result to TPlCP1253.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1253 extends TPlASCII
{
public TPlCP1253(int dummy)
{
  super(dummy);
}

/**
 * Returns TPlASCII's answer for the same argument, unchanged.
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
public static TPlCP1253 create(Class _cls)
{
  CreateNoArgProc ap = new CreateNoArgProc();
  // Only ap is invoked; this temporary object just supplies the state copied into it.
  new CreateNoArgProc(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ap);
  return ap.invoke();
}

/**
 * The class argument is not consulted; a plain TPlCP1253 is built with the no-argument
 * constructor.
 */
public static TPlCP1253 create__fpcvirtualclassmethod__(Class _cls)
{
  return new TPlCP1253();
}

public static void initTypedConsts()
{
}

public String getAliases()
{
  return "windows-1253,x-cp1253,cp1253,1253";
}

public String getCategory()
{
  // TPlCP1254 returns the same category string, so the description is what tells the Greek page
  // apart.
  return "South European";
}

public String getDescription()
{
  return "Greek (Windows-1253)";
}

public TPlCP1253(boolean cls) {
  super(cls);
}

public static TPlCP1253 create(Class _cls, int reserved)
{
CreateIntProc ap=new CreateIntProc();
new CreateIntProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Integer.TYPE}).fpcDeepCopy(ap);
// The int is boxed for the reflective call, and a non-TPlCP1253 result fails the cast in invoke
// with ClassCastException.
return ap.invoke(reserved);
}

public static TPlCP1253 create__fpcvirtualclassmethod__(Class _cls, int reserved)
{
  return new TPlCP1253(reserved);
}

public static TPlCP1253 create(Class _cls, boolean reserved)
{
CreateBooleanProc ap=new CreateBooleanProc();
new CreateBooleanProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Boolean.TYPE}).fpcDeepCopy(ap);
return ap.invoke(reserved);
}

public static TPlCP1253 create__fpcvirtualclassmethod__(Class _cls, boolean reserved)
{
  return new TPlCP1253(reserved);
}

/**
 * Runs TPlASCII's no-argument constructor implicitly.
 */
public TPlCP1253() {}

static {
  // Runs once when the class is initialized; the called method is empty.
  initTypedConsts();
}

public final static class CreateNoArgProc extends FpcBaseProcVarType
{
  public CreateNoArgProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1253 invoke()
  {
    return (TPlCP1253)invokeObjectFunc(new Object[]{});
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

  public final TPlCP1253 invoke(int reserved)
  {
    return (TPlCP1253)invokeObjectFunc(new Object[]{reserved});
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

  public final TPlCP1253 invoke(boolean reserved)
  {
    return (TPlCP1253)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateBooleanProc(TMethod value) {
    super(value);
  }

  public CreateBooleanProc() {
  }

}

}
