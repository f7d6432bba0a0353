/*
 * Holds one int state, four reps, several 12-entry tables (two of them 12 by 16), four 64-entry
 * slot rows, 114 position entries, 16 align entries and two TElLenPriceEnc objects, with litProbs
 * left null until assigned.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

class TElSaveState extends TObject
{
	public int state;
	public int[] reps = new int[4];
	public int[][] isMatch = new int[12][16];
	public int[] isRep = new int[12];
	public int[] isRepG0 = new int[12];
	public int[] isRepG1 = new int[12];
	public int[] isRepG2 = new int[12];
	public int[][] isRep0Long = new int[12][16];
	public int[][] posSlotEncoder = new int[4][64];
	public int[] posEncoders = new int[114];
	public int[] posAlignEncoder = new int[16];
	public TElLenPriceEnc lenEnc = new TElLenPriceEnc();
	public TElLenPriceEnc repLenEnc = new TElLenPriceEnc();
	public int[] litProbs;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElSaveState()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
