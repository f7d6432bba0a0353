/*
 * Wraps a bound method raised with a sender, a
 * TElBuiltInCryptoKeyContainerFileEncapsulatedElement, its protection info, a String recipient, a
 * TSBString named Password and a TSBBoolean named Handled. The handler returns nothing, so a
 * supplied password or handled flag has to come back through those two objects. invoke forwards
 * all six arguments in declared order.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordNeededEvent extends FpcBaseProcVarType
{
  public interface Callback
  {
    void tsbcksfUnprotectionPasswordNeededEventCallback(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, String Recipient, TSBString Password, TSBBoolean Handled);
  }

    public final void invoke(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement Item, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, String Recipient, TSBString Password, TSBBoolean Handled)
    {
        invokeObjectFunc(new Object[] { Sender, Item, ProtectionInfo, Recipient, Password, Handled });
    }

    public TSBCKSFUnprotectionPasswordNeededEvent(TMethod method)
    {
        super(method);

    }
    public TSBCKSFUnprotectionPasswordNeededEvent(Object target, String methodName, Class[] parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public TSBCKSFUnprotectionPasswordNeededEvent(Callback callback)
    {
        // Recipient is a plain String, while Password is a TSBString; the Class list keeps that
        // distinction, so the bound method must take them in exactly those types and positions.
        new FpcBaseProcVarType(callback, "tsbcksfUnprotectionPasswordNeededEventCallback", new Class[] {TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, String.class, TSBString.class, TSBBoolean.class}).method.fpcDeepCopy(method);
    }

    public TSBCKSFUnprotectionPasswordNeededEvent()
    {
    }
}
