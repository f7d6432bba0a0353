/*
 * Models the Windows-1250 code page as a TPlASCII subclass that adds only its alias, category and
 * description strings. Each create overload sets up a procedure-variable object that names
 * create__fpcvirtualclassmethod__, with a parameter list matching that overload, on the class
 * passed in. It copies that object into a fresh instance and invokes it. The three nested proc
 * types differ only in the argument they forward, and each casts the result to TPlCP1250.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1250 extends TPlASCII
{
public TPlCP1250(int dummy)
{
  super(dummy);
}

/**
 * Passes the argument unchanged to TPlASCII, so this class answers exactly as its parent does.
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
public static TPlCP1250 create(Class _cls)
{
  CreateNoArgProc ap = new CreateNoArgProc();
  // The configured proc object is never invoked itself; fpcDeepCopy fills ap, and ap is the one
  // called.
  new CreateNoArgProc(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ap);
  return ap.invoke();
}

/**
 * The _cls argument is not read here; it is there so the signature matches the Class.class lookup
 * in create(Class).
 */
public static TPlCP1250 create__fpcvirtualclassmethod__(Class _cls)
{
  return new TPlCP1250();
}

public static void initTypedConsts()
{
}

public String getAliases()
{
  // A comma-separated list with no spaces: splitting on "," gives four names, the last being the
  // bare number.
  return "windows-1250,x-cp1250,cp1250,1250";
}

public String getCategory()
{
  return "Central European";
}

public String getDescription()
{
  return "Central European (Windows-1250)";
}

public TPlCP1250(boolean cls) {
  super(cls);
}

public static TPlCP1250 create(Class _cls, int reserved)
{
CreateIntProc ap=new CreateIntProc();
new CreateIntProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Integer.TYPE}).fpcDeepCopy(ap);
// The int is boxed into the argument array, and a result that is not a TPlCP1250 fails the cast
// with ClassCastException.
return ap.invoke(reserved);
}

public static TPlCP1250 create__fpcvirtualclassmethod__(Class _cls, int reserved)
{
  return new TPlCP1250(reserved);
}

public static TPlCP1250 create(Class _cls, boolean reserved)
{
CreateBooleanProc ap=new CreateBooleanProc();
new CreateBooleanProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Boolean.TYPE}).fpcDeepCopy(ap);
return ap.invoke(reserved);
}

public static TPlCP1250 create__fpcvirtualclassmethod__(Class _cls, boolean reserved)
{
  return new TPlCP1250(reserved);
}

/**
 * Implicitly runs TPlASCII's no-argument constructor before the empty body.
 */
public TPlCP1250() {}

static {
  // Runs once when the class is initialized; initTypedConsts has an empty body.
  initTypedConsts();
}

public final static class CreateNoArgProc extends FpcBaseProcVarType
{
  public CreateNoArgProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1250 invoke()
  {
    return (TPlCP1250)invokeObjectFunc(new Object[]{});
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

  public final TPlCP1250 invoke(int reserved)
  {
    return (TPlCP1250)invokeObjectFunc(new Object[]{reserved});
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

  public final TPlCP1250 invoke(boolean reserved)
  {
    return (TPlCP1250)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateBooleanProc(TMethod value) {
    super(value);
  }

  public CreateBooleanProc() {
  }

}

}
