/*
 * Procedure-variable wrapper for a write: invoke passes an owner byte array, a buffer, an offset
 * and a count to the bound method and discards any result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class asn1tWriteFunc extends FpcBaseProcVarType
{
  public asn1tWriteFunc(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final void invoke(byte[] pThis, byte[] buffer, int offset, int count)
  {
    this.invokeObjectFunc(new Object[] { pThis, buffer, Integer.valueOf(offset), Integer.valueOf(count) });
  }
  
  public asn1tWriteFunc(TMethod x)
  {
    super(x);
  }
  
  public asn1tWriteFunc()
  {}
}
