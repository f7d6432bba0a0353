/*
 * Describes one charset built on the ASCII-based parent by overriding its alias list, category and
 * description, while inheriting the mapping logic. Object creation is routed through names: each
 * create overload binds a procedure variable to create__fpcvirtualclassmethod__ on the class
 * object T with the matching parameter types, copies that binding into a Creator instance and
 * calls it. A subclass passed as T is therefore built by its own static factory. The constructors
 * do nothing beyond passing their single argument to the parent.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public  class TPlCP1006 extends ObnoRix.Base.TPlASCII
{
  public static boolean allowSerializationData(Class T)
  {
    // The serialization permission comes from the ASCII parent unchanged.
    return ObnoRix.Base.TPlASCII.allowSerializationData(T);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class T)
  {
    return ObnoRix.Base.TPlASCII.allowSerializationData__fpcvirtualclassmethod__(T);
  }
  
  public static TPlCP1006 create(Class T)
  {
    CreatorNoArg aproc;
    aproc = new CreatorNoArg();
    // Binding goes through T, not this class, so a subclass that declares its own
    // create__fpcvirtualclassmethod__ gets that version.
    new CreatorNoArg(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class}).fpcDeepCopy(aproc);
    return  aproc.invoke();
  }
  
  public static TPlCP1006 create__fpcvirtualclassmethod__(Class T)
  {
    return  new TPlCP1006();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  @Override
  public String  getAliases()
  {
    String result = null;
    // Five names are joined by commas with no spaces; a caller must split on the commas to test a
    // single alias.
    result = "x-ibm-1006,cp1006,ibm-1006,ibm1006,1006";
    return result;
  }
  
  @Override
  public String  getCategory()
  {
    String result = null;
    // Category label used to group this charset, fixed for every instance.
    result = "South-West Asian";
    return result;
  }
  
  @Override
  public String  getDescription()
  {
    String result = null;
    // Human-readable name; it ignores index and onlyBOM.
    result = "IBM AIX Pakistan (Urdu)";
    return result;
  }
  
  public TPlCP1006()
  {
  }
  
  public TPlCP1006(int index)
  {
    // index goes to the ASCII parent untouched, and that class sets what it means and which values
    // are allowed.
    super(index);
  }
  
  public TPlCP1006(boolean onlyBOM)
  {
    super(onlyBOM);
  }
  
  public static TPlCP1006 create(Class T, int index)
  {
    CreatorInt aproc;
    aproc = new CreatorInt();
    // The parameter types listed here must match the (Class, int) factory exactly so that the
    // by-name lookup finds it.
    new CreatorInt(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class,int.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(index);
  }
  
  public static TPlCP1006 create__fpcvirtualclassmethod__(Class T, int index)
  {
    return  new TPlCP1006(index);
  }
  
  public static TPlCP1006 create(Class T, boolean onlyBOM)
  {
    CreatorBoolean aproc;
    aproc = new CreatorBoolean();
    new CreatorBoolean(T, "create__fpcvirtualclassmethod__",
                            new Class<?>[] {Class.class,boolean.class}).fpcDeepCopy(aproc);
    // The boolean goes through the Creator wrapper, so the factory chosen for T receives it.
    return  aproc.invoke(onlyBOM);
  }
  
  public static TPlCP1006 create__fpcvirtualclassmethod__(Class T, boolean onlyBOM)
  {
    return  new TPlCP1006(onlyBOM);
  }
  
  static
    {
    // Calling the empty helper has no effect on class state.
    fpc_init_typed_consts_helper();
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorNoArg extends FpcBaseProcVarType
  {
    public final TPlCP1006 invoke()
    {
      // The cast succeeds only when the bound factory returns this type or a subclass of it.
      return (TPlCP1006) invokeObjectFunc(new Object[0]);
    }
    
    public CreatorNoArg(TMethod m)
    {
      super(m);
    }
    
    public CreatorNoArg(Object target, String name, Class[] params)
    {
      super(target, name, params);
    }
    
    public CreatorNoArg()
    {
    }
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorInt extends FpcBaseProcVarType
  {
    public final TPlCP1006 invoke(int index)
    {
      // index is boxed to Integer for the Object array taken by invokeObjectFunc.
      return (TPlCP1006) invokeObjectFunc(new Object[] {index});
    }
    
    public CreatorInt(TMethod m)
    {
      super(m);
    }
    
    public CreatorInt(Object target, String name, Class[] params)
    {
      super(target, name, params);
    }
    
    public CreatorInt()
    {
    }
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorBoolean extends FpcBaseProcVarType
  {
    public final TPlCP1006 invoke(boolean onlyBOM)
    {
      return (TPlCP1006) invokeObjectFunc(new Object[] {onlyBOM});
    }
    
    public CreatorBoolean(TMethod m)
    {
      super(m);
    }
    
    public CreatorBoolean(Object target, String name, Class[] params)
    {
      super(target, name, params);
    }
    
    public CreatorBoolean()
    {
    }
  }
  
}
