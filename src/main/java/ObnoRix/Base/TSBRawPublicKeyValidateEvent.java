/*
 * Holds a callback that receives a sender, a public key and a TSBBoolean, and fires it through
 * invoke. The handler comes from a Callback, from a target object with a method name and parameter
 * types, or from a TMethod.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRawPublicKeyValidateEvent extends FpcBaseProcVarType
{
  public TSBRawPublicKeyValidateEvent(Callback handler)
  {
    // A temporary wrapper is bound to the handler's named method, and its method record is
    // deep-copied into this instance's own method.
    new FpcBaseProcVarType(handler,"tsbRawPublicKeyValidateEventCallback",new Class[]{TObject.class,TElPublicKeyMaterial.class,TSBBoolean.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    void tsbRawPublicKeyValidateEventCallback(TObject Sender,TElPublicKeyMaterial Key,TSBBoolean Valid);
  }

  public final void invoke(TObject Sender,TElPublicKeyMaterial Key,TSBBoolean Valid)
  {
     invokeObjectFunc(new Object[]{Sender,Key,Valid});
  }


  public TSBRawPublicKeyValidateEvent(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBRawPublicKeyValidateEvent(TMethod method)
  {
    super(method);
  }
  public TSBRawPublicKeyValidateEvent()
  {
  }

}
