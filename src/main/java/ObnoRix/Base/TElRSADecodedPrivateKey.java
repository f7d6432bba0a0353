package ObnoRix.Base;

/**
 * The components of a decoded RSA private key, each as a big-endian byte array.
 */
public class TElRSADecodedPrivateKey {
	public byte[] D;
	public byte[] DP;
	public byte[] DQ;
	public byte[] E;
	public byte[] N;
	public byte[] P;
	public byte[] Q;
	public byte[] QInv;
}
