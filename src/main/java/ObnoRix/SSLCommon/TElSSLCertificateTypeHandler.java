/*
 * Abstract base for handlers of one certificate type, each linked to a container through
 * setSSLClass. Subclasses supply the key material, key count, public key details, data to send to
 * the remote side, checks on a remote certificate and extraction of the remote key material. The
 * base class itself keeps only the selected key index and the container link.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.TElKeyMaterial;
import ObnoRix.Base.TSBBaseObject;

public abstract class TElSSLCertificateTypeHandler extends TSBBaseObject
{

    protected int FKeyIndex;

    protected IElSSLCertificateHandlerContainer FSSLClass;

    public IElSSLCertificateHandlerContainer getSSLClass()
    {
        return FSSLClass;
    }

    public abstract TElSSLCertificateType getCertificateType();

     public abstract TElKeyMaterial getKeyMaterial();

    public int getKeyIndex()
    {
        return FKeyIndex;
    }

    public abstract int getKeyCount();

    public abstract int getPublicKeyAlgorithm();

    public abstract int getPublicKeySize();

    public abstract int getDataForRemote(int Version, TSBKeyExchangeAlgorithm keyExchangeAlgorithm, byte[][] Data, int idx);

    public abstract boolean validateRemoteCert(byte[] Cert, int size);

    public abstract void getRemoteKeyMaterial(byte[] Cert, int Version, int[] KeyBits, int[] KeyIDs, TElKeyMaterial[] KeyMaterial);

    public void setKeyIndex(int Value)
    {
        FKeyIndex = Value;
    }

    /**
     * Keeps the containers' handler lists in step: the handler leaves the old container before it
     * joins the new one. Setting the same container again does nothing, and setting null only
     * detaches the handler.
     */
    public final void setSSLClass(IElSSLCertificateHandlerContainer Value)
    {
        if (FSSLClass != Value) {
            if (FSSLClass != null)
                FSSLClass.removeCertTypeHandler(this);
            FSSLClass = Value;
            if (FSSLClass != null)
                FSSLClass.addCertTypeHandler(this);
        }
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
