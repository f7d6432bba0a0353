/*
 * Declares the Vietnamese VISCII charset as a table charset. It adds only the description, alias
 * and category strings, and leaves all byte conversion to TPlTableCharset. Construction goes
 * through static create overloads. Each one binds a CreateProc-style wrapper to
 * create__fpcvirtualclassmethod__ on the given class and invokes it. That factory then calls the
 * matching constructor: no argument, an int limit or a boolean.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlVISCII extends TPlTableCharset
{
  public static boolean allowSerializationData(Class cls)
  {
    return TPlTableCharset.allowSerializationData(cls);
  }


  // Dispatches to the create__fpcvirtualclassmethod__ variant of the given class
  public static TPlVISCII create(Class cls)
  {
    CreateProc proc = new CreateProc();
    new CreateProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }


  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
  }


  public static TPlVISCII create__fpcvirtualclassmethod__(Class cls)
  {
    return new TPlVISCII();
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}


  @Override
  public String getAliases()
  {
    // All aliases are returned as one comma-separated string with no spaces.
    return "viscii,csVISCII,viscii1.1-1";
  }


  @Override
  public String getDescription()
  {
    return "Vietnamese (VISCII)";
  }


  public TPlVISCII(boolean isUnicodeCharset)
  {
    super(isUnicodeCharset);
  }


  public static TPlVISCII create(Class cls, int limit)
  {
    // Differs from create(Class) only in the parameter types looked up and in passing limit
    // through invoke, so the factory can forward it to TPlVISCII(int).
    CreateProcInt proc = new CreateProcInt();
    new CreateProcInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(limit);
  }


  public static TPlVISCII create__fpcvirtualclassmethod__(Class cls, int limit)
  {
    return new TPlVISCII(limit);
  }


  public TPlVISCII(int limit)
  {
    super(limit);
  }


  public static TPlVISCII create(Class cls, boolean fileMode)
  {
    CreateProcBool proc = new CreateProcBool();
    // Same binding for the boolean factory. fileMode ends up in TPlVISCII(boolean), which hands it
    // to TPlTableCharset as isUnicodeCharset.
    new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(fileMode);
  }


  public static TPlVISCII create__fpcvirtualclassmethod__(Class cls, boolean fileMode)
  {
    return new TPlVISCII(fileMode);
  }


  @Override
  public String getCategory()
  {
    return "South-West Asian";
  }


  /**
   * This is the constructor that create(Class) reaches through create__fpcvirtualclassmethod__.
   */
  public TPlVISCII()
  {

  }


  /**
   * Each wrapper's invoke packs its arguments into an Object array and casts the result to
   * TPlVISCII. A bound method that returns another type therefore fails with ClassCastException.
   */
  public static final class CreateProc extends FpcBaseProcVarType
  {
    public CreateProc(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlVISCII invoke()
    {
      return (TPlVISCII)invokeObjectFunc(new Object[0]);
    }


    public CreateProc(TMethod method)
    {
      super(method);
    }


    public CreateProc()
    {
      super();
    }

  }


  public static final class CreateProcInt extends FpcBaseProcVarType
  {
    public CreateProcInt(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlVISCII invoke(int a)
    {
      return (TPlVISCII)invokeObjectFunc(new Object[]{a});
    }


    public CreateProcInt(TMethod method)
    {
      super(method);
    }


    public CreateProcInt()
    {
      super();
    }

  }


  public static final class CreateProcBool extends FpcBaseProcVarType
  {
    public CreateProcBool(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TPlVISCII invoke(boolean fileMode)
    {
      return (TPlVISCII)invokeObjectFunc(new Object[]{fileMode});
    }


    public CreateProcBool(TMethod method)
    {
      super(method);
    }


    public CreateProcBool()
    {
      super();
    }

  }

}
