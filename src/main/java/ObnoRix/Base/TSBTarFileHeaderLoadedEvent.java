/*
 * Holds a callback that receives a sender and a TElTarFileHeader, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTarFileHeaderLoadedEvent extends FpcBaseProcVarType
{
  public TSBTarFileHeaderLoadedEvent(Callback handler)
  {
    // A temporary wrapper is bound to the handler's tsbTarFileHeaderLoadedEventCallback, and its
    // method record is deep-copied into this instance.
    new FpcBaseProcVarType(handler,"tsbTarFileHeaderLoadedEventCallback",new Class[]{TObject.class, TElTarFileHeader.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbTarFileHeaderLoadedEventCallback(TObject Sender, TElTarFileHeader Header);
  }

  public final void invoke(TObject Sender, TElTarFileHeader Header)
  {
     // Sender and Header are passed through in that order without copying.
     invokeObjectFunc(new Object[]{Sender,Header});
  }


  public TSBTarFileHeaderLoadedEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTarFileHeaderLoadedEvent(TMethod method)
  {
    super(method);
  }
  public TSBTarFileHeaderLoadedEvent()
  {
  }

}
