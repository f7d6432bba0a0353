/*
 * Holds one log record: its level, source and text, plus the thread ID, tick count and UTC time
 * taken when the record is constructed.
 */
package ObnoRix.Base;

import java.util.Date;

class TElStandardGlobalLoggerEntry extends TSBBaseObject
{
  protected TSBGlobalLoggerLevel FLevel;
  protected String FSource;
  protected String FLine;
  protected long FThreadID;
  protected int FTick;
  protected Date FTime;

  public TElStandardGlobalLoggerEntry()
  {
    super();
  }

  @Override
  public void Destroy() {
    FSource = "";
    FLine = "";
    super.Destroy();
  }

  public TElStandardGlobalLoggerEntry(TSBGlobalLoggerLevel level, String source, String line)
  {
    super();
    FLevel = level;
    FSource = source;
    FLine = line;
    // Masking keeps only the low 32 bits of the thread ID, which the formatter prints as eight hex
    // digits.
    FThreadID = SBUtils.getCurrentThreadID() & 0xffffffffl;
    // The tick count is narrowed to int here, and the formatter later keeps only its low 16 bits.
    FTick = (int)SBUtils.getTickCount();
    FTime = SBUtils.utcNow();
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
