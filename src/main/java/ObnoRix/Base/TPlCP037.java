/*
 * Describes one table-based charset by giving its alias list, category and display description;
 * the conversion work stays in the parent. Construction follows the usual pattern: create(T, ...)
 * binds a procedure variable to T's static create__fpcvirtualclassmethod__ overload with the same
 * parameter list, copies that binding into a fresh Creator and invokes it. Calls through a
 * subclass class reference therefore reach the subclass's factory. The three constructors do no
 * work of their own and only pass their argument to the parent.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public  class TPlCP037 extends ObnoRix.Base.TPlTableCharset
{
  public static boolean allowSerializationData(Class T)
  {
    // This check is delegated to the parent; no per-charset override is made here.
    return ObnoRix.Base.TPlTableCharset.allowSerializationData(T);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class T)
  {
    return ObnoRix.Base.TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(T);
  }
  
  public static TPlCP037 create(Class T)
  {
    CreatorNoArg aproc;
    aproc = new CreatorNoArg();
    // The Class[] must list Class.class so that the lookup selects the single-argument factory
    // overload rather than the int or boolean one.
    new CreatorNoArg(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class}).fpcDeepCopy(aproc);
    // Only the copy is invoked; the temporary that did the binding is no longer referenced.
    return  aproc.invoke();
  }
  
  public static TPlCP037 create__fpcvirtualclassmethod__(Class T)
  {
    return  new TPlCP037();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  @Override
  public String  getAliases()
  {
    // The result is one comma-separated string of thirteen names with no spaces, so any caller
    // that matches a name must split on commas. Because the method overrides the parent, it
    // replaces the inherited list rather than adding to it.
    String result = null;
    result = "ibm037,ebcdic-cp-us,ebcdic-cp-ca,ebcdic-cp-wt,ebcdic-cp-nl,cp37,cp037,cpibm37,csIBM037,ccsid-37,ebdic-037,codepage037,037";
    return result;
  }
  
  @Override
  public String  getCategory()
  {
    String result = null;
    // Fixed grouping label for this charset, returned unchanged on each call.
    result = "United States";
    return result;
  }
  
  @Override
  public String  getDescription()
  {
    String result = null;
    // Display text for this charset; no index or option changes it.
    result = "IBM US/Canada (IBM-037)";
    return result;
  }
  
  public TPlCP037()
  {
  }
  
  public TPlCP037(int index)
  {
    // index is forwarded as-is, and any range check belongs to the parent.
    super(index);
  }
  
  public TPlCP037(boolean onlyBOM)
  {
    super(onlyBOM);
  }
  
  public static TPlCP037 create(Class T, int index)
  {
    CreatorInt aproc;
    aproc = new CreatorInt();
    // The int.class entry selects the overload that takes (Class, int); a mismatch would leave no
    // matching method to bind.
    new CreatorInt(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class,int.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(index);
  }
  
  public static TPlCP037 create__fpcvirtualclassmethod__(Class T, int index)
  {
    return  new TPlCP037(index);
  }
  
  public static TPlCP037 create(Class T, boolean onlyBOM)
  {
    CreatorBoolean aproc;
    aproc = new CreatorBoolean();
    new CreatorBoolean(T, "create__fpcvirtualclassmethod__",
                            new Class<?>[] {Class.class,boolean.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(onlyBOM);
  }
  
  public static TPlCP037 create__fpcvirtualclassmethod__(Class T, boolean onlyBOM)
  {
    return  new TPlCP037(onlyBOM);
  }
  
  static
    {
    // The helper is empty, so the static initializer has no visible effect.
    fpc_init_typed_consts_helper();
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorNoArg extends FpcBaseProcVarType
  {
    public final TPlCP037 invoke()
    {
      // The reflective result is cast here; a factory returning an unrelated type would throw
      // ClassCastException.
      return (TPlCP037) invokeObjectFunc(new Object[0]);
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
    public final TPlCP037 invoke(int index)
    {
      return (TPlCP037) invokeObjectFunc(new Object[] {index});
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
    public final TPlCP037 invoke(boolean onlyBOM)
    {
      // onlyBOM is boxed to Boolean so that it fits the Object array.
      return (TPlCP037) invokeObjectFunc(new Object[] {onlyBOM});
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
