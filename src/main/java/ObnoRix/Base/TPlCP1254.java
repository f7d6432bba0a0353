/*
 * Models the Windows-1254 code page as a TPlASCII subclass that adds only its alias, category and
 * description strings. Each create overload prepares a proc object that names
 * create__fpcvirtualclassmethod__ with matching parameter types on the class it receives. It
 * copies that object into a fresh instance and invokes it, so construction goes through the class
 * argument and not a direct constructor call. The three nested proc types forward nothing, an int
 * or a boolean, and cast the result to TPlCP1254.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1254 extends TPlASCII
{
public TPlCP1254(int dummy)
{
  super(dummy);
}

/**
 * Delegates to TPlASCII with the same argument and returns its result as is.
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
public static TPlCP1254 create(Class _cls)
{
  CreateNoArgProc ap = new CreateNoArgProc();
  // The prepared proc is copied into ap by fpcDeepCopy, and only ap is invoked.
  new CreateNoArgProc(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ap);
  return ap.invoke();
}

/**
 * _cls is unused here; it only keeps the signature in line with the Class.class lookup.
 */
public static TPlCP1254 create__fpcvirtualclassmethod__(Class _cls)
{
  return new TPlCP1254();
}

public static void initTypedConsts()
{
}

public String getAliases()
{
  return "windows-1254,x-cp1254,cp1254,1254";
}

public String getCategory()
{
  // The same category string as TPlCP1253; grouping by category puts the Turkish and Greek pages
  // together.
  return "South European";
}

public String getDescription()
{
  return "Turkish (Windows-1254)";
}

public TPlCP1254(boolean cls) {
  super(cls);
}

public static TPlCP1254 create(Class _cls, int reserved)
{
CreateIntProc ap=new CreateIntProc();
new CreateIntProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Integer.TYPE}).fpcDeepCopy(ap);
// The int travels boxed in the argument array, and a result of any other type makes the cast in
// invoke throw ClassCastException.
return ap.invoke(reserved);
}

public static TPlCP1254 create__fpcvirtualclassmethod__(Class _cls, int reserved)
{
  return new TPlCP1254(reserved);
}

public static TPlCP1254 create(Class _cls, boolean reserved)
{
CreateBooleanProc ap=new CreateBooleanProc();
new CreateBooleanProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Boolean.TYPE}).fpcDeepCopy(ap);
return ap.invoke(reserved);
}

public static TPlCP1254 create__fpcvirtualclassmethod__(Class _cls, boolean reserved)
{
  return new TPlCP1254(reserved);
}

/**
 * The empty body still runs TPlASCII's no-argument constructor implicitly.
 */
public TPlCP1254() {}

static {
  // Executes once at class initialization; initTypedConsts has no statements.
  initTypedConsts();
}

public final static class CreateNoArgProc extends FpcBaseProcVarType
{
  public CreateNoArgProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1254 invoke()
  {
    return (TPlCP1254)invokeObjectFunc(new Object[]{});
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

  public final TPlCP1254 invoke(int reserved)
  {
    return (TPlCP1254)invokeObjectFunc(new Object[]{reserved});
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

  public final TPlCP1254 invoke(boolean reserved)
  {
    return (TPlCP1254)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateBooleanProc(TMethod value) {
    super(value);
  }

  public CreateBooleanProc() {
  }

}

}
