/*
 * Bundles a length encoder with its price table: 16 counters, 16 rows of 272 prices each, and a
 * table size. Only the constructor has code, and it allocates the table.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElLenPriceEnc extends TObject
{
  public int[] counters = new int[16];
  public TElLenEnc p = new TElLenEnc();
  public int[][] prices;
  public int tableSize;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElLenPriceEnc()
  {
    super();
    int[][] rows = new int[16][];
    system.fpc_initialize_array_dynarr(rows, 0);
    // Sizes the outer array to 16 rows, then each row is given 272 ints, so prices[j][k] is valid
    // for j below 16 and k below 272.
    prices = (int[][])system.fpc_setlength_dynarr_generic(prices, rows,false,true);
    int count = (prices != null ? prices.length : 0);
    for (int j = 0; j < count; j++)
    {
      prices[j] = (int[])system.fpc_setlength_dynarr_generic(prices[j], new int[272],false,true);
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
