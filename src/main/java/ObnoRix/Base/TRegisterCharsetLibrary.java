/*
 * Package-private method-pointer wrapper that calls the bound method with a
 * TCharsetLibraryRegProc.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final class TRegisterCharsetLibrary extends FpcBaseProcVarType
{
  public TRegisterCharsetLibrary(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }


  public final void invoke(TCharsetLibraryRegProc registerProc)
  {
    // Whatever the bound method returns is discarded.
    invokeObjectFunc(new Object[]{registerProc});
  }


  public TRegisterCharsetLibrary(TMethod method)
  {
    super(method);
  }


  public TRegisterCharsetLibrary()
  {
    super();
  }

}
