/*
 * Describes an ASCII-based charset through three overridden strings: aliases, category and
 * description, while the character handling is inherited. Each create overload resolves the method
 * named create__fpcvirtualclassmethod__ on T, using parameter types that match the overload. It
 * copies that binding into a new Creator and invokes it, which lets a subclass passed as T supply
 * its own instance. The __fpcvirtualclassmethod__ statics are where the objects are built, and the
 * constructors only pass their argument to the ASCII parent.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public  class TPlCP1133 extends ObnoRix.Base.TPlASCII
{
  public static boolean allowSerializationData(Class T)
  {
    // The permission check is passed to the ASCII parent with the same T.
    return ObnoRix.Base.TPlASCII.allowSerializationData(T);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class T)
  {
    return ObnoRix.Base.TPlASCII.allowSerializationData__fpcvirtualclassmethod__(T);
  }
  
  public static TPlCP1133 create(Class T)
  {
    CreatorNoArg aproc;
    aproc = new CreatorNoArg();
    // Because binding is done against T, the result can be a subclass instance whenever T is a
    // subclass that declares its own factory.
    new CreatorNoArg(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class}).fpcDeepCopy(aproc);
    return  aproc.invoke();
  }
  
  public static TPlCP1133 create__fpcvirtualclassmethod__(Class T)
  {
    return  new TPlCP1133();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  @Override
  public String  getAliases()
  {
    String result = null;
    // Five names, comma-separated with no spaces; callers must split on commas to compare
    // individual aliases.
    result = "ibm-1133,cp1133,cp-1133,ibm1133,1133";
    return result;
  }
  
  @Override
  public String  getCategory()
  {
    String result = null;
    // Category label, constant across instances.
    result = "Southeast Asian";
    return result;
  }
  
  @Override
  public String  getDescription()
  {
    String result = null;
    // Description string, unaffected by index or onlyBOM.
    result = "ISO-8 Lao (IBM)";
    return result;
  }
  
  public TPlCP1133()
  {
  }
  
  public TPlCP1133(int index)
  {
    // index is handed to the ASCII parent as-is.
    super(index);
  }
  
  public TPlCP1133(boolean onlyBOM)
  {
    super(onlyBOM);
  }
  
  public static TPlCP1133 create(Class T, int index)
  {
    CreatorInt aproc;
    aproc = new CreatorInt();
    // Listing int.class selects the (Class, int) factory; without it, the lookup would not find
    // the int overload.
    new CreatorInt(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class,int.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(index);
  }
  
  public static TPlCP1133 create__fpcvirtualclassmethod__(Class T, int index)
  {
    return  new TPlCP1133(index);
  }
  
  public static TPlCP1133 create(Class T, boolean onlyBOM)
  {
    CreatorBoolean aproc;
    aproc = new CreatorBoolean();
    new CreatorBoolean(T, "create__fpcvirtualclassmethod__",
                            new Class<?>[] {Class.class,boolean.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(onlyBOM);
  }
  
  public static TPlCP1133 create__fpcvirtualclassmethod__(Class T, boolean onlyBOM)
  {
    return  new TPlCP1133(onlyBOM);
  }
  
  static
    {
    // The helper is empty, so this initializer changes nothing.
    fpc_init_typed_consts_helper();
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorNoArg extends FpcBaseProcVarType
  {
    public final TPlCP1133 invoke()
    {
      // The cast requires the bound factory to return this type or a subclass of it.
      return (TPlCP1133) invokeObjectFunc(new Object[0]);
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
    public final TPlCP1133 invoke(int index)
    {
      return (TPlCP1133) invokeObjectFunc(new Object[] {index});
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
    public final TPlCP1133 invoke(boolean onlyBOM)
    {
      // onlyBOM is boxed to Boolean because the reflective call takes an Object array.
      return (TPlCP1133) invokeObjectFunc(new Object[] {onlyBOM});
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
