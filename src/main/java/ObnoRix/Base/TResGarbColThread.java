/*
 * Runs a TResourceGarbageCollector's threadProc on its own TElThread. The constructor that takes a
 * collector creates the thread suspended at priority 2 and stores the collector that execute
 * calls. The boolean and no-argument constructors, and the create factories built on them, leave
 * that field unset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TResGarbColThread extends TElThread
{
  // Dispatches to the create__fpcvirtualclassmethod__ variant of the given class
  public static TResGarbColThread create(Class cls, boolean createSuspended)
  {
    // Binds create__fpcvirtualclassmethod__(Class, boolean) on cls and invokes it with
    // createSuspended, which reaches the boolean constructor.
    CreateProcBool proc = new CreateProcBool();
    new CreateProcBool(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
    return proc.invoke(createSuspended);
  }


  public static TResGarbColThread create__fpcvirtualclassmethod__(Class cls, boolean createSuspended)
  {
    return new TResGarbColThread(createSuspended);
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}
  /**
   * Set only by the collector constructor; execute dereferences it directly.
   */
  protected TResourceGarbageCollector fResourceGarbageCollector;

  @Override
  public void execute()
  {
    fResourceGarbageCollector.threadProc();
  }


  public TResGarbColThread(TResourceGarbageCollector collector)
  {
    // Passes true as createSuspended, then sets priority 2 and stores the collector before the
    // constructor returns.
    super(true);
    setPriority(2);
    fResourceGarbageCollector = collector;
  }


  /**
   * Does not set fResourceGarbageCollector, which execute relies on.
   */
  public TResGarbColThread(boolean createSuspended)
  {
    super(createSuspended);
  }


  public TResGarbColThread()
  {

  }


  public static final class CreateProcBool extends FpcBaseProcVarType
  {
    public CreateProcBool(Object obj, String methodName, Class[] paramTypes)
    {
      super(obj, methodName, paramTypes);
    }


    public final TResGarbColThread invoke(boolean createSuspended)
    {
      return (TResGarbColThread)invokeObjectFunc(new Object[]{createSuspended});
    }


    public CreateProcBool(TMethod method)
    {
      super(method);
    }


    public CreateProcBool()
    {
      super();
    }

  }

}
