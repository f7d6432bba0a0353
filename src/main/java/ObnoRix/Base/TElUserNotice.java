/*
 * Holds a user notice made of an organization name, an explicit text and a list of integer notice
 * numbers. The list is sized first with setNoticeNumbersCount and then filled and read by index.
 * Destroy passes each field through the runtime's release helpers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElUserNotice extends TObject
{

    /**
     * A null array counts as an empty list: the count reports 0 and every index is rejected.
     */
    protected int[] FNoticeNumbers;
    // Notice references
    protected String FOrganization;
    // Organization
    protected String FExplicitText;
    
    // ExplicitText

    public String getExplicitText(){
        String result;
        result = FExplicitText;
        return result;
    }

    public final int getNoticeNumber(int Index){
        int result = 0;
        // Only the upper bound is checked. For example, with 3 numbers, index 3 raises
        // EElCertificateError. A negative index passes this check, and the array access then
        // throws ArrayIndexOutOfBoundsException.
        if ((FNoticeNumbers != null ? FNoticeNumbers.length : 0) <= Index) {
            throw new EElCertificateError("List index out of bounds");
        }
        result = FNoticeNumbers[Index];
        return result;
    }

    public final int getNoticeNumbersCount(){
        int result = 0;
        result = FNoticeNumbers != null ? FNoticeNumbers.length : 0;
        return result;
    }

    public String getOrganization(){
        String result;
        result = FOrganization;
        return result;
    }

    public void setExplicitText(String Value) {
        FExplicitText = Value;
    }

    public final void setNoticeNumber(int Index, int Value){
        // Uses the same bound rule as getNoticeNumber, so the list must be sized with
        // setNoticeNumbersCount before values are set.
        if ((FNoticeNumbers != null ? FNoticeNumbers.length : 0) <= Index) {
            throw new EElCertificateError("List index out of bounds");
        }
        FNoticeNumbers[Index] = Value;
    }

    public final void setNoticeNumbersCount(int Value){
        // The new length is Value, taken from the new int[Value] passed to the runtime helper. A
        // negative Value throws NegativeArraySizeException before the helper runs.
        FNoticeNumbers = (int[])system.fpc_setlength_dynarr_generic(FNoticeNumbers, new int[Value], false, true);
    }

    public void setOrganization(String Value) {
        FOrganization = Value;
    }

    @Override
    public void Destroy() {
        // Each field goes through a one-element holder so the release helper can write into slot
        // 0. That slot is then copied back into the field.
        String[] organizationHolder = new String[1];
        system.fpc_initialize_array_unicodestring(organizationHolder, 0);
        organizationHolder[0] = FOrganization;
        SBUtils.releaseString(organizationHolder);
        FOrganization = organizationHolder[0];
        int[][] noticeNumbersHolder = new int[1][];
        system.fpc_initialize_array_dynarr(noticeNumbersHolder, 0);
        noticeNumbersHolder[0] = FNoticeNumbers;
        SBUtils.releaseArray(noticeNumbersHolder);
        FNoticeNumbers = noticeNumbersHolder[0];
        String[] explicitTextHolder = new String[1];
        system.fpc_initialize_array_unicodestring(explicitTextHolder, 0);
        explicitTextHolder[0] = FExplicitText;
        SBUtils.releaseString(explicitTextHolder);
        FExplicitText = explicitTextHolder[0];
        super.Destroy();
    }

    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
