/*
 * Holds a callback that receives a sender and a byte array, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTextDataEvent extends FpcBaseProcVarType
{
  public TSBTextDataEvent(Callback handler) throws ClassNotFoundException
  {
    // "[B" resolves to byte[].class for the Data parameter.
    new FpcBaseProcVarType(handler,"tsbTextDataEventCallback",new Class[]{TObject.class, Class.forName("[B")}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbTextDataEventCallback(TObject Sender, byte[] Data);
  }

  public final void invoke(TObject Sender, byte[] Data)
  {
     // Data is passed as the caller's array, not a copy, so the handler sees the same bytes and
     // can change them.
     invokeObjectFunc(new Object[]{Sender,Data});
  }


  public TSBTextDataEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTextDataEvent(TMethod method)
  {
    super(method);
  }
  public TSBTextDataEvent()
  {
  }

}
