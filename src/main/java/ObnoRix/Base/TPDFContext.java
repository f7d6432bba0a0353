/*
 * Plain record of three arrays, all null until a caller assigns them.
 */
package ObnoRix.Base;

public class TPDFContext {
	public byte[] Cache;
	public byte[] Nonce;
	public int[] PRF_Key;
}
