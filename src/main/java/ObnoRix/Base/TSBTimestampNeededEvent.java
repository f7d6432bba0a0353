/*
 * Holds a callback that receives a sender, two TElStream objects for the signature and the
 * timestamp, and a TSBBoolean, and fires it through invoke.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBTimestampNeededEvent extends FpcBaseProcVarType
{
  public TSBTimestampNeededEvent(Callback handler)
  {
    // The two TElStream classes are listed in Callback order, with Signature before Timestamp.
    new FpcBaseProcVarType(handler,"tsbTimestampNeededEventCallback",new Class[]{TObject.class, TElStream.class, TElStream.class, TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbTimestampNeededEventCallback(TObject Sender, TElStream Signature, TElStream Timestamp, TSBBoolean Accept);
  }

  public final void invoke(TObject Sender, TElStream Signature, TElStream Timestamp, TSBBoolean Accept)
  {
     // Both streams and the TSBBoolean are handed over as the caller's own objects.
     invokeObjectFunc(new Object[]{Sender,Signature,Timestamp,Accept});
  }


  public TSBTimestampNeededEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBTimestampNeededEvent(TMethod method)
  {
    super(method);
  }
  public TSBTimestampNeededEvent()
  {
  }

}
