/*
 * Attribute whose single value is one encoded TElACIetfAttrSyntax, held in FValue. Loading lets
 * the base class fill FValues, then parses the one stored byte string and loads FValue from its
 * first element. Saving runs the other way: it encodes FValue into a fresh byte string, makes that
 * the only entry of FValues, and only then hands over to the base class. FValue is created in the
 * constructor and freed in Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACIetfAttrSyntaxBasedAttribute extends TElACAttribute
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
    {
        // freeAndNil gets the reference in a one-element array, and the finally copies back
        // whatever it leaves there, even if it throws.
        final Object[] stackRefs = new Object[] { this.FValue };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FValue = (TElACIetfAttrSyntax)(stackRefs[0]);
        }
        super.Destroy();
    }

    protected TElACIetfAttrSyntax FValue;

    /**
     * The value of this attribute.
     */
    public TElACIetfAttrSyntax getValue()
    {
        return this.FValue;
    }

    @Override
    public void loadFromTag(TElASN1ConstrainedTag tag)
    {
        super.loadFromTag(tag);
        // More than one stored value is rejected; the check runs after super.loadFromTag, so it
        // sees the freshly loaded FValues.
        if (this.FValues.getCount() > 1)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
        try
        {
            byte[] v;
            byte[] tmpVar;
            tmpVar = this.FValues.getItem(0);
            v = tmpVar;
            // A null value is passed with length zero; a parse failure or a buffer with no
            // top-level element raises 37377.
            if (!t.loadFromBuffer(tmpVar, 0, ((v == null) ? 0 : v.length)) || (t.getCount() == 0))
            {
                throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
            }

            this.FValue.loadFromTag((TElASN1ConstrainedTag)t.getField(0));
        }
        finally
        {
            final Object[] stackRefs = new Object[] { t };
            try
            {
                SBUtils.freeAndNil(stackRefs);
            }
            finally
            {
                t = (TElASN1ConstrainedTag)(stackRefs[0]);
            }
        }
    }

    @Override
    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        byte[] s = new byte[0];
        TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
        try
        {
            this.FValue.saveToTag(t);
            // the first call only reports the required size
            final byte[][] sRef = new byte[][] { s };
            final int[] a = new int[] { 0 };
            t.saveToBuffer(sRef, 0, a);
            s = (byte[])(system.fpc_setlength_dynarr_generic(sRef[0], new byte[a[0]], false, true));
            sRef[0] = s;
            // The second call fills the buffer sized from a[0], and the resize after it cuts s to
            // the length that call reports.
            t.saveToBuffer(sRef, 0, a);
            s = (byte[])(system.fpc_setlength_dynarr_generic(sRef[0], new byte[a[0]], false, true));
            this.FValues.clear();
            this.FValues.add(s);
        }
        finally
        {
            final Object[] stackRefs = new Object[] { t };
            try
            {
                SBUtils.freeAndNil(stackRefs);
            }
            finally
            {
                t = (TElASN1ConstrainedTag)(stackRefs[0]);
            }
        }

        // super.saveToTag runs only after FValues holds the new encoding of FValue.
        super.saveToTag(tag);
    }

    public TElACIetfAttrSyntaxBasedAttribute()
    {
        super();
        this.FValue = new TElACIetfAttrSyntax();
    }
}
