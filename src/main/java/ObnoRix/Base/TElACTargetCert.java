/*
 * Holds a target certificate made of a required issuer-serial plus an optional target name and an
 * optional digest info. loadFromTag reads a SEQUENCE of one to three children and always loads the
 * first into FTargetCertificate. It sorts each later child by whether TElGeneralName.loadFromTag
 * accepts it, and parses any rejected child as digest info. saveToTag writes the issuer-serial
 * into a new SEQUENCE child and then appends each optional member that is set. The constructor
 * creates only FTargetCertificate, and Destroy frees all three members.
 */
package ObnoRix.Base;

public class TElACTargetCert extends TSBBaseObject
{
    protected TElACIssuerSerial FTargetCertificate;
    protected TElGeneralName FTargetName;
    protected TElACObjectDigestInfo FCertDigestInfo;

    public TElACTargetCert()
    {
        super();
        FTargetCertificate = new TElACIssuerSerial();
    }

    @Override
    public void Destroy()
    {
        Object[] objs = {FTargetCertificate};
        SBUtils.freeAndNil(objs);
        FTargetCertificate = (TElACIssuerSerial)objs[0];
        objs = new Object[] {FTargetName};
        SBUtils.freeAndNil(objs);
        FTargetName = (TElGeneralName)objs[0];
        objs = new Object[] {FCertDigestInfo};
        SBUtils.freeAndNil(objs);
        FCertDigestInfo = (TElACObjectDigestInfo)objs[0];
        super.Destroy();
    }

    public TElACObjectDigestInfo getCertDigestInfo()
    {
        return FCertDigestInfo;
    }

    public TElACIssuerSerial getTargetCertificate()
    {
        return FTargetCertificate;
    }

    public TElGeneralName getTargetName()
    {
        return FTargetName;
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag fld = null;
        boolean par = false;
        if (!tag.checkType((byte)48, true))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        // Zero children, or more than three, is rejected; a count of 4, for example, fails here
        // before any child is read.
        if (tag.getCount() == 0 || tag.getCount() > 3)
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        fld = (TElASN1ConstrainedTag)tag.getField(0);
        FTargetCertificate.loadFromTag(fld);
        int i = 1;
        // Children 1 and 2 are each tried as a name first, and each child replaces whichever
        // member it matches.
        for (int stop = tag.getCount() - 1, i_ = stop; i <= i_; i++)
        {
            fld = (TElASN1ConstrainedTag)tag.getField(i);
            TElGeneralName name = new TElGeneralName();
            par = false;
            try
            {
                par = name.loadFromTag(fld);
            }
            finally
            {
                // Because par is still false both when loadFromTag returns false and when it
                // throws, the candidate name is freed in either case and kept only on success.
                if (!par)
                {
                    Object[] objs = {name};
                    SBUtils.freeAndNil(objs);
                }
            }
            if (par)
                FTargetName = name;

            // a field that is no general name is taken as the digest info
            if (!par)
            {
                FCertDigestInfo = new TElACObjectDigestInfo();
                try
                {
                    FCertDigestInfo.loadFromTag(fld);
                }
                catch (java.lang.Throwable e)
                {
                    // A digest info that fails to load is freed and the field set back to null
                    // before the error goes on.
                    Object[] objs = {FCertDigestInfo};
                    SBUtils.freeAndNil(objs);
                    FCertDigestInfo = (TElACObjectDigestInfo)objs[0];
                    throw e;
                }
            }
        }
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag fld = null;
        TElASN1SimpleTag fld2 = null;
        // The issuer-serial goes into a constructed SEQUENCE child; after it, the name takes a
        // simple child and the digest info a constructed one, as the casts on addField(false) and
        // addField(true) show.
        fld = (TElASN1ConstrainedTag)MiscUtils.addConstrainedField(tag, (byte)48, true);
        FTargetCertificate.saveToTag(fld);
        if (FTargetName != null)
        {
            fld2 = (TElASN1SimpleTag)tag.getField(tag.addField(false));
            FTargetName.saveToTag(fld2);
        }

        if (FCertDigestInfo != null)
        {
            fld = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
            FCertDigestInfo.saveToTag(fld);
        }
    }

    public void setCertDigestInfo(TElACObjectDigestInfo value)
    {
        FCertDigestInfo = value;
    }

    public void setTargetName(TElGeneralName value)
    {
        FTargetName = value;
    }
}
