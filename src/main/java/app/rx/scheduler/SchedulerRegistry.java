/*
 * Reading instance triggers the static block, which hands each supplier to RxJavaPlugins in the
 * order single, computation, I/O, new-thread. Each supplier returns a static field of its own
 * holder class, so a scheduler object is built only when that holder is first touched. JVM class
 * initialization makes it a single instance per holder, and later calls to a supplier return that
 * same object.
 */
package app.rx.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Builds four scheduler instances once, when this class is first loaded. Each passes through
 * its RxJavaPlugins hook, and only the third, the I/O scheduler, is kept.
 */
public final class SchedulerRegistry {

  public static final Scheduler instance;

  static {
    // RxJavaPlugins calls the supplier at once, or passes it to an init handler if one was set
    // beforehand, and throws NullPointerException on a null result; the returned scheduler is
    // discarded here.
    RxJavaPlugins.initSingleScheduler(new FirstSchedulerSupplier());
    RxJavaPlugins.initComputationScheduler(new SecondSchedulerSupplier());
    // Whatever the I/O init handler returns, or the IoScheduler itself when no handler is set,
    // becomes instance.
    instance = RxJavaPlugins.initIoScheduler(new ThirdSchedulerSupplier());
    Scheduler ignoredValue = io.reactivex.internal.schedulers.TrampolineScheduler.instance();
    RxJavaPlugins.initNewThreadScheduler(new FourthSchedulerSupplier());
  }

  public static final class FirstSchedulerHolder {
    public static final io.reactivex.internal.schedulers.SingleScheduler instance;
    static { instance = new io.reactivex.internal.schedulers.SingleScheduler(); }
  }

  public static final class FirstSchedulerSupplier implements Callable<Scheduler> {
    @Override
    public final Scheduler call() throws Exception {
      return FirstSchedulerHolder.instance;
    }
  }

  public static final class SecondSchedulerHolder {
    public static final io.reactivex.internal.schedulers.ComputationScheduler instance;
    static { instance = new io.reactivex.internal.schedulers.ComputationScheduler(); }
  }

  public static final class SecondSchedulerSupplier implements Callable<Scheduler> {
    @Override
    public final Scheduler call() throws Exception {
      return SecondSchedulerHolder.instance;
    }
  }

  public static final class ThirdSchedulerHolder {
    public static final io.reactivex.internal.schedulers.IoScheduler instance;
    static { instance = new io.reactivex.internal.schedulers.IoScheduler(); }
  }

  public static final class ThirdSchedulerSupplier implements Callable<Scheduler> {
    @Override
    public final Scheduler call() throws Exception {
      return ThirdSchedulerHolder.instance;
    }
  }

  public static final class FourthSchedulerHolder {
    public static final io.reactivex.internal.schedulers.NewThreadScheduler instance;
    static { instance = new io.reactivex.internal.schedulers.NewThreadScheduler(); }
  }

  public static final class FourthSchedulerSupplier implements Callable<Scheduler> {
    @Override
    public final Scheduler call() throws Exception {
      return FourthSchedulerHolder.instance;
    }
  }
}
