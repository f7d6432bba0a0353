/*
 * Wraps a bound method raised with a sender, a
 * TElBuiltInCryptoKeyContainerFileEncapsulatedElement, its protection info, two TSBString values
 * named Password and Hint, and a TSBBoolean named Handled. The handler returns nothing, so any
 * password, hint or handled flag it supplies has to come back through those objects. invoke
 * forwards all six arguments in declared order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFProtectionPasswordNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcksfProtectionPasswordNeededEventCallback(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBString Password, TSBString Hint, TSBBoolean Handled);
  }

    public final void invoke(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBString Password, TSBString Hint, TSBBoolean Handled)
    {
        invokeObjectFunc(new Object[] { Sender, Item, ProtectionInfo, Password, Hint, Handled });
    }

    public TSBCKSFProtectionPasswordNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBCKSFProtectionPasswordNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCKSFProtectionPasswordNeededEvent(Callback callback)
    {
        // Two TSBString.class entries sit side by side for Password and Hint, so their order must
        // match the Callback parameters, or the lookup binds a different signature.
        new FpcBaseProcVarType(callback, "tsbcksfProtectionPasswordNeededEventCallback", new Class[] {TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBString.class, TSBString.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBCKSFProtectionPasswordNeededEvent()
    {
    }
}
