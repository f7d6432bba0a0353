/*
 * Describes the AtariST charset as a TPlASCII subclass. It overrides only the alias, category and
 * description strings and keeps the inherited getAdditionalFromUCS table. Its static create
 * overloads hide those of TPlASCII and return TPlAtariST. They resolve
 * create__fpcvirtualclassmethod__ on the given Class through their own nested proc-var types. Each
 * overload pairs with one constructor, taking nothing, a block size or a common-pool flag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlAtariST extends TPlASCII
{
  public static boolean allowSerializationData(java.lang.Class AClass)
  {
    // Passes straight to TPlASCII, which in turn defers to the table-charset base.
    return TPlASCII.allowSerializationData(AClass);
  }
  
  public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class AClass)
  {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass);
  }
  
  // Virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
  public static TPlAtariST create(java.lang.Class AClass)
  {
    final ClassCreateNoArg proc = new ClassCreateNoArg();
    // The Class-only types array must match the no-argument static factory; fpcDeepCopy then moves
    // the lookup into the holder created just above.
    new ClassCreateNoArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  
  public static TPlAtariST create__fpcvirtualclassmethod__(java.lang.Class AClass)
  {
    return new TPlAtariST();
  }
  
  public static final class ClassCreateNoArg extends FpcBaseProcVarType
  {
    public ClassCreateNoArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateNoArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateNoArg()
    {
       super();
    }
    
    public final TPlAtariST invoke()
    {
      // The cast throws ClassCastException if the method reached does not return a TPlAtariST.
      return (TPlAtariST)invokeObjectFunc(new Object[]{});
    }
  }
  
  @Override
  public  java.lang.String getAliases()
  {
    // Replaces the ASCII alias list rather than extending it.
    return "atarist,atari,x-atarist";
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  @Override
  public  java.lang.String getCategory()
  {
    return "Western European";
  }
  
  @Override
  public  java.lang.String getDescription()
  {
    return "AtariST";
  }
  
  public TPlAtariST()
  {
    // Keeps all of ASCII's behavior apart from the three overridden strings.
    super();
  }
  
  public TPlAtariST(int BlockSize)
  {
    super(BlockSize);
  }
  
  public TPlAtariST(boolean UseCommonPool)
  {
    super(UseCommonPool);
  }
  
  static {
    // The helper body is empty, so class loading does nothing more here.
    fpc_init_typed_consts_helper();
  }

  public static final class ClassCreateIntArg extends FpcBaseProcVarType
  {
    public ClassCreateIntArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateIntArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateIntArg()
    {
       super();
    }
    
    public final TPlAtariST invoke(int BlockSize)
    {
      // BlockSize is boxed into the single argument passed on.
      return (TPlAtariST)invokeObjectFunc(new Object[]{BlockSize});
    }
  }
  
  public static TPlAtariST create(java.lang.Class AClass, int BlockSize)
  {
    final ClassCreateIntArg proc = new ClassCreateIntArg();
    // The types list Class then int, selecting the block-size factory.
    new ClassCreateIntArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(BlockSize);
  }
  
  public static TPlAtariST create__fpcvirtualclassmethod__(java.lang.Class AClass, int BlockSize)
  {
    return new TPlAtariST(BlockSize);
  }
  
  public static final class ClassCreateBoolArg extends FpcBaseProcVarType
  {
    public ClassCreateBoolArg(final java.lang.Object target, final java.lang.String name, java.lang.Class[] aArgsTypes)
    {
      super(target, name, aArgsTypes);
    }
    
    public ClassCreateBoolArg(final TMethod method)
    {
      super(method);
    }
    
    public ClassCreateBoolArg()
    {
       super();
    }
    
    public final TPlAtariST invoke(boolean UseCommonPool)
    {
      return (TPlAtariST)invokeObjectFunc(new Object[]{UseCommonPool});
    }
  }
  
  public static TPlAtariST create(java.lang.Class AClass, boolean UseCommonPool)
  {
    final ClassCreateBoolArg proc = new ClassCreateBoolArg();
    // The types list Class then boolean, selecting the common-pool factory.
    new ClassCreateBoolArg(AClass,"create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(UseCommonPool);
  }
  
  public static TPlAtariST create__fpcvirtualclassmethod__(java.lang.Class AClass, boolean UseCommonPool)
  {
    return new TPlAtariST(UseCommonPool);
  }
}
