/*
 * Wraps a bound method so code can raise a password-needed event and give it a sender, a
 * TElBuiltInProtectedObjectInfo, a user name, a TSBString and a TSBBoolean. The handler returns
 * nothing, so any answer has to travel back through the objects passed in. The binding comes from
 * a TMethod, from a target with a method name and parameter types, or from a Callback. invoke then
 * forwards the five arguments in declared order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback(TObject Sender, TElBuiltInProtectedObjectInfo ObjectInfo, String UserName, TSBString Password, TSBBoolean Handled);
  }

    public final void invoke(TObject Sender, TElBuiltInProtectedObjectInfo ObjectInfo, String UserName, TSBString Password, TSBBoolean Handled)
    {
        invokeObjectFunc(new Object[] { Sender, ObjectInfo, UserName, Password, Handled });
    }

    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent(Callback callback)
    {
        // Builds a temporary binding to the callback's method, found by this name and these exact
        // parameter types, then deep-copies its method record into this object's own method field.
        new FpcBaseProcVarType(callback, "tsbBuiltInCryptoProvUnprotectionPasswordNeededEventCallback", new Class[] {TObject.class, TElBuiltInProtectedObjectInfo.class, String.class, TSBString.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent()
    {
    }
}
