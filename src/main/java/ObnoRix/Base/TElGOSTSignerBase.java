/*
 * Keeps a public key and a secret key as big integers, and declares key generation, signing and
 * verification for subclasses. Keys are set either by parsing text or by copying through
 * one-element holders, and they are released in Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

// Base class for GOST signers; holds the public and the secret key.
public abstract class TElGOSTSignerBase  extends TObject {

    /**
     * Set by subclasses in generate_Keys and used for verification.
     */
    protected TLInt fPublicKey;
    
    /**
     * Set by subclasses in generate_Keys and used for signing.
     */
    protected TLInt fSecretKey;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
    
    @Override
    public void Destroy() {
	// Releases the secret key, then the public key, then calls the inherited Destroy.
	TLInt[] secretKey = { fSecretKey };
	SBMath.lDestroy(secretKey);
	fSecretKey = secretKey[0];
	TLInt[] publicKey = { fPublicKey };
	SBMath.lDestroy(publicKey);
	fPublicKey = publicKey[0];
	super.Destroy();
    }

    /**
     * Parses the text with lInit into the holder of the public key.
     */
    public final void assignPublicKey(final String value) {
	TLInt[] publicKey = { fPublicKey };
	SBMath.lInit(publicKey, value);
	fPublicKey = publicKey[0];
    }

    public final void assignSecretKey(final String value) {
	TLInt[] secretKey = { fSecretKey };
	SBMath.lInit(secretKey, value);
	fSecretKey = secretKey[0];
    }

    public TLInt getPublicKey() {
	return fPublicKey;
    }

    public TLInt getSecretKey() {
	return fSecretKey;
    }

    public final void setPublicKey(final TLInt value) {
	TLInt[] publicKey = { fPublicKey };
	SBMath.lCopy(publicKey, value);
	fPublicKey = publicKey[0];
    }

    public final void setSecretKey(final TLInt value) {
	TLInt[] secretKey = { fSecretKey };
	SBMath.lCopy(secretKey, value);
	fSecretKey = secretKey[0];
    }

    /**
     * Implementations fill fSecretKey and fPublicKey.
     */
    public abstract void generate_Keys();

    public abstract byte[] sign(final byte[] hash);

    public abstract boolean verify(final byte[] hash, final byte[] signature);
}
