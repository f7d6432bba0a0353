package app.rx.scheduler;

import f5.i_2;

import java.util.concurrent.Callable;

/**
 * Builds four scheduler instances once, when this class is first loaded. Each passes through
 * m5.a_2.a, and only the third result is kept.
 */
public final class SchedulerRegistry {

  public static final i_2 instance;

  static {
    m5.a_2.a(new FirstSchedulerSupplier());
    m5.a_2.a(new SecondSchedulerSupplier());
    instance = m5.a_2.a(new ThirdSchedulerSupplier());
    // The read exists only to force that class to initialize at this point; its value is
    // discarded.
    int ignoredValue = io.reactivex.internal.schedulers.g_2.a;
    m5.a_2.a(new FourthSchedulerSupplier());
  }

  /**
   * Each holder class initializes on the first call() that touches it. The JVM's class
   * initialization makes sure each instance is created exactly once.
   */
  public static final class FirstSchedulerHolder {
    public static final io.reactivex.internal.schedulers.f_2 instance;
    static { instance = new io.reactivex.internal.schedulers.f_2(); }
  }

  public static final class FirstSchedulerSupplier implements Callable {
    @Override
    public final Object call() throws Exception {
      return FirstSchedulerHolder.instance;
    }
  }

  public static final class SecondSchedulerHolder {
    public static final io.reactivex.internal.schedulers.a_2 instance;
    static { instance = new io.reactivex.internal.schedulers.a_2(); }
  }

  public static final class SecondSchedulerSupplier implements Callable {
    @Override
    public final Object call() throws Exception {
      return SecondSchedulerHolder.instance;
    }
  }

  public static final class ThirdSchedulerHolder {
    public static final io.reactivex.internal.schedulers.b_2 instance;
    static { instance = new io.reactivex.internal.schedulers.b_2(); }
  }

  public static final class ThirdSchedulerSupplier implements Callable {
    @Override
    public final Object call() throws Exception {
      return ThirdSchedulerHolder.instance;
    }
  }

  public static final class FourthSchedulerHolder {
    public static final io.reactivex.internal.schedulers.c_2 instance;
    static { instance = new io.reactivex.internal.schedulers.c_2(); }
  }

  public static final class FourthSchedulerSupplier implements Callable {
    @Override
    public final Object call() throws Exception {
      return FourthSchedulerHolder.instance;
    }
  }
}
