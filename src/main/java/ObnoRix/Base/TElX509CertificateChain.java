/*
 * Holds an ordered certificate chain in which each certificate's issuer is the subject of the one
 * added after it, and checks that chain at a given moment. By default certificates are cloned on
 * add, and the chain owns and frees the clones; with cloning off, the caller's objects are stored
 * and not freed. Every stored certificate gets its FChain pointed at this chain. validate walks
 * from the first certificate to the last, checking dates, each signature against the next
 * certificate and the last one's self-signature, and reports a validity plus reason bits.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElX509CertificateChain extends TSBBaseObject
{

    protected boolean FCloneCertificates;

    protected ArrayList FCertificates;


    public final void doAdd(TElX509Certificate value)
    {
        // Appends without checking the issuer link; add performs that check before calling this.
        if (!FCloneCertificates)
        {
            value.FChain = this;
            FCertificates.add(value);
        }
        else
        {
            // The clone is created with no owner and filled by value.clone, and the caller keeps
            // ownership of value.
            TElX509Certificate Cert = new TElX509Certificate(null);
            value.clone(Cert, true);
            Cert.FChain = this;
            FCertificates.add(Cert);
        }
    }

    public final boolean add(TElX509Certificate value)
    {
        if (value != null)
        {
            // Only the link to the current last certificate is checked, so the first certificate
            // is accepted as is. Null or a mismatched issuer returns false and adds nothing.
            if (FCertificates.getCount() > 0)
            {
                if (!SBRDN.compareRDN(getCertificate(getCount() - 1).getIssuerRDN(), value.getSubjectRDN()))
                {
                    return false;
                }
            }
            doAdd(value);
            return true;
        
        }
        else
        {
            return false;
        }
    }

    public final TElX509Certificate getCertificate(int Index)
    {
        return (TElX509Certificate)FCertificates.getItem(Index);
    }

    public boolean getCloneCertificates()
    {
        return FCloneCertificates;
    }

    public final boolean getComplete()
    {
        // Complete means the last certificate is self-signed, so an empty chain is never complete.
        return (getCount() > 0) && (getCertificate(getCount() - 1).getSelfSigned());
    }

    public final int getCount()
    {
        return FCertificates.getCount();
    }

    public void setCloneCertificates(boolean value)
    {
        FCloneCertificates = value;
    }

    public final TElCertificateValidityInfo validate(Date moment)
    {
        TElCertificateValidityInfo info = new TElCertificateValidityInfo();
        
        // The reason travels in a one-element array so the worker can hand it back. The worker
        // overwrites it at once, so the initial value does not matter.
        int[] reason = new int[1];
        reason[0] = info.Reason;
        TSBCertificateValidity temp;
        temp = validate(reason, moment);
        info.Reason = reason[0];
        info.Validity = temp;
        return info;
    }

    public final TElCertificateValidityInfo validate(boolean FullValidation, Date moment)
    {
        TElCertificateValidityInfo result = new TElCertificateValidityInfo();

        int[] reason = new int[1];
        reason[0] = result.Reason;
        TSBCertificateValidity temp;
        temp = validate(reason, FullValidation, moment);
        result.Reason = reason[0];
        result.Validity = temp;
        return result;            
    }

    public final TSBCertificateValidity validate(int[] reason,
        Date moment)
    {
        // Same as the worker with fullValidation off, so only the first certificate's dates are
        // checked.
        return validate(reason, false, moment);
    }

    public final TSBCertificateValidity validate(int[] reason, boolean fullValidation, Date moment)
    {
        TSBCertificateValidity result = TSBCertificateValidity.cvOk;
        // 0x20 stays set only when no signature was checked and no date failed, as for an empty
        // chain or a single certificate that is not self-signed. Every other path clears it.
        reason[0] = 0x20;
        double dtmoment = SBUtils.dateTimeToOADate(moment);
        // A moment that converts to OA date 0 is replaced by the current UTC time.
        if (0 == dtmoment)
        {
            dtmoment = SBUtils.dateTimeToOADate(SBUtils.utcNow());
        }
        for (int i = 0; i <= FCertificates.getCount() - 1; i++)
        {
            TElX509Certificate cert = (TElX509Certificate)FCertificates.getItem(i);
            // Dates are always checked for the first certificate, and for the rest only with
            // fullValidation. Not yet valid sets 0x04 and expired sets 0x08; both can be set
            // together.
            if (fullValidation || (i == 0))
            {
                double temp;
                temp = SBUtils.dateTimeToOADate(cert.getValidFrom());
                if (temp > dtmoment)
                {
                    reason[0] |= 0x04;
                    result = TSBCertificateValidity.cvInvalid;
                }
                temp = SBUtils.dateTimeToOADate(cert.getValidTo());
                if (temp < dtmoment)
                {
                    reason[0] |= 0x08;
                    result = TSBCertificateValidity.cvInvalid;
                }
            }

            // When the date checks leave a result of ordinal 2, the walk stops here and returns it
            // with 0x20 cleared.
            if (result.fpcOrdinal() == 2)
            {
                reason[0] &= ~0x20;
                return result;
            }

            // For the last certificate, a self-signed one turns the result into cvSelfSigned
            // (unless it has ordinal 2), and its own signature is then verified; failure gives
            // cvInvalid with 0x10. A last certificate that is not self-signed ends the walk with
            // the current result.
            if (FCertificates.getCount() - 1 <= i)
            {
                if (cert.getSelfSigned())
                {
                    if (result.fpcOrdinal() != 2)
                    {
                        result = TSBCertificateValidity.cvSelfSigned;
                    }
                    reason[0] &= ~0x20;
                    if (!cert.validate())
                    {
                        result = TSBCertificateValidity.cvInvalid;
                        reason[0] |= 0x10;
                    }
                }
                break;
            }
            
        
            // Each certificate is verified against the next one; a failure sets 0x10 and returns
            // cvInvalid. Success clears 0x10 and 0x20 and resets to cvOk. So a leaf, an
            // intermediate and a self-signed root that all verify end as cvSelfSigned with reason
            // 0.
            if (!cert.validateWithCA((TElX509Certificate)FCertificates.getItem(i + 1)))
            {
                reason[0] |= 0x10;
                reason[0] &= ~0x20;
                result = TSBCertificateValidity.cvInvalid;
                return result;
            }
            else
            {
                reason[0] &= ~0x10;
                reason[0] &= ~0x20;
                result = TSBCertificateValidity.cvOk;
            }
        
        }
        return result;
    }

    
    public TElX509CertificateChain()
    {
        this(null);
    }
    
    public TElX509CertificateChain(TSBBaseObject Owner)
    {
        super();
        // Cloning is on by default.
        FCloneCertificates = true;
        FCertificates = new ArrayList();
    }

    @Override
    public void Destroy()
    {
        // Certificates are removed from the end and freed only when cloning is on. The flag's
        // value at Destroy time decides this, not its value when each certificate was added.
        while (FCertificates.getCount() > 0)
        {
            TElX509Certificate cert = (TElX509Certificate)
                FCertificates.getItem(FCertificates.getCount() - 1);
            if (FCloneCertificates)
            {
                Object[] certRef = { cert };
                SBUtils.freeAndNil(certRef);
            }
            FCertificates.removeAt(FCertificates.getCount() - 1);
        }
        Object[] listRef = { FCertificates };
        SBUtils.freeAndNil(listRef);
        FCertificates = (ArrayList)listRef[0];
        super.Destroy();
    }
}
