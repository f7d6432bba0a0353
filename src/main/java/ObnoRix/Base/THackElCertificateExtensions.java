/*
 * Subclass of TElCertificateExtensions with no added members; its constructor only calls the
 * inherited one.
 */
package ObnoRix.Base;

class THackElCertificateExtensions extends TElCertificateExtensions
{
    public THackElCertificateExtensions()
    {
        super();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
