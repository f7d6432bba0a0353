/*
 * Models the Windows-1252 code page as a TPlASCII subclass that adds only its alias, category and
 * description strings. Creation takes three forms: no argument, an int or a boolean. Each form
 * sets up a proc object that names create__fpcvirtualclassmethod__ with matching parameter types
 * on the supplied class, copies it into a fresh instance and invokes that copy. The matching
 * create__fpcvirtualclassmethod__ overload then calls the corresponding constructor, and each
 * nested proc type casts the result to TPlCP1252.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1252 extends TPlASCII
{
public TPlCP1252(int dummy)
{
  super(dummy);
}

/**
 * Forwards to TPlASCII unchanged, so the result is always the parent's.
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
public static TPlCP1252 create(Class _cls)
{
  CreateNoArgProc ap = new CreateNoArgProc();
  // fpcDeepCopy writes this configuration into ap; the temporary itself is discarded.
  new CreateNoArgProc(_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(ap);
  return ap.invoke();
}

/**
 * The _cls parameter goes unused; it is kept so the parameter list matches the Class.class entry
 * used in create(Class).
 */
public static TPlCP1252 create__fpcvirtualclassmethod__(Class _cls)
{
  return new TPlCP1252();
}

public static void initTypedConsts()
{
}

public String getAliases()
{
  // Returns the names in one string separated by commas without spaces, e.g. "windows-1252" first
  // and "1252" last.
  return "windows-1252,x-cp1252,cp1252,1252";
}

public String getCategory()
{
  return "Western European";
}

public String getDescription()
{
  return "Western European (Windows-1252)";
}

public TPlCP1252(boolean cls) {
  super(cls);
}

public static TPlCP1252 create(Class _cls, int reserved)
{
CreateIntProc ap=new CreateIntProc();
new CreateIntProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Integer.TYPE}).fpcDeepCopy(ap);
// The primitive is boxed into the argument array, and a returned object of another type makes the
// cast in invoke throw ClassCastException.
return ap.invoke(reserved);
}

public static TPlCP1252 create__fpcvirtualclassmethod__(Class _cls, int reserved)
{
  return new TPlCP1252(reserved);
}

public static TPlCP1252 create(Class _cls, boolean reserved)
{
CreateBooleanProc ap=new CreateBooleanProc();
new CreateBooleanProc(_cls, "create__fpcvirtualclassmethod__",
new Class[]{Class.class,Boolean.TYPE}).fpcDeepCopy(ap);
return ap.invoke(reserved);
}

public static TPlCP1252 create__fpcvirtualclassmethod__(Class _cls, boolean reserved)
{
  return new TPlCP1252(reserved);
}

/**
 * Implicitly calls TPlASCII's no-argument constructor.
 */
public TPlCP1252() {}

static {
  // Runs once, at class initialization; initTypedConsts does nothing.
  initTypedConsts();
}

public final static class CreateNoArgProc extends FpcBaseProcVarType
{
  public CreateNoArgProc(Object cls,String procName,Class[] argumentsTypes)
  {
    super(cls, procName, argumentsTypes);
  }

  public final TPlCP1252 invoke()
  {
    return (TPlCP1252)invokeObjectFunc(new Object[]{});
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

  public final TPlCP1252 invoke(int reserved)
  {
    return (TPlCP1252)invokeObjectFunc(new Object[]{reserved});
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

  public final TPlCP1252 invoke(boolean reserved)
  {
    return (TPlCP1252)invokeObjectFunc(new Object[]{reserved});
  }

  public CreateBooleanProc(TMethod value) {
    super(value);
  }

  public CreateBooleanProc() {
  }

}

}
