/*
 * Models one service-authentication record made of a service general name, an identity general
 * name and an optional text field. loadFromTag accepts a SEQUENCE with two or three children,
 * passes the first two to TElGeneralName.loadFromTag and reads the content bytes of the third as a
 * string. saveToTag writes the fields in the same order and adds the third only when FAuthInfo is
 * non-empty. Both names are created in the constructor, so they belong to this object and are
 * freed in Destroy.
 */
package ObnoRix.Base;

public class TElACSvceAuthInfo extends TSBBaseObject
{
    protected TElGeneralName FService;
    protected TElGeneralName FIdent;
    protected String FAuthInfo;

    public TElACSvceAuthInfo()
    {
        super();
        FService = new TElGeneralName();
        FIdent = new TElGeneralName();
        FAuthInfo = SBStrUtils.EmptyString;
    }

    @Override
    public void Destroy()
    {
        Object[] objs = {FService};
        SBUtils.freeAndNil(objs);
        FService = (TElGeneralName)objs[0];
        objs = new Object[] {FIdent};
        SBUtils.freeAndNil(objs);
        FIdent = (TElGeneralName)objs[0];
        String[] strs = {FAuthInfo};
        SBUtils.releaseString(strs);
        FAuthInfo = strs[0];
        super.Destroy();
    }

    public String getAuthInfo()
    {
        return FAuthInfo;
    }

    public TElGeneralName getIdent()
    {
        return FIdent;
    }

    public TElGeneralName getService()
    {
        return FService;
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag fld = null;
        TElASN1ConstrainedTag fld2 = null;
        if (!tag.checkType((byte)48, true))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        // With two children FAuthInfo keeps whatever value it held before; only a third child sets
        // it.
        if ((tag.getCount() != 2) && (tag.getCount() != 3))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        fld2 = (TElASN1ConstrainedTag)tag.getField(0);
        // TElGeneralName.loadFromTag signals failure by returning false, which is turned into a
        // format error here.
        if (!FService.loadFromTag(fld2))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        fld2 = (TElASN1ConstrainedTag)tag.getField(1);
        if (!FIdent.loadFromTag(fld2))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        // The third child is read as a simple tag, and its content bytes become the string.
        if (tag.getCount() == 3)
        {
            fld = (TElASN1SimpleTag)tag.getField(2);
            FAuthInfo = SBUtils.stringOfBytes(fld.getContent());
        }
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag fld = null;

        fld = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tag, (byte)48, false);
        FService.saveToTag(fld);

        fld = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        FIdent.saveToTag(fld);

        // A null or empty string writes no third field, so the saved form has two children, which
        // loadFromTag also accepts.
        if ((FAuthInfo == null ? 0 : FAuthInfo.length()) > 0)
        {
            fld = (TElASN1SimpleTag)tag.getField(tag.addField(false));
            fld.setContent(SBUtils.bytesOfString(FAuthInfo));
        }
    }

    public void setAuthInfo(String value)
    {
        FAuthInfo = value;
    }
}
