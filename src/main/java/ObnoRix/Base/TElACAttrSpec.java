/*
 * Holds a list of object identifiers as raw content bytes. It maps the list to and from an ASN.1
 * SEQUENCE whose children each carry one identifier.
 */
package ObnoRix.Base;

public class TElACAttrSpec extends TSBBaseObject 
{
    protected TElByteArrayList FOIDs;
    public void Destroy() /* override */ {
        Object[] tmpArray0 = new Object[1];
        tmpArray0[0] = FOIDs;
        SBUtils.freeAndNil(tmpArray0);
        FOIDs = (TElByteArrayList)(tmpArray0[0]);
        super.Destroy();
    }
    public TElByteArrayList getOIDs() {
        return FOIDs;
    }
    public final void loadFromTag(TElASN1ConstrainedTag tag) {
        if (!tag.checkType(((byte)0x30), true)) {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // Appends the content of every child without clearing earlier entries, so loading into a
        // used object adds to what is already there. An empty SEQUENCE leaves the list unchanged.
        for (int i =  0,  tmp0 = (tag.getCount() - 1); i <= tmp0; i++) {
            FOIDs.add(((TElASN1SimpleTag)(tag.getField(i))).getContent());
        }
    }
    public final void saveToTag(TElASN1ConstrainedTag tag) {
        tag.setTagId(((byte)0x30));
        for (int i =  0,  tmp0 = (FOIDs.getCount() - 1); i <= tmp0; i++) {
            ((TElASN1SimpleTag)(tag.getField(tag.addField(false)))).setContent(FOIDs.getItem(i));
        }
    }
    public TElACAttrSpec()
    {
        super();
        FOIDs = new TElByteArrayList();
    }
}
