/*
 * Holds four public static int fields, each zero until assigned.
 */
package ObnoRix.Base;

public class SBTSPClient {
	public static int tsfRFC3161;
	public static int tsoIgnoreBadNonce;
	public static int tsoIgnoreBadSignature;
	public static int tsoIncludeReqPolicy;
}
