/*
 * Procedure-variable wrapper for a read: invoke passes an owner byte array, a buffer and a count
 * to the bound method and returns its Integer result as an int.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class asn1tReadFunc extends FpcBaseProcVarType
{
  public asn1tReadFunc(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final int invoke(byte[] pThis, byte[] buffer, int count)
  {
    return ((Integer) this.invokeObjectFunc(new Object[] { pThis, buffer, Integer.valueOf(count) }))
        .intValue();
    
  }
  
  public asn1tReadFunc(TMethod x)
  {
    super(x);
  }
  
  public asn1tReadFunc()
  {}
}
