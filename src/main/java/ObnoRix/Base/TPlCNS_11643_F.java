/*
 * Defines a charset type that adds no data or names of its own and inherits all lookup and naming
 * behaviour from the table-based parent. Each create overload binds a procedure variable, by name,
 * to create__fpcvirtualclassmethod__ on the class passed as T, using a parameter list that matches
 * that overload, and then invokes it. A subclass passed as T therefore supplies its own static
 * factory instead of this one. The __fpcvirtualclassmethod__ statics are where new is actually
 * called, and the nested Creator types cast the reflective result back to this type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public  class TPlCNS_11643_F extends ObnoRix.Base.TPlTableCharset
{
  public static boolean allowSerializationData(Class T)
  {
    // The class-level serialization check goes straight to the parent, so this type answers
    // exactly as the parent does for the same T.
    return ObnoRix.Base.TPlTableCharset.allowSerializationData(T);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class T)
  {
    return ObnoRix.Base.TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(T);
  }
  
  public static TPlCNS_11643_F create(Class T)
  {
    CreatorNoArg aproc;
    aproc = new CreatorNoArg();
    // The temporary is bound to T's method and its binding is copied into aproc. Only aproc is
    // invoked, and the temporary is discarded.
    new CreatorNoArg(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class}).fpcDeepCopy(aproc);
    return  aproc.invoke();
  }
  
  public static TPlCNS_11643_F create__fpcvirtualclassmethod__(Class T)
  {
    return  new TPlCNS_11643_F();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  public TPlCNS_11643_F()
  {
  }
  
  public TPlCNS_11643_F(int index)
  {
    // index is passed through unchanged, and the parent decides which values it accepts.
    super(index);
  }
  
  public TPlCNS_11643_F(boolean onlyBOM)
  {
    super(onlyBOM);
  }
  
  public static TPlCNS_11643_F create(Class T, int index)
  {
    CreatorInt aproc;
    aproc = new CreatorInt();
    // The parameter array must match the int overload of create__fpcvirtualclassmethod__, or the
    // by-name lookup resolves a different overload or none.
    new CreatorInt(T, "create__fpcvirtualclassmethod__",
                             new Class<?>[] {Class.class,int.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(index);
  }
  
  public static TPlCNS_11643_F create__fpcvirtualclassmethod__(Class T, int index)
  {
    return  new TPlCNS_11643_F(index);
  }
  
  public static TPlCNS_11643_F create(Class T, boolean onlyBOM)
  {
    CreatorBoolean aproc;
    aproc = new CreatorBoolean();
    new CreatorBoolean(T, "create__fpcvirtualclassmethod__",
                            new Class<?>[] {Class.class,boolean.class}).fpcDeepCopy(aproc);
    return  aproc.invoke(onlyBOM);
  }
  
  public static TPlCNS_11643_F create__fpcvirtualclassmethod__(Class T, boolean onlyBOM)
  {
    return  new TPlCNS_11643_F(onlyBOM);
  }
  
  static
    {
    // The helper's body is empty, so loading this class sets up no typed constants.
    fpc_init_typed_consts_helper();
  }
  
  /* Procedure variable that calls the virtual class constructor by name. */
  public static final class CreatorNoArg extends FpcBaseProcVarType
  {
    public final TPlCNS_11643_F invoke()
    {
      // The cast holds only if the bound factory returns this type or a subclass; any other result
      // throws ClassCastException.
      return (TPlCNS_11643_F) invokeObjectFunc(new Object[0]);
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
    public final TPlCNS_11643_F invoke(int index)
    {
      // index is boxed to Integer so that it fits the Object array taken by the reflective call.
      return (TPlCNS_11643_F) invokeObjectFunc(new Object[] {index});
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
    public final TPlCNS_11643_F invoke(boolean onlyBOM)
    {
      // onlyBOM is boxed to Boolean for the reflective call, and the bound factory unboxes it.
      return (TPlCNS_11643_F) invokeObjectFunc(new Object[] {onlyBOM});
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
