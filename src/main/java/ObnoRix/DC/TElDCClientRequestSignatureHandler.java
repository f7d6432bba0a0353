package ObnoRix.DC;

import ObnoRix.Base.TElStringList;
import ObnoRix.Base.TSBBaseObject;

/**
 * Signs the digest of an authenticated DC request; the name goes into the signature message as
 * its type, the parameters list may be extended with what the verifier needs.
 */
public abstract class TElDCClientRequestSignatureHandler extends TSBBaseObject {
	public abstract String getName();

	public abstract byte[] signHash(byte[] hash, TElDCParameters parameters, TElStringList signatureParams);
}
