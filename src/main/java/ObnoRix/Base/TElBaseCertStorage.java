/*
 * Base certificate storage type that appends certificates to a chain through the chain's doAdd
 * method.
 */
package ObnoRix.Base;

public class TElBaseCertStorage extends TSBBaseObject
{
    static 
    {
        fpc_init_typed_consts_helper();
    }
    
    public final void addToChain(TElX509CertificateChain chain, TElX509Certificate cert)
    {
        chain.doAdd(cert);
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }


}
