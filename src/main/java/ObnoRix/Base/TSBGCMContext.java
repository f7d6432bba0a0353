/*
 * Record of long and int fields plus a 32-entry long array allocated on construction; all other
 * fields start at zero.
 */
package ObnoRix.Base;

public class TSBGCMContext {
	public long ASize;
	public long Ctr0;
	public long Ctr1;
	public long H0;
	public long H1;
	public long[] HTable = new long[32];
	public int IV0;
	public int IV1;
	public int IV2;
	public int IV3;
	public long PSize;
	public long Y0;
	public long Y1;
}
