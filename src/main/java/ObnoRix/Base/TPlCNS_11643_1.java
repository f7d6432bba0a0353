/*
 * Declares a table charset subclass with no data or overrides of its own. It adds constructors
 * that forward to TPlTableCharset, static factory methods and typed procedure-variable holders.
 * Each create overload binds a procedure variable to clazz and the name
 * create__fpcvirtualclassmethod__ with a matching parameter list, then invokes it; each bound
 * factory calls one constructor. TPlCNS_11643 lists it as member 0.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_1 extends TPlTableCharset
{
  /**
   * Runs the empty initTypedConstants hook when the class is loaded.
   */
  static 
  {
    initTypedConstants();
  }

  public static boolean allowSerializationData( Class clazz )
  {
    // Forwards to the parent class's check with clazz passed through unchanged.
    return TPlTableCharset.allowSerializationData(clazz);
  }

  public static boolean allowSerializationDataImpl( Class<? extends TPlCNS_11643_1> clazz )
  {
    return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(clazz);
  }

  public TPlCNS_11643_1( int forceCopy )
  {
    super(forceCopy);
  }

  public TPlCNS_11643_1( boolean forceCopy )
  {
    super(forceCopy);
  }
  public TPlCNS_11643_1() 
  {
    super();
  }
  public static TPlCNS_11643_1 create( Class clazz )
  {
    TPlCNS_11643_1._CreateProc proc = new TPlCNS_11643_1._CreateProc();
    // A fresh proc is bound and then deep-copied into the local proc, which is invoked; the result
    // is whatever instance the bound factory returns.
    new TPlCNS_11643_1._CreateProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  public static TPlCNS_11643_1 create__fpcvirtualclassmethod__( Class clazz )
  {
    return new TPlCNS_11643_1();
  }
  public static TPlCNS_11643_1 create( Class clazz, 
    int value )
  {
    TPlCNS_11643_1._CreateIntProc proc = new TPlCNS_11643_1._CreateIntProc();
    // The parameter list Class, int picks the int-taking factory overload, which passes value on
    // to the int constructor.
    new TPlCNS_11643_1._CreateIntProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(value);
  }
  public static TPlCNS_11643_1 create__fpcvirtualclassmethod__( Class clazz, 
    int value )
  {
    return new TPlCNS_11643_1(value);
  }
  public static TPlCNS_11643_1 create( Class clazz, 
    boolean flag )
  {
    TPlCNS_11643_1._CreateBoolProc proc = new TPlCNS_11643_1._CreateBoolProc();
    new TPlCNS_11643_1._CreateBoolProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(flag);
  }
  public static TPlCNS_11643_1 create__fpcvirtualclassmethod__( Class clazz, 
    boolean flag )
  {
    return new TPlCNS_11643_1(flag);
  }
  /**
   * Wraps a bound function and casts its result to TPlCNS_11643_1, so a bound factory returning
   * another type throws ClassCastException.
   */
  public static final class _CreateProc extends FpcBaseProcVarType
  {
    public _CreateProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643_1 invoke()
    {
      return ((TPlCNS_11643_1) invokeObjectFunc(new Object[] { }));
    }
    public _CreateProc( TMethod method )
    {
      super(method);
    }
    public _CreateProc()
    {
      super();
    }
  }
  public static final class _CreateIntProc extends FpcBaseProcVarType
  {
    public _CreateIntProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643_1 invoke( int value )
    {
      return ((TPlCNS_11643_1) invokeObjectFunc(new Object[] {value}));
    }
    public _CreateIntProc( TMethod method )
    {
      super(method);
    }
    public _CreateIntProc()
    {
      super();
    }
  }
  public static final class _CreateBoolProc extends FpcBaseProcVarType
  {
    public _CreateBoolProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlCNS_11643_1 invoke( boolean flag )
    {
      return ((TPlCNS_11643_1) invokeObjectFunc(new Object[] {flag}));
    }
    public _CreateBoolProc( TMethod method )
    {
      super(method);
    }
    public _CreateBoolProc()
    {
      super();
    }
  }
  public static void initTypedConstants(  )
  {
  }
}
