/*
 * Binds a handler that is given the sender, a TElPublicKeyMaterial, a TElPublicKeyCrypto and a
 * byte array, and returns a byte array. Unlike the void handlers in this package, invoke keeps
 * what invokeObjectFunc returns and casts it to byte[].
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TElPublicKeyCrypto;
import ObnoRix.Base.TElPublicKeyMaterial;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSSLRemoteSignEvent extends FpcBaseProcVarType
{
    public interface Callback
    {
        byte[] tsbsslRemoteSignEventCallback(TObject sender, TElPublicKeyMaterial publicKey, TElPublicKeyCrypto pkcs11, byte[] signedHash);
    }

    public TSBSSLRemoteSignEvent(Object aInst, String aMethName, Class[] aMethParamClasses)
    {
        super(aInst, aMethName, aMethParamClasses);
    }
    public TSBSSLRemoteSignEvent(TMethod aValue)
    {
        super(aValue);
    }
    /**
     * The last parameter class comes from Class.forName("[B"), the byte[] class, so this
     * constructor declares ClassNotFoundException.
     */
    public TSBSSLRemoteSignEvent(TSBSSLRemoteSignEvent.Callback aCb) throws ClassNotFoundException
    {
        // bind the callback and copy its method pointer into this instance
        new FpcBaseProcVarType(aCb, "tsbsslRemoteSignEventCallback", new Class[] {TObject.class, TElPublicKeyMaterial.class, TElPublicKeyCrypto.class, Class.forName("[B")}).method.fpcDeepCopy(method);
    }

    public TSBSSLRemoteSignEvent()
    {
    }

    public final byte[] invoke(TObject sender, TElPublicKeyMaterial publicKey, TElPublicKeyCrypto pkcs11, byte[] signedHash)
    {
        byte[] result;
        // A null result passes through the cast; any other value that is not a byte[] raises
        // ClassCastException.
        result = (byte[])invokeObjectFunc(new Object[] {sender, publicKey, pkcs11, signedHash});
        return result;
    }
}
