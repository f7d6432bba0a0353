/*
 * Holds an expanded key as three tables of int pairs: 24 pairs in K, 6 in KE and 4 in KW, all
 * allocated by the constructor. clone makes a fresh record and passes it to fpcDeepCopy, which
 * treats its argument as the destination and copies each table into that record.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBCamelliaExpandedKey extends FpcBaseRecordType
{
  public int[][] K;
  public int[][] KE;
  public int[][] KW;

    public  TSBCamelliaExpandedKey()
    {
	K = new int[24][2];
        KE = new int[6][2];
        KW = new int[4][2];
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static  void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public final Object clone()
    {
        TSBCamelliaExpandedKey result = new TSBCamelliaExpandedKey();
        fpcDeepCopy(result);
	return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType src)
    {
        // The argument is cast and used as the destination record, so each helper call pairs one
        // of this record's tables with the matching table of dest.
        TSBCamelliaExpandedKey dest = (TSBCamelliaExpandedKey)src;
        system.fpc_setlength_dynarr_multidim(K, dest.K, true, 2, (char)73);
        system.fpc_setlength_dynarr_multidim(KE, dest.KE, true, 2, (char)73);
        system.fpc_setlength_dynarr_multidim(KW, dest.KW, true, 2, (char)73);
    }
}
