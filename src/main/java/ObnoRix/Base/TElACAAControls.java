/*
 * Reads and writes an ASN.1 SEQUENCE holding an optional path length INTEGER, optional permitted
 * and excluded attribute specifications in context tags [0] and [1], and a closing BOOLEAN permit
 * flag. loadFromTag fills the fields from a parsed tag, and saveToTag emits them in the same
 * order, so the last element is always the BOOLEAN. The two TElACAttrSpec children are held in
 * fields and freed in Destroy.
 */
package ObnoRix.Base;

public class TElACAAControls extends TSBBaseObject 
{
    protected TElACAttrSpec FPermittedAttrs;
    protected TElACAttrSpec FExcludedAttrs;
    /**
     * The constructor sets this to -1. saveToTag writes the INTEGER only when the value is zero or
     * more, so any negative value means no path length.
     */
    protected int FPathLenConstraint;
    protected boolean FPermitSpecified;
    /**
     * Frees whatever spec objects the fields hold at this moment, including ones handed in through
     * the setters, and nils both fields before the base teardown runs.
     */
    public void Destroy() /* override */ {
        Object[] tmpArray0 = new Object[1];
        tmpArray0[0] = FPermittedAttrs;
        SBUtils.freeAndNil(tmpArray0);
        FPermittedAttrs = (TElACAttrSpec)(tmpArray0[0]);
        Object[] tmpArray1 = new Object[1];
        tmpArray1[0] = FExcludedAttrs;
        SBUtils.freeAndNil(tmpArray1);
        FExcludedAttrs = (TElACAttrSpec)(tmpArray1[0]);
        super.Destroy();
    }
    public TElACAttrSpec getExcludedAttrs() {
        return FExcludedAttrs;
    }
    public int getPathLenConstraint() {
        return FPathLenConstraint;
    }
    public boolean getPermitSpecified() {
        return FPermitSpecified;
    }
    public TElACAttrSpec getPermittedAttrs() {
        return FPermittedAttrs;
    }
    public final void loadFromTag(TElASN1ConstrainedTag tag) {
        if (!tag.checkType(((byte)0x30), true)) {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // At least the BOOLEAN must be present, and at most four elements fit: INTEGER, [0], [1]
        // and BOOLEAN.
        if ((tag.getCount() == 0) || (tag.getCount() > 4)) {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // The last element is always read as the BOOLEAN, whatever comes before it. For example,
        // [INTEGER 3, BOOLEAN false] gives a path length of 3 and a permit flag of false.
        FPermitSpecified = SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag)(tag.getField(tag.getCount() - 1)));
        // Walks every element before the last one. Each must be an INTEGER, [0] or [1]; any other
        // tag aborts the load.
        for (int i =  0,  tmp0 = (tag.getCount() - 2); i <= tmp0; i++) {
            switch ((int)(tag.getField(i).getTagId() & 0xFF)) {
                case 2:
                    FPathLenConstraint = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(tag.getField(i)));
                    break;
                case ((int)0xA0):
                    // The [0] field's tag is switched to SEQUENCE because
                    // TElACAttrSpec.loadFromTag accepts only 0x30. It is set back to [0] after a
                    // successful load.
                    FPermittedAttrs = new TElACAttrSpec();
                    try
                    {
                        ((TElASN1ConstrainedTag)(tag.getField(i))).setTagId(((byte)0x30));
                        FPermittedAttrs.loadFromTag((TElASN1ConstrainedTag)(tag.getField(i)));
                        ((TElASN1ConstrainedTag)(tag.getField(i))).setTagId(((byte)0xA0));
                    }
                    catch (Throwable ex)
                    {
                        // On failure the half-filled spec is freed and the field is set to nil
                        // before the error is rethrown, so no partial list is left behind.
                        Object[] tmpArray2 = new Object[1];
                        tmpArray2[0] = FPermittedAttrs;
                        SBUtils.freeAndNil(tmpArray2);
                        FPermittedAttrs = (TElACAttrSpec)(tmpArray2[0]);
                        throw ex;
                    }
                    break;
                case ((int)0xA1):
                    // Same handling as [0], but using tag [1] and the excluded field.
                    FExcludedAttrs = new TElACAttrSpec();
                    try
                    {
                        ((TElASN1ConstrainedTag)(tag.getField(i))).setTagId(((byte)0x30));
                        FExcludedAttrs.loadFromTag((TElASN1ConstrainedTag)(tag.getField(i)));
                        ((TElASN1ConstrainedTag)(tag.getField(i))).setTagId(((byte)0xA1));
                    }
                    catch (Throwable ex)
                    {
                        Object[] tmpArray3 = new Object[1];
                        tmpArray3[0] = FExcludedAttrs;
                        SBUtils.freeAndNil(tmpArray3);
                        FExcludedAttrs = (TElACAttrSpec)(tmpArray3[0]);
                        throw ex;
                    }
                    break;
                default:
                    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
            }
        }
    }
    public final void saveToTag(TElASN1ConstrainedTag tag) {
        tag.setTagId(((byte)0x30));
        // Written first, so the load loop meets it before the context-tagged specs.
        if (FPathLenConstraint >= 0) {
            SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)(tag.getField(tag.addField(false))), FPathLenConstraint);
        }
        if (FPermittedAttrs != null) {
            // The spec writes itself as a SEQUENCE, and its tag is then relabelled [0]; this
            // reverses the relabelling done in loadFromTag.
            int idx = tag.addField(true);
            FPermittedAttrs.saveToTag((TElASN1ConstrainedTag)(tag.getField(idx)));
            ((TElASN1ConstrainedTag)(tag.getField(idx))).setTagId(((byte)0xA0));
        }
        if (FExcludedAttrs != null) {
            int idx = tag.addField(true);
            FExcludedAttrs.saveToTag((TElASN1ConstrainedTag)(tag.getField(idx)));
            ((TElASN1ConstrainedTag)(tag.getField(idx))).setTagId(((byte)0xA1));
        }
        // Always written last. This keeps the element count at least one and lets loadFromTag read
        // the flag from the final position.
        SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag)(tag.getField(tag.addField(false))), FPermitSpecified);
    }
    public void setExcludedAttrs(TElACAttrSpec value) {
        FExcludedAttrs = value;
    }
    public void setPathLenConstraint(int value) {
        FPathLenConstraint = value;
    }
    public void setPermitSpecified(boolean value) {
        FPermitSpecified = value;
    }
    public void setPermittedAttrs(TElACAttrSpec value) {
        FPermittedAttrs = value;
    }
    public TElACAAControls()
    {
        super();
        // Starts with no path length and with the permit flag set.
        FPathLenConstraint = -1;
        FPermitSpecified = true;
    }
}
