/*
 * Procedure-variable wrapper: invoke passes a state array and an int array to the bound method and
 * returns its result, which must be a Byte, as a byte.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class compress_func extends FpcBaseProcVarType
{
  public compress_func(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final byte invoke(internal_state_s[] s, int[] source)
  {
    return (byte) (((Byte) this.invokeObjectFunc(new Object[] { s, source })).byteValue() & 0xFF);
    
  }
  
  public compress_func(TMethod x)
  {
    super(x);
  }
  
  public compress_func()
  {}
}
