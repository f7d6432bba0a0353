/*
 * Holds one certificate with a flag telling whether it is trusted. The CA list class writes
 * FTrusted directly when it reuses an entry.
 */
package ObnoRix.Base;

public class TElX509CACertificateListEntry extends TSBBaseObject
{
    protected TElX509Certificate FCertificate;
    protected boolean FTrusted;
    
    public TElX509Certificate getCertificate()
    {
        return FCertificate;
    }
    
    public boolean getTrusted()
    {
        return FTrusted;
    }
    
    public TElX509CACertificateListEntry(TElX509Certificate certificate, boolean trusted)
    {
        super();
        FCertificate = certificate;
        FTrusted = trusted;
    }

    public TElX509CACertificateListEntry()
    {
    }
}
