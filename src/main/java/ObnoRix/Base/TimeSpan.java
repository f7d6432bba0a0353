/*
 * Span of time held as a long tick count FTicks; getMilliseconds implies 10,000 ticks per
 * millisecond. Getters split FTicks into day, hour, minute, second and millisecond parts. add,
 * subtract and negate return new spans, and addTo and substractFrom shift a Date by the total
 * milliseconds.
 */
package ObnoRix.Base;

import java.util.Calendar;
import java.util.Date;

import org.freepascal.rtl.TObject;

public class TimeSpan extends TObject
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  long FTicks;
  
  public final Date addTo(Date d)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // longValue truncates the millisecond total toward zero before it is added to the date's time.
    cal.setTimeInMillis(cal.getTimeInMillis() + new Double(getTotalMilliseconds()).longValue());
    
    return cal.getTime();
  }
  
  public final Date substractFrom(Date d)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.setTimeInMillis(cal.getTimeInMillis() - new Double(getTotalMilliseconds()).longValue());
    
    return cal.getTime();
  }
  
  public TimeSpan(long aTicks)
  {
    super();
    FTicks = aTicks;
  }
  
  public static TimeSpan zero(Class _with)
  {
    return new TimeSpan(0L);
  }
  
  public final int getDays()
  {
    // Integer division and % truncate toward zero. For FTicks 937840050000 the getters give 1 day,
    // 2 hours, 3 minutes, 4 seconds and 5 ms; a negative span gives negative parts.
    return (int) (FTicks / 864000000000L);
  }
  
  public final int getHours()
  {
    return (int) (FTicks / 36000000000L % 24L);
  }
  
  public final int getMilliseconds()
  {
    return (int) (FTicks / 10000L % 1000L);
  }
  
  public final int getMinutes()
  {
    return (int) (FTicks / 600000000L % 60L);
  }
  
  public final int getSeconds()
  {
    return (int) (FTicks / 10000000L % 60L);
  }
  
  public long getTicks()
  {
    return FTicks;
  }
  
  public final double getTotalMilliseconds()
  {
    double temp = FTicks / SBConstants.TicksPerMS;
    // Clamps to about plus or minus 9.22e18, the double nearest Long.MAX_VALUE, so the longValue
    // conversion in addTo stays in range.
    if (!(9.223372036854776E18 >= temp))
      temp = 9.223372036854776E18;
    
    if (!(-9.223372036854776E18 <= temp))
      temp = -9.223372036854776E18;
    
    return temp;
  }
  
  public final TimeSpan negate()
  {
    // Negating Long.MIN_VALUE wraps back to Long.MIN_VALUE, and add and subtract also wrap on
    // overflow.
    return new TimeSpan(-FTicks);
  }
  
  public final TimeSpan add(TimeSpan ts)
  {
    long tksp = ts.getTicks();
    return new TimeSpan(FTicks + tksp);
  }
  
  public final TimeSpan subtract(TimeSpan ts)
  {
    long tksp = ts.getTicks();
    return new TimeSpan(FTicks - tksp);
  }
  
  public TimeSpan(int hours, int minutes, int seconds)
  {
    super();
    FTicks = SBConstants.TicksPerHour * hours + SBConstants.TicksPerMinute * minutes
        + SBConstants.TicksPerSec * seconds;
    
  }
  
  public TimeSpan(int days, int hours, int minutes, int seconds)
  {
    super();
    FTicks = SBConstants.TicksPerDay * days + SBConstants.TicksPerHour * hours + SBConstants.TicksPerMinute
        * minutes + SBConstants.TicksPerSec * seconds;
    
  }
  
  public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds)
  {
    super();
    FTicks = SBConstants.TicksPerDay * days + SBConstants.TicksPerHour * hours + SBConstants.TicksPerMinute
        * minutes + SBConstants.TicksPerSec * seconds + SBConstants.TicksPerMS * milliseconds;
    
  }
  
  public TimeSpan()
  {
    super();
    FTicks = 0L;
  }
}
