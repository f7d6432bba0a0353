/*
 * Binds a callback that receives a sender, a recipient, that recipient's certificate and a key
 * holder. invoke forwards all four arguments in this order and returns nothing.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

final public class TSBMessageDecryptorRemoteDecryptEvent
extends FpcBaseProcVarType
{

    public TSBMessageDecryptorRemoteDecryptEvent () {}

    /**
     * "[[B" is the byte[][] class. Looking it up is why ClassNotFoundException is declared. The
     * four Class entries must match both the Callback signature and invoke's argument order.
     */
    public TSBMessageDecryptorRemoteDecryptEvent (final Callback event)
    throws ClassNotFoundException
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbMessageDecryptorRemoteDecryptEventCallback",new Class[]{TObject.class,TElPKCS7Recipient.class,TElX509Certificate.class,Class.forName("[[B")}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBMessageDecryptorRemoteDecryptEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBMessageDecryptorRemoteDecryptEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * key is an array of byte arrays passed by reference. A callback can store a byte array into
     * one of its elements, and the caller sees that element after invoke returns.
     */
    public final void invoke (TObject sender, TElPKCS7Recipient recipient, TElX509Certificate recipient_cert, byte[][] key)
    {
        invokeObjectFunc (new Object[]{sender,recipient,recipient_cert,key});
    }

    public interface Callback
    {
        void tsbMessageDecryptorRemoteDecryptEventCallback (TObject sender, TElPKCS7Recipient recipient, TElX509Certificate recipient_cert, byte[][] key);
    }
}
