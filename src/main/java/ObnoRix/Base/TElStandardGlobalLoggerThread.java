/*
 * Runs as the background worker of the standard global logger. Every FUpdateTime milliseconds,
 * execute takes the owner's pending entries and filters them by log level. It formats each one
 * into a timestamped line, sends it to the Android log or appends it to a file, and then frees the
 * entries. Destination, file name, level and interval are copied from the owner in the constructor
 * and never reread. stopAndTerminate detaches the owner after moving its remaining entries into
 * FTrailingList, which execute writes once after its loop ends.
 */
package ObnoRix.Base;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class TElStandardGlobalLoggerThread extends TElThread
{
  protected TElStandardGlobalLogger FOwner;
  protected ArrayList FTrailingList;
  protected int FUpdateTime;
  protected TSBTraceDestination FDestination;
  protected String FFilename;
  protected TSBGlobalLoggerLevel FLogLevel;
  /**
   * Rank of each log level, indexed by ordinal and filled in the static block;
   * entryLogLevelFallsIn compares these ranks, not the ordinals.
   */
  static int[] logLevelRelOrder;

  /**
   * Prints the value as unsigned 16-bit and left-pads it with zeros up to totalWidth, never
   * cutting a longer value: 3 at width 2 gives "03", 45 at width 3 gives "045", and -1 becomes
   * "65535".
   */
  public static final String padIntToWidth(SBUtilsScratchFrameThree frame, short value, int totalWidth)
  {
    String result;
    result = SBStrUtils.intToStr(value & 0xffff);
    while ((result == null ? 0 : result.length()) < totalWidth)
      result = "0"+result;
    return result;
  }

  public static final String levelToStr(SBUtilsScratchFrameThree frame, TSBGlobalLoggerLevel level)
  {
    String result;
    // Ordinals 1 to 4 have names; any other ordinal, such as 0, yields an empty string.
    switch (level.fpcOrdinal())
    {
      case 1: 
        result = "error";
        break;
      case 2: 
        result = "warning";
        break;
      case 3: 
        result = "info";
        break;
      case 4: 
        result = "debug";
        break;
      default:
        result = "";
      break;
    }
    return result;
  }

  public static final boolean entryLogLevelFallsIn(SBUtilsScratchFrameTwo frame, TSBGlobalLoggerLevel entryLevel, TSBGlobalLoggerLevel logLevel)
  {
    // An entry passes when the configured level's rank is at least the entry's rank. An entry
    // whose level ordinal is 0 never passes.
    return (logLevelRelOrder[logLevel.fpcOrdinal()] >= logLevelRelOrder[entryLevel.fpcOrdinal()]) && (entryLevel.fpcOrdinal() != 0);
  }

  public TElStandardGlobalLoggerThread()
  {
  }

  public TElStandardGlobalLoggerThread(boolean createSuspended)
  {
    super(createSuspended);
  }

  /**
   * Created suspended. The owner's settings are copied now, so later changes on the owner do not
   * affect this thread.
   */
  public TElStandardGlobalLoggerThread(TElStandardGlobalLogger owner)
  {
    super(true);
    FOwner = owner;
    FUpdateTime = owner.FUpdateTime;
    FDestination = owner.FDestination;
    FFilename = owner.FFilename;
    FLogLevel = owner.FLogLevel;
    FTrailingList = new ArrayList();
  }

  public static final class CreateMethodProcVar extends FpcBaseProcVarType
  {
    public final TElStandardGlobalLoggerThread invoke(boolean boolean1)
    {
      Object[] args = new Object[1];
      args[0] = Boolean.valueOf(boolean1);
      return (TElStandardGlobalLoggerThread)invokeObjectFunc(args);
    }
    public CreateMethodProcVar()
    {
      super();
    }
    public CreateMethodProcVar(TMethod value)
    {
      super(value);
    }
    public CreateMethodProcVar(Object object, String methodName, Class[] params)
    {
      super(object, methodName, params);
    }
  }

  /**
   * Resolves the static method create__fpcvirtualclassmethod__ with parameters (Class, boolean) by
   * name on thisClass and invokes it; the version shown just runs the boolean constructor.
   */
  public static TElStandardGlobalLoggerThread create(final Class thisClass, boolean createSuspended)
  {
    TElStandardGlobalLoggerThread.CreateMethodProcVar procVar = new TElStandardGlobalLoggerThread.CreateMethodProcVar();
    new CreateMethodProcVar(thisClass, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, Boolean.TYPE }).fpcDeepCopy(procVar);
    return procVar.invoke(createSuspended);
  }

  public static TElStandardGlobalLoggerThread create__fpcvirtualclassmethod__(final Class thisClass, boolean createSuspended)
  {
    TElStandardGlobalLoggerThread result;
    result = new TElStandardGlobalLoggerThread(createSuspended);
    return result;
  }

  /**
   * Produces "[yyyy/mm/dd hh:mm:ss.zzz] [tick] [thread] [source] (level) text" with every number
   * zero-padded, and appends CRLF only when AddNewLine is set.
   */
  public final String formatLogEntryString(TSBTraceDestination traceDestination, TElStandardGlobalLoggerEntry entry, boolean AddNewLine)
  {
    String result;
    SBUtilsScratchFrameThree frame = new SBUtilsScratchFrameThree();
    String lTimeStamp = "";
    Date entryTime = entry.FTime;
    short[] yearRef = new short[1];
    short[] monthRef = new short[1];
    short[] dayRef = new short[1];
    short[] hourRef = new short[1];
    short[] minRef = new short[1];
    short[] secRef = new short[1];
    short[] msecRef = new short[1];
    SBStrUtils.decodeDateTime(entryTime, yearRef, monthRef, dayRef, hourRef, minRef, secRef, msecRef);
    final short lYear = yearRef[0];
    final short lMonth = monthRef[0];
    final short lDay = dayRef[0];
    final short lHour = hourRef[0];
    final short lMin = minRef[0];
    final short lSec = secRef[0];
    final short lMSec = msecRef[0];
    lTimeStamp = lTimeStamp+"[";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lYear, 4);
    lTimeStamp = lTimeStamp+"/";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lMonth, 2);
    lTimeStamp = lTimeStamp+"/";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lDay, 2);
    lTimeStamp = lTimeStamp+" ";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lHour, 2);
    lTimeStamp = lTimeStamp+":";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lMin, 2);
    lTimeStamp = lTimeStamp+":";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lSec, 2);
    lTimeStamp = lTimeStamp+".";
    lTimeStamp = lTimeStamp+padIntToWidth(frame, lMSec, 3);
    lTimeStamp = lTimeStamp+"] ";
    String logStr = lTimeStamp;
    logStr = logStr+"[";
    // The cast to short keeps only the low 16 bits, which padIntToWidth widens to 10 digits: a
    // tick of 70000 prints as "0000004464".
    logStr = logStr+padIntToWidth(frame, ((short)(entry.FTick)), 10);
    logStr = logStr+"] ";
    logStr = logStr+"[";
    logStr = logStr+SBUtils.intToHex((int)(entry.FThreadID), 8);
    logStr = logStr+"] ";
    logStr = logStr+"[";
    logStr = logStr+entry.FSource;
    logStr = logStr+"] ";
    logStr = logStr+"(";
    logStr = logStr+levelToStr(frame, entry.FLevel);
    logStr = logStr+") ";
    logStr = logStr+entry.FLine;
    if (AddNewLine)
      logStr = logStr+"\r\n";
    result = logStr;
    return result;
  }

  public final void stopAndTerminate()
  {
    // Entries still pending in the owner are moved into FTrailingList before the owner is dropped,
    // so execute can write them after its loop even though it no longer reaches the owner.
    if (FOwner != null)
      FOwner.safelyPickLastEntries(FTrailingList);
    FOwner = null;
    terminate();
  }

  public final void traceEntries(ArrayList entryList)
    throws IOException
  {
    SBUtilsScratchFrameTwo frame = new SBUtilsScratchFrameTwo();
    // Nothing is done for an empty list or for destination ordinal 6.
    if ((entryList.getCount() != 0) && (FDestination.fpcOrdinal() != 6))
    {
      RandomAccessFile fileStream = null;
      // destination 5 appends to the configured file
      if ((FDestination.fpcOrdinal() == 5) && (FFilename != null ? FFilename.length() : 0) > 0)
      {
        // Mode "rw" creates the file if it is missing, and seeking to its length makes writes
        // append. With ordinal 5 but an empty file name, fileStream stays null, and entries that
        // pass the filter are written nowhere.
        fileStream = new RandomAccessFile(FFilename,"rw");
        fileStream.seek(fileStream.length());
      }
      try
      {
        String lStr = "";
        for (int i = 0, stop1 = entryList.getCount() - 1; i <= stop1; i++)
        {
          final TElStandardGlobalLoggerEntry entry = (TElStandardGlobalLoggerEntry)entryList.getItem(i);
          if (entryLogLevelFallsIn(frame, entry.FLevel, FLogLevel))
          {
            // Only file output gets a CRLF line ending; lines sent to the Android log have none.
            lStr = formatLogEntryString(FDestination, entry, FDestination.fpcOrdinal() == 5);
            switch (FDestination.fpcOrdinal())
            {
              case 1:
              case 2:
                // Ordinals 1 and 2 go to Log.d under the tag "Debug". Any ordinal other than these
                // and 5 writes nothing.
                Log.d("Debug",lStr);
                break;
              case 5:
                if (fileStream != null)
                  fileStream.write(SBUtils.byteArrayToJByteArray(SBStrUtils.strToUTF8(lStr)));
                break;
              default:
                break;
            }
          }
        }
      }
      finally
      {
        // Placed in finally so the file is released even if formatting or writing throws.
        Object[] FileStreamHolder = new Object[] {fileStream};
        SBUtils.freeAndNil(FileStreamHolder);
        fileStream = (RandomAccessFile)FileStreamHolder[0];
      }
    }
  }

  public final void traceEntriesAndResetList(ArrayList entryList)
    throws IOException
  {
    // Runs before the try block; inside it the entries are freed, and finally clears the list so
    // it is empty for the next batch even if freeing an entry throws.
    traceEntries(entryList);
    try
    {
      for (int i = 0, stop1 = entryList.getCount() - 1; i <= stop1; i++)
        ((TElStandardGlobalLoggerEntry)entryList.getItem(i)).Free();
    }
    finally
    {
      entryList.clear();
    }
  }

  @Override
  public void execute()
  {
    try
    {
      ArrayList tempList = new ArrayList();
      try
      {
        while (!getTerminated())
        {
          // Read into a local because stopAndTerminate can set FOwner to null from another thread
          // between the check and the call.
          TElStandardGlobalLogger owner = FOwner;
          if (owner != null)
            owner.safelyPickLastEntries(tempList);
          // Runs on every cycle; once the owner is gone the list is empty and nothing is written.
          traceEntriesAndResetList(tempList);
          // Termination is checked only between sleeps, so a stop can take up to FUpdateTime
          // milliseconds to end the loop.
          SBThreading.sleep(FUpdateTime);
        }
      }
      finally
      {
        Object[] tempListHolder = new Object[] {tempList};
        SBUtils.freeAndNil(tempListHolder);
        tempList = (ArrayList)tempListHolder[0];
      }
      // The trailing entries are written only after the loop exits, so they follow any batch that
      // was in progress.
      traceEntriesAndResetList(FTrailingList);
      Object[] trailingListHolder = new Object[] {FTrailingList};
      SBUtils.freeAndNil(trailingListHolder);
      FTrailingList = (ArrayList)trailingListHolder[0];
    }
    catch (Throwable e)
    {
      // Any exception, including an IO error from the file, ends the thread without reporting it;
      // entries not yet written are not written.
      return;
    }
  }

  static
  {
    // Fills the five-slot rank table before entryLogLevelFallsIn can read it.
    system.fpc_tcon_longint_array_from_string("", logLevelRelOrder = new int[5], 0, 5);
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
