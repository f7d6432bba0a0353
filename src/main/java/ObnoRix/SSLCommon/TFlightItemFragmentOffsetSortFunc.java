/*
 * Orders flight items by FFragmentOffset, lowest first: item1's offset minus item2's is negative
 * when item1 has the smaller offset, so offsets 10 and 30 give -20.
 */
package ObnoRix.SSLCommon;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TFlightItemFragmentOffsetSortFunc extends TObject implements Comparator
{

    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public final int compare(Object item1, Object item2)
    {
        int result;
        TElDTLSFlightItem i1 = (TElDTLSFlightItem)item2;
        TElDTLSFlightItem i2 = (TElDTLSFlightItem)item1;
        result = i2.FFragmentOffset - i1.FFragmentOffset;
        return result;
    }

    public TFlightItemFragmentOffsetSortFunc()
    {
    }
}
