/*
 * Mutable public fields only, with no methods: a record that callers fill and read directly.
 */
package ObnoRix.Base;

public class SendVars {
	public int bt;
	public int cost01;
	public int cost23;
	public int cost45;
	public int gs;
	public short icv;
	public TSBUInt16onUInt32Array mtfv;
	public short mtfv_i;
	public EState s;
	public TSBInt32Array s_code_sel_selCtr;
	public TSBByteArray s_len_sel_selCtr;
}
