/*
 * Carries the state of one LZMA decoder as public fields. The constructor only sizes reps to 4 and
 * tempBuf to 20 entries. bufBase, dic, probs and prop stay null and the integer fields stay 0
 * until other code fills them.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElLzmaDec extends TObject
{
  public byte[] bufBase;
  public byte[] dic;
  public byte[] tempBuf;
  public int buf;
  public int checkDicSize;
  public int code;
  public int[] reps;
  public int dicBufSize;
  public int dicPos;
  public int needFlush;
  public int needInitState;
  public int numProbs;
  public int processedPos;
  public TElLzmaProps prop;
  public int range;
  public int remainLen;
  public int state;
  public int tempBufSize;
  public int[] probs;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElLzmaDec()
  {
    super();
    // reps holds 4 ints and tempBuf 20 bytes; code indexing these must stay within those sizes.
    reps = (int[])system.fpc_setlength_dynarr_generic(reps, new int[4],false,true);
    tempBuf = (byte[])system.fpc_setlength_dynarr_generic(tempBuf, new byte[20],false,true);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
