/*
 * Re-declares the socket and STARTTLS controls of TElCustomSimpleSSLClient; each override
 * delegates to the base class, and getUseInternalSocket reads the inherited field directly.
 */
package ObnoRix.SSLClient;

public class TElSimpleSSLClient extends TElCustomSimpleSSLClient
{

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public boolean getUseInternalSocket()
    {
        return this.FUseInternalSocket;
    }

    @Override
    public void setUseInternalSocket(boolean Value)
    {
        super.setUseInternalSocket(Value);
    }

    @Override
    public void startTLS()
    {
        super.startTLS();
    }

    @Override
    public void stopTLS(boolean NotifyPeer)
    {
        super.stopTLS(NotifyPeer);
    }
}
