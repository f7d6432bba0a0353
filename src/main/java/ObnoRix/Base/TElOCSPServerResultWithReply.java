/*
 * Pairs a reply byte array with a short result code.
 */
package ObnoRix.Base;

public class TElOCSPServerResultWithReply {
	public byte[] Reply;
	public short Result;
}
