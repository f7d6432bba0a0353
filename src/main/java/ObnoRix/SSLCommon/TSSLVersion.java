package ObnoRix.SSLCommon;

/**
 * A protocol version as carried on the wire: major and minor byte.
 */
public class TSSLVersion {
	public byte Major;

	public byte Minor;
}
