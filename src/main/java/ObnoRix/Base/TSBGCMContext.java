package ObnoRix.Base;

public class TSBGCMContext {
	public int ASize;
	public int Ctr0;
	public int Ctr1;
	public byte H0;
	public byte H1;
	public byte[] HTable;
	public int IV0;
	public int IV1;
	public int IV2;
	public int IV3;
	public int PSize;
	public int Y0;
	public int Y1;
}
