/*
 * Wraps a bound method raised with a sender, a
 * TElBuiltInCryptoKeyContainerFileEncapsulatedElement, its protection info and a TSBBoolean named
 * Retry, and that returns nothing. Since the handler returns nothing, any retry decision can only
 * be passed back through the Retry object. invoke forwards the four arguments in declared order to
 * the binding set up by one of the constructors.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordInvalidEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcksfUnprotectionPasswordInvalidEventCallback(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBBoolean Retry);
  }

    public final void invoke(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBBoolean Retry)
    {
        invokeObjectFunc(new Object[] { Sender, Item, ProtectionInfo, Retry });
    }

    public TSBCKSFUnprotectionPasswordInvalidEvent(TMethod method)
    {
        super(method);

    }
    public TSBCKSFUnprotectionPasswordInvalidEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCKSFUnprotectionPasswordInvalidEvent(Callback callback)
    {
        // The four Class entries must follow the Callback parameter order exactly, because the
        // method is bound by its name together with this list.
        new FpcBaseProcVarType(callback, "tsbcksfUnprotectionPasswordInvalidEventCallback", new Class[] {TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBCKSFUnprotectionPasswordInvalidEvent()
    {
    }
}
