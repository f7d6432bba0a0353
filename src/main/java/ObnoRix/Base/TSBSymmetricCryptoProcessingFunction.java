/*
 * Holds a callback that receives input bytes with a size, a byte[][] output holder, an output size
 * and a partial size, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSymmetricCryptoProcessingFunction extends FpcBaseProcVarType
{
  public TSBSymmetricCryptoProcessingFunction(Callback handler) throws ClassNotFoundException
  {
    // "[B" resolves to byte[].class and "[[B" resolves to byte[][].class, which match InputData
    // and OutputData in the Callback.
    new FpcBaseProcVarType(handler,"tsbSymmetricCryptoProcessingFunctionCallback",new Class[]{Class.forName("[B"), int.class, Class.forName("[[B"), int.class, int.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbSymmetricCryptoProcessingFunctionCallback(byte[] InputData, int InputSize, byte[][] OutputData, int OutputSize, int PartialSize);
  }

  public final void invoke(byte[] InputData, int InputSize, byte[][] OutputData, int OutputSize, int PartialSize)
  {
     // OutputData is the caller's own array, so a byte array the handler stores in one of its
     // slots is handed back to the caller.
     invokeObjectFunc(new Object[]{InputData,InputSize,OutputData,OutputSize,PartialSize});
  }


  public TSBSymmetricCryptoProcessingFunction(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBSymmetricCryptoProcessingFunction(TMethod method)
  {
    super(method);
  }
  public TSBSymmetricCryptoProcessingFunction()
  {
  }

}
