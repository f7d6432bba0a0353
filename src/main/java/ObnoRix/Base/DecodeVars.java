/*
 * Has the same names and types as DState's save_ fields, plus s, which refers to a DState.
 */
package ObnoRix.Base;

public class DecodeVars {
	public int EOB;
	public int N;
	public int alphaSize;
	public int curr;
	public int es;
	public TSBInt32Array gBase;
	public TSBInt32Array gLimit;
	public int gMinlen;
	public TSBInt32Array gPerm;
	public int gSel;
	public int groupNo;
	public int groupPos;
	public int i;
	public int j;
	public int nGroups;
	public int nSelectors;
	public int nblock;
	public int nblockMAX;
	public int nextSym;
	public DState s;
	public int t;
	public int zj;
	public int zn;
	public int zt;
	public int zvec;
}
