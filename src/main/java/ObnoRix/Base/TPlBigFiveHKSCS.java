/*
 * Describes a mixed charset built from two member charsets, TPlBigFive and TPlHKSCSData, and
 * supplies its display name, aliases and category. The member list comes from getCharsetsCount,
 * getCharsetClass and getCharsetShift. getCharsetClass reads charsetClasses, so the static block
 * must fill that array before anything asks for a member. Each create overload builds a procedure
 * variable from the passed class and the name create__fpcvirtualclassmethod__, then invokes it to
 * get the instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlBigFiveHKSCS extends TPlMixedCharset
{
  /**
   * Member classes in index order, 0 for TPlBigFive and 1 for TPlHKSCSData; set once by the static
   * initializer and shared by all instances.
   */
  static Class<?extends TPlCharset>[] charsetClasses;

  @Override
  public String getDescription(  )
  {
    return "Chinese Traditional (Big5 HKSCS)";
  }

  @Override
  public String getAliases(  )
  {
    return "Big5-HKSCS,Big5HKSCS,Big5_HKSCS";
  }

  @Override
  public String getCategory(  )
  {
    return "Chinese";
  }

  @Override
  public int getCharsetsCount(  )
  {
    // Must match the length of charsetClasses, because getCharsetClass indexes that array
    // directly.
    return 2;
  }

  @Override
  public Class getCharsetClass( int index )
  {
    // No bounds check: any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
    return charsetClasses[index];
  }

  @Override
  public int getCharsetShift( int index )
  {
    // Both members get shift 0, while TPlCNS_11643 gives its members 0x80.
    return 0;
  }

  public static boolean allowSerializationData( Class clazz )
  {
    return TPlMixedCharset.allowSerializationData(clazz);
  }

  public static boolean allowSerializationDataImpl( Class<? extends TPlBigFiveHKSCS> clazz )
  {
    return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(clazz);
  }

  public TPlBigFiveHKSCS( int forceCopy )
  {
    super(forceCopy);
  }

  public TPlBigFiveHKSCS( boolean forceCopy )
  {
    super(forceCopy);
  }
  public TPlBigFiveHKSCS() 
  {
    super();
  }
  static 
  {
    Class[] classes;
    classes = new Class[]{
        TPlBigFive.class, 
        TPlHKSCSData.class};
    // Unchecked cast of a raw Class array; the generic type holds only because every class listed
    // above descends from TPlCharset.
    charsetClasses = (Class<?extends TPlCharset>[] )classes;
    initTypedConstants();
  }
  public static TPlBigFiveHKSCS create( Class clazz )
  {
    TPlBigFiveHKSCS._CreateProc proc = new TPlBigFiveHKSCS._CreateProc();
    // The temporary proc is bound to clazz and the static factory name with a single Class
    // parameter, then deep-copied into proc, which is the one invoked.
    new TPlBigFiveHKSCS._CreateProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  public static TPlBigFiveHKSCS create__fpcvirtualclassmethod__( Class clazz )
  {
    return new TPlBigFiveHKSCS();
  }
  public static TPlBigFiveHKSCS create( Class clazz, 
    int value )
  {
    TPlBigFiveHKSCS._CreateIntProc proc = new TPlBigFiveHKSCS._CreateIntProc();
    // Same pattern as the no-argument create, but the binding lists Class and int, so the int
    // overload of create__fpcvirtualclassmethod__ is chosen and value is forwarded to it.
    new TPlBigFiveHKSCS._CreateIntProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, int.class}).fpcDeepCopy(proc);
    return proc.invoke(value);
  }
  public static TPlBigFiveHKSCS create__fpcvirtualclassmethod__( Class clazz, 
    int value )
  {
    return new TPlBigFiveHKSCS(value);
  }
  public static TPlBigFiveHKSCS create( Class clazz, 
    boolean flag )
  {
    TPlBigFiveHKSCS._CreateBoolProc proc = new TPlBigFiveHKSCS._CreateBoolProc();
    // The boolean variant binds Class and boolean, so flag reaches the boolean constructor through
    // the matching factory overload.
    new TPlBigFiveHKSCS._CreateBoolProc(clazz, "create__fpcvirtualclassmethod__", (Class[]) new Class<?>[] {Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(flag);
  }
  public static TPlBigFiveHKSCS create__fpcvirtualclassmethod__( Class clazz, 
    boolean flag )
  {
    return new TPlBigFiveHKSCS(flag);
  }
  public static final class _CreateProc extends FpcBaseProcVarType
  {
    public _CreateProc( Object target, String methodName, Class[] paramTypes )
    {
      super(target, methodName, paramTypes);
    }
    public final TPlBigFiveHKSCS invoke()
    {
      return ((TPlBigFiveHKSCS) invokeObjectFunc(new Object[] { }));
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
    public final TPlBigFiveHKSCS invoke( int value )
    {
      return ((TPlBigFiveHKSCS) invokeObjectFunc(new Object[] {value}));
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
    public final TPlBigFiveHKSCS invoke( boolean flag )
    {
      return ((TPlBigFiveHKSCS) invokeObjectFunc(new Object[] {flag}));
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
