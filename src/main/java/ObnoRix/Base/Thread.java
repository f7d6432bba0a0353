/*
 * java.lang.Thread subclass that runs either a Runnable, as the platform does, or a TThreadMethod
 * held in FMethod. Constructors that take a Runnable record it in FRunnable, and run uses it when
 * present. The other constructors leave FRunnable null, so run goes to FMethod.
 */
package ObnoRix.Base;

public class Thread extends java.lang.Thread
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  protected TThreadMethod FMethod;
  
  private Runnable FRunnable;
  
  /**
   * Runs the Runnable given at construction, if any; otherwise runs whatever FMethod is bound to. Every constructor shown assigns FMethod.
   */
  @Override
  public void run()
  {
    if (this.FRunnable != null)
      super.run();
    else
      this.FMethod.invoke();
  }
  
  public Thread()
  {
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(Runnable runnable)
  {
    super(runnable);
    this.FRunnable = runnable;
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(Runnable runnable, String name)
  {
    super(runnable, name);
    this.FRunnable = runnable;
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(String name)
  {
    super(name);
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(ThreadGroup group, Runnable runnable)
  {
    super(group, runnable);
    this.FRunnable = runnable;
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(ThreadGroup group, Runnable runnable, String name)
  {
    super(group, runnable, name);
    this.FRunnable = runnable;
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(ThreadGroup group, Runnable runnable, String name, long stackSize)
  {
    super(group, runnable, name, stackSize);
    this.FRunnable = runnable;
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(ThreadGroup group, String name)
  {
    super(group, name);
    this.FMethod = new TThreadMethod();
  }
  
  public Thread(TThreadMethod method)
  {
    super();
    // The argument is deep-copied into a temporary m and then into a freshly created FMethod, so
    // FMethod is a separate instance from the caller's argument.
    TThreadMethod m = new TThreadMethod();
    method.fpcDeepCopy(m);
    this.FMethod = new TThreadMethod();
    m.fpcDeepCopy(this.FMethod);
  }
}
