/*
 * Runs one function on a thread, passing it a stored parameter object. The three-argument
 * constructor creates the thread suspended, stores the function and parameters, and then resumes
 * it unless the caller asked to stay suspended. The static create looks up a class's
 * create__fpcvirtualclassmethod__ by name through a procedure variable and calls it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElLZFindThread extends TElThread
{
  THREAD_FUNC_TYPE FThreadFunc;
  Object FParams;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElLZFindThread(boolean createSuspended)
  {
    super(createSuspended);
  }

  // dispatches to the virtual class constructor of the given class
  public static TElLZFindThread create(Class threadClass, boolean createSuspended)
  {
    VirtualCreateProcVar proc = new VirtualCreateProcVar();
    new VirtualCreateProcVar(threadClass, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
    // The lookup is by method name on threadClass, so a subclass must declare its own static
    // create__fpcvirtualclassmethod__ for create to build that subclass.
    return proc.invoke(createSuspended);
  }

  public static TElLZFindThread create__fpcvirtualclassmethod__(Class threadClass, boolean createSuspended)
  {
    // threadClass is ignored, and the thread is built with no function or parameters set.
    return new TElLZFindThread(createSuspended);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public TElLZFindThread(THREAD_FUNC_TYPE f, Object params, boolean createSuspended)
  {
    // Started only once the fields are set, as execute() reads them.
    super(true);
    FThreadFunc = f;
    FParams = params;
    if (!createSuspended)
      resume();
  }

  @Override
  public void execute()
  {
    // Runs on the new thread; FThreadFunc must have been set, which only the three-argument
    // constructor does.
    FThreadFunc.invoke(FParams);
  }

public TElLZFindThread()
{
  super();
}

public static final class VirtualCreateProcVar extends FpcBaseProcVarType
{
  public VirtualCreateProcVar(Object aObject, String methodName, Class[] params)
  {
    super(aObject, methodName, params);
  }

  public final TElLZFindThread invoke(boolean createSuspended)
  {
    return (TElLZFindThread)invokeObjectFunc(new Object[]{ createSuspended});
  }

  public VirtualCreateProcVar(TMethod m)
  {
    super(m);
  }

  public VirtualCreateProcVar()
  {
    super();
  }

}

}
