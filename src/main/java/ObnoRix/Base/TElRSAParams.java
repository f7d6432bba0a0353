/*
 * Holds an RSA modulus and a public key as byte arrays.
 */
package ObnoRix.Base;

public class TElRSAParams {
	public byte[] RSAModulus;
	public byte[] RSAPublicKey;
}
