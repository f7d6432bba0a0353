/*
 * Describes one character set as a TPlASCII variant with fixed description, alias and category
 * strings, and supplies class-level factories. Each create overload builds a function object bound
 * to klass and the matching create__fpcvirtualclassmethod__ signature, then invokes it. The bound
 * method here calls the constructor with the same argument, and the constructors forward int and
 * boolean arguments to TPlASCII. Serialization permission is taken from TPlASCII unchanged.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlARMSCII_8 extends TPlASCII
{
  // creation routines
  public static TPlARMSCII_8 create(java.lang.Class klass)
  {
    // The empty callback receives the binding copied from a second instance that names the method
    // on klass with signature Class. The call therefore goes through klass rather than straight to
    // this class's static method.
    TPlARMSCII_8.CreateNoArgs callback = new TPlARMSCII_8.CreateNoArgs();
    new TPlARMSCII_8.CreateNoArgs(klass, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class}).fpcDeepCopy(callback);
    return callback.invoke();
  }
  
  
  public static final class CreateNoArgs extends FpcBaseProcVarType
  {
    public final TPlARMSCII_8 invoke()
    {
      return (TPlARMSCII_8)this.invokeObjectFunc(new Object[] {});
    }
    

    public CreateNoArgs(Object target, String methodName, Class<?>[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public CreateNoArgs(TMethod method)
    {
      super(method);
    }

    public CreateNoArgs()
    {
    }
  }
  

  public static TPlARMSCII_8 create__fpcvirtualclassmethod__(java.lang.Class klass)
  {
    // klass is ignored, and the result is always a new TPlARMSCII_8.
    return new TPlARMSCII_8();
  }
  
    
  public static TPlARMSCII_8 create(java.lang.Class klass, int CalculateSavedDWORD)
  {
    TPlARMSCII_8.CreateInt callback = new TPlARMSCII_8.CreateInt();
    // Follows the same pattern as the no-argument create, but the signature adds int, so the int
    // overload of create__fpcvirtualclassmethod__ is the one named.
    new TPlARMSCII_8.CreateInt(klass, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, int.class}).fpcDeepCopy(callback);
    return callback.invoke(CalculateSavedDWORD);
  }
  
  
  public static final class CreateInt extends FpcBaseProcVarType
  {
    public final TPlARMSCII_8 invoke(int CalculateSavedDWORD)
    {
      return (TPlARMSCII_8)this.invokeObjectFunc(new Object[] {CalculateSavedDWORD});
    }
    

    public CreateInt(Object target, String methodName, Class<?>[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public CreateInt(TMethod method)
    {
      super(method);
    }

    public CreateInt()
    {
    }
  }
  

  public static TPlARMSCII_8 create__fpcvirtualclassmethod__(java.lang.Class klass, int CalculateSavedDWORD)
  {
    return new TPlARMSCII_8(CalculateSavedDWORD);
  }
  
    
  public static TPlARMSCII_8 create(java.lang.Class klass, boolean CalculateSavedDWORD)
  {
    TPlARMSCII_8.CreateBool callback = new TPlARMSCII_8.CreateBool();
    // The parameter list Class, boolean selects the boolean overload among the three methods that
    // share this name.
    new TPlARMSCII_8.CreateBool(klass, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, boolean.class}).fpcDeepCopy(callback);
    return callback.invoke(CalculateSavedDWORD);
  }
  
  
  public static final class CreateBool extends FpcBaseProcVarType
  {
    public final TPlARMSCII_8 invoke(boolean CalculateSavedDWORD)
    {
      return (TPlARMSCII_8)this.invokeObjectFunc(new Object[] {CalculateSavedDWORD});
    }
    

    public CreateBool(Object target, String methodName, Class<?>[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public CreateBool(TMethod method)
    {
      super(method);
    }

    public CreateBool()
    {
    }
  }
  

  public static TPlARMSCII_8 create__fpcvirtualclassmethod__(java.lang.Class klass, boolean CalculateSavedDWORD)
  {
    return new TPlARMSCII_8(CalculateSavedDWORD);
  }
  

  public TPlARMSCII_8()
  {
  }
  

  public TPlARMSCII_8(int CalculateSavedDWORD)
  {
    // The value is passed through unchanged to TPlASCII.
    super(CalculateSavedDWORD);
  }
  

  public TPlARMSCII_8(boolean CalculateSavedDWORD)
  {
    super(CalculateSavedDWORD);
  }


  // class data functions
  public static boolean allowSerializationData__fpcvirtualclassmethod__(java.lang.Class klass)
  {
    // Delegates to TPlASCII, so this class allows serialization data exactly when its parent does
    // for the same klass.
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(klass);
  }
  
  public static boolean allowSerializationData(java.lang.Class klass)
  {
    return TPlASCII.allowSerializationData(klass);
  }
  

  // initialization of typed constants
  public static void fpc_init_typed_consts_helper()
  {
    
  }
  

  // class initialization
  static 
  {
    fpc_init_typed_consts_helper();
  }
  

  
  // methods
  @Override
  public String getDescription()
  {
    return "Armenian (ARMSCII-8)";
  }
  
  @Override
  public String getAliases()
  {
    return "armscii-8";
  }
  
  @Override
  public String getCategory()
  {
    return "South European";
  }
}
