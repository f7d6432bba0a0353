/*
 * Server-side extension set that adds a strict certificate request flag, a PSK identity hint and
 * two certificate type responses, one for the server's own certificate and one for the client's.
 * The two response objects are created once and owned here, so their getters return the live
 * objects and assign copies into them rather than replacing them. assign, clear and disableAll
 * each run the superclass step first and then apply the same step to both responses.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

public class TElServerSSLExtensions extends TElCustomSSLExtensions
{
    public TElServerSSLExtensions()
    {
        super();
        FCertTypeServer = new TElCertificateTypeResponse();
        FCertTypeClient = new TElCertificateTypeResponse();
    }
    
    @Override
    public void Destroy()
    {
        // Resets the hint; the two responses are freed and nilled through the one-element array
        // pattern.
        FPSKIdentityHint = "";
        Object[] tmpFCertTypeServer = new Object[]{FCertTypeServer};
        SBUtils.freeAndNil(tmpFCertTypeServer);
        FCertTypeServer = (TElCertificateTypeResponse)tmpFCertTypeServer[0];
        Object[] tmpFCertTypeClient = new Object[]{FCertTypeClient};
        SBUtils.freeAndNil(tmpFCertTypeClient);
        FCertTypeClient = (TElCertificateTypeResponse)tmpFCertTypeClient[0];
        super.Destroy();
    }
    
    boolean FStrictCertRequest;
    String FPSKIdentityHint; // Server only
    
    TElCertificateTypeResponse FCertTypeServer;
    TElCertificateTypeResponse FCertTypeClient;
    
    @Override
    public void assign(TElCustomSSLExtensions Source) throws EConvertError
    {
        // Rejects other extension set classes with EConvertError before anything is copied.
        if (!(Source instanceof TElServerSSLExtensions))
            throw new EConvertError("Invalid object type");
        
        super.assign(Source);
        FStrictCertRequest = ((TElServerSSLExtensions)Source).FStrictCertRequest;
        FPSKIdentityHint = ((TElServerSSLExtensions)Source).FPSKIdentityHint;
        FCertTypeClient.assign(((TElServerSSLExtensions)Source).FCertTypeClient);
        FCertTypeServer.assign(((TElServerSSLExtensions)Source).FCertTypeServer);
    }
    
    @Override
    public void clear()
    {
        // Clears only the two responses beyond the superclass; the strict flag and PSK hint keep
        // their values.
        super.clear();
        FCertTypeClient.clear();
        FCertTypeServer.clear();
    }
    
    @Override
    public void disableAll()
    {
        super.disableAll();
        // Disables both certificate type responses without clearing their contents.
        FCertTypeClient.setEnabled(false);
        FCertTypeServer.setEnabled(false);
    }
    
    /**
     * 
     * Client's certificate type extension information
     * 
     */
    public TElCertificateTypeResponse getClientCertificateType()
    {
        return FCertTypeClient;
    }
    
    public String getPSKIdentityHint()
    {
        return FPSKIdentityHint;
    }
    
    /**
     * 
     * Server's certificate type extension information
     * 
     */
    public TElCertificateTypeResponse getServerCertificateType()
    {
        return FCertTypeServer;
    }
    
    public boolean getStrictCertRequest()
    {
        return FStrictCertRequest;
    }
    
    public void setPSKIdentityHint(String Value)
    {
        FPSKIdentityHint = Value;
    }
    
    public void setStrictCertRequest(boolean Value)
    {
        FStrictCertRequest = Value;
    }

}
