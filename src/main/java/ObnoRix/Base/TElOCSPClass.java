/*
 * Holds settings shared by OCSP classes: whether to include certificates, a signing certificate
 * storage, a certificate-needed event and a requestor name. The requestor name is created and
 * freed here. The signing storage is only referenced: Destroy clears that field without freeing
 * it, so the caller keeps ownership. The event is copied in and out through fpcDeepCopy instead of
 * being shared by reference.
 */
package ObnoRix.Base;

public class TElOCSPClass extends TSBBaseObject
{
    protected boolean FIncludeCertificates;
    protected TElCustomCertStorage FSigningCertStorage;
    protected TSBOCSPCertificateNeededEvent FOnCertificateNeeded = new TSBOCSPCertificateNeededEvent();
	protected TElGeneralName FRequestorName = new TElGeneralName();

    @Override
    public void Destroy()
    {
        Object[] nameRef = {this.FRequestorName};
        SBUtils.freeAndNil(nameRef);
        this.FRequestorName = (TElGeneralName) nameRef[0];
        this.FSigningCertStorage = null;
        super.Destroy();
    }

    public boolean getIncludeCertificates()
    {
        return this.FIncludeCertificates;
    }

    public TSBOCSPCertificateNeededEvent getOnCertificateNeeded()
    {
        TSBOCSPCertificateNeededEvent result = new TSBOCSPCertificateNeededEvent();
        this.FOnCertificateNeeded.fpcDeepCopy(result);
        return result;
    }

    public TElGeneralName getRequestorName()
    {
        // Returns the owned name object itself, so callers edit it in place and must not free it.
        return this.FRequestorName;
    }

    public TElCustomCertStorage getSigningCertStorage()
    {
        return this.FSigningCertStorage;
    }

    public void setIncludeCertificates(boolean value)
    {
        this.FIncludeCertificates = value;
    }

    public void setOnCertificateNeeded(TSBOCSPCertificateNeededEvent value)
    {
        value.fpcDeepCopy(this.FOnCertificateNeeded);
    }

    public final void setSigningCertStorage(TElCustomCertStorage value)
    {
        this.FSigningCertStorage = value;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
