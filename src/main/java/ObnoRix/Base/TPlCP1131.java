/*
 * Describes a table-based charset whose only contribution is its alias list, category and
 * description; the table handling comes from the parent. To create one, a create overload binds a
 * procedure variable to the create__fpcvirtualclassmethod__ static on T whose parameter types
 * match the overload. It then copies that binding into a fresh Creator and invokes it, so the
 * factory of whichever class is passed as T does the construction. Constructors only forward their
 * argument.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public  class TPlCP1131 extends ObnoRix.Base.TPlTableCharset
{
  public static boolean allowSerializationData(Class T)
  {
    // This delegates to the table-charset parent, so this type allows serialization whenever the
    // parent does.
    return ObnoRix.Base.TPlTableCharset.allowSerializationData(T);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class T)
  {
    return ObnoRix.Base.TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(T);
  }
  
  public static TPlCP1131 create(Class T)
  {
    CreatorNoArg aproc;
    aproc = new CreatorNoArg();
    // Class.class alone in the parameter list picks the one-argument factory out of the three
    // overloads with this name.
    new CreatorNoArg(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class}).fpcDeepCopy(aproc);
    // The Creator invoked here holds a copy of the temporary's binding; the temporary itself is
    // not reused.
    return  aproc.invoke();
  }
  
  public static TPlCP1131 create__fpcvirtualclassmethod__(Class T)
  {
    return  new TPlCP1131();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  @Override
  public String  getAliases()
  {
    String result = null;
    // Four aliases are returned in one comma-separated string with no spaces, which replaces the
    // parent's list.
    result = "ibm-1131,cp1131,ibm1131,1131";
    return result;
  }
  
  @Override
  public String  getCategory()
  {
    String result = null;
    // Grouping label, fixed for this class.
    result = "Cyrillic";
    return result;
  }
  
  @Override
  public String  getDescription()
  {
    String result = null;
    // Display description that does not depend on constructor arguments.
    result = "Belarusian (IBM)";
    return result;
  }
  
  public TPlCP1131()
  {
  }
  
  public TPlCP1131(int index)
  {
    // index is forwarded unchanged, and validation, if any, happens in the parent.
    super(index);
  }
  
  public TPlCP1131(boolean onlyBOM)
  {
    super(onlyBOM);
  }
  
  public static TPlCP1131 create(Class T, int index)
  {
    CreatorInt aproc;
    aproc = new CreatorInt();
    // The (Class, int) signature must be listed exactly, or the lookup cannot resolve the int
    // factory.
    new CreatorInt(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class,int.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(index);
  }
  
  public static TPlCP1131 create__fpcvirtualclassmethod__(Class T, int index)
  {
    return  new TPlCP1131(index);
  }
  
  public static TPlCP1131 create(Class T, boolean onlyBOM)
  {
    CreatorBoolean aproc;
    aproc = new CreatorBoolean();
    new CreatorBoolean(T, "create__fpcvirtualclassmethod__",
                            new Class<?>[] {Class.class,boolean.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(onlyBOM);
  }
  
  public static TPlCP1131 create__fpcvirtualclassmethod__(Class T, boolean onlyBOM)
  {
    return  new TPlCP1131(onlyBOM);
  }
  
  static
    {
    // The empty helper makes this initializer a no-op.
    fpc_init_typed_consts_helper();
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorNoArg extends FpcBaseProcVarType
  {
    public final TPlCP1131 invoke()
    {
      return (TPlCP1131) invokeObjectFunc(new Object[0]);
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
    public final TPlCP1131 invoke(int index)
    {
      // A factory returning an unrelated type would make this cast throw ClassCastException.
      return (TPlCP1131) invokeObjectFunc(new Object[] {index});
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
    public final TPlCP1131 invoke(boolean onlyBOM)
    {
      // onlyBOM is boxed to Boolean to fit the argument array of the reflective call.
      return (TPlCP1131) invokeObjectFunc(new Object[] {onlyBOM});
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
