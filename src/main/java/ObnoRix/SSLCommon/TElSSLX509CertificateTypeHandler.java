/*
 * Certificate type handler for X.509 certificates. getCertificateType reports ctX509, and every
 * key, size, remote data and validation member throws EElNotImplementedError, so only the type
 * query returns normally.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EElNotImplementedError;
import ObnoRix.Base.TElKeyMaterial;

public class TElSSLX509CertificateTypeHandler extends TElSSLCertificateTypeHandler
{
    @Override
    public TElSSLCertificateType getCertificateType()
    {
        return TElSSLCertificateType.ctX509;
    }
    
    /**
     * Throws like the key material, key algorithm, key size and remote data members below, so no
     * caller can get key data from this handler.
     */
    @Override
    public int getKeyCount()
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    @Override
    public TElKeyMaterial getKeyMaterial()
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    @Override
    public int getPublicKeyAlgorithm()
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    @Override
    public int getPublicKeySize()
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    @Override
    public int getDataForRemote(int ForReason, TSBKeyExchangeAlgorithm KeyExchangeAlgorithm, byte[][] OwnCert, int CertSize)
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    /**
     * Validation of a remote certificate always throws rather than returning false, so callers see
     * an exception, not a rejected certificate.
     */
    @Override
    public boolean validateRemoteCert(byte[] certData, int certProblem)
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    @Override
    public void getRemoteKeyMaterial(byte[] CertData, int CertSize, int[] CertProblem, int[] Reserved, TElKeyMaterial[] Result)
    {
        throw new EElNotImplementedError("Not implemented");
    }

}
