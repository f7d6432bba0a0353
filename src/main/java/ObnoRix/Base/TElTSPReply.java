/*
 * Groups failure info, a CMS reply buffer and a server result.
 */
package ObnoRix.Base;

public class TElTSPReply {
	public int FailureInfo;
	public byte[] ReplyCMS;
	public int ServerResult;
}
