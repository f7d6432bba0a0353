/*
 * A table-based charset whose constructors only pass their argument on to TPlTableCharset. Each
 * static create(Class, ...) binds a wrapper class to THIS and the method name
 * create__fpcvirtualclassmethod__ with matching parameter types, then invokes it; the versions
 * declared here construct a TPlGBKData with the same argument. The allowSerializationData pair
 * defers to TPlTableCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGBKData extends TPlTableCharset
{
  static
  {
    fpc_init_typed_consts_helper();
  }

  public TPlGBKData()
{
  super();
}

  public TPlGBKData(int size)
{
  super(size);
}

  public TPlGBKData(boolean asLittleEndian)
{
  super(asLittleEndian);
}
  /**
   * Wrapper for the no-argument form; invoke passes an empty argument array and casts the result.
   */
  public final static class VirtualClassMethodPv11 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv11()
    {
      super();
    }
    public VirtualClassMethodPv11(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv11(TMethod aMethod)
    {
      super(aMethod);
    }
    public final TPlGBKData invoke()
             {
                 return (TPlGBKData) invokeObjectFunc(new Object[0]);
             }
  }
  /**
   * The wrapper is bound to THIS, so the class passed in decides the result; for TPlGBKData it is
   * a new instance.
   */
  public static TPlGBKData create(Class THIS)
  {
    final VirtualClassMethodPv11 LClsMethod = new VirtualClassMethodPv11();
    new VirtualClassMethodPv11(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke();
  }
  public static TPlGBKData create__fpcvirtualclassmethod__(Class THIS)
  {
    TPlGBKData result = null;
    result = new TPlGBKData();
    return result;
  }

  public final static class VirtualClassMethodPv21 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv21()
    {
      super();
    }
    public VirtualClassMethodPv21(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv21(TMethod aMethod)
    {
      super(aMethod);
    }
    /**
     * size is boxed because the reflective call takes an Object array.
     */
    public final TPlGBKData invoke(int size)
             {
                 return (TPlGBKData) invokeObjectFunc(
                   new Object[] {Integer.valueOf(size)});
             }
  }

  /**
   * The int entry in the parameter types selects the size form of create__fpcvirtualclassmethod__.
   */
  public static TPlGBKData create(Class THIS, int size)
  {
    final VirtualClassMethodPv21 LClsMethod = new VirtualClassMethodPv21();
    new VirtualClassMethodPv21(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke(size);
  }

  public static TPlGBKData create__fpcvirtualclassmethod__(Class THIS, int size)
  {
    TPlGBKData result = null;
    result = new TPlGBKData(size);
    return result;
  }

  public final static class VirtualClassMethodPv31 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv31()
    {
      super();
    }
    public VirtualClassMethodPv31(Object aSelf, String aMethodName, Class[] aArgs)
    {
      super(aSelf, aMethodName, aArgs);
    }
    public VirtualClassMethodPv31(TMethod aMethod)
    {
      super(aMethod);
    }
    /**
     * asLittleEndian is boxed for the reflective call.
     */
    public final TPlGBKData invoke(boolean asLittleEndian)
             {
                 return (TPlGBKData) invokeObjectFunc(
                   new Object[] {Boolean.valueOf(asLittleEndian)});
             }
  }

  /**
   * The boolean entry in the parameter types selects the byte-order form.
   */
  public static TPlGBKData create(Class THIS, boolean asLittleEndian)
  {
    final VirtualClassMethodPv31 LClsMethod = new VirtualClassMethodPv31();
    new VirtualClassMethodPv31(
        THIS, "create__fpcvirtualclassmethod__", new Class[] {Class.class, boolean.class})
      .fpcDeepCopy(LClsMethod);
    return LClsMethod.invoke(asLittleEndian);
  }

  public static TPlGBKData create__fpcvirtualclassmethod__(Class THIS, boolean asLittleEndian)
  {
    TPlGBKData result = null;
    result = new TPlGBKData(asLittleEndian);
    return result;
  }
  
  /**
   * Empty, so the static initializer that calls it does nothing.
   */
  public static void fpc_init_typed_consts_helper()
  {

  }    
  /**
   * Delegates to TPlTableCharset.
   */
  public static boolean allowSerializationData(Class THIS)
  {
    return TPlTableCharset.allowSerializationData(THIS);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class THIS)
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(THIS);
  }
}
