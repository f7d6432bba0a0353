/*
 * A plain holder of public state fields (output stream, low, range, cache, buffer base and bounds,
 * processed count, result) with only an empty constructor and no behaviour.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

class TElRangeEnc extends TObject 
{
    
    public ISeqOutStream outStream;
    public long low;
    public int range;
    public long cacheSize;
    public byte cache;
    public byte[] bufBase;
    public int buf;
    public int bufLim;
    public long processed;
    public int res;

  static 
  {
    fpc_init_typed_consts_helper();
  }

  public TElRangeEnc()
  {

  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
